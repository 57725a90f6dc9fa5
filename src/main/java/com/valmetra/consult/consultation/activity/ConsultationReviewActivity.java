/*
 * Shows a summary of one consultation before it is paid for or booked, built from the shared
 * ConsultationDetailSingleton and the signed-in user's profile, which is stored as JSON in
 * preferences. onCreate parses the profile, initView fills the doctor card or today's-date row
 * from the singleton, and getDataFromWebservice asks the presenter for final details keyed by the
 * stored appointment id. Replies arrive in showResult, which stores the fresh response in the
 * singleton and calls loadUIContent to fill patient, location, complaint and fee views, or to show
 * an error panel. The action button either opens PaymentActivity or sends a booking request,
 * depending on the profile's payment indicator, and a successful booking moves on to a
 * confirmation or waiting-room screen.
 */
package com.valmetra.consult.consultation.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.valmetra.consult.R;
import com.valmetra.consult.auth.model.LoginResponse;
import com.valmetra.consult.common.Constants;
import com.valmetra.consult.common.Infrastructure;
import com.valmetra.consult.common.model.User;
import com.valmetra.consult.consultation.model.BookAppointmentRequest;
import com.valmetra.consult.consultation.model.ConsultationDetailSingleton;
import com.valmetra.consult.consultation.model.FinalConsultationDetailsResponse;
import com.valmetra.consult.extended.BaseActivity;
import com.valmetra.consult.networkhandler.ErrorHandlerCode;
import com.valmetra.consult.payment.PaymentActivity;
import com.valmetra.consult.utilities.Convert;
import com.valmetra.consult.utilities.DateUtils;
import com.valmetra.consult.utilities.ELog;
import com.valmetra.consult.utilities.SharedPrefsUtils;

import java.util.List;

/**
 * Handles clicks for the back, retry, apply and proceed views, and receives presenter replies
 * through the overridden showResult, onDisplayMessage and showArrayResult callbacks; apiPresenter
 * and disposable are not declared here, so they come from BaseActivity.
 */
public class ConsultationReviewActivity extends BaseActivity implements View.OnClickListener {

    // region Private Members
    private static final String TAG = ConsultationReviewActivity.class.getSimpleName();
    /**
     * Assigned in initView and read with this activity as context each time; it holds the
     * consultation details that earlier screens stored and this screen replaces after each
     * successful reply.
     */
    private ConsultationDetailSingleton detailSingleton;
    /**
     * Holds the latest reply from either request; loadUIContent reads only this field, so
     * showResult must assign it before calling that method.
     */
    private FinalConsultationDetailsResponse finalConsultationDetailsResponse;
    /**
     * Parsed from the "userDetails" preference in onCreate and parsed again in loadUIContent after
     * the patient's client details are saved; its payment indicator picks the button label and
     * click action, and its location check flag picks whether the location row shows.
     */
    private LoginResponse userProfile;

    //Normal
    private LinearLayout mLlContent;
    //Error
    private LinearLayout mLlError, mLlRetry;
    /**
     * These error views, with mLlContent and mLlRetry, are passed together to setInfoView, which
     * shows an error panel in place of the content.
     */
    private ImageView mImgError;
    private TextView mTvErrorMessage, mTvErrorDetails;

    //View Ref
    private ImageView mImgBack;
    private TextView mTvToolbarTitle;

    //Doctor Details
    private ImageView mImgDoctor;
    private TextView mTvDoctorName, mTvEducation, mTvSpecialization, mTvExperience;
    /**
     * Doctor card, shown only when the consultation mode is SCHEDULED.
     */
    private LinearLayout mLlConsultant;

    //Appointment Date
    private TextView mTvAppointmentDate;
    /**
     * Row with today's date and the selected time, shown only when the mode is not SCHEDULED.
     */
    private LinearLayout mLlConsultantDate;

    //Consultation Date Time
    private TextView mTvConsultationDateTime;

    //Patient Details
    private ImageView mImgPatient;
    private TextView mTvPatientName, mTvRelationship;
    /**
     * Shown only in SCHEDULED mode, alongside the doctor card.
     */
    private LinearLayout mLlConsultationDate;

