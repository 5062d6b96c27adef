/*
 * Runs the splash or guide screen: a ViewPager of images that advances on a timer and then opens
 * MainActivity. A Handler carries two messages, 8 to move one page forward and 7 to open the main
 * screen and finish. scrollWelcomeImage clears both and queues whichever fits the current page. It
 * is called on resume, page selection and scroll idle, while dragging and onPause cancel the
 * timer. On a first run three guide images are shown, and tapping the last one skips ahead;
 * otherwise a single image is shown and its timer goes straight to 7. onCreate also starts login,
 * server data, news and app-info loading in background threads.
 */
package com.ixlenor.touzi.android.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.ixlenor.touzi.R;
import com.ixlenor.touzi.android.adapter.CommonPageAdapter;
import com.ixlenor.touzi.android.dao.DaoFactory;
import com.ixlenor.touzi.android.dao.NewsMsgDao;
import com.ixlenor.touzi.android.util.UtilActivity;
import com.ixlenor.touzi.android.util.UtilConfig;
import com.ixlenor.touzi.android.util.UtilException;
import com.ixlenor.touzi.android.util.UtilServer;
import com.ixlenor.touzi.android.view.FixedSpeedScroller;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class WelcomeActivity extends CommonActivity {
	/**
	 * Both message codes are cleared together everywhere, so at most one timer is pending.
	 */
	Handler mhandler;

	ViewPager mImageViewPager = null;
	CommonPageAdapter mViewAdapter = null;
	boolean mIsFirstTime = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.welcome_activity);
		init();
		startBackgroundTask();
		setupContent();
	}

	@Override
	protected void onResume() {
		super.onResume();
		scrollWelcomeImage(); // 回到欢迎页时重新计时
	}

	@Override
	protected void onPause() {
		// 离开欢迎页时停止计时, 不再进入主页面
		mhandler.removeMessages(8);
		mhandler.removeMessages(7);
		super.onPause();
	}

	private void init() {
		// init must run before setupContent, which uses mIsFirstTime to choose the images and the
		// handler to start the timer.
		mIsFirstTime = UtilConfig.isFirstTimeToRunApp(true);
		mhandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 7: { // 跳过欢迎页，进入主页面
					Intent it = new Intent(WelcomeActivity.this, MainActivity.class);
					UtilActivity.startActivity(WelcomeActivity.this, it);
					finish();
					break;
				}
				case 8: { // 滚动到下一张欢迎图片
					int mCurrPage = mImageViewPager.getCurrentItem();
					// This guard keeps a late message from moving past the last page; for example,
					// with 3 pages and current 1 the pager moves to 2, and onPageSelected then
					// queues 7.
					if (mCurrPage < mViewAdapter.getCount() - 1) {
						mImageViewPager.setCurrentItem(mCurrPage + 1);
					}
					break;
				}
				}
				super.handleMessage(msg);
			}
		};

	}

	private void setupContent() {
		mImageViewPager = (ViewPager) findViewById(R.id.view_pager);
		try {
			Field mField;
			// The pager's private scroller field is swapped for a FixedSpeedScroller to control
			// page animation; if the field cannot be found or set, the exception is handled and
			// the default scroller stays.
			mField = ViewPager.class.getDeclaredField("mScroller");
			mField.setAccessible(true);
			FixedSpeedScroller scroller = new FixedSpeedScroller(mImageViewPager.getContext(), new AccelerateInterpolator());
			mField.set(mImageViewPager, scroller);
		} catch (Exception e) {
			UtilException.handleException(e);
		}

		mViewAdapter = new CommonPageAdapter(getWelcomeImages());
		mImageViewPager.setAdapter(mViewAdapter);

		mImageViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				scrollWelcomeImage();
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				if (positionOffsetPixels != 0) { // 布局时也会回调(偏移为0), 只在滑动时停止计时
					mhandler.removeMessages(8);
					mhandler.removeMessages(7);
				}
			}

			@Override
			public void onPageScrollStateChanged(int state) {
				// 停止
				if (state == ViewPager.SCROLL_STATE_IDLE) {
					scrollWelcomeImage();
				}
			}
		});
		// 选中第1页
		mImageViewPager.setCurrentItem(0);
		// An explicit call starts the timer whether or not selecting page 0 fires the listener.
		scrollWelcomeImage();
	}

	private void scrollWelcomeImage() {
		mhandler.removeMessages(8);
		mhandler.removeMessages(7);

		// With one image, 0 < 0 is false, so the app goes straight to scheduling the main screen.
		if (mImageViewPager.getCurrentItem() < mViewAdapter.getCount() - 1) {
			mhandler.sendEmptyMessageDelayed(8, getWelcomeTime());
		} else {
			mhandler.sendEmptyMessageDelayed(7, getWelcomeTime());
		}
	}

	private List<View> getWelcomeImages() {
		return getWelcomeImagesForHelp();
	}

	private List<View> getWelcomeImagesForHelp() {
		List<View> listOfImageView = new ArrayList<View>();
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);

		if (mIsFirstTime) {
			listOfImageView.add(getWelcomeImage(lp, R.drawable.welcome_1));
			listOfImageView.add(getWelcomeImage(lp, R.drawable.welcome_2));
			listOfImageView.add(getWelcomeImage(lp, R.drawable.welcome_3));
			// Index 2 is the third and last guide image; tapping it replaces the pending 7 with an
			// immediate one.
			listOfImageView.get(2).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					mhandler.removeMessages(7); // 计时的消息还在队列中, 只进入一次主页面
					mhandler.sendEmptyMessageDelayed(7, 0);
				}
			});
		} else {
			listOfImageView.add(getWelcomeImage(lp, R.drawable.welcome));
		}
		return listOfImageView;
	}

	private ImageView getWelcomeImage(LinearLayout.LayoutParams lp, int imageId) {
		ImageView iv = new ImageView(mImageViewPager.getContext());
		iv.setLayoutParams(lp);
		iv.setBackgroundResource(imageId);
		return iv;
	}

	private void startBackgroundTask() {
		// Started before the UI is built so the data loads while the welcome images show.
		UtilServer.loginAutomaticallyInNewThread();
		UtilServer.prepareServerDataInNewThread();
		((NewsMsgDao) DaoFactory.getDao(NewsMsgDao.class)).getAndSaveBothNewsAndMsgInNewThread(0);
		UtilServer.getAppInfoJsonInNewThread();
	}

	private int getWelcomeTime() {
		return UtilConfig.MAX_WELCOM_TIME_EACH;
	}
}
