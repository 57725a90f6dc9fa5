/*
 * Waits for the provider's answer to a location change request, which can arrive in two ways.
 * Methods marked @Subscribe take pushed events, and every text change of the TextClock triggers a
 * silent poll for the final consultation details. The poll's result returns through showResult,
 * which hands it to checkDoctorResponse. Both paths lead to the same two outcomes:
 * ConsultationDetailActivity on acceptance, or LocationChangeDeclinedActivity on decline, each of
 * which finishes this screen. The response stored from the intent in onCreate supplies the
 * appointment ID for every poll, so onCreate must run before the first tick.
 */
package com.valmetra.consult.consultation.activity.locationConfirmation;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextClock;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.valmetra.consult.R;
import com.valmetra.consult.common.Constants;
import com.valmetra.consult.common.Infrastructure;
import com.valmetra.consult.common.model.ConsultationAppointmentDetails;
import com.valmetra.consult.consultation.activity.ConsultationDetailActivity;
import com.valmetra.consult.consultation.model.FinalConsultationDetailsResponse;
import com.valmetra.consult.eventbus.Events;
import com.valmetra.consult.extended.BaseActivity;
import com.valmetra.consult.fcm.NotificationType;
import com.valmetra.consult.networkhandler.ErrorHandlerCode;
import com.valmetra.consult.utilities.Convert;
import com.valmetra.consult.utilities.ELog;
import com.valmetra.consult.utilities.SharedPrefsUtils;
import com.valmetra.consult.videoConsultation.VideoConsultationRoomActivity;
import com.valmetra.consult.videoConsultation.model.JoinAndEndConsultationResponse;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;

/**
 * @description: This activity waits for the provider's answer to a location change request and
 * polls the consultation details each time the clock ticks.
 */

public class WaitingForLocationChangedResponseActivity extends BaseActivity implements View.OnClickListener {
    private static final String TAG = WaitingForLocationChangedResponseActivity.class.getSimpleName();
    private TextView mTvToolbarTitle, mTvProviderName;
    private ImageView mImgBack, mImgMenu;

    /**
     * Read from the "consultationDetails" extra in onCreate. If the activity starts without extras
     * it stays null, and each poll then fails inside getDataFromWebservice's try block, where it
     * is only logged.
     */
    private FinalConsultationDetailsResponse finalConsultationDetailsResponse;

    //Not Found view.
    private LinearLayout mLlContent;
    private ImageView mImgError;
    private TextView mTvErrorMessage;
    private TextView mTvErrorDetails;
    private LinearLayout mLlRetry, mLlError;


