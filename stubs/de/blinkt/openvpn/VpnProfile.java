// Stand-in for the OpenVPN library's profile: a name, a UUID and the server it connects to.
package de.blinkt.openvpn;

import java.util.UUID;

public class VpnProfile {

    private final UUID mUuid;
    public String mName;
    public String mServerName;

    public VpnProfile(String name) {
        this(name, UUID.randomUUID());
    }

    public VpnProfile(String name, UUID uuid) {
        mName = name;
        mUuid = uuid;
    }

    public UUID getUUID() {
        return mUuid;
    }
}
