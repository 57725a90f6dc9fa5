/*
 * Shows a read-only lifestyle summary for one consultation as eight toggle buttons, each checked
 * when the matching answer in the passed FinalConsultationDetailsResponse is "YES". onCreate reads
 * the Intent extra "consultationDetails" and binds the views. onStart sets the toolbar title and
 * calls loadUIContent, which maps each lifestyle answer onto its toggle. The BaseActivity
 * callbacks draw nothing: they log, two of them dismiss the progress dialog, and errors for
 * request code 1001 are handed to ErrorHandlerCode.
 */
package com.valmetra.consult.consultation.activity.consultationDetail;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.valmetra.consult.R;
import com.valmetra.consult.common.Infrastructure;
import com.valmetra.consult.common.model.ConsultationAppointmentDetails;
import com.valmetra.consult.consultation.model.FinalConsultationDetailsResponse;
import com.valmetra.consult.extended.BaseActivity;
import com.valmetra.consult.networkhandler.ErrorHandlerCode;
import com.valmetra.consult.utilities.ELog;
import com.valmetra.consult.utilities.SharedPrefsUtils;

import java.util.List;

public class LifeStyleActivity extends BaseActivity implements View.OnClickListener {


    private static final String TAG = LifeStyleActivity.class.getSimpleName();
    private ImageView mImgBack;
    private TextView mTvToolbarTitle;
    private ToggleButton mToggleLifeStyleSleep, mToggleLifeStyleFluShort, mToggleLifeStyleExercise, mToggleLifeStyleTobacco, mToggleLifeStyleAlcohol, mToggleLifeStyleDrugs, mToggleLifeStyleChemicals, mToggleLifeStyleDisabled;

    private LinearLayout mLlContent;
    private ImageView mImgError;
    private TextView mTvErrorMessage;
    private TextView mTvErrorDetails;
    private LinearLayout mLlRetry;
    private LinearLayout mLlError;


