/*
 * Stand-in for the Vidyo client SDK's Participant (not the SDK): only the member this app calls.
 */
package com.vidyo.VidyoClient.Endpoint;

/**
 * The sender of a chat message, named by the display name it joined the room with.
 */
public class Participant {

    private final String mName;

    public Participant(String name) {
        mName = name;
    }

    public String getName() {
        return mName;
    }
}
