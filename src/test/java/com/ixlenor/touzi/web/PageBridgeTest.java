/*
 * Tests the JavaScript bridge that the app's HTML pages call. Each method is invoked through
 * callBridge on a WebView opened with a page and an optional URL parameter. The test then checks
 * the activity started, the toast, the stored user data or the finishing state. confirm chooses
 * between the member page, the login screen and the payment page by sign-in state.
 */
package com.ixlenor.touzi.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.webkit.CookieManager;
import android.webkit.WebView;

import com.ixlenor.touzi.android.activity.SettingActivity;
import com.ixlenor.touzi.android.activity.ShareActivity;
import com.ixlenor.touzi.android.activity.UserChangePWActivity;
import com.ixlenor.touzi.android.activity.UserLoginActivity;
import com.ixlenor.touzi.android.activity.UserRegActivity;
import com.ixlenor.touzi.android.activity.WebViewActivity;
import com.ixlenor.touzi.android.model.NewsMsgJson;
import com.ixlenor.touzi.android.util.UtilActivity;
import com.ixlenor.touzi.android.util.UtilConstant;
import com.ixlenor.touzi.android.util.UtilJavaCrypt;
import com.ixlenor.touzi.android.util.UtilSharedPreferences;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class PageBridgeTest extends WebTestBase {

    /** Each bridge method a page calls does its work. */
    @Test
    public void bridgeMethodsDoTheirWork() throws Exception {
        register(PHONE, "abc123");
        signIn(PHONE, "abc123");
        fetchAppInfo();
        WebView wv = open("html/mine.htm", null);
        Activity a = act(wv);

        // show takes the title, the page and the url_param, and passes all three on to
        // WebViewActivity.
        callBridge(wv, "show", "追光者", "html/ogds.htm", "1");
        Intent show = next(a, WebViewActivity.class);
        assertEquals("html/ogds.htm 追光者 1", show.getStringExtra("file_name") + " " + show.getStringExtra("title") + " " + show.getStringExtra("url_param"));
        callBridge(wv, "showNewsMsg", "{\"title\":\"公告\",\"content\":\"内容\"}");
        assertEquals("公告", ((NewsMsgJson) next(a, WebViewActivity.class).getSerializableExtra("web_content")).getTitle());
        callBridge(wv, "showMyMsgPage");
        assertEquals("html/mmsg.htm", next(a, WebViewActivity.class).getStringExtra("file_name"));
        // With false, showRegisterPage opens the register screen, and the page's activity is not
        // checked for finishing here.
        callBridge(wv, "showRegisterPage", false);
        next(a, UserRegActivity.class);
        callBridge(wv, "showChangePW");
        next(a, UserChangePWActivity.class);
        callBridge(wv, "showAboutUs");
        next(a, SettingActivity.class);
        callBridge(wv, "share", "http://s/", "http://s/p.png", "标题", "内容");
        assertEquals("http://s/p.png", next(a, ShareActivity.class).getStringExtra("share_image_url"));
        // Called with no arguments, share still sends a share_text, the app's own message.
        callBridge(wv, "share");
        assertTrue(next(a, ShareActivity.class).getStringExtra("share_text").contains("影视投资客户端"));
        callBridge(wv, "alert", "请先选择");
        assertEquals("请先选择", toastText());

        assertTrue(((String) callBridge(wv, "getUserInfo")).contains(PHONE));
        // Once the client starts a non-asset https page, getUserInfo returns null. It answers
        // again after the asset base URL is started.
        shadowOf(wv).getWebViewClient().onPageStarted(wv, "https://m.jdpay.com/pay", null);
        assertNull(callBridge(wv, "getUserInfo"));
        shadowOf(wv).getWebViewClient().onPageStarted(wv, "file:///android_asset/", null);
        // saveUsrInfo takes eleven arguments. The saved JSON is stored encrypted under USER_JSON,
        // so it is decrypted before realName is read.
        callBridge(wv, "saveUsrInfo", "王明", "110", "北京", "男", "1990", "1", "2", "银行", "6222", "100000", false);
        assertEquals("男", new JSONObject((String) callBridge(wv, "getUserInfo")).getString("sex"));
        String saved = UtilJavaCrypt.decrypt(UtilSharedPreferences.getStringPref(UtilConstant.User.USER_JSON));
        assertEquals("王明", new JSONObject(saved).getString("realName"));

        assertEquals(true, callBridge(wv, "isNetworkConnected"));
        // Clearing the active network makes isNetworkConnected answer false.
        shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        assertEquals(false, callBridge(wv, "isNetworkConnected"));
        // closeActivity returns nothing and finishes the calling activity.
        assertTrue(!a.isFinishing() && callBridge(wv, "closeActivity") == null && a.isFinishing());

        WebView jump = open("html/cfm.htm", "1");
        callBridge(jump, "closeActivityAndJumpToTab", 2);
        // The requested tab is kept in UtilActivity.sDestTabNo while the calling activity
        // finishes.
        assertTrue(act(jump).isFinishing() && UtilActivity.sDestTabNo == 2);
        WebView mem = open("html/mem.htm", null);
        // With true, showLoginPage opens the login screen and finishes the member page.
        callBridge(mem, "showLoginPage", true);
        next(act(mem), UserLoginActivity.class);
        assertTrue(act(mem).isFinishing());
        WebView gds = open("html/gds.htm", "1");
        // showAndCloseCurrent opens the new page with its own url_param and finishes the goods
        // list.
        callBridge(gds, "showAndCloseCurrent", "长风万里", "html/ogds.htm", "2");
        assertEquals("2", next(act(gds), WebViewActivity.class).getStringExtra("url_param"));
        assertTrue(act(gds).isFinishing());
    }

    /** Invest signed out opens mem.htm or the login screen; signed in the payment page. */
    @Test
    public void confirmOpensLoginOrThePaymentPage() throws Exception {
        WebView ogds = open("html/ogds.htm", "1");
        // Signed out, confirm opens the member page.
        callBridge(ogds, "confirm", "1");
        assertEquals("html/mem.htm", next(act(ogds), WebViewActivity.class).getStringExtra("file_name"));
        register(PHONE, "abc123");
        signIn(PHONE, "abc123");
        // The account exists but the login flag is cleared, so confirm opens the login screen
        // instead.
        UtilSharedPreferences.setUserLogin(false);
        callBridge(ogds, "confirm", "1");
        next(act(ogds), UserLoginActivity.class);

        signIn(PHONE, "abc123");
        callBridge(ogds, "confirm", "1");
        // Signed in, confirm leads to the payment page, which follow opens. A session cookie must
        // be set for server.url().
        WebView cfm = follow(act(ogds));
        assertPage(cfm, "确认支付");
        assertTrue(CookieManager.getInstance().getCookie(server.url()).contains("SESSION="));
        // getUrlParam returns the id given to confirm, and getServerData fetches that goods detail
        // from the server.
        JSONObject g = new JSONObject((String) callBridge(cfm, "getServerData", "gd/detail?id=" + callBridge(cfm, "getUrlParam")));
        assertEquals("院线电影《追光者》", g.getString("name"));
    }
}
