/*
 * Pager adapter over a caller-supplied list of ready-made views: each page's key object is the
 * view itself, added to the pager when shown and removed when dropped.
 */
package com.ixlenor.touzi.android.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * 以一组View为页面的PagerAdapter(欢迎页, banner)
 */
public class CommonPageAdapter extends PagerAdapter {
	private List<View> mViews;

	public CommonPageAdapter(List<View> views) {
		// The list is held by reference, so a caller changing it changes the page count and must
		// then call notifyDataSetChanged.
		mViews = views;
	}

	@Override
	public int getCount() {
		return mViews.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View view = mViews.get(position);
		container.addView(view);
		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// A view can have only one parent, so it must leave the container here before the same
		// view can be added again.
		container.removeView((View) object);
	}
}
