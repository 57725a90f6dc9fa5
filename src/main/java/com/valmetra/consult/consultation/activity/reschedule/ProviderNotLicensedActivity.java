/*
 * Shows a screen telling the user that the consultation's provider is not licensed for the
 * selected location, filled from the consultation details passed in the intent extra
 * "consultationDetails". The user can open the member terms page in a web view or cancel the
 * appointment. Network replies come back through showResult and onDisplayMessage, which pick the
 * handling by request code. Each reply replaces the stored details, and a successful reply moves
 * on to the next screen and finishes this one.
 */
package com.valmetra.consult.consultation.activity.reschedule;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.valmetra.consult.R;
import com.valmetra.consult.common.ClientConstants;
import com.valmetra.consult.common.Constants;
import com.valmetra.consult.common.Infrastructure;
import com.valmetra.consult.common.activity.WebViewActivity;
import com.valmetra.consult.consultation.activity.locationConfirmation.WaitingForLocationChangedResponseActivity;
import com.valmetra.consult.consultation.model.FinalConsultationDetailsResponse;
import com.valmetra.consult.extended.BaseActivity;
import com.valmetra.consult.networkhandler.ErrorHandlerCode;
import com.valmetra.consult.networkhandler.WebConstants;
import com.valmetra.consult.schedules.model.CancelConsultationRequest;
import com.valmetra.consult.utilities.Convert;
import com.valmetra.consult.utilities.ELog;
import com.valmetra.consult.utilities.SharedPrefsUtils;

import java.util.List;

/**
 * One click listener serves every clickable view here, dispatching on the view id in onClick.
 */
public class ProviderNotLicensedActivity extends BaseActivity implements View.OnClickListener {


    private final static String TAG = ProviderNotLicensedActivity.class.getSimpleName();

    // views
    private ImageView mImgBack;
    private TextView mTvToolbarTitle;
    private LinearLayout mLlContent;

    private ImageView mImgDoctor;
    private TextView mTvProviderName;
    private TextView mTvRulesRegulation;
    private TextView mTvCancelAppointment;

    private ImageView mImgError;
    private TextView mTvErrorMessage;
    private TextView mTvErrorDetails;
    private LinearLayout mLlRetry;
    private LinearLayout mLlError;

    /**
     * Set from the intent extra in onCreate and replaced by each response object in showResult;
     * loadUIContent and cancelRequest both read their data from it.
     */
    private FinalConsultationDetailsResponse finalConsultationDetailsResponse;

    private String doctorName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme is applied before super.onCreate and setContentView so the inflated layout
        // uses it.
        SharedPrefsUtils.setAppTheme(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_provider_not_licensed);

        // With no extras the field stays null, and loadUIContent then shows the message with an
        // empty provider name.
        Bundle b = getIntent().getExtras();
        if (b != null) {
            finalConsultationDetailsResponse = (FinalConsultationDetailsResponse) b.getSerializable("consultationDetails");
        }

        // initView must run before loadUIContent, which writes into the views it looks up.
        initView();

