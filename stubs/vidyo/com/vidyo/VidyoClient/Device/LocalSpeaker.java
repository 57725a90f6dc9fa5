/*
 * Stand-in for the Vidyo client SDK's LocalSpeaker (not the SDK): only the members this app calls.
 */
package com.vidyo.VidyoClient.Device;

/**
 * A local speaker as reported to the room's device listener.
 */
public class LocalSpeaker {

    private final String mName;

    public LocalSpeaker(String name) {
        mName = name;
    }

    public String getName() {
        return mName;
    }
}