    /**
     * Set only in onCreate; it is null when the extra is missing or of another class, in which
     * case every toggle keeps its layout default.
     */
    private FinalConsultationDetailsResponse consultationDetailsResponse;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        SharedPrefsUtils.setAppTheme(this);
        super.onCreate(savedInstanceState);
        // A failure to read or cast the extra is logged rather than ending the activity.
        try {
            if (getIntent().hasExtra("consultationDetails"))
                consultationDetailsResponse = (FinalConsultationDetailsResponse) getIntent().getSerializableExtra("consultationDetails");
        } catch (Exception e) {
            ELog.e(TAG, "Exception in onCreate", e);
        }
        // The layout must be set before initView, since every findViewById there looks up views in
        // it.
        setContentView(R.layout.activity_consultation_detail_lifestyle);
        initView();
    }

    private void initView() {
        mImgBack = findViewById(R.id.imgBack);
        mImgBack.setOnClickListener(this);
        mTvToolbarTitle = findViewById(R.id.tvToolbarTitle);
        mToggleLifeStyleSleep = findViewById(R.id.toggleLifeStyleSleep);
        mToggleLifeStyleFluShort = findViewById(R.id.toggleLifeStyleFluShort);
        mToggleLifeStyleExercise = findViewById(R.id.toggleLifeStyleExercise);
        mToggleLifeStyleTobacco = findViewById(R.id.toggleLifeStyleTobacco);
        mToggleLifeStyleAlcohol = findViewById(R.id.toggleLifeStyleAlcohol);
        mToggleLifeStyleDrugs = findViewById(R.id.toggleLifeStyleDrugs);
        mToggleLifeStyleChemicals = findViewById(R.id.toggleLifeStyleChemicals);
        mToggleLifeStyleDisabled = findViewById(R.id.toggleLifeStyleDisabled);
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
        // Runs on each start, so the toggles are reset from the stored response every time the
        // screen becomes visible again.
        mTvToolbarTitle.setText(getString(R.string.lifestyle));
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
        // The back icon closes the screen through the standard back-press path.
        switch (view.getId()) {
            case R.id.imgBack:
                onBackPressed();
                break;
        }
    }

    @Override
    public void showResult(Object o, int requestCode) {
        // Nothing is drawn from a successful result; it only logs and dismisses any progress
        // dialog.
        ELog.d(TAG, "showResult: ");
        Infrastructure.dismissProgressDialog();
    }

    @Override
    public void onDisplayMessage(String networkErrorText, int requestCode, int errorCode) {
        ELog.d(TAG, "onDisplayMessage: ");
        Infrastructure.dismissProgressDialog();
        switch (requestCode) {
            case 1001:
                new ErrorHandlerCode(LifeStyleActivity.this, errorCode, networkErrorText);
                break;
        }
    }

    @Override
    public void showArrayResult(List list, int requestCode) {
        ELog.d(TAG, "showArrayResult: ");
    }

    /**
     * A null response, payload, health details or lifestyle leaves all toggles untouched. Because
     * there is a single try block, an exception partway through leaves every toggle after that
     * point unchanged.
     */
    private void loadUIContent() {
        try {
            if (consultationDetailsResponse != null && consultationDetailsResponse.getPayload() != null && consultationDetailsResponse.getPayload().getHealthDetails() != null) {
                ConsultationAppointmentDetails.HealthDetailsBean.LifestyleBean lifestyle = consultationDetailsResponse.getPayload().getHealthDetails().getLifestyle();
                if (lifestyle != null) {

                    // Each toggle is checked only for a case-insensitive "YES"; null, "NO" or any
                    // other text unchecks it explicitly, so a layout default of checked does not
                    // survive. No listener is attached to the toggles, and this class never reads
                    // their state back, so a tap changes only what is on screen until the next
                    // onStart resets it.
                    if (lifestyle.getSleepDaily() != null && lifestyle.getSleepDaily().equalsIgnoreCase("YES")) {
                        mToggleLifeStyleSleep.setChecked(true);
                    } else {
                        mToggleLifeStyleSleep.setChecked(false);
                    }

                    // The flu-shot answer drives mToggleLifeStyleFluShort with the same YES rule.
                    if (lifestyle.getFluShots() != null && lifestyle.getFluShots().equalsIgnoreCase("YES")) {
                        mToggleLifeStyleFluShort.setChecked(true);
                    } else {
                        mToggleLifeStyleFluShort.setChecked(false);
                    }

                    if (lifestyle.getExercise() != null && lifestyle.getExercise().equalsIgnoreCase("YES")) {
                        mToggleLifeStyleExercise.setChecked(true);
                    } else {
                        mToggleLifeStyleExercise.setChecked(false);
                    }

                    if (lifestyle.getTobacco() != null && lifestyle.getTobacco().equalsIgnoreCase("YES")) {
                        mToggleLifeStyleTobacco.setChecked(true);
                    } else {
                        mToggleLifeStyleTobacco.setChecked(false);
                    }

                    if (lifestyle.getAlcohol() != null && lifestyle.getAlcohol().equalsIgnoreCase("YES")) {
                        mToggleLifeStyleAlcohol.setChecked(true);
                    } else {
                        mToggleLifeStyleAlcohol.setChecked(false);
                    }

                    // The recreational-drugs answer drives mToggleLifeStyleDrugs, and the
                    // toxic-chemicals answer below drives mToggleLifeStyleChemicals.
                    if (lifestyle.getRecreationalDrugs() != null && lifestyle.getRecreationalDrugs().equalsIgnoreCase("YES")) {
                        mToggleLifeStyleDrugs.setChecked(true);
                    } else {
                        mToggleLifeStyleDrugs.setChecked(false);
                    }

                    if (lifestyle.getToxicChemicals() != null && lifestyle.getToxicChemicals().equalsIgnoreCase("YES")) {
                        mToggleLifeStyleChemicals.setChecked(true);
                    } else {
                        mToggleLifeStyleChemicals.setChecked(false);
                    }

                    if (lifestyle.getDisabled() != null && lifestyle.getDisabled().equalsIgnoreCase("YES")) {
                        mToggleLifeStyleDisabled.setChecked(true);
                    } else {
                        mToggleLifeStyleDisabled.setChecked(false);
                    }
                }
            }
        } catch (Exception e) {
            // The error is only logged, so toggles set before the failure keep their new state.
            ELog.e(TAG, "Exception in loadUIContent", e);
        }
    }
}
