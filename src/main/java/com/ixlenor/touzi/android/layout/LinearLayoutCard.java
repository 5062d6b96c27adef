/*
 * Base class for cards built on LinearLayout. Both constructors call the abstract inflate with the
 * context's inflater, so subclasses build their views during construction, before their own field
 * initializers and constructor bodies run. setValue binds data afterwards, and refresh does
 * nothing unless overridden.
 */
package com.ixlenor.touzi.android.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

public abstract class LinearLayoutCard<T> extends LinearLayout {
	
	public LinearLayoutCard(Context context) {
		super(context);
		inflate(LayoutInflater.from(context));
	}

	public LinearLayoutCard(Context context, AttributeSet attrs) {
		super(context, attrs);
		inflate(LayoutInflater.from(context));
	}

	public abstract void inflate(LayoutInflater layoutInflater);
	
	public abstract void setValue(T value);
	
	public void refresh() {
	}
	
}
