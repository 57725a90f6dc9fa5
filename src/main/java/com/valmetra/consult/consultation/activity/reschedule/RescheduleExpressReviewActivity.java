/*
 * Shows a review screen before an existing consultation is moved to a new slot, and sends the
 * reschedule request when the user confirms. The new start time comes from the launching intent,
 * and the doctor and patient panels are filled from the shared ConsultationDetailSingleton. The
 * pharmacy row is shown or hidden from the login response stored in shared preferences. Confirm
 * sends the request through the inherited apiPresenter, and the reply comes back in showResult or
 * onDisplayMessage. On success the singleton's consultation details are replaced and the
 * booking-success screen replaces this one.
 */
package com.valmetra.consult.consultation.activity.reschedule;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.valmetra.consult.R;
import com.valmetra.consult.auth.model.LoginResponse;
import com.valmetra.consult.common.Constants;
import com.valmetra.consult.common.Infrastructure;
import com.valmetra.consult.common.model.ConsultationAppointmentDetails;
import com.valmetra.consult.consultation.activity.BookingSuccessfulActivity;
import com.valmetra.consult.consultation.activity.reschedule.model.RescheduleRequest;
import com.valmetra.consult.consultation.model.ConsultationDetailSingleton;
import com.valmetra.consult.consultation.model.FinalConsultationDetailsResponse;
import com.valmetra.consult.eprescription.member.SelectedDoseSpotPharmacyActivity;
import com.valmetra.consult.extended.BaseActivity;
import com.valmetra.consult.health.healthprofile.HealthProfileActivity;
import com.valmetra.consult.networkhandler.ErrorHandlerCode;
import com.valmetra.consult.utilities.Convert;
import com.valmetra.consult.utilities.DateUtils;
import com.valmetra.consult.utilities.ELog;
import com.valmetra.consult.utilities.SharedPrefsUtils;

import java.util.List;

public class RescheduleExpressReviewActivity extends BaseActivity implements View.OnClickListener {

