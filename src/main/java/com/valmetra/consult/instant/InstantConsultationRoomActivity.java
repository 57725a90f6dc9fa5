/*
 * Runs a one-room video call and reports its start and end to the backend. The room, token,
 * display name and host come either from a serialized consultation extra or from a deep link's
 * query. onCreate builds a VidyoClient Connector that draws into the video frame, asks for the
 * runtime permissions, then reads the launch settings and may auto-connect. Connector callbacks go
 * through changeState, which updates the toolbar and connect toggle, posts the start time on
 * Connected and, on Disconnected, tears down and posts the end time before leaving via
 * gotoNextPage. Audio routing comes from AppRTCAudioManager and a small chooser panel, with the
 * call state kept in mVidyoConnectorState and the static mVidyoConnector.
 */
package com.valmetra.consult.instant;

import android.Manifest;
import android.app.PictureInPictureParams;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.gson.Gson;
import com.valmetra.consult.R;
import com.valmetra.consult.auth.model.LoginResponse;
import com.valmetra.consult.common.Constants;
import com.valmetra.consult.common.Infrastructure;
import com.valmetra.consult.common.enums.UserType;
import com.valmetra.consult.common.enums.VidyoConnectorState;
import com.valmetra.consult.extended.BaseActivity;
import com.valmetra.consult.instant.model.InstantConsultationData;
import com.valmetra.consult.instant.model.InstantConsultationResponse;
import com.valmetra.consult.utilities.ELog;
import com.valmetra.consult.utilities.SharedPrefsUtils;
import com.valmetra.consult.utilities.audio.AppRTCAudioManager;
import com.valmetra.consult.videoConsultation.IVideoFrameListener;
import com.valmetra.consult.videoConsultation.VideoFrameLayout;
import com.vidyo.VidyoClient.Connector.Connector;
import com.vidyo.VidyoClient.Connector.ConnectorPkg;
import com.vidyo.VidyoClient.Device.Device;
import com.vidyo.VidyoClient.Device.LocalCamera;
import com.vidyo.VidyoClient.Device.LocalMicrophone;
import com.vidyo.VidyoClient.Device.LocalSpeaker;
import com.vidyo.VidyoClient.Endpoint.LogRecord;
import com.vidyo.VidyoClient.NetworkInterface;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Implements each connector listener interface so this one instance can be passed to every
 * register call and to connect. IVideoFrameListener brings taps on the video frame, and
 * View.OnClickListener serves every button through the single onClick switch.
 */
