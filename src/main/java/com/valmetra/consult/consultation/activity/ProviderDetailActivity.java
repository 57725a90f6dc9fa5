/*
 * Shows one provider's profile, fetched by the "providerId" extra, and lets the user open
 * overview, availability or review screens or choose this provider for a consultation appointment.
 * onCreate reads the provider and appointment IDs, initView binds the views, and
 * getDataFromWebService requests the details. showResult stores the response and, on SUCCESS,
 * loadUIContent fills the profile views. The three detail entries pass that stored response on as
 * the "providerDetails" extra, but only after it has loaded successfully. Scheduling sends a
 * select-doctor request whose SUCCESS result is saved in ConsultationDetailSingleton before
 * SelectDateTimeActivity opens.
 */
package com.valmetra.consult.consultation.activity;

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
import com.valmetra.consult.consultation.model.ConsultationDetailSingleton;
import com.valmetra.consult.consultation.model.FinalConsultationDetailsResponse;
import com.valmetra.consult.consultation.model.ProviderDetailsResponse;
import com.valmetra.consult.consultation.model.SelectDoctorRequest;
import com.valmetra.consult.extended.BaseActivity;
import com.valmetra.consult.networkhandler.ErrorHandlerCode;
import com.valmetra.consult.utilities.Convert;
import com.valmetra.consult.utilities.ELog;
import com.valmetra.consult.utilities.SharedPrefsUtils;

import java.util.List;

public class ProviderDetailActivity extends BaseActivity implements View.OnClickListener {
    private static final String TAG = ProviderDetailActivity.class.getSimpleName();
    private ImageView mImgBack;
    private TextView mTvToolbarTitle;
    private LinearLayout mLlContent;

    private ImageView mImgError;
    private TextView mTvErrorMessage;
    private TextView mTvErrorDetails;
    private LinearLayout mLlRetry;
    private LinearLayout mLlError;


