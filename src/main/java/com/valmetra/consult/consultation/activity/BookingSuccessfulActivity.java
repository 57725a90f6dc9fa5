/*
 * Confirms a finished booking by showing the patient, the consultation time range, and the
 * appointment ID from the consultation response held in ConsultationDetailSingleton. Otherwise it
 * shows an error view. onStart reloads this data on every visit. The close icon and back both
 * restart MemberDashboardActivity as the root of a fresh task. View schedules opens
 * ConsultationDetailActivity for the same appointment and finishes this screen. No request is
 * started here; the presenter callbacks only dismiss the dialog, log, or show an error.
 */
package com.valmetra.consult.consultation.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valmetra.consult.R;
import com.valmetra.consult.common.Infrastructure;
import com.valmetra.consult.common.model.ConsultationAppointmentDetails;
import com.valmetra.consult.consultation.model.ConsultationDetailSingleton;
import com.valmetra.consult.consultation.model.FinalConsultationDetailsResponse;
import com.valmetra.consult.dashboard.MemberDashboardActivity;
import com.valmetra.consult.extended.BaseActivity;
import com.valmetra.consult.networkhandler.ErrorHandlerCode;
import com.valmetra.consult.utilities.Convert;
import com.valmetra.consult.utilities.DateUtils;
import com.valmetra.consult.utilities.ELog;
import com.valmetra.consult.utilities.SharedPrefsUtils;

import java.util.List;

public class BookingSuccessfulActivity extends BaseActivity implements View.OnClickListener {

