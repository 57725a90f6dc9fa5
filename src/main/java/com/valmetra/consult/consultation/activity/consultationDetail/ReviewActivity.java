/*
 * Shows the review left on a consultation: its rating, comment and time, plus the provider's and
 * patient's profiles. onCreate reads the consultation from the intent extra "consultationDetails"
 * and parses the "userDetails" preference with Gson into the logged-in user's profile. onStart
 * then sets the toolbar title and calls loadUIContent, which fills the views from both objects.
 * The user's type decides which profile block stays visible. A missing consultation, payload or
 * review shows the no-data info view, and any exception while filling is logged and leaves the
 * views as they were at that point.
 */
package com.valmetra.consult.consultation.activity.consultationDetail;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.valmetra.consult.R;
import com.valmetra.consult.auth.model.LoginResponse;
import com.valmetra.consult.common.Infrastructure;
import com.valmetra.consult.common.enums.UserType;
import com.valmetra.consult.common.model.ConsultationReview;
import com.valmetra.consult.common.model.Patient;
import com.valmetra.consult.common.model.ProviderDetails;
import com.valmetra.consult.consultation.model.FinalConsultationDetailsResponse;
import com.valmetra.consult.extended.BaseActivity;
import com.valmetra.consult.utilities.Convert;
import com.valmetra.consult.utilities.DateUtils;
import com.valmetra.consult.utilities.ELog;
import com.valmetra.consult.utilities.SharedPrefsUtils;

public class ReviewActivity extends BaseActivity implements View.OnClickListener {

    private static final String TAG = ReviewActivity.class.getSimpleName();

    //Toolbar
    private ImageView mImgBack;
    private TextView mTvToolbarTitle;

    private LinearLayout mLlContent,
            mLlPatientDetail, mLlDoctorDetail;
    private LinearLayout mLlRetry;
    private ImageView mImgError, mImgDoctor, mImgPatient;
    private TextView mTvErrorMessage, mTvErrorDetails, mTvDoctorName, mTvPatientName, mTvEducation;
    private LinearLayout mLlError;
    private TextView mTvReviewDate, mTvRating, mTvReview;


    /**
     * Set only from the intent in onCreate. It stays null if the extra is absent or the cast
     * fails, and loadUIContent then shows the no-data view.
     */
    private FinalConsultationDetailsResponse consultationDetailsResponse;
    /**
     * Profile of the logged-in user. Here it is used only to choose which of the doctor and
     * patient blocks is shown.
     */
    private LoginResponse userProfile;


    /*
       =================================
           LifeCycle method
       =================================
    */

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Catching here keeps a bad extra from stopping the screen from opening; the null field
        // then leads to the no-data state.
        try {
            if (getIntent().hasExtra("consultationDetails")) {
                consultationDetailsResponse = (FinalConsultationDetailsResponse) getIntent()
                        .getSerializableExtra("consultationDetails");

            }
        } catch (Exception e) {
            ELog.e(TAG, "Exception in onCreate", e);
        }
        String details = SharedPrefsUtils.getStringPreference(this,
                "userDetails");
        Gson gson = new Gson();
        // Gson returns null when the preference string is null, so userProfile can be null and
        // loadUIContent checks it before use.
        userProfile = gson.fromJson(details, LoginResponse.class);

