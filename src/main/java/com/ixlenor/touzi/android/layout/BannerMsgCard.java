/*
 * Shows news items as a horizontally paged banner, where each page has an asynchronously loaded
 * picture and a title, with indicator dots when there are two or more pages. The superclass
 * constructor calls inflate, which keeps the inflater and finds the pager and indicator. setValue
 * then builds the pages, installs the listeners and starts auto-scrolling. Auto-scroll is a
 * Handler message with what 8, posted after a configured delay: page selection and scroll-state
 * changes repost it, a finger drag removes it, and detaching from the window removes it. Tapping a
 * page opens WebViewActivity.
 */
package com.ixlenor.touzi.android.layout;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixlenor.touzi.R;
import com.ixlenor.touzi.android.activity.WebViewActivity;
import com.ixlenor.touzi.android.adapter.CommonPageAdapter;
import com.ixlenor.touzi.android.model.NewsMsgJson;
import com.ixlenor.touzi.android.util.UtilActivity;
import com.ixlenor.touzi.android.util.UtilAsyncImageLoader;
import com.ixlenor.touzi.android.util.UtilCompare;
import com.ixlenor.touzi.android.util.UtilConfig;
import com.ixlenor.touzi.android.util.UtilException;
import com.ixlenor.touzi.android.view.ChildViewPager;
import com.ixlenor.touzi.android.view.FixedSpeedScroller;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class BannerMsgCard extends RelativeLayoutCard<List<NewsMsgJson>> {
	private CommonPageAdapter mViewAdapter;
	private ChildViewPager mImageViewPager;
	private List<NewsMsgJson> mList;
	private PageIndicatorLayout mIndicator;
	private LayoutInflater mLayoutInflater;
	
	/**
	 * Created only in setupListner, so startScrollImage and endScrollImage need setValue to have
	 * run first; onDetachedFromWindow checks for null because of this.
	 */
	Handler mhandler;
	/**
	 * Step direction for auto-scroll. It is set to 1 at the first page and -1 at the last, so the
	 * banner bounces back and forth instead of wrapping around.
	 */
	private int plus = 1;

	public BannerMsgCard(Context context) {
		super(context);
	}
	public BannerMsgCard(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void inflate(LayoutInflater layoutInflater) {
		// inflate runs from the superclass constructor, before this class's field initializers.
		// This field has no initializer, so the value set here survives and setupContent can use
		// it later to inflate each page.
		mLayoutInflater = layoutInflater;
		setupLayout(layoutInflater);
	}

	@Override
	public void setValue(List<NewsMsgJson> value) {
		mList = value;
		setupContent();
		setupListner();
	}
	
	private void setupContent() {
		List<View> listOfImageView = new ArrayList<View>();
		
		// For a null or empty list no adapter is set, which is why the handler also tests
		// mViewAdapter for null.
		if (UtilCompare.isNotEmpty(mList)) {
			
			int index = 0;
			for (NewsMsgJson newMsgJson : mList) {
				ViewGroup layout = (ViewGroup)mLayoutInflater.inflate(R.layout.banner_item, null);
				
				ImageView imageView = (ImageView)layout.findViewById(R.id.icon);
				UtilAsyncImageLoader.startLoadBannerPic(newMsgJson.getPic(), imageView, false);
				TextView title = (TextView)layout.findViewById(R.id.title);
				title.setText(newMsgJson.getTitle());
				// The plain tag holds the page index. The R.id.banner tag holds the item that the
				// single-touch listener reads back.
				layout.setTag(index ++);
				layout.setTag(R.id.banner, newMsgJson); // 绑定业务结构
				
				listOfImageView.add(layout);
			}
			mViewAdapter = new CommonPageAdapter(listOfImageView);
			mImageViewPager.setAdapter(mViewAdapter);
			mImageViewPager.setOffscreenPageLimit(5);
			
			int imageNum = listOfImageView.size();
			// A single page gets no dots, and updateIndicator then does nothing because no dot
			// array was created.
			if (imageNum > 1) { // 设置直显索引点
				mIndicator.initIndicator(imageNum, 0, true);
			}
		}
	}

	private void setupListner() {
		// change duration
        try {
            // Replaces ViewPager's private mScroller field by reflection so that page changes
            // animate with FixedSpeedScroller. If any step fails, the exception goes to
            // UtilException and the default scroller stays.
            Field mField = ViewPager.class.getDeclaredField("mScroller");
            mField.setAccessible(true);
            FixedSpeedScroller scroller = new FixedSpeedScroller(
                    mImageViewPager.getContext(), new DecelerateInterpolator(1.2f)
                    );
            mField.set(mImageViewPager, scroller);
        } catch (Exception e) {
        	UtilException.handleException(e);
        }
		
		mImageViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				if (positionOffsetPixels != 0) { // 布局时也会回调(偏移为0), 只在滑动时终止
		    		endScrollImage(); // 终止图片自动播放timer
				}
			}

			@Override
			public void onPageScrollStateChanged(int state) {
		    	// Any state change, including the return to idle after a drag, reposts the delay,
		    	// so auto-scroll resumes once the user lets go.
		    	startScrollImage(); // 重启图片自动播放timer
			}

			@Override
			public void onPageSelected(int position) {
				mIndicator.updateIndicator(position, true);
				startScrollImage();
			}
		});

		mImageViewPager.setOnSingleTouchListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				NewsMsgJson newsMsg = (NewsMsgJson)v.getTag(R.id.banner);
				
				// Items with a positive goods id open the fixed local page html/ogds.htm with the
				// id as a string parameter. All other items are passed whole as web_content.
				if (newsMsg.getIdGoods() > 0) {
					Intent intent = new Intent(getContext(), WebViewActivity.class);
					intent.putExtra("title", newsMsg.getTitle());
					intent.putExtra("file_name", "html/ogds.htm");
					intent.putExtra("url_param", "" + newsMsg.getIdGoods());
					UtilActivity.startActivity(getContext(), intent);
				} else {
					Intent intent = new Intent();
					intent.setClass(getContext(), WebViewActivity.class);
					intent.putExtra("web_content", newsMsg);
					UtilActivity.startActivity(getContext(), intent);
				}
				
			}
		});
		mhandler = new Handler(){
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 8:
					// no pages to scroll through
					if (mViewAdapter == null || mViewAdapter.getCount() == 0) {
						break;
					}
					// With 3 pages: page 0 sets plus to 1 and goes to 1; page 1 keeps plus and
					// goes to 2; page 2 sets plus to -1 and goes to 1; page 1 then goes to 0. With
					// 1 page, (0+1)%1 is 0, so the pager stays put.
					int mCurrPage = mImageViewPager.getCurrentItem() ; 
					if (mCurrPage == 0) {
						plus = 1;
					}else if (mCurrPage == mViewAdapter.getCount()-1){
						plus = -1 ;
					}
					// The loop continues only through onPageSelected calling startScrollImage;
					// this handler never reposts message 8 itself.
					mImageViewPager.setCurrentItem((mCurrPage+plus) % mViewAdapter.getCount());
					break;
				}
				super.handleMessage(msg);
			}
		};
		
		startScrollImage();
	}

	private void setupLayout(LayoutInflater layoutInflater) {
		// attachToRoot is true, so the inflated views become children of this card and
		// findViewById below can find them.
		layoutInflater.inflate(R.layout.banner_msg_card, this, true);
		mImageViewPager = (ChildViewPager) findViewById(R.id.view_pager);
		mIndicator = (PageIndicatorLayout)findViewById(R.id.page_indicator);
	}

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (mhandler != null) {
            endScrollImage(); // 离开页面后不再自动播放
        }
    }

    // 开启图片自动播放
    private void startScrollImage() {
    	// Removing first means at most one tick is pending, and each call restarts the full delay
    	// instead of stacking timers.
    	this.mhandler.removeMessages(8);
    	this.mhandler.sendEmptyMessageDelayed(8, getWelcomeTime());
    }
    
    // 关闭图片自动播放
    private void endScrollImage() {
    	this.mhandler.removeMessages(8);
    }	

    private int getWelcomeTime() {
    		// Used as the delay in milliseconds for sendEmptyMessageDelayed.
    		return UtilConfig.MAX_WELCOM_TIME_EACH;
    }
}
