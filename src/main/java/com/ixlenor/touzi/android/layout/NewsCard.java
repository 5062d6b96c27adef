/*
 * Lists news items in a ListView inside a linear-layout card. Only the card layout can be
 * overridden; every row uses news_item. setValue creates a new adapter over the list and wires the
 * optional "more" view to the fixed news page. Each row loads an icon asynchronously, shows the
 * title and source, and opens WebViewActivity with that item when tapped.
 */
package com.ixlenor.touzi.android.layout;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ixlenor.touzi.R;
import com.ixlenor.touzi.android.activity.WebViewActivity;
import com.ixlenor.touzi.android.model.NewsMsgJson;
import com.ixlenor.touzi.android.util.UtilActivity;
import com.ixlenor.touzi.android.util.UtilAsyncImageLoader;

import java.util.List;

public class NewsCard extends LinearLayoutCard<List<NewsMsgJson>> {
	private List<NewsMsgJson> mList;
	private ListView mMsgListView;
	private MyAdapter mAdapter;

	public NewsCard(Context context) {
		super(context);
	}

	public NewsCard(Context context, AttributeSet attrs) {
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
	 * Read from inflate during superclass construction, so an override must not rely on subclass
	 * fields.
	 */
	protected int getLayout() {
		return R.layout.news_card;
	}

	private void setupListner() {
		View view = findViewById(R.id.more);
		// The null check lets card layouts without a more view work unchanged.
		if (view != null) {
			view.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(getContext(), WebViewActivity.class);
					intent.putExtra("title", "最新资讯");
					intent.putExtra("file_name", "html/news.htm");
					UtilActivity.startActivity(getContext(), intent);
				}
			});
		}
	}
	
	private void setupContent() {
		// The title goes into R.id.title through ArrayAdapter's string conversion of each item.
		mAdapter = new MyAdapter(getContext(),  R.layout.news_item, R.id.title, mList);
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
			View view = super.getView(position, convertView, parent);
			final NewsMsgJson newsMsg = getItem(position);
			
			ImageView imageView = (ImageView)view.findViewById(R.id.icon);
			// The load is started on every bind because rows are recycled, and the ImageView may
			// have shown another item's icon before.
			UtilAsyncImageLoader.startLoadIconImage(newsMsg.getPic(), imageView, false);
			
			TextView textView = (TextView)view.findViewById(R.id.desc);
			// Unlike CommMsgCard there is no null check, so news_item must contain both icon and
			// desc.
			textView.setText(newsMsg.getSource());

			// The listener is reset on every bind so a recycled row opens its current item.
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
