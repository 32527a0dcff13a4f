/*
 * Fetches a VPN profile, adds it to the shared ProfileManager and saves it, then opens LaunchVPN
 * with the profile's UUID so the connection starts without any screen asking for it.
 */
package com.lantavel.android.pornblocker.helper;

import android.content.Context;
import android.content.Intent;

import de.blinkt.openvpn.LaunchVPN;
import de.blinkt.openvpn.core.ProfileManager;

public class BootVpnHelper {

    private ProfileManager profileManager;
    private Context context;

    public BootVpnHelper(Context context) {
        this.context = context;
    }

    public void init() {
        // All work happens in the callback, and a null profile ends it before any profile is saved
        // or activity started.
        VpnProfileHelper.getVpnProfile(profile -> {
            if (profile == null) {
                return;
            }

            profileManager = ProfileManager.getInstance(context);
            profileManager.addProfile(profile);
            profileManager.saveProfileList(context);
            profileManager.saveProfile(context, profile);

            Intent intent = new Intent(context, LaunchVPN.class);
            intent.putExtra(LaunchVPN.EXTRA_KEY, profile.getUUID().toString());
            intent.setAction(Intent.ACTION_MAIN);
            // NEW_TASK is needed because the context here can be an application context rather
            // than an activity.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        });
    }
}
