/*
 * Tests of sharing. The setting tab's share item opens OptionDialog listing apps that take shared
 * text. The chosen row's result makes the root activity send the share text to that app, and the
 * share screen posts through Umeng. The apps exist only as fake packages installed per test, and
 * the Umeng service inside ShareActivity is swapped by reflection for a recording stub before
 * setup.
 */
package com.ixlenor.touzi.settings;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.webkit.WebView;

import com.ixlenor.touzi.R;
import com.ixlenor.touzi.android.activity.OptionDialog;
import com.ixlenor.touzi.android.activity.RootActivity;
import com.ixlenor.touzi.android.activity.ShareActivity;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners.SnsPostListener;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.TreeSet;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

public class ShareTest extends SettingsTestBase {

    /** The setting tab's share item lists the social apps, and the chosen one receives the share text. */
    @Test
    public void settingTabSharesTheAppTextWithTheChosenSocialApp() throws Exception {
        fetchAppInfo();
        RootActivity root = start(RootActivity.class);
        root.findViewById(R.id.tab_setting).performClick();
        // Page 3 is the setting page, and its share item starts OptionDialog for a result.
        tabPage(root, 3).findViewById(R.id.setting_share).performClick();
        IntentForResult asked = shadowOf(root).getNextStartedActivityForResult();
        assertEquals(OptionDialog.class.getName(), asked.intent.getComponent().getClassName());
        // Reopened from the captured intent with no apps installed, the dialog shows a single
        // placeholder row.
        assertEquals(Arrays.asList("没有社交应用 无法分享"), options(openOptions(asked.intent)));

        installShareApp("com.tencent.mm", "微信");
        OptionDialog dialog = openOptions(asked.intent);
        assertEquals(Arrays.asList("微信"), options(dialog, "微信"));
        // The dialog's result is handed back to root by hand. Root then starts the SEND intent
        // aimed at the chosen package's Share activity.
        shadowOf(root).receiveResult(asked.intent, shadowOf(dialog).getResultCode(), shadowOf(dialog).getResultIntent());
        Intent sent = next(root);
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        assertEquals("com.tencent.mm/com.tencent.mm.Share", sent.getComponent().flattenToString());
        assertEquals("我在用影视投资客户端，小额也能投电影，快来一起吧！", sent.getStringExtra(Intent.EXTRA_TEXT));
    }

    /** Only WeChat, Weico, QQ and Sina Weibo are offered among the apps that take shared text. */
    @Test
    public void onlyTheFourSocialAppsAreOffered() {
        // Six packages take shared text, but only four are expected in the list, so the other two
        // must be left out.
        for (String app : "com.tencent.mm com.eico.weico com.tencent.mobileqq com.sina.weibo com.android.mms com.tencent.mobileqqi".split(" ")) {
            installShareApp(app, app);
        }
        // Both sides are compared as TreeSets, so the order of the rows does not matter.
        assertEquals(new TreeSet<>(Arrays.asList("com.tencent.mm", "com.eico.weico", "com.tencent.mobileqq", "com.sina.weibo")),
                new TreeSet<>(options(openOptions(10))));
    }

    /** A page's share opens the share screen, which posts to WeChat friends and circle through Umeng. */
    @Test
    public void shareScreenPostsToWeChatFriendsAndCircle() throws Exception {
        WebView page = open("html/ogds.htm", null);
        // Once the looper settles, the page's share call has made its activity start
        // ShareActivity. That intent is used to build the controller.
        callBridge(page, "share", "http://t/1", "http://t/1.png", "追光者", "一起投电影");
        settle();
        ActivityController<ShareActivity> controller = Robolectric.buildActivity(ShareActivity.class, next(act(page)));
        final List<String> posts = new ArrayList<>();
        // mController is replaced before setup, so the stub receives setShareContent and postShare
        // instead of the real service. The stub joins URL, title and text, and each post records
        // the platform in front of them.
        Field service = ShareActivity.class.getDeclaredField("mController");
        service.setAccessible(true);
        service.set(controller.get(), new UMSocialService() {
            private String content;

            @Override
            public void setShareContent(String targetUrl, String imageUrl, String title, String content) {
                this.content = targetUrl + " " + title + " " + content;
            }

            @Override
            public void postShare(Context context, SHARE_MEDIA platform, SnsPostListener listener) {
                posts.add(platform + " " + content);
            }
        });
        ShareActivity share = controller.setup().get();
        assertEquals("分享", text(share, R.id.page_title));
        share.findViewById(R.id.weixinFriends).performClick();
        share.findViewById(R.id.weixinCircle).performClick();
        // Each button posts once, friends first, with the content set from the page's share call.
        // The stub does not keep the image URL.
        assertEquals(Arrays.asList("WEIXIN http://t/1 追光者 一起投电影", "WEIXIN_CIRCLE http://t/1 追光者 一起投电影"), posts);
    }
}