        loadUIContent();
    }


    private void initView() {
        // ToolBar

        mImgBack = findViewById(R.id.imgBack);
        mImgBack.setOnClickListener(this);

        mTvToolbarTitle = findViewById(R.id.tvToolbarTitle);

        // Content View

        mImgDoctor = findViewById(R.id.imgDoctor);
        mTvProviderName = findViewById(R.id.tvProviderName);
        mTvRulesRegulation = findViewById(R.id.tvRulesRegulation);
        mTvRulesRegulation.setOnClickListener(this);
        mTvCancelAppointment = findViewById(R.id.tvCancelAppointment);
        mTvCancelAppointment.setOnClickListener(this);

        mLlContent = findViewById(R.id.llContent);

        // Error View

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

        // The toolbar title is cleared on every start, so this screen never shows a title.
        mTvToolbarTitle.setText("");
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

        // Ids with no case here, including the retry view registered in initView, fall to the
        // default branch and do nothing.
        switch (v.getId()) {
            case R.id.imgBack:
                onBackPressed();
                break;

            case R.id.tvRulesRegulation:

                Intent intentWebView = new Intent(ProviderNotLicensedActivity.this, WebViewActivity.class);
                Bundle b = new Bundle();
                b.putString("title", getString(R.string.terms_amp_conditions));
                // The web view receives its page through the "title" and "url" extras, with the
                // URL built from the client's terms constant.
                b.putString("url", WebConstants.getCompleteUrl(ProviderNotLicensedActivity.this, ClientConstants.MEMBER_TERMS_AND_CONDITION));
                intentWebView.putExtras(b);
                startActivity(intentWebView);
                break;

            case R.id.tvCancelAppointment:
                cancelRequest();
                break;

            default:

                break;
        }
    }

    @Override
    public void showResult(Object _object, int requestCode) {
        ELog.d(TAG, "showResult: ");
        Infrastructure.dismissProgressDialog();
        // For request code 1040 a status of "SUCCESS" (compared ignoring case) forwards the new
        // response to the waiting screen and finishes this activity so Back does not return here.
        if (requestCode == 1040) {
            finalConsultationDetailsResponse = (FinalConsultationDetailsResponse) _object;
            if (finalConsultationDetailsResponse != null && finalConsultationDetailsResponse.getStatus().equalsIgnoreCase("SUCCESS")) {
                Intent intent = new Intent(ProviderNotLicensedActivity.this, WaitingForLocationChangedResponseActivity.class);
                Bundle b = new Bundle();
                b.putSerializable("consultationDetails", finalConsultationDetailsResponse);
                intent.putExtras(b);
                startActivity(intent);
                finish();
            } else {
                // A failed 1040 reply shows an error with code 901 only when the response carries
                // an exception message; otherwise nothing is shown.
                if (finalConsultationDetailsResponse != null && finalConsultationDetailsResponse.getException().getMessage() != null) {
                    new ErrorHandlerCode(ProviderNotLicensedActivity.this, 901, finalConsultationDetailsResponse.getException().getMessage());
                }
            }
        } else if (requestCode == Constants.ApiRequestCode.CANCEL_ON_GOING_APPOINTMENT) {
            // The cancel reply also overwrites the stored details, so a later cancel attempt reads
            // its IDs from this response.
            finalConsultationDetailsResponse = (FinalConsultationDetailsResponse) _object;
            if (finalConsultationDetailsResponse != null && finalConsultationDetailsResponse.getStatus().equalsIgnoreCase("SUCCESS")) {
                // On success the cancelled screen opens and this one finishes, removing it from
                // the back stack.
                startActivity(new Intent(ProviderNotLicensedActivity.this, ConsultationCancelledSuccessfulActivity.class));
                finish();
            } else {
                new ErrorHandlerCode(ProviderNotLicensedActivity.this, 901, finalConsultationDetailsResponse.getException().getMessage());
            }
        }

    }

    @Override
    public void onDisplayMessage(String errorMessage, int requestCode, int errorCode) {
        ELog.d(TAG, "onDisplayMessage: ");
        Infrastructure.dismissProgressDialog();

        if (requestCode == 1040) {
            new ErrorHandlerCode(this, errorCode, errorMessage);
        } else if (requestCode == Constants.ApiRequestCode.CANCEL_ON_GOING_APPOINTMENT) {
            new ErrorHandlerCode(this, errorCode, errorMessage);
        }
    }

    @Override
    public void showArrayResult(List _object, int requestCode) {
        ELog.d(TAG, "showArrayResult: ");

    }

    /**
     * Builds the provider line from the stored details. Any exception is logged, and the views
     * keep whatever was set before it.
     */
    private void loadUIContent() {
        try {
            doctorName = "";

            if (finalConsultationDetailsResponse != null && finalConsultationDetailsResponse.getPayload() != null && finalConsultationDetailsResponse.getPayload().getProviderDetailResponse() != null) {
                // The default picture is set first so it stays when there is no link; Glide loads
                // a non-empty link with a 10000 ms timeout and the same drawable as placeholder
                // and error image.
                mImgDoctor.setImageResource(R.drawable.ic_default_profile);
                if (finalConsultationDetailsResponse.getPayload().getProviderDetailResponse().getProfileImageLink() != null && !finalConsultationDetailsResponse.getPayload().getProviderDetailResponse().getProfileImageLink().equals("")) {
                    // Images display
                    Glide.with(this)
                            .load(finalConsultationDetailsResponse.getPayload().getProviderDetailResponse().getProfileImageLink())
                            // Provide the timeout
                            .timeout(10000)
                            .placeholder(R.drawable.ic_default_profile)
                            // Add the error drawable
                            .error(R.drawable.ic_default_profile)
                            .into(mImgDoctor);
                }
                // The three parts are joined with spaces and trimmed. For example, with no title
                // the format gives " First Last", and trim removes the leading space.
                doctorName = String.format("%s %s %s",
                        finalConsultationDetailsResponse.getPayload().getProviderDetailResponse().getTitle() != null ? finalConsultationDetailsResponse.getPayload().getProviderDetailResponse().getTitle().getName() : "", Convert.getInitialLatterCaps(finalConsultationDetailsResponse.getPayload().getProviderDetailResponse().getFirstName()), Convert.getInitialLatterCaps(finalConsultationDetailsResponse.getPayload().getProviderDetailResponse().getLastName())).trim();
            }
            // The name fills the placeholder of the not-licensed message; with no provider details
            // it is the empty string.
            mTvProviderName.setText(String.format(getString(R.string.dr_is_not_licensed_to_practice_in_the_selected_location), doctorName.trim()));

        } catch (Exception e) {
            ELog.e(TAG, "Exception in loadUIContent", e);
        }
    }

    /**
     * Sends a cancel request for the current appointment. The progress dialog shown here is closed
     * in showResult or onDisplayMessage when the reply with this request code arrives.
     */
    private void cancelRequest() {
        try {
            if (Infrastructure.isInternetPresent()) {
                Infrastructure.showProgressDialog(this);
                CancelConsultationRequest cancelConsultationRequest = new CancelConsultationRequest();
                // The appointment ID and the patient's user ID come from the stored payload, so
                // that payload and its patient must be present.
                cancelConsultationRequest.setConsultationAppointmentID(finalConsultationDetailsResponse.getPayload().getConsultationAppointmentID());
                cancelConsultationRequest.setUserID(finalConsultationDetailsResponse.getPayload().getPatient().getUserId());
                // The timestamp is the current epoch milliseconds as a string, and the reason is
                // left empty.
                cancelConsultationRequest.setCurrentTimeStamp("" + System.currentTimeMillis());
                cancelConsultationRequest.setReasonForCancellation("");
                apiPresenter.cancelOngoingAppointmentRequest(disposable, Constants.ApiRequestCode.CANCEL_ON_GOING_APPOINTMENT, SharedPrefsUtils.getClientId(this), cancelConsultationRequest);
            } else {
                // With no connection nothing is sent, and an error with code 600 shows the
                // no-internet message.
                new ErrorHandlerCode(this, 600, getResources().getString(R.string.no_internet_connection_message));
            }
        } catch (Exception e) {
            // An exception here, for example from missing payload data, is only logged.
            ELog.e(TAG, "Exception in cancelRequest", e);
        }
    }
}
