package com.lantavel.android.pornblocker.helper;

import java.io.IOException;
import java.io.StringReader;

import de.blinkt.openvpn.VpnProfile;
import de.blinkt.openvpn.core.ConfigParser;

public class VpnProfileHelper {

    private static final String CONFIG_URL = "https://app.configserver.example/vpn/client.ovpn";

    /**
     * Downloads the OpenVPN config and hands its profile to the listener on the main thread, or
     * null when the download or the config fails.
     */
    public static void getVpnProfile(VpnProfileListener listener) {
        UrlHelper.getStringFromUrl(CONFIG_URL, response -> {
            VpnProfile profile = null;
            if (response != null) {
                try {
                    ConfigParser parser = new ConfigParser();
                    parser.parseConfig(new StringReader(response));
                    profile = parser.convertProfile();
                } catch (IOException | ConfigParser.ConfigParseError e) {
                    System.out.println(e.getMessage());
                }
            }
            listener.onProfile(profile);
        });
    }

    @FunctionalInterface
    public interface VpnProfileListener {
        void onProfile(VpnProfile profile);
    }
}
