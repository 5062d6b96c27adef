/*
 * Shows the same message list as CommMsgCard but swaps in a card layout and a row layout through
 * its two overrides, which the superclass reads during construction and in setValue.
 */
package com.ixlenor.touzi.android.layout;

import android.content.Context;
import android.util.AttributeSet;

import com.ixlenor.touzi.R;

public class CommMsgCardWithoutHeader extends CommMsgCard {

	public CommMsgCardWithoutHeader(Context context) {
		super(context);
	}

	public CommMsgCardWithoutHeader(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	protected int getLayout() {
		return R.layout.comm_msg_card_without_header;
	}
	
	protected int getItemLayout() {
		return R.layout.comm_msg_item;
	}
	
}
