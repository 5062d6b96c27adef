// Plain stand-in for the Xiaomi push SDK (com.xiaomi.mipush.sdk), which no registry serves.
// It contacts nothing; it only offers the calls the app makes.
package com.xiaomi.mipush.sdk;

public class Constants {

    /** Selects the official push servers; the stand-in has none to select. */
    public static void useOfficial() {
    }
}
