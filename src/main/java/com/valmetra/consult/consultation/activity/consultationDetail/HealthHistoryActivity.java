/*
 * Shows a read-only health-history screen for one consultation, built from a
 * FinalConsultationDetailsResponse passed in the launching Intent under the key
 * "consultationDetails". onCreate reads that extra and binds the views. onStart sets the toolbar
 * title and calls loadUIContent, which fills height, weight and BMI, rebuilds four bullet lists
 * (diagnoses, medications, allergies, procedures), and shows or hides the pregnancy-related rows
 * by patient gender before setting their values. The response field is the only data source and is
 * read once, so every onStart redraws the same content. The BaseActivity callbacks draw nothing:
 * they log, and two of them dismiss the progress dialog.
 */
package com.valmetra.consult.consultation.activity.consultationDetail;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valmetra.consult.R;
import com.valmetra.consult.common.Infrastructure;
import com.valmetra.consult.common.enums.Gender;
import com.valmetra.consult.common.model.ConsultationAppointmentDetails;
import com.valmetra.consult.consultation.model.FinalConsultationDetailsResponse;
import com.valmetra.consult.extended.BaseActivity;
import com.valmetra.consult.networkhandler.ErrorHandlerCode;
import com.valmetra.consult.utilities.DateUtils;
import com.valmetra.consult.utilities.ELog;
import com.valmetra.consult.utilities.SharedPrefsUtils;

import java.util.Date;
import java.util.List;

public class HealthHistoryActivity extends BaseActivity implements View.OnClickListener {


    private static final String TAG = HealthHistoryActivity.class.getSimpleName();
    private ImageView mImgBack;
    private TextView mTvToolbarTitle;
    private TextView mTvHeight, mTvWeight, mTvBMI;
    private LinearLayout mLlHealthCondition, mLlMedication, mLlAllergies, mLlMedicalProcedure;
    private TextView mTvIsPregnant, mTvIsBreastfeeding, mTvLastMenstrualCycle;
    private LinearLayout mLlPregnant, mLlBreastfeeding, mLlMenstrualCycle;
    private LinearLayout mLlContent;
    private ImageView mImgError;
    private TextView mTvErrorMessage;
    private TextView mTvErrorDetails;
    private LinearLayout mLlRetry;
    private LinearLayout mLlError;

