/*
 * Callbacks a page holding a web view receives while its page loads: header visibility and a
 * loading spinner.
 */
package com.ixlenor.touzi.android.activity;

/**
 * 含有网页(MyWebView)的页面, 网页载入时由UtilView回调
 */
public interface ActivityWithWebView {

    void hideHeader(boolean isHidden);

    void showSpinner();

    void hideSpinner();
}
