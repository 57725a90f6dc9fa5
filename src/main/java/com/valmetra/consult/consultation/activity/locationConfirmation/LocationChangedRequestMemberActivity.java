/*
 * Shows the member why the chosen doctor cannot take the consultation and offers two network
 * actions: requesting the doctor, or cancelling the appointment. onCreate reads the appointment
 * response from the launching intent into a field, binds the views, then fills in the doctor's
 * photo and name. Both actions read the appointment ID from that field and send a call through
 * apiPresenter tagged with a request code. The reply comes back to showResult or to
 * onDisplayMessage, which branch on that code. A successful request hands the reply to
 * WaitingForLocationChangedResponseActivity, and a successful cancel closes the screen.
 */
package com.valmetra.consult.consultation.activity.locationConfirmation;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.valmetra.consult.R;
import com.valmetra.consult.common.Constants;
import com.valmetra.consult.common.Infrastructure;
import com.valmetra.consult.common.model.ConsultationAppointmentDetails;
import com.valmetra.consult.consultation.model.FinalConsultationDetailsResponse;
import com.valmetra.consult.consultation.model.RequestDoctor;
import com.valmetra.consult.extended.BaseActivity;
import com.valmetra.consult.networkhandler.ErrorHandlerCode;
import com.valmetra.consult.schedules.model.CancelConsultationRequest;
import com.valmetra.consult.utilities.Convert;
import com.valmetra.consult.utilities.ELog;
import com.valmetra.consult.utilities.SharedPrefsUtils;
import com.valmetra.consult.videoConsultation.model.JoinAndEndConsultationResponse;

import java.util.List;

/**
 * Location confirmation screen shown when the doctor is not licensed to practice in the selected location;
 * lets the member request the doctor or cancel the appointment.
 */