    /**
     * Set only in onCreate from the Intent extra; it stays null when the extra is absent or of
     * another class, in which case loadUIContent draws nothing and the layout defaults remain.
     */
    private FinalConsultationDetailsResponse consultationDetailsResponse;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Called before super.onCreate and setContentView, so whatever theme it selects is in
        // place before the layout below is inflated.
        SharedPrefsUtils.setAppTheme(this);
        super.onCreate(savedInstanceState);
        // A missing extra, or one that fails the cast, is logged and leaves
        // consultationDetailsResponse null rather than ending the activity.
        try {
            if (getIntent().hasExtra("consultationDetails"))
                consultationDetailsResponse = (FinalConsultationDetailsResponse) getIntent().getSerializableExtra("consultationDetails");
        } catch (Exception e) {
            ELog.e(TAG, "Exception in onCreate", e);
        }
        // The layout must be set before initView, because every findViewById there looks up views
        // in it.
        setContentView(R.layout.activity_consultation_detail_health_history);
        initView();
    }

    private void initView() {
        mImgBack = findViewById(R.id.imgBack);
        mImgBack.setOnClickListener(this);
        mTvToolbarTitle = findViewById(R.id.tvToolbarTitle);
        mTvHeight = findViewById(R.id.tvHeight);
        mTvWeight = findViewById(R.id.tvWeight);
        mTvBMI = findViewById(R.id.tvBMI);
        mLlHealthCondition = findViewById(R.id.llHealthCondition);
        mLlMedication = findViewById(R.id.llMedication);
        mLlAllergies = findViewById(R.id.llAllergies);
        mLlMedicalProcedure = findViewById(R.id.llMedicalProcedure);
        mTvIsPregnant = findViewById(R.id.tvIsPregnant);
        mLlPregnant = findViewById(R.id.llPregnant);
        mTvIsBreastfeeding = findViewById(R.id.tvIsBreastfeeding);
        mLlBreastfeeding = findViewById(R.id.llBreastfeeding);
        mTvLastMenstrualCycle = findViewById(R.id.tvLastMenstrualCycle);
        mLlMenstrualCycle = findViewById(R.id.llMenstrualCycle);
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
        // Runs on every start, including a return from another screen, so the content is redrawn
        // each time; loadUIContent clears its lists first so rows do not pile up.
        mTvToolbarTitle.setText(getString(R.string.health_history));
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
    public void onClick(View view) {
        // The back icon closes this screen through the standard back-press path.
        switch (view.getId()) {
            case R.id.imgBack:
                onBackPressed();
                break;
        }
    }

    @Override
    public void showResult(Object o, int requestCode) {
        ELog.d(TAG, "showResult: ");
        Infrastructure.dismissProgressDialog();
    }

    @Override
    public void onDisplayMessage(String networkErrorText, int requestCode, int errorCode) {
        ELog.d(TAG, "onDisplayMessage: ");
        Infrastructure.dismissProgressDialog();
        switch (requestCode) {
            case 1001:
                new ErrorHandlerCode(HealthHistoryActivity.this, errorCode, networkErrorText);
                break;
        }
    }

    @Override
    public void showArrayResult(List list, int requestCode) {
        ELog.d(TAG, "showArrayResult: ");
    }

    /**
     * Nothing is drawn when the response, payload, health details or health history is null. All
     * steps share one try block, so an exception (for example a null getDetails() in a list entry,
     * or a null patient) stops drawing at that point: sections already filled keep their new
     * content, and later ones keep what the layout or an earlier run left.
     */
    private void loadUIContent() {
        try {
            if (consultationDetailsResponse != null && consultationDetailsResponse.getPayload() != null && consultationDetailsResponse.getPayload().getHealthDetails() != null) {
                ConsultationAppointmentDetails.HealthDetailsBean.HealthHistoryBean healthHistory = consultationDetailsResponse.getPayload().getHealthDetails().getHealthHistory();
                if (healthHistory != null) {

                    // Height is treated as a total number of inches and truncated to int before
                    // splitting, so 70.9 becomes 70 and is shown as 5' 10". A height of zero or
                    // less leaves the text view unchanged.
                    if (healthHistory.getHeight() > 0) {
                        int feet = (int) (healthHistory.getHeight()) / 12;
                        int inches = (int) (healthHistory.getHeight()) % 12;
                        mTvHeight.setText(feet + "' " + inches + "\"");
                    }
                    if (healthHistory.getWeight() > 0) {
                        // Weight is truncated to whole pounds, so 150.8 becomes 150 followed by
                        // the lbs string; zero or less leaves the view unchanged.
                        mTvWeight.setText((int) healthHistory.getWeight() + " " + getString(R.string.lbs));
                    }
                    // BMI needs both values to be positive. Infrastructure.getBMI receives the
                    // truncated weight and the same feet/inches split as above, so 70.9 in and
                    // 150.8 lb are passed as 150, 5, 10. A non-positive result, or a missing
                    // height or weight, shows "-".
                    if (healthHistory.getHeight() > 0 && healthHistory.getWeight() > 0) {
                        int feet = (int) (healthHistory.getHeight()) / 12;
                        int inches = (int) (healthHistory.getHeight()) % 12;
                        double bmi = Infrastructure.getBMI((int) healthHistory.getWeight(), feet, inches);
                        if (bmi > 0)
                            mTvBMI.setText(String.format("%.1f", bmi));
                        else
                            mTvBMI.setText("-");
                    } else {
                        mTvBMI.setText("-");
                    }

                    // Clearing first keeps repeated onStart calls from appending a second copy of
                    // the rows. Each entry becomes one item_bullet_point row with its bullet
                    // visible and its text trimmed. A null or empty list instead gets a single row
                    // with the bullet hidden and the empty_diagnosis message.
                    mLlHealthCondition.removeAllViews();
                    if (healthHistory.getDiagnosis() != null && healthHistory.getDiagnosis().getUserHealthDetails() != null && healthHistory.getDiagnosis().getUserHealthDetails().size() > 0) {
                        for (int i = 0; i < healthHistory.getDiagnosis().getUserHealthDetails().size(); i++) {
                            View view = getLayoutInflater().inflate(R.layout.item_bullet_point, null);
                            ImageView imgBullet = view.findViewById(R.id.imgBullet);
                            imgBullet.setVisibility(View.VISIBLE);
                            TextView tvText = view.findViewById(R.id.tvText);
                            tvText.setText(healthHistory.getDiagnosis().getUserHealthDetails().get(i).getDetails().trim());
                            mLlHealthCondition.addView(view);
                        }
                    } else {
                        View view = getLayoutInflater().inflate(R.layout.item_bullet_point, null);
                        ImageView imgBullet = view.findViewById(R.id.imgBullet);
                        imgBullet.setVisibility(View.GONE);
                        TextView tvText = view.findViewById(R.id.tvText);
                        tvText.setText(getString(R.string.empty_diagnosis));
                        mLlHealthCondition.addView(view);
                    }

                    // Same pattern as the diagnosis list, with empty_medication as the
                    // placeholder.
                    mLlMedication.removeAllViews();
                    if (healthHistory.getMedication() != null && healthHistory.getMedication().getUserHealthDetails() != null && healthHistory.getMedication().getUserHealthDetails().size() > 0) {
                        for (int j = 0; j < healthHistory.getMedication().getUserHealthDetails().size(); j++) {
                            View view = getLayoutInflater().inflate(R.layout.item_bullet_point, null);
                            ImageView imgBullet = view.findViewById(R.id.imgBullet);
                            imgBullet.setVisibility(View.VISIBLE);
                            TextView tvText = view.findViewById(R.id.tvText);
                            tvText.setText(healthHistory.getMedication().getUserHealthDetails().get(j).getDetails().trim());
                            mLlMedication.addView(view);
                        }
                    } else {
                        View view = getLayoutInflater().inflate(R.layout.item_bullet_point, null);
                        ImageView imgBullet = view.findViewById(R.id.imgBullet);
                        imgBullet.setVisibility(View.GONE);
                        TextView tvText = view.findViewById(R.id.tvText);
                        tvText.setText(getString(R.string.empty_medication));
                        mLlMedication.addView(view);
                    }

                    // Same pattern, with empty_allergies as the placeholder.
                    mLlAllergies.removeAllViews();
                    if (healthHistory.getAllergy() != null && healthHistory.getAllergy().getUserHealthDetails() != null && healthHistory.getAllergy().getUserHealthDetails().size() > 0) {
                        for (int k = 0; k < healthHistory.getAllergy().getUserHealthDetails().size(); k++) {
                            View view = getLayoutInflater().inflate(R.layout.item_bullet_point, null);
                            ImageView imgBullet = view.findViewById(R.id.imgBullet);
                            imgBullet.setVisibility(View.VISIBLE);
                            TextView tvText = view.findViewById(R.id.tvText);
                            tvText.setText(healthHistory.getAllergy().getUserHealthDetails().get(k).getDetails().trim());
                            mLlAllergies.addView(view);
                        }
                    } else {
                        View view = getLayoutInflater().inflate(R.layout.item_bullet_point, null);
                        ImageView imgBullet = view.findViewById(R.id.imgBullet);
                        imgBullet.setVisibility(View.GONE);
                        TextView tvText = view.findViewById(R.id.tvText);
                        tvText.setText(getString(R.string.empty_allergies));
                        mLlAllergies.addView(view);
                    }

                    // Same pattern, with empty_medical_procedure as the placeholder.
                    mLlMedicalProcedure.removeAllViews();
                    if (healthHistory.getProcedures() != null && healthHistory.getProcedures().getUserHealthDetails() != null && healthHistory.getProcedures().getUserHealthDetails().size() > 0) {
                        for (int l = 0; l < healthHistory.getProcedures().getUserHealthDetails().size(); l++) {
                            View view = getLayoutInflater().inflate(R.layout.item_bullet_point, null);
                            ImageView imgBullet = view.findViewById(R.id.imgBullet);
                            imgBullet.setVisibility(View.VISIBLE);
                            TextView tvText = view.findViewById(R.id.tvText);
                            tvText.setText(healthHistory.getProcedures().getUserHealthDetails().get(l).getDetails().trim());
                            mLlMedicalProcedure.addView(view);
                        }
                    } else {
                        View view = getLayoutInflater().inflate(R.layout.item_bullet_point, null);
                        ImageView imgBullet = view.findViewById(R.id.imgBullet);
                        imgBullet.setVisibility(View.GONE);
                        TextView tvText = view.findViewById(R.id.tvText);
                        tvText.setText(getString(R.string.empty_medical_procedure));
                        mLlMedicalProcedure.addView(view);
                    }

                    // getPatient() is not checked for null; if it is null, the exception ends
                    // loadUIContent here, before the pregnancy, breastfeeding and menstrual values
                    // are set.
                    String gender = consultationDetailsResponse.getPayload().getPatient().getGender();
                    if (gender != null) {
                        // MALE hides the three rows, while FEMALE, OTHER, PREFER_NOT_TO_ANSWER and
                        // any other result of Gender.getGender all show them. A null gender string
                        // skips this block and leaves the rows' visibility as set by the layout or
                        // an earlier run.
                        if (Gender.getGender(gender) == Gender.MALE) {
                            mLlPregnant.setVisibility(View.GONE);
                            mLlBreastfeeding.setVisibility(View.GONE);
                            mLlMenstrualCycle.setVisibility(View.GONE);
                        } else if (Gender.getGender(gender) == Gender.FEMALE) {
                            mLlPregnant.setVisibility(View.VISIBLE);
                            mLlBreastfeeding.setVisibility(View.VISIBLE);
                            mLlMenstrualCycle.setVisibility(View.VISIBLE);
                        } else if (Gender.getGender(gender) == Gender.OTHER) {
                            mLlPregnant.setVisibility(View.VISIBLE);
                            mLlBreastfeeding.setVisibility(View.VISIBLE);
                            mLlMenstrualCycle.setVisibility(View.VISIBLE);
                        } else if (Gender.getGender(gender) == Gender.PREFER_NOT_TO_ANSWER) {
                            mLlPregnant.setVisibility(View.VISIBLE);
                            mLlBreastfeeding.setVisibility(View.VISIBLE);
                            mLlMenstrualCycle.setVisibility(View.VISIBLE);
                        } else {
                            mLlPregnant.setVisibility(View.VISIBLE);
                            mLlBreastfeeding.setVisibility(View.VISIBLE);
                            mLlMenstrualCycle.setVisibility(View.VISIBLE);
                        }
                    }

                    // Only a case-insensitive "YES" shows YES; null, "no" or any other text shows
                    // NO. The value is set even when the row is hidden for male patients.
                    if (healthHistory.getPregnant() != null && healthHistory.getPregnant().equalsIgnoreCase("YES")) {
                        mTvIsPregnant.setText("YES");
                    } else {
                        mTvIsPregnant.setText("NO");
                    }

                    if (healthHistory.getBreastfeeding() != null && healthHistory.getBreastfeeding().equalsIgnoreCase("YES")) {
                        mTvIsBreastfeeding.setText("YES");
                    } else {
                        mTvIsBreastfeeding.setText("NO");
                    }

                    // The stored string is passed to DateUtils.getDate with the pattern
                    // MM/dd/yyyy, and the resulting Date is formatted with MMM dd, yyyy. A null
                    // value leaves the view unchanged.
                    if (healthHistory.getLastMenstrualCycle() != null) {
                        Date date = DateUtils.getDate(healthHistory.getLastMenstrualCycle(), "MM/dd/yyyy");
                        mTvLastMenstrualCycle.setText(DateUtils.getDateString(date, "MMM dd, yyyy"));
                    }
                }
            }
        } catch (Exception e) {
            // The error is only logged, so the screen stays partly filled up to the step that
            // threw.
            ELog.e(TAG, "Exception in loadUIContent", e);
        }
    }
}
