/*
 * Handles all HTTP traffic with the server and keeps a small cache of responses. Every request
 * goes through getJsonStrFromUrl, which turns a relative path into a full address and sends a GET,
 * or a form POST when parameters are given. It returns the body as UTF-8 text, or null on any
 * failure. The shared COOKIE_MANAGER carries the session between calls: stored cookies are
 * attached before each request, and response headers are saved back into it. The prepare...
 * methods fill serverData on background threads with the full URL as the key, getServerData reads
 * it first, and clearMyGoodsData removes the my-goods entry.
 */
package com.ixlenor.touzi.android.util;

import android.text.TextUtils;

import com.ixlenor.touzi.android.model.AppInfoJson;
import com.ixlenor.touzi.android.model.UserJson;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.CookieManager;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 与服务器的全部通讯, 地址都相对于 UtilConfig.SERVER_URL。
 * 返回服务器应答的内容, 服务器无法访问时返回null。
 */
public class UtilServer {
    /**
     * The two paths whose responses prepareServerData caches, stored under the full address that
     * getUrl builds.
     */
    private static final String URL_GOODS = "gd/list";
    private static final String URL_MY_GOODS = "gd/pcgs";

    /**
     * 会话cookie(登录、注册时由服务器设置), UtilNetwork把它同步给WebView
     */
    static final CookieManager COOKIE_MANAGER = new CookieManager();

    /**
     * 预先取得的商品数据, 以完整url为键
     */
    private static final Map<String, String> serverData = new ConcurrentHashMap<String, String>();

    /**
     * Each builder puts page into the query unchanged, so page 2 gives SERVER_URL +
     * "news/list?page=2".
     */
    public static String getUrlNews(int page) {
        return getUrl("news/list?page=" + page);
    }

    public static String getUrlBannerMsg(int page) {
        return getUrl("news/banner?page=" + page);
    }

    public static String getUrlPublicMsg(int page) {
        return getUrl("msg/public?page=" + page);
    }

    public static String getUrlPrivateMsg(int page) {
        return getUrl("msg/private?page=" + page);
    }

    public static String getUrlBothNewsAndMsg(int page) {
        return getUrl("news/all?page=" + page);
    }

    /**
     * 页面脚本及后台刷新取数据用, 预先取得的数据直接返回
     *
     * @param url 相对于服务器地址的路径或完整url
     */
    public static String getServerData(String url) {
        // The cache is keyed by the full address, so "gd/list" and SERVER_URL + "gd/list" find the
        // same entry. A hit does not remove the entry, so later calls return the same data until
        // it is replaced or removed.
        String data = serverData.get(getUrl(url));
        return (data != null) ? data : getJsonStrFromUrl(url, null);
    }

    public static String login(String cellPhone, String password) {
        UtilFile.cacheDataByUrl(getUrlPrivateMsg(0), ""); // 换了用户, 缓存的私信是上一个用户的
        return getJsonStrFromUrl("usr/login", params("cellPhone", cellPhone, "password", password));
    }

    public static String register(String cellPhone, String password, String vCode, String name, String mail, String referee) {
        // The old private messages are dropped before the request is sent, so they are cleared
        // even if registration fails.
        UtilFile.cacheDataByUrl(getUrlPrivateMsg(0), "");
        return getJsonStrFromUrl("usr/reg", params("cellPhone", cellPhone, "password", password, "vCode", vCode,
                "name", name, "mail", mail, "referee", referee));
    }

    /**
     * @param type 1 注册, 2 重置密码
     */
    public static String sendVerificationCode(String cellPhone, int type) {
        // Every parameter is sent as a string, so the type number is converted to text.
        return getJsonStrFromUrl("usr/vcode", params("cellPhone", cellPhone, "type", "" + type));
    }

    public static String resetPassword(String cellPhone, String password, String vCode) {
        return getJsonStrFromUrl("usr/resetpw", params("cellPhone", cellPhone, "password", password, "vCode", vCode));
    }

    public static String changePW(String oldPassword, String password) {
        return getJsonStrFromUrl("usr/changepw", params("oldPassword", oldPassword, "password", password));
    }

    public static String logout() {
        UtilFile.cacheDataByUrl(getUrlPrivateMsg(0), "");
        return getJsonStrFromUrl("usr/logout", null);
    }

    /**
     * 上次保存的应用信息(启动时在后台从服务器取得)
     */
    public static AppInfoJson getAppInfoJson() {
        return AppInfoJson.fromSharedPreference();
    }

    /**
     * 从服务器取应用信息并保存
     */
    public static void getAppInfoJsonInNewThread() {
        new Thread() {
            public void run() {
                String json = getJsonStrFromUrl("app/info", null);
                // A null response skips saving and leaves the previously saved info in place.
                // Invalid JSON is passed to the exception handler, and nothing is saved.
                if (json != null) {
                    try {
                        AppInfoJson.toSharedPreference(new JSONObject(json));
                    } catch (Exception e) {
                        UtilException.handleException(e);
                    }
                }
            }
        }.start();
    }

