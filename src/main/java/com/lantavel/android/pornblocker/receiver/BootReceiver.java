/*
 * On a broadcast, restarts the VPN only when the saved last state was connected and the login flag
 * is set. It leaves profile loading and the launch to BootVpnHelper.
 */
package com.lantavel.android.pornblocker.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.lantavel.android.pornblocker.helper.BootVpnHelper;
import com.lantavel.android.pornblocker.helper.LastStateHelper;
import com.lantavel.android.pornblocker.start.LoginActivity;

import de.blinkt.openvpn.core.ICSOpenVPNApplication;

public class BootReceiver extends BroadcastReceiver {

    private SharedPreferences prefs;

    @Override
    public void onReceive(Context context, Intent intent) {
        if (!LastStateHelper.isConnectedLastTime(context)) {
            return;
        }

        // The helper uses this context in an asynchronous callback that may run after onReceive
        // returns, so it is given the application context and not the receiver's context.
        Context appContext = ICSOpenVPNApplication.getContext();
        prefs = appContext.getSharedPreferences(LoginActivity.LOGIN, Context.MODE_PRIVATE);
        if (prefs.getBoolean(LoginActivity.IS_LOGGED, false)) {
            new BootVpnHelper(appContext).init();
        }
    }
}
