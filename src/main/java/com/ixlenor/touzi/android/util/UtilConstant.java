/*
 * Application-wide constants grouped by area: app version and name, and a key name for user JSON.
 */
package com.ixlenor.touzi.android.util;

/**
 * 常量
 */
public class UtilConstant {

    public static class App {
        /**
         * 与AndroidManifest.xml中的versionCode一致
         */
        public static final int VERSION_CODE = 1;
        public static final String APP_NAME = "touzi";
    }

    public static class User {
        public static final String USER_JSON = "user_json";
    }
}
