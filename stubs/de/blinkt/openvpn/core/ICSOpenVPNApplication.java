// Stand-in for the OpenVPN library's application class: keeps the context for static callers.
package de.blinkt.openvpn.core;

import android.app.Application;
import android.content.Context;

public class ICSOpenVPNApplication extends Application {

    private static Context context;

    @Override
    public void onCreate() {
        super.onCreate();
        context = this;
    }

    public static Context getContext() {
        return context;
    }
}
