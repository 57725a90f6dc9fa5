/*
 * Stand-in for Firebase messaging's RemoteMessage (not the SDK): only the members this app calls.
 * Tests build one with the public constructor and hand it to FirebaseMessagingService.deliver.
 */
package com.google.firebase.messaging;

import java.util.HashMap;
import java.util.Map;

/**
 * A push message: the sender and its data payload (data messages only, so no notification part).
 */
public class RemoteMessage {

    /** The notification part of a message; the stand-in only carries data messages. */
    public static class Notification {
    }

    private final String mFrom;
    private final Map<String, String> mData;

    public RemoteMessage(String from, Map<String, String> data) {
        mFrom = from;
        mData = data == null ? new HashMap<String, String>() : new HashMap<>(data);
    }

    public Map<String, String> getData() {
        return mData;
    }

    public Notification getNotification() {
        return null;
    }

    public String getFrom() {
        return mFrom;
    }
}
