/*
 * Shows a summary of the provider from a consultation payload passed in the launching intent, lets
 * the user pick a star rating and type comments, and submits them through the shared API
 * presenter. onCreate reads the payload, initView binds the views, and loadUIContent fills in the
 * provider details. Tapping submit runs setRating, which checks the rating and connectivity, shows
 * a progress dialog and sends the request. The reply arrives later in showResult or
 * onDisplayMessage, and both dismiss that dialog. On a SUCCESS status the activity returns
 * RESULT_OK to its caller and finishes.
 */
package com.valmetra.consult.videoConsultation;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.valmetra.consult.R;
import com.valmetra.consult.common.Constants;
import com.valmetra.consult.common.Infrastructure;
import com.valmetra.consult.common.model.ConsultationAppointmentDetails;
import com.valmetra.consult.consultation.model.FinalConsultationDetailsResponse;
import com.valmetra.consult.dashboard.MemberDashboardActivity;
import com.valmetra.consult.extended.BaseActivity;
import com.valmetra.consult.networkhandler.ErrorHandlerCode;
import com.valmetra.consult.utilities.Convert;
import com.valmetra.consult.utilities.ELog;
import com.valmetra.consult.utilities.SharedPrefsUtils;
import com.valmetra.consult.videoConsultation.model.SaveRatingRequest;

import java.util.List;

public class RatingActivity extends BaseActivity implements View.OnClickListener {

    private static final String TAG = RatingActivity.class.getSimpleName();
    //Tool Bar
    private ImageView mImgMenu, mImgClose;
    private TextView mTvToolbarTitle;
    private ImageView mImgDoctor;
    private TextView mTvDoctorName;
    private TextView mTvEducation;
    private TextView mTvSpecialization;
    private RatingBar mRating;
    private EditText mEtComments;
    private TextView mTvSubmit;
    private LinearLayout mLlContent;
    private ImageView mImgError;
    private TextView mTvErrorMessage;
    private TextView mTvErrorDetails;
    private LinearLayout mLlRetry;
    private LinearLayout mLlError;
    private FinalConsultationDetailsResponse.PayloadBean payloadBean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Runs before super.onCreate and before any view is inflated.
        SharedPrefsUtils.setAppTheme(this);
        super.onCreate(savedInstanceState);
        try {
            // A missing extra gives null, and a failed cast is logged, so payloadBean may stay
            // null; loadUIContent then leaves the provider views unfilled.
            payloadBean = (FinalConsultationDetailsResponse.PayloadBean) getIntent().getSerializableExtra("joinEndConsultationResponse");
        } catch (Exception e) {
            ELog.e(TAG, "onCreate: ", e);
        }
        setContentView(R.layout.activity_rating);