    private TextView mTvSchedule;
    private ImageView imgDoctor, imgFavourite;
    private TextView mTvDoctorName, mTvEducation, mTvSpecialization, mTvExperience, mTvRating;
    /**
     * Last provider-details response, or null before the first fetch returns. It is kept even when
     * not SUCCESS, so every detail entry checks its status first.
     */
    private ProviderDetailsResponse providerDetailsResponse;
    /**
     * Both default to 0 when the extras are missing; an appointment ID of 0 hides the availability
     * entry.
     */
    private int providerId, consultationAppointmentID;
    private ConsultationDetailSingleton detailSingleton;
    private LinearLayout mLlOverview, mLlAvailability, mLlReviews;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        SharedPrefsUtils.setAppTheme(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_provider_details);
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            providerId = extras.getInt("providerId", 0);
            consultationAppointmentID = extras.getInt("appointmentId", 0);
        }
        // initView needs consultationAppointmentID and the fetch needs providerId, so the extras
        // are read before both.
        initView();
        getDataFromWebService();
    }


    private void initView() {
        detailSingleton = ConsultationDetailSingleton.getInstance();
        mImgBack = (ImageView) findViewById(R.id.imgBack);
        mImgBack.setOnClickListener(this);
        mTvToolbarTitle = (TextView) findViewById(R.id.tvToolbarTitle);

        imgDoctor = (ImageView) findViewById(R.id.imgDoctor);
        mTvDoctorName = (TextView) findViewById(R.id.tvDoctorName);
        mTvEducation = (TextView) findViewById(R.id.tvEducation);
        imgFavourite = (ImageView) findViewById(R.id.imgFavourite);
        imgFavourite.setOnClickListener(this);
        mTvSpecialization = (TextView) findViewById(R.id.tvSpecialization);
        mTvExperience = (TextView) findViewById(R.id.tvExperience);
        mTvRating = (TextView) findViewById(R.id.tvRating);
        mTvSchedule = (TextView) findViewById(R.id.tvSchedule);
        mTvSchedule.setOnClickListener(this);

        mLlContent = (LinearLayout) findViewById(R.id.llContent);

        mImgError = (ImageView) findViewById(R.id.imgError);
        mTvErrorMessage = (TextView) findViewById(R.id.tvErrorMessage);
        mTvErrorDetails = (TextView) findViewById(R.id.tvErrorDetails);
        mLlRetry = (LinearLayout) findViewById(R.id.llRetry);
        mLlRetry.setOnClickListener(this);
        mLlError = (LinearLayout) findViewById(R.id.llError);

        mLlOverview = (LinearLayout) findViewById(R.id.llOverview);
        mLlOverview.setOnClickListener(this);
        mLlAvailability = (LinearLayout) findViewById(R.id.llAvailability);
        mLlAvailability.setOnClickListener(this);
        mLlReviews = (LinearLayout) findViewById(R.id.llReviews);
        mLlReviews.setOnClickListener(this);
        // availability is only offered when an appointment is being scheduled
        if (consultationAppointmentID > 0) {
            mLlAvailability.setVisibility(View.VISIBLE);
        } else {
            mLlAvailability.setVisibility(View.GONE);
        }
    }


    @Override
    protected void onStart() {
        super.onStart();
        mTvToolbarTitle.setText(getString(R.string.detail_view));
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
        Bundle bundle = new Bundle();
        switch (v.getId()) {
            case R.id.imgBack:
                onBackPressed();
                break;
            case R.id.llOverview:
                // Requires a loaded SUCCESS response; the response object itself travels as the
                // "providerDetails" extra.
                if (providerDetailsResponse != null && providerDetailsResponse.getStatus().equalsIgnoreCase("SUCCESS")) {
                    Intent intent = new Intent(this, ProviderOverviewActivity.class);
                    intent.putExtra("providerDetails", providerDetailsResponse);
                    startActivity(intent);
                }
                break;
            case R.id.llAvailability:
                if (providerDetailsResponse != null && providerDetailsResponse.getStatus().equalsIgnoreCase("SUCCESS")) {
                    // ProviderAvailabilityActivity reads this extra in onCreate to get the
                    // provider user ID for its slot request.
                    Intent intent1 = new Intent(this, ProviderAvailabilityActivity.class);
                    intent1.putExtra("providerDetails", providerDetailsResponse);
                    startActivity(intent1);
                }
                break;
            case R.id.llReviews:
                if (providerDetailsResponse != null && providerDetailsResponse.getStatus().equalsIgnoreCase("SUCCESS")) {
                    Intent intent2 = new Intent(this, ProviderReviewActivity.class);
                    intent2.putExtra("providerDetails", providerDetailsResponse);
                    startActivity(intent2);
                }
                break;
            case R.id.tvSchedule:
                // Scheduling does not wait for the details to load: it sends the IDs taken from
                // the extras directly.
                if (Infrastructure.isInternetPresent()) {
                    Infrastructure.showProgressDialog(this);
                    SelectDoctorRequest selectDoctorRequest = new SelectDoctorRequest();
                    selectDoctorRequest.setConsultationAppointmentID(consultationAppointmentID);
                    selectDoctorRequest.setProviderID(providerId);
                    // The answer returns through showResult or onDisplayMessage with
                    // SELECT_DOCTOR.
                    apiPresenter.selectDoctor(disposable, Constants.ApiRequestCode.SELECT_DOCTOR, SharedPrefsUtils.getClientId(this), selectDoctorRequest);

                }else{
                    // Offline scheduling reports code 600 in a dialog instead of the error panel.
                    new ErrorHandlerCode(this, 600, getResources().getString(R.string.no_internet_connection_message));
                }
                break;
            case R.id.llRetry:
                getDataFromWebService();
                break;
        }
    }

    private void getDataFromWebService() {
        if (Infrastructure.isInternetPresent()) {
            Infrastructure.showProgressDialog(this);
            // The current time is sent with the provider ID on every fetch, including retries.
            apiPresenter.getProviderDetails(disposable, Constants.ApiRequestCode.GET_PROVIDER_DETAILS, SharedPrefsUtils.getClientId(this), providerId, System.currentTimeMillis());
        } else {
            // Offline, the error panel gets code 600 with the no-internet message and sub-message.
            setInfoView(600, mLlContent, mLlError, mImgError, mTvErrorMessage, mTvErrorDetails, mLlRetry, R.drawable.ic_no_internet, getString(R.string.no_internet_connection_message), getString(R.string.no_internet_connection_sub_message), true);
        }
    }

    @Override
    public void showResult(Object result, int requestCode) {
        ELog.d(TAG, "showResult: ");
        Infrastructure.dismissProgressDialog();
        if (requestCode == Constants.ApiRequestCode.GET_PROVIDER_DETAILS) {
            providerDetailsResponse = (ProviderDetailsResponse) result;
            // Only a SUCCESS response reaches loadUIContent. A null or failed response shows
            // ErrorHandlerCode with code 901 and leaves the profile views unchanged.
            if (providerDetailsResponse != null && providerDetailsResponse.getStatus().equalsIgnoreCase("SUCCESS")) {
                loadUIContent();
            } else {
                new ErrorHandlerCode(this, 901, providerDetailsResponse != null ? providerDetailsResponse.getException().getMessage() : getString(R.string.server_error_message));
            }
        } else if (requestCode == Constants.ApiRequestCode.SELECT_DOCTOR) {
            FinalConsultationDetailsResponse consultationDetailsResponse = (FinalConsultationDetailsResponse) result;
            if (consultationDetailsResponse != null && consultationDetailsResponse.getStatus().equalsIgnoreCase("SUCCESS")) {
                detailSingleton.setConsultationDetailsResponse(this, consultationDetailsResponse);
                // Only the "slotSelection" flag is sent as an extra; the consultation details from
                // this response are held in the singleton instead.
                startActivity(new Intent(this, SelectDateTimeActivity.class).putExtra("slotSelection", "schedule"));

            } else {
                new ErrorHandlerCode(this, 901, consultationDetailsResponse != null ? consultationDetailsResponse.getException().getMessage() : getString(R.string.server_error_message));
            }
        }
    }

    @Override
    public void onDisplayMessage(String msg, int requestCode, int statusCode) {
        ELog.d(TAG, "onDisplayMessage: ");
        Infrastructure.dismissProgressDialog();
        if (requestCode == Constants.ApiRequestCode.GET_PROVIDER_DETAILS) {
            // Load failures replace the content with the error panel showing the server message
            // and status code, and retry fetches again.
            setInfoView(statusCode, mLlContent, mLlError, mImgError, mTvErrorMessage, mTvErrorDetails, mLlRetry, R.drawable.ic_server_error, msg, "", true);
        }else if (requestCode == Constants.ApiRequestCode.SELECT_DOCTOR){
            // Select-doctor failures go to ErrorHandlerCode with the reported status code instead
            // of the in-place panel.
            new ErrorHandlerCode(this, statusCode, msg);
        }
    }

    @Override
    public void showArrayResult(List result, int requestCode) {
        ELog.d(TAG, "showArrayResult: ");
    }

    /**
     * Fills the profile views from the stored response. It falls back to the status panel when the
     * response is not SUCCESS, or to the 901 server-error panel when the response is null. Any
     * exception while binding is logged, and views not yet set keep their earlier contents.
     */
    private void loadUIContent() {
        try {
            if (providerDetailsResponse != null) {
                if (providerDetailsResponse != null && providerDetailsResponse.getStatus() != null && providerDetailsResponse.getStatus().equalsIgnoreCase("SUCCESS")) {
                    if (providerDetailsResponse != null && providerDetailsResponse.getPayload() != null) {
                        ProviderDetailsResponse.PayloadBean doctor = providerDetailsResponse.getPayload();
                        if (doctor != null) {
                            // The default picture is set first, so a missing or empty link still
                            // shows it. When a link exists, Glide loads it with a 10000 ms timeout
                            // and keeps the default as placeholder and on error.
                            imgDoctor.setImageResource(R.drawable.ic_default_profile);
                            if (doctor.getProfileImageLink() != null && !doctor.getProfileImageLink().equals("")) {
                                Glide.with(this)
                                        .load(doctor.getProfileImageLink())
                                        .timeout(10000)
                                        .placeholder(R.drawable.ic_default_profile)
                                        .error(R.drawable.ic_default_profile)
                                        .into(imgDoctor);
                            }
                            String title = doctor.getTitle() != null ? doctor.getTitle().getName() : "";
                            // Each name first passes through Convert.getInitialLatterCaps. A
                            // missing title becomes an empty string, so converted names A and B
                            // format as " A B" and trim makes it "A B"; title T gives "T A B".
                            String doctorName = String.format("%s %s %s", title, Convert.getInitialLatterCaps(doctor.getFirstName()), Convert.getInitialLatterCaps(doctor.getLastName())).trim();
                            mTvDoctorName.setText(doctorName);
                            // Always starts with " - ": degree D and provider type P give " - D
                            // P", and with neither the text is just " - ".
                            String education = " - " + (doctor.getDegreeTitle() == null ? "" : doctor.getDegreeTitle());
                            if (doctor.getProviderType() != null) {
                                education = education + " " + (doctor.getProviderType().getName() == null ? "" : doctor.getProviderType().getName());
                            }
                            mTvEducation.setText(education);

                            StringBuilder strSpec = new StringBuilder();
                            String delim = "";
                            if (doctor.getSpeciality() != null) {
                                for (int i = 0; i < doctor.getSpeciality().size(); i++) {
                                    // The delimiter starts empty and becomes " | " after the first
                                    // item, so specialities X, Y and Z give "X | Y | Z" with no
                                    // leading separator; an absent list leaves the text empty.
                                    strSpec.append(delim);
                                    strSpec.append(doctor.getSpeciality().get(i).getName());
                                    delim = " | ";
                                }
                            }
                            mTvSpecialization.setText(strSpec);
                            // Set only when present; otherwise the experience text keeps whatever
                            // it held.
                            if (doctor.getYearsInPractice() != null)
                                mTvExperience.setText(doctor.getYearsInPractice());
                            // A rating of 0 or below leaves the rating text untouched. Otherwise
                            // it is shown to one decimal in the default locale, so 3.75 becomes
                            // "3.8/" followed by Infrastructure.MAX_RATING.
                            if (doctor.getAverageRating() > 0.0) {
                                mTvRating.setText((String.format("%.1f", doctor.getAverageRating()) + "/" + Infrastructure.MAX_RATING));
                            }

                        }
                    }
                } else {
                    // A non-SUCCESS status fills the error panel from the response's own status
                    // and exception.
                    setInfoView(mLlContent, mLlError, mImgError, mTvErrorMessage, mTvErrorDetails, mLlRetry, providerDetailsResponse.getStatus(), providerDetailsResponse.getException());
                }
            } else {
                setInfoView(901, mLlContent, mLlError, mImgError, mTvErrorMessage, mTvErrorDetails, mLlRetry, R.drawable.ic_server_error, getResources().getString(R.string.server_error_message), getResources().getString(R.string.server_error_sub_message), true);
            }
        } catch (Exception e) {
            ELog.e(TAG, "Exception in loadUIContent", e);
        }
    }


}