public class LocationChangedRequestMemberActivity extends BaseActivity implements View.OnClickListener {
    private static final String TAG = LocationChangedRequestMemberActivity.class.getSimpleName();
    private ImageView mImgBack, mImgMenu, mImgDoctor, mImgError;
    private TextView mTvToolbarTitle, mTvProviderName, mTvRequestDoctor, mTvCancelAppointment, mTvErrorMessage, mTvErrorDetails;
    private LinearLayout mLlContent, mLlRetry, mLlError;
    /**
     * Set only from the "joinEndConsultationResponse" extra and left null when the intent has no
     * extras; both network actions read the appointment ID from it inside try blocks.
     */
    private JoinAndEndConsultationResponse joinAndEndConsultationResponse;
    /**
     * Holds the latest reply from either API call; each call's reply overwrites the previous one.
     */
    private FinalConsultationDetailsResponse finalConsultationDetailsResponse;
    /**
     * Filled by loadUIContent and left empty when provider details are absent.
     */
    private String doctorName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // Runs before super.onCreate and setContentView, so any theme it applies is in force when
        // the layout is inflated.
        SharedPrefsUtils.setAppTheme(this);

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_location_request);

        // Getting the extras must come before loadUIContent, which reads the stored response.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            joinAndEndConsultationResponse = (JoinAndEndConsultationResponse) extras.getSerializable("joinEndConsultationResponse");
        }

        // Must run before loadUIContent, because that method writes into mImgDoctor and
        // mTvProviderName, which are bound here.
        initView();

        loadUIContent();
    }

    /**
     * Looks up every view once and makes this activity the click listener for the back icon, both
     * action texts and the retry row, so those clicks all arrive in onClick.
     */
    private void initView() {
        mImgBack = findViewById(R.id.imgBack);
        mImgBack.setOnClickListener(this);
        mTvToolbarTitle = findViewById(R.id.tvToolTitle);
        mImgMenu = findViewById(R.id.imgMenu);
        mImgDoctor = findViewById(R.id.imgDoctor);
        mTvProviderName = findViewById(R.id.tvProviderName);
        mTvRequestDoctor = findViewById(R.id.tvRequestDoctor);
        mTvRequestDoctor.setOnClickListener(this);
        mTvCancelAppointment = findViewById(R.id.tvCancelAppointment);
        mTvCancelAppointment.setOnClickListener(this);

        mLlContent = findViewById(R.id.llContent);

        mImgError = findViewById(R.id.imgError);
        mTvErrorMessage = findViewById(R.id.tvErrorMessage);
        mTvErrorDetails = findViewById(R.id.tvErrorDetails);
        mLlRetry = findViewById(R.id.llRetry);
        mLlRetry.setOnClickListener(this);
        mLlError = findViewById(R.id.llError);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Applied in onStart, so the title is set again each time the screen becomes visible.
        mTvToolbarTitle.setText(R.string.consult_request);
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
        // Dispatches on the clicked view's id; a view id with no case is ignored.
        switch (v.getId()) {
            case R.id.imgBack:
                onBackPressed();
                break;
            case R.id.tvCancelAppointment:
                cancelRequest();
                break;
            case R.id.tvRequestDoctor:
                // Sends the doctor request only when a connection is present, showing the progress
                // dialog first. The reply arrives under REQUEST_DOCTOR in showResult or
                // onDisplayMessage, and both of those dismiss the dialog.
                try {
                    if (Infrastructure.isInternetPresent()) {
                        Infrastructure.showProgressDialog(this);
                        RequestDoctor requestDoctor = new RequestDoctor();
                        requestDoctor.setConsultationAppointmentID(joinAndEndConsultationResponse.getPayload().getConsultationAppointmentDetails().getConsultationAppointmentID());
                        apiPresenter.requestDoctor(disposable, Constants.ApiRequestCode.REQUEST_DOCTOR, SharedPrefsUtils.getClientId(this), requestDoctor);
                    } else {
                        // Without a connection no request is sent and no dialog is shown; the
                        // error handler gets status 600 and the no-internet message.
                        new ErrorHandlerCode(this, 600, getResources().getString(R.string.no_internet_connection_message));
                    }
                } catch (Exception e) {
                    ELog.e(TAG, "Exception in Request Doctor click", e);
                }
                break;
        }
    }

    @Override
    public void showResult(Object responseObject, int requestCode) {
        ELog.d(TAG, "showResult: ");
        // The dialog is dismissed before branching, so it closes for any request code, including
        // ones this screen does not handle.
        Infrastructure.dismissProgressDialog();
        if (requestCode == Constants.ApiRequestCode.REQUEST_DOCTOR) {
            try {
                finalConsultationDetailsResponse = (FinalConsultationDetailsResponse) responseObject;
                // The status match ignores case, so "success" and "Success" both count as success.
                if (finalConsultationDetailsResponse != null && finalConsultationDetailsResponse.getStatus().equalsIgnoreCase("SUCCESS")) {
                    // Passes the whole reply on under "consultationDetails" and finishes this
                    // activity, so going back does not return to this screen.
                    Intent mIntent = new Intent(this, WaitingForLocationChangedResponseActivity.class);
                    Bundle mBundle = new Bundle();
                    mBundle.putSerializable("consultationDetails", finalConsultationDetailsResponse);
                    mIntent.putExtras(mBundle);
                    startActivity(mIntent);
                    finish();
                } else {
                    // On a non-success reply, an error is shown with status 901 only when the
                    // reply carries an exception message; otherwise the user sees only the dialog
                    // closing.
                    if (finalConsultationDetailsResponse != null && finalConsultationDetailsResponse.getException().getMessage() != null) {
                        new ErrorHandlerCode(this, 901, finalConsultationDetailsResponse.getException().getMessage());
                    }
                }
            } catch (Exception e) {
                ELog.e(TAG, "Exception while parsing REQUEST_DOCTOR API", e);
            }
        } else if (requestCode == Constants.ApiRequestCode.CANCEL_ON_GOING_APPOINTMENT) {
            try {
                finalConsultationDetailsResponse = (FinalConsultationDetailsResponse) responseObject;
                // A successful cancel just finishes the activity, returning to whatever screen
                // started it.
                if (finalConsultationDetailsResponse != null && finalConsultationDetailsResponse.getStatus().equalsIgnoreCase("SUCCESS")) {
                    finish();
                } else {
                    new ErrorHandlerCode(this, 901, finalConsultationDetailsResponse.getException().getMessage());
                }
            } catch (Exception e) {
                ELog.e(TAG, "Exception while parsing CANCEL_ON_GOING_APPOINTMENT API", e);
            }
        }
    }

    /**
     * Failure path for both network actions: the dialog is dismissed, and the server's status and
     * message are passed to the error handler. Any other request code only dismisses the dialog.
     */
    @Override
    public void onDisplayMessage(String message, int requestCode, int errorStatus) {
        ELog.d(TAG, "onDisplayMessage: ");
        Infrastructure.dismissProgressDialog();
        if (requestCode == Constants.ApiRequestCode.REQUEST_DOCTOR) {
            new ErrorHandlerCode(this, errorStatus, message);
        } else if (requestCode == Constants.ApiRequestCode.CANCEL_ON_GOING_APPOINTMENT) {
            new ErrorHandlerCode(this, errorStatus, message);
        }
    }

    @Override
    public void showArrayResult(List arrayList, int requestCode) {
        ELog.d(TAG, "showArrayResult: ");
    }


    /**
     * Sets the default profile image first, then lets Glide replace it when the image link is
     * neither null nor empty. Glide uses a 10000 ms timeout and the same default image as
     * placeholder and error fallback, so the view never stays blank.
     */
    private void loadUIContent() {
        try {
            doctorName = "";
            if (joinAndEndConsultationResponse != null && joinAndEndConsultationResponse.getPayload() != null && joinAndEndConsultationResponse.getPayload().getConsultationAppointmentDetails() != null && joinAndEndConsultationResponse.getPayload().getConsultationAppointmentDetails().getProviderDetailResponse() != null) {
                ConsultationAppointmentDetails.ProviderDetailsBean providerDetailsBean = joinAndEndConsultationResponse.getPayload().getConsultationAppointmentDetails().getProviderDetailResponse();
                mImgDoctor.setImageResource(R.drawable.ic_default_profile);
                if (providerDetailsBean.getProfileImageLink() != null &&
                        !providerDetailsBean.getProfileImageLink().equals("")) {
                    Glide
                            .with(LocationChangedRequestMemberActivity.this)
                            .load(providerDetailsBean.getProfileImageLink())
                            .timeout(10000)
                            .placeholder(R.drawable.ic_default_profile)
                            .error(R.drawable.ic_default_profile)
                            .into(mImgDoctor);
                }
                // The title, first name and last name are joined with single spaces. With a null
                // title the first slot is empty, so the text starts with a space, and trim removes
                // it.
                doctorName = String.format("%s %s %s", providerDetailsBean.getTitle() != null ? providerDetailsBean.getTitle().getName() : "", Convert.getInitialLatterCaps(providerDetailsBean.getFirstName()), Convert.getInitialLatterCaps(providerDetailsBean.getLastName())).trim();
            }
            // With no provider details, doctorName is still the empty string set above, so the
            // message is shown with an empty name slot.
            mTvProviderName.setText(String.format(getString(R.string.dr_is_not_licensed_to_practice_in_the_selected_location), doctorName.trim()));
        } catch (Exception e) {
            ELog.e(TAG, "Exception in loadUIContent", e);
        }
    }

    /**
     * Sends the cancel call only when a connection is present. The call carries both the
     * appointment ID and the patient's user ID from the stored response, and its reply is handled
     * under CANCEL_ON_GOING_APPOINTMENT.
     */
    private void cancelRequest() {
        try {
            if (Infrastructure.isInternetPresent()) {
                Infrastructure.showProgressDialog(this);
                CancelConsultationRequest cancelConsultationRequest = new CancelConsultationRequest();
                cancelConsultationRequest.setConsultationAppointmentID(joinAndEndConsultationResponse.getPayload().getConsultationAppointmentDetails().getConsultationAppointmentID());
                cancelConsultationRequest.setUserID(joinAndEndConsultationResponse.getPayload().getConsultationAppointmentDetails().getPatient().getUserId());
                apiPresenter.cancelOngoingAppointmentRequest(disposable, Constants.ApiRequestCode.CANCEL_ON_GOING_APPOINTMENT, SharedPrefsUtils.getClientId(this), cancelConsultationRequest);
            } else {
                // As with the doctor request, without a connection nothing is sent and status 600
                // is reported with the no-internet message.
                new ErrorHandlerCode(this, 600, getResources().getString(R.string.no_internet_connection_message));
            }
        } catch (Exception e){
            ELog.e(TAG, "Exception in cancelRequest", e);
        }
    }
}
