/*
 * Stand-in for the Vidyo client SDK's Device type (not the SDK): only the state enum this app names.
 */
package com.vidyo.VidyoClient.Device;

/**
 * Holds the device state values passed to the local device listeners.
 */
public class Device {

    public enum DeviceState {
        VIDYO_DEVICESTATE_Added,
        VIDYO_DEVICESTATE_Removed,
        VIDYO_DEVICESTATE_Started,
        VIDYO_DEVICESTATE_Stopped
    }
}
