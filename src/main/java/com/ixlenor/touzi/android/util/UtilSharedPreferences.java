/*
 * Reads and writes the app's default SharedPreferences, with helpers for the login flag and
 * per-type option choices. Every write uses commit, which writes to disk synchronously on the
 * calling thread.
 */
package com.ixlenor.touzi.android.util;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * 应用缺省SharedPreferences的读写工具
 */
public class UtilSharedPreferences {
    private static final String KEY_USER_LOGIN = "is_user_login";
    private static final String KEY_CURR_OPTION_VALUE = "curr_option_value_";

    public static SharedPreferences getSharedPreferences() {
        return PreferenceManager.getDefaultSharedPreferences(UtilContext.getAppContext());
    }

    public static String getStringPref(String key) {
        // Returns null when the key is absent.
        return getSharedPreferences().getString(key, null);
    }

    public static void setStringPref(String key, String value) {
        // As with SharedPreferences.Editor, a null value removes the key.
        getSharedPreferences().edit().putString(key, value).commit();
    }

    public static int getIntPref(String key, int defValue) {
        return getSharedPreferences().getInt(key, defValue);
    }

    public static void setIntPref(String key, int value) {
        getSharedPreferences().edit().putInt(key, value).commit();
    }

    public static boolean getBoolean(String key, boolean defValue) {
        return getSharedPreferences().getBoolean(key, defValue);
    }

    public static void setBooleanPref(String key, boolean value) {
        getSharedPreferences().edit().putBoolean(key, value).commit();
    }

    public static void remove(String key) {
        getSharedPreferences().edit().remove(key).commit();
    }

    public static boolean isUserLogin() {
        // False until setUserLogin(true) has been stored.
        return getBoolean(KEY_USER_LOGIN, false);
    }

    public static void setUserLogin(boolean isLogin) {
        setBooleanPref(KEY_USER_LOGIN, isLogin);
    }

    /**
     * 选项对话框(OptionDialog)中某类选项的当前值, 缺省为第一个选项(0)
     */
    public static int getCurrOptionValue(int type) {
        // Each option type has its own key, e.g. type 10 is stored under "curr_option_value_10";
        // an unset type reads as 0.
        return getIntPref(KEY_CURR_OPTION_VALUE + type, 0);
    }

    public static void setCurrOptionValue(int type, int value) {
        setIntPref(KEY_CURR_OPTION_VALUE + type, value);
    }
}