        // Must run before initView, because the findViewById calls there need the inflated layout.
        setContentView(R.layout.activity_consultation_detail_review);
        initView();
    }


    private void initView() {
        mImgBack = findViewById(R.id.img_back);
        mImgBack.setOnClickListener(this);

        mTvToolbarTitle = findViewById(R.id.tv_toolbar_title);

        mImgDoctor = findViewById(R.id.imgDoctor);
        mTvDoctorName = findViewById(R.id.tvDoctorName);
        mTvReviewDate = findViewById(R.id.tvReviewDate);
        mTvRating = findViewById(R.id.tvRating);
        mTvReview = findViewById(R.id.tvReview);

        mLlContent = findViewById(R.id.ll_content);

        mImgError = findViewById(R.id.imgError);
        mTvErrorMessage = findViewById(R.id.tvErrorMessage);
        mTvErrorDetails = findViewById(R.id.tvErrorDetails);
        mLlRetry = findViewById(R.id.llRetry);
        // onClick acts only on img_back, so this listener leads to no action for llRetry.
        mLlRetry.setOnClickListener(this);
        mLlError = findViewById(R.id.llError);
        mTvEducation = findViewById(R.id.tvEducation);

        mLlDoctorDetail = findViewById(R.id.llDoctorDetail);

        mImgPatient = findViewById(R.id.imgPatient);
        mTvPatientName = findViewById(R.id.tvPatientName);

        mLlPatientDetail = findViewById(R.id.llPatientDetail);

    }


    @Override
    protected void onStart() {
        super.onStart();
        //your activity title
        mTvToolbarTitle.setText(R.string.review);
        // onStart runs each time the screen becomes visible again, so the views are refilled from
        // the same held objects rather than from fresh data.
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

    /*
      ==========================================================
                    onclick listeners
      ==========================================================
     */

    @Override
    public void onClick(View v) {
        Bundle mBundle = new Bundle();
        switch (v.getId()) {
            case R.id.img_back:
                onBackPressed();
                break;
            default:
                break;
        }
    }


    //load UI content to view
    private void loadUIContent() {
        try {
            // Either a null consultation or a null payload ends in the no-data view in the outer
            // else.
            if (consultationDetailsResponse != null && consultationDetailsResponse.getPayload() != null) {
                setInfoViewSuccess(mLlContent, mLlError);
                ConsultationReview reviewDetails = consultationDetailsResponse.getPayload().getReviewDetails();
                if (reviewDetails != null) {

                    // A rating of zero or less leaves tvRating with its layout text. Otherwise it
                    // becomes one decimal, rounded half-up, followed by "/" and
                    // Infrastructure.MAX_RATING; for example 4.25 gives "4.3/" plus that constant.
                    // The decimal separator follows the default locale.
                    if (reviewDetails.getRating() > 0) {
                        mTvRating.setText(String.format("%.1f", reviewDetails.getRating()) + "/" + Infrastructure.MAX_RATING);
                    }

                    mTvReview.setText(reviewDetails.getRatingComments());

                    // The timestamp is a string of epoch milliseconds. A non-numeric value makes
                    // Long.parseLong throw, and the outer catch then skips every field after this
                    // one, including both profile blocks and the visibility rules.
                    if (reviewDetails.getRatingTimeStamp() != null && !reviewDetails.getRatingTimeStamp().equals("")) {
                        mTvReviewDate.setText(DateUtils.getDateString(
                                DateUtils.millisecondsToDate(Long.parseLong(reviewDetails.getRatingTimeStamp())),
                                "MMM dd, yyyy hh:mm a"));
                    }

                    ProviderDetails providerDetails = consultationDetailsResponse.getPayload().getProviderDetailResponse();
                    if (providerDetails != null) {

                        // The default image is set first so that a missing link still shows it.
                        // When a link exists, Glide also uses it while loading and on failure.
                        mImgDoctor.setImageResource(R.drawable.ic_default_profile);
                        if (providerDetails.getProfileImageLink() != null
                                && !providerDetails.getProfileImageLink().equals("")) {
                            // Glide stops waiting after 10000 ms and then shows the error
                            // drawable.
                            Glide
                                    .with(this)
                                    .load(providerDetails.getProfileImageLink())
                                    .timeout(10000)
                                    .placeholder(R.drawable.ic_default_profile)
                                    .error(R.drawable.ic_default_profile)
                                    .into(mImgDoctor);
                        }

                        // First and last name each go through Convert.getInitialLatterCaps and are
                        // joined by one space.
                        mTvDoctorName.setText(String.format("%s %s", Convert.getInitialLatterCaps(providerDetails.getFirstName()), Convert.getInitialLatterCaps(providerDetails.getLastName())));

                        // A null degree or provider type name becomes an empty string, so either
                        // part can be missing and the other then has a leading or trailing space.
                        mTvEducation.setText((providerDetails.getDegreeTitle() == null ? "" : providerDetails.getDegreeTitle()) + " " + (providerDetails.getProviderType().getName() == null ? "" : providerDetails.getProviderType().getName()));

                    }

                    Patient patientDetail = consultationDetailsResponse.getPayload().getPatient();
                    if (patientDetail != null) {

                        mImgPatient.setImageResource(R.drawable.ic_default_profile);
                        if (patientDetail.getProfileImageLink() != null
                                && !patientDetail.getProfileImageLink().equals("")) {
                            Glide
                                    .with(this)
                                    .load(patientDetail.getProfileImageLink())
                                    .timeout(10000)
                                    .placeholder(R.drawable.ic_default_profile)
                                    .error(R.drawable.ic_default_profile)
                                    .into(mImgPatient);
                        }

                        mTvPatientName.setText(String.format("%s %s", Convert.getInitialLatterCaps(patientDetail.getFirstName()), Convert.getInitialLatterCaps(patientDetail.getLastName())));

                    }

                    // MEMBER users see only the doctor block, PROVIDER and CLIENT_SUPER_ADMIN see
                    // only the patient block, and any other type sees both. Without a profile or a
                    // type, both blocks keep their layout visibility.
                    if (userProfile != null && userProfile.getPayload().getUserType() != null) {
                        if (userProfile.getPayload().getUserType().equals(UserType.MEMBER.getName(this)))

                        {
                            mLlDoctorDetail.setVisibility(View.VISIBLE);
                            mLlPatientDetail.setVisibility(View.GONE);
                        } else if (userProfile.getPayload().getUserType().equals(UserType.PROVIDER.getName(this))
                                || userProfile.getPayload().getUserType().equals(UserType.CLIENT_SUPER_ADMIN.getName(this))) {
                            mLlDoctorDetail.setVisibility(View.GONE);
                            mLlPatientDetail.setVisibility(View.VISIBLE);
                        } else {
                            mLlDoctorDetail.setVisibility(View.VISIBLE);
                            mLlPatientDetail.setVisibility(View.VISIBLE);
                        }
                    }

                } else {
                    // A payload without review details is treated the same as missing data.
                    setInfoView(902, mLlContent, mLlError,
                            mImgError, mTvErrorMessage, mTvErrorDetails, mLlRetry,
                            R.drawable.ic_no_data, getString(R.string.no_data_available), "", false);
                }
            } else {
                setInfoView(902, mLlContent, mLlError,
                        mImgError, mTvErrorMessage, mTvErrorDetails, mLlRetry,
                        R.drawable.ic_no_data, getString(R.string.no_data_available), "", false);
            }
        } catch (Exception e) {
            // Fields set before the exception keep their values, and the rest keep their layout
            // defaults.
            ELog.e(TAG, "Exception in loadUIContent", e);
        }
    }
}
