/*
 * Shows one consultation appointment, fetched by id, and offers the actions that its state and the
 * viewer's role allow: joining the video room, cancelling, rescheduling, writing a review,
 * downloading the invoice or summary, and opening the detail screens. Each onStart requests the
 * details through apiPresenter. showResult stores the answer in consultationDetailsResponse, and
 * loadUIContent then renders the header, footer buttons, status badge and option list from that
 * one object. Roles split into member on one side and provider or client super admin on the other.
 * A join passes through runtime permissions, then a location check for scheduled consultations,
 * then a join request whose answer launches the video room. An on-demand countdown timer is
 * started by setActionButtons and cancelled in onStop.
 */
package com.valmetra.consult.consultation.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextClock;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.valmetra.consult.R;
import com.valmetra.consult.auth.model.LoginResponse;
import com.valmetra.consult.common.Constants;
import com.valmetra.consult.common.FileOpen;
import com.valmetra.consult.common.Infrastructure;
import com.valmetra.consult.common.OptionModel;
import com.valmetra.consult.common.enums.UserType;
import com.valmetra.consult.common.model.ConsultationAppointmentDetails;
import com.valmetra.consult.common.model.Patient;
import com.valmetra.consult.common.model.ProviderDetails;
import com.valmetra.consult.consultation.activity.consultationDetail.BehavioralHealthHistoryActivity;
import com.valmetra.consult.consultation.activity.consultationDetail.DoseSpotPharmacyActivity;
import com.valmetra.consult.consultation.activity.consultationDetail.FamilyHistoryActivity;
import com.valmetra.consult.consultation.activity.consultationDetail.HealthHistoryActivity;
import com.valmetra.consult.consultation.activity.consultationDetail.LifeStyleActivity;
import com.valmetra.consult.consultation.activity.consultationDetail.NotesActivity;
import com.valmetra.consult.consultation.activity.consultationDetail.OverviewActivity;
import com.valmetra.consult.consultation.activity.consultationDetail.ReviewActivity;
import com.valmetra.consult.consultation.activity.locationConfirmation.ConfirmLocationActivity;
import com.valmetra.consult.consultation.activity.locationConfirmation.LocationChangedRequestProviderActivity;
import com.valmetra.consult.consultation.activity.locationConfirmation.WaitingForLocationChangedResponseActivity;
import com.valmetra.consult.consultation.activity.reschedule.ConsultationCancelledSuccessfulActivity;
import com.valmetra.consult.consultation.activity.reschedule.SelectLocationActivity;
import com.valmetra.consult.consultation.adapter.OptionsAdapter;
import com.valmetra.consult.consultation.model.ConsultationDetailSingleton;
import com.valmetra.consult.consultation.model.FinalConsultationDetailsResponse;
import com.valmetra.consult.dashboard.MemberDashboardActivity;
import com.valmetra.consult.dashboard.ProviderDashboardActivity;
import com.valmetra.consult.eventbus.Events;
import com.valmetra.consult.extended.BaseActivity;
import com.valmetra.consult.fcm.NotificationType;
import com.valmetra.consult.networkhandler.ErrorHandlerCode;
import com.valmetra.consult.schedules.model.CancelConsultationRequest;
import com.valmetra.consult.utilities.Convert;
import com.valmetra.consult.utilities.DateUtils;
import com.valmetra.consult.utilities.ELog;
import com.valmetra.consult.utilities.SharedPrefsUtils;
import com.valmetra.consult.utilities.VerticalSpaceItemDecoration;
import com.valmetra.consult.videoConsultation.RatingActivity;
import com.valmetra.consult.videoConsultation.SummaryTabDetailsActivity;
import com.valmetra.consult.videoConsultation.VideoConsultationRoomActivity;
import com.valmetra.consult.videoConsultation.model.JoinAndEndConsultationRequest;
import com.valmetra.consult.videoConsultation.model.JoinAndEndConsultationResponse;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import org.greenrobot.eventbus.Subscribe;

/**
 * Handles its own view clicks and the option list's item clicks. Every network answer comes back
 * through showResult or onDisplayMessage, keyed by the request code that was sent.
 */
