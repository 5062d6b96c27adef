/*
 * WebView whose onScrollChanged is made public so other classes can call it; the override only
 * delegates to WebView.
 */
package com.ixlenor.touzi.android.view;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * WebView, 其onScrollChanged可从外部调用(页面切换回来时让网页重绘)
 */
public class MyWebView extends WebView {

	public MyWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
	}
}
