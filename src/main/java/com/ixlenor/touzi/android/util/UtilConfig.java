/*
 * Static app settings plus helpers that keep run counts and flags in shared preferences. The run
 * helpers read an int under a key and may write it back. The id-sent flag is keyed by the current
 * version code, so each new version starts as unsent. The has-version helpers compare the device
 * SDK level.
 */
package com.ixlenor.touzi.android.util;

import android.os.Build;

public class UtilConfig {

    public static boolean isFirstTimeToRunApp(boolean isSaveIfNotExist) {
        return isFirstTimeToRun("run_app_times", isSaveIfNotExist);
    }

    public static boolean isRunLyricAcitivyOnlySeveralTimes() {
        return isRunLessThanTimes("run_lyric_activity_1.0.8", 2);
    }

    public static boolean isIdSentToServer() {
        return UtilSharedPreferences.getBoolean("is_id_sent_to_server" + UtilConstant.App.VERSION_CODE, false);
    }

    /**
     * Clears only the key for the previous version code; flags from older versions remain.
     */
    public static void setIdSentToServer() {
        UtilSharedPreferences.remove("is_id_sent_to_server" + (UtilConstant.App.VERSION_CODE -1));
        UtilSharedPreferences.setBooleanPref("is_id_sent_to_server" + UtilConstant.App.VERSION_CODE, true);
    }

    /**
     * True only while the stored count is 0; with isSaveIfNotExist it writes 1, so the next call
     * returns false.
     */
    public static boolean isFirstTimeToRun(String key, boolean isSaveIfNotExist) {
        int times = UtilSharedPreferences.getIntPref(key, 0);
        if (isSaveIfNotExist && times == 0) {
            UtilSharedPreferences.setIntPref(key, 1);
        }
        return times == 0;
    }

    /**
     * Counts up and returns true until the limit is reached; with a limit of 2: 0 becomes 1
     * (true), 1 becomes 2 (true), then false with no write.
     */
    public static boolean isRunLessThanTimes(String key, int times) {
        boolean result = false;
        int currTimes = UtilSharedPreferences.getIntPref(key, 0);
        if (currTimes < times) {
            currTimes++;
            UtilSharedPreferences.setIntPref(key, currTimes);
            result = true;
        }
        return result;
    }

    /**
     * Option 1 means always, 0 means only on Wi-Fi, and any other value means never.
     */
    public static boolean isRefreshBgImageAutomatically() {
        int refreshBgImageOption = UtilSharedPreferences.getCurrOptionValue(3);
        if (refreshBgImageOption == 1) {return true;}
        else if (refreshBgImageOption == 0) {return UtilNetwork.isWifiConnected();}
        else { return false;}
    }

    public static int MAX_WELCOM_TIME_EACH_FIRST = 2000;
    public static int MAX_WELCOM_TIME_EACH = 2000;
    public static String SERVER_URL = "http://localhost:8686/";
    public static int CONNECTION_TIME_OUT = 8000;
    /**
     * 4 << 10 is 4096 bytes; the server buffer, 16 << 10, is 16384.
     */
    public static int STREAM_BUFFER = 4 << 10;
    public static int STREAM_BUFFER_SERVER = 16 << 10;
    public static int MAX_CACHE_IMAGE_NUM = 30;
    public static int MAX_IMAGE_DOWNLOAD_THREAD = 4;
    public static int IMAGE_ROUND_RADIUS = 10;
    /**
     * Interval values are in milliseconds; the products are computed as int and fit, e.g.
     * 86,400,000 for one day.
     */
    public static long ONE_DAYS_INTERVAL = 24 * 60 * 60 * 1000;
    public static long HALF_HOUR_INTERVAL = 30 * 60 *1000;
    public static long BYTES_IN_MEGA = 1 << 20;
    public static int SEND_FEEDBACK_DELAY = 3 * 60 * 1000;
    public static int SEND_FEEDBACK_PERIOD = 10 * 60 * 1000;
    public static boolean DEBUG = false;

    public static boolean hasFroyo() {return (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO);}
    public static boolean hasGingerbread() {return (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD);}
    public static boolean hasHoneycomb() {return (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB);}
    public static boolean hasHoneycombMR1() {return (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR1);}
    public static boolean hasJellyBean() {return (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN);}
}
