/*
 * Stand-in for the Vidyo client SDK's NetworkInterface (not the SDK): only the members this app
 * calls, which it only writes into log lines.
 */
package com.vidyo.VidyoClient;

/**
 * A network interface as reported to the network interface listener.
 */
public class NetworkInterface {

    public enum NetworkInterfaceTransportType {
        VIDYO_NETWORKINTERFACETRANSPORTTYPE_Signaling,
        VIDYO_NETWORKINTERFACETRANSPORTTYPE_Media
    }

    public enum NetworkInterfaceState {
        VIDYO_NETWORKINTERFACESTATE_Up,
        VIDYO_NETWORKINTERFACESTATE_Down
    }

    private final String mName;
    private final String mAddress;
    private final String mType;
    private final String mFamily;

    public NetworkInterface(String name, String address, String type, String family) {
        mName = name;
        mAddress = address;
        mType = type;
        mFamily = family;
    }

    public String getName() {
        return mName;
    }

    public String getAddress() {
        return mAddress;
    }

    public String getType() {
        return mType;
    }

    public String getFamily() {
        return mFamily;
    }
}
