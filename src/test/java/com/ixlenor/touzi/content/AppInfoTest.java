/*
 * Checks the screens that read the app info saved by AppTestBase.fetchAppInfo, which fetches it
 * from the test server in the background and waits until it is stored. Without that fetch nothing
 * is saved, and the version item reports the app as up to date. With it, the server's newer
 * version marks the item, opens the new-version screen, and fills that screen and the About
 * screen.
 */
package com.ixlenor.touzi.content;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ImageView;

import com.ixlenor.touzi.R;
import com.ixlenor.touzi.android.activity.AboutUsActivity;
import com.ixlenor.touzi.android.activity.SettingActivity;
import com.ixlenor.touzi.android.activity.SettingNewVersionActivity;

import org.junit.Test;

public class AppInfoTest extends ContentTestBase {

    /** The version item: before the start's fetch of the app info toast 当前已经是最新版; after it, the newer
     * server version opens the new-version screen. The screen itself asks the server nothing. */
    @Test
    public void versionItemFollowsTheServersVersion() throws Exception {
        // No app info has been fetched in this test yet, so no version information is available.
        SettingActivity before = start(SettingActivity.class);
        before.findViewById(R.id.setting_version).performClick();
        assertEquals("当前已经是最新版", toastText());
        assertNull(next(before));

        fetchAppInfo();
        SettingActivity setting = start(SettingActivity.class);
        ImageView flag = (ImageView) setting.findViewById(R.id.setting_version).findViewById(R.id.flag);
        // The new-version mark is identified by the drawable resource it was created from.
        assertEquals(R.drawable.unread_new, shadowOf(flag.getDrawable()).getCreatedFromResId());
        setting.findViewById(R.id.setting_version).performClick();
        next(setting, SettingNewVersionActivity.class);
    }

    /** The new-version screen; update opens the market chooser and closes, wait closes. */
    @Test
    public void newVersionScreenOffersTheUpdate() throws Exception {
        fetchAppInfo();
        SettingNewVersionActivity screen = start(SettingNewVersionActivity.class);
        assertTrue(shown(screen, R.id.new_version));
        assertEquals("发现新版本: 1.1", text(screen, R.id.version_title));
        assertEquals("1. 新增影视项目分类浏览\n2. 优化消息中心\n3. 修复已知问题", text(screen, R.id.version_desc));
        screen.findViewById(R.id.update_now).performClick();
        // The update button starts a chooser that wraps a market intent for the app's package, and
        // then finishes the screen.
        Intent chooser = next(screen);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("market://details?id=com.ixlenor.touzi",
                ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getDataString());
        assertTrue(screen.isFinishing());

        SettingNewVersionActivity later = start(SettingNewVersionActivity.class);
        later.findViewById(R.id.wait).performClick();
        assertTrue(later.isFinishing());
        // Wait only closes the screen and starts nothing.
        assertNull(next(later));
    }

    /** About shows the company description from the server's app info. */
    @Test
    public void aboutUsShowsTheCompanyDescription() throws Exception {
        fetchAppInfo();
        AboutUsActivity about = start(AboutUsActivity.class);
        assertEquals("关于", text(about, R.id.page_title));
        // Only the start of the description is compared, so the rest of the server's text can
        // change.
        assertTrue(text(about, R.id.company_desc).startsWith("我们是一家专注影视投资的互联网平台"));
    }
}
