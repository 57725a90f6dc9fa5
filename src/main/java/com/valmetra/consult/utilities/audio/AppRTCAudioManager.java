/*
 * Manages call audio routing through the system AudioManager. start saves the current mode and
 * speaker state, switches to communication mode and listens for headset plugs. updateDevices
 * rebuilds the set of available routes and applies a preferred one, falling back to the speaker.
 * selectAudioDevice chooses among those routes, and stop unregisters the receiver and restores the
 * saved state. Each change is reported to the listener given to start until stop clears it.
 */
package com.valmetra.consult.utilities.audio;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.media.AudioDeviceInfo;
import android.media.AudioManager;

import com.valmetra.consult.utilities.ELog;

import java.util.HashSet;
import java.util.Set;

/**
 * Routes call audio to the speaker, the earpiece, a wired headset or a Bluetooth headset during
 * a video consultation, and reports the chosen route and the routes available.
 */
public class AppRTCAudioManager {
    private static final String TAG = AppRTCAudioManager.class.getSimpleName();

    /** The audio routes a call can use. */
    public enum AudioDevice {
        SPEAKER_PHONE, WIRED_HEADSET, EARPIECE, BLUETOOTH
    }

    /** Told whenever the route or the set of available routes changes. */
    public interface AudioManagerEvents {
        void onAudioDeviceChanged(AudioDevice selectedAudioDevice, Set<AudioDevice> availableAudioDevices);
    }

    private final Context context;
    private final AudioManager audioManager;
    private AudioManagerEvents events;
    private AudioDevice selectedAudioDevice;
    /**
     * Replaced rather than changed on each update, so a set already handed to a listener is not
     * altered by later updates.
     */
    private Set<AudioDevice> audioDevices = new HashSet<>();
    /**
     * Only meaningful after start; stop writes it back to the AudioManager.
     */
    private int savedAudioMode = AudioManager.MODE_INVALID;
    private boolean savedSpeakerphoneOn;
    private boolean running;

    /** Picks the wired headset when one is plugged in or out during the call. */
    private final BroadcastReceiver headsetReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The plug broadcast carries state 1 when a headset is plugged in. Plugging in prefers
            // the headset, and unplugging falls back to the speaker, even when Bluetooth was the
            // selected route.
            updateDevices(defaultDevice(intent.getIntExtra("state", 0) == 1));
        }
    };

    private AppRTCAudioManager(Context context) {
        this.context = context;
        audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
    }

    public static AppRTCAudioManager create(Context context) {
        return new AppRTCAudioManager(context);
    }

    /** Switches to call mode and reports the first route: a wired headset if present, else the speaker. */
    public void start(AudioManagerEvents audioManagerEvents) {
        // A second start is ignored, so the saved mode is not overwritten with the call mode
        // already set.
        if (running) {
            return;
        }
        running = true;
        events = audioManagerEvents;
        savedAudioMode = audioManager.getMode();
        savedSpeakerphoneOn = audioManager.isSpeakerphoneOn();
        audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
        context.registerReceiver(headsetReceiver, new IntentFilter(Intent.ACTION_HEADSET_PLUG));
        // Reports the first route straight away, because the listener was stored before this call.
        updateDevices(defaultDevice(hasWiredHeadset()));
    }

    /** Restores the audio mode and speaker state found at start. */
    public void stop() {
        if (!running) {
            return;
        }
        running = false;
        try {
            context.unregisterReceiver(headsetReceiver);
        } catch (Exception e) {
            ELog.e(TAG, "Exception in stop", e);
        }
        // Bluetooth SCO is turned off before the speaker flag and mode are restored, whatever
        // route was last chosen.
        audioManager.stopBluetoothSco();
        audioManager.setBluetoothScoOn(false);
        audioManager.setSpeakerphoneOn(savedSpeakerphoneOn);
        audioManager.setMode(savedAudioMode);
        events = null;
    }

    /** Routes audio to the device if it is available; otherwise nothing changes. */
    public void selectAudioDevice(AudioDevice device) {
        // An unavailable device, such as BLUETOOTH with no SCO output present, is ignored and no
        // callback fires.
        if (audioDevices.contains(device)) {
            setAudioDevice(device);
            if (events != null) {
                events.onAudioDeviceChanged(selectedAudioDevice, audioDevices);
            }
        }
    }

    private void updateDevices(AudioDevice preferred) {
        Set<AudioDevice> devices = new HashSet<>();
        devices.add(AudioDevice.SPEAKER_PHONE);
        // Wired headset and earpiece exclude each other: the earpiece is listed only when no wired
        // headset is present and the device has telephony.
        if (hasWiredHeadset()) {
            devices.add(AudioDevice.WIRED_HEADSET);
        } else if (context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_TELEPHONY)) {
            devices.add(AudioDevice.EARPIECE);
        }
        if (hasBluetoothHeadset()) {
            devices.add(AudioDevice.BLUETOOTH);
        }
        audioDevices = devices;
        // If the preferred route is missing, for example BLUETOOTH after the headset disconnects,
        // the speaker is chosen, since it is always in the set.
        setAudioDevice(devices.contains(preferred) ? preferred : AudioDevice.SPEAKER_PHONE);
        if (events != null) {
            events.onAudioDeviceChanged(selectedAudioDevice, audioDevices);
        }
    }

    private AudioDevice defaultDevice(boolean wiredHeadset) {
        return wiredHeadset ? AudioDevice.WIRED_HEADSET : AudioDevice.SPEAKER_PHONE;
    }

    private void setAudioDevice(AudioDevice device) {
        if (device == AudioDevice.BLUETOOTH) {
            audioManager.startBluetoothSco();
            audioManager.setBluetoothScoOn(true);
        } else {
            audioManager.stopBluetoothSco();
            audioManager.setBluetoothScoOn(false);
        }
        // The speakerphone is on only for SPEAKER_PHONE; the earpiece, wired and Bluetooth routes
        // all turn it off.
        audioManager.setSpeakerphoneOn(device == AudioDevice.SPEAKER_PHONE);
        selectedAudioDevice = device;
    }

    private boolean hasWiredHeadset() {
        for (AudioDeviceInfo info : audioManager.getDevices(AudioManager.GET_DEVICES_OUTPUTS)) {
            // USB headsets count as wired here, so they are offered as WIRED_HEADSET.
            if (info.getType() == AudioDeviceInfo.TYPE_WIRED_HEADSET || info.getType() == AudioDeviceInfo.TYPE_WIRED_HEADPHONES
                    || info.getType() == AudioDeviceInfo.TYPE_USB_HEADSET) {
                return true;
            }
        }
        return false;
    }

    private boolean hasBluetoothHeadset() {
        for (AudioDeviceInfo info : audioManager.getDevices(AudioManager.GET_DEVICES_OUTPUTS)) {
            if (info.getType() == AudioDeviceInfo.TYPE_BLUETOOTH_SCO) {
                return true;
            }
        }
        return false;
    }
}