    private static final String TAG = BookingSuccessfulActivity.class.getSimpleName();
    private ImageView mImgClose;
    private TextView mTvToolbarTitle;
    private LinearLayout mLlContent;
    private ImageView mImgError;
    private TextView mTvErrorMessage;
    private TextView mTvErrorDetails;
    private LinearLayout mLlRetry;
    private LinearLayout mLlError;
    private TextView mTvViewSchedules;
    private TextView mTvPatient;
    private TextView mTvConsultationDate;
    private TextView mTvConsultationId;
    private ConsultationDetailSingleton detailSingleton;
    /**
     * Filled by loadUIContent; the view-schedules click reads it, so that button depends on
     * onStart having loaded a SUCCESS response.
     */
    private FinalConsultationDetailsResponse finalConsultationDetailsResponse;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme is applied before super.onCreate and setContentView so that the inflated
        // layout uses it.
        SharedPrefsUtils.setAppTheme(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_booking_successful);
        initView();
    }

    private void initView() {
        detailSingleton = ConsultationDetailSingleton.getInstance();
        mImgClose = findViewById(R.id.imgClose);
        mImgClose.setOnClickListener(this);
        mTvToolbarTitle = findViewById(R.id.tvToolbarTitle);
        mLlContent = findViewById(R.id.llContent);
        mImgError = findViewById(R.id.imgError);
        mTvErrorMessage = findViewById(R.id.tvErrorMessage);
        mTvErrorDetails = findViewById(R.id.tvErrorDetails);
        mLlRetry = findViewById(R.id.llRetry);
        mLlRetry.setOnClickListener(this);
        mLlError = findViewById(R.id.llError);
        mTvPatient = findViewById(R.id.tvPatient);
        mTvConsultationDate = findViewById(R.id.tvConsultationDate);
        mTvConsultationId = findViewById(R.id.tvConsultationId);
        mTvViewSchedules = findViewById(R.id.tvViewSchedules);
        mTvViewSchedules.setOnClickListener(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        mTvToolbarTitle.setText(R.string.booking_successful);
        // Loading in onStart rather than onCreate means each return to the screen re-reads the
        // singleton.
        loadUIContent();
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
    public void onBackPressed() {
        super.onBackPressed();
        // Back, like the close icon, ends on the dashboard through close(0).
        close(0);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.imgClose:
                close(0);
                break;
            case R.id.tvViewSchedules:
                try {
                    if (finalConsultationDetailsResponse != null &&
                            finalConsultationDetailsResponse.getStatus() != null &&
                            finalConsultationDetailsResponse.getStatus().equalsIgnoreCase("SUCCESS")) {
                        if (finalConsultationDetailsResponse.getPayload() != null) {
                            // The appointment ID and a bookingFlow value of "YES" are passed as
                            // extras to ConsultationDetailActivity.
                            Bundle bundle = new Bundle();
                            bundle.putInt("appointmentId",
                                    finalConsultationDetailsResponse.getPayload().getConsultationAppointmentID());
                            bundle.putString("bookingFlow", "YES");
                            Intent intent = new Intent(BookingSuccessfulActivity.this, ConsultationDetailActivity.class);
                            intent.putExtras(bundle);
                            startActivity(intent);
                            // Finishing removes this screen, so back from the detail screen does
                            // not return to the confirmation.
                            finish();
                        }
                    }
                } catch (Exception ex) {
                    // A failure is only logged, so the click then has no visible effect.
                    ELog.e(TAG, "Exception in View Schedule Click", ex);
                }

                break;
        }
    }

    /**
     * NEW_TASK combined with CLEAR_TASK clears the existing task, so the dashboard becomes the
     * root and the booking screens are removed. The argument travels as the "dashboard" extra;
     * both callers pass 0.
     */
    private void close(int dashboard) {
        Intent intent = new Intent(BookingSuccessfulActivity.this, MemberDashboardActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        Bundle bundle = new Bundle();
        bundle.putInt("dashboard", dashboard);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    @Override
    public void showResult(Object obj, int requestCode) {
        ELog.d(TAG, "showResult: ");
        Infrastructure.dismissProgressDialog();

    }

    @Override
    public void onDisplayMessage(String message, int requestCode, int statusCode) {
        ELog.d(TAG, "onDisplayMessage: ");
        Infrastructure.dismissProgressDialog();
        // Only request code 1001 produces an error message; all other codes just dismiss the
        // dialog.
        if (requestCode == 1001) {
            new ErrorHandlerCode(BookingSuccessfulActivity.this, statusCode, (message));
        }
    }

    @Override
    public void showArrayResult(List objectList, int requestCode) {
        ELog.d(TAG, "showArrayResult: ");
    }

    private void loadUIContent() {
        try {
            if (detailSingleton != null) {
                finalConsultationDetailsResponse = detailSingleton.getConsultationDetailsResponse(BookingSuccessfulActivity.this);
            }

            if (finalConsultationDetailsResponse != null) {
                if (finalConsultationDetailsResponse.getStatus() != null &&
                        finalConsultationDetailsResponse.getStatus().equalsIgnoreCase("SUCCESS")) {
                    if (finalConsultationDetailsResponse.getPayload() != null) {
                        if (finalConsultationDetailsResponse.getPayload().getPatient() != null) {
                            int userID = finalConsultationDetailsResponse.getPayload().getPatient().getUserId();
                            if (finalConsultationDetailsResponse.getPayload().getDependentList() != null &&
                                    finalConsultationDetailsResponse.getPayload().getDependentList().size() > 0) {
                                // The loop does not break, so if several dependents share the
                                // patient's ID, the last match wins. Text reads "First Last
                                // (Relationship)".
                                for (int i = 0; i < finalConsultationDetailsResponse.getPayload().getDependentList().size(); i++) {
                                    ConsultationAppointmentDetails.DependentListBean dependentListBean =
                                            finalConsultationDetailsResponse.getPayload().getDependentList().get(i);
                                    if (userID == dependentListBean.getUserID()) {
                                        mTvPatient.setText(String.format("%s %s (%s)",
                                                Convert.getInitialLatterCaps(dependentListBean.getFirstName()),
                                                Convert.getInitialLatterCaps(dependentListBean.getLastName()),
                                                dependentListBean.getRelationshipName()));
                                    }
                                }
                            }
                        }
                        // Start and end are strings of epoch milliseconds parsed with
                        // Long.parseLong. The result has the shape "<Mon> <dd>, <yyyy> | <hh:mm
                        // AM/PM> - <hh:mm AM/PM>", and the end part is left off when there is no
                        // end time. A non-numeric value throws; the catch below only logs it, so
                        // the remaining fields stay unfilled.
                        if (finalConsultationDetailsResponse.getPayload().getStartDateTime() != null) {
                            String appointmentTime =
                                    DateUtils.getDateString(DateUtils.millisecondsToDate(Long.parseLong(finalConsultationDetailsResponse.getPayload().getStartDateTime())), "MMM dd, yyyy");
                            appointmentTime = appointmentTime + " | " +
                                    DateUtils.getDateString(DateUtils.millisecondsToDate(Long.parseLong(finalConsultationDetailsResponse.getPayload().getStartDateTime())), "hh:mm a");

                            if (finalConsultationDetailsResponse.getPayload().getEndDateTime() != null) {
                                appointmentTime = appointmentTime + " - " +
                                        DateUtils.getDateString(DateUtils.millisecondsToDate(Long.parseLong(finalConsultationDetailsResponse.getPayload().getEndDateTime())), "hh:mm a");
                            }
                            mTvConsultationDate.setText(appointmentTime);

                        }
                        // Appending "" turns the numeric ID into text. It is written even when the
                        // start time is missing.
                        mTvConsultationId.setText(finalConsultationDetailsResponse.getPayload().getConsultationAppointmentID() + "");
                    } else {
                        // A SUCCESS response without a payload shows the no-data view with code
                        // 902, no details, and retry off.
                        setInfoView(902, mLlContent, mLlError, mImgError, mTvErrorMessage, mTvErrorDetails, mLlRetry,
                                R.drawable.ic_no_data,
                                getResources().getString(R.string.no_data_available),
                                "",
                                false);

                    }
                } else {
                    setInfoView(mLlContent, mLlError, mImgError, mTvErrorMessage, mTvErrorDetails, mLlRetry,
                            finalConsultationDetailsResponse.getStatus(),
                            finalConsultationDetailsResponse.getException());
                }
            } else {
                // With no stored response, the server-error view uses code 901 and its retry flag
                // is true.
                setInfoView(901, mLlContent, mLlError, mImgError, mTvErrorMessage, mTvErrorDetails, mLlRetry,
                        R.drawable.ic_server_error,
                        getResources().getString(R.string.server_error_message),
                        getResources().getString(R.string.server_error_sub_message), true);
            }
        } catch (Exception ex) {
            ELog.e(TAG, "Exception in loadUIContent", ex);
        }
    }


}
