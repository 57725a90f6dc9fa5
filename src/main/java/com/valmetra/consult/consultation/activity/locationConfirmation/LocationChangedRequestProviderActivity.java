/*
 * Loads the final consultation details for one appointment, shows the patient's name and photo
 * with the booked and current state names, and lets the provider either decline the request or
 * join the video consultation. onStart fetches the details, and the result arrives asynchronously
 * in showResult or onDisplayMessage, routed by request code. showResult stores the response in
 * consultationDetailsResponse, which cancelRequest and joinConsult later read from its payload.
 * Joining runs in a fixed order: internet check, then the terms row must be ticked, then runtime
 * permissions, then the join request. A successful join opens the video room and closes this
 * screen.
 */
package com.valmetra.consult.consultation.activity.locationConfirmation;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.valmetra.consult.R;
import com.valmetra.consult.common.ClientConstants;
import com.valmetra.consult.common.Constants;
import com.valmetra.consult.common.Infrastructure;
import com.valmetra.consult.common.activity.WebViewActivity;
import com.valmetra.consult.common.model.ConsultationAppointmentDetails;
import com.valmetra.consult.consultation.model.FinalConsultationDetailsResponse;
import com.valmetra.consult.extended.BaseActivity;
import com.valmetra.consult.networkhandler.ErrorHandlerCode;
import com.valmetra.consult.networkhandler.WebConstants;
import com.valmetra.consult.schedules.model.CancelConsultationRequest;
import com.valmetra.consult.utilities.Convert;
import com.valmetra.consult.utilities.ELog;
import com.valmetra.consult.utilities.SharedPrefsUtils;
import com.valmetra.consult.videoConsultation.VideoConsultationRoomActivity;
import com.valmetra.consult.videoConsultation.model.JoinAndEndConsultationRequest;
import com.valmetra.consult.videoConsultation.model.JoinAndEndConsultationResponse;

import java.util.ArrayList;
import java.util.List;

/**
 * One onClick implementation serves the back icon, retry row, terms row, decline text and join
 * text, dispatching on the clicked view's id.
 */
public class LocationChangedRequestProviderActivity extends BaseActivity implements View.OnClickListener {
    private static final String TAG = LocationChangedRequestProviderActivity.class.getSimpleName();
    private ImageView mImgBack, mImgMenu, mImgError, mImgPatient;
    private TextView mTvToolbarTitle, mTvPatientName, mTvUserType, mTvScheduleLocation,
            mTvCurrentLocation, mTvTermAndCondition, mTvDeclineRequest, mTvJoinNow,
            mTvErrorMessage, mTvErrorDetails;
    private ImageView mCheckTermAndCondition;
    private LinearLayout mLlTermAndCondition, mLlContent, mLlError, mLlRetry;
    /**
     * Holds the most recent details response and is replaced on every successful
     * FINAL_CONSULTATION_DETAILS callback; it stays null until the first one arrives.
     */
    private FinalConsultationDetailsResponse consultationDetailsResponse;
    /**
     * Read from the "appointmentId" extra; Bundle.getInt gives 0 when the key is absent. It is
     * sent in the details request and forwarded to the video room.
     */
    private int appointmentId;
    /**
     * The permissions checked before joining; only those not yet granted are passed to
     * requestPermissions.
     */
    private static final String[] mPermissions = new String[]{
            Manifest.permission.CAMERA,
            Manifest.permission.RECORD_AUDIO,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_PHONE_STATE
    };
    /**
     * Passed to requestPermissions, and onRequestPermissionsResult matches it by this name.
     */
    private final int PERMISSIONS_REQUEST_ALL = 1988;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // Called before super.onCreate and before the layout is inflated.
        SharedPrefsUtils.setAppTheme(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_provider_location_acceptance);
        // Must run after setContentView, because every findViewById here looks up views in that
        // layout.
        initView();

