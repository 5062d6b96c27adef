/*
 * Shows the same news list as NewsCard but uses a header-less card layout through the getLayout
 * override.
 */
package com.ixlenor.touzi.android.layout;

import android.content.Context;
import android.util.AttributeSet;

import com.ixlenor.touzi.R;

public class NewsCardWithoutHeader extends NewsCard {

	public NewsCardWithoutHeader(Context context) {
		super(context);
	}

	public NewsCardWithoutHeader(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	protected int getLayout() {
		return R.layout.news_card_without_header;
	}
	
}
