/*
 * Keeps VpnProfiles in memory for the process, keyed by their UUID string in insertion order.
 * Every access is synchronized on the class.
 */
package app.garmelor.core;

import java.util.LinkedHashMap;
import java.util.Map;

import app.garmelor.VpnProfile;

/**
 * The VPN profiles of the app's process, kept by UUID.
 */
public class ProfileManager {

    private static final Map<String, VpnProfile> mProfiles = new LinkedHashMap<>();

    /**
     * Scans in insertion order and returns the first profile with that name. createWithName
     * accepts duplicate names, so with duplicates the oldest profile is found.
     */
    public static synchronized VpnProfile getProfileByName(String name) {
        for (VpnProfile profile : mProfiles.values()) {
            if (profile.getName().equals(name)) {
                return profile;
            }
        }
        return null;
    }

    public static synchronized VpnProfile createWithName(String serverAddress, String name) {
        VpnProfile profile = new VpnProfile(name, serverAddress);
        mProfiles.put(profile.getUUID().toString(), profile);
        return profile;
    }

    /**
     * A null or unknown UUID gives null, which onStartCommand treats as nothing to start.
     */
    public static synchronized VpnProfile getProfileByUUID(String uuid) {
        return mProfiles.get(uuid);
    }
}
