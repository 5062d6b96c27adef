package com.ixlenor.touzi.settings;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixlenor.touzi.R;
import com.ixlenor.touzi.android.activity.RootActivity;
import com.ixlenor.touzi.android.activity.WebViewActivity;
import com.ixlenor.touzi.android.model.UserJson;
import com.ixlenor.touzi.android.util.UtilFile;
import com.ixlenor.touzi.android.util.UtilServer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class TabsTest extends SettingsTestBase {
    private static final int[] TABS = {R.id.tab_news, R.id.tab_gds, R.id.tab_mine, R.id.tab_setting};
    private static final int[] ICONS = {R.drawable.t1, R.drawable.t2, R.drawable.t3, R.drawable.t4};
    private static final int[] DARK_ICONS = {R.drawable.t1_d, R.drawable.t2_d, R.drawable.t3_d, R.drawable.t4_d};
    private static final String[] TITLES = {"资讯", "项目", "我的", "设置"};

    /** Job 4: tab clicks and swipes switch page, icon and title; a page's tab request and a sign-in show on return. */
    @Test
    public void tabsSwitchPages_pageRequestAndSignInShowOnReturn() throws Exception {
        ActivityController<RootActivity> controller = Robolectric.buildActivity(RootActivity.class).setup();
        RootActivity root = controller.get();
        assertShown(root, 0);
        for (int page : new int[] {3, 2, 1}) {
            root.findViewById(TABS[page]).performClick();
            assertShown(root, page);
        }
        ((ViewPager) root.findViewById(R.id.view_pager)).setCurrentItem(0, true);
        assertShown(root, 0);
        WebView mine = (WebView) root.getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.view_pager + ":2").getView().findViewById(R.id.hint);
        assertEquals(UtilFile.assetFile2Str("html/mem.htm"), shadowOf(mine).getLastLoadDataWithBaseURL().data);

        UtilServer.sendVerificationCode("13800138000", 1);
        UtilServer.register("13800138000", "secret1", server.lastCode("13800138000"), "小李", "li@ixlenor.com", "");
        UserJson.handleRegisterSuccessfully("13800138000", "secret1", "小李");
        callPage(start(WebViewActivity.class, new Intent().putExtra("file_name", "html/mine.htm")), "closeActivityAndJumpToTab", 2);
        controller.pause().resume();
        assertShown(root, 2);
        assertEquals(UtilFile.assetFile2Str("html/mine.htm"), shadowOf(mine).getLastLoadDataWithBaseURL().data);
    }

    private static void assertShown(RootActivity root, int page) {
        assertEquals(page, ((ViewPager) root.findViewById(R.id.view_pager)).getCurrentItem());
        assertEquals(TITLES[page], ((TextView) root.findViewById(R.id.page_title)).getText().toString());
        for (int i = 0; i < TABS.length; i++) {
            ImageView icon = (ImageView) root.findViewById(TABS[i]).findViewById(R.id.img_in_tab);
            assertEquals(i == page ? ICONS[i] : DARK_ICONS[i], shadowOf(icon.getDrawable()).getCreatedFromResId());
        }
    }
}
