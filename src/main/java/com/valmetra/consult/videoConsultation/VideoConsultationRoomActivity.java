/*
 * Runs one video consultation room on the Vidyo connector. It reads the appointment, room and
 * token from the launching intent, takes the user's role from the profile stored in shared
 * preferences, and then shows and hides provider-only controls such as recording and notes.
 * onCreate fixes the setup order: bind views (initView), build the connector and register
 * listeners (loadUIContent), apply intent or URI settings (loadParameters), start audio routing
 * (setupAudioDevices), then click the connect toggle. Connector callbacks and UI actions all go
 * through changeState and the shared mVidyoConnectorState field. The consultation ends through
 * callEndConsultation, which is reached from a normal disconnect, from the clock-driven time check
 * and from an event-bus message. The isEndConsultationRequested flag stops that API request from
 * being sent twice.
 */
package com.valmetra.consult.videoConsultation;

import android.app.PictureInPictureParams;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Rational;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.valmetra.consult.R;
import com.valmetra.consult.auth.model.LoginResponse;
import com.valmetra.consult.common.Constants;
import com.valmetra.consult.common.Infrastructure;
import com.valmetra.consult.common.enums.UserType;
import com.valmetra.consult.common.enums.VidyoConnectorState;
import com.valmetra.consult.common.model.ConsultationAppointmentDetails;
import com.valmetra.consult.consultation.model.FinalConsultationDetailsResponse;
import com.valmetra.consult.eventbus.Events;
import com.valmetra.consult.extended.BaseActivity;
import com.valmetra.consult.fcm.NotificationType;
import com.valmetra.consult.networkhandler.ErrorHandlerCode;
import com.valmetra.consult.utilities.DateUtils;
import com.valmetra.consult.utilities.ELog;
import com.valmetra.consult.utilities.SharedPrefsUtils;
import com.valmetra.consult.utilities.audio.AppRTCAudioManager;
import com.valmetra.consult.videoConsultation.model.ChatConversation;
import com.valmetra.consult.videoConsultation.model.JoinAndEndConsultationRequest;
import com.valmetra.consult.videoConsultation.model.JoinAndEndConsultationResponse;
import com.valmetra.consult.videoConsultation.model.VideoRecordingRequest;
import com.vidyo.VidyoClient.Connector.Connector;
import com.vidyo.VidyoClient.Connector.ConnectorPkg;
import com.vidyo.VidyoClient.Device.Device;
import com.vidyo.VidyoClient.Device.LocalCamera;
import com.vidyo.VidyoClient.Device.LocalMicrophone;
import com.vidyo.VidyoClient.Device.LocalSpeaker;
import com.vidyo.VidyoClient.Endpoint.ChatMessage;
import com.vidyo.VidyoClient.Endpoint.LogRecord;
import com.vidyo.VidyoClient.Endpoint.Participant;
import com.vidyo.VidyoClient.NetworkInterface;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.greenrobot.eventbus.Subscribe;

/**
 * The activity is its own listener for every Vidyo event group it handles. registerForVidyoEvents
 * registers it for camera, microphone, speaker, network, log and message events, and toggleConnect
 * passes it to connect as the IConnect callback for onSuccess, onFailure and onDisconnected.
 */