public class InstantConsultationRoomActivity extends BaseActivity implements Connector.IConnect, Connector.IRegisterLogEventListener,
        Connector.IRegisterNetworkInterfaceEventListener, Connector.IRegisterLocalCameraEventListener,
        Connector.IRegisterLocalMicrophoneEventListener, Connector.IRegisterLocalSpeakerEventListener,
        IVideoFrameListener, View.OnClickListener {


    /**
     * Host used when the consultation extra is present; a deep link supplies its own host value
     * instead.
     */
    private static final String DEFAULT_VIDYO_HOST = "prod.vidyo.io";
    /**
     * Status labels that changeState writes into the toolbar; a lookup for any state without an
     * entry here returns null.
     */
    private static final Map<VidyoConnectorState, String> mStateDescription = new HashMap<VidyoConnectorState, String>() {{
        put(VidyoConnectorState.ReadyToConnect, "Ready to Connect");
        put(VidyoConnectorState.Connecting, "Connecting...");
        put(VidyoConnectorState.Connected, "Connected");
        put(VidyoConnectorState.Disconnecting, "Disconnecting...");
        put(VidyoConnectorState.Disconnected, "Disconnected");
        put(VidyoConnectorState.DisconnectedUnexpected, "Unexpected disconnection");
        put(VidyoConnectorState.Failure, "Connection failed");
        put(VidyoConnectorState.FailureInvalidResource, "Invalid Resource ID");
    }};

    /**
     * Checked one by one in loadUIContent, and only the entries not yet granted are requested.
     */
    private static final String[] mPermissions = {
            Manifest.permission.CAMERA,
            Manifest.permission.RECORD_AUDIO,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_PHONE_STATE
    };

    private static final String TAG = InstantConsultationRoomActivity.class.getSimpleName();
    /**
     * Request code passed to requestPermissions and matched in onRequestPermissionsResult; an
     * answer carrying any other code only logs.
     */
    private final int PERMISSIONS_REQUEST_ALL = 1988;
    /**
     * Latest state set by changeState or reset by disconnectVideoConference. loadParameters,
     * onVideoFrameClicked and disconnectVideoConference branch on it, and it starts as
     * Disconnected.
     */
    private VidyoConnectorState mVidyoConnectorState = VidyoConnectorState.Disconnected;
    /**
     * Filled by the audio manager callback and null until that first fires; the chooser panel
     * stays hidden while it is null or empty.
     */
    private Set<AppRTCAudioManager.AudioDevice> availableAudioDeviceList;

    /**
     * Static, so it is shared by every instance of this activity. disconnectVideoConference sets
     * it back to null, and most callers check for null before use.
     */
    public static Connector mVidyoConnector = null;
    private ToggleButton mToggleConnectButton;
    private ToggleButton mMicrophonePrivacyButton;
    private ToggleButton mCameraPrivacyButton;
    private ToggleButton mCameraSwitchButton;
    private VideoFrameLayout mVideoFrame;
    private ToggleButton mSpeakerSwitchButton;

    /**
     * True only when ConnectorPkg.initialize succeeded, so onDestroy calls uninitialize only for a
     * package it actually started.
     */
    private boolean mVidyoClientInitialized = false;
    /**
     * Last non-null camera reported by onLocalCameraSelected; cleared on disconnect.
     */
    private LocalCamera mLastSelectedCamera = null;
    private LinearLayout mLlUpper;
    private LinearLayout mLlLower;
    private LinearLayout mToolbarLayout;

    private boolean mHideConfig = false;
    private boolean mAutoJoin = false;
    private boolean mAllowReconnect = true;
    private boolean mCameraPrivacy = false;
    private boolean mMicrophonePrivacy = false;
    private boolean mEnableDebug = false;
    private String mReturnURL = null;
    private String mExperimentalOptions = null;
    /**
     * While true, loadParameters re-reads the launch settings. onNewIntent and
     * disconnectVideoConference set it, and each loadParameters call clears it.
     */
    private boolean mRefreshSettings = true;

    private boolean mDevicesSelected = true;

    /**
     * True only for a deep link whose host is "join"; in that case portal, room key and pin are
     * read, with an empty string for any missing one.
     */
    private boolean mVidyoCloudJoin = false;
    private String mPortal;
    private String mRoomKey;
    private String mRoomPin;
    private TextView mTvToolbarTitle;

    private TextView mToolbarStatus;
    private LinearLayout mToolbarStatusLayout;

    private LinearLayout mLlAudioFilter;
    private TextView mTvSpeakerPhone;
    private TextView mTvWiredHeadset;
    private TextView mTvEarpiece;
    private TextView mTvBluetooth;
    /**
     * Device last reported by the audio manager; it picks the speaker button's icon.
     */
    private AppRTCAudioManager.AudioDevice selectedAudioDevice;
    /**
     * Built only on Android O (API 26) and later; it stays null on older releases.
     */
    private PictureInPictureParams.Builder pictureInPictureParamsBuilder;
    /**
     * finish follows the default back handling, and the call itself is torn down in onDestroy.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    private ImageView mImgCloseFilter;

    /**
     * Created and started in setupAudioDevices, stopped in disconnectVideoConference.
     */
    private AppRTCAudioManager audioManager;
    /**
     * Room, display name, token and host start empty and are set by parseIntent; on the deep link
     * path a missing query parameter leaves null.
     */
    private String conferenceRoom = "";
    private String displayName = "";
    private String vidyoToken = "";
    private String videoHost = "";
    /**
     * Role name compared without regard to case against PROVIDER and CLIENT_SUPER_ADMIN to decide
     * whether start and end times are posted and where gotoNextPage goes; the consultation extra
     * replaces it.
     */
    private String joinAs = UserType.MEMBER.getName(InstantConsultationRoomActivity.this);
    /**
     * Consultation payload that carries the start and end times; a successful start-time response
     * replaces it with the server's copy.
     */
    private InstantConsultationResponse instantConsultationResponse;
    private ImageView mImgBack;

    /**
     * The order matters. parseIntent fills the room before any connect, and initView binds
     * mVideoFrame before loadUIContent builds the connector on it. loadUIContent must also run
     * before loadParameters, because applySettings does nothing without a connector.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        parseIntent();
        setContentView(R.layout.activity_instant_video_conference);
        initView();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            pictureInPictureParamsBuilder = new PictureInPictureParams.Builder();
        }
        loadUIContent();
        loadParameters();
        setupAudioDevices();
        // performClick flips the unchecked toggle to checked and runs onClick, so toggleConnect
        // sees isChecked true and connects. For example, room "abc" with the button unchecked
        // leads to a connect call.
        if (conferenceRoom != null && !conferenceRoom.equals("") && !mToggleConnectButton.isChecked())
            mToggleConnectButton.performClick();
    }

    /**
     * Two sources. With the "InstantConsultationDetails" extra, the room and token come from its
     * payload and the host is the default. Otherwise the deep link query gives room, token, name
     * and host. Any exception is logged and leaves the fields as they were.
     */
    private void parseIntent() {
        try {
            if (getIntent().hasExtra("InstantConsultationDetails")) {
                instantConsultationResponse = (InstantConsultationResponse) getIntent().getSerializableExtra("InstantConsultationDetails");
                conferenceRoom = instantConsultationResponse.getPayload().getConsultationMappingToken();
                vidyoToken = instantConsultationResponse.getPayload().getVidyoToken();
                displayName = getIntent().getStringExtra("displayName");
                joinAs = getIntent().getStringExtra("instantUserType");
                videoHost = DEFAULT_VIDYO_HOST;
            } else {
                Uri data = getIntent().getData();
                if (data != null) {
                    // Logs each query parameter by name, writing "***" in place of the token's
                    // value.
                    List<String> params = new ArrayList<String>(data.getQueryParameterNames());
                    for (int i = 0; i < params.size(); i++) {
                        ELog.i("MyApp", "host = " + params.get(i) + " ===> "
                                + ("token".equals(params.get(i)) ? "***" : data.getQueryParameter(params.get(i))));
                    }
                    // clearQuery drops the whole query, so the logged link has no token in it.
                    ELog.i("MyApp", "Deep link clicked " + data.buildUpon().clearQuery().build());
                    ELog.i("MyApp", "Deep link clicked getPath " + data.getPath());
                    ELog.i("MyApp", "Deep link clicked getScheme " + data.getScheme());
                    ELog.i("MyApp", "Deep link clicked getHost " + data.getHost());

                    ELog.i("MyApp", "host = " + data.getQueryParameter("host"));
                    ELog.i("MyApp", "token = " + (data.getQueryParameter("token") != null ? "***" : null));
                    ELog.i("MyApp", "room = " + data.getQueryParameter("room"));
                    ELog.i("MyApp", "name = " + data.getQueryParameter("name"));
                    conferenceRoom = data.getQueryParameter("room");
                    vidyoToken = data.getQueryParameter("token");
                    displayName = data.getQueryParameter("name");
                    videoHost = data.getQueryParameter("host");
                }
            }
        } catch (Exception e) {
            ELog.e(TAG, "parseIntent: ", e);
        }
    }

    /**
     * Binds the views and makes this activity the click listener for every control; Register(this)
     * routes frame taps to onVideoFrameClicked.
     */
    private void initView() {
        mVideoFrame = findViewById(R.id.videoFrame);
        mImgBack = findViewById(R.id.imgBack);
        mImgBack.setOnClickListener(this);

        mTvToolbarTitle = findViewById(R.id.tvToolbarTitle);
        mToolbarLayout = findViewById(R.id.toolbarLayout);
        mLlUpper = findViewById(R.id.llUpper);
        mLlLower = findViewById(R.id.llLower);
        mToolbarLayout = findViewById(R.id.toolbarLayout);

        mVideoFrame = findViewById(R.id.videoFrame);
        mVideoFrame.Register(this);

        mToolbarStatus = findViewById(R.id.toolbarStatusText);
        mToolbarStatusLayout = findViewById(R.id.toolbarStatusLayout);
        mImgCloseFilter = findViewById(R.id.imgCloseFilter);
        mImgCloseFilter.setOnClickListener(this);
        mLlAudioFilter = findViewById(R.id.llAudioFilter);
        mTvSpeakerPhone = findViewById(R.id.tvSpeakerPhone);
        mTvSpeakerPhone.setOnClickListener(this);
        mTvWiredHeadset = findViewById(R.id.tvWiredHeadset);
        mTvWiredHeadset.setOnClickListener(this);
        mTvEarpiece = findViewById(R.id.tvEarpiece);
        mTvEarpiece.setOnClickListener(this);
        mTvBluetooth = findViewById(R.id.tvBluetooth);
        mTvBluetooth.setOnClickListener(this);

        mToggleConnectButton = findViewById(R.id.connect);
        mToggleConnectButton.setOnClickListener(this);

        mMicrophonePrivacyButton = findViewById(R.id.microphone_privacy);
        mMicrophonePrivacyButton.setOnClickListener(this);

        mCameraPrivacyButton = findViewById(R.id.camera_privacy);
        mCameraPrivacyButton.setOnClickListener(this);

        mCameraSwitchButton = findViewById(R.id.camera_switch);
        mCameraSwitchButton.setOnClickListener(this);
        mSpeakerSwitchButton = findViewById(R.id.speaker_switch);
        mSpeakerSwitchButton.setOnClickListener(this);

    }

    /**
     * Stores the new intent so the next getIntent, as read by loadParameters, returns it, and
     * flags the settings for reloading.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        mRefreshSettings = true;
        setIntent(intent);
    }

    /**
     * Puts the connector back into foreground mode when the activity returns from being stopped;
     * this pairs with onStop.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        try {
            if (mVidyoConnector != null) {
                mVidyoConnector.setMode(Connector.ConnectorMode.VIDYO_CONNECTORMODE_Foreground);
            }
        } catch (Exception e) {
            ELog.e(TAG, "Exception in onRestart", e);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Moves the connector to background mode while the activity is not visible.
     */
    @Override
    protected void onStop() {
        super.onStop();

        try {
            if (mVidyoConnector != null) {
                mVidyoConnector.setMode(Connector.ConnectorMode.VIDYO_CONNECTORMODE_Background);
            }
        } catch (Exception e) {
            ELog.e(TAG, "Exception in onStop", e);
        }

    }

    /**
     * Disconnects first, which unregisters, disables and drops the connector, and only then
     * uninitializes the package. The flag reset means a later call will not uninitialize it a
     * second time.
     */
    @Override
    protected void onDestroy() {
        disconnectVideoConference();
        if (mVidyoClientInitialized) {
            ConnectorPkg.uninitialize();
            mVidyoClientInitialized = false;
        }
        super.onDestroy();
    }

    /**
     * One dispatcher for every bound control, chosen by view id.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imgBack:
                onBackPressed();
                break;
            case R.id.imgCloseFilter:
                mLlAudioFilter.setVisibility(View.GONE);
                break;
            case R.id.connect:
                toggleConnect();
                break;
            case R.id.tvSpeakerPhone:
                setAudioDevice(AppRTCAudioManager.AudioDevice.SPEAKER_PHONE);
                break;
            case R.id.tvWiredHeadset:
                setAudioDevice(AppRTCAudioManager.AudioDevice.WIRED_HEADSET);
                break;
            case R.id.tvEarpiece:
                setAudioDevice(AppRTCAudioManager.AudioDevice.EARPIECE);
                break;
            case R.id.tvBluetooth:
                setAudioDevice(AppRTCAudioManager.AudioDevice.BLUETOOTH);
                break;
            // Moves to the next camera; the result arrives through onLocalCameraSelected.
            case R.id.camera_switch:
                try {
                    if (mVidyoConnector != null) {
                        mVidyoConnector.cycleCamera();
                    }
                } catch (Exception e) {
                    ELog.e(TAG, "Exception in mCameraSwitchButton click", e);
                }
                break;
            // A ToggleButton has already flipped when onClick runs, so isChecked is the new state;
            // a tap that turns it on sends privacy true to the connector.
            case R.id.camera_privacy:
                try {
                    mCameraPrivacy = mCameraPrivacyButton.isChecked();
                    mVidyoConnector.setCameraPrivacy(mCameraPrivacy);
                } catch (Exception e) {
                    ELog.e(TAG, "Exception in mCameraPrivacyButton click", e);
                }
                break;
            case R.id.microphone_privacy:
                try {
                    mMicrophonePrivacy = mMicrophonePrivacyButton.isChecked();
                    mVidyoConnector.setMicrophonePrivacy(mMicrophonePrivacy);
                } catch (Exception e) {
                    ELog.e(TAG, "Exception in mMicrophonePrivacyButton click", e);
                }
                break;
            // Opens the audio route chooser, or keeps it hidden when no devices are known yet.
            case R.id.speaker_switch:
                viewAvailableAudioDevices();
                break;

        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    /**
     * Only the request code is checked, not the grant results; any answer to this request starts
     * the view-size listener.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == PERMISSIONS_REQUEST_ALL) {
            startVideoViewSizeListener();
        } else {
            ELog.i(TAG, "ERROR! Unexpected permission requested. Video will not be rendered.");
        }
    }

    /**
     * Backend callback for the consultation updates. A SUCCESS start-time response becomes the
     * local payload, so a later end-time update sends the server's copy. Any end-time response
     * leads to navigation.
     */
    @Override
    public void showResult(Object result, int requestCode) {
        ELog.d(TAG, "showResult: ");
        Infrastructure.dismissProgressDialog();
        if (requestCode == Constants.ApiRequestCode.UPDATE_INSTANT_CONSULTATION_START_TIME) {
            InstantConsultationResponse submitResponse = (InstantConsultationResponse) result;
            if (submitResponse != null && submitResponse.getStatus() != null
                    && submitResponse.getStatus().equalsIgnoreCase("SUCCESS")) {
                instantConsultationResponse = submitResponse;
            }
        } else if (requestCode == Constants.ApiRequestCode.UPDATE_INSTANT_CONSULTATION_END_TIME) {
            InstantConsultationResponse submitResponse = (InstantConsultationResponse) result;
            gotoNextPage();
        }
    }



    /**
     * Error callback. A start-time error only dismisses the progress dialog, while an end-time
     * error still navigates, so leaving the screen does not wait on the server accepting the end
     * time.
     */
    @Override
    public void onDisplayMessage(String error, int requestCode, int statusCode) {
        ELog.d(TAG, "onDisplayMessage: ");
        Infrastructure.dismissProgressDialog();
        if (requestCode == Constants.ApiRequestCode.UPDATE_INSTANT_CONSULTATION_START_TIME) {
        } else if (requestCode == Constants.ApiRequestCode.UPDATE_INSTANT_CONSULTATION_END_TIME) {
            gotoNextPage();
        }
    }

    @Override
    public void showArrayResult(List arrayList, int requestCode) {
        // Only logs; no array request is handled here.
        ELog.d(TAG, "showArrayResult: ");
    }

    /**
     * The UI context is set before initialize, and the connector is built only if initialization
     * succeeded. On API 23 and later it requests just the missing permissions; if CAMERA is
     * granted but RECORD_AUDIO is not, only RECORD_AUDIO is requested. The size listener then
     * starts from onRequestPermissionsResult. When nothing is missing, or on API 22 and below, it
     * starts at once.
     */
    private void loadUIContent() {
        try {
            ConnectorPkg.setApplicationUIContext(this);
            mVidyoClientInitialized = ConnectorPkg.initialize();
            if (mVidyoClientInitialized) {
                try {
                    ELog.d(TAG, "Constructing Connector");
                    // Construction draws into mVideoFrame and uses the same log filter string that
                    // registerForVidyoEvents passes.
                    mVidyoConnector = new Connector(mVideoFrame, Connector.ConnectorViewStyle.VIDYO_CONNECTORVIEWSTYLE_Default, 15, "info@VidyoClient info@VidyoConnector warning", "", 0);
                    registerForVidyoEvents();
                    if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
                        List<String> permissionsNeeded = new ArrayList<String>();
                        for (String permission : mPermissions) {
                            if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                                permissionsNeeded.add(permission);
                            }
                        }
                        if (permissionsNeeded.size() > 0) {
                            ActivityCompat.requestPermissions(this, permissionsNeeded.toArray(new String[0]), PERMISSIONS_REQUEST_ALL);
                        } else {
                            startVideoViewSizeListener();
                        }
                    } else {
                        startVideoViewSizeListener();
                    }
                } catch (Exception e) {
                    ELog.e(TAG, "Connector Construction failed. Exception in loadUIContent", e);
                }
            }
        } catch (Exception e) {
            ELog.e(TAG, "Exception in loadUIContent", e);
        }
    }

    /**
     * Each register call returns a boolean, and a failure is only logged while the remaining
     * registrations are still tried. disconnectVideoConference unregisters the same five
     * listeners.
     */
    public void registerForVidyoEvents() {
        try {
            if (mVidyoConnector != null) {
                if (!mVidyoConnector.registerLocalCameraEventListener(this)) {
                    ELog.d(TAG, "registerLocalCameraEventListener failed");
                }
                if (!mVidyoConnector.registerLocalMicrophoneEventListener(this)) {
                    ELog.d(TAG, "registerLocalMicrophoneEventListener failed");
                }
                if (!mVidyoConnector.registerLocalSpeakerEventListener(this)) {
                    ELog.d(TAG, "registerLocalSpeakerEventListener failed");
                }
                if (!mVidyoConnector.registerNetworkInterfaceEventListener(this)) {
                    ELog.d(TAG, "registerNetworkInterfaceEventListener failed");
                }
                if (!mVidyoConnector.registerLogEventListener(this, "info@VidyoClient info@VidyoConnector warning")) {
                    ELog.d(TAG, "registerLogEventListener failed");
                }
            }
        } catch (Exception e) {
            ELog.e(TAG, "Exception in registerForVidyoEvents", e);
        }
    }

    /**
     * Clears the title, then reloads settings only when the refresh flag is set and no call is
     * Connected or Connecting, so a live call keeps its settings.
     */
    private void loadParameters() {
        try {
            mTvToolbarTitle.setText("");
            if (mRefreshSettings == true && mVidyoConnectorState != VidyoConnectorState.Connected && mVidyoConnectorState != VidyoConnectorState.Connecting) {
                // Load parameters from Intent
                Intent intent = getIntent();
                Uri intentUri = intent.getData();

                if (intentUri != null) {
                    intentUri.getQueryParameter("host");
                    intentUri.getQueryParameter("token");
                    intentUri.getQueryParameter("displayName");
                    intentUri.getQueryParameter("resourceId");
                    // Stays null when the link has no returnURL.
                    mReturnURL = intentUri.getQueryParameter("returnURL") != null ? intentUri.getQueryParameter("returnURL") : null;
                    // The given default applies when the parameter is absent; Uri treats "false"
                    // or "0" (any case) as false and other values as true, so autoJoin=1 means
                    // true and autoJoin=0 means false.
                    mHideConfig = intentUri.getBooleanQueryParameter("hideConfig", false);
                    mAutoJoin = intentUri.getBooleanQueryParameter("autoJoin", false);
                    mAllowReconnect = intentUri.getBooleanQueryParameter("allowReconnect", true);
                    mCameraPrivacy = intentUri.getBooleanQueryParameter("cameraPrivacy", false);
                    mMicrophonePrivacy = intentUri.getBooleanQueryParameter("microphonePrivacy", false);
                    // The screen is open to links and other apps: they turn on no debug port and
                    // set no SDK options.
                    mEnableDebug = false;
                    mExperimentalOptions = null;

                    // A "join" host marks a cloud join link, which always hides the config and
                    // stores portal, roomKey and roomPin with an empty string for any that are
                    // missing.
                    mVidyoCloudJoin = intentUri.getHost() != null && intentUri.getHost().equalsIgnoreCase("join");
                    if (mVidyoCloudJoin) {
                        mHideConfig = true;

                        mPortal = intentUri.getQueryParameter("portal");
                        mPortal = mPortal != null ? mPortal : "";
                        mRoomKey = intentUri.getQueryParameter("roomKey");
                        mRoomKey = mRoomKey != null ? mRoomKey : "";
                        mRoomPin = intentUri.getQueryParameter("roomPin");
                        mRoomPin = mRoomPin != null ? mRoomPin : "";
                    }
                } else {
                    // Intent extras path, with the same defaults as the link path; allowReconnect
                    // is the only default that is true.
                    mReturnURL = intent.hasExtra("returnURL") ? intent.getStringExtra("returnURL") : null;
                    mHideConfig = intent.getBooleanExtra("hideConfig", false);
                    mAutoJoin = intent.getBooleanExtra("autoJoin", false);
                    mAllowReconnect = intent.getBooleanExtra("allowReconnect", true);
                    mCameraPrivacy = intent.getBooleanExtra("cameraPrivacy", false);
                    mMicrophonePrivacy = intent.getBooleanExtra("microphonePrivacy", false);
                    mEnableDebug = false;
                    mExperimentalOptions = null;
                    mVidyoCloudJoin = false;
                }

                // Applies the loaded values to the connector and the privacy toggles, and may
                // auto-join.
                applySettings();
            }

            // Cleared whether or not a reload happened, so the next reload waits for onNewIntent
            // or a disconnect to set it again.
            mRefreshSettings = false;
        } catch (Exception e) {
            ELog.e(TAG, "Exception in loadParameters", e);
        }
    }

    /**
     * The global layout listener runs on each layout pass and places the connector's view at the
     * frame's full width and height, so a resized frame resizes the video. It is never removed, so
     * each pass checks for a null connector, since disconnect drops it.
     */
    private void startVideoViewSizeListener() {
        ViewTreeObserver vto = mVideoFrame.getViewTreeObserver();

        if (vto.isAlive()) {
            vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    if (mVidyoConnector != null) {
                        mVidyoConnector.showViewAt(mVideoFrame, 0, 0, mVideoFrame.getWidth(), mVideoFrame.getHeight());
                    }

                }
            });
        } else {
            ELog.i(TAG, "ERROR in startVideoViewSizeListener! Video will not be rendered.");
        }
    }

    /**
     * Does nothing until a connector exists, which is why onCreate runs loadUIContent before
     * loadParameters.
     */
    private void applySettings() {
        if (mVidyoConnector != null) {
            if (mEnableDebug == true) {
                mVidyoConnector.enableDebug(7776, "warning info@VidyoClient info@VidyoConnector");
            } else {
                mVidyoConnector.disableDebug();
            }

            // Modify the status of camera and microphone privacy controls based on configuration
            mCameraPrivacyButton.setChecked(false);
            if (mCameraPrivacy == true) {
                mCameraPrivacyButton.performClick();
            }
            mMicrophonePrivacyButton.setChecked(false);
            if (mMicrophonePrivacy == true) {
                mMicrophonePrivacyButton.performClick();
            }

            // Set experimental options if configured
            if (mExperimentalOptions != null) {
                ConnectorPkg.setExperimentalOptions(mExperimentalOptions);
            }

            // Automatically connect if configured to do so
            if (mAutoJoin == true) {
                mToggleConnectButton.performClick();
            }
        }
    }

    /**
     * The field is set right away on the calling thread, while the view updates are posted to the
     * UI thread through runOnUiThread, so connector callbacks can call this. The Runnable reads
     * the state it was given, but some branches read the field, which may have changed by the time
     * it runs.
     */
    private void changeState(final VidyoConnectorState state) {
        mVidyoConnectorState = state;
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mToolbarStatus.setText(mStateDescription.get(state));
                switch (state) {
                    case ReadyToConnect:
                        mToggleConnectButton.setChecked(false);
                        break;
                    case Connecting:
                        mToggleConnectButton.setChecked(true);
                        break;
                    // Keeps the screen awake through the frame and posts the start time, which
                    // updateConsultationStartTime sends only once.
                    case Connected:
                        mToggleConnectButton.setChecked(true);
                        if (mVideoFrame != null)
                            mVideoFrame.setKeepScreenOn(true);
                        updateConsultationStartTime();
                        break;
                    case Disconnecting:
                        mToggleConnectButton.setChecked(true);
                        break;
                    case Disconnected:
                        // onDestroy disconnects too; that late answer ends nothing on the closed screen.
                        if (!isDestroyed())
                            callEndConsultation();
                        break;
                    case DisconnectedUnexpected:
                        mToggleConnectButton.setChecked(false);
                        break;
                    case Failure:
                        mToggleConnectButton.setChecked(false);
                        break;
                    // Shows the toolbar and, when returnURL names an installed package with a
                    // launch intent, starts it with a callstate extra: 1 when the field reads
                    // Disconnected, else 0.
                    case FailureInvalidResource:
                        mToggleConnectButton.setChecked(false);
                        mToolbarLayout.setVisibility(View.VISIBLE);

                        if (mReturnURL != null) {
                            Intent intent = getPackageManager().getLaunchIntentForPackage(mReturnURL);
                            if (intent != null) {
                                intent.putExtra("callstate", (mVidyoConnectorState == VidyoConnectorState.Disconnected) ? 1 : 0);
                                startActivity(intent);
                            }
                        }

                        if (!mAllowReconnect && mVidyoConnectorState == VidyoConnectorState.Disconnected) {
                            mToggleConnectButton.setEnabled(false);
                            mToolbarStatus.setText("Call ended");
                        }

                        // Clears the window-level keep-screen-on flag.
                        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                        break;
                    default:
                        break;
                }
            }
        });
    }

    /**
     * Tears down the connector and audio before posting the end time; updateConsultationEndTime
     * always ends in navigation, either directly or through the API callback.
     */
    private void callEndConsultation() {
        try {
            disconnectVideoConference();

            updateConsultationEndTime();
        } catch (Exception e) {
            ELog.e(TAG, "Exception in callEndConsultation", e);
        }
    }

    /**
     * Called after the toggle has already flipped. Checked means connect and unchecked means ask
     * before ending. A room that is null, empty, or contains a space or "@" is rejected: "room 1"
     * fails while "abc123" proceeds. Connecting is set before connect so the toggle stays checked.
     * A false return from connect means Failure at once, and later results come back through
     * onSuccess, onFailure and onDisconnected.
     */
    public void toggleConnect() {
        try {
            if (mToggleConnectButton.isChecked() == true) {
                if ((conferenceRoom == null || conferenceRoom.equals("")) ||
                        conferenceRoom.contains(" ") || conferenceRoom.contains("@")) {
                    changeState(VidyoConnectorState.FailureInvalidResource); //To Show Room Name Empty or Invalid
                } else {
                    changeState(VidyoConnectorState.Connecting);
                    if (!mVidyoConnector.connect(videoHost, vidyoToken, displayName, conferenceRoom, this)) {
                        changeState(VidyoConnectorState.Failure);
                    }
                }
            } else {
                alertTerminateConsultationConformation();
            }
        } catch (Exception e) {
            ELog.e(TAG, "Exception in toggleConnect", e);
        }
    }

    /**
     * Shared teardown for onDestroy and callEndConsultation. A second call finds the connector
     * null and skips the connector steps but still resets the device fields and stops the audio
     * manager. Setting the refresh flag lets the next loadParameters call reload.
     */
    private void disconnectVideoConference() {
        try {
            if (mVidyoConnector != null) {
                mVidyoConnector.disconnect();
                if (mVidyoConnectorState == VidyoConnectorState.Connected || mVidyoConnectorState == VidyoConnectorState.Connecting) {
                    mVidyoConnector.disconnect();
                    mVidyoConnectorState = VidyoConnectorState.ReadyToConnect;
                }
                // Undoes the five registrations made in registerForVidyoEvents before disabling
                // and dropping the connector.
                mVidyoConnector.unregisterLocalCameraEventListener();
                mVidyoConnector.unregisterLocalMicrophoneEventListener();
                mVidyoConnector.unregisterLocalSpeakerEventListener();
                mVidyoConnector.unregisterNetworkInterfaceEventListener();
                mVidyoConnector.unregisterLogEventListener();
                mVidyoConnector.disable();

                mVidyoConnector = null;
            }
            mLastSelectedCamera = null;
            mDevicesSelected = false;

            mRefreshSettings = true;

            // Stop the audio manager...
            if (audioManager != null)
                audioManager.stop();

        } catch (Exception e) {
            ELog.e(TAG, "Exception in disconnectVideoConference", e);
        }

    }

    /**
     * Goes back only when the user joined as provider or super admin and the stored login's user
     * type is also one of those; every other case opens InstantLearnMoreActivity. For example,
     * joinAs provider with a stored type of member opens learn-more. If an exception is caught, it
     * is only logged and finish is not called.
     */
    private void gotoNextPage() {
        try {
            if (joinAs.equalsIgnoreCase(UserType.PROVIDER.getName(InstantConsultationRoomActivity.this)) ||
                    joinAs.equalsIgnoreCase(UserType.CLIENT_SUPER_ADMIN.getName(InstantConsultationRoomActivity.this))) {

                String userDetails = SharedPrefsUtils.getStringPreference(mContext, "userDetails");
                if (userDetails != null && !userDetails.equals("")) {
                    Gson gson = new Gson();
                    // The stored user details are parsed as JSON into a LoginResponse with Gson.
                    LoginResponse loginResponse = gson.fromJson(userDetails, LoginResponse.class);

                    if (loginResponse.getPayload().getUserType() != null &&
                            (UserType.PROVIDER.getName(InstantConsultationRoomActivity.this).equals(loginResponse.getPayload().getUserType()) ||
                                    UserType.CLIENT_SUPER_ADMIN.getName(InstantConsultationRoomActivity.this).equals(loginResponse.getPayload().getUserType()))) {
                        finish();
                        return;
                    }
                }
            }
            startActivity(new Intent(InstantConsultationRoomActivity.this, InstantLearnMoreActivity.class));
            finish();
        } catch (Exception e) {
            ELog.e(TAG, "Exception in UPDATE_INSTANT_CONSULTATION_END_TIME API response");
        }
    }

    // Update consultation start time to backend
    private void updateConsultationStartTime() {
        if (joinAs.equalsIgnoreCase(UserType.PROVIDER.getName(InstantConsultationRoomActivity.this))||
                joinAs.equalsIgnoreCase(UserType.CLIENT_SUPER_ADMIN.getName(InstantConsultationRoomActivity.this))) {

            if (instantConsultationResponse != null && instantConsultationResponse.getPayload() != null) {
                InstantConsultationData instantConsultationData =
                        instantConsultationResponse.getPayload();
                if (instantConsultationData.getConsultStartDateTime() == null) {
                    instantConsultationData.setConsultStartDateTime(System.currentTimeMillis() + "");
                    if (Infrastructure.isInternetPresent()) {
                        Infrastructure.showProgressDialog(InstantConsultationRoomActivity.this);
                        apiPresenter.updateConsultationDetails(disposable, Constants.ApiRequestCode.UPDATE_INSTANT_CONSULTATION_START_TIME,
                                SharedPrefsUtils.getClientId(InstantConsultationRoomActivity.this), instantConsultationData);
                    }
                }
            }
        }
    }

    // Update consultation end time to backend
    private void updateConsultationEndTime() {
        try {
            if ((joinAs.equalsIgnoreCase(UserType.PROVIDER.getName(InstantConsultationRoomActivity.this))||
                    joinAs.equalsIgnoreCase(UserType.CLIENT_SUPER_ADMIN.getName(InstantConsultationRoomActivity.this)))
                    && instantConsultationResponse != null && instantConsultationResponse.getPayload() != null) {

                InstantConsultationData instantConsultationData =
                        instantConsultationResponse.getPayload();
                if (instantConsultationData.getConsultEndDateTime() == null) {
                    instantConsultationData.setConsultEndDateTime(System.currentTimeMillis() + "");
                    if (Infrastructure.isInternetPresent()) {
                        Infrastructure.showProgressDialog(InstantConsultationRoomActivity.this);
                        apiPresenter.updateConsultationDetails(disposable, Constants.ApiRequestCode.UPDATE_INSTANT_CONSULTATION_END_TIME,
                                SharedPrefsUtils.getClientId(InstantConsultationRoomActivity.this), instantConsultationData);
                        return;
                    }
                }
            }
        } catch (Exception e) {
            ELog.e(TAG, "Exception in createInstantConsultation", e);
        }

        gotoNextPage();
    }

    /**
     * Taps show or hide the toolbar only while Connected. INVISIBLE keeps the toolbar's layout
     * space, so the video area does not move.
     */
    @Override
    public void onVideoFrameClicked() {
        if (mVidyoConnectorState == VidyoConnectorState.Connected) {
            if (mToolbarLayout.getVisibility() == View.VISIBLE) {
                mToolbarLayout.setVisibility(View.INVISIBLE);
            } else {
                mToolbarLayout.setVisibility(View.VISIBLE);
            }

        }
    }

    /**
     * Connect succeeded, which moves to Connected and posts the start time.
     */
    @Override
    public void onSuccess() {
        ELog.i(TAG, "onSuccess: successfully connected.");

        changeState(VidyoConnectorState.Connected);
    }

    /**
     * An async connect failure unchecks the toggle through the Failure state.
     */
    @Override
    public void onFailure(Connector.ConnectorFailReason reason) {
        ELog.i(TAG, "onFailure: connection attempt failed, reason = " + reason.toString());

        changeState(VidyoConnectorState.Failure);
    }

    /**
     * Only the plain disconnected reason counts as a normal end and reaches callEndConsultation
     * through Disconnected. Any other reason becomes DisconnectedUnexpected, which only unchecks
     * the toggle and does not end the consultation.
     */
    @Override
    public void onDisconnected(Connector.ConnectorDisconnectReason reason) {
        if (reason == Connector.ConnectorDisconnectReason.VIDYO_CONNECTORDISCONNECTREASON_Disconnected) {
            ELog.i(TAG, "onDisconnected: successfully disconnected, reason = " + reason.toString());

            changeState(VidyoConnectorState.Disconnected);
        } else {
            ELog.i(TAG, "onDisconnected: unexpected disconnection, reason = " + reason.toString());

            changeState(VidyoConnectorState.DisconnectedUnexpected);
        }
    }

    @Override
    public void onLog(LogRecord logRecord) {
    }

    @Override
    public void onLocalCameraAdded(LocalCamera localCamera) {
        ELog.i(TAG, "onLocalCameraAdded: " + localCamera.getName());
    }

    @Override
    public void onLocalCameraRemoved(LocalCamera localCamera) {
        ELog.i(TAG, "onLocalCameraRemoved: " + localCamera.getName());
    }

    /**
     * A null selection is logged as "none" and keeps the previous camera.
     */
    @Override
    public void onLocalCameraSelected(LocalCamera localCamera) {
        ELog.i(TAG, "onLocalCameraSelected: " + ((localCamera == null) ? "none" : localCamera.getName()));

        if (localCamera != null) {
            mLastSelectedCamera = localCamera;
        }
    }

    @Override
    public void onLocalCameraStateUpdated(LocalCamera localCamera, Device.DeviceState state) {
        ELog.i(TAG, "onLocalCameraStateUpdated: name=" + localCamera.getName() + " state=" + state);
    }

    @Override
    public void onNetworkInterfaceAdded(NetworkInterface netIface) {
        // Network interface callbacks only log name, address, type and family.
        ELog.i(TAG, "onNetworkInterfaceAdded: name=" + netIface.getName() + " address=" + netIface.getAddress() + " type=" + netIface.getType() + " family=" + netIface.getFamily());
    }

    @Override
    public void onNetworkInterfaceRemoved(NetworkInterface netIface) {
        ELog.i(TAG, "onNetworkInterfaceRemoved: name=" + netIface.getName() + " address=" + netIface.getAddress() + " type=" + netIface.getType() + " family=" + netIface.getFamily());
    }

    @Override
    public void onNetworkInterfaceSelected(NetworkInterface netIface, NetworkInterface.NetworkInterfaceTransportType transportType) {
        ELog.i(TAG, "onNetworkInterfaceSelected: name=" + netIface.getName() + " address=" + netIface.getAddress() + " type=" + netIface.getType() + " family=" + netIface.getFamily());
    }

    @Override
    public void onNetworkInterfaceStateUpdated(NetworkInterface netIface, NetworkInterface.NetworkInterfaceState state) {
        ELog.i(TAG, "onNetworkInterfaceStateUpdated: name=" + netIface.getName() + " address=" + netIface.getAddress() + " type=" + netIface.getType() + " family=" + netIface.getFamily() + " state=" + state);
    }

    /**
     * The microphone and speaker callbacks all log the device name, or "None" for a null device,
     * and change no state.
     */
    @Override
    public void onLocalMicrophoneAdded(LocalMicrophone localMicrophone) {
        if (localMicrophone != null) {
            ELog.i(TAG, "onLocalMicrophoneAdded: " + localMicrophone.getName());
        } else {
            ELog.i(TAG, "onLocalMicrophoneAdded: None");
        }
    }

    @Override
    public void onLocalMicrophoneRemoved(LocalMicrophone localMicrophone) {
        if (localMicrophone != null) {
            ELog.i(TAG, "onLocalMicrophoneRemoved: " + localMicrophone.getName());
        } else {
            ELog.i(TAG, "onLocalMicrophoneRemoved: None");
        }
    }

    @Override
    public void onLocalMicrophoneSelected(LocalMicrophone localMicrophone) {
        if (localMicrophone != null) {
            ELog.i(TAG, "onLocalMicrophoneSelected: " + localMicrophone.getName());
        } else {
            ELog.i(TAG, "onLocalMicrophoneSelected: None");
        }
    }

    @Override
    public void onLocalMicrophoneStateUpdated(LocalMicrophone localMicrophone, Device.DeviceState state) {
        if (localMicrophone != null) {
            ELog.i(TAG, "onLocalMicrophoneStateUpdated: " + localMicrophone.getName());
        } else {
            ELog.i(TAG, "onLocalMicrophoneStateUpdated: None");
        }
    }

    @Override
    public void onLocalSpeakerAdded(LocalSpeaker localSpeaker) {
        if (localSpeaker != null) {
            ELog.i(TAG, "onLocalSpeakerAdded: " + localSpeaker.getName());
        } else {
            ELog.i(TAG, "onLocalSpeakerAdded: None");
        }
    }

    @Override
    public void onLocalSpeakerRemoved(LocalSpeaker localSpeaker) {
        if (localSpeaker != null) {
            ELog.i(TAG, "onLocalSpeakerRemoved: " + localSpeaker.getName());
        } else {
            ELog.i(TAG, "onLocalSpeakerRemoved: None");
        }
    }

    @Override
    public void onLocalSpeakerSelected(LocalSpeaker localSpeaker) {
        if (localSpeaker != null) {
            ELog.i(TAG, "onLocalSpeakerSelected: " + localSpeaker.getName());
        } else {
            ELog.i(TAG, "onLocalSpeakerSelected: None");
        }
    }

    @Override
    public void onLocalSpeakerStateUpdated(LocalSpeaker localSpeaker, Device.DeviceState state) {
        if (localSpeaker != null) {
            ELog.i(TAG, "onLocalSpeakerStateUpdated: " + localSpeaker.getName());
        } else {
            ELog.i(TAG, "onLocalSpeakerStateUpdated: None");
        }
    }

    /**
     * Uses the application context for the audio manager. Each device change stores the chosen
     * device and the set of available ones, then refreshes the icon and the chooser rows.
     */
    private void setupAudioDevices() {
        audioManager = AppRTCAudioManager.create(getApplicationContext());
        ELog.d(TAG, "Starting the audio manager...");
        audioManager.start(new AppRTCAudioManager.AudioManagerEvents() {
            @Override
            public void onAudioDeviceChanged(
                    AppRTCAudioManager.AudioDevice audioDevice, Set<AppRTCAudioManager.AudioDevice> availableAudioDevices) {
                try {
                    ELog.d(TAG, "onAudioDeviceChanged: " + audioDevice);
                    selectedAudioDevice = audioDevice;
                    availableAudioDeviceList = availableAudioDevices;
                    updateAudioDeviceSelection();
                } catch (Exception e) {
                    ELog.e(TAG, "Exception in onAudioDeviceChanged", e);
                }
            }
        });
    }

    /**
     * Sets the speaker button icon and shows a toast for the four known routes; any other value
     * leaves the icon unchanged. It then refreshes which chooser rows are visible.
     */
    private void updateAudioDeviceSelection() {
        try {
            switch (selectedAudioDevice) {
                case SPEAKER_PHONE:
                    mSpeakerSwitchButton.setBackgroundResource(R.drawable.ic_audio_speaker_phone);
                    Infrastructure.showToastMessage(InstantConsultationRoomActivity.this, "Speaker Phone");
                    break;
                case WIRED_HEADSET:
                    mSpeakerSwitchButton.setBackgroundResource(R.drawable.ic_audio_wired_headset);
                    Infrastructure.showToastMessage(InstantConsultationRoomActivity.this, "Wired Headset");
                    break;
                case EARPIECE:
                    mSpeakerSwitchButton.setBackgroundResource(R.drawable.ic_audio_earpiece);
                    Infrastructure.showToastMessage(InstantConsultationRoomActivity.this, "Earpiece");
                    break;
                case BLUETOOTH:
                    mSpeakerSwitchButton.setBackgroundResource(R.drawable.ic_audio_bluetooth);
                    Infrastructure.showToastMessage(InstantConsultationRoomActivity.this, "Bluetooth");
                    break;
                default:
                    break;
            }
            updateAvailableAudioDevices();
        } catch (Exception e) {
            ELog.e(TAG, "Exception in updateAudioDeviceSelection", e);
        }
    }

    /**
     * Shows the chooser panel only when at least one device is known, and refreshes its rows
     * before use.
     */
    private void viewAvailableAudioDevices() {
        try {
            if (availableAudioDeviceList != null && availableAudioDeviceList.size() > 0) {
                mLlAudioFilter.setVisibility(View.VISIBLE);
                updateAvailableAudioDevices();
            } else {
                mLlAudioFilter.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            ELog.e(TAG, "Exception in viewAvailableAudioDevices", e);
        }
    }

    /**
     * Hides all four rows and then shows those in the set; for example, a set of {EARPIECE,
     * BLUETOOTH} leaves only those two visible. A null or empty set leaves the rows unchanged.
     */
    private void updateAvailableAudioDevices() {
        try {
            if (availableAudioDeviceList != null && availableAudioDeviceList.size() > 0) {
                mTvSpeakerPhone.setVisibility(View.GONE);
                mTvWiredHeadset.setVisibility(View.GONE);
                mTvEarpiece.setVisibility(View.GONE);
                mTvBluetooth.setVisibility(View.GONE);

                for (AppRTCAudioManager.AudioDevice device : availableAudioDeviceList) {
                    switch (device) {
                        case SPEAKER_PHONE:
                            mTvSpeakerPhone.setVisibility(View.VISIBLE);
                            break;
                        case WIRED_HEADSET:
                            mTvWiredHeadset.setVisibility(View.VISIBLE);
                            break;
                        case EARPIECE:
                            mTvEarpiece.setVisibility(View.VISIBLE);
                            break;
                        case BLUETOOTH:
                            mTvBluetooth.setVisibility(View.VISIBLE);
                            break;
                        default:
                            break;
                    }
                }
            }
        } catch (Exception e) {
            ELog.e(TAG, "Exception in updateAvailableAudioDevices", e);
        }
    }

    /**
     * Forwards the choice to the audio manager; the icon updates later through
     * onAudioDeviceChanged. The panel closes in every case, even after an exception.
     */
    private void setAudioDevice(AppRTCAudioManager.AudioDevice audioDevice) {
        try {
            if (audioManager != null) {
                switch (audioDevice) {
                    case SPEAKER_PHONE:
                        audioManager.selectAudioDevice(AppRTCAudioManager.AudioDevice.SPEAKER_PHONE);
                        break;
                    case WIRED_HEADSET:
                        audioManager.selectAudioDevice(AppRTCAudioManager.AudioDevice.WIRED_HEADSET);
                        break;
                    case EARPIECE:
                        audioManager.selectAudioDevice(AppRTCAudioManager.AudioDevice.EARPIECE);
                        break;
                    case BLUETOOTH:
                        audioManager.selectAudioDevice(AppRTCAudioManager.AudioDevice.BLUETOOTH);
                        break;
                    default:
                        break;
                }
            }
        } catch (Exception e) {
            ELog.e(TAG, "Exception in setAudioDevice", e);
        }
        mLlAudioFilter.setVisibility(View.GONE);
    }

    /**
     * By now the tap has unchecked the toggle, so it is set back to checked and stays checked
     * while the user decides. Yes moves to ReadyToConnect and disconnects; if the connector then
     * reports a normal disconnect, changeState(Disconnected) ends the consultation. No only closes
     * the dialog.
     */
    private void alertTerminateConsultationConformation() {
        try {
            mToggleConnectButton.setChecked(true);
            AlertDialog.Builder builder = new AlertDialog.Builder(InstantConsultationRoomActivity.this);
            LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
            View dialogView = inflater.inflate(R.layout.delete_confirmation_layout, null);
            builder.setView(dialogView);
            AlertDialog myAlertDialog = builder.create();
            // The window background is made transparent so only the inflated layout draws.
            myAlertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            TextView tvMessage = dialogView.findViewById(R.id.tvMessage);
            tvMessage.setText(getString(R.string.terminate_video_consultation_confirm_message));
            TextView btnYes = dialogView.findViewById(R.id.btnOk);
            btnYes.setText(getString(R.string.yes));
            TextView btnNo = dialogView.findViewById(R.id.btnCancel);
            btnNo.setText(getString(R.string.no));
            btnYes.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    myAlertDialog.dismiss();
                    changeState(VidyoConnectorState.ReadyToConnect);
                    if(mVidyoConnector != null)
                        mVidyoConnector.disconnect();
                }
            });
            btnNo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    myAlertDialog.dismiss();
                }
            });
            myAlertDialog.show();
        } catch (Exception e) {
            ELog.e(TAG, "Exception in alertDeleteSlotGroupConformation", e);
        }
    }
}
