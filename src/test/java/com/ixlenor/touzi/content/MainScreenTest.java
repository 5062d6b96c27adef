/*
 * Robolectric tests of the start and main screens against the test server: the welcome screen's
 * background work, the main screen's switch from spinner to content, its six type buttons, user
 * button and back-key dialog, the self-turning banner, and the no-connection view with its retry.
 * The tests share ContentTestBase's server, sign-in and waiting helpers. Two of them point
 * UtilConfig.SERVER_URL at CLOSED and later back at the server, and the retry only succeeds
 * because the real URL is restored before the click.
 */
package com.ixlenor.touzi.content;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.ixlenor.touzi.R;
import com.ixlenor.touzi.android.activity.MainActivity;
import com.ixlenor.touzi.android.activity.WelcomeActivity;
import com.ixlenor.touzi.android.model.AppInfoJson;
import com.ixlenor.touzi.android.model.NewsMsgJson;
import com.ixlenor.touzi.android.model.UserJson;
import com.ixlenor.touzi.android.util.UtilConfig;
import com.ixlenor.touzi.android.util.UtilFile;
import com.ixlenor.touzi.android.util.UtilServer;
import com.ixlenor.touzi.android.view.ChildViewPager;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

public class MainScreenTest extends ContentTestBase {
    /**
     * Fakes a tap at (5, 5) with an ACTION_DOWN and an ACTION_UP 50 ms later, sent straight to the
     * view so its own touch handling sees a whole gesture. It returns what next reports for the
     * activity afterwards, which the callers read as the opened item.
     */
    static Intent tap(MainActivity main, View view) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 5, 5, 0));
        return next(main);
    }

    /** The start signs in again, fetches goods ahead, caches the news and saves the app info. */
    @Test
    public void startRunsItsBackgroundTasks() throws Exception {
        register("13800000001", "123456");
        signIn("13800000001", "123456");
        // After logout the private-message URL answers an empty array. The welcome message awaited
        // later can therefore only appear through the start's own sign-in.
        UtilServer.logout();
        String privateMsgs = UtilServer.getUrlPrivateMsg(0);
        assertEquals("[]", UtilServer.getJsonStrFromUrl(privateMsgs, null));
        // Nothing is stored yet, so the later non-null wait shows that the start saved the app
        // info.
        assertNull(AppInfoJson.fromSharedPreference());

        start(WelcomeActivity.class);
        waitFor(() -> UtilServer.getJsonStrFromUrl(privateMsgs, null).contains("欢迎加入"));
        waitFor(() -> UtilFile.getCachedDataByUrl(UtilServer.getUrlBothNewsAndMsg(0), true).contains("国产电影年度票房回顾"));
        waitFor(() -> AppInfoJson.fromSharedPreference() != null);
        assertEquals("1.1", AppInfoJson.fromSharedPreference().getVerName());
        // With the server stopped, the goods text can only come from what the start fetched
        // earlier, not from a live request.
        server.stop();
        assertTrue(UtilServer.getServerData("gd/list").contains("院线电影《追光者》"));
    }

    /** The main screen. */
    @Test
    public void spinnerThenBannerTypesUserAndBack() {
        List<Runnable> held = new ArrayList<>();
        // Async tasks are queued in held instead of running, so the spinner can be checked while
        // the load is pending. Running held.get(0) and idling the looper then delivers the result.
        ShadowPausedAsyncTask.overrideExecutor(held::add);
        MainActivity main = start(MainActivity.class);
        assertTrue(shown(main, R.id.spinner) && !shown(main, R.id.content));
        held.get(0).run();
        idleFor(0);
        assertTrue(shown(main, R.id.content) && !shown(main, R.id.spinner));
        assertEquals(3, ((ChildViewPager) main.findViewById(R.id.view_pager)).getAdapter().getCount());

        String[] names = {"电影", "微电影", "自拍剧", "电视剧", "公益", "其他"};
        int[] ids = {R.id.type1, R.id.type2, R.id.type3, R.id.type4, R.id.type5, R.id.type6};
        // Button i opens gds.htm with its name and with url_param i + 1. For example, the third
        // button (i = 2) sends "3".
        for (int i = 0; i < 6; i++) {
            main.findViewById(ids[i]).performClick();
            Intent it = next(main);
            assertEquals(names[i], it.getStringExtra("title"));
            assertEquals("html/gds.htm", it.getStringExtra("file_name"));
            assertEquals("" + (i + 1), it.getStringExtra("url_param"));
        }
        // Signed out, the user button opens the member page. After UserJson.setLogin(true), the
        // same click opens the personal page instead.
        main.findViewById(R.id.usr).performClick();
        assertEquals("html/mem.htm", next(main).getStringExtra("file_name"));
        UserJson.setLogin(true);
        main.findViewById(R.id.usr).performClick();
        assertEquals("html/mine.htm", next(main).getStringExtra("file_name"));

        // Back does not finish the activity at once. It raises a confirm-exit dialog, and the
        // activity stays open.
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().contains("确定要退出吗"));
        assertFalse(main.isFinishing());
    }

    /** The banner turns its pages and dots, a tap opens the item, and it stops when the screen is left. */
    @Test
    public void bannerTurnsAndOpensItems() throws Exception {
        // The controller is built here rather than through start, so the test can later pause,
        // stop and destroy the same activity.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        waitFor(() -> shown(main, R.id.content));
        ChildViewPager pager = (ChildViewPager) main.findViewById(R.id.view_pager);
        ViewGroup dots = (ViewGroup) main.findViewById(R.id.page_indicator);
        assertEquals(3, dots.getChildCount());
        // The test waits for the first page's picture, so the tap below lands on a loaded page.
        waitForServerPicture((ImageView) pager.findViewWithTag(0).findViewById(R.id.icon));

        Intent goods = tap(main, pager);
        assertEquals("html/ogds.htm", goods.getStringExtra("file_name"));
        assertEquals("1", goods.getStringExtra("url_param"));

        // 2900 ms of looper time gives one turn. Page 1 gets the focused dot, and page 0 goes back
        // to the plain one.
        idleFor(2900);
        assertEquals(1, pager.getCurrentItem());
        assertEquals(R.drawable.page_indicator_focused, shadowOf(dots.getChildAt(1).getBackground()).getCreatedFromResId());
        assertEquals(R.drawable.page_indicator, shadowOf(dots.getChildAt(0).getBackground()).getCreatedFromResId());
        NewsMsgJson item = (NewsMsgJson) tap(main, pager).getSerializableExtra("web_content");
        assertEquals("新用户注册即享投资礼包", item.getTitle());
        idleFor(2900);
        assertEquals(2, pager.getCurrentItem());
        idleFor(2900);
        assertEquals(1, pager.getCurrentItem());
        // After destroy, six more seconds of looper time leave the pager on page 1, so the turning
        // has stopped with the screen.
        controller.pause().stop().destroy();
        for (int i = 0; i < 6; i++) {
            idleFor(1000);
            assertEquals(1, pager.getCurrentItem());
        }
    }

    /** Without a server: the no-connection view, and "try again" reloads. */
    @Test
    public void noServerShowsNoConnectionAndTryAgainReloads() throws Exception {
        // With CLOSED every request fails and the no-connection view shows. The real URL is set
        // back before try_again so that the reload can succeed.
        UtilConfig.SERVER_URL = CLOSED;
        MainActivity main = start(MainActivity.class);
        waitFor(() -> shown(main, R.id.noconn) && !shown(main, R.id.content));
        UtilConfig.SERVER_URL = server.url();
        main.findViewById(R.id.try_again).performClick();
        waitFor(() -> shown(main, R.id.content) && !shown(main, R.id.noconn));
    }
}
