/*
 * Stand-in for the Vidyo client SDK's Connector (not the SDK): only the members this app calls.
 * There is no video service: a "room" is an in-process list of the connectors joined with the same
 * resource id. connect() answers onSuccess on a later main-thread turn, disconnect() answers
 * onDisconnected(VIDYO_CONNECTORDISCONNECTREASON_Disconnected), and a chat message sent on one
 * connector reaches the message listener of every other connector in the same room. Each
 * register...Listener call replaces the listener registered before it. Devices, views and debug
 * settings are accepted and ignored.
 */
package com.vidyo.VidyoClient.Connector;

import android.os.Handler;
import android.os.Looper;

import com.vidyo.VidyoClient.Device.Device;
import com.vidyo.VidyoClient.Device.LocalCamera;
import com.vidyo.VidyoClient.Device.LocalMicrophone;
import com.vidyo.VidyoClient.Device.LocalSpeaker;
import com.vidyo.VidyoClient.Endpoint.ChatMessage;
import com.vidyo.VidyoClient.Endpoint.LogRecord;
import com.vidyo.VidyoClient.Endpoint.Participant;
import com.vidyo.VidyoClient.NetworkInterface;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * One participant's connection to a video room, as the room and chat screens use it.
 */
public class Connector {

    public enum ConnectorViewStyle {
        VIDYO_CONNECTORVIEWSTYLE_Default
    }

    public enum ConnectorMode {
        VIDYO_CONNECTORMODE_Foreground,
        VIDYO_CONNECTORMODE_Background
    }

    public enum ConnectorFailReason {
        VIDYO_CONNECTORFAILREASON_InvalidToken,
        VIDYO_CONNECTORFAILREASON_InvalidResourceId
    }

    public enum ConnectorDisconnectReason {
        VIDYO_CONNECTORDISCONNECTREASON_Disconnected
    }

    public interface IConnect {
        void onSuccess();

        void onFailure(ConnectorFailReason reason);

        void onDisconnected(ConnectorDisconnectReason reason);
    }

    public interface IRegisterLogEventListener {
        void onLog(LogRecord logRecord);
    }

    public interface IRegisterNetworkInterfaceEventListener {
        void onNetworkInterfaceAdded(NetworkInterface networkInterface);

        void onNetworkInterfaceRemoved(NetworkInterface networkInterface);

        void onNetworkInterfaceSelected(NetworkInterface networkInterface, NetworkInterface.NetworkInterfaceTransportType transportType);

        void onNetworkInterfaceStateUpdated(NetworkInterface networkInterface, NetworkInterface.NetworkInterfaceState state);
    }

    public interface IRegisterLocalCameraEventListener {
        void onLocalCameraAdded(LocalCamera localCamera);

        void onLocalCameraRemoved(LocalCamera localCamera);

        void onLocalCameraSelected(LocalCamera localCamera);

        void onLocalCameraStateUpdated(LocalCamera localCamera, Device.DeviceState state);
    }

    public interface IRegisterLocalMicrophoneEventListener {
        void onLocalMicrophoneAdded(LocalMicrophone localMicrophone);

        void onLocalMicrophoneRemoved(LocalMicrophone localMicrophone);

        void onLocalMicrophoneSelected(LocalMicrophone localMicrophone);

        void onLocalMicrophoneStateUpdated(LocalMicrophone localMicrophone, Device.DeviceState state);
    }

    public interface IRegisterLocalSpeakerEventListener {
        void onLocalSpeakerAdded(LocalSpeaker localSpeaker);

        void onLocalSpeakerRemoved(LocalSpeaker localSpeaker);

        void onLocalSpeakerSelected(LocalSpeaker localSpeaker);

        void onLocalSpeakerStateUpdated(LocalSpeaker localSpeaker, Device.DeviceState state);
    }

    public interface IRegisterMessageEventListener {
        void onChatMessageReceived(Participant participant, ChatMessage chatMessage);
    }

    /** Connectors that joined each resource id (room), in joining order. */
    private static final Map<String, List<Connector>> sRooms = new HashMap<>();
    private static final Handler sMainHandler = new Handler(Looper.getMainLooper());

    private IConnect mConnectListener;
    private String mResourceId;
    private String mDisplayName;
    private boolean mJoined;
    private IRegisterMessageEventListener mMessageListener;
    private IRegisterLogEventListener mLogListener;
    private IRegisterNetworkInterfaceEventListener mNetworkInterfaceListener;
    private IRegisterLocalCameraEventListener mLocalCameraListener;
    private IRegisterLocalMicrophoneEventListener mLocalMicrophoneListener;
    private IRegisterLocalSpeakerEventListener mLocalSpeakerListener;

    public Connector(Object viewId, ConnectorViewStyle viewStyle, long remoteParticipants, String logFileFilter,
                     String logFileName, long userData) {
    }

