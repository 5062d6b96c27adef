/*
 * ViewPager meant to sit inside another pager: on every touch it tells its parent not to
 * intercept, and it tells taps from swipes by the system touch slop so a tap can be reported for
 * the current page.
 */
package com.ixlenor.touzi.android.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

/**
 * 放在另一个ViewPager里的ViewPager(例如banner): 自己处理滑动, 单击时回调当前页面的View
 */
public class ChildViewPager extends ViewPager {
	private OnClickListener mOnSingleTouchListener;
	private int mTouchSlop;
	private float mDownX, mDownY;
	private boolean mIsTap;

	public ChildViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
		// How far in pixels a finger may move and still count as a tap, scaled for screen density.
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public void setOnSingleTouchListener(OnClickListener listener) {
		mOnSingleTouchListener = listener;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// 不让父ViewPager拦截这次滑动
		getParent().requestDisallowInterceptTouchEvent(true);

		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mDownX = ev.getX();
			mDownY = ev.getY();
			mIsTap = true;
			break;
		case MotionEvent.ACTION_MOVE:
			// Example: with a slop of 16 px, moving 20 px on either axis ends the tap, and moving
			// back afterwards does not restore it.
			if (Math.abs(ev.getX() - mDownX) > mTouchSlop || Math.abs(ev.getY() - mDownY) > mTouchSlop) {
				mIsTap = false;
			}
			break;
		case MotionEvent.ACTION_UP:
			if (mIsTap && mOnSingleTouchListener != null) {
				// 页面的tag是它的序号(见BannerMsgCard)
				View page = findViewWithTag(getCurrentItem());
				if (page != null) {
					mOnSingleTouchListener.onClick(page);
				}
			}
			break;
		}
		// Every event still reaches ViewPager's own handling, so the pager can scroll or settle
		// after a tap.
		return super.onTouchEvent(ev);
	}
}