    private static final String TAG = RescheduleExpressReviewActivity.class.getSimpleName();
    private ImageView mImgBack, mImgMenu, mImgError, mImgDoctor, mImgPatient;
    private TextView mTvToolbarTitle, mTvSpecialization, mTvUpdateHealthHistory, mTvUpdateBehaviouralHistory, mTvUpdateLifestyle, mTvUpdateFamilyHistory, mTvUpdatePharmacy, mTvExperience, mTvDoctorName, mTvStatus, mTvEducation, mTvPatientName, mTvRelationship,
            mTvConsultationDateTime, mTvComplaint, mTvConfirm, mTvErrorMessage, mTvErrorDetails;
    private LinearLayout mLlContent, mLlError, mLlRetry, mLlHealthHistory, mLlBehaviouralHistory, mLlLifestyle, mLlFamilyHistory, mLlPharmacy, mLlConsultationDate, mLlStatus, mLlConsultant;
    /**
     * New slot start time taken from the "availableTime" intent extra and sent unchanged as the
     * appointment start; it stays null when the intent has no extras.
     */
    private String availableTime;
    /**
     * Set in initView and used by every later method as the source of the provider listing and
     * consultation details; showResult overwrites its consultation details after a successful
     * reschedule.
     */
    private ConsultationDetailSingleton detailSingleton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The extra is read before the layout is set; any exception is only logged, so the screen
        // is still built with availableTime left null.
        try {
            Bundle bundle = getIntent().getExtras();
            if (bundle != null) {
                availableTime = bundle.getString("availableTime");
            }
        } catch (Exception e) {
            ELog.e(TAG, "Exception in onCreate", e);
        }
        setContentView(R.layout.activity_reschedule_review);
        // Must follow setContentView, because initView looks up every view by id in the inflated
        // layout.
        initView();
    }

    private void initView() {
        detailSingleton = ConsultationDetailSingleton.getInstance();
        mImgBack = findViewById(R.id.imgBack);
        mImgBack.setOnClickListener(this);
        mTvToolbarTitle = findViewById(R.id.tvToolbarTitle);
        mImgMenu = findViewById(R.id.imgMenu);
        mLlContent = findViewById(R.id.llContent);
        mImgError = findViewById(R.id.imgError);
        mTvErrorMessage = findViewById(R.id.tvErrorMessage);
        mTvErrorDetails = findViewById(R.id.tvErrorDetails);
        mLlRetry = findViewById(R.id.llRetry);
        mLlRetry.setOnClickListener(this);
        mLlError = findViewById(R.id.llError);
        mImgDoctor = findViewById(R.id.imgDoctor);
        mTvDoctorName = findViewById(R.id.tvDoctorName);
        mTvEducation = findViewById(R.id.tvEducation);
        mTvSpecialization = findViewById(R.id.tvSpecialization);
        mTvExperience = findViewById(R.id.tvExperience);
        mTvStatus = findViewById(R.id.tvStatus);
        mLlStatus = findViewById(R.id.llStatus);
        mLlConsultant = findViewById(R.id.llConsultant);
        mImgPatient = findViewById(R.id.imgPatient);
        mTvPatientName = findViewById(R.id.tvPatientName);
        mTvRelationship = findViewById(R.id.tvRelationship);
        mTvConsultationDateTime = findViewById(R.id.tvConsultationDateTime);
        mLlConsultationDate = findViewById(R.id.llConsultationDate);
        mTvComplaint = findViewById(R.id.tvComplaint);
        mTvUpdateHealthHistory = findViewById(R.id.tvUpdateHealthHistory);
        mTvUpdateHealthHistory.setOnClickListener(this);
        mLlHealthHistory = findViewById(R.id.llHealthHistory);
        mTvUpdateBehaviouralHistory = findViewById(R.id.tvUpdateBehaviouralHistory);
        mTvUpdateBehaviouralHistory.setOnClickListener(this);
        mLlBehaviouralHistory = findViewById(R.id.llBehaviouralHistory);
        mTvUpdateLifestyle = findViewById(R.id.tvUpdateLifestyle);
        mTvUpdateLifestyle.setOnClickListener(this);
        mLlLifestyle = findViewById(R.id.llLifestyle);
        mTvUpdateFamilyHistory = findViewById(R.id.tvUpdateFamilyHistory);
        mTvUpdateFamilyHistory.setOnClickListener(this);
        mLlFamilyHistory = findViewById(R.id.llFamilyHistory);
        mTvUpdatePharmacy = findViewById(R.id.tvUpdatePharmacy);
        mTvUpdatePharmacy.setOnClickListener(this);
        mLlPharmacy = findViewById(R.id.llPharmacy);
        mTvConfirm = findViewById(R.id.tvConfirm);
        mTvConfirm.setOnClickListener(this);

        // ------Doctor Info ---------//
        try {
            // The whole doctor panel is inside one try, so an exception from any getter stops the
            // remaining doctor fields but still lets the patient and pharmacy sections run.
            if (detailSingleton.getListingBean(this) != null) {
                // The default picture is set first so it stays when there is no image link; Glide
                // replaces it asynchronously, giving up after a 10000 ms timeout and falling back
                // to the same default.
                mImgDoctor.setImageResource(R.drawable.ic_default_profile);
                if (detailSingleton.getListingBean(this).getProfileImageLink() != null && !detailSingleton.getListingBean(this).getProfileImageLink().equals("")) {
                    Glide.with(this)
                            .load(detailSingleton.getListingBean(this).getProfileImageLink())
                            .timeout(10000)
                            .placeholder(R.drawable.ic_default_profile)
                            .error(R.drawable.ic_default_profile)
                            .into(mImgDoctor);
                }
                String providerTitle = (detailSingleton.getListingBean(this).getTitle() != null) ? detailSingleton.getListingBean(this).getTitle().getName() : "";
                // Title, first name and last name are joined with single spaces and trimmed, so a
                // missing title does not leave a leading space: "", "Ann", "Lee" gives " Ann Lee",
                // which trims to "Ann Lee".
                mTvDoctorName.setText(String.format("%s %s %s", providerTitle, Convert.getInitialLatterCaps(detailSingleton.getListingBean(this).getFirstName()), Convert.getInitialLatterCaps(detailSingleton.getListingBean(this).getLastName())).trim());
                // Null degree or provider type name becomes an empty string, so the text is at
                // least " -  " followed by whatever parts exist.
                mTvEducation.setText(" - " + (detailSingleton.getListingBean(this).getDegreeTitle() != null ? detailSingleton.getListingBean(this).getDegreeTitle() : "") + " " + (detailSingleton.getListingBean(this).getProviderType().getName() != null ? detailSingleton.getListingBean(this).getProviderType().getName() : ""));
                StringBuilder builderSp = new StringBuilder();
                // The separator is empty for the first speciality and " | " afterwards, so
                // ["Cardiology", "Internal"] becomes "Cardiology | Internal". A null list leaves
                // the text empty.
                String seperator = "";
                if (detailSingleton.getListingBean(this).getSpeciality() != null) {
                    for (int i = 0; i < detailSingleton.getListingBean(this).getSpeciality().size(); i++) {
                        builderSp.append(seperator).append(detailSingleton.getListingBean(this).getSpeciality().get(i).getName());
                        seperator = " | ";
                    }
                }
                mTvSpecialization.setText(builderSp);
                // Experience is set only when present; otherwise the TextView keeps whatever the
                // layout supplies.
                if (detailSingleton.getListingBean(this).getYearsInPractice() != null)
                    mTvExperience.setText(detailSingleton.getListingBean(this).getYearsInPractice());
            }
        } catch (Exception e) {
            ELog.e(TAG, "Exception in view Doctor details", e);
        }

        // ------Patient Info ---------//
        try {
            // Patient panel and appointment summary. Any exception, including a null response from
            // the singleton, is caught below and skips the rest of this section.
            if (detailSingleton.getConsultationDetailsResponse(this).getPayload() != null) {
                if (detailSingleton.getConsultationDetailsResponse(this).getPayload().getStartDateTime() != null) {
                    // The start time is an epoch-millisecond string. It is parsed once per format,
                    // giving the date as abbreviated month, two-digit day and year, and the time
                    // as 12-hour hours:minutes with an AM/PM marker, joined by " | ". A
                    // non-numeric value throws NumberFormatException, which also skips the
                    // complaint and patient fields.
                    String startDateTime = DateUtils.getDateString(DateUtils.millisecondsToDate(Long.parseLong(detailSingleton.getConsultationDetailsResponse(this).getPayload().getStartDateTime())), "MMM dd, yyyy") + " | " + DateUtils.getDateString(DateUtils.millisecondsToDate(Long.parseLong(detailSingleton.getConsultationDetailsResponse(this).getPayload().getStartDateTime())), "hh:mm a");
                    mTvConsultationDateTime.setText(startDateTime);
                }
                if (detailSingleton.getConsultationDetailsResponse(this).getPayload().getMedicalProblem() != null) {
                    mTvComplaint.setText(detailSingleton.getConsultationDetailsResponse(this).getPayload().getMedicalProblem().getName());
                }
                if (detailSingleton.getConsultationDetailsResponse(this).getPayload().getPatient() != null) {
                    // The patient's display data is not taken from the patient object. It comes
                    // from the dependent list entry whose user id matches the patient's.
                    int patientUserId = detailSingleton.getConsultationDetailsResponse(this).getPayload().getPatient().getUserId();
                    if (detailSingleton.getConsultationDetailsResponse(this).getPayload().getDependentList() != null && detailSingleton.getConsultationDetailsResponse(this).getPayload().getDependentList().size() > 0) {
                        for (int i = 0; i < detailSingleton.getConsultationDetailsResponse(this).getPayload().getDependentList().size(); i++) {
                            ConsultationAppointmentDetails.DependentListBean bean = detailSingleton.getConsultationDetailsResponse(this).getPayload().getDependentList().get(i);

                            // The loop does not stop at a match, so if several entries share the
                            // id the last one fills the fields. If none match, the patient views
                            // keep their layout defaults.
                            if (patientUserId == bean.getUserID()) {
                                mImgPatient.setImageResource(R.drawable.ic_default_profile);
                                if (bean.getImageLink() != null && !bean.getImageLink().equals("")) {
                                    Glide.with(this)
                                            .load(bean.getImageLink())
                                            .timeout(10000)
                                            .placeholder(R.drawable.ic_default_profile)
                                            .error(R.drawable.ic_default_profile)
                                            .into(mImgPatient);
                                }
                                mTvPatientName.setText(String.format("%s %s", Convert.getInitialLatterCaps(bean.getFirstName()), Convert.getInitialLatterCaps(bean.getLastName())));
                                mTvRelationship.setText(bean.getRelationshipName());
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            ELog.e(TAG, "Exception in view patient details", e);
        }

        try {
            // The stored user details are parsed with Gson. A missing preference yields a null
            // LoginResponse, which falls through to the visible branch.
            String userDetails = SharedPrefsUtils.getStringPreference(this, "userDetails");
            LoginResponse loginResponse = new Gson().fromJson(userDetails, LoginResponse.class);
            // The pharmacy row is hidden only when the client's pharmacy indicator equals "NO",
            // ignoring case. Any other value or a missing field shows it. A parse exception is
            // logged and leaves the layout's own visibility.
            if (loginResponse != null && loginResponse.getPayload() != null && loginResponse.getPayload().getClientDetails() != null && loginResponse.getPayload().getClientDetails().getPharmacyIndicator() != null && loginResponse.getPayload().getClientDetails().getPharmacyIndicator().equalsIgnoreCase("NO")) {
                mLlPharmacy.setVisibility(View.GONE);
            } else {
                mLlPharmacy.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            ELog.e(TAG, "Exception in set visibility of Pharmacy", e);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The toolbar title is set on every start, not once in onCreate.
        mTvToolbarTitle.setText(R.string.express_review);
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
        Intent intent;
        Bundle mBundle = new Bundle();
        switch (view.getId()) {
            case R.id.imgBack:
                onBackPressed();
                break;

            case R.id.tvUpdateHealthHistory:
                intent = new Intent(this, HealthProfileActivity.class);
                mBundle.putString("flowFrom", "RESCHEDULE");
                mBundle.putInt("userId", detailSingleton.getConsultationDetailsResponse(this).getPayload().getPatient().getUserId());
                mBundle.putInt("dashboard", 0);
                intent.putExtras(mBundle);
                startActivity(intent);
                break;

            case R.id.tvUpdateBehaviouralHistory:
                intent = new Intent(this, HealthProfileActivity.class);
                mBundle.putString("flowFrom", "RESCHEDULE");
                mBundle.putInt("userId", detailSingleton.getConsultationDetailsResponse(this).getPayload().getPatient().getUserId());
                mBundle.putInt("dashboard", 1);
                intent.putExtras(mBundle);
                startActivity(intent);
                break;

            case R.id.tvUpdateLifestyle:
                intent = new Intent(this, HealthProfileActivity.class);
                mBundle.putString("flowFrom", "RESCHEDULE");
                mBundle.putInt("userId", detailSingleton.getConsultationDetailsResponse(this).getPayload().getPatient().getUserId());
                mBundle.putInt("dashboard", 2);
                intent.putExtras(mBundle);
                startActivity(intent);
                break;

            case R.id.tvUpdateFamilyHistory:
                intent = new Intent(this, HealthProfileActivity.class);
                mBundle.putString("flowFrom", "RESCHEDULE");
                mBundle.putInt("userId", detailSingleton.getConsultationDetailsResponse(this).getPayload().getPatient().getUserId());
                mBundle.putInt("dashboard", 3);
                intent.putExtras(mBundle);
                startActivity(intent);
                break;

            case R.id.tvUpdatePharmacy:
                intent = new Intent(this, SelectedDoseSpotPharmacyActivity.class);
                mBundle.putString("flowFrom", "RESCHEDULE");
                mBundle.putInt("userId", detailSingleton.getConsultationDetailsResponse(this).getPayload().getPatient().getUserId());
                intent.putExtras(mBundle);
                startActivity(intent);
                break;

            // Confirm does not leave this screen directly; navigation happens only after the
            // asynchronous reply reaches showResult.
            case R.id.tvConfirm:
                // Call Reschedule
                rescheduleAppointment();
                break;

        }
    }

    /**
     * Offline, only an ErrorHandlerCode with code 600 is raised and nothing is sent. Online, a
     * progress dialog is shown that only showResult or onDisplayMessage dismiss. The request
     * carries availableTime and the appointment id, plus the client id and the device time zone as
     * separate arguments, tagged with RESCHEDULE_APPOINTMENT so the callbacks can recognise the
     * reply.
     */
    private void rescheduleAppointment() {
        if (Infrastructure.isInternetPresent()) {
            Infrastructure.showProgressDialog(this);
            RescheduleRequest rescheduleRequest = new RescheduleRequest();
            rescheduleRequest.setAppointmentStartDateTime(availableTime);
            rescheduleRequest.setConsultationAppointmentID(detailSingleton.getConsultationDetailsResponse(this).getPayload().getConsultationAppointmentID());
            String timezones = DateUtils.getSystemTimeZone();
            apiPresenter.reschedule(disposable, Constants.ApiRequestCode.RESCHEDULE_APPOINTMENT, SharedPrefsUtils.getClientId(this), timezones, rescheduleRequest);
        } else {
            new ErrorHandlerCode(this, 600, getResources().getString(R.string.no_internet_connection_message));
        }
    }

    @Override
    public void showResult(Object response, int requestCode) {
        ELog.d(TAG, "showResult: ");
        // The dialog is dismissed for every request code before the code is checked, so no reply
        // can leave it showing.
        Infrastructure.dismissProgressDialog();
        if (requestCode == Constants.ApiRequestCode.RESCHEDULE_APPOINTMENT) {
            FinalConsultationDetailsResponse finalConsultationDetailsResponse = (FinalConsultationDetailsResponse) response;
            // Success means a non-null response whose status equals "SUCCESS", ignoring case; any
            // other status goes to the error branch.
            if (finalConsultationDetailsResponse != null && finalConsultationDetailsResponse.getStatus().equalsIgnoreCase("SUCCESS")) {
                // The returned consultation replaces the one held by the singleton before the next
                // screen starts.
                detailSingleton.setConsultationDetailsResponse(this, finalConsultationDetailsResponse);
                Intent intent = new Intent(this, BookingSuccessfulActivity.class);
                // CLEAR_TOP plus finish() removes this review screen, so back does not return to
                // an already-confirmed reschedule.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
            } else {
                // A non-success reply is reported with code 901 and the message from the
                // response's exception object.
                new ErrorHandlerCode(this, 901, finalConsultationDetailsResponse.getException().getMessage());
            }
        }
    }

    @Override
    public void onDisplayMessage(String message, int requestCode, int code) {
        Infrastructure.dismissProgressDialog();
        if (requestCode == Constants.ApiRequestCode.RESCHEDULE_APPOINTMENT) {
            new ErrorHandlerCode(this, code, message);
        }
    }


    @Override
    public void showArrayResult(List response, int requestCode) {
        ELog.d(TAG, "showArrayResult: ");
    }
}
