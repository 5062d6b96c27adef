/*
 * Lists news messages in a ListView inside a linear-layout card. The card layout and the row
 * layout come from getLayout and getItemLayout, which subclasses override. setValue creates a
 * fresh adapter over the given list and wires the optional "more" view to a fixed message page.
 * Each row shows the title, an optional description and the publish date, and tapping a row opens
 * WebViewActivity with that item.
 */
package com.ixlenor.touzi.android.layout;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.ixlenor.touzi.R;
import com.ixlenor.touzi.android.activity.WebViewActivity;
import com.ixlenor.touzi.android.model.NewsMsgJson;
import com.ixlenor.touzi.android.util.UtilActivity;

import java.util.List;

public class CommMsgCard extends LinearLayoutCard<List<NewsMsgJson>> {
	
	private List<NewsMsgJson> mList;
	private ListView mMsgListView;
	private MyAdapter mAdapter;

	public CommMsgCard(Context context) {
		super(context);
	}

	public CommMsgCard(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	@Override
	public void inflate(LayoutInflater layoutInflater) {
		setupLayout(layoutInflater);
	}

	@Override
	public void setValue(List<NewsMsgJson> value) {
		mList = value;
		setupContent();
		setupListner();
	}
	
	/**
	 * Called from inflate during superclass construction, so an override runs before the
	 * subclass's own constructor body and should only return a constant.
	 */
	protected int getLayout() {
		return R.layout.comm_msg_card;
	}
	
	protected int getItemLayout() {
		return R.layout.comm_msg_item_without_desc;
	}

	private void setupListner() {
		View view = findViewById(R.id.more);
		// The null check lets card layouts that have no more view work unchanged.
		if (view != null) {
			view.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(getContext(), WebViewActivity.class);
					intent.putExtra("title", "信息 & 公告");
					intent.putExtra("file_name", "html/pmsg.htm");
					UtilActivity.startActivity(getContext(), intent);
				}
			});
		}
	}
	
	private void setupContent() {
		// ArrayAdapter writes each item's string form into R.id.title; getView below fills in the
		// other fields.
		mAdapter = new MyAdapter(getContext(),  getItemLayout(), R.id.title, mList);
		mMsgListView = (ListView) findViewById(R.id.news_msg_list);
		mMsgListView.setAdapter(mAdapter);
	}

	private void setupLayout(LayoutInflater layoutInflater) {
		layoutInflater.inflate(getLayout(), this, true);
	}
	
	class MyAdapter extends ArrayAdapter<NewsMsgJson> {

		public MyAdapter(Context context, int resource,
				int textViewResourceId, List<NewsMsgJson> objects) {
			super(context, resource, textViewResourceId, objects);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// super.getView reuses convertView when it is given. Because getViewTypeCount is 1,
			// every recycled row has the same item layout.
			View view = super.getView(position, convertView, parent);
			final NewsMsgJson newsMsg = getItem(position);
			
			TextView desc = (TextView)view.findViewById(R.id.desc);
			// Row layouts may leave out desc, so it is only set when present; detail has no such
			// check and must exist.
			if (desc!= null) {
				desc.setText(newsMsg.getInfo());
			}
			TextView detail = (TextView)view.findViewById(R.id.detail);
			detail.setText(newsMsg.getPublishDate());		
			// The listener is replaced on every bind so a recycled row opens the item now at its
			// position, not the one it showed before.
			view.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent();
					intent.setClass(getContext(), WebViewActivity.class);
					intent.putExtra("web_content", newsMsg);
					UtilActivity.startActivity(getContext(), intent);
				}
			});
			
			return view;
		}
		
		@Override
		public int getViewTypeCount() {
			return 1;
		}

		@Override
		public int getItemViewType(int position) {
			return 0;
		}
	};
}
