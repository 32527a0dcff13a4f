/*
 * Stores one connected flag in its own private preferences file and reads it back; the boot
 * receiver reads it to decide whether to reconnect.
 */
package com.lantavel.android.pornblocker.helper;

import android.content.Context;
import android.content.SharedPreferences;

public class LastStateHelper {
    private static final String IS_CONNECTED = "connect.state";
    private static final String PREF_NAME = "com.lantavel.android.pornblocker.last.connect.state";

    public static boolean isConnectedLastTime(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        // Defaults to false, so until saveState has been called once, nothing reconnects at boot.
        return prefs.getBoolean(IS_CONNECTED, false);
    }

    public static void saveState(Context context, boolean isConnected) {
        SharedPreferences prefs = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        prefs.edit().putBoolean(IS_CONNECTED, isConnected).apply();
    }
}
