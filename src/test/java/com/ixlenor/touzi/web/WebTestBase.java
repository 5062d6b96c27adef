package com.ixlenor.touzi.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import com.ixlenor.touzi.AppTestBase;
import com.ixlenor.touzi.R;
import com.ixlenor.touzi.android.activity.WebViewActivity;
import com.ixlenor.touzi.android.model.UserJson;
import com.ixlenor.touzi.android.util.UtilServer;

import java.lang.reflect.Method;

/** Helpers for the web page tests: the page a WebView loaded, the page bridge, signing in. */
abstract class WebTestBase extends AppTestBase {
    static final String PHONE = "13800138000";

    static Activity act(WebView wv) {
        return (Activity) wv.getContext();
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    static WebView webView(Activity a) {
        return (WebView) a.findViewById(R.id.content);
    }

    /** Asserts the WebView shows the asset with this title, and returns the page. */
    static String assertPage(WebView wv, String title) {
        String data = shadowOf(wv).getLastLoadDataWithBaseURL().data;
        assertTrue(data, data.contains("<title>" + title + "</title>"));
        return data;
    }

    /** Calls a method of the page bridge as the page's script does. */
    static Object call(WebView wv, String name, Object... args) throws Exception {
        Object bridge = shadowOf(wv).getJavascriptInterface("androidApp");
        for (Method m : bridge.getClass().getMethods()) {
            if (m.getName().equals(name) && m.getParameterCount() == args.length) {
                m.setAccessible(true);
                return m.invoke(bridge, args);
            }
        }
        throw new NoSuchMethodException(name);
    }

    static Intent next(Activity a, Class<?> clazz) {
        Intent intent = shadowOf(a).getNextStartedActivity();
        assertEquals(clazz.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /** Opens the page screen the activity started and returns its WebView. */
    static WebView follow(Activity a) {
        return webView(start(WebViewActivity.class, next(a, WebViewActivity.class)));
    }

    static WebView open(String fileName, String param) {
        Intent intent = new Intent().putExtra("file_name", fileName).putExtra("title", "页").putExtra("url_param", param);
        return webView(start(WebViewActivity.class, intent));
    }

    void signIn() {
        UtilServer.sendVerificationCode(PHONE, 1);
        UtilServer.register(PHONE, "abc123", server.lastCode(PHONE), "小明", "a@b.cn", "");
        UserJson.handleLoginResult(UtilServer.login(PHONE, "abc123"), "abc123", true);
    }
}
