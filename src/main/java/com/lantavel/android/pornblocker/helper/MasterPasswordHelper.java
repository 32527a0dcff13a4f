/*
 * Keeps a single master password string in a private preferences file; reads return null until one
 * is saved, and hasMasterPassword only tests for that null.
 */
package com.lantavel.android.pornblocker.helper;

import android.content.Context;
import android.content.SharedPreferences;

public class MasterPasswordHelper {
    private static final String MASTER_PASS = "master.password";
    private static final String PREF_NAME = "com.lantavel.android.pornblocker.master.password";

    public static String getMasterPassword(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        return prefs.getString(MASTER_PASS, null);
    }

    public static void saveMasterPassword(Context context, String password) {
        SharedPreferences prefs = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        // apply writes to disk in the background, but a getMasterPassword call right after it
        // still sees the new value from the in-memory copy.
        prefs.edit().putString(MASTER_PASS, password).apply();
    }

    public static boolean hasMasterPassword(Context context) {
        return getMasterPassword(context) != null;
    }

}
