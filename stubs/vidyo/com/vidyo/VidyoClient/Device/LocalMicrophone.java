/*
 * Stand-in for the Vidyo client SDK's LocalMicrophone (not the SDK): only the members this app calls.
 */
package com.vidyo.VidyoClient.Device;

/**
 * A local microphone as reported to the room's device listener.
 */
public class LocalMicrophone {

    private final String mName;

    public LocalMicrophone(String name) {
        mName = name;
    }

    public String getName() {
        return mName;
    }
}
