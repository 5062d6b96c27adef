/*
 * Draws a row of dot ImageViews, one per page. initIndicator creates the dots and marks the
 * focused one, and updateIndicator moves the focus. isWhite chooses between two drawable sets for
 * the normal and focused states.
 */
package com.ixlenor.touzi.android.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.ixlenor.touzi.R;

/**
 * Banner(类似Viewpager)的索引点显示控件
 */
public class PageIndicatorLayout extends LinearLayout {
	
    /**
     * Stays null until initIndicator runs with num above 0; updateIndicator does nothing until
     * then.
     */
    private ImageView[] imageViews = null;

	public PageIndicatorLayout(Context context) {
		super(context);
	}

	public PageIndicatorLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

    public void initIndicator(final int num, final int focus, boolean isWhite) {
    	if (num > 0) {
	    	
			imageViews = new ImageView[num];
			
			// Each dot is 11 by 11 pixels with 5 pixels on each side, and all dots share this one
			// LayoutParams instance.
			LayoutParams layoutParams = new LayoutParams(11, 11);
			layoutParams.leftMargin = 5;
			layoutParams.rightMargin = 5;
			
	        for (int i=0; i<num; i++) {
	        	ImageView imageView = new ImageView(getContext());
	        	imageView.setLayoutParams(layoutParams);
	        	imageViews[i] = imageView;
	        	if (i == focus) {
	        		imageViews[i].setBackgroundResource(getPageIndicatorFocused(isWhite));
	        	} else {
	        		imageViews[i].setBackgroundResource(getPageIndicator(isWhite));
	        	}
	        	addView(imageViews[i]);
	        }
    	}
    }

    public void updateIndicator(final int focus, boolean isWhite) {
    	if (imageViews != null) {
	        for (int i=0; i<imageViews.length; i++) {
	        	// A focus outside 0 to length-1 leaves every dot unfocused; for example, 3 dots
	        	// with focus 3 shows none highlighted.
	        	if (i == focus) {
	        		imageViews[i].setBackgroundResource(getPageIndicatorFocused(isWhite));
	        	} else {
	        		imageViews[i].setBackgroundResource(getPageIndicator(isWhite));
	        	}
	        }
    	}
    }
    
    private int getPageIndicator(boolean isWhite) {
    	return isWhite ? R.drawable.page_indicator : R.drawable.page_indicator_black;
    }

    private int getPageIndicatorFocused(boolean isWhite) {
    	return isWhite ? R.drawable.page_indicator_focused : R.drawable.page_indicator_focused_black;
    }
}
