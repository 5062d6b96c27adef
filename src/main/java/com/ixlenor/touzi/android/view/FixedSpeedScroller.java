/*
 * Scroller whose scrolls always last 800 ms, whatever duration the caller asks for.
 */
package com.ixlenor.touzi.android.view;

import android.content.Context;
import android.view.animation.Interpolator;
import android.widget.Scroller;

/**
 * 固定滚动时间的Scroller, 通过反射设为ViewPager.mScroller, 让翻页速度均匀
 */
public class FixedSpeedScroller extends Scroller {
	private int mDuration = 800;

	public FixedSpeedScroller(Context context, Interpolator interpolator) {
		super(context, interpolator);
	}

	@Override
	public void startScroll(int startX, int startY, int dx, int dy, int duration) {
		// The duration argument is discarded for mDuration, so a longer distance scrolls faster
		// rather than longer.
		super.startScroll(startX, startY, dx, dy, mDuration);
	}
}
