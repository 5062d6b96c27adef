/*
 * Tests of the settings screen's outgoing intents, the status-bar notification, and helpers that
 * no screen calls: time formatting, downloads, encrypted files, JSON converters, a DAO id query,
 * DrawView and UtilConfig's run counters. Each check reads back what the code left in
 * Robolectric's shadowed services, in files, or in shared preferences.
 */
package com.ixlenor.touzi.settings;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.ixlenor.touzi.R;
import com.ixlenor.touzi.android.activity.AboutUsActivity;
import com.ixlenor.touzi.android.activity.SettingActivity;
import com.ixlenor.touzi.android.activity.WelcomeActivity;
import com.ixlenor.touzi.android.converter.BgImageJsonConverter;
import com.ixlenor.touzi.android.converter.GoodsJsonConverter;
import com.ixlenor.touzi.android.converter.WelcomeImageJsonConverter;
import com.ixlenor.touzi.android.dao.OwnDBImpl.BasicDaoImpl;
import com.ixlenor.touzi.android.util.UtilActivity;
import com.ixlenor.touzi.android.util.UtilConfig;
import com.ixlenor.touzi.android.util.UtilContext;
import com.ixlenor.touzi.android.util.UtilDownload;
import com.ixlenor.touzi.android.util.UtilFile;
import com.ixlenor.touzi.android.util.UtilTime;
import com.ixlenor.touzi.android.view.DrawView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class SettingTest extends SettingsTestBase {
    private final Context app = RuntimeEnvironment.getApplication();

    /** Score, weibo, weixin, mail and about on the settings screen. */
    @Test
    public void settingItemsOpenMarketWeiboClipboardMailAndAbout() {
        SettingActivity setting = start(SettingActivity.class);
        setting.findViewById(R.id.setting_score).performClick();
        // Score goes through a chooser, so the market intent and its data sit inside EXTRA_INTENT.
        Intent chooser = next(setting);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("market://details?id=com.ixlenor.touzi", ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getDataString());
        // The weibo, weixin and mail rows respond to clicks on their desc child, not on the row
        // itself.
        setting.findViewById(R.id.weibo).findViewById(R.id.desc).performClick();
        assertEquals("http://weibo.com/ixlenor", next(setting).getDataString());
        setting.findViewById(R.id.weixin).findViewById(R.id.desc).performClick();
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("zhonglele", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        // Besides filling the clipboard, the weixin click shows a toast telling the user the
        // account name was copied.
        assertEquals("微信公共号已拷贝，请打开您的微信客户端查找公共号，并加关注", toastText());
        setting.findViewById(R.id.service_mail).findViewById(R.id.desc).performClick();
        Intent mail = next(setting).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertArrayEquals(new String[] {"service@ixlenor.com"}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
        setting.findViewById(R.id.setting_about_us).performClick();
        next(setting, AboutUsActivity.class);
    }

    /** A status-bar notification with the text, opening the welcome screen. */
    @Test
    public void notificationShowsTheTextAndOpensWelcome() {
        UtilActivity.showNotification("新项目上线了");
        Notification shown = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications().get(0);
        // contentView is inflated into a throwaway FrameLayout to read the trackname text that the
        // notification shows.
        TextView text = shown.contentView.apply(app, new FrameLayout(app)).findViewById(R.id.trackname);
        assertEquals("新项目上线了", text.getText().toString());
        assertEquals(WelcomeActivity.class.getName(), shadowOf(shown.contentIntent).getSavedIntent().getComponent().getClassName());
    }

    /** The helpers no screen uses do what they say. */
    @Test
    public void helpersNoScreenUsesDoWhatTheySay() throws Exception {
        // 65999 ms is 65.999 s and formats as 1:05, so partial seconds are dropped. 3723000 ms is
        // 1 h 2 min 3 s and gains an hour field.
        assertEquals("1:05", UtilTime.formatTime(65999));
        assertEquals("1:02:03", UtilTime.formatTime(3723000));

        String dir = app.getFilesDir().getAbsolutePath();
        // The same goods list is fetched once as a string and once to a file, and the two must be
        // equal.
        String goods = UtilDownload.downloadFileAsStrFromUrl(server.url() + "gd/list?type=1");
        UtilDownload.downloadFileFromUrl(server.url() + "gd/list?type=1", "goods.json", dir);
        assertEquals(goods, UtilFile.file2Str(dir + "/goods.json"));
        UtilDownload.downloadBitmapFileFromUrl(server.url() + "img/a.png", "a.png", dir);
        assertTrue(UtilDownload.isFileExist(dir + "/a.png"));
        // A path the server does not serve yields null, both from the stream and from the bitmap
        // download.
        assertNull(UtilDownload.getInputStreamFromUrl(server.url() + "nothing"));
        assertNull(UtilDownload.downloadBitmapFileFromUrl(server.url() + "nothing", "b.png", dir));
        // With the phone-state permission denied, getImei must still give the same value on
        // repeated calls.
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setReadPhoneStatePermission(false);
        assertEquals(UtilContext.getImei(), UtilContext.getImei());
        // Encrypting to a file and decrypting it back must return the original JSON text.
        UtilFile.str2EncryptFile(goods, dir + "/goods.soj");
        assertEquals(goods, UtilFile.file2DecryptJsonStr(dir + "/goods.soj"));

        assertEquals(2, new GoodsJsonConverter().convert(goods).size());
        assertEquals(2, new BgImageJsonConverter().convert("[{\"id\":1},{\"id\":2}]").size());
        assertEquals(1, new WelcomeImageJsonConverter().convert("[{\"id\":1}]").size());
        // An empty array converts to null, not to an empty list.
        assertNull(new GoodsJsonConverter().convert("[]"));

        // An anonymous subclass reaches sqlDB and getAudioIds from its instance initializer. Of
        // ids 3, 8 and 9, only the stored 3 and 8 come back. Text holding a parenthesis and an or
        // clause returns null instead of rows.
        new BasicDaoImpl() {{
            sqlDB.execSQL("create table if not exists audio (_id integer primary key)");
            sqlDB.execSQL("insert or replace into audio values (3), (5), (8)");
            assertArrayEquals(new int[] {3, 8}, getAudioIds("3, 8, 9", "audio"));
            assertNull(getAudioIds("3) or (1=1", "audio"));
        }};

        // The DrawView is placed by a click at (300, 300) on a 400x400 view. Pixel (200, 200)
        // stays transparent until setShow(true), then takes the holo blue dark colour.
        DrawView draw = new DrawView(app.getResources(), R.drawable.icon);
        Bitmap bitmap = Bitmap.createBitmap(400, 400, Bitmap.Config.ARGB_8888);
        View view = new View(app);
        view.layout(0, 0, 400, 400);
        draw.setLocationByClick(300, 300, view);
        draw.drawMe(new Canvas(bitmap));
        assertEquals(0, bitmap.getPixel(200, 200));
        draw.setShow(true);
        draw.drawMe(new Canvas(bitmap));
        assertEquals(app.getResources().getColor(android.R.color.holo_blue_dark), bitmap.getPixel(200, 200));

        // isFirstTimeToRun answers true once per key, then false.
        assertTrue(UtilConfig.isFirstTimeToRun("k", true));
        assertFalse(UtilConfig.isFirstTimeToRun("k", true));
        // The lyric counter answers true on its first two calls and false on the third.
        assertTrue(UtilConfig.isRunLyricAcitivyOnlySeveralTimes() && UtilConfig.isRunLyricAcitivyOnlySeveralTimes());
        assertFalse(UtilConfig.isRunLyricAcitivyOnlySeveralTimes());
        UtilConfig.setIdSentToServer();
        assertTrue(UtilConfig.isIdSentToServer());
    }
}