    /**
     * 已登录且记住了密码时, 用保存的手机号和密码重新登录(建立服务器会话); 没记住密码时服务器已没有会话, 本地也退出
     */
    public static void loginAutomaticallyInNewThread() {
        new Thread() {
            public void run() {
                UserJson userJson = UserJson.getUserJson();
                String password = userJson.getPassword();
                // The empty-password check comes first, so a user with no saved password is signed
                // out locally whether or not they were marked as logged in.
                if (UtilCompare.isEmpty(password)) {
                    UserJson.setLogin(false);
                } else if (UserJson.isLogin()) {
                    // The saved password is passed again with remember set to true, so the stored
                    // password stays as it is.
                    UserJson.handleLoginResult(login(userJson.getCellPhone(), password), password, true);
                }
            }
        }.start();
    }

    /**
     * 预先取得全部商品的数据
     */
    public static void prepareServerDataInNewThread() {
        new Thread() {
            public void run() {
                prepareServerData(URL_GOODS);
            }
        }.start();
    }

    /**
     * 已登录时预先取得我的商品(已购买)的数据
     */
    public static void prepareServerMyGoodsDataInNewThread() {
        new Thread() {
            public void run() {
                // The check runs on the worker thread, so the login state is read when the thread
                // runs, not when it is started.
                if (UtilSharedPreferences.isUserLogin()) {
                    prepareServerData(URL_MY_GOODS);
                }
            }
        }.start();
    }

    public static void clearMyGoodsData() {
        // This is the only place in this class that removes a cache entry.
        serverData.remove(getUrl(URL_MY_GOODS));
    }

    private static void prepareServerData(String url) {
        String data = getJsonStrFromUrl(url, null);
        // A failed fetch returns null and is not stored, so any earlier data for the URL stays in
        // the cache.
        if (data != null) {
            serverData.put(getUrl(url), data);
        }
    }

    /**
     * params为null时GET, 否则以表单POST
     *
     * @param url 相对于服务器地址的路径或完整url
     * @return 应答内容, 服务器无法访问时为null
     */
    public static String getJsonStrFromUrl(String url, Map<String, String> params) {
        HttpURLConnection conn = null;
        try {
            // A URI is built first because CookieManager looks up and stores cookies by URI.
            URI uri = new URI(getUrl(url));
            conn = (HttpURLConnection) uri.toURL().openConnection();
            conn.setConnectTimeout(UtilConfig.CONNECTION_TIME_OUT);
            conn.setReadTimeout(UtilConfig.CONNECTION_TIME_OUT);
            // CookieManager.get returns a header map, and its "Cookie" list holds the stored
            // cookies for this URI. They are joined into one header, so two cookies a and b are
            // sent as "a; b".
            List<String> cookies = COOKIE_MANAGER.get(uri, conn.getRequestProperties()).get("Cookie");
            if (UtilCompare.isNotEmpty(cookies)) {
                conn.setRequestProperty("Cookie", TextUtils.join("; ", cookies));
            }
            if (params != null) {
                StringBuilder form = new StringBuilder();
                for (Map.Entry<String, String> param : params.entrySet()) {
                    if (form.length() > 0) {
                        form.append('&');
                    }
                    // Values are URL-encoded as UTF-8, so the name 小明 is sent as
                    // %E5%B0%8F%E6%98%8E. A null value makes the encoder throw, and the catch
                    // turns that into a null result.
                    form.append(param.getKey()).append('=').append(URLEncoder.encode(param.getValue(), "UTF-8"));
                }
                // The output is enabled and the content type is set before getOutputStream,
                // because that call starts the request.
                conn.setDoOutput(true);
                conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
                OutputStream os = conn.getOutputStream();
                os.write(form.toString().getBytes("UTF-8"));
                os.close();
            }
            // getHeaderFields sends the request if it has not been sent yet and reads the response
            // headers. Any session cookie from login or registration is therefore stored before
            // the body is read.
            COOKIE_MANAGER.put(uri, conn.getHeaderFields());
            // For an error status, getInputStream throws, so the method returns null instead of an
            // error body.
            InputStream is = conn.getInputStream();
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            byte[] buffer = new byte[UtilConfig.STREAM_BUFFER_SERVER];
            int length;
            // read returns -1 at the end of the stream, which ends the loop.
            while ((length = is.read(buffer)) > 0) {
                bos.write(buffer, 0, length);
            }
            is.close();
            // The body is decoded only after all bytes are collected, so a multi-byte character
            // split across two reads is still decoded correctly.
            return bos.toString("UTF-8");
        } catch (Exception e) {
            UtilException.handleException(e);
            if (conn != null) { // 关闭未读完的流和连接
                conn.disconnect();
            }
            return null;
        }
    }

    private static String getUrl(String url) {
        // Any string containing "://" is treated as a complete URL. Anything else is appended to
        // SERVER_URL, so "usr/login" becomes SERVER_URL + "usr/login".
        return url.contains("://") ? url : UtilConfig.SERVER_URL + url;
    }

    /**
     * Takes alternating names and values, for example ("a","1","b","2") gives a=1&b=2. The
     * LinkedHashMap keeps the form fields in call order.
     */
    private static Map<String, String> params(String... namesAndValues) {
        Map<String, String> params = new LinkedHashMap<String, String>();
        // An odd number of arguments throws ArrayIndexOutOfBoundsException on the last name.
        for (int i = 0; i < namesAndValues.length; i += 2) {
            params.put(namesAndValues[i], namesAndValues[i + 1]);
        }
        return params;
    }
}
