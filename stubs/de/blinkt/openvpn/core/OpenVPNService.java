// Stand-in for the OpenVPN library's tunnel service. It opens no tunnel: it reports the states a
// tunnel goes through as the broadcasts that the app's VpnStateListener listens for.
package de.blinkt.openvpn.core;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.lantavel.android.pornblocker.util.VpnStateListener;

import de.blinkt.openvpn.LaunchVPN;

/**
 * Extends plain Service, not VpnService as the library's service does, so no VPN permission or
 * tunnel interface is involved.
 */
public class OpenVPNService extends Service {

    public static final String PAUSE_VPN = "de.blinkt.openvpn.PAUSE_VPN";
    public static final String RESUME_VPN = "de.blinkt.openvpn.RESUME_VPN";
    public static final String DISCONNECT_VPN = "de.blinkt.openvpn.DISCONNECT_VPN";

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        String action = intent.getAction();
        if (DISCONNECT_VPN.equals(action)) {
            report(VpnStateListener.STATE_DISCONNECTED);
            stopSelf();
        } else if (PAUSE_VPN.equals(action)) {
            report(VpnStateListener.STATE_PAUSED);
        } else if (RESUME_VPN.equals(action)) {
            report(VpnStateListener.STATE_CONNECTED);
        } else if (ProfileManager.get(this, intent.getStringExtra(LaunchVPN.EXTRA_KEY)) != null) {
            report(VpnStateListener.STATE_CONNECTING);
            report(VpnStateListener.STATE_CONNECTED);
        }
        return START_NOT_STICKY;
    }

    private void report(String state) {
        sendBroadcast(new Intent(state));
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