    /**
     * Starts joining the room; false when a join is already under way or in place. The answer
     * (onSuccess, or onFailure for an empty token or room) comes on a later main-thread turn.
     */
    public boolean connect(String host, String token, String displayName, String resourceId, final IConnect listener) {
        synchronized (sRooms) {
            if (mConnectListener != null) {
                return false;
            }
            mConnectListener = listener;
            mResourceId = resourceId;
            mDisplayName = displayName;
        }
        sMainHandler.post(new Runnable() {
            @Override
            public void run() {
                ConnectorFailReason failReason = null;
                synchronized (sRooms) {
                    if (mConnectListener != listener || mJoined) {
                        return; // disconnected (or joined again) before this join completed
                    }
                    if (token == null || token.isEmpty()) {
                        failReason = ConnectorFailReason.VIDYO_CONNECTORFAILREASON_InvalidToken;
                    } else if (resourceId == null || resourceId.isEmpty()) {
                        failReason = ConnectorFailReason.VIDYO_CONNECTORFAILREASON_InvalidResourceId;
                    }
                    if (failReason != null) {
                        mConnectListener = null;
                    } else {
                        List<Connector> room = sRooms.get(resourceId);
                        if (room == null) {
                            room = new ArrayList<>();
                            sRooms.put(resourceId, room);
                        }
                        room.add(Connector.this);
                        mJoined = true;
                    }
                }
                if (failReason != null) {
                    listener.onFailure(failReason);
                } else {
                    listener.onSuccess();
                }
            }
        });
        return true;
    }

    /** Leaves the room (or stops a pending join); the listener hears onDisconnected on a later turn. */
    public void disconnect() {
        final IConnect listener;
        synchronized (sRooms) {
            listener = mConnectListener;
            if (listener == null) {
                return;
            }
            if (mJoined) {
                List<Connector> room = sRooms.get(mResourceId);
                room.remove(this);
                if (room.isEmpty()) {
                    sRooms.remove(mResourceId);
                }
            }
            mJoined = false;
            mConnectListener = null;
        }
        sMainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onDisconnected(ConnectorDisconnectReason.VIDYO_CONNECTORDISCONNECTREASON_Disconnected);
            }
        });
    }

    /** Leaves the room, as disconnect() does, before the connector is dropped; the stand-in holds no camera or media. */
    public void disable() {
        disconnect();
    }

    /**
     * Sends a chat message to the other connectors in the same room; each hears it on a later
     * main-thread turn with this connector's display name as the participant. False when not joined.
     */
    public boolean sendChatMessage(String message) {
        final Participant sender;
        final List<Connector> others = new ArrayList<>();
        synchronized (sRooms) {
            if (!mJoined) {
                return false;
            }
            sender = new Participant(mDisplayName);
            for (Connector connector : sRooms.get(mResourceId)) {
                if (connector != this) {
                    others.add(connector);
                }
            }
        }
        for (final Connector connector : others) {
            final ChatMessage chatMessage = new ChatMessage(message);
            sMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    IRegisterMessageEventListener listener = connector.mMessageListener;
                    if (listener != null) {
                        listener.onChatMessageReceived(sender, chatMessage);
                    }
                }
            });
        }
        return true;
    }

    public boolean registerMessageEventListener(IRegisterMessageEventListener listener) {
        mMessageListener = listener;
        return true;
    }

    public boolean unregisterMessageEventListener() {
        mMessageListener = null;
        return true;
    }

    public boolean registerLogEventListener(IRegisterLogEventListener listener, String filter) {
        mLogListener = listener;
        return true;
    }

    public boolean unregisterLogEventListener() {
        mLogListener = null;
        return true;
    }

    public boolean registerNetworkInterfaceEventListener(IRegisterNetworkInterfaceEventListener listener) {
        mNetworkInterfaceListener = listener;
        return true;
    }

    public boolean unregisterNetworkInterfaceEventListener() {
        mNetworkInterfaceListener = null;
        return true;
    }

    public boolean registerLocalCameraEventListener(IRegisterLocalCameraEventListener listener) {
        mLocalCameraListener = listener;
        return true;
    }

    public boolean unregisterLocalCameraEventListener() {
        mLocalCameraListener = null;
        return true;
    }

    public boolean registerLocalMicrophoneEventListener(IRegisterLocalMicrophoneEventListener listener) {
        mLocalMicrophoneListener = listener;
        return true;
    }

    public boolean unregisterLocalMicrophoneEventListener() {
        mLocalMicrophoneListener = null;
        return true;
    }

    public boolean registerLocalSpeakerEventListener(IRegisterLocalSpeakerEventListener listener) {
        mLocalSpeakerListener = listener;
        return true;
    }

    public boolean unregisterLocalSpeakerEventListener() {
        mLocalSpeakerListener = null;
        return true;
    }

    public boolean setMode(ConnectorMode mode) {
        return true;
    }

    public boolean setCameraPrivacy(boolean privacy) {
        return true;
    }

    public boolean setMicrophonePrivacy(boolean privacy) {
        return true;
    }

    public boolean cycleCamera() {
        return true;
    }

    public boolean showViewAt(Object viewId, int x, int y, int width, int height) {
        return true;
    }

    public boolean setViewBackgroundColor(Object viewId, byte red, byte green, byte blue) {
        return true;
    }

    public boolean enableDebug(long port, String logFilter) {
        return true;
    }

    public void disableDebug() {
    }
}