        initView();
        loadUIContent();
    }

    /**
     * Must run after setContentView, because every findViewById here looks up views in that
     * layout.
     */
    private void initView() {
        //Toolbar
        mImgClose = findViewById(R.id.imgClose);
        mImgClose.setOnClickListener(this);

        mTvToolbarTitle = findViewById(R.id.tvToolBarSubtitle);
        mImgMenu = findViewById(R.id.imgMenu);

        mImgDoctor = findViewById(R.id.imgDoctor);
        mTvDoctorName = findViewById(R.id.tvDoctorName);
        mTvEducation = findViewById(R.id.tvEducation);
        mTvSpecialization = findViewById(R.id.tvSpecialization);
        mRating = findViewById(R.id.rating);
        mRating.setOnClickListener(this);
        mEtComments = findViewById(R.id.etComments);
        mTvSubmit = findViewById(R.id.tvSubmit);
        mTvSubmit.setOnClickListener(this);
        mLlContent = findViewById(R.id.llContent);
        //Error
        mImgError = findViewById(R.id.imgError);
        mTvErrorMessage = findViewById(R.id.tvErrorMessage);
        mTvErrorDetails = findViewById(R.id.tvErrorDetails);
        mLlRetry = findViewById(R.id.llRetry);
        // These error views are handed to setInfoView when submitting without a connection.
        mLlError = findViewById(R.id.llError);
    }

    @Override
    protected void onStart() {
        super.onStart();
        //Toolbar
        mTvToolbarTitle.setText(R.string.rating);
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
        // Only the close icon and the submit text are handled here; clicks from any other view
        // fall through and do nothing.
        switch (v.getId()) {
            case R.id.imgClose:
                onBackPressed();
                break;
            case R.id.tvSubmit:
                setRating();
                break;
        }
    }

    /**
     * Clears the existing task so the dashboard becomes the only activity, and passes frgCode
     * under the "dashboard" extra.
     */
    private void close(int frgCode) {
        Intent intent = new Intent(this, MemberDashboardActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        Bundle bundle = new Bundle();
        bundle.putInt("dashboard", frgCode);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    /**
     * set rating api call
     */
    private void setRating() {
        try {
            // A rating of 0 means no star was chosen, so a toast asks for one instead of sending
            // the request.
            if (mRating != null && mRating.getRating() > 0) {
                if (Infrastructure.isInternetPresent()) {
                    Infrastructure.showProgressDialog(this);
                    SaveRatingRequest saveRatingRequest = new SaveRatingRequest();
                    // The appointment ID comes from the payload delivered in the launching intent.
                    saveRatingRequest.setConsultationAppointmentID(payloadBean.getConsultationAppointmentID());
                    saveRatingRequest.setRating(mRating.getRating());
                    // The timestamp is sent as epoch milliseconds written as a decimal string.
                    saveRatingRequest.setCurrentTimeStamp(System.currentTimeMillis() + "");
                    saveRatingRequest.setRatingComments(mEtComments.getText().toString());
                    // The call is asynchronous; its outcome reaches showResult or onDisplayMessage
                    // with SET_RATING as the request code.
                    apiPresenter.updateRating(disposable, Constants.ApiRequestCode.SET_RATING, SharedPrefsUtils.getClientId(this), saveRatingRequest);
                } else {
                    // Without a connection, nothing is sent; the content is swapped for the error
                    // panel with the no-internet icon and messages.
                    setInfoView(600, mLlContent, mLlError, mImgError, mTvErrorMessage, mTvErrorDetails,
                            mLlRetry, R.drawable.ic_no_internet, getString(R.string.no_internet_connection_message),
                            getString(R.string.no_internet_connection_sub_message), true);
                }
            } else {
                Infrastructure.showToastMessage(this, getString(R.string.please_provide_rating));
            }
        } catch (Exception e) {
            // Any exception while building or sending the request is logged and not rethrown.
            ELog.e(TAG, "Exception in setRating", e);
        }
    }

    @Override
    public void showResult(Object object, int request_code) {
        try {
            // The dialog is dismissed before the request code is checked, so it closes for every
            // result that arrives here.
            Infrastructure.dismissProgressDialog();
            if (request_code == Constants.ApiRequestCode.SET_RATING) {
                FinalConsultationDetailsResponse response = (FinalConsultationDetailsResponse) object;
                // The status check ignores case, so "success" and "Success" also count as success.
                if (response != null && response.getStatus().equalsIgnoreCase("SUCCESS")) {
                    // The caller receives RESULT_OK with an empty intent and no extras.
                    setResult(Activity.RESULT_OK, new Intent());
                    finish();
                } else {
                    // Any non-success reply passes the response's exception message to
                    // ErrorHandlerCode with code 901.
                    new ErrorHandlerCode(this, 901, response.getException().getMessage());
                }
            }
        } catch (Exception e) {
            ELog.e(TAG, "Exception in showResult", e);
        }
    }

    @Override
    public void onDisplayMessage(String errorMsg, int request_code, int status_code) {
        // On the failure path the dialog is also dismissed first, and the error is shown only for
        // the rating request.
        Infrastructure.dismissProgressDialog();
        if (request_code == Constants.ApiRequestCode.SET_RATING) {
            new ErrorHandlerCode(this, status_code, errorMsg);
        }
    }

    @Override
    public void showArrayResult(List items, int requestCode) {
        // This screen makes no list requests, so array results are only logged.
        ELog.d(TAG, "showArrayResult: ");
    }

    /**
     * Runs only when both the payload and its provider details exist; otherwise the views keep
     * their layout defaults.
     */
    private void loadUIContent() {
        if (payloadBean != null && payloadBean.getProviderDetailResponse() != null) {
            ConsultationAppointmentDetails.ProviderDetailsBean providerDetailsBean = payloadBean.getProviderDetailResponse();
            // The default image is set first, so it stays when there is no link and shows while
            // Glide loads.
            mImgDoctor.setImageResource(R.drawable.ic_default_profile);
            if (providerDetailsBean.getProfileImageLink() != null && !providerDetailsBean.getProfileImageLink().equals("")) {
                Glide.with(this)
                        .load(providerDetailsBean.getProfileImageLink())
                        .placeholder(R.drawable.ic_default_profile)
                        .error(R.drawable.ic_default_profile)
                        .into(mImgDoctor);
            }

            // A missing title becomes empty, so the format gives " First Last", and trim removes
            // the leading space to give "First Last".
            String title = providerDetailsBean.getTitle() != null ? providerDetailsBean.getTitle().getName() : "";
            mTvDoctorName.setText(String.format("%s %s %s", title,
                    Convert.getInitialLatterCaps(providerDetailsBean.getFirstName()), Convert.getInitialLatterCaps(providerDetailsBean.getLastName())).trim());
            // A null degree or provider type name becomes empty; for example, with no degree and
            // type "T" the text reads " -  T".
            mTvEducation.setText(" - " + ((providerDetailsBean.getDegreeTitle() == null) ? "" : providerDetailsBean.getDegreeTitle()) + " " +
                    ((providerDetailsBean.getProviderType().getName() == null) ? "" : providerDetailsBean.getProviderType().getName()));
            // The separator is empty before the first name and " | " after it, so ["A","B","C"]
            // becomes "A | B | C"; a null list leaves the text empty.
            StringBuilder speciality = new StringBuilder();
            String separator = "";
            if (providerDetailsBean.getSpeciality() != null) {
                for (int i = 0; i < providerDetailsBean.getSpeciality().size(); i++) {
                    speciality.append(separator);
                    speciality.append(providerDetailsBean.getSpeciality().get(i).getName());
                    separator = " | ";
                }
            }
            mTvSpecialization.setText(speciality);
        }
    }
}