    //Appointment Details
    private TextView mTvLocation;
    /**
     * Hidden when the profile's location check flag is "NO".
     */
    private LinearLayout mLlLocation;
    private TextView mTvComplaint;

    //Voucher
    private EditText mEtVoucherCode;
    private TextView mTvApply;

    //Fee Details
    private TextView mTvConsultationFee, mTvTax, mTvDiscount, mTvTotalAmount;

    /**
     * Its label is set in initView from the same payment test that onClick uses, so the text
     * matches the action taken.
     */
    private TextView mProceedForPayment;

    // endregion

    // region LifeCycle

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The stored theme is applied before super.onCreate and setContentView, so the views are
        // inflated with that theme.
        SharedPrefsUtils.setAppTheme(this);
        super.onCreate(savedInstanceState);

        // The profile must be parsed before initView, because initView reads its payment indicator
        // to label the button.
        String userDetails = SharedPrefsUtils.getStringPreference(this, "userDetails");
        userProfile = (new Gson()).fromJson(userDetails, LoginResponse.class);
        // The layout must be set before initView calls findViewById, and initView must run before
        // getDataFromWebservice because it assigns detailSingleton, which that method checks.
        setContentView(R.layout.activity_consultation_summary);
        initView();
        getDataFromWebservice();
    }

    private void initView() {
        // The singleton is read first because the mode checks below and the later request both
        // depend on its stored response.
        detailSingleton = ConsultationDetailSingleton.getInstance();
        //Header
        mImgBack = findViewById(R.id.imgBack);
        mImgBack.setOnClickListener(this);
        mTvToolbarTitle = findViewById(R.id.tvTitle);

        //Normal
        mLlContent = findViewById(R.id.llContent);
        //Error
        mImgError = findViewById(R.id.imgError);
        mTvErrorMessage = findViewById(R.id.tvErrorMessage);
        mTvErrorDetails = findViewById(R.id.tvErrorDetails);
        mLlRetry = findViewById(R.id.llRetry);
        mLlRetry.setOnClickListener(this);
        mLlError = findViewById(R.id.llError);

        //Doctor Details
        mImgDoctor = findViewById(R.id.imgDoctor);
        mTvDoctorName = findViewById(R.id.tvDoctorName);
        mTvEducation = findViewById(R.id.tvEducation);
        mTvSpecialization = findViewById(R.id.tvSpecialization);
        mTvExperience = findViewById(R.id.tvExperience);
        mLlConsultant = findViewById(R.id.llConsultant);

        //Appointment Date
        mTvAppointmentDate = findViewById(R.id.tvAppointmentDate);
        mLlConsultantDate = findViewById(R.id.llConsultantDate);

        //Consultation Date Time
        mTvConsultationDateTime = findViewById(R.id.tvConsultationDateTime);

        //Patient Details
        mImgPatient = findViewById(R.id.imgPatient);
        mTvPatientName = findViewById(R.id.tvPatientName);
        mTvRelationship = findViewById(R.id.tvRelationship);
        mLlConsultationDate = findViewById(R.id.llConsultationDate);

        //Appointment Details
        mTvLocation = findViewById(R.id.tvLocation);
        mLlLocation = findViewById(R.id.llLocation);
        mTvComplaint = findViewById(R.id.tvComplaint);

        //Voucher
        mEtVoucherCode = findViewById(R.id.etVoucherCode);
        mTvApply = findViewById(R.id.tvApply);
        mTvApply.setOnClickListener(this);

        //Fee Details
        mTvConsultationFee = findViewById(R.id.tvConsultationFee);
        mTvTax = findViewById(R.id.tvTax);
        mTvDiscount = findViewById(R.id.tvDiscount);
        mTvTotalAmount = findViewById(R.id.tvTotalAmount);

        mProceedForPayment = findViewById(R.id.proceedForPayment);
        mProceedForPayment.setOnClickListener(this);

        // Only a payment indicator equal to "YES", ignoring case, gives the payment label; null
        // client details, a null indicator or any other value give the schedule label.
        if (userProfile.getPayload().getClientDetails() != null && userProfile.getPayload().
                getClientDetails().getPaymentIndicator() != null && userProfile.getPayload().getClientDetails().
                getPaymentIndicator().equalsIgnoreCase("YES")) {
            mProceedForPayment.setText(getString(R.string.make_payment));
        } else {
            mProceedForPayment.setText(getString(R.string.schedule_consultation));
        }


        // The consultation mode comes from the stored response; "SCHEDULED", ignoring case, shows
        // the doctor card and consultation date row, and any other mode shows only the row with
        // today's date.
        if (detailSingleton.getConsultationDetailsResponse(ConsultationReviewActivity.this)
                .getPayload().getConsultationMode().equalsIgnoreCase("SCHEDULED")) {
            mLlConsultant.setVisibility(View.VISIBLE);
            mLlConsultantDate.setVisibility(View.GONE);
            mLlConsultationDate.setVisibility(View.VISIBLE);

            // With no listing bean the doctor card stays as inflated.
            if (detailSingleton.getListingBean(ConsultationReviewActivity.this) != null) {
                // The default image is set first so it remains when the link is null or empty;
                // Glide replaces it on success and shows the same drawable while loading, on
                // failure, or after its 10-second timeout.
                mImgDoctor.setImageResource(R.drawable.ic_default_profile);

                if (detailSingleton.getListingBean(ConsultationReviewActivity.this).getProfileImageLink() != null &&
                        !detailSingleton.getListingBean(ConsultationReviewActivity.this).getProfileImageLink().equals("")) {
                    Glide.with(ConsultationReviewActivity.this)
                            .load(detailSingleton.getListingBean(ConsultationReviewActivity.this).getProfileImageLink())
                            .timeout(10000)
                            .placeholder(R.drawable.ic_default_profile)
                            .error(R.drawable.ic_default_profile)
                            .into(mImgDoctor);
                }

                // A missing title stays empty, so the formatted name starts with a space that trim
                // removes; e.g. an empty title with names "Ann" and "Lee" gives " Ann Lee",
                // trimmed to "Ann Lee".
                String title = "";
                if (detailSingleton.getListingBean(ConsultationReviewActivity.this).getTitle() != null) {
                    title = detailSingleton.getListingBean(ConsultationReviewActivity.this).getTitle().getName();
                }
                mTvDoctorName.setText(String.format("%s %s %s", title,
                        Convert.getInitialLatterCaps(detailSingleton.getListingBean(ConsultationReviewActivity.this).getFirstName()),
                        Convert.getInitialLatterCaps(detailSingleton.getListingBean(ConsultationReviewActivity.this).getLastName())).trim());

                // The text always starts with " - ", then the degree or nothing, a space, and the
                // provider type name or nothing; e.g. degree "MD" and type "Physician" give " - MD
                // Physician".
                StringBuilder education = new StringBuilder();
                education.append(" - ");
                education.append(detailSingleton.getListingBean(ConsultationReviewActivity.this).
                        getDegreeTitle() == null ? "" : detailSingleton.getListingBean(ConsultationReviewActivity.this).
                        getDegreeTitle()).append(" ");
                education.append(detailSingleton.getListingBean(ConsultationReviewActivity.this).
                        getProviderType().getName() == null ? "" : detailSingleton.getListingBean(ConsultationReviewActivity.this).
                        getProviderType().getName());
                mTvEducation.setText(education.toString());

                // The separator is empty before the first name and " | " after it, so
                // ["Cardiology", "Pediatrics"] gives "Cardiology | Pediatrics"; a null or empty
                // list gives empty text.
                StringBuilder specialization = new StringBuilder();
                String seperator = "";
                if (detailSingleton.getListingBean(ConsultationReviewActivity.this).getSpeciality() != null) {
                    for (int i = 0; i < detailSingleton.getListingBean(ConsultationReviewActivity.this).getSpeciality().size(); i++) {
                        specialization.append(seperator);
                        specialization.append(detailSingleton.getListingBean(ConsultationReviewActivity.this).getSpeciality().get(i).getName());
                        seperator = " | ";
                    }
                }
                mTvSpecialization.setText(specialization);
                // A null value leaves the experience text as inflated.
                if (detailSingleton.getListingBean(ConsultationReviewActivity.this).getYearsInPractice() != null) {
                    mTvExperience.setText(detailSingleton.getListingBean(ConsultationReviewActivity.this).getYearsInPractice());
                }
            }
        } else {
            mLlConsultant.setVisibility(View.GONE);
            mLlConsultantDate.setVisibility(View.VISIBLE);
            mLlConsultationDate.setVisibility(View.GONE);

            // selectedAppointmentTime is read as epoch milliseconds, and the row reads as the
            // localized "today" word, the long date, " | " and a 12-hour time, e.g. pattern "EEEE,
            // MMM dd, yyyy" followed by "hh:mm a".
            String date = getString(R.string.today) + ", " + DateUtils.getDateString(DateUtils.
                    millisecondsToDate((Infrastructure.selectedAppointmentTime)), "EEEE, MMM dd, yyyy");
            date+=" | "+ DateUtils.getDateString(DateUtils.
                    millisecondsToDate((Infrastructure.selectedAppointmentTime)), "hh:mm a");
            mTvAppointmentDate.setText(date);
        }
    }

    // endregion

    @Override
    protected void onStart() {
        super.onStart();
        // The toolbar title is set on every start, not only on creation.
        mTvToolbarTitle.setText(R.string.consultation_summary);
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
        // Each case matches a view that initView registered with this listener.
        switch (v.getId()) {
            case R.id.imgBack:
                onBackPressed();
                break;
            case R.id.proceedForPayment:
                try {
                    // This is the same payment test as in initView; when it holds, the appointment
                    // id and publish key from the stored response go to PaymentActivity, and this
                    // screen stays on the back stack.
                    if (userProfile.getPayload().getClientDetails() != null && userProfile.
                            getPayload().getClientDetails().getPaymentIndicator() != null && userProfile.
                            getPayload().getClientDetails().getPaymentIndicator().equalsIgnoreCase("YES")) {
                        Bundle b = new Bundle();
                        b.putInt("appointmentId", detailSingleton.getConsultationDetailsResponse(ConsultationReviewActivity.this).getPayload().getConsultationAppointmentID());
                        b.putString("paymentSdkPublishKey", detailSingleton.getConsultationDetailsResponse(ConsultationReviewActivity.this).getPayload().getStripePublishKey());
                        startActivity(new Intent(this, PaymentActivity.class).putExtras(b));
                    } else {
                        // Without payment the appointment is booked directly; the progress dialog
                        // shown here is dismissed in showResult or onDisplayMessage when the
                        // presenter replies.
                        if (Infrastructure.isInternetPresent()) {
                            Infrastructure.showProgressDialog(ConsultationReviewActivity.this);
                            BookAppointmentRequest bookAppointmentRequest = new BookAppointmentRequest();
                            bookAppointmentRequest.setConsultationAppointmentID(detailSingleton.getConsultationDetailsResponse(ConsultationReviewActivity.this).getPayload().getConsultationAppointmentID());
                            // The time stamp is sent as the decimal string of the current epoch
                            // milliseconds.
                            bookAppointmentRequest.setCurrentTimeStamp(System.currentTimeMillis() + "");

                            // The device time zone and client id go with the request, and the
                            // reply comes back under the BOOK_APPOINTMENT request code.
                            String timeZone = DateUtils.getSystemTimeZone();
                            apiPresenter.bookAppointment(disposable, Constants.ApiRequestCode.BOOK_APPOINTMENT, SharedPrefsUtils.getClientId(ConsultationReviewActivity.this), timeZone, bookAppointmentRequest);
                        } else {
                            // Offline, nothing is sent and the dialog is not shown;
                            // ErrorHandlerCode gets the same 600 code that getDataFromWebservice
                            // uses for its offline panel.
                            new ErrorHandlerCode(ConsultationReviewActivity.this, 600, getString(R.string.no_internet_connection_message));
                        }
                    }
                } catch (Exception e) {
                    // Any exception in the getter chain, such as a null payload, is logged and the
                    // click has no other effect.
                    ELog.e(TAG, "Exception in Proceed For Payment Click", e);
                }
                break;
            case R.id.llRetry:
                // Retry sends the final-details request again, under the same conditions as on
                // creation.
                getDataFromWebservice();
                break;
        }
    }

    @Override
    public void showResult(Object result, int requestCode) {
        ELog.d(TAG, "showResult: ");
        // The dialog is dismissed for every request code, before the code is checked.
        Infrastructure.dismissProgressDialog();
        // The details are stored in the singleton so later reads, such as the appointment id and
        // publish key in onClick, use the refreshed payload. A reply without a payload is not
        // stored, so Retry can still send the request.
        if (requestCode == Constants.ApiRequestCode.FINAL_CONSULTATION_DETAILS) {
            finalConsultationDetailsResponse = (FinalConsultationDetailsResponse) result;
            if (finalConsultationDetailsResponse.getPayload() != null) {
                detailSingleton.setConsultationDetailsResponse(ConsultationReviewActivity.this, finalConsultationDetailsResponse);
            }
            loadUIContent();
        } else if (requestCode == Constants.ApiRequestCode.BOOK_APPOINTMENT) {
            // A failed booking shows the server's message and keeps the stored details. A
            // successful response replaces them, and the consultation mode is then read from it to
            // pick the next screen. Clearing the task means Back cannot return to this review
            // screen.
            finalConsultationDetailsResponse = (FinalConsultationDetailsResponse) result;
            // A status other than "SUCCESS", ignoring case, ends handling here, so no navigation
            // happens.
            if (!finalConsultationDetailsResponse.getStatus().equalsIgnoreCase("SUCCESS")) {
                new ErrorHandlerCode(this, 901, finalConsultationDetailsResponse.getException().getMessage());
                return;
            }
            detailSingleton.setConsultationDetailsResponse(ConsultationReviewActivity.this, finalConsultationDetailsResponse);
            try {
                if (detailSingleton.getConsultationDetailsResponse(ConsultationReviewActivity.this).getPayload().
                        getConsultationMode().equalsIgnoreCase("SCHEDULED")) {
                    Intent intent = new Intent(ConsultationReviewActivity.this, BookingSuccessfulActivity.class);
                    // NEW_TASK with CLEAR_TASK starts the confirmation screen as the only activity
                    // in a fresh task.
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(intent);
                    finish();
                } else {
                    Bundle b = new Bundle();
                    Intent intent = new Intent(ConsultationReviewActivity.this, WaitingRoomActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    // The appointment id is read from the newly stored response, not the one this
                    // screen loaded with.
                    b.putInt("appointmentId", detailSingleton.getConsultationDetailsResponse(ConsultationReviewActivity.this).getPayload().getConsultationAppointmentID());
                    intent.putExtras(b);
                    startActivity(intent);
                    finish();
                }
            } catch (Exception e) {
                // On an exception here the new response is already stored, but this screen stays
                // open.
                ELog.e(TAG, "Exception in Book Appointment Response", e);
            }
        }

    }

    @Override
    public void onDisplayMessage(String response, int requestCode, int statusCode) {
        ELog.d(TAG, "onDisplayMessage: ");
        // Both known request codes pass the server's status code and message to ErrorHandlerCode;
        // any other code only dismisses the dialog.
        Infrastructure.dismissProgressDialog();
        if (requestCode == Constants.ApiRequestCode.FINAL_CONSULTATION_DETAILS) {
            new ErrorHandlerCode(this, statusCode, response);
        } else if (requestCode == Constants.ApiRequestCode.BOOK_APPOINTMENT) {
            new ErrorHandlerCode(this, statusCode, response);
        }
    }

    @Override
    public void showArrayResult(List result, int requestCode) {
        // This screen makes no list requests, so array results are only logged.
        ELog.d(TAG, "showArrayResult: ");
    }

    // region Private Methods

    private void getDataFromWebservice() {
        // The request is sent only when the singleton holds a response with a payload, because the
        // appointment id comes from it; otherwise nothing is sent and the view is left unchanged.
        if (Infrastructure.isInternetPresent()) {
            if (detailSingleton != null && detailSingleton.getConsultationDetailsResponse(ConsultationReviewActivity.this) != null &&
                    detailSingleton.getConsultationDetailsResponse(ConsultationReviewActivity.this).getPayload() != null) {
                apiPresenter.getFinalConsultationDetails(disposable, Constants.ApiRequestCode.FINAL_CONSULTATION_DETAILS, SharedPrefsUtils.getClientId(this),
                        detailSingleton.getConsultationDetailsResponse(ConsultationReviewActivity.this).getPayload().getConsultationAppointmentID());
            }
        } else {
            // Offline, the no-internet image and messages replace the content through setInfoView.
            setInfoView(600, mLlContent, mLlError, mImgError, mTvErrorMessage, mTvErrorDetails, mLlRetry,
                    R.drawable.ic_no_internet,
                    getString(R.string.no_internet_connection_message),
                    getString(R.string.no_internet_connection_sub_message), true);
        }
    }

    /**
     * Checks run in order: a null response shows the server error panel, a non-"SUCCESS" or null
     * status shows the panel built from the status and exception, a null payload shows the no-data
     * panel, and only then are the views filled.
     */
    private void loadUIContent() {
        try {
            if (finalConsultationDetailsResponse != null) {
                if (finalConsultationDetailsResponse.getStatus() != null && finalConsultationDetailsResponse.
                        getStatus().equalsIgnoreCase("SUCCESS")) {
                    if (finalConsultationDetailsResponse.getPayload() != null) {
                        if (finalConsultationDetailsResponse.getPayload().getPatient() != null) {
                            // The patient's client details are saved first and the profile is
                            // parsed again, so the location check below uses the updated flags.
                            Infrastructure.updateClientDetails(ConsultationReviewActivity.this, finalConsultationDetailsResponse.getPayload().getPatient().getClientDetails());
                            String userDetails = SharedPrefsUtils.getStringPreference(this, "userDetails");
                            userProfile = (new Gson()).fromJson(userDetails, LoginResponse.class);
                        }
                        // The start time is a string of epoch milliseconds; a value Long.parseLong
                        // rejects throws into the outer catch, leaving the views after this point
                        // unfilled.
                        if (finalConsultationDetailsResponse.getPayload().getStartDateTime() != null) {
                            // The result reads "MMM dd, yyyy" then " | " then "hh:mm a".
                            String date = DateUtils.getDateString(DateUtils.
                                    millisecondsToDate(Long.parseLong(finalConsultationDetailsResponse.getPayload().getStartDateTime())), "MMM dd, yyyy");
                            date+=" | "+ DateUtils.getDateString(DateUtils.
                                    millisecondsToDate(Long.parseLong(finalConsultationDetailsResponse.getPayload().getStartDateTime())), "hh:mm a");
                            mTvConsultationDateTime.setText(date);
                        }

                        if (finalConsultationDetailsResponse.getPayload().getMedicalProblem() != null) {
                            mTvComplaint.setText(finalConsultationDetailsResponse.getPayload().getMedicalProblem().getName());
                        }

                        if (finalConsultationDetailsResponse.getPayload().getPatient() != null) {
                            // The patient is matched by user id against the dependent list; name,
                            // relationship and image are set only on a match, and with several
                            // matches the last one wins.
                            int patientId = finalConsultationDetailsResponse.getPayload().getPatient().getUserId();
                            if (finalConsultationDetailsResponse.getPayload().getDependentList() != null &&
                                    finalConsultationDetailsResponse.getPayload().getDependentList().size() > 0) {
                                for (int i = 0; i < finalConsultationDetailsResponse.getPayload().getDependentList().size(); i++) {
                                    User user = finalConsultationDetailsResponse.getPayload().getDependentList().get(i);
                                    if (patientId == user.getUserID()) {
                                        mTvPatientName.setText(Convert.getInitialLatterCaps(user.getFirstName().trim()) + " " + Convert.getInitialLatterCaps(user.getLastName().trim()));
                                        mTvRelationship.setText(user.getRelationshipName());

                                        mImgPatient.setImageResource(R.drawable.ic_default_profile);
                                        if (user.getImageLink() != null && !user.getImageLink().equals("")) {
                                            Glide.with(ConsultationReviewActivity.this)
                                                    .load(user.getImageLink())
                                                    .timeout(10000)
                                                    .placeholder(R.drawable.ic_default_profile)
                                                    .error(R.drawable.ic_default_profile)
                                                    .into(mImgPatient);
                                        }
                                    }
                                }
                            }
                            // Only a location check of "NO", ignoring case, hides the row; null
                            // client details or a null flag show it.
                            if (userProfile.getPayload().getClientDetails() != null && userProfile.getPayload().
                                    getClientDetails().getIsLocationCheck() != null && userProfile.getPayload().getClientDetails().
                                    getIsLocationCheck().equalsIgnoreCase("NO")) {
                                mLlLocation.setVisibility(View.GONE);
                            } else {
                                mLlLocation.setVisibility(View.VISIBLE);
                                if (finalConsultationDetailsResponse.getPayload().getPatient().getCurrentStateLocation() != null) {
                                    String state = "";

                                    // Only the first state in the list is used; e.g. " Texas "
                                    // with country "US" gives "Texas, US", and an empty or blank
                                    // state gives just "US".
                                    if (finalConsultationDetailsResponse.getPayload().getPatient().getCurrentStateLocation().getStateList() != null &&
                                            finalConsultationDetailsResponse.getPayload().getPatient().getCurrentStateLocation().getStateList().size() > 0) {
                                        state = finalConsultationDetailsResponse.getPayload().getPatient().getCurrentStateLocation().getStateList().get(0).getStateName();
                                    }
                                    if (state != null && !state.trim().equals("")) {
                                        state = state.trim() + ", ";
                                    }
                                    state += finalConsultationDetailsResponse.getPayload().getPatient().getCurrentStateLocation().getCountryAbbreviation();
                                    mTvLocation.setText(state);
                                }
                            }
                        }

                        // A missing currency leaves an empty prefix; e.g. currency "$", fee 50 and
                        // discount 5 show "$50" and "- $5".
                        String currency = "";
                        if (finalConsultationDetailsResponse.getPayload().getConsultationTypeDetails() != null
                                && finalConsultationDetailsResponse.getPayload().getConsultationTypeDetails().getCurrency() != null) {
                            currency = finalConsultationDetailsResponse.getPayload().getConsultationTypeDetails().getCurrency();
                        }
                        mTvConsultationFee.setText(currency + finalConsultationDetailsResponse.getPayload().getFee());
                        mTvTax.setText(currency + finalConsultationDetailsResponse.getPayload().getTax());
                        mTvDiscount.setText("- " + currency + finalConsultationDetailsResponse.getPayload().getDiscount());
                        mTvTotalAmount.setText(currency + finalConsultationDetailsResponse.getPayload().getTotalConsultationAmount());
                    } else {
                        // A successful status with no payload shows the no-data panel.
                        setInfoView(902, mLlContent, mLlError, mImgError, mTvErrorMessage, mTvErrorDetails, mLlRetry,
                                R.drawable.ic_no_data,
                                getResources().getString(R.string.no_data_available), "", false);
                    }
                } else {
                    // This overload builds the error panel from the reply's own status and
                    // exception.
                    setInfoView(mLlContent, mLlError, mImgError, mTvErrorMessage, mTvErrorDetails, mLlRetry,
                            finalConsultationDetailsResponse.getStatus(), finalConsultationDetailsResponse.getException());
                }
            } else {
                // A null reply shows the server error panel.
                setInfoView(901, mLlContent, mLlError, mImgError, mTvErrorMessage, mTvErrorDetails, mLlRetry,
                        R.drawable.ic_server_error,
                        getResources().getString(R.string.server_error_message),
                        getResources().getString(R.string.server_error_sub_message), true);
            }
        } catch (Exception e) {
            // Views filled before the failing step keep their new values; the rest stay as they
            // were.
            ELog.e(TAG, "Exception in loadUIContent", e);
        }
    }

    // endregion
}
