package com.ixlenor.touzi.web;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.webkit.WebView;

import com.ixlenor.touzi.AppTestBase;
import com.ixlenor.touzi.android.activity.WebViewActivity;

/** Helpers for the web page tests: the page a WebView loaded, the page screen an activity started. */
abstract class WebTestBase extends AppTestBase {
    /** Asserts the WebView shows the asset with this title, and returns the page. */
    static String assertPage(WebView wv, String title) {
        // Reads only the last loadDataWithBaseURL call; a later loadUrl is not seen here.
        String data = shadowOf(wv).getLastLoadDataWithBaseURL().data;
        assertTrue(data, data.contains("<title>" + title + "</title>"));
        return data;
    }

    /** Opens the page screen the activity started and returns its WebView. */
    static WebView follow(Activity a) {
        return webView(start(WebViewActivity.class, next(a, WebViewActivity.class)));
    }
}
