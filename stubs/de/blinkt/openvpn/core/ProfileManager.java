// Stand-in for the OpenVPN library's profile store: keeps profiles by UUID, saved in preferences.
package de.blinkt.openvpn.core;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.UUID;

import de.blinkt.openvpn.VpnProfile;

public class ProfileManager {

    private static final String PREF_NAME = "de.blinkt.openvpn.profiles";
    private static final String PROFILE_LIST = "profile.list";
    private static ProfileManager instance;

    private final Map<String, VpnProfile> profiles = new HashMap<>();

    public static synchronized ProfileManager getInstance(Context context) {
        if (instance == null) {
            instance = new ProfileManager();
            SharedPreferences prefs = prefs(context);
            for (String uuid : prefs.getStringSet(PROFILE_LIST, new HashSet<>())) {
                String server = prefs.getString(uuid, null);
                if (server != null) {
                    VpnProfile profile = new VpnProfile(uuid, UUID.fromString(uuid));
                    profile.mServerName = server;
                    instance.addProfile(profile);
                }
            }
        }
        return instance;
    }

    public static VpnProfile get(Context context, String uuid) {
        return getInstance(context).profiles.get(uuid);
    }

    public void addProfile(VpnProfile profile) {
        profiles.put(profile.getUUID().toString(), profile);
    }

    public void saveProfileList(Context context) {
        prefs(context).edit().putStringSet(PROFILE_LIST, new HashSet<>(profiles.keySet())).apply();
    }

    public void saveProfile(Context context, VpnProfile profile) {
        // Only the server name is saved, and a reload names the profile by its UUID; the library
        // saves the whole profile object to a file.
        prefs(context).edit().putString(profile.getUUID().toString(), profile.mServerName).apply();
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }
}
