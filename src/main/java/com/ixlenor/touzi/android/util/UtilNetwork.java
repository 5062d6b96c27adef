/*
 * Answers connection questions from the active network reported by ConnectivityManager, and copies
 * cookies from UtilServer's cookie store into the WebView's CookieManager.
 */
package com.ixlenor.touzi.android.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.net.HttpCookie;
import java.net.URI;

/**
 * 网络状态及cookie同步
 */
public class UtilNetwork {

    public static boolean isNetworkConnected() {
        NetworkInfo info = getActiveNetworkInfo();
        // getActiveNetworkInfo returns null when no network is active, which counts as not
        // connected.
        return info != null && info.isConnected();
    }

    public static boolean isWifiConnected() {
        NetworkInfo info = getActiveNetworkInfo();
        // Only a connected Wi-Fi network counts; connected mobile data gives false.
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    /**
     * 把UtilServer与服务器的会话cookie交给WebView, 使页面与应用同一会话
     */
    public static void syncCookieFromHttpClientToWebView() {
        android.webkit.CookieManager cookieManager = android.webkit.CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        for (HttpCookie cookie : UtilServer.COOKIE_MANAGER.getCookieStore().get(URI.create(UtilConfig.SERVER_URL))) {
            // Only name and value are copied, dropping expiry, domain and flags; path=/ makes
            // WebView send the cookie on every path of the server.
            cookieManager.setCookie(UtilConfig.SERVER_URL, cookie.getName() + "=" + cookie.getValue() + "; path=/");
        }
    }

    private static NetworkInfo getActiveNetworkInfo() {
        ConnectivityManager cm = (ConnectivityManager) UtilContext.getAppContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm.getActiveNetworkInfo();
    }
}
