/*
 * Base class for cards built on RelativeLayout. Both constructors call the abstract inflate with
 * the context's inflater, so subclass views exist as soon as construction ends, but before the
 * subclass's field initializers run. setValue binds data later, and refresh is a no-op unless
 * overridden.
 */
package com.ixlenor.touzi.android.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

public abstract class RelativeLayoutCard<T> extends RelativeLayout {
	
	public RelativeLayoutCard(Context context) {
		super(context);
		inflate(LayoutInflater.from(context));
	}

	public RelativeLayoutCard(Context context, AttributeSet attrs) {
		super(context, attrs);
		inflate(LayoutInflater.from(context));
	}

	public abstract void inflate(LayoutInflater layoutInflater);
	
	public abstract void setValue(T value);
	
	public void refresh() {
	}
	
}
