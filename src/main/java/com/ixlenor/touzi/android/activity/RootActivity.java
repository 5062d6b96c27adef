/*
 * Hosts the main tabbed screen: a ViewPager whose pages map to four tabs, with a page title kept
 * in step with the selected tab. The tabIds and tabName arrays are parallel and indexed by page
 * number, so page i shows tab tabIds[i] with title tabName[i]. Each resume rebuilds the adapter's
 * fragments for the current login state, jumps to a tab requested through the static
 * UtilActivity.sDestTabNo, then clears that request. Swipes report the new page to
 * UtilActivity.processTabClick as a tab id. An OK result from a started activity may share the
 * stored app share text.
 */
package com.ixlenor.touzi.android.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.widget.TextView;

import com.ixlenor.touzi.R;
import com.ixlenor.touzi.android.adapter.TabFragmentAdapter;
import com.ixlenor.touzi.android.model.AppInfoJson;
import com.ixlenor.touzi.android.util.UtilActivity;
import com.ixlenor.touzi.android.util.UtilCompare;
import com.ixlenor.touzi.android.util.UtilShare;
import com.ixlenor.touzi.android.util.UtilSharedPreferences;

public class RootActivity extends FragmentActivity implements OnPageChangeListener {

    /**
     * Parallel to tabName, and the index is the ViewPager page number; reordering one array
     * without the other puts titles on the wrong pages.
     */
    private int[] tabIds = { R.id.tab_news, R.id.tab_gds, R.id.tab_mine, R.id.tab_setting };
    private int[] tabName = { R.string.tab_news_title, 
                              R.string.tab_gds, 
                              R.string.tab_mine, 
                              R.string.tab_setting };
    
    private ViewPager vp;// 页卡内容
    private TabFragmentAdapter vpAdapter; // Fragment
    private TextView title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.root_activity);

        setupContent();
    }

    @Override
    protected void onResume() {
        super.onResume();

        switchPage();
    }

    /**
     * Runs on every resume, so the pager reflects a login or logout done on another screen. A
     * destination below 0 means no jump, and resetting it to -1 afterwards makes each request
     * one-shot.
     */
    public void switchPage() {
        if (vpAdapter != null) {
            vpAdapter.switchFragment(UtilSharedPreferences.isUserLogin());
        }

        if (UtilActivity.sDestTabNo >= 0) {
            handleTabClickByPage(UtilActivity.sDestTabNo);
        }
        UtilActivity.sDestTabNo = -1;
    }
    
    public void updateViewPager() {
    }

    /**
     * Maps the tab id to its page by scanning tabIds, so R.id.tab_mine gives page 2, and title and
     * page change together with a smooth scroll.
     */
    public void handleTabClick(int tabId) {
        // set title
        title.setText(getTabNameByTabId(tabId));

        // switch page
        if (vp != null) {
            vp.setCurrentItem(getPageNoByTabId(tabId), true);
        }
    }
    
    public void handleTabClickByPage(int page) {
        // set title
        title.setText(getTabNameByPage(page));
                
        // switch page
        if (vp != null) {
            vp.setCurrentItem(page, true);
        }

    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        // Turns the page index back into a tab id, so swipes and button-bar clicks go through the
        // same UtilActivity.processTabClick entry point.
        UtilActivity.processTabClick(this, getTabIdByPage(position));
    }

    /**
     * Acts only on RESULT_OK with a non-empty option_type_extra. The share text comes from the
     * AppInfoJson stored in shared preferences, or is empty when none is stored.
     */
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            String packageName = data.getStringExtra("option_type_extra");
            if (UtilCompare.isNotEmpty(packageName)) {
                AppInfoJson appInfo = AppInfoJson.fromSharedPreference();
                String content = (appInfo == null ? "" : appInfo.getShareText());
                UtilShare.share(data, this, content, null);
            }
        }
    }

    private void setupContent() {
        title = (TextView)findViewById(R.id.page_title);

        // Passes the news tab id, which is page 0, the page setupViewPager opens on.
        UtilActivity.initButtonBar(this, R.id.tab_news);
        setupViewPager();
    }
    
    private void setupViewPager() {
        vpAdapter = new TabFragmentAdapter(getSupportFragmentManager(),
                                           UtilSharedPreferences.isUserLogin());
        
        vp = (ViewPager) findViewById(R.id.view_pager);
        // A limit equal to the tab count (4) keeps every tab page in memory, so swiping does not
        // recreate fragments.
        vp.setOffscreenPageLimit(tabIds.length);
        vp.setAdapter(vpAdapter);
        vp.setCurrentItem(0);
        // Registered after setCurrentItem(0), so the initial page is not reported through
        // onPageSelected.
        vp.setOnPageChangeListener(this);
    }
    
    private int getTabIdByPage(int page) {
        return tabIds[page];
    }
    
    private int getTabNameByPage(int page) {
        return tabName[page];        
    }

    /**
     * Linear search over tabIds; returns -1 when tabId is not in the array.
     */
    private int getPageNoByTabId(int tabId) {
        int pageNo = -1;
        for (int i = 0; i < tabIds.length; i++) {
            if (tabIds[i] == tabId) {
                pageNo = i;
                break;
            }
        }

        return pageNo;
    }

   private int getTabNameByTabId(int tabId) {
        int ret = -1;

        for (int i = 0; i < tabIds.length; i++) {
            if (tabIds[i] == tabId) {
                ret = tabName[i];
                break;
            }
        }

        return ret;
    }
}
