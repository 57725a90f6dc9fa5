/*
 * Stand-in for the Vidyo client SDK's LocalCamera (not the SDK): only the members this app calls.
 */
package com.vidyo.VidyoClient.Device;

/**
 * A local camera as reported to the room's device listener.
 */
public class LocalCamera {

    private final String mName;

    public LocalCamera(String name) {
        mName = name;
    }

    public String getName() {
        return mName;
    }
}
