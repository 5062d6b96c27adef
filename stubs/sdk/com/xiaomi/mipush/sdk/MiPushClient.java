// Plain stand-in for the Xiaomi push SDK (com.xiaomi.mipush.sdk), which no registry serves.
// It contacts nothing; it only offers the calls the app makes.
package com.xiaomi.mipush.sdk;

import android.content.Context;

public class MiPushClient {

    public static void registerPush(Context context, String appId, String appKey) {
    }

    public static void unregisterPush(Context context) {
    }
}