public class ConsultationDetailActivity extends BaseActivity implements View.OnClickListener,
        OptionsAdapter.IItemClickCallback {

    /**
     * Internal status codes that getConsultationStatus derives from the server's status string and
     * setConsultationStatus turns into the badge. A result of 0 means an unrecognised status, and
     * it hides the badge row.
     */
    public static final int STATUS_BOOKED = 1;
    public static final int STATUS_PENDING = 2;
    public static final int STATUS_COMPLETED = 3;
    public static final int STATUS_SUCCESS = 4;
    public static final int STATUS_CANCELLED = 5;
    public static final int STATUS_NO_SHOW = 6;
    private static final String TAG = ConsultationDetailActivity.class.getSimpleName();
    /**
     * The permissions checked before a video join. onRequestPermissionsResult only requires CAMERA
     * and RECORD_AUDIO to be granted before it proceeds; the other two may be denied.
     */
    private static final String[] mPermissions = {Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO,
            Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE};
    /**
     * Request codes must differ from one another because onRequestPermissionsResult uses them to
     * decide what to resume. The two write-storage codes tell it whether the invoice or the
     * summary URL should be downloaded.
     */
    private static final int PERMISSIONS_REQUEST_ALL = 1988;
    private static final int PERMISSION_REQUEST_WRITE_STORAGE_ONE = 9902;
    private static final int PERMISSION_REQUEST_WRITE_STORAGE_TWO = 9903;
    /**
     * Request code for RatingActivity. onActivityResult matches it to refetch the details after a
     * review is submitted.
     */
    private static final int WRITE_REVIEW = 101;
    private ImageView mImgBack;
    private TextView mTvToolbarTitle;
    private LinearLayout mLlError, mLlRetry;
    private ImageView mImgMenu, mImgError;
    private LinearLayout mLlInvoice, mLlSummary, mLlUserDoctor,
            mLlUserMember, mLlIsNewAppointment, mLlLocation;
    private FrameLayout mLlContent;
    private TextClock mTextClock;
    private TextView mTvLocation;
    private TextView mTvAppointmentId, mTvNameDoctor, mTvEducation, mTvNameMember, mTvErrorMessage, mTvErrorDetails;
    private TextView mTvChiefComplaint, mTvConsultationDate, mTvStatus, mTvCancelAppointment, mTvCancelNoteLabel;
    private ImageView mImgUser, mImgStatus, mImgOptedForFaceToFace, mImgOther, mImgRecoverForIllness, mImgNeedToAttendEmergencyMatters,
            mImgPatientIllness, mImgProviderNeedToAttendEmergencyMatters, mImgProviderOther;
    private RecyclerView mRcyOptions;
    private LinearLayout mLlFooter,
            mLlCancel, mLlCancelAppointment, mLlClose, mLlMemberIssue, mLlRecoverForIllness, mLlOptedForFaceToFace,
            mLlNeedToAttendEmergencyMatters, mLlOther, mLlProviderIssue, mLlPatientIllness, mLlProviderNeedToAttendEmergencyMatters,
            mLlProviderOther, mLlDialogDownloadSummary, mLlTimer;
    private TextView mTvRecoverForIllness, mTvOptedForFaceToFace, mTvNeedToAttendEmergencyMatters, mTvOther,
            mTvPatientIllness, mTvProviderNeedToAttendEmergencyMatters, mTvProviderOther, mTvSchedule, mTvRemainingTime;
    private TextView mTvWriteReview, mTvInProgress, mTvJoinNow, mTvReschedule, mTvDeclineRequest;
    /**
     * The last details response received. It stays null until the first FINAL_CONSULTATION_DETAILS
     * answer arrives, and almost every click handler, the footer and the option list read from it.
     */
    private FinalConsultationDetailsResponse consultationDetailsResponse;
    /**
     * Label text of the selected cancellation reason row. The empty string means nothing is
     * selected yet. It keeps the last choice after the dialog closes, because only the reason-row
     * clicks change it.
     */
    private String issues = "";
    private EditText mEtReasonCancellation;
    /**
     * Taken from the "appointmentId" extra, and 0 when the extra is absent. It is sent with the
     * details fetch and the cancel request, and passed on to the video room.
     */
    private int appointmentId;
    private OptionsAdapter optionsAdapter;
    private List<OptionModel> optionList;
    private LinearLayout mLlStatus;
    /**
     * Shared holder used by reschedule to hand the current response and provider details to the
     * next screen.
     */
    private ConsultationDetailSingleton detailSingleton;
    /**
     * Parsed from the "userDetails" preference. It is parsed again after
     * Infrastructure.updateClientDetails so that client flags such as the location check and the
     * pharmacy indicator reflect the latest server data. Some role checks read this object and
     * others read SharedPrefsUtils.getUserType.
     */
    private LoginResponse userProfile;
    /**
     * Set when the invoice or summary menu row is tapped. It is read again in
     * onRequestPermissionsResult when storage permission had to be requested first, and then
     * cleared.
     */
    private String fileName;
    /**
     * Value of the "bookingFlow" extra. "YES" makes back navigation go to the role's dashboard
     * instead of simply finishing.
     */
    private String flowType;
    private View mViewSummaryDivider;
    /**
     * Countdown for the on-demand preparation window. A new timer is created on each footer
     * render, and the previous one is cancelled first so that two timers never write the same text
     * view.
     */
    private CountDownTimer preparationTimer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        SharedPrefsUtils.setAppTheme(this);
        super.onCreate(savedInstanceState);

        Bundle args = getIntent().getExtras();
        if (args != null) {
            // getInt falls back to 0, so a launch without this extra fetches details for id 0.
            appointmentId = args.getInt("appointmentId", 0);
            flowType = args.getString("bookingFlow");
        }
        String stringPreference = SharedPrefsUtils.getStringPreference(this, "userDetails");
        // Gson returns null for a null JSON string, so userProfile is null when the preference has
        // never been stored.
        userProfile = new Gson().fromJson(stringPreference, LoginResponse.class);
        setContentView(R.layout.activity_consulation_details);
        initView();
        // optionList is still null at this point. setHeaderContent later creates the list and
        // passes it to the adapter with setData.
        optionsAdapter = new OptionsAdapter(this, optionList, this);
        mRcyOptions.setAdapter(optionsAdapter);
    }

    private void initView() {
        // Binds every view once and attaches this activity as the click listener. onClick then
        // dispatches on the view id, so a clickable view added to the layout also needs a case
        // there.
        detailSingleton = ConsultationDetailSingleton.getInstance();
        mImgBack = (ImageView) findViewById(R.id.imgBack);
        mImgBack.setOnClickListener(this);
        mTvToolbarTitle = (TextView) findViewById(R.id.tvToolbarTitle);

        mImgMenu = (ImageView) findViewById(R.id.imgMenu);
        mImgMenu.setOnClickListener(this);
        mTextClock = (TextClock) findViewById(R.id.textClock);
        mLlContent = (FrameLayout) findViewById(R.id.llContent);

        mTvLocation = (TextView) findViewById(R.id.tvLocation);
        mLlLocation = (LinearLayout) findViewById(R.id.llLocation);

        mTvAppointmentId = (TextView) findViewById(R.id.tvAppointmentId);

        mImgUser = (ImageView) findViewById(R.id.imgUser);

        mLlUserMember = (LinearLayout) findViewById(R.id.llUserMember);
        mLlIsNewAppointment = (LinearLayout) findViewById(R.id.llIsNewAppointment);
        mTvNameMember = (TextView) findViewById(R.id.tvNameMember);

        mLlUserDoctor = (LinearLayout) findViewById(R.id.llUserDoctor);
        mTvNameDoctor = (TextView) findViewById(R.id.tvNameDoctor);
        mTvEducation = (TextView) findViewById(R.id.tvEducation);

        mTvChiefComplaint = (TextView) findViewById(R.id.tvChiefComplaint);
        mLlStatus = (LinearLayout) findViewById(R.id.llStatus);

        mImgStatus = (ImageView) findViewById(R.id.imgStatus);

        mTvStatus = (TextView) findViewById(R.id.tvStatus);
        mTvConsultationDate = (TextView) findViewById(R.id.tvConsultationDate);

        mRcyOptions = (RecyclerView) findViewById(R.id.rcyOptions);
        // A vertical, non-reversed list of detail options, with spacing added between rows by the
        // item decoration.
        LinearLayoutManager manager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        mRcyOptions.setLayoutManager(manager);
        mRcyOptions.addItemDecoration(new VerticalSpaceItemDecoration(this));

        mLlFooter = (LinearLayout) findViewById(R.id.llFooter);
        mLlTimer = (LinearLayout) findViewById(R.id.llTimer);
        mTvRemainingTime = (TextView) findViewById(R.id.tvRemainingTime);

        mTvDeclineRequest = (TextView) findViewById(R.id.tvDeclineRequest);
        mTvDeclineRequest.setOnClickListener(this);

        mTvWriteReview = (TextView) findViewById(R.id.tvWriteReview);
        mTvWriteReview.setOnClickListener(this);

        mTvInProgress = (TextView) findViewById(R.id.tvInProgress);
        mTvInProgress.setOnClickListener(this);
        mTvReschedule = (TextView) findViewById(R.id.tvReschedule);

        mTvReschedule.setOnClickListener(this);
        mTvJoinNow = (TextView) findViewById(R.id.tvJoinNow);
        mTvJoinNow.setOnClickListener(this);

        mTvSchedule = (TextView) findViewById(R.id.tvSchedule);
        mTvSchedule.setOnClickListener(this);

        // mLlCancel is the full overlay, and mLlCancelAppointment is the sliding panel inside it.
        // Opening shows both, and closing hides the panel at once and the overlay after a delay.
        mLlCancel = (LinearLayout) findViewById(R.id.llCancel);
        mLlCancel.setOnClickListener(this);
        mLlCancelAppointment = (LinearLayout) findViewById(R.id.llCancelAppointment);
        mLlClose = (LinearLayout) findViewById(R.id.llClose);

        mLlClose.setOnClickListener(this);
        mLlMemberIssue = (LinearLayout) findViewById(R.id.llMemberIssue);

        mLlRecoverForIllness = (LinearLayout) findViewById(R.id.llRecoverForIllness);
        mLlRecoverForIllness.setOnClickListener(this);
        mImgRecoverForIllness = (ImageView) findViewById(R.id.imgRecoverForIllness);
        mTvRecoverForIllness = (TextView) findViewById(R.id.tvRecoverForIllness);

        mLlOptedForFaceToFace = (LinearLayout) findViewById(R.id.llOptedForFaceToFace);
        mLlOptedForFaceToFace.setOnClickListener(this);
        mImgOptedForFaceToFace = (ImageView) findViewById(R.id.imgOptedForFaceToFace);
        mTvOptedForFaceToFace = (TextView) findViewById(R.id.tvOptedForFaceToFace);

        mLlNeedToAttendEmergencyMatters = (LinearLayout) findViewById(R.id.llNeedToAttendEmergencyMatters);
        mLlNeedToAttendEmergencyMatters.setOnClickListener(this);
        mImgNeedToAttendEmergencyMatters = (ImageView) findViewById(R.id.imgNeedToAttendEmergencyMatters);
        mTvNeedToAttendEmergencyMatters = (TextView) findViewById(R.id.tvNeedToAttendEmergencyMatters);

        mLlOther = (LinearLayout) findViewById(R.id.llOther);
        mLlOther.setOnClickListener(this);
        mImgOther = (ImageView) findViewById(R.id.imgOther);
        mTvOther = (TextView) findViewById(R.id.tvOther);

        mLlProviderIssue = (LinearLayout) findViewById(R.id.llProviderIssue);
        mLlPatientIllness = (LinearLayout) findViewById(R.id.llPatientIllness);
        mLlPatientIllness.setOnClickListener(this);
        mImgPatientIllness = (ImageView) findViewById(R.id.imgPatientIllness);
        mTvPatientIllness = (TextView) findViewById(R.id.tvPatientIllness);

        mLlProviderNeedToAttendEmergencyMatters = (LinearLayout) findViewById(R.id.llProviderNeedToAttendEmergencyMatters);
        mLlProviderNeedToAttendEmergencyMatters.setOnClickListener(this);
        mImgProviderNeedToAttendEmergencyMatters = (ImageView) findViewById(R.id.imgProviderNeedToAttendEmergencyMatters);
        mTvProviderNeedToAttendEmergencyMatters = (TextView) findViewById(R.id.tvProviderNeedToAttendEmergencyMatters);

        mLlProviderOther = (LinearLayout) findViewById(R.id.llProviderOther);
        mLlProviderOther.setOnClickListener(this);
        mImgProviderOther = (ImageView) findViewById(R.id.imgProviderOther);
        mTvProviderOther = (TextView) findViewById(R.id.tvProviderOther);

        mEtReasonCancellation = (EditText) findViewById(R.id.etReasonCancellation);
        mTvCancelNoteLabel = (TextView) findViewById(R.id.tvCancelNoteLabel);
        mTvCancelAppointment = (TextView) findViewById(R.id.tvCancelAppointment);
        mTvCancelAppointment.setOnClickListener(this);

        mImgError = (ImageView) findViewById(R.id.imgError);
        mTvErrorMessage = (TextView) findViewById(R.id.tvErrorMessage);
        mTvErrorDetails = (TextView) findViewById(R.id.tvErrorDetails);
        mLlRetry = (LinearLayout) findViewById(R.id.llRetry);
        mLlRetry.setOnClickListener(this);
        mLlError = (LinearLayout) findViewById(R.id.llError);

        mLlInvoice = (LinearLayout) findViewById(R.id.llInvoice);
        mLlInvoice.setOnClickListener(this);
        mViewSummaryDivider = findViewById(R.id.viewSummaryDivider);

        mLlSummary = (LinearLayout) findViewById(R.id.llSummary);
        mLlSummary.setOnClickListener(this);

        mLlDialogDownloadSummary = (LinearLayout) findViewById(R.id.llDialogDownloadSummary);
        mLlDialogDownloadSummary.setOnClickListener(this);

        mTextClock.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
    }


    /**
     * EventBus delivers push-driven events here. Only the message type matching
     * JOIN_CONSULTATION_BY_PROVIDER acts: it enables Join Now, which a member in an on-demand
     * consultation sees disabled, and triggers its click programmatically. That click runs the
     * same permission check and join path as a user tap.
     */
    @Subscribe
    public void getProviderAcceptStateChangeRequest(Events.ProviderAcceptStateChangeRequest event) {
        if (event != null) {
            if (event.getProviderAcceptStateChangeRequest().get("messageTypeID").getAsInt() == NotificationType.JOIN_CONSULTATION_BY_PROVIDER.getValue()) {
                mTvJoinNow.setEnabled(true);
                mTvJoinNow.callOnClick();
            }
        }
    }

    /**
     * With isSilentRefresh set, neither the progress dialog nor the offline error view is shown.
     * When offline, the screen is re-rendered from the cached response, if any, instead of being
     * replaced by the no-internet view.
     */
    private void getDataFromWebservice(boolean isSilentRefresh) {
        if (Infrastructure.isInternetPresent()) {
            if (!isSilentRefresh) Infrastructure.showProgressDialog(this);
            // The answer arrives asynchronously in showResult, or in onDisplayMessage on failure,
            // under FINAL_CONSULTATION_DETAILS.
            apiPresenter.getFinalConsultationDetails(disposable, Constants.ApiRequestCode.FINAL_CONSULTATION_DETAILS,
                    SharedPrefsUtils.getClientId(this), appointmentId);
        } else {
            if (!isSilentRefresh) {
                // Code 600 with the no-internet drawable and messages replaces the content with
                // the error view, whose retry row calls this method again.
                setInfoView(600, mLlContent, mLlError, mImgError, mTvErrorMessage, mTvErrorDetails, mLlRetry, R.drawable.ic_no_internet, getString(R.string.no_internet_connection_message), getString(R.string.no_internet_connection_sub_message), true);
            } else {
                if (consultationDetailsResponse != null)
                    loadUIContent();
            }

        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        mTvToolbarTitle.setText(R.string.consult_details);
        getDataFromWebservice(false);
    }

    @Override
    protected void onStop() {
        super.onStop();
        try {
            // Stops the preparation countdown while the screen is not visible. The next onStart
            // refetch renders the footer again and creates a fresh timer if one is still needed.
            if (preparationTimer != null) preparationTimer.cancel();
        } catch (Exception e) {
            ELog.e(TAG, "Exception in onStop", e);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Runs after super.onBackPressed has already handled the press. A booking flow then clears
        // the task into the dashboard, and any other entry finishes this screen.
        if ("YES".equals(flowType)) {
            redirectToHome();
        } else
            finish();
    }

    @Override
    public void onClick(View v) {
        int vId = v.getId();
        switch (vId) {
            case R.id.imgBack:
                onBackPressed();
                break;

            case R.id.imgMenu:
                // The download overlay holds the invoice and summary rows prepared by
                // loadDownloadMenu. Tapping the overlay background, llDialogDownloadSummary, hides
                // it again.
                mLlDialogDownloadSummary.setVisibility(View.VISIBLE);
                break;

            case R.id.llClose:
                closeCancelAppointmentDialog();
                break;

            // The four member reasons act as one radio group: the tapped row stores its label in
            // issues, shows the selected icon and resets the other three. Only the "Other" row
            // reveals the free-text field.
            case R.id.llRecoverForIllness:
                issues = mTvRecoverForIllness.getText().toString();
                mImgRecoverForIllness.setImageResource(R.drawable.ic_radio_selected);
                mImgOptedForFaceToFace.setImageResource(R.drawable.ic_radio);
                mImgNeedToAttendEmergencyMatters.setImageResource(R.drawable.ic_radio);
                mImgOther.setImageResource(R.drawable.ic_radio);
                setOtherEditTextVisibility(View.GONE);
                break;

            case R.id.llOptedForFaceToFace:
                issues = mTvOptedForFaceToFace.getText().toString();
                mImgRecoverForIllness.setImageResource(R.drawable.ic_radio);
                mImgOptedForFaceToFace.setImageResource(R.drawable.ic_radio_selected);
                mImgNeedToAttendEmergencyMatters.setImageResource(R.drawable.ic_radio);
                mImgOther.setImageResource(R.drawable.ic_radio);
                setOtherEditTextVisibility(View.GONE);
                break;

            case R.id.llNeedToAttendEmergencyMatters:
                issues = mTvNeedToAttendEmergencyMatters.getText().toString();
                mImgRecoverForIllness.setImageResource(R.drawable.ic_radio);
                mImgOptedForFaceToFace.setImageResource(R.drawable.ic_radio);
                mImgNeedToAttendEmergencyMatters.setImageResource(R.drawable.ic_radio_selected);
                mImgOther.setImageResource(R.drawable.ic_radio);
                setOtherEditTextVisibility(View.GONE);
                break;

            case R.id.llOther:
                // Choosing "Other" stores the row's label and shows mEtReasonCancellation. The
                // cancel button then requires typed text whenever issues equals R.string.other.
                issues = mTvOther.getText().toString();
                mImgRecoverForIllness.setImageResource(R.drawable.ic_radio);
                mImgOptedForFaceToFace.setImageResource(R.drawable.ic_radio);
                mImgNeedToAttendEmergencyMatters.setImageResource(R.drawable.ic_radio);
                mImgOther.setImageResource(R.drawable.ic_radio_selected);
                setOtherEditTextVisibility(View.VISIBLE);
                break;

            // Provider and client super admin reasons form a separate three-row group with the
            // same pattern. It is shown instead of the member group by
            // openCancelAppointmentLayout.
            case R.id.llPatientIllness:
                issues = mTvPatientIllness.getText().toString();
                mImgPatientIllness.setImageResource(R.drawable.ic_radio_selected);
                mImgProviderNeedToAttendEmergencyMatters.setImageResource(R.drawable.ic_radio);
                mImgProviderOther.setImageResource(R.drawable.ic_radio);
                setOtherEditTextVisibility(View.GONE);
                break;

            case R.id.llProviderNeedToAttendEmergencyMatters:
                issues = mTvProviderNeedToAttendEmergencyMatters.getText().toString();
                mImgPatientIllness.setImageResource(R.drawable.ic_radio);
                mImgProviderNeedToAttendEmergencyMatters.setImageResource(R.drawable.ic_radio_selected);
                mImgProviderOther.setImageResource(R.drawable.ic_radio);
                setOtherEditTextVisibility(View.GONE);
                break;

            case R.id.llProviderOther:
                issues = mTvProviderOther.getText().toString();
                mImgPatientIllness.setImageResource(R.drawable.ic_radio);
                mImgProviderNeedToAttendEmergencyMatters.setImageResource(R.drawable.ic_radio);
                mImgProviderOther.setImageResource(R.drawable.ic_radio_selected);
                setOtherEditTextVisibility(View.VISIBLE);
                break;

            case R.id.tvCancelAppointment:
                // Validation order: no reason selected shows a toast, then a label equal to
                // R.string.other with a blank text field shows another toast, and only then is the
                // cancel request sent. For example, choosing "Other" and leaving the field empty
                // stops at the second check.
                if (issues.equals("")) {
                    Infrastructure.showToastMessage(this, getResources().getString(R.string.please_select_reason_for_cancellation));
                } else if (issues.equals(getString(R.string.other)) && mEtReasonCancellation.getText().toString().equals("")) {
                    Infrastructure.showToastMessage(this, getResources().getString(R.string.please_enter_reason));
                } else {
                    cancelAppointment();
                }
                break;

            case R.id.tvDeclineRequest:
                openCancelAppointmentLayout();
                break;

            case R.id.tvReschedule:
                reschedule();
                break;
            case R.id.tvJoinNow:
            case R.id.tvInProgress:
                // SDK levels above LOLLIPOP_MR1 are the ones with runtime permissions, so only
                // there are the four permissions checked before joining.
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
                    List<String> listPermissionsNeeded = new ArrayList<>();
                    for (String p : mPermissions) {
                        int result = ContextCompat.checkSelfPermission(this, p);
                        if (result != PackageManager.PERMISSION_GRANTED) {
                            listPermissionsNeeded.add(p);
                        }
                    }
                    // When any permission is missing, only the missing ones are requested, and
                    // this returns without joining. For example, if only RECORD_AUDIO is
                    // ungranted, a one-element array is requested, and joinVideo is resumed from
                    // onRequestPermissionsResult.
                    if (listPermissionsNeeded.size() > 0) {
                        ActivityCompat.requestPermissions(this, listPermissionsNeeded.toArray(new String[]{}), PERMISSIONS_REQUEST_ALL);
                        return;
                    }
                    joinVideo();
                } else
                    joinVideo();
                break;
            case R.id.tvWriteReview:
                Intent ratingIntent = new Intent(this, RatingActivity.class);
                // The rating screen receives the payload under "joinEndConsultationResponse". Its
                // RESULT_OK comes back through onActivityResult with WRITE_REVIEW.
                ratingIntent.putExtra("joinEndConsultationResponse", consultationDetailsResponse.getPayload());
                startActivityForResult(ratingIntent, WRITE_REVIEW);
                break;

            case R.id.llDialogDownloadSummary:
                mLlDialogDownloadSummary.setVisibility(View.GONE);
                break;

            case R.id.llInvoice:
                try {
                    if (consultationDetailsResponse != null) {
                        if (consultationDetailsResponse.getPayload() != null) {
                            if (consultationDetailsResponse.getPayload().getInvoiceURL() != null) {
                                // The download name is built from a format resource filled with
                                // the appointment id turned into a string. It is kept in fileName
                                // so that the permission callback can reuse it.
                                fileName = String.format(getString(R.string.downloaded_invoice_file_name),
                                        consultationDetailsResponse.getPayload().getConsultationAppointmentID() + "");
                                // check permission and request it if required.
                                if (!checkPermission()) {
                                    // Uses the invoice-specific request code so that, after the
                                    // grant, onRequestPermissionsResult downloads getInvoiceURL
                                    // and not the summary.
                                    requestPermissionOne();
                                } else {
                                    Infrastructure.downloadFile(ConsultationDetailActivity.this, fileName, consultationDetailsResponse.getPayload().getInvoiceURL());
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    ELog.e(TAG, "Exception in Invoice click", e);
                }
                mLlDialogDownloadSummary.setVisibility(View.GONE);
                break;

            case R.id.llSummary:
                try {
                    if (consultationDetailsResponse != null) {
                        if (consultationDetailsResponse.getPayload() != null) {
                            if (consultationDetailsResponse.getPayload().getSummaryURL() != null) {
                                // Same flow as the invoice row, but with the summary file name
                                // format and getSummaryURL.
                                fileName = String.format(getString(R.string.downloaded_summary_file_name),
                                        consultationDetailsResponse.getPayload().getConsultationAppointmentID() + "");
                                // check permission and request it if required.
                                if (!checkPermission()) {
                                    // The summary-specific request code, which makes the
                                    // permission callback download getSummaryURL.
                                    requestPermissionTwo();
                                } else {
                                    Infrastructure.downloadFile(ConsultationDetailActivity.this, fileName, consultationDetailsResponse.getPayload().getSummaryURL());
                                }
                            }
                        }
                    }
                    mLlDialogDownloadSummary.setVisibility(View.GONE);
                } catch (Exception e) {
                    ELog.e(TAG, "Exception in Summary click", e);
                }
                break;


            case R.id.llRetry:
                getDataFromWebservice(false);
                break;
        }
    }

    /**
     * Below Android M, permissions are granted at install time, so the check passes without
     * asking. From M on, it tests WRITE_EXTERNAL_STORAGE only.
     */
    private boolean checkPermission() {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M || ActivityCompat.checkSelfPermission(
                this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Both storage request methods ask for the same permission. Only the request code differs, and
     * the code decides which file is downloaded after the grant.
     */
    private void requestPermissionOne() {
        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                PERMISSION_REQUEST_WRITE_STORAGE_ONE);
    }

    private void requestPermissionTwo() {
        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                PERMISSION_REQUEST_WRITE_STORAGE_TWO);
    }

    private void setOtherEditTextVisibility(int visibility) {
        mEtReasonCancellation.setVisibility(visibility);
    }

    /**
     * Starts the slide-down animation on the inner panel and hides it immediately. The outer
     * overlay is hidden 500 ms later through a Handler posted on the main thread.
     */
    private void closeCancelAppointmentDialog() {
        final Animation animation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_down);
        mLlCancelAppointment.startAnimation(animation);
        mLlCancelAppointment.setVisibility(View.GONE);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                mLlCancel.setVisibility(View.GONE);
            }
        }, 500);
    }

    /**
     * Shows the overlay and panel before starting the slide-up animation, so the animation runs on
     * a visible view.
     */
    private void openCancelAppointmentLayout() {
        mLlCancel.setVisibility(View.VISIBLE);
        mLlCancelAppointment.setVisibility(View.VISIBLE);

        final Animation animation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_up);
        mLlCancelAppointment.startAnimation(animation);

        // Chooses which reason group to show by role. Only members see the cancellation-fee note
        // that loadUIContent filled in. A user type matching neither role leaves both groups as
        // they were.
        String userType = SharedPrefsUtils.getUserType(this);
        if (userType.equalsIgnoreCase(UserType.MEMBER.getName(this))) {
            mLlMemberIssue.setVisibility(View.VISIBLE);
            mLlProviderIssue.setVisibility(View.GONE);
            mTvCancelNoteLabel.setVisibility(View.VISIBLE);
        } else if (userType.equalsIgnoreCase(UserType.PROVIDER.getName(this)) || userType.equalsIgnoreCase(UserType.CLIENT_SUPER_ADMIN.getName(this))) {
            mLlMemberIssue.setVisibility(View.GONE);
            mLlProviderIssue.setVisibility(View.VISIBLE);
            mTvCancelNoteLabel.setVisibility(View.GONE);
        }
    }

    /**
     * Members and providers cancel through different endpoints, but both answers come back under
     * tag 1044. The reason sent is the selected label held in issues, or the typed text for
     * "Other".
     */
    private void cancelAppointment() {
        if (Infrastructure.isInternetPresent()) {
            Infrastructure.showProgressDialog(ConsultationDetailActivity.this);
            CancelConsultationRequest cancelConsultationRequest = new CancelConsultationRequest();
            // The request carries the device clock as epoch milliseconds in string form, together
            // with the device time zone id read below.
            cancelConsultationRequest.setCurrentTimeStamp(System.currentTimeMillis() + "");
            cancelConsultationRequest.setConsultationAppointmentID(appointmentId);
            // For "Other", the typed text is sent instead of the label. Any other selection sends
            // the row label itself.
            cancelConsultationRequest.setReasonForCancellation(issues.equals(getString(R.string.other)) ? mEtReasonCancellation.getText().toString() : issues);

            String timeZoneId = DateUtils.getSystemTimeZone();
            // Here the role comes from userProfile and is compared case-sensitively. A type that
            // is neither member nor provider or client super admin sends no request.
            if (userProfile != null && userProfile.getPayload().getUserType() != null) {
                if (userProfile.getPayload().getUserType().equals(UserType.MEMBER.getName(this)))
                    apiPresenter.cancelAppointment(disposable, Constants.ApiRequestCode.CANCEL_APPOINTMENT, SharedPrefsUtils.getClientId(this), timeZoneId, cancelConsultationRequest);
                else if (userProfile.getPayload().getUserType().equals(UserType.PROVIDER.getName(this))
                        || userProfile.getPayload().getUserType().equals(UserType.CLIENT_SUPER_ADMIN.getName(this)))
                    apiPresenter.cancelAppointmentByProvider(disposable, Constants.ApiRequestCode.CANCEL_APPOINTMENT, SharedPrefsUtils.getClientId(this), timeZoneId, cancelConsultationRequest);
            }

        } else
            new ErrorHandlerCode(ConsultationDetailActivity.this, 600, getResources().getString(R.string.no_internet_connection_message));
    }

    /**
     * Both branches first store the current response and provider details in detailSingleton for
     * the next screen. When the client's location check is "NO", it goes straight to slot
     * selection in "reSchedule" mode. Otherwise it first goes to state selection with "RESCHEDULE"
     * and the serialized payload.
     */
    private void reschedule() {
        if (userProfile.getPayload().getClientDetails() != null && userProfile.getPayload().getClientDetails().getIsLocationCheck() != null
                && userProfile.getPayload().getClientDetails().getIsLocationCheck().equalsIgnoreCase("NO")) {
            detailSingleton.setConsultationDetailsResponse(this, consultationDetailsResponse);
            detailSingleton.setListingBean(this, consultationDetailsResponse.getPayload().getProviderDetailResponse());
            Intent intent = new Intent(this, SelectDateTimeActivity.class);
            intent.putExtra("slotSelection", "reSchedule");
            startActivity(intent);
        } else {
            Bundle bundle = new Bundle();
            detailSingleton.setConsultationDetailsResponse(this, consultationDetailsResponse);
            detailSingleton.setListingBean(this, consultationDetailsResponse.getPayload().getProviderDetailResponse());
            Intent intent = new Intent(this, SelectLocationActivity.class);
            bundle.putString("selectStateFor", "RESCHEDULE");
            bundle.putSerializable("consultationDetails", consultationDetailsResponse.getPayload());
            intent.putExtras(bundle);
            startActivity(intent);
        }
    }

    /**
     * Branches on consultation mode. SCHEDULED goes through confirmUserLocation, which may detour
     * to a location screen. ONDEMAND builds and sends the join request directly. Any other mode
     * does nothing. Any exception also dismisses the progress dialog that may already be showing.
     */
    private void joinVideo() {
        try {
            if (consultationDetailsResponse != null) {
                FinalConsultationDetailsResponse.PayloadBean payload = consultationDetailsResponse.getPayload();
                switch (payload.getConsultationMode()) {
                    case "SCHEDULED":
                        confirmUserLocation(payload);
                        break;

                    case "ONDEMAND":
                        if (Infrastructure.isInternetPresent()) {
                            Infrastructure.showProgressDialog(ConsultationDetailActivity.this);
                            JoinAndEndConsultationRequest joinAndEndConsultationRequest = new JoinAndEndConsultationRequest();
                            joinAndEndConsultationRequest.setConsultationAppointmentID(payload.getConsultationAppointmentID() + "");
                            joinAndEndConsultationRequest.setCurrentTimeStamp(System.currentTimeMillis());
                            // The userID sent is the provider's user id for provider and client
                            // super admin, the patient's user id for members, and otherwise the
                            // stored user id.
                            if (SharedPrefsUtils.getUserType(this).equalsIgnoreCase(UserType.PROVIDER.getName(this)) || SharedPrefsUtils.getUserType(this).equalsIgnoreCase(UserType.CLIENT_SUPER_ADMIN.getName(this))) {
                                joinAndEndConsultationRequest.setUserID(payload.getProviderDetailResponse().getProviderUserID());
                            } else if (SharedPrefsUtils.getUserType(this).equalsIgnoreCase(UserType.MEMBER.getName(this))) {
                                joinAndEndConsultationRequest.setUserID(payload.getPatient().getUserId());
                            } else {
                                joinAndEndConsultationRequest.setUserID(SharedPrefsUtils.getUserId(this));
                            }
                            // When the patient has a current state location, the id of the first
                            // entry in its state list is sent as the state.
                            if (payload.getPatient().getCurrentStateLocation() != null)
                                joinAndEndConsultationRequest.setStateID(payload.getPatient().getCurrentStateLocation().getStateList().get(0).getStateID());
                            apiPresenter.joinConsultation(disposable, Constants.ApiRequestCode.JOIN_CONSULTATION, SharedPrefsUtils.getClientId(this), joinAndEndConsultationRequest);
                        } else {
                            new ErrorHandlerCode(ConsultationDetailActivity.this, 600,
                                    getResources().getString(R.string.no_internet_connection_message));
                        }
                        break;
                }
            }
        } catch (Exception e) {
            ELog.e(TAG, "Exception in joinVideo", e);
            Infrastructure.dismissProgressDialog();
        }

    }

    /**
     * When the client's location check is "NO", the join request is sent directly. Otherwise a
     * member who asked for a state change waits until the provider accepts it, and a member who
     * did not ask must confirm the location first. A provider joins unless a member request is
     * still unaccepted, in which case the request screen opens.
     */
    private void confirmUserLocation(FinalConsultationDetailsResponse.PayloadBean payload) {
        try {
            Bundle bundle;
            Intent intent;
            String userType = SharedPrefsUtils.getUserType(this);
            if (userType != null) {
                if (userProfile.getPayload().getClientDetails() != null && userProfile.getPayload().getClientDetails().getIsLocationCheck() != null
                        && userProfile.getPayload().getClientDetails().getIsLocationCheck().equalsIgnoreCase("NO")) {
                    callJoinConsultation(payload);
                } else if (userType.equals(UserType.MEMBER.getName(this))) {
                    if (payload.getMemberRequestedForStateChange() != null && payload.getMemberRequestedForStateChange().equalsIgnoreCase("YES")) {
                        if (payload.getProviderAcceptForStateChange() != null && payload.getProviderAcceptForStateChange().equalsIgnoreCase("YES")) {
                            callJoinConsultation(payload);
                        } else {
                            bundle = new Bundle();
                            intent = new Intent(ConsultationDetailActivity.this, WaitingForLocationChangedResponseActivity.class);
                            // The waiting screen receives the whole response under
                            // "consultationDetails", while ConfirmLocationActivity below receives
                            // only the payload under the same key. Each receiver must read the
                            // matching type.
                            bundle.putSerializable("consultationDetails", consultationDetailsResponse);
                            intent.putExtras(bundle);
                            startActivity(intent);
                        }
                    } else {
                        bundle = new Bundle();
                        intent = new Intent(ConsultationDetailActivity.this, ConfirmLocationActivity.class);
                        bundle.putSerializable("consultationDetails", payload);
                        intent.putExtras(bundle);
                        startActivity(intent);
                    }
                } else if (userType.equals(UserType.PROVIDER.getName(this)) || userType.equals(UserType.CLIENT_SUPER_ADMIN.getName(this))) {
                    if (payload.getMemberRequestedForStateChange() != null && payload.getMemberRequestedForStateChange().equalsIgnoreCase("YES")) {
                        if (payload.getProviderAcceptForStateChange() != null && payload.getProviderAcceptForStateChange().equalsIgnoreCase("YES")) {
                            callJoinConsultation(payload);
                        } else {
                            bundle = new Bundle();
                            // The provider's request screen is given only the appointment id, and
                            // it loads what else it needs itself.
                            intent = new Intent(ConsultationDetailActivity.this, LocationChangedRequestProviderActivity.class);
                            bundle.putInt("appointmentId", payload.getConsultationAppointmentID());
                            intent.putExtras(bundle);
                            startActivity(intent);
                        }
                    } else {
                        callJoinConsultation(payload);
                    }
                }
            }
        } catch (Exception e) {
            ELog.e(TAG, "Exception in confirmUserLocation", e);
        }

    }

    /**
     * The progress dialog is dismissed first for every request code, and the answer is then routed
     * by the code that was sent.
     */
    @Override
    public void showResult(Object objectReceived, int requestCode) {
        Infrastructure.dismissProgressDialog();

        if (requestCode == Constants.ApiRequestCode.FINAL_CONSULTATION_DETAILS) {
            // The cast assumes the presenter delivers a FinalConsultationDetailsResponse for this
            // code. The stored response becomes the single source for every later render and
            // click.
            consultationDetailsResponse = ((FinalConsultationDetailsResponse) objectReceived);
            loadUIContent();
        } else if (requestCode == Constants.ApiRequestCode.JOIN_CONSULTATION) {
            try {
                JoinAndEndConsultationResponse joinAndEndConsultationResponse = (JoinAndEndConsultationResponse) objectReceived;
                // Only a status equal to "SUCCESS", ignoring case, opens the video room. Any other
                // status shows an error dialog with code 901 and the server's exception message.
                if (joinAndEndConsultationResponse != null && joinAndEndConsultationResponse.getStatus().equalsIgnoreCase("SUCCESS")) {
                    Intent intent = new Intent(ConsultationDetailActivity.this, VideoConsultationRoomActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putInt("appointmentId", appointmentId);
                    // The userId sent to the room follows the same role rule as the join request,
                    // so both sides identify the same user.
                    if (SharedPrefsUtils.getUserType(this).equalsIgnoreCase(UserType.PROVIDER.getName(this)) || SharedPrefsUtils.getUserType(this).equalsIgnoreCase(UserType.CLIENT_SUPER_ADMIN.getName(this))) {
                        bundle.putInt("userId", consultationDetailsResponse.getPayload().getProviderDetailResponse().getProviderUserID());
                    } else if (SharedPrefsUtils.getUserType(this).equalsIgnoreCase(UserType.MEMBER.getName(this))) {
                        bundle.putInt("userId", consultationDetailsResponse.getPayload().getPatient().getUserId());
                    } else {
                        bundle.putInt("userId", SharedPrefsUtils.getUserId(this));
                    }
                    // The room opens only when the join answer has a payload. The client details
                    // from the joined appointment are saved first, and userProfile is reparsed so
                    // later decisions see them.
                    if (joinAndEndConsultationResponse.getPayload() != null) {
                        if (joinAndEndConsultationResponse.getPayload().getConsultationAppointmentDetails() != null
                                && joinAndEndConsultationResponse.getPayload().getConsultationAppointmentDetails().getPatient() != null) {
                            Infrastructure.updateClientDetails(this, joinAndEndConsultationResponse.getPayload().getConsultationAppointmentDetails().getPatient().getClientDetails());
                            String stringPreference = SharedPrefsUtils.getStringPreference(this, "userDetails");
                            userProfile = new Gson().fromJson(stringPreference, LoginResponse.class);
                        }
                        // The room name is sent both as "roomName" and as "displayName". The
                        // recording flags come from the appointment details of the join answer.
                        bundle.putString("roomName", joinAndEndConsultationResponse.getPayload().getRoomName());
                        bundle.putString("vidyoToken", joinAndEndConsultationResponse.getPayload().getVideoToken());
                        bundle.putString("displayName", joinAndEndConsultationResponse.getPayload().getRoomName());
                        bundle.putString("vidyoHost", joinAndEndConsultationResponse.getPayload().getVideoHost());
                        bundle.putString("allowVideoRecord", joinAndEndConsultationResponse.getPayload().getConsultationAppointmentDetails().getIsVideoRecordingAllowed());
                        bundle.putString("recordingFlag", joinAndEndConsultationResponse.getPayload().getConsultationAppointmentDetails().getIsRecordingStarted());
                        ConsultationAppointmentDetails.ProviderDetailsBean providerDetails = joinAndEndConsultationResponse.getPayload().getConsultationAppointmentDetails().getProviderDetailResponse();
                        // Names are "First Last", each passed through
                        // Convert.getInitialLatterCaps. trim removes the leading or trailing space
                        // left when a part is empty, and a missing provider or patient gives an
                        // empty name.
                        String drName = "";
                        if (providerDetails != null)
                            drName = String.format("%s %s", Convert.getInitialLatterCaps(providerDetails.getFirstName()), Convert.getInitialLatterCaps(providerDetails.getLastName()));
                        bundle.putString("doctorName", drName.trim());
                        ConsultationAppointmentDetails.PatientBean patient = joinAndEndConsultationResponse.getPayload().getConsultationAppointmentDetails().getPatient();
                        String patientName = "";
                        if (patient != null)
                            patientName = String.format("%s %s", Convert.getInitialLatterCaps(patient.getFirstName()), Convert.getInitialLatterCaps(patient.getLastName()));
                        bundle.putString("patientName", patientName.trim());
                        // putExtra and putExtras both write into the same extras, so the room
                        // receives the full join response along with every bundle value.
                        intent.putExtra("consultationDetails", joinAndEndConsultationResponse);
                        intent.putExtras(bundle);
                        startActivity(intent);
                    }
                } else {
                    new ErrorHandlerCode(ConsultationDetailActivity.this,
                            901, joinAndEndConsultationResponse.getException().getMessage());
                }
            } catch (Exception e) {
                ELog.e(TAG, "Exception in Join Consultation response", e);
            }
        } else if (requestCode == Constants.ApiRequestCode.CANCEL_APPOINTMENT) {
            try {
                // The cancel answer uses the details response type. On success, the cancelled
                // screen opens and this one finishes, so back does not return to a cancelled
                // appointment.
                FinalConsultationDetailsResponse cancelConsultationResponse = (FinalConsultationDetailsResponse) objectReceived;
                if (cancelConsultationResponse != null && cancelConsultationResponse.getStatus().equalsIgnoreCase("SUCCESS")) {
                    startActivity(new Intent(ConsultationDetailActivity.this, ConsultationCancelledSuccessfulActivity.class));
                    finish();
                } else {
                    new ErrorHandlerCode(ConsultationDetailActivity.this,
                            901, cancelConsultationResponse.getException().getMessage());
                }
            } catch (Exception e) {
                ELog.e(TAG, "Exception in Cancel Appointment", e);
            }
        }
    }

    @Override
    public void onDisplayMessage(String inputString, int requestCode, int errorCode) {
        Infrastructure.dismissProgressDialog();
        // Join and cancel errors show an error dialog. A details error replaces the content with
        // the error view and its retry button.
        if (requestCode == 1046 || requestCode == Constants.ApiRequestCode.CANCEL_APPOINTMENT) {
            new ErrorHandlerCode(ConsultationDetailActivity.this, errorCode, inputString);
        } else if (requestCode == Constants.ApiRequestCode.JOIN_CONSULTATION) {
            new ErrorHandlerCode(ConsultationDetailActivity.this, errorCode, inputString);
        } else if (requestCode == Constants.ApiRequestCode.FINAL_CONSULTATION_DETAILS) {
            setInfoView(errorCode, mLlContent, mLlError, mImgError, mTvErrorMessage, mTvErrorDetails, mLlRetry, R.drawable.ic_server_error, inputString, "", true);
        }
    }

    @Override
    public void showArrayResult(List responseList, int requestCode) {

    }

    /**
     * Renders only when the response status is "SUCCESS" and a payload exists. It swaps the error
     * view for the content, refreshes the stored client details, then fills the menu, footer,
     * dates, location, counterpart header, complaint, fee note, status badge and options, in that
     * order. Any exception is logged and stops the remaining steps.
     */
    private void loadUIContent() {
        try {
            if (consultationDetailsResponse != null) {
                if (consultationDetailsResponse.getStatus() != null && consultationDetailsResponse.getStatus().equalsIgnoreCase("SUCCESS")) {
                    if (consultationDetailsResponse.getPayload() != null) {
                        setInfoViewSuccess(mLlContent, mLlError);
                        String drName, patientName;

                        if (consultationDetailsResponse.getPayload().getPatient() != null) {
                            // The stored client details are updated from the patient's record, and
                            // userProfile is reparsed before the footer and options read its
                            // client flags and role.
                            Infrastructure.updateClientDetails(this, consultationDetailsResponse.getPayload().getPatient().getClientDetails());
                            String stringPreference = SharedPrefsUtils.getStringPreference(this, "userDetails");
                            userProfile = new Gson().fromJson(stringPreference, LoginResponse.class);
                        }

                        loadDownloadMenu();
                        loadFooter();

                        String consultationDate = "";
                        // Start and end are epoch milliseconds held as strings and parsed with
                        // Long.parseLong. The text takes the shape "MMM dd, yyyy | hh:mm a - hh:mm
                        // a", and the end part is appended only when an end time exists.
                        if (consultationDetailsResponse.getPayload().getStartDateTime() != null) {
                            consultationDate = "" + DateUtils.getDateString(DateUtils.millisecondsToDate(Long.parseLong(consultationDetailsResponse.getPayload().getStartDateTime())), "MMM dd, yyyy");
                            consultationDate += " | " + DateUtils.getDateString(DateUtils.millisecondsToDate(Long.parseLong(consultationDetailsResponse.getPayload().getStartDateTime())), "hh:mm a");

                        }

                        if (consultationDetailsResponse.getPayload().getEndDateTime() != null) {
                            consultationDate += " - " + DateUtils.getDateString(DateUtils.millisecondsToDate(Long.parseLong(consultationDetailsResponse.getPayload().getEndDateTime())), "hh:mm a");
                        }

                        mTvConsultationDate.setText(consultationDate);
                        if (consultationDetailsResponse.getPayload().getBookedState() != null) {
                            mLlLocation.setVisibility(View.VISIBLE);
                            String countryName = consultationDetailsResponse.getPayload().getBookedState().getCountryAbbreviation() != null ? consultationDetailsResponse.getPayload().getBookedState().getCountryAbbreviation() : "";
                            // Only the first entry of the booked state's list is used. With state
                            // "TX" and country "US" the text is "TX, US". With only one of them it
                            // is that value alone, and with neither the location row is hidden.
                            String stateName = (consultationDetailsResponse.getPayload().getBookedState().getStateList() != null
                                    && consultationDetailsResponse.getPayload().getBookedState().getStateList().get(0).getStateAbbreviation() != null) ?
                                    consultationDetailsResponse.getPayload().getBookedState().getStateList().get(0).getStateAbbreviation() : "";
                            if (stateName != null && !stateName.equals("") && countryName != null && !countryName.equals("")) {
                                mTvLocation.setText(String.format("%s, %s", stateName, countryName));
                            } else if (stateName != null && !stateName.equals("")) {
                                mTvLocation.setText(String.format("%s", stateName));
                            } else if (countryName != null && !countryName.equals("")) {
                                mTvLocation.setText(String.format("%s", countryName));
                            } else {
                                mLlLocation.setVisibility(View.GONE);
                            }
                        } else {
                            mLlLocation.setVisibility(View.GONE);
                        }


                        mTvAppointmentId.setText(consultationDetailsResponse.getPayload().getConsultationAppointmentID() + "");
                        // A member sees the provider's card: photo, title and name, and degree
                        // with provider type. A provider or client super admin sees the patient's
                        // card. The other card is hidden in each case.
                        if (userProfile.getPayload() != null && userProfile.getPayload().getUserType() != null) {
                            if (UserType.MEMBER.getName(this).equals(userProfile.getPayload().getUserType())) {
                                mLlUserDoctor.setVisibility(View.VISIBLE);
                                mLlUserMember.setVisibility(View.GONE);
                                ProviderDetails providerDetails = consultationDetailsResponse.getPayload().getProviderDetailResponse();
                                if (providerDetails != null) {
                                    mImgUser.setImageResource(R.drawable.ic_default_profile);
                                    // The default picture is set first so that a missing link
                                    // still shows it. Glide then loads the link with a 10000 ms
                                    // timeout and falls back to the same default on error.
                                    if (providerDetails.getProfileImageLink() != null && !providerDetails.getProfileImageLink().equals("")) {
                                        Glide.with(this).load(providerDetails.getProfileImageLink()).timeout(10000).placeholder(R.drawable.ic_default_profile).error(R.drawable.ic_default_profile).into(mImgUser);
                                    }
                                    String salutation = providerDetails.getTitle() != null ? providerDetails.getTitle().getName() : "";
                                    drName = String.format("%s %s %s", salutation, Convert.getInitialLatterCaps(providerDetails.getFirstName()), Convert.getInitialLatterCaps(providerDetails.getLastName()));
                                    mTvNameDoctor.setText(drName.trim());
                                    // Produces " - <degree> <provider type>". Each missing part
                                    // becomes an empty string, so a degree of "MD" with no type
                                    // name gives " - MD ".
                                    mTvEducation.setText(" - " + (providerDetails.getDegreeTitle() == null ? "" : providerDetails.getDegreeTitle()) + " " +
                                            (providerDetails.getProviderType().getName() == null ? "" : providerDetails.getProviderType().getName()));
                                }
                            } else if (UserType.PROVIDER.getName(this).equals(userProfile.getPayload().getUserType())
                                    || UserType.CLIENT_SUPER_ADMIN.getName(this).equals(userProfile.getPayload().getUserType())) {
                                mLlUserDoctor.setVisibility(View.GONE);
                                mLlUserMember.setVisibility(View.VISIBLE);
                                Patient patient = consultationDetailsResponse.getPayload().getPatient();
                                if (patient != null) {
                                    mImgUser.setImageResource(R.drawable.ic_default_profile);
                                    if (patient.getProfileImageLink() != null && !patient.getProfileImageLink().equals("")) {
                                        Glide.with(this).load(patient.getProfileImageLink()).timeout(10000).placeholder(R.drawable.ic_default_profile).error(R.drawable.ic_default_profile).into(mImgUser);
                                    }
                                    patientName = String.format("%s %s", Convert.getInitialLatterCaps(patient.getFirstName()), Convert.getInitialLatterCaps(patient.getLastName()));
                                    mTvNameMember.setText(patientName);
                                }
                            }
                        }
                        if (consultationDetailsResponse.getPayload().getMedicalProblem() != null)
                            mTvChiefComplaint.setText(consultationDetailsResponse.getPayload().getMedicalProblem().getName());

                        // The currency string is prefixed to the fee and inserted into the note
                        // format. For example, "$" and a fee of 25 give "$25", and a missing
                        // currency leaves just the fee.
                        if (consultationDetailsResponse.getPayload().getConsultationTypeDetails() != null) {
                            String cancellationNoteFormat = getString(R.string.note_consultation_cancellation_charge);
                            String currency = "";
                            currency = consultationDetailsResponse.getPayload().getConsultationTypeDetails().getCurrency() != null ? consultationDetailsResponse.getPayload().getConsultationTypeDetails().getCurrency() : "";
                            mTvCancelNoteLabel.setText(String.format(cancellationNoteFormat, currency + consultationDetailsResponse.getPayload().getConsultationTypeDetails().getCancellationFee()));
                        }


                        // The badge and the option list are rendered after the header, and both
                        // read the same payload.
                        setConsultationStatus(ConsultationDetailActivity.this, consultationDetailsResponse.getPayload());
                        setHeaderContent();
                    }
                } else {
                    // A non-success status shows the error view built from the response's own
                    // status and exception.
                    setInfoView(mLlContent, mLlError, mImgError, mTvErrorMessage, mTvErrorDetails, mLlRetry, consultationDetailsResponse.getStatus(), consultationDetailsResponse.getException());
                }
            } else {
                // A null response shows a generic server error with code 901, and the view keeps
                // its retry button.
                setInfoView(901, mLlContent, mLlError, mImgError, mTvErrorMessage, mTvErrorDetails, mLlRetry, R.drawable.ic_server_error, getString(R.string.server_error_message), getString(R.string.server_error_sub_message), true);
            }
        } catch (
                Exception e) {
            ELog.e(TAG, "Exception in loadUIContent", e);
        }

    }

    /**
     * Acts only for members with a payload. Each download row is shown only for a non-empty URL,
     * the divider only when both rows are shown, and the menu icon when at least one is. For other
     * roles, the menu keeps its layout visibility.
     */
    private void loadDownloadMenu() {
        try {
            if (consultationDetailsResponse != null && consultationDetailsResponse.getPayload() != null
                    && SharedPrefsUtils.getUserType(this).equalsIgnoreCase(UserType.MEMBER.getName(this))) {

                if (consultationDetailsResponse.getPayload().getInvoiceURL() != null && !consultationDetailsResponse.getPayload().getInvoiceURL().equals("")) {
                    mLlInvoice.setVisibility(View.VISIBLE);
                } else {
                    mLlInvoice.setVisibility(View.GONE);
                }

                if (consultationDetailsResponse.getPayload().getSummaryURL() != null && !consultationDetailsResponse.getPayload().getSummaryURL().equals("")) {
                    mLlSummary.setVisibility(View.VISIBLE);
                } else {
                    mLlSummary.setVisibility(View.GONE);
                }

                if (mLlInvoice.getVisibility() == View.VISIBLE && mLlSummary.getVisibility() == View.VISIBLE) {
                    mViewSummaryDivider.setVisibility(View.VISIBLE);
                } else {
                    mViewSummaryDivider.setVisibility(View.GONE);
                }

                if (mLlInvoice.getVisibility() == View.VISIBLE || mLlSummary.getVisibility() == View.VISIBLE) {
                    mImgMenu.setVisibility(View.VISIBLE);
                    mImgMenu.setImageResource(R.drawable.ic_download_grey);
                } else {
                    mImgMenu.setVisibility(View.GONE);
                }
            }
        } catch (Exception e) {
            ELog.e(TAG, "Exception in loadDownloadMenu", e);
        }

    }

    /**
     * Maps the server status string to an internal code. Created or booked appointments whose end
     * time has passed become NO_SHOW. For example, a booked appointment that ended an hour ago
     * returns STATUS_NO_SHOW, and one ending later returns STATUS_BOOKED.
     */
    private int getConsultationStatus(FinalConsultationDetailsResponse.PayloadBean payload) {
        switch (payload.getConsultationStatus()) {

            case "APPOINTMENT_CREATED":
            case "APPOINTMENT_BOOKED":

                if (payload.getEndDateTime() != null) {
                    Long endTime = Long.parseLong(payload.getEndDateTime());
                    Long now = System.currentTimeMillis();
                    if (endTime < now) {
                        return STATUS_NO_SHOW;
                    }
                }

                // After the no-show check, a booked appointment maps to STATUS_BOOKED and a
                // created one maps to STATUS_PENDING. Both render the same pending badge.
                if (payload.getConsultationStatus().equals("APPOINTMENT_BOOKED"))
                    return STATUS_BOOKED;
                else
                    return STATUS_PENDING;

            case "APPOINTMENT_COMPLETED":
                // A completed consultation still reads as pending for a provider or client super
                // admin until the summary is submitted, meaning isSummary is "NO". Members always
                // see completed.
                if (UserType.PROVIDER.getName(this).equals(userProfile.getPayload().getUserType())
                        || UserType.CLIENT_SUPER_ADMIN.getName(this).equals(userProfile.getPayload().getUserType())) {
                    if (payload.getIsSummary().equalsIgnoreCase("NO"))
                        return STATUS_PENDING;
                    else
                        return STATUS_COMPLETED;
                } else {
                    return STATUS_COMPLETED;
                }

            case "MEMBER_STATE_CHANGE_CANCELLED":
                return STATUS_CANCELLED;

            case "PROVIDER_STATE_CHANGE_CANCELLED":
                return STATUS_CANCELLED;

            case "APPOINTMENT_CANCELLED_BY_MEMBER":
                return STATUS_CANCELLED;

            case "APPOINTMENT_CANCELLED_BY_PROVIDER":
                return STATUS_CANCELLED;

            // Unlisted statuses return 0, which setConsultationStatus treats as "hide the status
            // row".
            default:
                return 0;
        }
    }

    /**
     * Rebuilds the option list from scratch on every render, using each option's string resource
     * id as its item id so that onListViewItemClick can switch on it. It expects a non-null
     * payload, which loadUIContent checks before calling it.
     */
    private void setHeaderContent() {
        try {
            if (optionList == null)
                optionList = new ArrayList<>();
            optionList.clear();
            OptionModel overview = new OptionModel(R.string.overview, 0, getString(R.string.overview), 0, 0, true);
            OptionModel healthHistory = new OptionModel(R.string.health_history, 0, getString(R.string.health_history), 0, 0, true);
            OptionModel behavioralHealthHistory = new OptionModel(R.string.behavioral_health_history, 0, getString(R.string.behavioral_health_history), 0, 0, true);
            OptionModel lifeStyle = new OptionModel(R.string.lifestyle, 0, getString(R.string.lifestyle), 0, 0, true);
            OptionModel familyHistory = new OptionModel(R.string.family_history, 0, getString(R.string.family_history), 0, 0, true);
            OptionModel dosspotPharmacy = new OptionModel(R.string.associated_pharmacy, 0, getString(R.string.associated_pharmacy), 0, 0, true);
            OptionModel summary;
            // The summary option gets 1 as its fifth argument while the summary is still "NO", and
            // 0 once it exists. The review option always gets 1.
            if (consultationDetailsResponse.getPayload().getIsSummary().equals("NO"))
                summary = new OptionModel(R.string.summary, 0, getString(R.string.summary), 0, 1, true);
            else
                summary = new OptionModel(R.string.summary, 0, getString(R.string.summary), 0, 0, true);
            OptionModel invoice = new OptionModel(R.string.invoice, 0, getString(R.string.invoice), 0, 0, true);
            OptionModel review = new OptionModel(R.string.review, 0, getString(R.string.review), 0, 1, true);

            // Overview is always first. For a successful response, the four history screens
            // follow, then the pharmacy when the client's pharmacy indicator is "YES", then
            // completed-only items. For example, a completed member consultation with the pharmacy
            // enabled, an invoice URL and a review gives 9 rows.
            optionList.add(overview);
            if (consultationDetailsResponse != null && consultationDetailsResponse.getStatus().equalsIgnoreCase("SUCCESS")) {
                if (consultationDetailsResponse.getPayload() != null) {
                    optionList.add(healthHistory);
                    optionList.add(behavioralHealthHistory);
                    optionList.add(lifeStyle);
                    optionList.add(familyHistory);
                    if (userProfile.getPayload().getClientDetails() != null && userProfile.getPayload().getClientDetails().getPharmacyIndicator() != null
                            && userProfile.getPayload().getClientDetails().getPharmacyIndicator().equalsIgnoreCase("YES")) {
                        optionList.add(dosspotPharmacy);
                    }

                    // Only completed consultations add summary, invoice and review. Invoice is
                    // added for members with a non-null invoice URL, and review when isReview is
                    // "YES".
                    switch (consultationDetailsResponse.getPayload().getConsultationStatus()) {
                        case "APPOINTMENT_COMPLETED":

                            optionList.add(summary);

                            if (userProfile.getPayload() != null && userProfile.getPayload().getUserType() != null
                                    && UserType.MEMBER.getName(this).equals(userProfile.getPayload().getUserType())
                                    && consultationDetailsResponse.getPayload().getInvoiceURL() != null) {
                                optionList.add(invoice);
                            }
                            if (consultationDetailsResponse.getPayload().getIsReview().equalsIgnoreCase("YES")) {
                                optionList.add(review);
                            }
                            break;
                    }
                }
            }
            // The rebuilt list is handed to the adapter and the whole list redrawn, since rows can
            // appear or vanish between renders.
            optionsAdapter.setData(optionList);
            optionsAdapter.notifyDataSetChanged();
        } catch (Exception e) {
            ELog.e(TAG, "Exception in setHeaderContent", e);
        }

    }

    /**
     * Hides every footer button first, so each render starts from a blank footer and only the
     * chosen buttons become visible. Booked and created appointments defer to setActionButtons.
     * Completed ones show Write Review to members who have not reviewed. Cancelled and unknown
     * statuses hide the footer.
     */
    private void loadFooter() {
        mLlTimer.setVisibility(View.GONE);
        mTvDeclineRequest.setVisibility(View.GONE);
        mTvWriteReview.setVisibility(View.GONE);
        mTvInProgress.setVisibility(View.GONE);
        mTvReschedule.setVisibility(View.GONE);
        mTvJoinNow.setVisibility(View.GONE);
        mTvSchedule.setVisibility(View.GONE);

        if (consultationDetailsResponse != null && consultationDetailsResponse.getStatus().equalsIgnoreCase("SUCCESS")) {
            if (consultationDetailsResponse.getPayload() != null) {
                switch (consultationDetailsResponse.getPayload().getConsultationStatus()) {
                    case "APPOINTMENT_BOOKED":
                        setActionButtons();
                        break;

                    case "APPOINTMENT_CREATED":
                        setActionButtons();
                        break;

                    case "APPOINTMENT_COMPLETED":
                        if (userProfile.getPayload() != null && userProfile.getPayload().getUserType() != null) {
                            if (UserType.MEMBER.getName(this).equals(userProfile.getPayload().getUserType())) {
                                switch (consultationDetailsResponse.getPayload().getConsultationMode()) {
                                    case "SCHEDULED":
                                        mTvSchedule.setVisibility(View.GONE);
                                        break;

                                    case "ONDEMAND":
                                        mTvSchedule.setVisibility(View.GONE);
                                        break;
                                }

                                // A member who has already reviewed gets no footer. Otherwise only
                                // Write Review is shown.
                                if (consultationDetailsResponse.getPayload().getIsReview().equalsIgnoreCase("YES")) {
                                    mLlFooter.setVisibility(View.GONE);
                                } else {
                                    mTvWriteReview.setVisibility(View.VISIBLE);
                                }
                            } else if (UserType.PROVIDER.getName(this).equals(userProfile.getPayload().getUserType())
                                    || UserType.CLIENT_SUPER_ADMIN.getName(this).equals(userProfile.getPayload().getUserType())) {
                                mLlFooter.setVisibility(View.GONE);
                            }
                        }
                        break;
                    case "PROVIDER_STATE_CHANGE_CANCELLED":
                        mLlFooter.setVisibility(View.GONE);
                        break;

                    case "MEMBER_STATE_CHANGE_CANCELLED":
                        mLlFooter.setVisibility(View.GONE);
                        break;

                    case "APPOINTMENT_CANCELLED_BY_MEMBER":
                        mLlFooter.setVisibility(View.GONE);
                        break;

                    case "APPOINTMENT_CANCELLED_BY_PROVIDER":
                        mLlFooter.setVisibility(View.GONE);
                        break;

                    default:
                        mLlFooter.setVisibility(View.GONE);
                        break;
                }
            }
        }

    }

    /**
     * Chooses footer buttons from the clock, the role and the consultation mode, and only while
     * the end time is still ahead. Within the buffer before the start, or after it, the choice is
     * Join Now, or In Progress when this user joined and has not left. Further out, members get
     * cancel and reschedule while providers get cancel and a disabled Join Now.
     */
    private void setActionButtons() {
        try {
            // Both times are needed. Without either one, no buttons are set, and only the timer
            // cleanup below runs.
            if (consultationDetailsResponse.getPayload().getStartDateTime() != null && consultationDetailsResponse.getPayload().getEndDateTime() != null) {

                Long startTime = Long.parseLong(consultationDetailsResponse.getPayload().getStartDateTime());
                Long endTime = Long.parseLong(consultationDetailsResponse.getPayload().getEndDateTime());
                Long now = System.currentTimeMillis();

                if (endTime > now) {
                    // Enters the joining window when the start is at most
                    // Infrastructure.VIDEO_CONSULTATION_BUFFER_TIME away, or already past. For
                    // example, a start 300000 ms away qualifies only if the buffer is at least
                    // 300000.
                    if (startTime - now <= Infrastructure.VIDEO_CONSULTATION_BUFFER_TIME) {
                        // Consultation already started. A join time without an end time for this
                        // user means they are in the room, so only In Progress is shown.
                        if (startTime < now) {
                            if (UserType.MEMBER.getName(this).equals(userProfile.getPayload().getUserType())) {
                                if (consultationDetailsResponse.getPayload().getMemberJoinDateTime() != null
                                        && consultationDetailsResponse.getPayload().getMemberEndDateTime() == null) {
                                    mTvInProgress.setVisibility(View.VISIBLE);
                                } else {
                                    switch (consultationDetailsResponse.getPayload().getConsultationMode()) {
                                        case "SCHEDULED":
                                            mTvJoinNow.setVisibility(View.VISIBLE);
                                            mTvJoinNow.setEnabled(true);
                                            break;

                                        // An on-demand member sees the countdown and a disabled
                                        // Join Now. The button is enabled when the timer finishes
                                        // or when the provider's join event arrives.
                                        case "ONDEMAND":
                                            mLlTimer.setVisibility(View.VISIBLE);
                                            mTvJoinNow.setVisibility(View.VISIBLE);
                                            mTvJoinNow.setEnabled(false);
                                            break;

                                        default:
                                            mTvJoinNow.setVisibility(View.VISIBLE);
                                            mTvJoinNow.setEnabled(true);
                                            break;
                                    }
                                }
                            } else if (UserType.PROVIDER.getName(this).equals(userProfile.getPayload().getUserType())
                                    || UserType.CLIENT_SUPER_ADMIN.getName(this).equals(userProfile.getPayload().getUserType())) {
                                // The provider-side check uses the provider's own join and end
                                // times.
                                if (consultationDetailsResponse.getPayload().getProviderJoinDateTime() != null
                                        && consultationDetailsResponse.getPayload().getProviderEndDateTime() == null) {
                                    //Provider Already Joined then restrict for inprogress button
                                    mTvInProgress.setVisibility(View.VISIBLE);
                                } else {
                                    switch (consultationDetailsResponse.getPayload().getConsultationMode()) {
                                        case "SCHEDULED":
                                            // A scheduled consultation also lets the provider
                                            // decline through the cancel dialog, while the
                                            // on-demand case shows the countdown with Join Now
                                            // already enabled.
                                            mTvDeclineRequest.setVisibility(View.VISIBLE);
                                            mTvJoinNow.setVisibility(View.VISIBLE);
                                            mTvJoinNow.setEnabled(true);
                                            break;

                                        case "ONDEMAND":
                                            mLlTimer.setVisibility(View.VISIBLE);
                                            mTvJoinNow.setVisibility(View.VISIBLE);
                                            mTvJoinNow.setEnabled(true);
                                            break;

                                        default:
                                            mTvDeclineRequest.setVisibility(View.VISIBLE);
                                            mTvJoinNow.setVisibility(View.VISIBLE);
                                            mTvJoinNow.setEnabled(true);
                                            break;
                                    }

                                }
                            }
                        } else {
                            // Not started yet but inside the buffer. The same per-mode rules apply
                            // as after the start, with Join Now hidden while In Progress is shown.
                            if (UserType.MEMBER.getName(this).equals(userProfile.getPayload().getUserType())) {

                                switch (consultationDetailsResponse.getPayload().getConsultationMode()) {
                                    case "SCHEDULED":
                                        if (consultationDetailsResponse.getPayload().getMemberJoinDateTime() != null
                                                && consultationDetailsResponse.getPayload().getMemberEndDateTime() == null) {
                                            mTvJoinNow.setVisibility(View.GONE);
                                            mTvInProgress.setVisibility(View.VISIBLE);
                                        } else {
                                            mTvJoinNow.setVisibility(View.VISIBLE);
                                            mTvInProgress.setVisibility(View.GONE);
                                            if (startTime < now)
                                                mTvJoinNow.setEnabled(true);
                                            else
                                                mTvJoinNow.setEnabled(true);
                                        }
                                        break;

                                    case "ONDEMAND":
                                        if (consultationDetailsResponse.getPayload().getMemberJoinDateTime() != null
                                                && consultationDetailsResponse.getPayload().getMemberEndDateTime() == null) {
                                            mTvJoinNow.setVisibility(View.GONE);
                                            mTvInProgress.setVisibility(View.VISIBLE);
                                        } else {
                                            mLlTimer.setVisibility(View.VISIBLE);
                                            mTvJoinNow.setVisibility(View.VISIBLE);
                                            mTvInProgress.setVisibility(View.GONE);
                                            if (startTime < now)
                                                mTvJoinNow.setEnabled(false);
                                            else
                                                mTvJoinNow.setEnabled(false);
                                        }
                                        break;

                                    default:
                                        mTvJoinNow.setVisibility(View.VISIBLE);
                                        mTvJoinNow.setEnabled(true);
                                        break;
                                }
                            } else if (UserType.PROVIDER.getName(this).equals(userProfile.getPayload().getUserType())
                                    || UserType.CLIENT_SUPER_ADMIN.getName(this).equals(userProfile.getPayload().getUserType())) {
                                switch (consultationDetailsResponse.getPayload().getConsultationMode()) {
                                    case "SCHEDULED":
                                        if (consultationDetailsResponse.getPayload().getProviderJoinDateTime() != null
                                                && consultationDetailsResponse.getPayload().getProviderEndDateTime() == null) {
                                            mTvJoinNow.setVisibility(View.GONE);
                                            mTvInProgress.setVisibility(View.VISIBLE);
                                        } else {
                                            mTvDeclineRequest.setVisibility(View.VISIBLE);
                                            mTvJoinNow.setVisibility(View.VISIBLE);
                                            if (startTime < now) {
                                                mTvJoinNow.setEnabled(true);
                                            } else {
                                                mTvJoinNow.setEnabled(true);
                                            }
                                        }
                                        break;

                                    case "ONDEMAND":
                                        if (consultationDetailsResponse.getPayload().getProviderJoinDateTime() != null
                                                && consultationDetailsResponse.getPayload().getProviderEndDateTime() == null) {
                                            mTvJoinNow.setVisibility(View.GONE);
                                            mTvInProgress.setVisibility(View.VISIBLE);
                                        } else {
                                            mLlTimer.setVisibility(View.VISIBLE);
                                            mTvJoinNow.setVisibility(View.VISIBLE);
                                            mTvInProgress.setVisibility(View.GONE);
                                            if (startTime < now) {
                                                mTvJoinNow.setEnabled(true);
                                            } else {
                                                mTvJoinNow.setEnabled(true);
                                            }
                                        }
                                        break;

                                    default:
                                        mTvDeclineRequest.setVisibility(View.VISIBLE);
                                        mTvJoinNow.setVisibility(View.VISIBLE);
                                        mTvJoinNow.setEnabled(true);
                                        break;
                                }
                            }
                        }
                    } else {
                        // Outside the buffer, members can cancel or reschedule. Providers can
                        // cancel and see Join Now disabled until the window opens on a later
                        // render.
                        if (UserType.MEMBER.getName(this).equals(userProfile.getPayload().getUserType())) {
                            mTvDeclineRequest.setVisibility(View.VISIBLE);
                            mTvReschedule.setVisibility(View.VISIBLE);
                        } else if (UserType.PROVIDER.getName(this).equals(userProfile.getPayload().getUserType())
                                || UserType.CLIENT_SUPER_ADMIN.getName(this).equals(userProfile.getPayload().getUserType())) {
                            mTvDeclineRequest.setVisibility(View.VISIBLE);
                            mTvJoinNow.setVisibility(View.VISIBLE);
                            mTvJoinNow.setEnabled(false);
                        }
                    }
                }
            }
            // The countdown runs only when a branch above made the timer row visible. Otherwise,
            // any previous timer is cancelled.
            if (mLlTimer.getVisibility() == View.VISIBLE) {

                if (preparationTimer != null) {
                    preparationTimer.cancel();
                }

                long appointTime = Long.parseLong(consultationDetailsResponse.getPayload().getStartDateTime());
                // Remaining time is the start plus Infrastructure.PROVIDER_PREPARATION_TIME, minus
                // now. If that is already zero or negative, CountDownTimer finishes at once and
                // enables Join Now.
                long timeDiff = appointTime + Infrastructure.PROVIDER_PREPARATION_TIME - System.currentTimeMillis();
                // Ticks once per second and writes the remaining time into mTvRemainingTime in
                // "HH:mm:ss" form.
                preparationTimer = new CountDownTimer(timeDiff, 1000) {

                    public void onTick(long millisUntilFinished) {
                        // The remaining milliseconds are passed through DateUtils.toUTC with the
                        // device time zone before they are turned into a Date and formatted.
                        long difference = DateUtils.toUTC(millisUntilFinished, TimeZone.getDefault());
                        Date remainingTime = DateUtils.millisecondsToDate(difference);
                        String remaining = DateUtils.getDateString(remainingTime, "HH:mm:ss");
                        mTvRemainingTime.setText(remaining);
                    }

                    // At the end, the text is reset to the zero-time string and Join Now is shown
                    // enabled, whatever it was before.
                    public void onFinish() {
                        mTvRemainingTime.setText(R.string.time_zero);
                        mTvJoinNow.setVisibility(View.VISIBLE);
                        mTvJoinNow.setEnabled(true);

                    }
                }.start();
            } else {
                if (preparationTimer != null)
                    preparationTimer.cancel();
            }
        } catch (Exception e) {
            ELog.e(TAG, "Exception in setActionButtons", e);
        }
    }

    /**
     * Renders the badge for the code from getConsultationStatus. Booked and pending share the
     * pending look, and the cancelled states share one look. The no-show case sets the image and
     * text visibility directly instead of the row's, and reads strings through mContext. Code 0
     * hides the row.
     */
    private void setConsultationStatus(Context context, FinalConsultationDetailsResponse.PayloadBean payload) {
        try {
            switch (getConsultationStatus(payload)) {
                case STATUS_BOOKED:
                    mLlStatus.setVisibility(View.VISIBLE);
                    mImgStatus.setImageResource(R.drawable.ic_pending);
                    mTvStatus.setText(context.getString(R.string.pending));
                    mTvStatus.setTextAppearance(context, R.style.AppointmentPending);
                    break;
                case STATUS_PENDING:
                    mLlStatus.setVisibility(View.VISIBLE);
                    mImgStatus.setImageResource(R.drawable.ic_pending);
                    mTvStatus.setText(context.getString(R.string.pending));
                    mTvStatus.setTextAppearance(context, R.style.AppointmentPending);
                    break;
                case STATUS_NO_SHOW:
                    mImgStatus.setVisibility(View.VISIBLE);
                    mTvStatus.setVisibility(View.VISIBLE);
                    mImgStatus.setImageResource(R.drawable.ic_no_show);
                    mTvStatus.setText(mContext.getString(R.string.no_show));
                    mTvStatus.setTextAppearance(mContext, R.style.AppointmentNoShow);
                    break;
                case STATUS_COMPLETED:
                    mLlStatus.setVisibility(View.VISIBLE);
                    mImgStatus.setImageResource(R.drawable.ic_completed);
                    mTvStatus.setText(context.getString(R.string.completed));
                    mTvStatus.setTextAppearance(context, R.style.AppointmentSuccess);
                    break;
                case STATUS_SUCCESS:
                    mLlStatus.setVisibility(View.VISIBLE);
                    mImgStatus.setImageResource(R.drawable.ic_pending);
                    mTvStatus.setText(context.getString(R.string.success));
                    mTvStatus.setTextAppearance(context, R.style.AppointmentSuccess);
                    break;
                case STATUS_CANCELLED:
                    mLlStatus.setVisibility(View.VISIBLE);
                    mImgStatus.setImageResource(R.drawable.ic_cancelled);
                    mTvStatus.setText(context.getString(R.string.cancelled));
                    mTvStatus.setTextAppearance(context, R.style.AppointmentCancelled);
                    break;
                default:
                    mLlStatus.setVisibility(View.GONE);
                    break;
            }
        } catch (Exception e) {
            ELog.e(TAG, "Exception in setConsultationStatus", e);
        }
    }

    /**
     * Builds the same join request as the on-demand path in joinVideo: appointment id, current
     * epoch milliseconds, a role-based userID and an optional state id. The answer arrives in
     * showResult under JOIN_CONSULTATION.
     */
    private void callJoinConsultation(FinalConsultationDetailsResponse.PayloadBean payload) {
        try {
            if (Infrastructure.isInternetPresent()) {
                Infrastructure.showProgressDialog(ConsultationDetailActivity.this);
                JoinAndEndConsultationRequest joinAndEndConsultationRequest = new JoinAndEndConsultationRequest();
                joinAndEndConsultationRequest.setConsultationAppointmentID(payload.getConsultationAppointmentID() + "");
                joinAndEndConsultationRequest.setCurrentTimeStamp(System.currentTimeMillis());
                if (SharedPrefsUtils.getUserType(this).equalsIgnoreCase(UserType.PROVIDER.getName(this)) || SharedPrefsUtils.getUserType(this).equalsIgnoreCase(UserType.CLIENT_SUPER_ADMIN.getName(this))) {
                    joinAndEndConsultationRequest.setUserID(payload.getProviderDetailResponse().getProviderUserID());
                } else if (SharedPrefsUtils.getUserType(this).equalsIgnoreCase(UserType.MEMBER.getName(this))) {
                    joinAndEndConsultationRequest.setUserID(payload.getPatient().getUserId());
                } else {
                    joinAndEndConsultationRequest.setUserID(SharedPrefsUtils.getUserId(this));
                }
                // The state id comes from the first entry of the patient's current state list, and
                // only when a current location exists.
                if (payload.getPatient().getCurrentStateLocation() != null)
                    joinAndEndConsultationRequest.setStateID(payload.getPatient().getCurrentStateLocation().getStateList().get(0).getStateID());
                apiPresenter.joinConsultation(disposable, Constants.ApiRequestCode.JOIN_CONSULTATION, SharedPrefsUtils.getClientId(this), joinAndEndConsultationRequest);
            } else {
                new ErrorHandlerCode(ConsultationDetailActivity.this, 600,
                        getResources().getString(R.string.no_internet_connection_message));
            }
        } catch (Exception e) {
            ELog.e(TAG, "Exception in callJoinConsultation", e);
        }

    }

    /**
     * Resumes what triggered each request. For the video join it calls joinVideo, and for storage
     * it downloads the invoice or summary using fileName. A denial shows a toast.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == PERMISSIONS_REQUEST_ALL) {

            // Permission was granted: join the video consultation.
            boolean callPermissionsGranted = grantResults.length > 0;
            // Starts from "granted" only if any results came back, since an interrupted request
            // returns empty arrays. Only a denied CAMERA or RECORD_AUDIO flips it. For example,
            // RECORD_AUDIO granted and READ_PHONE_STATE denied still joins.
            for (int i = 0; i < permissions.length && i < grantResults.length; i++) {
                if ((Manifest.permission.CAMERA.equals(permissions[i]) || Manifest.permission.RECORD_AUDIO.equals(permissions[i]))
                        && grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                    callPermissionsGranted = false;
                }
            }
            if (callPermissionsGranted) {
                joinVideo();
            } else {
                Infrastructure.showToastMessage(this, getString(R.string.permission_denied));
            }
        } else if (requestCode == PERMISSION_REQUEST_WRITE_STORAGE_ONE) {
            // permission granted
            if ((grantResults.length > 0) && (grantResults[0] == PackageManager.PERMISSION_GRANTED)) {
                // Downloads with the name saved at click time, then clears fileName. Which URL is
                // used is decided by the request code, not by fileName.
                Infrastructure.downloadFile(ConsultationDetailActivity.this, fileName, consultationDetailsResponse.getPayload().getInvoiceURL());
                fileName = "";
            } else {
                Infrastructure.showToastMessage(this, getString(R.string.permission_denied));
            }
        } else if (requestCode == PERMISSION_REQUEST_WRITE_STORAGE_TWO) {
            // permission granted
            if ((grantResults.length > 0) && (grantResults[0] == PackageManager.PERMISSION_GRANTED)) {
                Infrastructure.downloadFile(ConsultationDetailActivity.this, fileName, consultationDetailsResponse.getPayload().getSummaryURL());
                fileName = "";
            } else {
                Infrastructure.showToastMessage(this, getString(R.string.permission_denied));
            }
        } else {
            // Unrecognised request codes are only logged.
            ELog.i(TAG, "Unexpected permission. Video will not be rendered.");
        }

    }

    /**
     * itemId is the string resource id given to each OptionModel in setHeaderContent, so both
     * places must use the same ids. Only clickType CLICK_LIST_ITEM is handled.
     */
    @Override
    public void onListViewItemClick(int position, int clickType, int itemId) {
        Bundle bundle = new Bundle();
        // Each detail screen receives the full response under "consultationDetails", so they all
        // share one extra key and type.
        if (clickType == OptionsAdapter.CLICK_LIST_ITEM) {
            Intent intent;
            switch (itemId) {
                case R.string.overview:
                    intent = new Intent(this, OverviewActivity.class);
                    intent.putExtra("consultationDetails", consultationDetailsResponse);
                    startActivity(intent);
                    break;

                case R.string.health_history:
                    intent = new Intent(this, HealthHistoryActivity.class);
                    intent.putExtra("consultationDetails", consultationDetailsResponse);
                    startActivity(intent);
                    break;

                case R.string.behavioral_health_history:
                    intent = new Intent(this, BehavioralHealthHistoryActivity.class);
                    intent.putExtra("consultationDetails", consultationDetailsResponse);
                    startActivity(intent);
                    break;

                case R.string.lifestyle:
                    intent = new Intent(this, LifeStyleActivity.class);
                    intent.putExtra("consultationDetails", consultationDetailsResponse);
                    startActivity(intent);
                    break;

                case R.string.family_history:
                    intent = new Intent(this, FamilyHistoryActivity.class);
                    intent.putExtra("consultationDetails", consultationDetailsResponse);
                    startActivity(intent);
                    break;

                case R.string.associated_pharmacy:
                    intent = new Intent(this, DoseSpotPharmacyActivity.class);
                    intent.putExtra("consultationDetails", consultationDetailsResponse);
                    startActivity(intent);
                    break;

                case R.string.summary:
                    // Providers and client super admins can always open the summary screen.
                    // Members can open it only once isSummary is "YES", and otherwise see a toast.
                    if (SharedPrefsUtils.getUserType(this).equalsIgnoreCase(UserType.PROVIDER.getName(this))
                            || SharedPrefsUtils.getUserType(this).equalsIgnoreCase(UserType.CLIENT_SUPER_ADMIN.getName(this))) {
                        intent = new Intent(this, SummaryTabDetailsActivity.class);
                        intent.putExtra("consultationDetails", consultationDetailsResponse);
                        startActivity(intent);
                    } else if (consultationDetailsResponse.getPayload().getIsSummary().equals("YES")) {
                        intent = new Intent(this, SummaryTabDetailsActivity.class);
                        intent.putExtra("consultationDetails", consultationDetailsResponse);
                        startActivity(intent);
                    } else {
                        Infrastructure.showToastMessage(this, getString(R.string.doctor_did_not_submitted_summary_yet));
                    }

                    break;

                case R.string.invoice:
                    try {
                        if (consultationDetailsResponse != null && consultationDetailsResponse.getPayload() != null
                                && consultationDetailsResponse.getPayload().getInvoiceURL() != null
                                && !consultationDetailsResponse.getPayload().getInvoiceURL().equals("")) {
                            // Opens the invoice in place, with the extension taken from the
                            // invoice file name so that FileOpen can pick a handler. Failures are
                            // printed and ignored.
                            String extension = Infrastructure.getFileExt(consultationDetailsResponse.getPayload().getInvoiceFileName());
                            FileOpen.openFile(ConsultationDetailActivity.this, consultationDetailsResponse.getPayload().getInvoiceURL(), extension);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    break;

                case R.string.consultation_meeting_notes:
                    intent = new Intent(this, NotesActivity.class);
                    intent.putExtra("consultationDetails", consultationDetailsResponse);
                    startActivity(intent);
                    break;

                case R.string.review:
                    intent = new Intent(ConsultationDetailActivity.this, ReviewActivity.class);
                    intent.putExtra("consultationDetails", consultationDetailsResponse);
                    startActivity(intent);
                    break;
            }
        }
    }

    /**
     * Used when the screen was reached from a booking flow. The role's dashboard starts on a new
     * task, with the old task cleared and "dashboard" set to 0. A role matching neither dashboard
     * leaves intent null, and any exception from the start is only logged.
     */
    private void redirectToHome() {
        Intent intent = null;
        try {
            String userType = SharedPrefsUtils.getUserType(this);
            if (userType.equalsIgnoreCase(UserType.MEMBER.getName(this))) {
                intent = new Intent(this, MemberDashboardActivity.class);
            } else if (userType.equalsIgnoreCase(UserType.PROVIDER.getName(this)) || userType.equalsIgnoreCase(UserType.CLIENT_SUPER_ADMIN.getName(this))) {
                intent = new Intent(this, ProviderDashboardActivity.class);
            }

            if (intent != null) {
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            }
            Bundle bundle = new Bundle();
            bundle.putInt("dashboard", 0);
            if (intent != null) {
                intent.putExtras(bundle);
            }

            startActivity(intent);
            finish();
        } catch (Exception e) {
            ELog.e(TAG, "Exception in redirectToHome", e);
        }
    }

    /**
     * Only a RESULT_OK for WRITE_REVIEW refetches the details, so that the footer and options pick
     * up the new review state.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (resultCode) {
            case RESULT_OK:
                switch (requestCode) {
                    case WRITE_REVIEW:
                        getDataFromWebservice(false);
                        break;
                }
        }
    }

}