public class VideoConsultationRoomActivity extends BaseActivity implements Connector.IConnect, Connector.IRegisterLogEventListener,
        Connector.IRegisterNetworkInterfaceEventListener, Connector.IRegisterLocalCameraEventListener,
        Connector.IRegisterLocalMicrophoneEventListener, Connector.IRegisterLocalSpeakerEventListener, IVideoFrameListener,
        View.OnClickListener, Connector.IRegisterMessageEventListener {
    /**
     * Gives the toolbar status text for each connector state; changeState looks up the state it is
     * given and shows the result. The double-brace form fills the map once, when the class loads.
     * A state with no entry here would show null text.
     */
    private static final Map<VidyoConnectorState, String> mStateDescription = new HashMap<VidyoConnectorState, String>() {
        {
            put(VidyoConnectorState.ReadyToConnect, "Ready to Connect");
            put(VidyoConnectorState.Connecting, "Connecting...");
            put(VidyoConnectorState.Connected, "Connected");
            put(VidyoConnectorState.Disconnecting, "Disconnecting...");
            put(VidyoConnectorState.Disconnected, "Disconnected");
            put(VidyoConnectorState.DisconnectedUnexpected, "Unexpected disconnection");
            put(VidyoConnectorState.Failure, "Connection failed");
            put(VidyoConnectorState.FailureInvalidResource, "Invalid Resource ID");
        }
    };

    /**
     * Only the permissions in this list that are not already granted are requested, in one batch,
     * in loadUIContent, so an empty shortfall skips the dialog entirely.
     */
    private static final String[] mPermissions = {
            android.Manifest.permission.CAMERA,
            android.Manifest.permission.RECORD_AUDIO,
            android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
            android.Manifest.permission.READ_PHONE_STATE
    };
    /**
     * Request code for the single batched permission request; onRequestPermissionsResult matches
     * on it before starting the video size listener.
     */
    private final int PERMISSIONS_REQUEST_ALL = 1988;

    /**
     * Static, so every instance of this activity shares it. disconnectVideoConference disables it
     * and sets it to null, and most callers check for null before use because of this.
     */
    public static Connector mVidyoConnector = null;
    private VideoFrameLayout mVideoFrame;
    private ImageView mImgBack;
    private TextView mTvToolbarTitle;
    private LinearLayout mToolbarLayout, mLlRecordVideo, mLlConsultDialog, mLlContentDialog, mLlNotes, mLlUpper, mLlLower, mLlOpenNote;
    private LinearLayout mLlNoteClose;
    private ImageView mImgContextMenu;


    /**
     * Current connection phase. changeState writes it, possibly from a connector callback thread,
     * and disconnectVideoConference also writes it directly. loadParameters, updateRemainingTime,
     * onVideoFrameClicked and the invalid-resource branch of changeState read it.
     */
    private VidyoConnectorState mVidyoConnectorState = VidyoConnectorState.Disconnected;
    /**
     * True only when ConnectorPkg.initialize succeeded. onDestroy checks it so that uninitialize
     * runs once and only after a successful initialize.
     */
    private boolean mVidyoClientInitialized = false;

    /**
     * Holds the last non-null camera reported by onLocalCameraSelected; disconnectVideoConference
     * clears it.
     */
    private LocalCamera mLastSelectedCamera = null;

    // Configuration parameters parsed from the intent.
    private boolean mHideConfig = false;
    /**
     * These options come either from the data URI's query parameters or from the intent's extras,
     * chosen in loadParameters. applySettings then turns them into connector and button state.
     */
    private boolean mAutoJoin = false;
    private boolean mAllowReconnect = true;
    private boolean mCameraPrivacy = false;
    private boolean mMicrophonePrivacy = false;
    private boolean mEnableDebug = false;
    private String mReturnURL = null;
    private String mExperimentalOptions = null;

    // Flag to keep track of whether parameters or devices list have been initialized.
    private boolean mRefreshSettings = true, mDevicesSelected = true;
    /**
     * True only when the data URI's host is "join", ignoring case. In that case loadParameters
     * also forces mHideConfig on and reads portal, roomKey and roomPin.
     */
    private boolean mVidyoCloudJoin = false;
    private String mPortal;
    private String mRoomKey;
    private String mRoomPin;

    //UI references
    private ToggleButton mToggleConnectButton, mMicrophonePrivacyButton, mCameraPrivacyButton, mCameraSwitchButton, mSpeakerSwitchButton;
    private TextView mToolbarStatus;
    private TextView mTextClock, mTvRecording, mTvChatCount;
    private LinearLayout mLlRecording;
    private TextView mTvBluetooth, mTvEarpiece, mTvSpeakerPhone, mTvWiredHeadset;
    private LinearLayout mToolbarStatusLayout;
    private ImageView mImgCloseFilter, mImgChat;
    private LinearLayout mLlAudioFilter;
    /**
     * Start as empty strings so the equality checks in onCreate and toggleConnect have a value
     * even without extras. The recording flags are compared against the literal "YES", and
     * anything else counts as no.
     */
    private String conferenceRoom = "", displayName = "", vidyoToken = "", videoHost = "", isVideoRecordAllowed = "", isRecording = "";
    private LoginResponse userProfile;
    /**
     * appointmentId and userID default to 0 when absent from the bundle. chatMessageCount is the
     * unread badge value: incoming messages raise it and opening the chat resets it.
     */
    private int appointmentId, userID, chatMessageCount = 0;

    // Audio devices
    private AppRTCAudioManager audioManager;
    /**
     * Both fields are filled only by the AppRTCAudioManager callback in setupAudioDevices. Until
     * that callback runs they stay null, and viewAvailableAudioDevices then hides the device menu.
     */
    private Set<AppRTCAudioManager.AudioDevice> availableAudioDeviceList;
    private AppRTCAudioManager.AudioDevice selectedAudioDevice;
    /**
     * Deserialized from the "consultationDetails" extra. Its appointment start and end times drive
     * updateRemainingTime, which does nothing while this is null.
     */
    private JoinAndEndConsultationResponse joinAndEndConsultationResponse;

    // Picture in picture mode
    private PictureInPictureParams.Builder pictureInPictureParamsBuilder;
    /**
     * Read from the bundle. The role check in onCreate picks one of them as the connector display
     * name, and loadParameters puts the other party's name in the title.
     */
    private String patientName, providerName;

    // Chat
    private final int ACTIVITY_RESULT_CHAT = 2000;

    private String TAG = VideoConsultationRoomActivity.class.getSimpleName();
    /**
     * Null until the first incoming message or a chat result arrives. It is passed to
     * ChatWindowActivity and replaced by the list that activity returns.
     */
    private List<ChatConversation> chatConversationList;
    /**
     * Once set, the ending-soon toast is never shown again for this activity, even if a second
     * notify threshold is reached later.
     */
    private boolean isRemainingTimeShown;
    /**
     * Set while the end-consultation request is under way or has succeeded, so it is sent once.
     */
    private boolean isEndConsultationRequested = false;

    /**
     * finish after super keeps the screen from staying around; onDestroy then disconnects and
     * uninitializes the Vidyo library.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    /**
     * The ordering below matters. Intent and profile data are read before setContentView. initView
     * must run before loadUIContent because the connector is built on mVideoFrame. loadParameters
     * must follow loadUIContent because applySettings does nothing without a connector.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            // A failed cast or deserialization is only logged. The response then stays null, and
            // the remaining-time checks do nothing.
            if (getIntent().hasExtra("consultationDetails")) {
                joinAndEndConsultationResponse = (JoinAndEndConsultationResponse) getIntent().getSerializableExtra("consultationDetails");
            }
        } catch (Exception e) {
            ELog.e(TAG, "onCreate: ", e);
        }

        String userDetails = SharedPrefsUtils.getStringPreference(this, "userDetails");
        // The profile comes from JSON saved in shared preferences. It can be null when nothing is
        // stored, so every later role check tests it and its payload first.
        userProfile = new Gson().fromJson(userDetails, LoginResponse.class);

        try {

            //Getting vidyo configuration details from bundle
            Bundle bundle = getIntent().getExtras();
            if (bundle != null) {
                ELog.d(TAG, "Room Name " + bundle.getString("roomName", ""));

                // Each missing key gets a default: 0 for the ids, "" for strings, and "NO" for
                // both recording flags.
                appointmentId = bundle.getInt("appointmentId", 0);
                userID = bundle.getInt("userId", 0);
                conferenceRoom = bundle.getString("roomName", "");
                vidyoToken = bundle.getString("vidyoToken", "");
                videoHost = bundle.getString("vidyoHost", "");
                patientName = bundle.getString("patientName", "");
                providerName = bundle.getString("doctorName", "");
                isVideoRecordAllowed = bundle.getString("allowVideoRecord", "NO");
                isRecording = bundle.getString("recordingFlag", "NO");
            }

            // A member joins under the patient name; a provider or client super admin joins under
            // the doctor name. Any other user type keeps the empty default display name.
            if (userProfile != null && userProfile.getPayload() != null && userProfile.getPayload().getUserType() != null) {
                if (UserType.MEMBER.getName(this).equals(userProfile.getPayload().getUserType())) {
                    displayName = patientName;
                } else if (UserType.PROVIDER.getName(this).equals(userProfile.getPayload().getUserType()) ||
                        UserType.CLIENT_SUPER_ADMIN.getName(this).equals(userProfile.getPayload().getUserType())) {
                    displayName = providerName;
                }
            }

            ELog.d(TAG, "onCreate: " + conferenceRoom + " " + displayName + " " + videoHost + " " + isRecording);
        } catch (Exception ex) {
            ELog.e(TAG, "Exception in onCreate", ex);
        }

        setContentView(R.layout.activity_video_conference);
        initView();

        // The builder exists only on API 26 and up. pictureInPictureMode and onUserLeaveHint check
        // the same version before touching it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            pictureInPictureParamsBuilder = new PictureInPictureParams.Builder();
        }

        if (userProfile != null && userProfile.getPayload() != null) {

            // Only providers and client super admins get the context menu, the record entry and
            // the notes entry. Members get no context menu at all.
            if (userProfile.getPayload().getUserType() != null &&
                    (userProfile.getPayload().getUserType().equals(UserType.PROVIDER.getName(this)) ||
                            userProfile.getPayload().getUserType().equals(UserType.CLIENT_SUPER_ADMIN.getName(this)))) {
                mImgContextMenu.setVisibility(View.VISIBLE);
                mLlRecordVideo.setVisibility(View.VISIBLE);
                mLlNotes.setVisibility(View.VISIBLE);
            } else {
                mImgContextMenu.setVisibility(View.GONE);
            }

            // if video recording is allowed
            if (isVideoRecordAllowed != null && isVideoRecordAllowed.equals("YES")) {
                // check video is started recording or not
                if (isRecording != null && isRecording.equals("YES")) {
                    // Recording is already running, so the recording indicator replaces the
                    // start-recording entry.
                    mLlRecording.setVisibility(View.VISIBLE);
                    mLlRecordVideo.setVisibility(View.GONE);
                } else {
                    // Allowed but not yet recording: only the indicator is hidden. The record
                    // entry keeps whatever visibility the role check above gave it, for example
                    // visible for a provider.
                    mLlRecording.setVisibility(View.GONE);
                }
            } else {
                mLlRecordVideo.setVisibility(View.GONE);
                mLlRecording.setVisibility(View.GONE);
            }
        } else {
            // With no stored profile or payload, both recording views are hidden, whatever the
            // recording flags say.
            mLlRecordVideo.setVisibility(View.GONE);
            mLlRecording.setVisibility(View.GONE);
        }

        // Builds the connector and may start an asynchronous permission request. loadParameters
        // right after it can then apply privacy, debug and auto-join to the new connector.
        loadUIContent();
        loadParameters();

        // Audio routing starts here for the whole session and stops in disconnectVideoConference,
        // which runs on end of consultation and in onDestroy.
        setupAudioDevices();

        // performClick on a ToggleButton flips it to checked before onClick runs, so toggleConnect
        // sees it checked and connects. It is skipped when auto-join has already checked the button.
        if (conferenceRoom != null && !conferenceRoom.equals("") && !mToggleConnectButton.isChecked()) {
            mToggleConnectButton.performClick();
        }
    }

    /**
     * Binds every view and sets this activity as the click listener for each interactive one, so
     * all taps arrive in onClick's switch. Register(this) passes the activity to the video frame
     * as its IVideoFrameListener, which leads to onVideoFrameClicked.
     */
    private void initView() {

        mTextClock = findViewById(R.id.textClock);
        mVideoFrame = findViewById(R.id.videoFrame);
        mImgBack = findViewById(R.id.imgBack);
        mImgBack.setOnClickListener(this);
        mTvToolbarTitle = findViewById(R.id.tvToolbarTitle);
        mImgContextMenu = findViewById(R.id.imgContextMenu);
        mToolbarLayout = findViewById(R.id.toolbarLayout);
        mLlRecordVideo = findViewById(R.id.llRecordVideo);
        mLlRecordVideo.setOnClickListener(this);
        mLlConsultDialog = findViewById(R.id.llConsultDialog);
        mLlConsultDialog.setOnClickListener(this);
        mLlContentDialog = findViewById(R.id.llContentDialog);
        mLlContentDialog.setOnClickListener(this);
        mImgContextMenu.setOnClickListener(this);
        mLlUpper = findViewById(R.id.llUpper);
        mLlLower = findViewById(R.id.llLower);
        mLlNoteClose = findViewById(R.id.llNoteClose);
        mLlNoteClose.setOnClickListener(this);
        mLlNotes = findViewById(R.id.llNotes);
        mLlNotes.setOnClickListener(this);
        mLlOpenNote = findViewById(R.id.llOpenNote);
        mToolbarLayout = findViewById(R.id.toolbarLayout);
        mVideoFrame = findViewById(R.id.videoFrame);
        // The frame needs its listener before the connector renders into it in loadUIContent.
        mVideoFrame.Register(this);
        mToolbarStatus = findViewById(R.id.toolbarStatusText);
        mTvRecording = findViewById(R.id.tvRecording);
        mLlRecording = findViewById(R.id.llRecording);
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

        // UI buttons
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

        mImgChat = findViewById(R.id.imgChat);
        mImgChat.setOnClickListener(this);
        mTvChatCount = findViewById(R.id.tvChatCount);

        // No separate timer drives the end-of-appointment checks. Each text change of the clock
        // widget re-runs updateRemainingTime, so the checks run as often as the clock redraws its
        // text.
        mTextClock.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                try {
                    updateRemainingTime();
                } catch (Exception e) {
                    ELog.e(TAG, "Exception in afterTextChanged", e);
                }
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registers the Vidyo listeners again on each resume. After disconnectVideoConference has
        // set the connector to null, this call does nothing.
        registerForVidyoEvents();
    }

    @Override
    protected void onStop() {
        super.onStop();
        try {
            if (mVidyoConnector != null) {
                // Moving the connector to background mode on stop pairs with onRestart, which sets
                // foreground mode again. Both are skipped once the connector has been released.
                mVidyoConnector.setMode(Connector.ConnectorMode.VIDYO_CONNECTORMODE_Background);
            }
        } catch (Exception e) {
            ELog.e(TAG, "Exception in onStop", e);
        }
    }

    @Override
    protected void onDestroy() {
        // Disconnect comes before ConnectorPkg.uninitialize so that the connector is disabled and
        // its listeners unregistered while the library is still initialized.
        disconnectVideoConference();
        if (mVidyoClientInitialized) {
            ConnectorPkg.uninitialize();
            mVidyoClientInitialized = false;
        }
        super.onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Marks the settings for reloading from the new intent the next time loadParameters runs;
        // setIntent makes getIntent return this intent from then on.
        mRefreshSettings = true;
        setIntent(intent);
    }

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
    public void onClick(View v) {
        try {
            // The outer try keeps an exception in any branch, such as a view missing from the
            // layout, from escaping the click handler.
            switch (v.getId()) {
                case R.id.imgBack:
                    onBackPressed();
                    break;
                case R.id.imgContextMenu:
                    mLlConsultDialog.setVisibility(View.VISIBLE);
                    mLlContentDialog.setVisibility(View.VISIBLE);
                    break;
                case R.id.imgChat:
                    // Opening chat counts as reading everything, so the badge resets to 0 and is
                    // hidden. The list is passed as it stands and may be null when no message has
                    // arrived yet.
                    chatMessageCount = 0;
                    setChatCount(0);
                    mLlConsultDialog.setVisibility(View.GONE);
                    mLlContentDialog.setVisibility(View.GONE);
                    Intent chatIntent = new Intent(this, ChatWindowActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("chatMessages", (Serializable) chatConversationList);
                    chatIntent.putExtras(bundle);
                    // The updated conversation comes back in onActivityResult under
                    // ACTIVITY_RESULT_CHAT.
                    startActivityForResult(chatIntent, ACTIVITY_RESULT_CHAT);
                    break;
                case R.id.llRecordVideo:
                    try {
                        // The progress dialog shown here is dismissed by showResult or
                        // onDisplayMessage when the start-recording reply arrives. The request
                        // carries the appointment, client, user, room and Vidyo token of this
                        // session.
                        if (Infrastructure.isInternetPresent()) {
                            Infrastructure.showProgressDialog(VideoConsultationRoomActivity.this);
                            VideoRecordingRequest startVideoRecordingRequest = new VideoRecordingRequest();
                            startVideoRecordingRequest.setCurrentTimeStamp(System.currentTimeMillis() + "");
                            startVideoRecordingRequest.setConsultationAppointmentID(appointmentId);
                            startVideoRecordingRequest.setClientID(SharedPrefsUtils.getClientId(this));
                            startVideoRecordingRequest.setClientName(displayName);
                            startVideoRecordingRequest.setUserID(userID);
                            startVideoRecordingRequest.setResourceID(conferenceRoom);
                            startVideoRecordingRequest.setVideoToken(vidyoToken);

                            apiPresenter.startVideoRecording(disposable, Constants.ApiRequestCode.START_VIDEO_RECORDING, SharedPrefsUtils.getClientId(this), startVideoRecordingRequest);
                        } else {
                            // Without a network connection nothing is sent and the error handler
                            // shows the no-internet message instead.
                            new ErrorHandlerCode(this, 600, getResources().getString(R.string.no_internet_connection_message));
                        }
                    } catch (Exception e) {
                        ELog.e(TAG, "Exception in Record Video click", e);
                    }
                    // The menu layers close whether the request was sent, skipped for lack of
                    // network, or failed.
                    mLlConsultDialog.setVisibility(View.GONE);
                    mLlContentDialog.setVisibility(View.GONE);
                    break;
                // Tapping the dim layer behind the menu closes both menu layers and the notes
                // panel.
                case R.id.llConsultDialog:
                    mLlConsultDialog.setVisibility(View.GONE);
                    mLlContentDialog.setVisibility(View.GONE);
                    mLlOpenNote.setVisibility(View.GONE);
                    break;
                case R.id.llNoteClose:
                    closeNotes();
                    break;
                case R.id.llNotes:
                    openNotes();
                    break;
                case R.id.imgCloseFilter:
                    mLlAudioFilter.setVisibility(View.GONE);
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
                case R.id.connect:
                    toggleConnect();
                    break;
                case R.id.microphone_privacy:
                    try {
                        // performClick has already flipped the toggle, so isChecked gives the new
                        // privacy state, which is stored and pushed to the connector.
                        mMicrophonePrivacy = mMicrophonePrivacyButton.isChecked();
                        mVidyoConnector.setMicrophonePrivacy(mMicrophonePrivacy);
                    } catch (Exception e) {
                        ELog.e(TAG, "Exception in mMicrophonePrivacyButton click", e);
                    }
                    break;
                case R.id.camera_privacy:
                    try {
                        mCameraPrivacy = mCameraPrivacyButton.isChecked();
                        mVidyoConnector.setCameraPrivacy(mCameraPrivacy);
                    } catch (Exception e) {
                        ELog.e(TAG, "Exception in mCameraPrivacyButton click", e);
                    }
                    break;
                case R.id.camera_switch:
                    try {
                        if (mVidyoConnector != null) {
                            // Moves to the next available camera; nothing happens once the
                            // connector has been released.
                            mVidyoConnector.cycleCamera();
                        }
                    } catch (Exception e) {
                        ELog.e(TAG, "Exception in mCameraSwitchButton click", e);
                    }
                    break;
                case R.id.speaker_switch:
                    viewAvailableAudioDevices();
                    break;
            }
        } catch (Exception e) {
            ELog.e(TAG, "Exception in OnClickListener", e);
        }
    }

    //--------------------------------------------------------------------------
    //                                      Video Consultation API Response Handler
    //--------------------------------------------------------------------------

    @Override
    public void showResult(Object result, int requestCode) {
        // The dialog is dismissed first so that it closes no matter which request replied or
        // whether handling fails.
        ELog.d(TAG, "showResult: ");
        Infrastructure.dismissProgressDialog();
        try {
            if (requestCode == Constants.ApiRequestCode.END_CONSULTATION) {
                JoinAndEndConsultationResponse joinAndEndConsultationResponse = (JoinAndEndConsultationResponse) result;
                // Only a SUCCESS status keeps the flag set. Any other status clears it, so a later
                // trigger of callEndConsultation can send the request again.
                isEndConsultationRequested = "SUCCESS".equalsIgnoreCase(joinAndEndConsultationResponse.getStatus());
                if (joinAndEndConsultationResponse != null && joinAndEndConsultationResponse.getStatus().equalsIgnoreCase("SUCCESS")) {

                    // Members go to the member summary and providers or admins to the provider
                    // summary, each carrying the end response. Other user types get no summary
                    // screen and the activity simply finishes.
                    if (userProfile != null && userProfile.getPayload() != null && userProfile.getPayload().getUserType() != null) {
                        if (UserType.MEMBER.getName(this).equals(userProfile.getPayload().getUserType())) {
                            Intent memberSummaryIntent = new Intent(this, MemberConferenceSummaryActivity.class);
                            memberSummaryIntent.putExtra("joinEndConsultationResponse", joinAndEndConsultationResponse);
                            startActivity(memberSummaryIntent);
                        } else if (UserType.PROVIDER.getName(this).equals(userProfile.getPayload().getUserType()) ||
                                UserType.CLIENT_SUPER_ADMIN.getName(this).equals(userProfile.getPayload().getUserType())) {
                            Intent providerSummaryIntent = new Intent(this, ProviderConferenceSummaryActivity.class);
                            providerSummaryIntent.putExtra("joinEndConsultationResponse", joinAndEndConsultationResponse);
                            startActivity(providerSummaryIntent);
                        }
                    }

                    SharedPrefsUtils.setStringPreference(this, "notesCapcha", "");
                    // Finishing leads to onDestroy, whose second disconnect finds the connector
                    // already null and only resets flags and stops audio.
                    finish();
                } else if (joinAndEndConsultationResponse.getException() != null) {
                    new ErrorHandlerCode(this, 901, joinAndEndConsultationResponse.getException().getMessage());
                } else {
                    new ErrorHandlerCode(this, 901, getString(R.string.server_error_message));
                }
            } else if (requestCode == Constants.ApiRequestCode.START_VIDEO_RECORDING) {
                // A successful start swaps the record entry for the recording indicator, the same
                // pair onCreate uses when recording was already on.
                FinalConsultationDetailsResponse consultationDetailsResponse = (FinalConsultationDetailsResponse) result;
                if (consultationDetailsResponse != null && consultationDetailsResponse.getStatus().equalsIgnoreCase("SUCCESS")) {
                    mLlRecording.setVisibility(View.VISIBLE);
                    mLlRecordVideo.setVisibility(View.GONE);
                } else if (consultationDetailsResponse.getException() != null) {
                    new ErrorHandlerCode(this, 901, consultationDetailsResponse.getException().getMessage());
                } else {
                    new ErrorHandlerCode(this, 901, getString(R.string.server_error_message));
                }
            }
        } catch (Exception e) {
            ELog.e(TAG, "Exception in showResult", e);
        }
    }

    @Override
    public void onDisplayMessage(String message, int requestCode, int status) {
        // A failed end request clears the flag so that a later disconnect, clock check or event
        // can try again.
        Infrastructure.dismissProgressDialog();
        try {
            if (requestCode == Constants.ApiRequestCode.END_CONSULTATION) {
                isEndConsultationRequested = false;
                new ErrorHandlerCode(this, status, message);
            } else if (requestCode == Constants.ApiRequestCode.ADD_NOTES) {
                new ErrorHandlerCode(this, status, message);
            } else if (requestCode == Constants.ApiRequestCode.START_VIDEO_RECORDING) {
                new ErrorHandlerCode(this, status, message);
            }
        } catch (Exception e) {
            ELog.e(TAG, "Exception in onDisplayMessage", e);
        }
    }

    @Override
    public void showArrayResult(List result, int requestCode) {
        ELog.d(TAG, "showArrayResult: ");
    }

    //--------------------------------------------------------------------------
    //                              Vidyo Configuration
    //--------------------------------------------------------------------------

    /**
     * Loads the views and initializes the Vidyo connector object.
     * This method should only need to be called once per lifecycle.
     * Afterwards, loadParameters() should be called.
     */
    private void loadUIContent() {
        // The steps run in this order: set the UI context, initialize the library, build the
        // connector on mVideoFrame, register listeners, match the video background to the theme,
        // then either request missing permissions or start the size listener at once. If
        // initialize fails, the connector stays null and every later connector use is skipped.
        try {
            // Set the application context.
            ConnectorPkg.setApplicationUIContext(this);

            // Initialize the VidyoClient library as part of creating a VidyoClient object.
            mVidyoClientInitialized = ConnectorPkg.initialize();
            if (mVidyoClientInitialized) {
                try {
                    ELog.d(TAG, "Constructing Connector");
                    // Binds the connector's rendering to mVideoFrame with the default view style.
                    // The log filter string is the same one registerForVidyoEvents passes to
                    // registerLogEventListener.
                    mVidyoConnector = new Connector(mVideoFrame, Connector.ConnectorViewStyle.VIDYO_CONNECTORVIEWSTYLE_Default, 15,
                            "info@VidyoClient info@VidyoConnector warning", "", 0);

                    // Register for event notifications.
                    registerForVidyoEvents();

                    // The theme's background colour is split into channels and cast to bytes.
                    // Values above 127 wrap to negative Java bytes but keep the same eight bits;
                    // for example, a red of 200 is passed as -56.
                    int backgroundColor = Infrastructure.setTextColorFromAttribute(VideoConsultationRoomActivity.this, R.attr.themeAppBg);
                    int blue = Color.blue(backgroundColor);
                    int green = Color.green(backgroundColor);
                    int red = Color.red(backgroundColor);
                    mVidyoConnector.setViewBackgroundColor(mVideoFrame, (byte) red, (byte) green, (byte) blue);

                    // Runtime permission checks apply only above API 22; older devices start the
                    // size listener directly.
                    if (android.os.Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
                        List<String> permissions = new ArrayList<>();
                        for (String permission : mPermissions) {
                            if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                                permissions.add(permission);
                            }
                        }

                        // When something is missing, the size listener is started later from
                        // onRequestPermissionsResult instead of here.
                        if (permissions.size() > 0) {
                            String[] array = new String[permissions.size()];
                            array = permissions.toArray(array);

                            ActivityCompat.requestPermissions(this, array, PERMISSIONS_REQUEST_ALL);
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
        } catch (Exception e){
            ELog.e(TAG, "Exception in loadUIContent", e);
        }
    }

    /**
     * Populates parameters of the UI, either initial or based on the intent parameters from queryParameters URI.
     */
    private void loadParameters() {
        // The title names the other party: a member sees the doctor's name, a provider or admin
        // sees the patient's name.
        try {
            if (userProfile != null && userProfile.getPayload() != null && userProfile.getPayload().getUserType() != null) {
                if (UserType.MEMBER.getName(this).equals(userProfile.getPayload().getUserType())) {
                    mTvToolbarTitle.setText(getString(R.string.consultation_with) + " " + providerName);
                } else if (UserType.PROVIDER.getName(this).equals(userProfile.getPayload().getUserType()) ||
                        UserType.CLIENT_SUPER_ADMIN.getName(this).equals(userProfile.getPayload().getUserType())) {
                    mTvToolbarTitle.setText(getString(R.string.consultation_with) + " " + patientName);
                }
            }

            // Settings load only when a refresh is pending and no call is connecting or connected.
            // mRefreshSettings starts true, so the first call from onCreate always loads.
            if (mRefreshSettings && mVidyoConnectorState != VidyoConnectorState.Connected && mVidyoConnectorState != VidyoConnectorState.Connecting) {

                Intent intent = getIntent();
                Uri queryParameters = intent.getData();
                if (queryParameters != null) {
                    // A data URI overrides the bundle values for host, token, display name and
                    // room. A missing query parameter becomes null, and toggleConnect treats a
                    // null room as an invalid resource.
                    videoHost = queryParameters.getQueryParameter("host");
                    vidyoToken = queryParameters.getQueryParameter("token");
                    displayName = queryParameters.getQueryParameter("displayName");
                    conferenceRoom = queryParameters.getQueryParameter("resourceId");

                    mReturnURL = queryParameters.getQueryParameter("returnURL");
                    // getBooleanQueryParameter returns the given default when the parameter is
                    // absent, false for "false" or "0" in any case, and true for any other value.
                    mHideConfig = queryParameters.getBooleanQueryParameter("hideConfig", false);
                    mAutoJoin = queryParameters.getBooleanQueryParameter("autoJoin", false);
                    mAllowReconnect = queryParameters.getBooleanQueryParameter("allowReconnect", true);
                    mCameraPrivacy = queryParameters.getBooleanQueryParameter("cameraPrivacy", false);
                    mMicrophonePrivacy = queryParameters.getBooleanQueryParameter("microphonePrivacy", false);
                    mEnableDebug = queryParameters.getBooleanQueryParameter("enableDebug", false);
                    mExperimentalOptions = queryParameters.getQueryParameter("experimentalOptions");

                    {
                        //Get boolean for vidyoCloudJoin based on Host parameter == "join"
                        mVidyoCloudJoin = queryParameters.getHost() != null && queryParameters.getHost().equalsIgnoreCase("join");

                        //If vidyoCloudJoin is on, force hideConfig on and get other cloud join parameters
                        if (mVidyoCloudJoin) {
                            mHideConfig = true;
                            mPortal = queryParameters.getQueryParameter("portal");
                            mPortal = mPortal == null ? "" : mPortal;
                            mRoomKey = queryParameters.getQueryParameter("roomKey");
                            mRoomKey = mRoomKey == null ? "" : mRoomKey;
                            mRoomPin = queryParameters.getQueryParameter("roomPin");
                            mRoomPin = mRoomPin == null ? "" : mRoomPin;

                        }
                    }

                } else {

                    // The extras path sets only the option flags. Host, token and room keep the
                    // values read from the bundle in onCreate.
                    mReturnURL = intent.hasExtra("returnURL") ? intent.getStringExtra("returnURL") : null;
                    mHideConfig = intent.getBooleanExtra("hideConfig", false);
                    mAutoJoin = intent.getBooleanExtra("autoJoin", false);
                    mAllowReconnect = intent.getBooleanExtra("allowReconnect", true);
                    mCameraPrivacy = intent.getBooleanExtra("cameraPrivacy", false);
                    mMicrophonePrivacy = intent.getBooleanExtra("microphonePrivacy", false);
                    mEnableDebug = intent.getBooleanExtra("enableDebug", false);
                    mExperimentalOptions = intent.hasExtra("experimentalOptions") ? intent.getStringExtra("experimentalOptions") : null;

                    mVidyoCloudJoin = false;
                }

                applySettings();
            }

            // Cleared even when the state check above skipped loading. A call made while connected
            // therefore drops the pending refresh without applying it.
            mRefreshSettings = false;
        } catch (Exception e){
            ELog.e(TAG, "Exception in loadParameters", e);
        }
    }

    /**
     * Receives event-bus messages carrying a JSON action. Both the end-by-provider and
     * end-by-member types end the consultation. A missing "messageTypeID" gives a null element, so
     * getAsInt throws and the catch logs it.
     */
    @Subscribe
    public void getConsultationAction(Events.VideoConsultationAction videoConsultationAction) {
        if (videoConsultationAction != null) {
            try {
                JsonElement jsonElement = videoConsultationAction.getConsultationAction().get("messageTypeID");
                if (jsonElement.getAsInt() == NotificationType.END_CONSULTATION_BY_PROVIDER.getValue()) {
                    callEndConsultation();
                } else if (jsonElement.getAsInt() == NotificationType.END_CONSULTATION_BY_MEMBER.getValue()) {
                    callEndConsultation();
                }
            } catch (Exception e) {
                ELog.e(TAG, "Exception in getConsultationAction", e);
            }
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    /**
     * Runs a callback when the camera and microphone permissions are granted or denied.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // The size listener starts on any reply to this request, whether or not the user granted
        // the permissions.
        if (requestCode == PERMISSIONS_REQUEST_ALL) {
            startVideoViewSizeListener();
        } else {
            ELog.i(TAG, "ERROR! Unexpected permission requested. Video will not be rendered.");
        }
    }

    /**
     * Starts a listener for the videoView layout and shows the video at the full view size.
     * If the size changes (e.g. due to device rotation), the video is resized.
     */
    private void startVideoViewSizeListener() {
        // The listener stays registered. On every layout pass, including after rotation, it
        // resizes the connector's view to the frame's full current width and height.
        final ViewTreeObserver vto = mVideoFrame.getViewTreeObserver();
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
     * Sets the initial values of the UI elements based on configuration information and initializes related data.
     *
     */
    private void applySettings() {
        // Does nothing without a connector, for example when library initialization failed.
        if (mVidyoConnector != null) {
            // Enable debug if configured
            if (mEnableDebug) {

                // If logging is not specified during Connect, you can enable it here.
                mVidyoConnector.enableDebug(7776, "warning info@VidyoClient info@VidyoConnector");
            } else {
                // Disable debug if it was enabled earlier.
                mVidyoConnector.disableDebug();
            }

            // Set privacy on if specified in properties.
            mCameraPrivacyButton.setChecked(false);
            // Resetting to unchecked and then clicking makes the click check the toggle and run
            // onClick, so the privacy reaches the connector. With mCameraPrivacy true:
            // setChecked(false), performClick flips the toggle to true, and onClick calls
            // setCameraPrivacy(true).
            if (mCameraPrivacy) {
                mCameraPrivacyButton.performClick();
            }

            mMicrophonePrivacyButton.setChecked(false);
            // Same reset-then-click sequence as the camera, routed through the microphone_privacy
            // case of onClick.
            if (mMicrophonePrivacy) {
                mMicrophonePrivacyButton.performClick();
            }

            // Options from the URI or extras are passed to the library only when one was supplied.
            if (mExperimentalOptions != null) {
                // Used to override experimental options associated with the connector.
                ConnectorPkg.setExperimentalOptions(mExperimentalOptions);
            }

            // If automatically joining, simulate button click.
            if (mAutoJoin) {
                // This click checks the toggle, so onCreate does not click it a second time.
                mToggleConnectButton.performClick();
            }
        }
    }

    /**
     * Applies a state change to the Vidyo Connector.
     *
     * @param state the new Vidyo Connector state
     */
    private void changeState(final VidyoConnectorState state) {
        mVidyoConnectorState = state;
        // The field is written on the caller's thread, which may be a connector callback thread.
        // The runnable reads the argument, so each runnable handles the state it was given even
        // if a later change lands first.
        runOnUiThread(new Runnable() {
            public void run() {
                mToolbarStatus.setText(mStateDescription.get(state));
                // Each state sets the connect toggle. Connecting, Connected and Disconnecting keep
                // it checked, so a tap unchecks it and toggleConnect opens the terminate dialog.
                // Failure, DisconnectedUnexpected, ReadyToConnect and FailureInvalidResource
                // uncheck it, so a tap reconnects.
                switch (state) {
                    case Connecting: {
                        // Setting checked state directly does not call onClick, so this changes
                        // the toggle's look only.
                        mToggleConnectButton.setChecked(true);
                        break;
                    }

                    case Connected: {
                        mToggleConnectButton.setChecked(true);

                        // Disable auto-idle.
                        if (mVideoFrame != null) {
                            // Keeping the frame's screen-on flag prevents the display from
                            // sleeping during the call.
                            mVideoFrame.setKeepScreenOn(true);
                        }
                        break;
                    }

                    case Disconnecting: {
                        mToggleConnectButton.setChecked(true);
                        break;
                    }

                    // Call ended, end the consultation. onDestroy disconnects too; that late
                    // answer ends nothing on the closed screen.
                    case Disconnected: {
                        // A normal disconnect on a live screen ends the consultation through the
                        // API. DisconnectedUnexpected does not.
                        if (!isDestroyed()) {
                            callEndConsultation();
                        }
                        break;
                    }

                    // Connecting failed
                    case Failure: {
                        mToggleConnectButton.setChecked(false);
                        break;
                    }

                    // Disconnected unexpectedly
                    case DisconnectedUnexpected: {
                        mToggleConnectButton.setChecked(false);
                        break;
                    }

                    // Ready to connect
                    case ReadyToConnect: {
                        mToggleConnectButton.setChecked(false);
                        break;
                    }

                    // Invalid Room
                    case FailureInvalidResource: {
                        // Reached when toggleConnect rejects the room id. The toolbar is shown
                        // again so the status text is visible.
                        mToggleConnectButton.setChecked(false);
                        mToolbarLayout.setVisibility(View.VISIBLE);
                        // Return to calling application, if configured
                        if (mReturnURL != null) {
                            // mReturnURL is used as a package name to launch. The callstate extra
                            // reads the field rather than the argument, so it is 1 only if the
                            // latest state is Disconnected and 0 otherwise.
                            Intent intent = getPackageManager().getLaunchIntentForPackage(mReturnURL);
                            if (intent != null) {
                                intent.putExtra("callstate", (mVidyoConnectorState == VidyoConnectorState.Disconnected) ? 1 : 0);
                                startActivity(intent);
                            }
                        }
                        // Reconnect is blocked only when reconnecting is disallowed and the latest
                        // state is Disconnected; the toggle is then disabled and the status
                        // changes to "Call ended".
                        if (!mAllowReconnect && mVidyoConnectorState == VidyoConnectorState.Disconnected) {
                            mToggleConnectButton.setEnabled(false);
                            mToolbarStatus.setText("Call ended");
                        }

                        // Re-enable auto-idle so the device may go to sleep again.
                        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

                        break;
                    }
                }
            }
        });
    }

    /**
     * Calls the end consultation API
     */
    private void callEndConsultation() {
        // Disconnecting comes first so the media stops even when there is no network for the API
        // call. This can be reached from the state change, the clock and an event, but the request
        // is sent again only after a failed one.
        try {
            disconnectVideoConference();
            if (isEndConsultationRequested) {
                return;
            }
            if (Infrastructure.isInternetPresent()) {
                // The flag is set before the request goes out, so triggers that arrive while it is
                // in flight return early. showResult keeps the flag on success and
                // onDisplayMessage clears it on failure.
                isEndConsultationRequested = true;
                Infrastructure.showProgressDialog(VideoConsultationRoomActivity.this);
                JoinAndEndConsultationRequest endConsultationRequest = new JoinAndEndConsultationRequest();
                // The appointment id is sent as a string, and the timestamp is the current time in
                // milliseconds since the epoch.
                endConsultationRequest.setConsultationAppointmentID(appointmentId + "");
                endConsultationRequest.setCurrentTimeStamp(System.currentTimeMillis());
                endConsultationRequest.setUserID(userID);
                String timeZone = DateUtils.getSystemTimeZone();
                // The device's time zone travels with the client id. The reply comes back to
                // showResult or onDisplayMessage, which branch on END_CONSULTATION.
                apiPresenter.endConsultation(disposable, Constants.ApiRequestCode.END_CONSULTATION,
                        SharedPrefsUtils.getClientId(this), timeZone, endConsultationRequest);
            } else {
                // Offline, the call is still disconnected above, but the flag stays clear, so the
                // request can be sent on a later trigger.
                new ErrorHandlerCode(this, 600, getResources().getString(R.string.no_internet_connection_message));
            }
        } catch (Exception e) {
            ELog.e(TAG, "Exception in callEndConsultation", e);
        }
    }

    /*
     * Toggles between Connect and Disconnect
     * Initiates connect or disconnect based on current Vidyo Connector state
     */
    public void toggleConnect() {
        // The toggle has already flipped when this runs. Checked now means connect; unchecked now
        // means the user tapped during a call and must confirm ending it.
        try {
            // If the toggle button is checked, connect, else disconnect
            if (mToggleConnectButton.isChecked()) {

                // If a resource ID was specified, Connect to the room
                if (conferenceRoom == null || conferenceRoom.equals("") || conferenceRoom.contains(" ") || conferenceRoom.contains("@")) {
                    // A null or empty room id, or one containing a space or '@', is rejected
                    // without contacting the server. For example, "room 1" fails and "room1" goes
                    // on to connect.
                    changeState(VidyoConnectorState.FailureInvalidResource);
                } else {
                    // Connecting is shown before connect is called. A false return means the
                    // attempt never started and the state becomes Failure at once; otherwise the
                    // outcome arrives in onSuccess, onFailure or onDisconnected.
                    changeState(VidyoConnectorState.Connecting);
                    if (!mVidyoConnector.connect(videoHost, vidyoToken, displayName, conferenceRoom, this)) {
                        changeState(VidyoConnectorState.Failure);

                    }
                }
            } else {
                // The dialog re-checks the toggle, and only its Yes button moves the state out of
                // the connected group.
                alertTerminateConsultationConformation();
            }
        } catch (Exception e){
            ELog.e(TAG, "Exception in toggleConnect", e);
        }

    }

    /**
     * Disconnect from the video conference and perform related cleanup.
     */
    private void disconnectVideoConference() {
        // Can run more than once, from callEndConsultation and from onDestroy. After the first run
        // the connector is null, so later runs only reset the camera and flags and stop the audio
        // manager again.
        try {
            if(mVidyoConnector != null) {
                mVidyoConnector.disconnect();
                if (mVidyoConnectorState == VidyoConnectorState.Connected || mVidyoConnectorState == VidyoConnectorState.Connecting) {
                    mVidyoConnector.disconnect();
                    // The state is written directly rather than through changeState, so this reset
                    // neither updates the toolbar nor triggers the Disconnected handling.
                    mVidyoConnectorState = VidyoConnectorState.ReadyToConnect;
                }

                mVidyoConnector.unregisterLocalCameraEventListener();
                mVidyoConnector.unregisterLocalMicrophoneEventListener();
                mVidyoConnector.unregisterLocalSpeakerEventListener();

                //Unregister all vidyo connector events
                mVidyoConnector.unregisterNetworkInterfaceEventListener();
                mVidyoConnector.unregisterLogEventListener();
                mVidyoConnector.unregisterMessageEventListener();
                // In this class a connector is built only in loadUIContent, which onCreate calls,
                // so after this the activity has no connector for the rest of its life.
                mVidyoConnector.disable();
                mVidyoConnector = null;
            }

            mLastSelectedCamera = null;

            // mRefreshSettings set to true lets loadParameters reload settings on a later call;
            // mDevicesSelected records that device selection is no longer valid.
            mDevicesSelected = false;
            mRefreshSettings = true;

            if (audioManager != null) {
                audioManager.stop();
            }
        } catch (Exception e){
            ELog.e(TAG, "Exception in disconnectVideoConference", e);
        }
    }

    /**
     * The notes panel slides down and is hidden at once. The menus, the panel and the lower bar
     * are then restored after the animation, and the video is re-fitted to the frame.
     */
    private void closeNotes() {
        try {
            Animation animation1 = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_down);
            mLlOpenNote.startAnimation(animation1);
            mLlOpenNote.setVisibility(View.GONE);

            // The 500 ms delay lets the slide-down animation play before the bars are restored.
            // The forced draw and layout, plus a one-time listener, re-fit the video to the frame's
            // new size.
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    mLlConsultDialog.setVisibility(View.GONE);
                    mLlContentDialog.setVisibility(View.GONE);
                    mLlOpenNote.setVisibility(View.GONE);

                    // Showing the lower bar again changes the frame's size, which is why the view
                    // is re-fitted below.
                    mLlLower.setVisibility(View.VISIBLE);

                    final ViewTreeObserver vto = mVideoFrame.getViewTreeObserver();
                    vto.dispatchOnDraw();
                    vto.dispatchOnGlobalLayout();
                    if (vto.isAlive()) {
                        // The listener removes itself on its first call, so it resizes the video
                        // exactly once for this layout change.
                        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                            @Override
                            public void onGlobalLayout() {
                                mVideoFrame.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                                if (mVidyoConnector != null) {
                                    mVidyoConnector.showViewAt(mVideoFrame, 0, 0, mVideoFrame.getWidth(), mVideoFrame.getHeight());
                                    mVideoFrame.invalidate();
                                }
                            }
                        });
                    } else {
                        ELog.i(TAG, "ERROR in startVideoViewSizeListener! Video will not be rendered.");
                    }
                }
            }, 500);
        } catch (Exception e) {
            ELog.e(TAG, "Exception in closeNotes", e);
        }
    }

    /**
     * Notes open in their own activity keyed by the appointment id; the video call keeps running
     * underneath.
     */
    private void openNotes() {
        mLlConsultDialog.setVisibility(View.GONE);
        mLlContentDialog.setVisibility(View.GONE);
        Intent notesIntent = new Intent(this, NotesActivity.class);
        notesIntent.putExtra("appointmentId", appointmentId);
        startActivity(notesIntent);
    }


    /**
     * The picture-in-picture aspect ratio is the frame's width over its height; a 1080 by 1920
     * frame gives a portrait 1080:1920 window.
     */
    private void pictureInPictureMode() {
        try {
            // Calculate the aspect ratio of the PiP screen.
            Rational aspectRatio = new Rational(mVideoFrame.getWidth(), mVideoFrame.getHeight());
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                // The first build only applies the ratio to the builder, and the second build
                // produces the params that are passed to the system.
                pictureInPictureParamsBuilder.setAspectRatio(aspectRatio).build();
                enterPictureInPictureMode(pictureInPictureParamsBuilder.build());
            }
        } catch (Exception e) {
            ELog.e(TAG, "Exception in pictureInPictureMode", e);
        }

    }

    @Override
    public void onUserLeaveHint() {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && !isInPictureInPictureMode()) {
                // Calculate the aspect ratio of the PiP screen.
                Rational aspectRatio = new Rational(mVideoFrame.getWidth(), mVideoFrame.getHeight());
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                    pictureInPictureParamsBuilder.setAspectRatio(aspectRatio).build();
                    enterPictureInPictureMode(pictureInPictureParamsBuilder.build());
                }
            }
        } catch (Exception e) {
            ELog.e(TAG, "Exception in onUserLeaveHint", e);
        }
    }

    @Override
    public void onPictureInPictureModeChanged(boolean isInPictureInPictureMode, Configuration newConfig) {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // The small window shows only video: both control bars are hidden and any progress
                // dialog is dismissed. Leaving picture-in-picture brings both bars back.
                if (isInPictureInPictureMode) {
                    mLlUpper.setVisibility(View.GONE);
                    mLlLower.setVisibility(View.GONE);
                    Infrastructure.dismissProgressDialog();
                    // Hide the full-screen UI (controls, etc.) while in picture-in-picture mode.
                } else {
                    mLlUpper.setVisibility(View.VISIBLE);
                    mLlLower.setVisibility(View.VISIBLE);
                    // Restore the full-screen UI.
                }
            }
        } catch (Exception e) {
            ELog.e(TAG, "Exception in onPictureInPictureModeChanged", e);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a RESULT_OK return replaces the conversation, so messages added in the chat screen
        // carry over. A cancelled chat keeps the previous list.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case ACTIVITY_RESULT_CHAT:
                    try {
                        Bundle bundle = data.getExtras();
                        if (bundle != null) {
                            chatConversationList = (ArrayList<ChatConversation>) bundle.getSerializable("chatMessages");
                        }
                    } catch (Exception e) {
                        ELog.e(TAG, "Exception in onActivityResult ACTIVITY_RESULT_CHAT", e);
                    }
                    break;
            }
        }
    }

    //--------------------------------------------------------------------------
    //                              Vidyo Events
    //--------------------------------------------------------------------------

    /**
     * Registers to receive events from various Vidyo objects
     */
    public void registerForVidyoEvents() {
        // Each listener registration reports success as a boolean, and a failure is only logged so
        // the others still register. The message listener's result is not checked.
        try {
            // Register Vidyo Connector events
            if (mVidyoConnector != null) {
                if (!mVidyoConnector.registerLocalCameraEventListener(this))
                    ELog.d(TAG, "registerLocalCameraEventListener failed");

                if (!mVidyoConnector.registerLocalMicrophoneEventListener(this))
                    ELog.d(TAG, "registerLocalMicrophoneEventListener failed");

                if (!mVidyoConnector.registerLocalSpeakerEventListener(this))
                    ELog.d(TAG, "registerLocalSpeakerEventListener failed");

                if (!mVidyoConnector.registerNetworkInterfaceEventListener(this))
                    ELog.d(TAG, "registerNetworkInterfaceEventListener failed");

                // LogLevel details:   "info@VidyoClient info@VidyoConnector warning"
                if (!mVidyoConnector.registerLogEventListener(this, "info@VidyoClient info@VidyoConnector warning"))
                    ELog.d(TAG, "registerLogEventListener failed");

                mVidyoConnector.registerMessageEventListener(this);
            }
        } catch (Exception e){
            ELog.e(TAG, "Exception in registerForVidyoEvents", e);
        }
    }

    /*
     *  IChat event
     *
     * @param participant - Participant who sent the chat message
     * @param chatMessage - Chat message
     */
    @Override
    public void onChatMessageReceived(Participant participant, ChatMessage chatMessage) {
        // Incoming messages are stored as "Receiver" entries under the sender's name. The list is
        // appended on the calling thread, while the unread counter and badge are updated through
        // runOnUiThread.
        if (participant != null && chatMessage != null) {
            try {
                ChatConversation conversation = new ChatConversation();
                conversation.setMessage(chatMessage.body);
                conversation.setMessageType("Receiver");
                conversation.setMessageUserName(participant.getName());

                if (chatConversationList == null) {
                    chatConversationList = new ArrayList<>();
                }

                chatConversationList.add(conversation);

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        chatMessageCount = chatMessageCount + 1;
                        setChatCount(chatMessageCount);
                    }
                });

            } catch (Exception e) {
                ELog.e(TAG, "Exception in onChatMessageReceived", e);
            }
        }
    }

    private void setChatCount(int chatCount) {
        try {
            // Any count of zero or less hides the badge; a positive count shows it as text, for
            // example 3 shows "3".
            if (chatCount > 0) {
                mTvChatCount.setVisibility(View.VISIBLE);
                mTvChatCount.setText(chatCount + "");
            } else {
                mTvChatCount.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            ELog.e(TAG, "Exception in setChatCount", e);
        }
    }

    /**
     * Start, end and now are compared with seconds set to 0, so each check works at whole-minute
     * resolution. The start and end strings are parsed as epoch milliseconds, and a value that
     * does not parse is caught and logged. Checks run in this order: end reached, then already
     * started, then not yet started.
     */
    private void updateRemainingTime() {
        try {
            if (joinAndEndConsultationResponse != null && joinAndEndConsultationResponse.getPayload() != null) {
                ConsultationAppointmentDetails consultationAppointmentDetails = joinAndEndConsultationResponse.getPayload().getConsultationAppointmentDetails();
                if (consultationAppointmentDetails != null) {

                    Date startDate = DateUtils.setSeconds(DateUtils.millisecondsToDate(Long.parseLong(consultationAppointmentDetails.getStartDateTime())), 0);
                    Date endDate = DateUtils.setSeconds(DateUtils.millisecondsToDate(Long.parseLong(consultationAppointmentDetails.getEndDateTime())), 0);
                    Date currentDate = DateUtils.setSeconds(new Date(), 0);

                    // 1. appointment end time has been reached
                    if (endDate !=null && currentDate != null && DateUtils.dateDifference(endDate, currentDate) <= 0)  {
                        ELog.d(TAG, "Appointment End time passed");
                        Infrastructure.showToastMessage(this, getString(R.string.consultation_auto_end_by_time_exceed));
                        callEndConsultation();

                    } else if (startDate != null && currentDate != null && DateUtils.dateDifference(startDate, currentDate) <= 0) {
                        // 2. appointment has already started
                        ELog.d(TAG, "Appointment Already Started");

                        // The ending-soon warning is considered only while a call is connecting or
                        // connected.
                        if (mVidyoConnectorState == VidyoConnectorState.Connected || mVidyoConnectorState == VidyoConnectorState.Connecting) {
                            // 3. inform to ending soon.
                            long timeDifference = DateUtils.dateDifference(endDate, currentDate);
                            // The difference is divided by 60,000 to give whole minutes; for
                            // example, 300000 gives 5. The toast appears only when the minutes
                            // equal one of the two notify constants exactly and no warning has
                            // been shown yet.
                            int intTimeDifference = (int) timeDifference / (60 * 1000);
                            if (!isRemainingTimeShown && (intTimeDifference == Infrastructure.VIDEO_CONSULTATION_END_NOTIFY_TIME_MAX ||
                                    intTimeDifference == Infrastructure.VIDEO_CONSULTATION_END_NOTIFY_TIME_MIN)) {
                                ELog.d(TAG, "Appointment end soon notify");
                                Infrastructure.showToastMessage(this, String.format(getString(R.string.consultation_ending_soon_notification), intTimeDifference + ""));
                                isRemainingTimeShown = true;
                            }
                        }

                    } else if (startDate != null && currentDate != null && startDate.after(currentDate)) {
                        // 4. waiting for the appointment start
                    }
                }
            }
        } catch (Exception e) {
            ELog.e(TAG, "Exception in updateRemainingTime", e);
        }
    }

    //--------------------------------------------------------------------------
    //                          Vidyo Event Listeners
    //--------------------------------------------------------------------------

    @Override
    public void onVideoFrameClicked() {
        // Tapping the video hides or shows the toolbar only during a connected call. INVISIBLE
        // keeps the toolbar's space in the layout.
        if (mVidyoConnectorState == VidyoConnectorState.Connected) {
            if (mToolbarLayout.getVisibility() == View.VISIBLE) {
                mToolbarLayout.setVisibility(View.INVISIBLE);
            } else {
                mToolbarLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onSuccess() {
        ELog.i(TAG, "onSuccess: successfully connected.");
        changeState(VidyoConnectorState.Connected);
    }

    @Override
    public void onFailure(final Connector.ConnectorFailReason reason) {
        ELog.i(TAG, "onFailure: connection attempt failed, reason = " + reason.toString());
        changeState(VidyoConnectorState.Failure);
    }

    @Override
    public void onDisconnected(final Connector.ConnectorDisconnectReason reason) {
        // Only the normal disconnect reason leads to Disconnected and so to ending the
        // consultation. Every other reason becomes DisconnectedUnexpected, which only unchecks the
        // toggle.
        if (reason == Connector.ConnectorDisconnectReason.VIDYO_CONNECTORDISCONNECTREASON_Disconnected) {
            ELog.i(TAG, "onDisconnected: successfully disconnected, reason = " + reason.toString());
            changeState(VidyoConnectorState.Disconnected);
        } else {
            ELog.i(TAG, "onDisconnected: unexpected disconnection, reason = " + reason.toString());
            changeState(VidyoConnectorState.DisconnectedUnexpected);
        }
    }

    @Override
    public void onLocalCameraAdded(LocalCamera localCamera) {
        if (localCamera != null) {
            ELog.i(TAG, "onLocalCameraAdded: " + localCamera.getName());
        } else {
            ELog.i(TAG, "onLocalCameraAdded: None");
        }
    }

    @Override
    public void onLocalCameraRemoved(LocalCamera localCamera) {
        if (localCamera != null) {
            ELog.i(TAG, "onLocalCameraRemoved: " + localCamera.getName());
        } else {
            ELog.i(TAG, "onLocalCameraRemoved: None");
        }
    }

    @Override
    public void onLocalCameraSelected(LocalCamera localCamera) {
        ELog.i(TAG, "onLocalCameraSelected: " + (localCamera == null ? "none" : localCamera.getName()));
        if (localCamera != null) {
            // A null selection is logged but does not erase the last known camera.
            mLastSelectedCamera = localCamera;
        }
    }

    @Override
    public void onLocalCameraStateUpdated(LocalCamera localCamera, Device.DeviceState state) {
        if (localCamera != null) {
            ELog.i(TAG, "onLocalCameraStateUpdated: name=" + localCamera.getName() + " state=" + (state == null ? "Not Found" : state.name()));
        }
    }

    @Override
    public void onNetworkInterfaceAdded(NetworkInterface networkInterface) {
        ELog.i(TAG, "onNetworkInterfaceAdded: name=" + networkInterface.getName() + " address=" + networkInterface.getAddress() + " type=" + networkInterface.getType() + " family=" + networkInterface.getFamily());
    }

    @Override
    public void onNetworkInterfaceRemoved(NetworkInterface networkInterface) {
        ELog.i(TAG, "onNetworkInterfaceRemoved: name=" + networkInterface.getName() + " address=" + networkInterface.getAddress() + " type=" + networkInterface.getType() + " family=" + networkInterface.getFamily());
    }

    @Override
    public void onNetworkInterfaceSelected(NetworkInterface networkInterface, NetworkInterface.NetworkInterfaceTransportType transportType) {
        ELog.i(TAG, "onNetworkInterfaceSelected: name=" + networkInterface.getName() + " address=" + networkInterface.getAddress() + " type=" + networkInterface.getType() + " family=" + networkInterface.getFamily());
    }

    @Override
    public void onNetworkInterfaceStateUpdated(NetworkInterface networkInterface, NetworkInterface.NetworkInterfaceState state) {
        ELog.i(TAG, "onNetworkInterfaceStateUpdated: name=" + networkInterface.getName() + " address=" + networkInterface.getAddress() + " type=" + networkInterface.getType() + " family=" + networkInterface.getFamily() + " state=" + state);
    }

    //--------------------------------------------------------------------------
    //                          Vidyo Logs
    //--------------------------------------------------------------------------

    @Override
    public void onLog(LogRecord logRecord) {
        // Not used
    }

    @Override
    public void onLocalMicrophoneAdded(LocalMicrophone microphone) {
        if (microphone != null) {
            ELog.i(TAG, "onLocalMicrophoneAdded: " + microphone.getName());
        } else {
            ELog.i(TAG, "onLocalMicrophoneAdded: None");
        }
    }

    @Override
    public void onLocalMicrophoneRemoved(LocalMicrophone microphone) {
        if (microphone != null) {
            ELog.i(TAG, "onLocalMicrophoneRemoved: " + microphone.getName());
        } else {
            ELog.i(TAG, "onLocalMicrophoneRemoved: None");
        }
    }

    @Override
    public void onLocalMicrophoneSelected(LocalMicrophone microphone) {
        if (microphone != null) {
            ELog.i(TAG, "onLocalMicrophoneSelected: " + microphone.getName());
        } else {
            ELog.i(TAG, "onLocalMicrophoneSelected: None");
        }
    }

    @Override
    public void onLocalMicrophoneStateUpdated(LocalMicrophone microphone, Device.DeviceState state) {
        if (microphone != null) {
            ELog.i(TAG, "onLocalMicrophoneStateUpdated: " + microphone.getName());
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

    //--------------------------------------------------------------------------
    //                                      Audio
    //--------------------------------------------------------------------------

    private void setupAudioDevices() {
        // Create the audio manager.
        audioManager = AppRTCAudioManager.create(getApplicationContext());

        // The audio manager runs for the whole session. Its callback reports both the newly
        // selected device and the full set of available devices each time routing changes.
        ELog.d(TAG, "Starting the audio manager...");

        // Start AppRTCAudioManager.
        audioManager.start(new AppRTCAudioManager.AudioManagerEvents() {
            @Override
            public void onAudioDeviceChanged(
                    AppRTCAudioManager.AudioDevice audioDevice, Set<AppRTCAudioManager.AudioDevice> availableAudioDevices) {
                try {
                    ELog.d(TAG, "onAudioDeviceChanged: " + audioDevice);

                    // Both fields are stored before the UI refresh, which reads them to set the
                    // icon and the device menu.
                    selectedAudioDevice = audioDevice;
                    availableAudioDeviceList = availableAudioDevices;
                    updateAudioDeviceSelection();
                } catch (Exception e) {
                    ELog.e(TAG, "Exception in onAudioDeviceChanged", e);
                }
            }
        });
    }

    private void updateAudioDeviceSelection() {
        try {
            // Each routing change sets the speaker button's icon to match the new device and shows
            // a toast naming it. The device menu is then updated from the latest available set.
            switch (selectedAudioDevice) {
                case SPEAKER_PHONE:
                    mSpeakerSwitchButton.setBackgroundResource(R.drawable.ic_audio_speaker_phone);
                    Infrastructure.showToastMessage(this, "Speaker Phone");
                    break;
                case WIRED_HEADSET:
                    mSpeakerSwitchButton.setBackgroundResource(R.drawable.ic_audio_wired_headset);
                    Infrastructure.showToastMessage(this, "Wired Headset");
                    break;
                case EARPIECE:
                    mSpeakerSwitchButton.setBackgroundResource(R.drawable.ic_audio_earpiece);
                    Infrastructure.showToastMessage(this, "Earpiece");
                    break;
                case BLUETOOTH:
                    mSpeakerSwitchButton.setBackgroundResource(R.drawable.ic_audio_bluetooth);
                    Infrastructure.showToastMessage(this, "Bluetooth");
                    break;
            }

            updateAvailableAudioDevices();
        } catch (Exception e) {
            ELog.e(TAG, "Exception in updateAudioDeviceSelection", e);
        }
    }

    /**
     * The device menu opens only when at least one device is known; otherwise it stays hidden.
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

    private void updateAvailableAudioDevices() {
        try {
            if (availableAudioDeviceList != null && availableAudioDeviceList.size() > 0) {
                // Every option is hidden first and then only devices in the current set are shown.
                // A device that was unplugged therefore disappears from the menu.
                mTvSpeakerPhone.setVisibility(View.GONE);
                mTvWiredHeadset.setVisibility(View.GONE);
                mTvEarpiece.setVisibility(View.GONE);
                mTvBluetooth.setVisibility(View.GONE);

                for (AppRTCAudioManager.AudioDevice audioDevice : availableAudioDeviceList) {
                    switch (audioDevice) {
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
                    }
                }
            }
        } catch (Exception e) {
            ELog.e(TAG, "Exception in updateAvailableAudioDevices", e);
        }
    }

    /**
     * Asks the audio manager to route to the chosen device, and closes the menu even if the call
     * throws.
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
                }
            }
        } catch (Exception e) {
            ELog.e(TAG, "Exception in setAudioDevice", e);
        }
        mLlAudioFilter.setVisibility(View.GONE);
    }

    /**
     * A tap has already unchecked the toggle, so it is checked again here. The call then looks
     * connected until the user confirms. Cancel only closes the dialog and the toggle stays
     * checked.
     */
    private void alertTerminateConsultationConformation() {
        try {
            mToggleConnectButton.setChecked(true);

            final AlertDialog.Builder builder = new AlertDialog.Builder(this);
            LayoutInflater layoutInflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            final View dialogLayout = layoutInflater.inflate(R.layout.delete_confirmation_layout, null);
            builder.setView(dialogLayout);
            final AlertDialog alert = builder.create();
            alert.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            TextView tvMessage = dialogLayout.findViewById(R.id.tvMessage);
            tvMessage.setText(getString(R.string.terminate_video_consultation_confirm_message));

            TextView btnOk = dialogLayout.findViewById(R.id.btnOk);
            btnOk.setText(getString(R.string.yes));

            TextView btnCancel = dialogLayout.findViewById(R.id.btnCancel);
            btnCancel.setText(getString(R.string.no));

            btnOk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    alert.dismiss();
                    // Yes sets ReadyToConnect, which unchecks the toggle, and then disconnects. If
                    // the connector then reports a normal disconnect, changeState(Disconnected)
                    // ends the consultation.
                    changeState(VidyoConnectorState.ReadyToConnect);
                    if(mVidyoConnector != null) {
                        mVidyoConnector.disconnect();
                    }
                }
            });
            btnCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    alert.dismiss();
                }
            });

            alert.show();

        } catch (Exception e) {
            ELog.e(TAG, "Exception in alertDeleteSlotGroupConformation", e);
        }
    }
}
