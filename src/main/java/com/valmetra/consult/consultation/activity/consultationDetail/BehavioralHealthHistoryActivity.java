/*
 * Displays a read-only summary of a consultation's behavioral health history, taken from the
 * FinalConsultationDetailsResponse passed in the launching Intent. onCreate reads that object from
 * the extras, inflates the layout and binds the views. onStart then sets the toolbar title and
 * calls loadUIContent, which first resets the screen through setDefaultValues and then shows each
 * row whose server flag equals "YES" and fills in the free-text values. Each of the three flag
 * sections shows its no-data label when none of its rows ended up visible. The BaseActivity
 * callbacks only log and dismiss the progress dialog, and pass errors to ErrorHandlerCode for a
 * single request code.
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

/**
 * Implements View.OnClickListener so that the back image and the retry row, both registered in
 * initView, share one onClick handler.
 */
public class BehavioralHealthHistoryActivity extends BaseActivity implements View.OnClickListener {

    private static final String TAG = BehavioralHealthHistoryActivity.class.getSimpleName();

    /**
     * Most views come in pairs: an mLl row container whose visibility is toggled by a server flag,
     * and an mTv holding that row's text. The no-data labels, mTvBehavioralHospitalized,
     * mTvFamilyMemberHospitalized and mTvGenderPref stand alone without a row.
     */
    private TextView mTvToolbarTitle, mTvEmotionalProblem, mTvSubstanceIssue, mTvRelationship, mTvOther, mTvOtherValue;
    private TextView mTvAlcoholDependence, mTvObsessiveCompulsiveDisorder, mTvAnxiety, mTvPanicAttacks, mTvBipolarDisorder;
    private TextView mTvSchizophrenia, mTvDepression, mTvBehavioralHospitalized, mTvHospitalizedWhen, mTvHospitalizedHowLong;
    private TextView mTvFamilyAlcoholDependence, mTvFamilyObsessiveCompulsiveDisorder, mTvFamilyBipolarDisorder, mTvFamilySchizophrenia, mTvFamilyDepression, mTvFamilyMemberHospitalized, mTvGenderPref;
    private TextView mTvBehavioralHealthCareNoData, mTvMemberDiagnosisNoData, mTvFamilyDiagnosisNoData, mTvFamilyUnknown;
    private ImageView mImgBack, mImgError;
    private LinearLayout mLlContent, mLlEmotionalProblem, mLlSubstanceAbuse, mLlRelationship, mLlOther, mLlOtherValue, mLlAlcoholDependence, mLlObsessiveCompulsiveDisorder, mLlAnxiety, mLlPanicAttacks, mLlBipolarDisorder, mLlSchizophrenia, mLlDepression, mLlError, mLlRetry, mLlHospitalizedWhen, mLlHospitalizedHowLong, mLlFamilyAlcoholDependence, mLlFamilyObsessiveCompulsiveDisorder, mLlFamilyBipolarDisorder, mLlFamilySchizophrenia, mLlFamilyDepression, mLlFamilyUnknown;
    private TextView mTvErrorDetails, mTvErrorMessage;
    private ToggleButton mToggleBehavioralHospitalized;
    /**
     * Assigned at most once, in onCreate, and read again on every onStart. It stays null when the
     * extra is absent or the cast fails, and loadUIContent then leaves only the defaults on
     * screen.
     */
    private FinalConsultationDetailsResponse consultationDetailsResponse;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // Runs ahead of super.onCreate and setContentView, so whatever it applies is in place
        // before the layout is inflated.
        SharedPrefsUtils.setAppTheme(this);
        super.onCreate(savedInstanceState);
        // Any failure while reading the extra is logged and swallowed, so the screen still
        // inflates and shows its default placeholders.
        try {

            if (getIntent().hasExtra("consultationDetails")) {
                // The cast throws ClassCastException if a different Serializable was stored under
                // this key; the catch below absorbs it and leaves the field null.
                consultationDetailsResponse = (FinalConsultationDetailsResponse) getIntent().getSerializableExtra("consultationDetails");
            }
        } catch (Exception e) {
            ELog.e(TAG, "Exception in onCreate", e);
        }
        // Must come before initView, because findViewById only finds views after the hierarchy is
        // inflated. It runs whether or not the extra was read.
        setContentView(R.layout.activity_consultation_detail_behavioural_health_history);
        initView();
    }

    /**
     * Binds every view field exactly once. It must finish before onStart, since setDefaultValues
     * and loadUIContent dereference these fields without null checks. An id missing from the
     * layout makes findViewById return null, and the setOnClickListener calls here are not inside
     * a try block.
     */
    private void initView() {
        mImgBack = findViewById(R.id.imgBack);
        // The activity itself is the listener, so clicks are routed to onClick, which checks the
        // view id.
        mImgBack.setOnClickListener(this);
        mTvToolbarTitle = findViewById(R.id.tvToolbarTitle);
        mTvEmotionalProblem = findViewById(R.id.tvEmotionalProblem);
        mLlEmotionalProblem = findViewById(R.id.llEmotionalProblem);

        mTvSubstanceIssue = findViewById(R.id.tvSubstanceIssue);
        mLlSubstanceAbuse = findViewById(R.id.llSubstanceAbuse);

        mTvRelationship = findViewById(R.id.tvRelationship);
        mLlRelationship = findViewById(R.id.llRelationship);

        mTvOther = findViewById(R.id.tvOther);
        mLlOther = findViewById(R.id.llOther);

        mTvOtherValue = findViewById(R.id.tvOtherValue);
        mLlOtherValue = findViewById(R.id.llOtherValue);

        mTvBehavioralHealthCareNoData = findViewById(R.id.tvBehavioralHealthCareNoData);

        mTvAlcoholDependence = findViewById(R.id.tvAlcoholDependence);
        mLlAlcoholDependence = findViewById(R.id.llAlcoholDependence);

        mTvObsessiveCompulsiveDisorder = findViewById(R.id.tvObsessiveCompulsiveDisorder);
        mLlObsessiveCompulsiveDisorder = findViewById(R.id.llObsessiveCompulsiveDisorder);

        mTvAnxiety = findViewById(R.id.tvAnxiety);
        mLlAnxiety = findViewById(R.id.llAnxiety);

        mTvPanicAttacks = findViewById(R.id.tvPanicAttacks);
        mLlPanicAttacks = findViewById(R.id.llPanicAttacks);

        mTvBipolarDisorder = findViewById(R.id.tvBipolarDisorder);
        mLlBipolarDisorder = findViewById(R.id.llBipolarDisorder);

        mTvSchizophrenia = findViewById(R.id.tvSchizophrenia);
        mLlSchizophrenia = findViewById(R.id.llSchizophrenia);

        mTvDepression = findViewById(R.id.tvDepression);
        mLlDepression = findViewById(R.id.llDepression);

        mTvMemberDiagnosisNoData = findViewById(R.id.tvMemberDiagnosisNoData);

        // The toggle only mirrors the hospitalized flag; loadUIContent sets its checked state and
        // no listener is attached to it.
        mToggleBehavioralHospitalized = findViewById(R.id.toggleBehavioralHospitalized);

        mTvBehavioralHospitalized = findViewById(R.id.tvBehavioralHospitalized);

        mTvHospitalizedWhen = findViewById(R.id.tvHospitalizedWhen);
        mLlHospitalizedWhen = findViewById(R.id.llHospitalizedWhen);

        mTvHospitalizedHowLong = findViewById(R.id.tvHospitalizedHowLong);
        mLlHospitalizedHowLong = findViewById(R.id.llHospitalizedHowLong);

        mTvFamilyAlcoholDependence = findViewById(R.id.tvFamilyAlcoholDependence);
        mLlFamilyAlcoholDependence = findViewById(R.id.llFamilyAlcoholDependence);

        mTvFamilyObsessiveCompulsiveDisorder = findViewById(R.id.tvFamilyObsessiveCompulsiveDisorder);
        mLlFamilyObsessiveCompulsiveDisorder = findViewById(R.id.llFamilyObsessiveCompulsiveDisorder);

        mTvFamilyBipolarDisorder = findViewById(R.id.tvFamilyBipolarDisorder);
        mLlFamilyBipolarDisorder = findViewById(R.id.llFamilyBipolarDisorder);

        mTvFamilySchizophrenia = findViewById(R.id.tvFamilySchizophrenia);
        mLlFamilySchizophrenia = findViewById(R.id.llFamilySchizophrenia);

        mTvFamilyDepression = findViewById(R.id.tvFamilyDepression);
        mLlFamilyDepression = findViewById(R.id.llFamilyDepression);

        mTvFamilyUnknown = findViewById(R.id.tvFamilyUnknown);
        mLlFamilyUnknown = findViewById(R.id.llFamilyUnknown);

        mTvFamilyDiagnosisNoData = findViewById(R.id.tvFamilyDiagnosisNoData);

        mTvFamilyMemberHospitalized = findViewById(R.id.tvFamilyMemberHospitalized);

        mTvGenderPref = findViewById(R.id.tvGenderPref);

        mLlContent = findViewById(R.id.llContent);

        mImgError = findViewById(R.id.imgError);
        mTvErrorMessage = findViewById(R.id.tvErrorMessage);
        mTvErrorDetails = findViewById(R.id.tvErrorDetails);
        mLlRetry = findViewById(R.id.llRetry);
        // Registered on the same handler as the back image, but onClick reacts only to the imgBack
        // id.
        mLlRetry.setOnClickListener(this);
        mLlError = findViewById(R.id.llError);
    }

    /*
     * Set default value at initial after that it will get value from server.
     * */
    private void setDefaultValues() {
        // Runs at the start of each loadUIContent call, so the screen depends only on the current
        // response. loadUIContent only ever turns flag rows VISIBLE, so this reset is the one
        // place they are hidden again.
        try {
            mLlEmotionalProblem.setVisibility(View.GONE);
            mLlRelationship.setVisibility(View.GONE);
            mLlSubstanceAbuse.setVisibility(View.GONE);
            mLlOther.setVisibility(View.GONE);
            // The other-details row starts hidden with a "-" placeholder and is revealed only when
            // the server sends a non-null details string.
            mLlOtherValue.setVisibility(View.GONE);
            mTvOtherValue.setText("-");

            mLlAlcoholDependence.setVisibility(View.GONE);
            mLlObsessiveCompulsiveDisorder.setVisibility(View.GONE);
            mLlBipolarDisorder.setVisibility(View.GONE);
            mLlSchizophrenia.setVisibility(View.GONE);
            mLlAnxiety.setVisibility(View.GONE);
            mLlPanicAttacks.setVisibility(View.GONE);
            mLlDepression.setVisibility(View.GONE);

            // The toggle is reset here, but mTvBehavioralHospitalized keeps its text.
            // loadUIContent overwrites that text in every branch whenever the history bean is
            // present.
            mToggleBehavioralHospitalized.setChecked(false);
            mLlHospitalizedWhen.setVisibility(View.GONE);
            // The "-" placeholders remain whenever the matching server value is null, because
            // loadUIContent writes text only for non-null values.
            mTvHospitalizedWhen.setText("-");
            mLlHospitalizedHowLong.setVisibility(View.GONE);
            mTvHospitalizedHowLong.setText("-");

            mLlFamilyAlcoholDependence.setVisibility(View.GONE);
            mLlFamilyDepression.setVisibility(View.GONE);
            mLlFamilyObsessiveCompulsiveDisorder.setVisibility(View.GONE);
            mLlFamilyBipolarDisorder.setVisibility(View.GONE);
            mLlFamilySchizophrenia.setVisibility(View.GONE);
            mLlFamilyUnknown.setVisibility(View.GONE);

            mTvFamilyMemberHospitalized.setText("-");
            mTvGenderPref.setText("-");
        } catch (Exception e) {
            // A failure partway through leaves the remaining views in their previous state, since
            // the rest of the resets are skipped.
            ELog.e(TAG, "Exception in setDefaultValues", e);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The title is set on every start rather than once in onCreate, together with the content
        // reload below.
        mTvToolbarTitle.setText(getString(R.string.behavioral_health_history));
        // Rebuilds the whole screen each time the activity becomes visible again. The response
        // object does not change, so repeated runs give the same result.
        loadUIContent();
    }

    /**
     * onStop and onDestroy only delegate to the superclass; the activity releases nothing of its
     * own.
     */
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
        // Only the back image acts. A click on any other registered view, including the retry row,
        // has no effect.
        if (view.getId() == R.id.imgBack) {
            onBackPressed();
        }
    }

    @Override
    public void showResult(Object result, int requestCode) {
        ELog.d(TAG, "showResult: ");
        Infrastructure.dismissProgressDialog();
    }

    @Override
    public void onDisplayMessage(String strMessage, int requestCode, int errorCode) {
        ELog.d(TAG, "onDisplayMessage: ");
        Infrastructure.dismissProgressDialog();
        // The progress dialog is dismissed for every request code, but ErrorHandlerCode is invoked
        // only for code 1001. Messages for other codes are logged and then dropped.
        if (requestCode == 1001) {
            // The instance is created for the work its constructor does and is not kept.
            new ErrorHandlerCode(this, errorCode, strMessage);
        }
    }

    @Override
    public void showArrayResult(List listResult, int requestCode) {
        // List results are logged only; nothing on this screen reads them.
        ELog.d(TAG, "showArrayResult: ");
    }

    /**
     * Fills the screen from consultationDetailsResponse. Work happens only when the whole chain
     * response, payload, health details and behavioral history bean is non-null. If any link is
     * null, the defaults stay in place and the three no-data labels keep whatever visibility the
     * layout gave them.
     */
    private void loadUIContent() {
        try {
            // The reset comes first so the VISIBLE-only updates below start from a known
            // all-hidden state.
            setDefaultValues();

            if (consultationDetailsResponse != null) {
                if (consultationDetailsResponse.getPayload() != null) {
                    if (consultationDetailsResponse.getPayload().getHealthDetails() != null) {
                        ConsultationAppointmentDetails.HealthDetailsBean.BehavioralHealthHistoryBean behavioralHealthHistoryBeanModel = consultationDetailsResponse.getPayload().getHealthDetails().getBehavioralHealthHistory();
                        // Every flag check below uses equals("YES"), which is case-sensitive. For
                        // example, "YES" shows a row, while "yes", "NO", "" or null leave it
                        // hidden as setDefaultValues set it.
                        if (behavioralHealthHistoryBeanModel != null) {

                            /*If emotional problem is selected from server side*/
                            if (behavioralHealthHistoryBeanModel.getEmotionalHealthIssue() != null && behavioralHealthHistoryBeanModel.getEmotionalHealthIssue().equals("YES")) {
                                mLlEmotionalProblem.setVisibility(View.VISIBLE);
                            }
                            /*If relationship is selected from server side*/
                            if (behavioralHealthHistoryBeanModel.getRelationshipIssue() != null && behavioralHealthHistoryBeanModel.getRelationshipIssue().equals("YES")) {
                                mLlRelationship.setVisibility(View.VISIBLE);
                            }
                            /*If substance abuse is selected from server side*/
                            if (behavioralHealthHistoryBeanModel.getSubstanceAbuseIssue() != null && behavioralHealthHistoryBeanModel.getSubstanceAbuseIssue().equals("YES")) {
                                mLlSubstanceAbuse.setVisibility(View.VISIBLE);
                            }
                            /*If other is selected from server side*/
                            if (behavioralHealthHistoryBeanModel.getBehavioralOtherIssue() != null && behavioralHealthHistoryBeanModel.getBehavioralOtherIssue().equals("YES")) {
                                mLlOther.setVisibility(View.VISIBLE);
                            }

                            /*If other value is selected from server side*/
                            if (behavioralHealthHistoryBeanModel.getBehavioralOtherIssueDetails() != null) {
                                // This row is shown whenever the details string is non-null, even
                                // when it is empty or the Other flag is not "YES". It is also left
                                // out of the no-data check below.
                                mLlOtherValue.setVisibility(View.VISIBLE);
                                mTvOtherValue.setText(behavioralHealthHistoryBeanModel.getBehavioralOtherIssueDetails());
                            }
                            /*Checking if any data present on server regarding any behaviour health history care*/
                            if ((mLlEmotionalProblem.getVisibility() == View.VISIBLE || mLlRelationship.getVisibility() == View.VISIBLE || mLlSubstanceAbuse.getVisibility() == View.VISIBLE || mLlOther.getVisibility() == View.VISIBLE)) {
                                mTvBehavioralHealthCareNoData.setVisibility(View.GONE);
                            } else {
                                mTvBehavioralHealthCareNoData.setVisibility(View.VISIBLE);
                            }

                            /*If Alcohol Dependence is selected from server side*/
                            if (behavioralHealthHistoryBeanModel.getAlcoholDependence() != null && behavioralHealthHistoryBeanModel.getAlcoholDependence().equals("YES")) {
                                mLlAlcoholDependence.setVisibility(View.VISIBLE);
                            }
                            /*If Obsessive compulsive disorder is selected from server side*/
                            if (behavioralHealthHistoryBeanModel.getOCD() != null && behavioralHealthHistoryBeanModel.getOCD().equals("YES")) {
                                mLlObsessiveCompulsiveDisorder.setVisibility(View.VISIBLE);
                            }
                            /*If Bipolar Disorder is selected from server side*/
                            if (behavioralHealthHistoryBeanModel.getBipolarDisorder() != null && behavioralHealthHistoryBeanModel.getBipolarDisorder().equals("YES")) {
                                mLlBipolarDisorder.setVisibility(View.VISIBLE);
                            }
                            /*If Schizophrenia is selected from server side*/
                            if (behavioralHealthHistoryBeanModel.getSchizophrenia() != null && behavioralHealthHistoryBeanModel.getSchizophrenia().equals("YES")) {
                                mLlSchizophrenia.setVisibility(View.VISIBLE);
                            }
                            /*If Anxiety is selected from server side*/
                            if (behavioralHealthHistoryBeanModel.getAnxiety() != null && behavioralHealthHistoryBeanModel.getAnxiety().equals("YES")) {
                                mLlAnxiety.setVisibility(View.VISIBLE);
                            }
                            /*If Panic Attacks is selected from server side*/
                            if (behavioralHealthHistoryBeanModel.getPanicAttacks() != null && behavioralHealthHistoryBeanModel.getPanicAttacks().equals("YES")) {
                                mLlPanicAttacks.setVisibility(View.VISIBLE);
                            }
                            /*If Depression is selected from server side*/
                            if (behavioralHealthHistoryBeanModel.getDepression() != null && behavioralHealthHistoryBeanModel.getDepression().equals("YES")) {
                                mLlDepression.setVisibility(View.VISIBLE);
                            }

                            /*Checking if any data present on server regarding any member diagnosis*/
                            if ((mLlAlcoholDependence.getVisibility() == View.VISIBLE || mLlObsessiveCompulsiveDisorder.getVisibility() == View.VISIBLE || mLlBipolarDisorder.getVisibility() == View.VISIBLE || mLlSchizophrenia.getVisibility() == View.VISIBLE || mLlAnxiety.getVisibility() == View.VISIBLE || mLlPanicAttacks.getVisibility() == View.VISIBLE || mLlDepression.getVisibility() == View.VISIBLE)) {
                                mTvMemberDiagnosisNoData.setVisibility(View.GONE);
                            } else {
                                mTvMemberDiagnosisNoData.setVisibility(View.VISIBLE);
                            }

                            /*Setting behaviour hospitalized value from server*/
                            if (behavioralHealthHistoryBeanModel.getBehavioralHospitalized() != null) {
                                if (behavioralHealthHistoryBeanModel.getBehavioralHospitalized().equals("YES")) {
                                    mToggleBehavioralHospitalized.setChecked(true);
                                    mTvBehavioralHospitalized.setText("YES");
                                    mLlHospitalizedWhen.setVisibility(View.VISIBLE);
                                    mLlHospitalizedHowLong.setVisibility(View.VISIBLE);
                                } else {
                                    mToggleBehavioralHospitalized.setChecked(false);
                                    mTvBehavioralHospitalized.setText("NO");
                                    mLlHospitalizedWhen.setVisibility(View.GONE);
                                    mLlHospitalizedHowLong.setVisibility(View.GONE);
                                }
                            } else {
                                mToggleBehavioralHospitalized.setChecked(false);
                                mTvBehavioralHospitalized.setText("");
                                mLlHospitalizedWhen.setVisibility(View.GONE);
                                mLlHospitalizedHowLong.setVisibility(View.GONE);
                            }

                            /*if hospitalized when present on server side setting value*/
                            if (behavioralHealthHistoryBeanModel.getHospitalizedWhen() != null) {
                                mTvHospitalizedWhen.setText(behavioralHealthHistoryBeanModel.getHospitalizedWhen());
                            }
                            /*if hospitalized how long present on server side setting value*/
                            if (behavioralHealthHistoryBeanModel.getHospitalizedHowLong() != null) {
                                mTvHospitalizedHowLong.setText(behavioralHealthHistoryBeanModel.getHospitalizedHowLong());
                            }

                            /*If Family Alcohol Dependence is selected from server side*/
                            if (behavioralHealthHistoryBeanModel.getFamilyAlcoholDependence() != null && behavioralHealthHistoryBeanModel.getFamilyAlcoholDependence().equals("YES")) {
                                mLlFamilyAlcoholDependence.setVisibility(View.VISIBLE);
                            }
                            /*If Family Depression is selected from server side*/
                            if (behavioralHealthHistoryBeanModel.getFamilyDepression() != null && behavioralHealthHistoryBeanModel.getFamilyDepression().equals("YES")) {
                                mLlFamilyDepression.setVisibility(View.VISIBLE);
                            }
                            /*If Family Obsessive compulsive disorder is selected from server side*/
                            if (behavioralHealthHistoryBeanModel.getFamilyOCD() != null && behavioralHealthHistoryBeanModel.getFamilyOCD().equals("YES")) {
                                mLlFamilyObsessiveCompulsiveDisorder.setVisibility(View.VISIBLE);
                            }
                            /*If Family Bipolar Disorder is selected from server side*/
                            if (behavioralHealthHistoryBeanModel.getFamilyBipolarDisorder() != null && behavioralHealthHistoryBeanModel.getFamilyBipolarDisorder().equals("YES")) {
                                mLlFamilyBipolarDisorder.setVisibility(View.VISIBLE);
                            }
                            /*If Family Schizophrenia is selected from server side*/
                            if (behavioralHealthHistoryBeanModel.getFamilySchizophrenia() != null && behavioralHealthHistoryBeanModel.getFamilySchizophrenia().equals("YES")) {
                                mLlFamilySchizophrenia.setVisibility(View.VISIBLE);
                            }
                            /*If Family unknown is selected from server side*/
                            if (behavioralHealthHistoryBeanModel.getFamilyUnknown() != null && behavioralHealthHistoryBeanModel.getFamilyUnknown().equals("YES")) {
                                mLlFamilyUnknown.setVisibility(View.VISIBLE);
                            }

                            /*Checking if any data present on server regarding any family diagnosis*/
                            if ((mLlFamilyAlcoholDependence.getVisibility() == View.VISIBLE || mLlFamilyDepression.getVisibility() == View.VISIBLE || mLlFamilyObsessiveCompulsiveDisorder.getVisibility() == View.VISIBLE || mLlFamilyBipolarDisorder.getVisibility() == View.VISIBLE || mLlFamilySchizophrenia.getVisibility() == View.VISIBLE || mLlFamilyUnknown.getVisibility() == View.VISIBLE)) {
                                mTvFamilyDiagnosisNoData.setVisibility(View.GONE);
                            } else {
                                mTvFamilyDiagnosisNoData.setVisibility(View.VISIBLE);
                            }

                            /*if family member  hospitalized value present in server*/
                            if (behavioralHealthHistoryBeanModel.getFamilyMemeberHospitalized() != null) {
                                mTvFamilyMemberHospitalized.setText(behavioralHealthHistoryBeanModel.getFamilyMemeberHospitalized());
                            }
                            /*if gender preference is  present on server side*/
                            if (behavioralHealthHistoryBeanModel.getGenderPreference() != null) {
                                mTvGenderPref.setText(behavioralHealthHistoryBeanModel.getGenderPreference());
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            // An exception partway through leaves the screen partly filled: rows handled before
            // the failure show server data, and the rest keep their defaults.
            ELog.e(TAG, "Exception in loadUIContent", e);
        }
    }
}
