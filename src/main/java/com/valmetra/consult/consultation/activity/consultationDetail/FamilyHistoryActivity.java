/*
 * Shows a read-only view of the family-history answers stored in a consultation's details.
 * onCreate reads a serialized FinalConsultationDetailsResponse from the launching intent before it
 * inflates the layout and binds the views in initView. Each onStart then sets the title and calls
 * loadUIContent, which turns each condition's stored "YES" or other answer into a checked or
 * unchecked toggle and a shown or hidden relation label. The response field is written only in
 * onCreate and read only in loadUIContent, so initView must run before the first onStart. The
 * request callbacks from BaseActivity only dismiss the progress dialog, and errors for request
 * code 1001 go to ErrorHandlerCode.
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

public class FamilyHistoryActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Log tag built from the class's simple name, shared by every ELog call here.
     */
    private static final String TAG = FamilyHistoryActivity.class.getSimpleName();
    private TextView mTvToolbarTitle;
    private ImageView mImgBack;
    /**
     * Each condition has a ToggleButton, checked when the stored answer is "YES", paired with a
     * TextView that shows the relation text for that answer; the pairs are bound in initView and
     * filled in loadUIContent.
     */
    private ToggleButton mToggleAsthma;
    private TextView mTvSelectedAsthma;
    private ToggleButton mToggleCancer;
    private TextView mTvSelectedCancer;
    private ToggleButton mToggleCystic;
    private TextView mTvSelectCystic;
    private ToggleButton mToggleUnexplainedDeath;
    private TextView mTvSelectUnexplainedDeath;
    private ToggleButton mToggleElevatedCholesterol;
    private TextView mTvSelectElevatedCholesterol;
    private ToggleButton mToggleHeartDisease;
    private TextView mTvSelectHeartDisease;
    private ToggleButton mToggleMetabolicDisease;
    private TextView mTvSelectMetabolicDisease;
    private ToggleButton mToggleSeasonalAllergies;
    private TextView mTvSelectSeasonalAllergies;
    private ToggleButton mToggleSickleCellAnemia;
    private TextView mTvSelectSickleCellAnemia;
    private ToggleButton mToggleDiabetes;
    private TextView mTvSelectDiabetes;
    private ToggleButton mToggleHighBloodPressure;
    private TextView mTvSelectHighBloodPressure;
    private ToggleButton mToggleStroke;
    private TextView mTvSelectStroke;
    private ToggleButton mToggleThyroidDisease;
    private TextView mTvSelectThyroidDisease;
    /**
     * The "Other" toggle pairs with mTvOtherDetails below, which shows free-text details instead
     * of a relation.
     */
    private ToggleButton mToggleOther;
    /**
     * Consultation data taken from the intent in onCreate; stays null if the extra is missing or
     * cannot be cast, and loadUIContent then leaves every label empty.
     */
    private FinalConsultationDetailsResponse consultationDetailsResponse;
    private TextView mTvOtherDetails;
    private LinearLayout mLlContent;
    private ImageView mImgError;
    private TextView mTvErrorMessage;
    private TextView mTvErrorDetails;
    private LinearLayout mLlRetry;
    private LinearLayout mLlError;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // Runs before super.onCreate and setContentView, which is the point before which an
        // activity theme must be set for the inflated views to use it.
        SharedPrefsUtils.setAppTheme(this);
        super.onCreate(savedInstanceState);

        // A wrongly typed extra throws ClassCastException here; it is logged and the activity
        // carries on with a null response instead of crashing.
        try {
            // The key must match the one used by whoever starts this activity, or the response
            // stays null.
            if (getIntent().hasExtra("consultationDetails")) {
                consultationDetailsResponse = (FinalConsultationDetailsResponse) getIntent().getSerializableExtra("consultationDetails");
            }
        } catch (Exception e) {
            ELog.e(TAG, "Exception in onCreate", e);
        }
        // The layout must be set before initView, because findViewById finds nothing until the
        // content view exists.
        setContentView(R.layout.activity_consultation_detail_family_history);
        initView();
    }

    /**
     * Binds every view field by id from the family-history layout; a missing id leaves that field
     * null and fails later when it is used.
     */
    private void initView() {
        mImgBack = (ImageView) findViewById(R.id.imgBack);
        // Back taps go to onClick, which calls onBackPressed.
        mImgBack.setOnClickListener(this);
        mTvToolbarTitle = (TextView) findViewById(R.id.tvTitle);

        mTvSelectedAsthma = (TextView) findViewById(R.id.tvSelectedAsthma);
        mToggleAsthma = (ToggleButton) findViewById(R.id.toggleAsthma);
        mTvSelectedCancer = (TextView) findViewById(R.id.tvSelectedCancer);
        mToggleCancer = (ToggleButton) findViewById(R.id.toggleCancer);
        mTvSelectCystic = (TextView) findViewById(R.id.tvSelectCystic);
        mToggleCystic = (ToggleButton) findViewById(R.id.toggleCystic);
        mTvSelectUnexplainedDeath = (TextView) findViewById(R.id.tvSelectUnexplainedDeath);
        mToggleUnexplainedDeath = (ToggleButton) findViewById(R.id.toggleUnexplainedDeath);
        mTvSelectElevatedCholesterol = (TextView) findViewById(R.id.tvSelectElevatedCholesterol);
        mToggleElevatedCholesterol = (ToggleButton) findViewById(R.id.toggleElevatedCholesterol);
        mTvSelectHeartDisease = (TextView) findViewById(R.id.tvSelectHeartDisease);
        mToggleHeartDisease = (ToggleButton) findViewById(R.id.toggleHeartDisease);
        mTvSelectMetabolicDisease = (TextView) findViewById(R.id.tvSelectMetabolicDisease);
        mToggleMetabolicDisease = (ToggleButton) findViewById(R.id.toggleMetabolicDisease);
        mTvSelectSeasonalAllergies = (TextView) findViewById(R.id.tvSelectSeasonalAllergies);
        mToggleSeasonalAllergies = (ToggleButton) findViewById(R.id.toggleSeasonalAllergies);
        mTvSelectSickleCellAnemia = (TextView) findViewById(R.id.tvSelectSickleCellAnemia);
        mToggleSickleCellAnemia = (ToggleButton) findViewById(R.id.toggleSickleCellAnemia);
        mTvSelectDiabetes = (TextView) findViewById(R.id.tvSelectDiabetes);
        mToggleDiabetes = (ToggleButton) findViewById(R.id.toggleDiabetes);
        mTvSelectHighBloodPressure = (TextView) findViewById(R.id.tvSelectHighBloodPressure);
        mToggleHighBloodPressure = (ToggleButton) findViewById(R.id.toggleHighBloodPressure);
        mTvSelectStroke = (TextView) findViewById(R.id.tvSelectStroke);
        mToggleStroke = (ToggleButton) findViewById(R.id.toggleStroke);
        mTvSelectThyroidDisease = (TextView) findViewById(R.id.tvSelectThyroidDisease);
        mToggleThyroidDisease = (ToggleButton) findViewById(R.id.toggleThyroidDisease);
        mToggleOther = (ToggleButton) findViewById(R.id.toggleOther);
        mTvOtherDetails = (TextView) findViewById(R.id.tvOtherDetails);

        mLlContent = (LinearLayout) findViewById(R.id.llContent);
        mImgError = (ImageView) findViewById(R.id.imgError);
        mTvErrorMessage = (TextView) findViewById(R.id.tvErrorMessage);
        mTvErrorDetails = (TextView) findViewById(R.id.tvErrorDetails);
        mLlRetry = (LinearLayout) findViewById(R.id.llRetry);
        mLlRetry.setOnClickListener(this);
        mLlError = (LinearLayout) findViewById(R.id.llError);

    }

    @Override
    protected void onStart() {
        super.onStart();
        // Set in onStart rather than onCreate, so the title is written again each time the
        // activity becomes visible.
        mTvToolbarTitle.setText(getString(R.string.family_history));
        // Runs on every onStart; because it rebuilds the screen from the same stored response,
        // returning to the activity gives the same display.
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

    /**
     * Dispatches by view id; only the back image has a case, so clicks from any other registered
     * view match nothing and do nothing.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.imgBack:
                onBackPressed();
                break;
        }
    }

    /**
     * Result callback declared by BaseActivity; here it ignores the result and request code and
     * only logs and closes the progress dialog.
     */
    @Override
    public void showResult(Object result, int requestCode) {
        ELog.d(TAG, "showResult: ");
        /*
         * Now, finally, dismiss the Progress Dialog...
         */
        Infrastructure.dismissProgressDialog();
    }

    /**
     * Error callback: the progress dialog is closed first, for any request code, so it never stays
     * on top of an error.
     */
    @Override
    public void onDisplayMessage(String message, int requestCode, int errorCode) {
        ELog.d(TAG, "onDisplayMessage: ");
        Infrastructure.dismissProgressDialog();
        switch (requestCode) {
            // Only request code 1001 is handed to ErrorHandlerCode, whose constructor receives
            // this activity, the error code and the message; messages for any other code are
            // dropped.
            case 1001:
                new ErrorHandlerCode(this, errorCode, message);
                break;
            default:
                break;
        }
    }

    /**
     * List callback from BaseActivity; it only logs, and neither the list nor the request code is
     * used.
     */
    @Override
    public void showArrayResult(List list, int requestCode) {
        ELog.d(TAG, "showArrayResult: ");
    }

    /**
     * Maps the stored family history onto the toggles and labels. It clears the relation labels
     * first, walks down the null chain to the FamilyHistoryBean, and then handles each condition
     * in a separate block. Every block follows one rule: a null entry or null selected value skips
     * the block, "YES" checks the toggle and shows the label, and any other value unchecks and
     * hides it.
     */
    private void loadUIContent() {
        try {
            // Clearing first means a "YES" row with a null relation shows a visible but empty
            // label rather than text left from the layout. mTvOtherDetails is not in this list.
            mTvSelectedAsthma.setText("");
            mTvSelectedCancer.setText("");
            mTvSelectCystic.setText("");
            mTvSelectUnexplainedDeath.setText("");
            mTvSelectElevatedCholesterol.setText("");
            mTvSelectHeartDisease.setText("");
            mTvSelectMetabolicDisease.setText("");
            mTvSelectSeasonalAllergies.setText("");
            mTvSelectSickleCellAnemia.setText("");
            mTvSelectDiabetes.setText("");
            mTvSelectHighBloodPressure.setText("");
            mTvSelectStroke.setText("");
            mTvSelectThyroidDisease.setText("");

            // If the response, payload or health details is null, only the clearing above happens,
            // and every toggle and visibility keeps its layout default.
            if (consultationDetailsResponse != null && consultationDetailsResponse.getPayload() != null && consultationDetailsResponse.getPayload().getHealthDetails() != null) {

                ConsultationAppointmentDetails.HealthDetailsBean.FamilyHistoryBean familyHistory = consultationDetailsResponse.getPayload().getHealthDetails().getFamilyHistory();
                if (familyHistory != null) {
                        /*
                1. Asthma
1. Cancer
1. Cystic Fibrosis
1. Early or Unexplained Death
1. Elevated Cholesterol
1. Heart Disease
1. Metabolic Disease
1. Seasonal Allergies
1. Sickle Cell Anemia
                         */

                    if (familyHistory.getAsthma() != null && familyHistory.getAsthma().getSelected() != null) {
                        // The match is exact and case-sensitive. For example, selected "YES" with
                        // relation "Mother" gives a checked toggle and a visible label reading
                        // "Mother", while "yes" or "NO" go to the else branch and give an
                        // unchecked toggle with the label gone.
                        if (familyHistory.getAsthma().getSelected().equals("YES")) {
                            mTvSelectedAsthma.setVisibility(View.VISIBLE);
                            mToggleAsthma.setChecked(true);
                            // With a null relation nothing is written, so the label stays visible
                            // but keeps the empty text set during clearing.
                            if (familyHistory.getAsthma().getRelation() != null) {
                                mTvSelectedAsthma.setText(familyHistory.getAsthma().getRelation());
                            }
                        } else {
                            mTvSelectedAsthma.setVisibility(View.GONE);
                            mToggleAsthma.setChecked(false);
                        }
                    }

                    // The cancer answer drives mTvSelectedCancer and mToggleCancer using the same
                    // rule as asthma; each block names its own view pair, so renaming a field
                    // means editing both the binding in initView and this block.
                    if (familyHistory.getCancer() != null && familyHistory.getCancer().getSelected() != null) {
                        if (familyHistory.getCancer().getSelected().equals("YES")) {
                            mTvSelectedCancer.setVisibility(View.VISIBLE);
                            mToggleCancer.setChecked(true);
                            if (familyHistory.getCancer().getRelation() != null) {
                                mTvSelectedCancer.setText(familyHistory.getCancer().getRelation());
                            }
                        } else {
                            mTvSelectedCancer.setVisibility(View.GONE);
                            mToggleCancer.setChecked(false);
                        }
                    }

                    // The cystic fibrosis entry maps to mTvSelectCystic and mToggleCystic, so the
                    // getter name and the view field names differ here.
                    if (familyHistory.getCysticFibrosis() != null && familyHistory.getCysticFibrosis().getSelected() != null) {
                        if (familyHistory.getCysticFibrosis().getSelected().equals("YES")) {
                            mTvSelectCystic.setVisibility(View.VISIBLE);
                            mToggleCystic.setChecked(true);
                            if (familyHistory.getCysticFibrosis().getRelation() != null) {
                                mTvSelectCystic.setText(familyHistory.getCysticFibrosis().getRelation());
                            }
                        } else {
                            mTvSelectCystic.setVisibility(View.GONE);
                            mToggleCystic.setChecked(false);
                        }
                    }

                    // The early or unexplained death entry, read from getEarlyUnexplainedDeath,
                    // drives the "UnexplainedDeath" view pair.
                    if (familyHistory.getEarlyUnexplainedDeath() != null && familyHistory.getEarlyUnexplainedDeath().getSelected() != null) {
                        if (familyHistory.getEarlyUnexplainedDeath().getSelected().equals("YES")) {
                            mTvSelectUnexplainedDeath.setVisibility(View.VISIBLE);
                            mToggleUnexplainedDeath.setChecked(true);
                            if (familyHistory.getEarlyUnexplainedDeath().getRelation() != null) {
                                mTvSelectUnexplainedDeath.setText(familyHistory.getEarlyUnexplainedDeath().getRelation());
                            }
                        } else {
                            mTvSelectUnexplainedDeath.setVisibility(View.GONE);
                            mToggleUnexplainedDeath.setChecked(false);
                        }
                    }

                    // Elevated cholesterol follows the same rule; a "YES" with relation "Father"
                    // shows "Father" under the checked toggle.
                    if (familyHistory.getElevatedCholesterol() != null && familyHistory.getElevatedCholesterol().getSelected() != null) {
                        if (familyHistory.getElevatedCholesterol().getSelected().equals("YES")) {
                            mTvSelectElevatedCholesterol.setVisibility(View.VISIBLE);
                            mToggleElevatedCholesterol.setChecked(true);
                            if (familyHistory.getElevatedCholesterol().getRelation() != null) {
                                mTvSelectElevatedCholesterol.setText(familyHistory.getElevatedCholesterol().getRelation());
                            }
                        } else {
                            mTvSelectElevatedCholesterol.setVisibility(View.GONE);
                            mToggleElevatedCholesterol.setChecked(false);
                        }
                    }

                    // Heart disease follows the same rule, and each block only ever writes its own
                    // pair of views.
                    if (familyHistory.getHeartDisease() != null && familyHistory.getHeartDisease().getSelected() != null) {
                        if (familyHistory.getHeartDisease().getSelected().equals("YES")) {
                            mTvSelectHeartDisease.setVisibility(View.VISIBLE);
                            mToggleHeartDisease.setChecked(true);
                            if (familyHistory.getHeartDisease().getRelation() != null) {
                                mTvSelectHeartDisease.setText(familyHistory.getHeartDisease().getRelation());
                            }
                        } else {
                            mTvSelectHeartDisease.setVisibility(View.GONE);
                            mToggleHeartDisease.setChecked(false);
                        }
                    }

                    // Metabolic disease follows the same rule, with a null selected value leaving
                    // this row untouched.
                    if (familyHistory.getMetabolicDisease() != null && familyHistory.getMetabolicDisease().getSelected() != null) {
                        if (familyHistory.getMetabolicDisease().getSelected().equals("YES")) {
                            mTvSelectMetabolicDisease.setVisibility(View.VISIBLE);
                            mToggleMetabolicDisease.setChecked(true);
                            if (familyHistory.getMetabolicDisease().getRelation() != null) {
                                mTvSelectMetabolicDisease.setText(familyHistory.getMetabolicDisease().getRelation());
                            }
                        } else {
                            mTvSelectMetabolicDisease.setVisibility(View.GONE);
                            mToggleMetabolicDisease.setChecked(false);
                        }
                    }

                    // Seasonal allergies follow the same rule.
                    if (familyHistory.getSeasonalAllergies() != null && familyHistory.getSeasonalAllergies().getSelected() != null) {
                        if (familyHistory.getSeasonalAllergies().getSelected().equals("YES")) {
                            mTvSelectSeasonalAllergies.setVisibility(View.VISIBLE);
                            mToggleSeasonalAllergies.setChecked(true);
                            if (familyHistory.getSeasonalAllergies().getRelation() != null) {
                                mTvSelectSeasonalAllergies.setText(familyHistory.getSeasonalAllergies().getRelation());
                            }
                        } else {
                            mTvSelectSeasonalAllergies.setVisibility(View.GONE);
                            mToggleSeasonalAllergies.setChecked(false);
                        }
                    }

                    // Sickle cell anemia is the last condition in the first group listed in the
                    // comment above.
                    if (familyHistory.getSickleCellAnemia() != null && familyHistory.getSickleCellAnemia().getSelected() != null) {
                        if (familyHistory.getSickleCellAnemia().getSelected().equals("YES")) {
                            mTvSelectSickleCellAnemia.setVisibility(View.VISIBLE);
                            mToggleSickleCellAnemia.setChecked(true);
                            if (familyHistory.getSickleCellAnemia().getRelation() != null) {
                                mTvSelectSickleCellAnemia.setText(familyHistory.getSickleCellAnemia().getRelation());
                            }
                        } else {
                            mTvSelectSickleCellAnemia.setVisibility(View.GONE);
                            mToggleSickleCellAnemia.setChecked(false);
                        }
                    }


                                /*
 1. Diabetes
1. High Blood Pressure
1. Stroke
1. Thyroid Disease
1. Other...
                         */

                    if (familyHistory.getDiabetes() != null && familyHistory.getDiabetes().getSelected() != null) {
                        // Diabetes starts the second group and follows the same rule as the blocks
                        // above.
                        if (familyHistory.getDiabetes().getSelected().equals("YES")) {
                            mTvSelectDiabetes.setVisibility(View.VISIBLE);
                            mToggleDiabetes.setChecked(true);
                            if (familyHistory.getDiabetes().getRelation() != null) {
                                mTvSelectDiabetes.setText(familyHistory.getDiabetes().getRelation());
                            }
                        } else {
                            mTvSelectDiabetes.setVisibility(View.GONE);
                            mToggleDiabetes.setChecked(false);
                        }
                    }

                    // High blood pressure follows the same rule.
                    if (familyHistory.getHighBloodPressure() != null && familyHistory.getHighBloodPressure().getSelected() != null) {
                        if (familyHistory.getHighBloodPressure().getSelected().equals("YES")) {
                            mTvSelectHighBloodPressure.setVisibility(View.VISIBLE);
                            mToggleHighBloodPressure.setChecked(true);
                            if (familyHistory.getHighBloodPressure().getRelation() != null) {
                                mTvSelectHighBloodPressure.setText(familyHistory.getHighBloodPressure().getRelation());
                            }
                        } else {
                            mTvSelectHighBloodPressure.setVisibility(View.GONE);
                            mToggleHighBloodPressure.setChecked(false);
                        }
                    }

                    // Stroke follows the same rule.
                    if (familyHistory.getStroke() != null && familyHistory.getStroke().getSelected() != null) {
                        if (familyHistory.getStroke().getSelected().equals("YES")) {
                            mTvSelectStroke.setVisibility(View.VISIBLE);
                            mToggleStroke.setChecked(true);
                            if (familyHistory.getStroke().getRelation() != null) {
                                mTvSelectStroke.setText(familyHistory.getStroke().getRelation());
                            }
                        } else {
                            mTvSelectStroke.setVisibility(View.GONE);
                            mToggleStroke.setChecked(false);
                        }
                    }

                    // Thyroid disease follows the same rule.
                    if (familyHistory.getThyroidDisease() != null && familyHistory.getThyroidDisease().getSelected() != null) {
                        if (familyHistory.getThyroidDisease().getSelected().equals("YES")) {
                            mTvSelectThyroidDisease.setVisibility(View.VISIBLE);
                            mToggleThyroidDisease.setChecked(true);
                            if (familyHistory.getThyroidDisease().getRelation() != null) {
                                mTvSelectThyroidDisease.setText(familyHistory.getThyroidDisease().getRelation());
                            }
                        } else {
                            mTvSelectThyroidDisease.setVisibility(View.GONE);
                            mToggleThyroidDisease.setChecked(false);
                        }
                    }

                    // The "Other" toggle follows the selected value of the Other entry, but the
                    // text it shows is read from a separate details getter on the family-history
                    // bean, not from a relation on that entry.
                    if (familyHistory.getUserFamilyHistoryOther() != null && familyHistory.getUserFamilyHistoryOther().getSelected() != null) {
                        if (familyHistory.getUserFamilyHistoryOther().getSelected().equals("YES")) {
                            mTvOtherDetails.setVisibility(View.VISIBLE);
                            mToggleOther.setChecked(true);
                            // With null details, mTvOtherDetails is shown with whatever text it
                            // already had, because the clearing step at the top does not include
                            // it.
                            if (familyHistory.getUserFamilyHistoryOtherDetails() != null) {
                                mTvOtherDetails.setText(familyHistory.getUserFamilyHistoryOtherDetails());
                            }
                        } else {
                            mTvOtherDetails.setVisibility(View.GONE);
                            mToggleOther.setChecked(false);
                        }
                    }

                }
            }

        } catch (Exception e) {
            // Any runtime failure, such as a view field left null by a missing id, is logged and
            // stops the remaining blocks; rows already filled keep their state.
            ELog.e(TAG, "Exception in loadUIContent", e);
        }
    }
}
