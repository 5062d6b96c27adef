// Plain stand-in for the Xiaomi push SDK (com.xiaomi.mipush.sdk), which no registry serves.
// It contacts nothing: registering only remembers the app id it was given.
package com.xiaomi.mipush.sdk;

import android.content.Context;

public class MiPushClient {
    private static String registeredAppId = null;

    public static void registerPush(Context context, String appId, String appKey) {
        registeredAppId = appId;
    }

    public static void unregisterPush(Context context) {
        registeredAppId = null;
    }
}