        final Bundle bundleObj = getIntent().getExtras();
        if (bundleObj != null) {
            appointmentId = bundleObj.getInt("appointmentId");
        }
    }

    private void initView() {

        mImgBack = findViewById(R.id.imgBack);
        mImgBack.setOnClickListener(this);
        mTvToolbarTitle = findViewById(R.id.tvToolbarTitle);
        mImgMenu = findViewById(R.id.imgMenu);

        mTvPatientName = findViewById(R.id.tvPatientName);
        mTvUserType = findViewById(R.id.tvUserType);
        mTvScheduleLocation = findViewById(R.id.tvScheduleLocation);
        mTvCurrentLocation = findViewById(R.id.tvCurrentLocation);

        mCheckTermAndCondition = findViewById(R.id.checkTermAndCondition);
        mTvTermAndCondition = findViewById(R.id.tvTermAndCondition);

        mLlTermAndCondition = findViewById(R.id.llTermAndCondition);
        mTvDeclineRequest = findViewById(R.id.tvDeclineRequest);
        mTvJoinNow = findViewById(R.id.tvJoinNow);

        mLlContent = findViewById(R.id.llContent);
        mImgError = findViewById(R.id.imgError);
        mTvErrorMessage = findViewById(R.id.tvErrorMessage);
        mTvErrorDetails = findViewById(R.id.tvErrorDetails);
        mLlRetry = findViewById(R.id.llRetry);
        mLlError = findViewById(R.id.llError);

        mLlTermAndCondition.setOnClickListener(this);
        mTvDeclineRequest.setOnClickListener(this);
        mTvJoinNow.setOnClickListener(this);
        mLlRetry.setOnClickListener(this);

        // If the link phrase is not found in the full sentence, indexOf returns -1 and setSpan
        // throws; the catch below logs it and the text view keeps its layout text without a link.
        try {
            final String terms_and_condition = getString(R.string.yes_i_accept_the_terms_amp_condition_conducting_consultation_on_there_on_risk);
            final SpannableString spannableString = new SpannableString(terms_and_condition);
            // The span covers [linkStart, linkStart + linkLength); for example, a phrase starting
            // at index 18 with 20 characters spans characters 18 to 37.
            final int linkStart = terms_and_condition.indexOf(getString(R.string.terms_amp_conditions));
            final int linkLength = getString(R.string.terms_amp_conditions).length();
            spannableString.setSpan(clickableSpan, linkStart, linkStart + linkLength, SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
            mTvTermAndCondition.setText(spannableString, TextView.BufferType.SPANNABLE);
            // Without LinkMovementMethod, taps on the text would not reach the ClickableSpan's
            // onClick.
            mTvTermAndCondition.setMovementMethod(LinkMovementMethod.getInstance());
        } catch (Exception e) {
            ELog.e(TAG, "Exception in initView", e);
        }

        mImgPatient = findViewById(R.id.imgPatient);
    }

    @Override
    protected void onStart() {
        super.onStart();
        mTvToolbarTitle.setText(R.string.consult_request);
        // Runs on every start, not only on creation, so returning from the terms page or another
        // screen fetches the details again.
        getDataFromWebservice();
    }

    private void getDataFromWebservice() {
        // When offline, no request is sent and the error panel is shown with code 600 and the
        // no-internet messages; its retry row calls back into this method.
        if (Infrastructure.isInternetPresent()) {
            Infrastructure.showProgressDialog(LocationChangedRequestProviderActivity.this);
            // The progress dialog stays up until showResult or onDisplayMessage dismisses it for
            // FINAL_CONSULTATION_DETAILS.
            apiPresenter.getFinalConsultationDetails(disposable, Constants.ApiRequestCode.FINAL_CONSULTATION_DETAILS, SharedPrefsUtils.getClientId(LocationChangedRequestProviderActivity.this), appointmentId);
        } else {
            setInfoView(600, mLlContent, mLlError, mImgError, mTvErrorMessage,
                    mTvErrorDetails, mLlRetry, R.drawable.ic_no_internet, getResources()
                            .getString(R.string.no_internet_connection_message), getResources()
                            .getString(R.string.no_internet_connection_sub_message), true
            );
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imgBack:
                onBackPressed();
                break;
            case R.id.llRetry:
                getDataFromWebservice();
                break;
            case R.id.llTermAndCondition:
                // The checkbox is a plain ImageView, so the ticked state lives only in
                // isCheckedTerm and the drawable is swapped to match it.
                if (isCheckedTerm) {
                    mCheckTermAndCondition.setImageResource(R.drawable.ic_checkbox_unchecked);
                    isCheckedTerm = false;
                } else {
                    mCheckTermAndCondition.setImageResource(R.drawable.ic_checkbox_checked);
                    isCheckedTerm = true;
                }
                break;
            case R.id.tvDeclineRequest:
                cancelRequest();
                break;
            case R.id.tvJoinNow:
                // On API levels above LOLLIPOP_MR1, permissions are granted at run time. Missing
                // ones are requested, and the join resumes in onRequestPermissionsResult. On older
                // levels, joinConsult runs directly. For example, if only CAMERA is missing, the
                // request contains just CAMERA.
                if (Infrastructure.isInternetPresent()) {
                    if (isCheckedTerm) {
                        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
                            List<String> listPermissionsNeeded = new ArrayList<>();
                            for (final String perm : mPermissions) {
                                if (ContextCompat.checkSelfPermission(LocationChangedRequestProviderActivity.this, perm) != PackageManager.PERMISSION_GRANTED)
                                    listPermissionsNeeded.add(perm);
                            }
                            if (listPermissionsNeeded.size() > 0) {
                                ActivityCompat.requestPermissions(LocationChangedRequestProviderActivity.this,
                                        listPermissionsNeeded.toArray(new String[]{}),
                                        PERMISSIONS_REQUEST_ALL);
                            } else joinConsult();
                        } else joinConsult();
                    } else {
                        Infrastructure.showToastMessage(LocationChangedRequestProviderActivity.this, getString(R.string.check_provider_term_condition_for_join));
                    }
                } else {
                    // Offline join attempts are reported through ErrorHandlerCode with code 600
                    // instead of the error panel, so the loaded content stays visible.
                    new ErrorHandlerCode(LocationChangedRequestProviderActivity.this, 600, getResources().getString(R.string.no_internet_connection_message));
                }
                break;
        }
    }

    /**
     * Uses the appointment id from the loaded payload, not the intent extra, so it depends on the
     * details having loaded. The reply is handled under CANCEL_ON_GOING_APPOINTMENT.
     */
    private void cancelRequest() {
        if (Infrastructure.isInternetPresent()) {
            Infrastructure.showProgressDialog(this);
            final CancelConsultationRequest request = new CancelConsultationRequest();
            request.setConsultationAppointmentID(consultationDetailsResponse.getPayload().getConsultationAppointmentID());
            request.setUserID(SharedPrefsUtils.getUserId(this));
            apiPresenter.cancelOngoingAppointmentRequest(disposable, Constants.ApiRequestCode.CANCEL_ON_GOING_APPOINTMENT, SharedPrefsUtils.getClientId(this), request);
        } else {
            new ErrorHandlerCode(this, 600, getResources().getString(R.string.no_internet_connection_message));
        }
    }

    private void joinConsult() {
        // The join request needs a state id from the first joined-state entry. If that state, its
        // list or the list's entries are missing, code 901 is reported and no request is sent.
        if (consultationDetailsResponse.getPayload().getJoinedState() == null
                || consultationDetailsResponse.getPayload().getJoinedState().getStateList() == null
                || consultationDetailsResponse.getPayload().getJoinedState().getStateList().isEmpty()) {
            new ErrorHandlerCode(LocationChangedRequestProviderActivity.this, 901, getString(R.string.server_error_message));
            return;
        }
        Infrastructure.showProgressDialog(LocationChangedRequestProviderActivity.this);
        final JoinAndEndConsultationRequest consultationRequest = new JoinAndEndConsultationRequest();
        // The request takes the appointment id as a string, hence the concatenation with an empty
        // string.
        consultationRequest.setConsultationAppointmentID(consultationDetailsResponse.getPayload().getConsultationAppointmentID() + "");
        // Sent in milliseconds since the epoch, as System.currentTimeMillis gives it.
        consultationRequest.setCurrentTimeStamp(System.currentTimeMillis());
        consultationRequest.setUserID(SharedPrefsUtils.getUserId(LocationChangedRequestProviderActivity.this));
        consultationRequest.setStateID(consultationDetailsResponse.getPayload().getJoinedState().getStateList().get(0).getStateID());
        apiPresenter.joinConsultation(disposable, Constants.ApiRequestCode.JOIN_CONSULTATION, SharedPrefsUtils.getClientId(LocationChangedRequestProviderActivity.this), consultationRequest);
    }

    @Override
    public void showResult(Object result, int requestCode) {
        // Dismissed first, whatever the request code, because each of this screen's requests shows
        // the same progress dialog.
        Infrastructure.dismissProgressDialog();
        if (requestCode == Constants.ApiRequestCode.FINAL_CONSULTATION_DETAILS) {
            consultationDetailsResponse = (FinalConsultationDetailsResponse) result;
            loadUIContent();
        } else if (requestCode == Constants.ApiRequestCode.JOIN_CONSULTATION) {
            final JoinAndEndConsultationResponse response = (JoinAndEndConsultationResponse) result;
            // Only a non-null response whose status equals "SUCCESS", ignoring case, opens the
            // room. Any other status leaves the screen as it is.
            if (response != null && response.getStatus().equalsIgnoreCase("SUCCESS")) {
                Bundle b = new Bundle();
                final Intent intent = new Intent(this, VideoConsultationRoomActivity.class);
                // appointmentId comes from the intent extra, while the join request used the
                // payload's appointment id.
                b.putInt("appointmentId", appointmentId);
                b.putInt("userId", SharedPrefsUtils.getUserId(LocationChangedRequestProviderActivity.this));
                b.putString("roomName", response.getPayload().getRoomName());
                b.putString("vidyoToken", response.getPayload().getVideoToken());
                // displayName receives the room name, the same value as roomName.
                b.putString("displayName", response.getPayload().getRoomName());
                b.putString("vidyoHost", response.getPayload().getVideoHost());
                b.putString("allowVideoRecord", response.getPayload().getConsultationAppointmentDetails().getIsVideoRecordingAllowed());
                b.putString("recordingFlag", response.getPayload().getConsultationAppointmentDetails().getIsRecordingStarted());
                final ConsultationAppointmentDetails.ProviderDetailsBean providerResponse = response.getPayload().getConsultationAppointmentDetails().getProviderDetailResponse();
                // Each name is "First Last" with Convert.getInitialLatterCaps applied to each
                // part; an empty string is sent when the bean is null.
                b.putString("doctorName", providerResponse != null ? String.format("%s %s", Convert.getInitialLatterCaps(providerResponse.getFirstName()), Convert.getInitialLatterCaps(providerResponse.getLastName())) : "");
                final ConsultationAppointmentDetails.PatientBean patientResponse = response.getPayload().getConsultationAppointmentDetails().getPatient();
                b.putString("patientName", patientResponse != null ? String.format("%s %s", Convert.getInitialLatterCaps(patientResponse.getFirstName()), Convert.getInitialLatterCaps(patientResponse.getLastName())) : "");
                // The whole join response travels as the "consultationDetails" extra, alongside
                // the individual values in the bundle.
                intent.putExtra("consultationDetails", response);
                intent.putExtras(b);
                startActivity(intent);
                // finish removes this screen from the back stack, so leaving the room does not
                // return here.
                finish();
            }
        } else if (requestCode == Constants.ApiRequestCode.CANCEL_ON_GOING_APPOINTMENT) {
            final FinalConsultationDetailsResponse response = (FinalConsultationDetailsResponse) result;
            if (response != null && response.getStatus().equalsIgnoreCase("SUCCESS")) {
                // A successful decline closes the screen; otherwise the response's exception
                // message goes to ErrorHandlerCode with 901.
                finish();
            } else {
                new ErrorHandlerCode(this, 901, response.getException().getMessage());
            }
        } else {
            // For any other request code, the exception message from the stored details response
            // is reported.
            new ErrorHandlerCode(LocationChangedRequestProviderActivity.this, 901, consultationDetailsResponse.getException().getMessage());
        }
    }

    /**
     * Chooses one of four states: a null response shows the server-error panel with 901; a
     * non-success status passes the status and exception to setInfoView; success without a payload
     * shows the no-data panel with 902; otherwise the content is filled in. Any exception is
     * logged, which leaves whatever was already set on screen.
     */
    private void loadUIContent() {
        try {
            if (consultationDetailsResponse != null) {
                if (consultationDetailsResponse.getStatus() != null && consultationDetailsResponse.getStatus().equalsIgnoreCase("SUCCESS")) {
                    if (consultationDetailsResponse.getPayload() != null) {
                        setInfoViewSuccess(mLlContent, mLlError);
                        final ConsultationAppointmentDetails.PatientBean patientData = consultationDetailsResponse.getPayload().getPatient();
                        if (patientData != null) {

                            // Called before the views are filled, passing the patient's client
                            // details to Infrastructure.
                            Infrastructure.updateClientDetails(this, patientData.getClientDetails());
                            // The default image is set first, so an empty or null link still shows
                            // it. Glide uses it as placeholder and error image during a load that
                            // times out after 10000 ms.
                            mImgPatient.setImageResource(R.drawable.ic_default_profile);
                            if (patientData.getProfileImageLink() != null && !patientData.getProfileImageLink().equals("")) {
                                Glide.with(this).load(patientData.getProfileImageLink()).timeout(10000).placeholder(R.drawable.ic_default_profile).error(R.drawable.ic_default_profile).into(mImgPatient);
                            }
                            final String patientFullName = String.format("%s %s", Convert.getInitialLatterCaps(patientData.getFirstName()), Convert.getInitialLatterCaps(patientData.getLastName()));
                            mTvPatientName.setText(patientFullName);
                        }

                        if (consultationDetailsResponse.getPayload().getBookedState() != null) {
                            if (consultationDetailsResponse.getPayload().getBookedState().getStateList() != null) {
                                // Only the first entry of the booked state list is shown. An empty
                                // list makes get(0) throw, and the outer catch then skips the
                                // current-location line too.
                                mTvScheduleLocation.setText(consultationDetailsResponse.getPayload().getBookedState().getStateList().get(0).getStateName() == null ? "" :
                                        consultationDetailsResponse.getPayload().getBookedState().getStateList().get(0).getStateName());
                            }
                        }
                        if (consultationDetailsResponse.getPayload().getJoinedState() != null) {
                            if (consultationDetailsResponse.getPayload().getJoinedState().getStateList() != null) {
                                // This is the same first joined-state entry whose state id
                                // joinConsult sends when joining.
                                mTvCurrentLocation.setText(consultationDetailsResponse.getPayload().getJoinedState().getStateList().get(0).getStateName() == null ? "" :
                                        consultationDetailsResponse.getPayload().getJoinedState().getStateList().get(0).getStateName());
                            }
                        }
                    } else {
                        setInfoView(902, mLlContent, mLlError, mImgError,
                                mTvErrorMessage, mTvErrorDetails, mLlRetry, R.drawable.ic_no_data,
                                getResources().getString(R.string.no_data_available), "",
                                false
                        );
                    }
                } else {
                    setInfoView(mLlContent, mLlError, mImgError, mTvErrorMessage, mTvErrorDetails,
                            mLlRetry, consultationDetailsResponse.getStatus(), consultationDetailsResponse.getException()
                    );
                }
            } else {
                setInfoView(901, mLlContent, mLlError, mImgError,
                        mTvErrorMessage, mTvErrorDetails, mLlRetry, R.drawable.ic_server_error,
                        getResources().getString(R.string.server_error_message), getResources()
                                .getString(R.string.server_error_sub_message), true
                );
            }
        } catch (final Exception e) {
            ELog.e(TAG, "Exception in loadUIContent", e);
        }
    }

    @Override
    public void onDisplayMessage(String message, int requestCode, int statusCode) {
        Infrastructure.dismissProgressDialog();
        if (requestCode == Constants.ApiRequestCode.FINAL_CONSULTATION_DETAILS) {
            setInfoView(statusCode, mLlContent, mLlError, mImgError, mTvErrorMessage,
                    mTvErrorDetails, mLlRetry, R.drawable.ic_server_error, message, "",
                    true
            );
        } else if (requestCode == Constants.ApiRequestCode.JOIN_CONSULTATION) {
            new ErrorHandlerCode(this, statusCode, message);
        } else if (requestCode == Constants.ApiRequestCode.CANCEL_ON_GOING_APPOINTMENT) {
            new ErrorHandlerCode(this, statusCode, message);
        }
    }

    @Override
    public void showArrayResult(List list, int requestCode) {
        // Only logs the call; no list result is used on this screen.
        ELog.d(TAG, "showArrayResult: ");
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull final int[] grantResults) {
        switch (requestCode) {
            // Matches the request code passed by the join click. Any other code falls to the
            // default branch and only logs.
            case PERMISSIONS_REQUEST_ALL: { //All permission
                // Joining needs every grant result. An empty result, as when the request is
                // interrupted, counts as denied.
                boolean allGranted = grantResults.length > 0;
                for (int result : grantResults) {
                    // For example, results [GRANTED, DENIED] start as true, stay true after the
                    // first, and turn false at the second, so the denial toast is shown and no
                    // join is sent.
                    allGranted &= result == PackageManager.PERMISSION_GRANTED;
                }
                if (allGranted) {
                    joinConsult();
                } else {
                    Infrastructure.showToastMessage(LocationChangedRequestProviderActivity.this, getString(R.string.permission_denied));
                }
                break;
            }
            default:
                ELog.i(TAG, "Unexpected permission. Video will not be rendered.");
                break;
        }
    }

    /**
     * Created as an instance field, so it already exists when initView attaches it in onCreate.
     */
    ClickableSpan clickableSpan = new ClickableSpan() {
        @Override
        public void onClick(@NonNull final View widget) {
            // Opens the in-app web view with the terms title and the full URL that WebConstants
            // builds for ClientConstants.PROVIDER_TERMS_AND_CONDITION.
            final Intent intent = new Intent(LocationChangedRequestProviderActivity.this, WebViewActivity.class);
            Bundle b = new Bundle();
            b.putString("title", getString(R.string.terms_amp_conditions));
            b.putString("url", WebConstants.getCompleteUrl(LocationChangedRequestProviderActivity.this, ClientConstants.PROVIDER_TERMS_AND_CONDITION));
            intent.putExtras(b);
            startActivity(intent);
        }

        @Override
        public void updateDrawState(@NonNull final TextPaint ds) {
            super.updateDrawState(ds);
            // Keeps the link colouring set by super and only turns the underline off.
            ds.setUnderlineText(false);
        }
    };
    /**
     * Starts unticked, so the join click shows the terms toast until the provider taps the terms
     * row.
     */
    private boolean isCheckedTerm = false;
}