    /**
     * Acts only as a timer here: each change in its displayed text starts one poll, so polls
     * happen as often as the clock's format changes its text.
     */
    private TextClock mTextClock;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Runs before super.onCreate and setContentView, so whatever it configures is in place
        // before the layout is inflated.
        SharedPrefsUtils.setAppTheme(WaitingForLocationChangedResponseActivity.this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_request_doctor);

        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            finalConsultationDetailsResponse = (FinalConsultationDetailsResponse) bundle.getSerializable("consultationDetails");
        }

        initView();
    }


    private void initView() {
        mTextClock = findViewById(R.id.textClock);
        //Header
        mImgBack = findViewById(R.id.imgBack);
        mImgBack.setOnClickListener(this);
        mTvToolbarTitle = findViewById(R.id.tvToolbarTitle);
        mImgMenu = findViewById(R.id.imgMenu);
        mTvProviderName = findViewById(R.id.tvProviderName);
        mLlContent = findViewById(R.id.llContent);
        //Error  View
        mImgError = findViewById(R.id.imgError);
        mTvErrorMessage = findViewById(R.id.tvErrorMessage);
        mTvErrorDetails = findViewById(R.id.tvErrorDetails);
        mLlRetry = findViewById(R.id.llRetry);
        mLlError = findViewById(R.id.llError);


        // Only afterTextChanged does work; the other two callbacks are required by TextWatcher and
        // left empty.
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
                    // Passing true hides the progress dialog and suppresses the no-internet view,
                    // so background polling never interrupts the screen. An offline tick simply
                    // does nothing and the next tick tries again.
                    getDataFromWebservice(true);
                } catch (Exception e) {
                    ELog.e(TAG, "Exception in afterTextChanged", e);
                }
            }
        });
    }


    /**
     * Push path for acceptance. It acts only when messageTypeID equals
     * JOIN_CONSULTATION_BY_PROVIDER and then opens the same screen, with the same extras, as the
     * "YES" branch of checkDoctorResponse.
     */
    @Subscribe
    public void getProviderAcceptStateChangeRequest(Events.ProviderAcceptStateChangeRequest acceptStateChangeRequest) {
        if (null != acceptStateChangeRequest) {
            try {
                JsonObject acceptStateChangeRequestJsonObject = acceptStateChangeRequest.getProviderAcceptStateChangeRequest();
                if (acceptStateChangeRequestJsonObject.get("messageTypeID").getAsInt() == NotificationType.JOIN_CONSULTATION_BY_PROVIDER.getValue()) {
                    Bundle bundle = new Bundle();
                    // The ID is read as a string and parsed, so "245" becomes 245. A non-numeric
                    // value throws, the catch below logs it, and no navigation happens.
                    bundle.putInt("appointmentId", Integer.parseInt(acceptStateChangeRequestJsonObject.get("appointmentID").getAsString()));
                    bundle.putString("bookingFlow", "NO");
                    Intent intent = new Intent(this, ConsultationDetailActivity.class);
                    intent.putExtras(bundle);
                    startActivity(intent);
                    finish();

                }
            } catch (Exception e) {
                ELog.e(TAG, "Exception in getProviderAcceptStateChangeRequest", e);
            }
        }
    }

    /**
     * Push path for decline. A messageTypeID equal to CANCEL_APPOINTMENT leads to the same
     * declined screen as the "NO" branch of checkDoctorResponse. Any other type is ignored.
     */
    @Subscribe
    public void getDeclineLocationRequestChangeRequest(Events.DeclineLocationRequestChangeRequest locationRequestChangeRequest) {
        try {
            if (null != locationRequestChangeRequest) {
                JsonObject locationRequestJsonObject = locationRequestChangeRequest.getDeclineLocationRequestChangeRequest();
                if (locationRequestJsonObject.get("messageTypeID").getAsInt() == NotificationType.CANCEL_APPOINTMENT.getValue()) {
                    Intent intent = new Intent(this, LocationChangeDeclinedActivity.class);
                    startActivity(intent);
                    finish();
                }
            }
        } catch (Exception e) {
            ELog.e(TAG, "Exception in getDeclineLocationRequestChangeRequest", e);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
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
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.imgBack:
                onBackPressed();
                break;
        }
    }


    /**
     * Dismisses any progress dialog first, whatever the request, and then dispatches by request
     * code. The poll's result goes to checkDoctorResponse, and request 1032 carries a
     * join-consultation response.
     */
    @Override
    public void showResult(Object response, int requestCode) {
        ELog.d(TAG, "showResult: ");
        Infrastructure.dismissProgressDialog();
        if (requestCode == Constants.ApiRequestCode.FINAL_CONSULTATION_DETAILS) {
            FinalConsultationDetailsResponse consultationDetailsResponse = (FinalConsultationDetailsResponse) response;
            checkDoctorResponse(consultationDetailsResponse);
        } else if (requestCode == 1032) {
            JoinAndEndConsultationResponse consultationResponse = (JoinAndEndConsultationResponse) response;
            // The status check is case-insensitive, so "success" is also accepted. On success, the
            // extras for the video room are gathered from the payload.
            if (consultationResponse != null && consultationResponse.getStatus().equalsIgnoreCase("SUCCESS")) {
                Intent intent = new Intent(this, VideoConsultationRoomActivity.class);
                Bundle bundle = new Bundle();
                bundle.putInt("appointmentId", consultationResponse.getPayload().getConsultationAppointmentDetails().getConsultationAppointmentID());
                bundle.putInt("userId", consultationResponse.getPayload().getConsultationAppointmentDetails().getPatient().getUserId());
                bundle.putString("roomName", consultationResponse.getPayload().getRoomName());
                bundle.putString("vidyoToken", consultationResponse.getPayload().getVideoToken());
                // The display name is filled from the room name, the same value as "roomName".
                bundle.putString("displayName", consultationResponse.getPayload().getRoomName());
                bundle.putString("vidyoHost", consultationResponse.getPayload().getVideoHost());
                bundle.putString("allowVideoRecord", consultationResponse.getPayload().getConsultationAppointmentDetails().getIsVideoRecordingAllowed());
                bundle.putString("recordingFlag", consultationResponse.getPayload().getConsultationAppointmentDetails().getIsRecordingStarted());


                ConsultationAppointmentDetails.ProviderDetailsBean providerDetailsBean = consultationResponse.getPayload().getConsultationAppointmentDetails().getProviderDetailResponse();
                if (providerDetailsBean != null) {
                    // Joins the capitalised first and last names with a space. A missing provider
                    // gives an empty string instead of omitting the key.
                    bundle.putString("doctorName", String.format("%s %s", Convert.getInitialLatterCaps(providerDetailsBean.getFirstName()), Convert.getInitialLatterCaps(providerDetailsBean.getLastName())));
                } else {
                    bundle.putString("doctorName", "");
                }

                ConsultationAppointmentDetails.PatientBean patientBean = consultationResponse.getPayload().getConsultationAppointmentDetails().getPatient();
                if (patientBean != null) {
                    bundle.putString("patientName", String.format("%s %s", Convert.getInitialLatterCaps(patientBean.getFirstName()), Convert.getInitialLatterCaps(patientBean.getLastName())));
                } else {
                    bundle.putString("patientName", "");
                }

                // The whole response is attached as well, alongside the individual fields in the
                // bundle.
                intent.putExtra("consultationDetails", consultationResponse);
                intent.putExtras(bundle);
                // Unlike the other navigations, this one does not call finish, so this screen
                // stays on the back stack.
                startActivity(intent);
            } else {
                // Any non-success status is reported through ErrorHandlerCode with code 901 and
                // the message from the response's exception.
                new ErrorHandlerCode(this, 901, consultationResponse.getException().getMessage());
            }
        }
    }


    /**
     * Errors from the poll fall into the empty branch and are ignored, so a failed poll just
     * leaves the user waiting for the next tick. Only request 1032 errors reach ErrorHandlerCode.
     */
    @Override
    public void onDisplayMessage(String display, int requestCode, int errorStatusCode) {
        ELog.d(TAG, "onDisplayMessage: ");
        Infrastructure.dismissProgressDialog();
        if (requestCode == Constants.ApiRequestCode.FINAL_CONSULTATION_DETAILS) {
        } else if (requestCode == 1032) {
            new ErrorHandlerCode(this, errorStatusCode, display);
        }
    }

    @Override
    public void showArrayResult(List response, int requestCode) {
        ELog.d(TAG, "showArrayResult: ");
    }


    /**
     * With isHideProgress false, a progress dialog is shown before the request, and being offline
     * shows the no-internet info view with code 600. With true, neither happens. The request is
     * identified by the client ID from shared preferences and the appointment ID from the stored
     * response.
     */
    private void getDataFromWebservice(boolean isHideProgress) {
        try {
            if (Infrastructure.isInternetPresent()) {
                if (!isHideProgress)
                    Infrastructure.showProgressDialog(this);
                apiPresenter.getFinalConsultationDetails(disposable, Constants.ApiRequestCode.FINAL_CONSULTATION_DETAILS, SharedPrefsUtils.getClientId(this), finalConsultationDetailsResponse.getPayload().getConsultationAppointmentID());
            } else {
                if (!isHideProgress)
                    setInfoView(600, mLlContent, mLlError, mImgError, mTvErrorMessage, mTvErrorDetails, mLlRetry, R.drawable.ic_no_internet, getString(R.string.no_internet_connection_message), getString(R.string.no_internet_connection_sub_message), true);
            }
        } catch (Exception e) {
            ELog.e(TAG, "Exception in getDataFromWebservice");
        }
    }


    /**
     * This acts only on a SUCCESS status with a payload. The stored client details are refreshed
     * first. "YES" opens the consultation details, "NO" opens the declined screen, and either
     * finishes this screen so later ticks stop polling. Null or any other value keeps the user
     * waiting.
     */
    private void checkDoctorResponse(FinalConsultationDetailsResponse doctorResponse) {
        try {
            if (doctorResponse != null) {
                if (doctorResponse.getStatus() != null && doctorResponse.getStatus().equalsIgnoreCase("SUCCESS")) {
                    if (doctorResponse.getPayload() != null) {
                        // The client details are refreshed on every successful poll, including
                        // polls where the provider has not yet answered.
                        if (doctorResponse.getPayload().getPatient() != null)
                            Infrastructure.updateClientDetails(this, doctorResponse.getPayload().getPatient().getClientDetails());

                        // Both comparisons ignore case, so "yes" and "No" are accepted too.
                        if (doctorResponse.getPayload().getProviderAcceptForStateChange() != null) {
                            if (doctorResponse.getPayload().getProviderAcceptForStateChange().equalsIgnoreCase("YES")) {
                                Bundle bundle = new Bundle();
                                bundle.putInt("appointmentId", doctorResponse.getPayload().getConsultationAppointmentID());
                                bundle.putString("bookingFlow", "NO");
                                Intent intent = new Intent(this, ConsultationDetailActivity.class);
                                intent.putExtras(bundle);
                                startActivity(intent);
                                finish();
                            } else if (doctorResponse.getPayload().getProviderAcceptForStateChange().equalsIgnoreCase("NO")) {
                                Intent intent = new Intent(this, LocationChangeDeclinedActivity.class);
                                startActivity(intent);
                                finish();
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            ELog.e(TAG, "Exception in checkDoctorResponse", e);
        }
    }

}
