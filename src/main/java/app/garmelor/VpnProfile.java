package app.garmelor;

import java.util.UUID;

/**
 * A named VPN profile: a UUID of its own and the server address it was created with.
 */
public class VpnProfile {

    private final UUID mUUID = UUID.randomUUID();
    private final String mName;
    private final String mServerAddress;

    public VpnProfile(String name, String serverAddress) {
        mName = name;
        mServerAddress = serverAddress;
    }

    public UUID getUUID() {
        return mUUID;
    }

    public String getName() {
        return mName;
    }

    public String getServerAddress() {
        return mServerAddress;
    }
}
