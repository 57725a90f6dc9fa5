/*
 * Stand-in for the Vidyo client SDK's ConnectorPkg (not the SDK): only the members this app calls.
 * No native library is loaded; initialisation always succeeds.
 */
package com.vidyo.VidyoClient.Connector;

import android.app.Activity;

/**
 * Library set-up calls made by the room activities before they build a {@link Connector}.
 */
public class ConnectorPkg {

    public static void setApplicationUIContext(Activity activity) {
        // The stand-in draws no video, so it needs no UI context.
    }

    public static boolean initialize() {
        return true;
    }

    public static void uninitialize() {
        // No native library was loaded, so there is nothing to release.
    }

    public static boolean setExperimentalOptions(String options) {
        return true;
    }
}
