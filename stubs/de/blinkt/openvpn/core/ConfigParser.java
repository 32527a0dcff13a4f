// Stand-in for the OpenVPN library's config parser: reads the server of a config's `remote` line.
package de.blinkt.openvpn.core;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.Reader;

import de.blinkt.openvpn.VpnProfile;

public class ConfigParser {

    private String remote;

    public void parseConfig(Reader reader) throws IOException, ConfigParseError {
        BufferedReader lines = new BufferedReader(reader);
        String line;
        while ((line = lines.readLine()) != null) {
            String[] words = line.trim().split("\\s+");
            if (words[0].equals("remote")) {
                if (words.length < 2) {
                    throw new ConfigParseError("remote names no server");
                }
                // Keeps only the last remote's server; the library's parser also turns the
                // config's other options into profile settings.
                remote = words[1];
            }
        }
    }

    public VpnProfile convertProfile() throws ConfigParseError {
        if (remote == null) {
            throw new ConfigParseError("the config has no remote");
        }
        VpnProfile profile = new VpnProfile("converted profile");
        profile.mServerName = remote;
        return profile;
    }

    public static class ConfigParseError extends Exception {
        public ConfigParseError(String message) {
            super(message);
        }
    }
}
