/*
 * Tests RootActivity's four tabs. Clicking a tab or moving the pager must keep the page, page
 * title and tab icons in step. A tab requested by a page's bridge call, together with a sign-in,
 * must show once the activity resumes. The arrays below are indexed by page, from 0 to 3.
 */
package com.ixlenor.touzi.settings;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.view.ViewPager;
import android.webkit.WebView;
import android.widget.ImageView;

import com.ixlenor.touzi.R;
import com.ixlenor.touzi.android.activity.RootActivity;
import com.ixlenor.touzi.android.util.UtilFile;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class TabsTest extends SettingsTestBase {
    private static final int[] TABS = {R.id.tab_news, R.id.tab_gds, R.id.tab_mine, R.id.tab_setting};
    private static final int[] ICONS = {R.drawable.t1, R.drawable.t2, R.drawable.t3, R.drawable.t4};
    private static final int[] DARK_ICONS = {R.drawable.t1_d, R.drawable.t2_d, R.drawable.t3_d, R.drawable.t4_d};
    private static final String[] TITLES = {"资讯", "项目", "我的", "设置"};

    /** Tab clicks and swipes switch page, icon and title; a page's tab request and a sign-in show on return. */
    @Test
    public void tabsSwitchPages_pageRequestAndSignInShowOnReturn() throws Exception {
        ActivityController<RootActivity> controller = Robolectric.buildActivity(RootActivity.class).setup();
        RootActivity root = controller.get();
        assertShown(root, 0);
        // Pages are visited as 3, 2, 1 by click, then 0 by moving the pager, so both ways of
        // switching are covered.
        for (int page : new int[] {3, 2, 1}) {
            root.findViewById(TABS[page]).performClick();
            assertShown(root, page);
        }
        ((ViewPager) root.findViewById(R.id.view_pager)).setCurrentItem(0, true);
        assertShown(root, 0);
        // Signed out, page 2's hint WebView holds the member page.
        WebView mine = (WebView) tabPage(root, 2).findViewById(R.id.hint);
        assertEquals(UtilFile.assetFile2Str("html/mem.htm"), shadowOf(mine).getLastLoadDataWithBaseURL().data);

        register(PHONE, "secret1");
        signIn(PHONE, "secret1");
        // The bridge call only sets the destination tab. Pause and resume make root switch to page
        // 2 and reload it with mine.htm now that the user is signed in.
        callBridge(open("html/mine.htm", null), "closeActivityAndJumpToTab", 2);
        settle();
        controller.pause().resume();
        assertShown(root, 2);
        assertEquals(UtilFile.assetFile2Str("html/mine.htm"), shadowOf(mine).getLastLoadDataWithBaseURL().data);
    }

    /**
     * Checks the pager's page and the title. Only that page's tab may show its ICONS entry, and
     * every other tab must show its DARK_ICONS variant.
     */
    private static void assertShown(RootActivity root, int page) {
        assertEquals(page, ((ViewPager) root.findViewById(R.id.view_pager)).getCurrentItem());
        assertEquals(TITLES[page], text(root, R.id.page_title));
        for (int i = 0; i < TABS.length; i++) {
            ImageView icon = (ImageView) root.findViewById(TABS[i]).findViewById(R.id.img_in_tab);
            assertEquals(i == page ? ICONS[i] : DARK_ICONS[i], shadowOf(icon.getDrawable()).getCreatedFromResId());
        }
    }
}
