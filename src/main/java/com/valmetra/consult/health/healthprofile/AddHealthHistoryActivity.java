/*
 * Collects one health history entry for a type named in the launching Intent ("diagnosis",
 * "medication", "allergy" or "procedures"), shows only the inputs for that type, validates them
 * and sends them to the server. onCreate reads the extras and binds the views, and onStart fills
 * the spinners and sets field visibility. Tapping Add runs isValid, then addHealthHistory, which
 * builds a HealthHistoryRequest and calls apiPresenter.saveHealthHistory. The reply arrives in
 * showResult or onDisplayMessage. On success, the returned health history goes back to the caller
 * with RESULT_OK and the screen closes. The healthHistoryType field picks the branch in
 * showFieldsForType, isValid and addHealthHistory, so all three must list the same type strings.
 */
package com.valmetra.consult.health.healthprofile;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.valmetra.consult.R;
import com.valmetra.consult.common.Constants;
import com.valmetra.consult.common.Infrastructure;
import com.valmetra.consult.extended.BaseActivity;
import com.valmetra.consult.health.healthprofile.model.HealthHistoryRequest;
import com.valmetra.consult.health.healthprofile.model.MyHealthResponse;
import com.valmetra.consult.networkhandler.ErrorHandlerCode;
import com.valmetra.consult.utilities.DateUtils;
import com.valmetra.consult.utilities.ELog;
import com.valmetra.consult.utilities.SharedPrefsUtils;
import com.valmetra.consult.utilities.Validator;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class AddHealthHistoryActivity extends BaseActivity implements View.OnClickListener {

    private static final String TAG = AddHealthHistoryActivity.class.getSimpleName();
    private ImageView mImgBack;
    private TextView mTvToolbarTitle;
    private EditText mEtHealthHistory;
    private TextView mTvAdd;
    private HealthHistoryRequest healthHistoryRequest;
    /**
     * Both default to 0 when the extras are absent; userHealthID is sent only when it is above 0,
     * while userId is always sent.
     */
    private int userHealthID = 0, userId = 0;
    private LinearLayout mLlContent;
    /**
     * With the default "" no case matches: only the free-text field is shown, isValid returns
     * true, and the request carries no type bean.
     */
    private String healthHistoryType = "";
    private Spinner mSpinnerFrequency, mSpinnerSeverity, mSpinnerYear;
    /**
     * Loaded from resources in initView and used as spinner data in onStart, so initView must run
     * first.
     */
    private String[] severity, frequency;
    private RelativeLayout mRlFrequency, mRlSeverity, mRlYear;
    private EditText mEtReaction, mEtProcedure;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set current theme mode color
        SharedPrefsUtils.setAppTheme(this);
        // The theme is set before super.onCreate and setContentView, so the layout inflates with
        // it.
        super.onCreate(savedInstanceState);

        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // The keys are case-sensitive, and the value must match the switch cases exactly, or
            // the default branch applies.
            healthHistoryType = bundle.getString("healthHistoryType", "");
            userHealthID = bundle.getInt("userHealthId", 0);
            userId = bundle.getInt("userId", 0);
        }

        // The layout must be inflated before initView, because findViewById returns null for views
        // not yet in the content.
        setContentView(R.layout.activity_add_health_history);
        initView();
    }

    private void initView() {
        // Any exception is logged and swallowed, so views after the failing lookup stay null.
        try {
            severity = getResources().getStringArray(R.array.severity);
            frequency = getResources().getStringArray(R.array.frequency);

            mImgBack = findViewById(R.id.imgBack);
            mImgBack.setOnClickListener(this);
            mTvToolbarTitle = findViewById(R.id.tvToolbarTitle);
            mEtHealthHistory = findViewById(R.id.etHealthHistory);
            mTvAdd = findViewById(R.id.tvAdd);
            mTvAdd.setOnClickListener(this);
            mLlContent = findViewById(R.id.llContent);
            mSpinnerFrequency = findViewById(R.id.spinnerFrequency);
            mRlFrequency = findViewById(R.id.rlFrequency);
            mSpinnerSeverity = findViewById(R.id.spinnerSeverity);
            mRlSeverity = findViewById(R.id.rlSeverity);
            mEtReaction = findViewById(R.id.etReaction);
            mEtProcedure = findViewById(R.id.etProcedure);
            mSpinnerYear = findViewById(R.id.spinnerYear);
            mRlYear = findViewById(R.id.rlYear);

        } catch (Exception e) {
            ELog.e(TAG, "Exception in initView", e);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();

        // Runs on every start, not only after onCreate. The adapters are set only once, so the
        // spinner choices survive a return to the foreground; field visibility is rebuilt each time.
        mTvToolbarTitle.setText(getString(R.string.add));
        if (mSpinnerFrequency.getAdapter() == null) {
            ArrayAdapter<String> frequencyAdapter = new ArrayAdapter<>(this, R.layout.simple_spinner_item, frequency);
            frequencyAdapter.setDropDownViewResource(R.layout.simple_spinner_dropdown_item);
            mSpinnerFrequency.setAdapter(frequencyAdapter);

            ArrayAdapter<String> severityAdapter = new ArrayAdapter<>(this, R.layout.simple_spinner_item, severity);
            severityAdapter.setDropDownViewResource(R.layout.simple_spinner_dropdown_item);
            mSpinnerSeverity.setAdapter(severityAdapter);

            // The year list has its prompt at index 0, the same convention that isValid relies on
            // for the other spinners.
            ArrayAdapter<String> yearAdapter = new ArrayAdapter<>(this, R.layout.simple_spinner_item, getYearList());
            yearAdapter.setDropDownViewResource(R.layout.simple_spinner_dropdown_item);
            mSpinnerYear.setAdapter(yearAdapter);
        }

        // Called on every start with the same healthHistoryType, so the visibility set here always
        // matches what isValid and addHealthHistory read.
        showFieldsForType();
    }

    /**
     * Shows or hides each input for the current type. The diagnosis, medication and allergy cases
     * share mEtHealthHistory and only change its hint. The default case leaves mEtProcedure and
     * the hint as the layout defines them.
     */
    private void showFieldsForType() {
        switch (healthHistoryType) {
            case "diagnosis":
                mEtHealthHistory.setVisibility(View.VISIBLE);
                mEtHealthHistory.setHint(R.string.hint_diagnosis_detail);
                mRlFrequency.setVisibility(View.GONE);
                mRlSeverity.setVisibility(View.GONE);
                mEtReaction.setVisibility(View.GONE);
                mEtProcedure.setVisibility(View.GONE);
                mRlYear.setVisibility(View.GONE);
                break;
            case "medication":
                mEtHealthHistory.setVisibility(View.VISIBLE);
                mEtHealthHistory.setHint(R.string.hint_medication_detail);
                mRlFrequency.setVisibility(View.VISIBLE);
                mRlSeverity.setVisibility(View.GONE);
                mEtReaction.setVisibility(View.GONE);
                mEtProcedure.setVisibility(View.GONE);
                mRlYear.setVisibility(View.GONE);
                break;
            case "allergy":
                mEtHealthHistory.setVisibility(View.VISIBLE);
                mEtHealthHistory.setHint(R.string.hint_allergy_detail);
                mRlFrequency.setVisibility(View.GONE);
                mRlSeverity.setVisibility(View.VISIBLE);
                mEtReaction.setVisibility(View.VISIBLE);
                mEtProcedure.setVisibility(View.GONE);
                mRlYear.setVisibility(View.GONE);
                break;
            case "procedures":
                // Procedures hide the shared details field and use mEtProcedure instead; isValid
                // and addHealthHistory also read mEtProcedure for this type.
                mEtHealthHistory.setVisibility(View.GONE);
                mRlFrequency.setVisibility(View.GONE);
                mRlSeverity.setVisibility(View.GONE);
                mEtReaction.setVisibility(View.GONE);
                mEtProcedure.setVisibility(View.VISIBLE);
                mRlYear.setVisibility(View.VISIBLE);
                break;
            default:
                mEtHealthHistory.setVisibility(View.VISIBLE);
                mRlFrequency.setVisibility(View.GONE);
                mRlSeverity.setVisibility(View.GONE);
                mEtReaction.setVisibility(View.GONE);
                mRlYear.setVisibility(View.GONE);
                break;
        }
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
        switch (view.getId()) {
            case R.id.imgBack:
                onBackPressed();
                break;

            case R.id.tvAdd:
                // Validation runs first, so the toasts appear even when offline; addHealthHistory
                // checks connectivity again before sending.
                if (isValid()) {
                    if (Infrastructure.isInternetPresent()) {
                        addHealthHistory();
                    } else {
                        // The same code 600 and message are used for the offline case in
                        // addHealthHistory.
                        new ErrorHandlerCode(this, 600, getString(R.string.no_internet_connection_message));
                    }
                }
                break;

            default:
                break;
        }
    }

    /**
     * Runs every check for the type without stopping at the first failure, so one tap can show
     * several toasts; it returns false if any check failed. A Validator result that is null or
     * empty means the input passed. An unknown type returns true with no checks.
     */
    private boolean isValid() {
        boolean isValid = true;
        String message;
        switch (healthHistoryType) {
            case "diagnosis":
                message = Validator.isValidHealthCondition(mEtHealthHistory.getText().toString().trim());
                if (message != null && !message.equals("")) {
                    isValid = false;
                    Infrastructure.showToastMessage(this, message);
                }
                break;
            case "medication":
                message = Validator.isValidHealthCondition(mEtHealthHistory.getText().toString().trim());
                if (message != null && !message.equals("")) {
                    isValid = false;
                    Infrastructure.showToastMessage(this, message);
                }

                // The first spinner entry is the "select" prompt
                if (mSpinnerFrequency.getSelectedItemId() <= 0) {
                    isValid = false;
                    Infrastructure.showToastMessage(this, getString(R.string.select_frequency));
                }

                break;
            case "allergy":
                message = Validator.isValidHealthCondition(mEtHealthHistory.getText().toString().trim());
                if (message != null && !message.equals("")) {
                    isValid = false;
                    Infrastructure.showToastMessage(this, message);
                }

                // ArrayAdapter uses positions as item ids, so <= 0 rejects the prompt at position
                // 0 and also the negative id reported when nothing is selected.
                if (mSpinnerSeverity.getSelectedItemId() <= 0) {
                    isValid = false;
                    Infrastructure.showToastMessage(this, getString(R.string.select_severity));
                }

                // Allergy is the only type that checks two text fields: the details with
                // isValidHealthCondition and the reaction with isValidReaction.
                message = Validator.isValidReaction(mEtReaction.getText().toString().trim());
                if (message != null && !message.equals("")) {
                    isValid = false;
                    Infrastructure.showToastMessage(this, message);
                }

                break;
            case "procedures":
                // The procedure text is checked with the same health-condition rule as the other
                // details fields.
                message = Validator.isValidHealthCondition(mEtProcedure.getText().toString().trim());
                if (message != null && !message.equals("")) {
                    isValid = false;
                    Infrastructure.showToastMessage(this, message);
                }

                // Index 0 is the prompt added by getYearList, so a real year has id 1 or higher.
                if (mSpinnerYear.getSelectedItemId() <= 0) {
                    isValid = false;
                    Infrastructure.showToastMessage(this, getString(R.string.select_year));
                }
                break;
            default:
                break;
        }

        return isValid;
    }

    /**
     * For the current type, wraps one details bean marked active "YES" with source "Self Reported"
     * in a one-element list, inside a type bean marked selected "YES". Only the matching setter on
     * the request is called, so the other three type beans are never set. A new request is built
     * on each tap.
     */
    private void addHealthHistory() {
        healthHistoryRequest = new HealthHistoryRequest();
        healthHistoryRequest.setUserId(userId);
        // A value of 0 means no existing entry id was passed in, and the setter is skipped.
        if (userHealthID > 0) {
            healthHistoryRequest.setUserHealthID(userHealthID);
        }
        healthHistoryRequest.setMyHealthType("HEALTH_HISTORY");

        switch (healthHistoryType) {
            case "diagnosis":
                HealthHistoryRequest.DiagnosisBean.UserHealthDetailsBeanDiagnosis userHealthDetailsBeanDiagnosis = new HealthHistoryRequest.DiagnosisBean.UserHealthDetailsBeanDiagnosis();
                userHealthDetailsBeanDiagnosis.setActive("YES");
                userHealthDetailsBeanDiagnosis.setSource("Self Reported");
                userHealthDetailsBeanDiagnosis.setDetails(mEtHealthHistory.getText().toString().trim());

                HealthHistoryRequest.DiagnosisBean diagnosisBean = new HealthHistoryRequest.DiagnosisBean();
                diagnosisBean.setSelected("YES");
                ArrayList<HealthHistoryRequest.DiagnosisBean.UserHealthDetailsBeanDiagnosis> userHealthDetailsDiagnosis = new ArrayList<>();
                userHealthDetailsDiagnosis.add(userHealthDetailsBeanDiagnosis);
                diagnosisBean.setUserHealthDetails(userHealthDetailsDiagnosis);
                healthHistoryRequest.setDiagnosis(diagnosisBean);
                break;
            case "medication":
                HealthHistoryRequest.MedicationBean.UserHealthDetailsBeanMedication userHealthDetailsBeanMedication = new HealthHistoryRequest.MedicationBean.UserHealthDetailsBeanMedication();
                userHealthDetailsBeanMedication.setActive("YES");
                userHealthDetailsBeanMedication.setSource("Self Reported");
                userHealthDetailsBeanMedication.setDetails(mEtHealthHistory.getText().toString().trim());
                // Sends the displayed label of the chosen entry, not its position; isValid has
                // already ruled out the prompt.
                userHealthDetailsBeanMedication.setFrequency(mSpinnerFrequency.getSelectedItem().toString());

                HealthHistoryRequest.MedicationBean medicationBean = new HealthHistoryRequest.MedicationBean();
                medicationBean.setSelected("YES");
                ArrayList<HealthHistoryRequest.MedicationBean.UserHealthDetailsBeanMedication> userHealthDetailsMedication = new ArrayList<>();
                userHealthDetailsMedication.add(userHealthDetailsBeanMedication);
                medicationBean.setUserHealthDetails(userHealthDetailsMedication);
                healthHistoryRequest.setMedication(medicationBean);
                break;
            case "allergy":
                HealthHistoryRequest.AllergyBean.UserHealthDetailsBeanAllergy userHealthDetailsBeanAllergy = new HealthHistoryRequest.AllergyBean.UserHealthDetailsBeanAllergy();
                userHealthDetailsBeanAllergy.setActive("YES");
                userHealthDetailsBeanAllergy.setSource("Self Reported");
                userHealthDetailsBeanAllergy.setDetails(mEtHealthHistory.getText().toString().trim());
                userHealthDetailsBeanAllergy.setSeverity(mSpinnerSeverity.getSelectedItem().toString());
                userHealthDetailsBeanAllergy.setReaction(mEtReaction.getText().toString().trim());

                HealthHistoryRequest.AllergyBean allergyBean = new HealthHistoryRequest.AllergyBean();
                allergyBean.setSelected("YES");
                ArrayList<HealthHistoryRequest.AllergyBean.UserHealthDetailsBeanAllergy> userHealthDetailsAllergy = new ArrayList<>();
                userHealthDetailsAllergy.add(userHealthDetailsBeanAllergy);
                allergyBean.setUserHealthDetails(userHealthDetailsAllergy);
                healthHistoryRequest.setAllergy(allergyBean);
                break;
            case "procedures":
                HealthHistoryRequest.ProceduresBean.UserHealthDetailsBeanProcedure userHealthDetailsBeanProcedure = new HealthHistoryRequest.ProceduresBean.UserHealthDetailsBeanProcedure();
                userHealthDetailsBeanProcedure.setActive("YES");
                userHealthDetailsBeanProcedure.setSource("Self Reported");
                userHealthDetailsBeanProcedure.setDetails(mEtProcedure.getText().toString().trim());
                // Sends the year text as shown in the spinner, for example "1998", not an integer.
                userHealthDetailsBeanProcedure.setYear(mSpinnerYear.getSelectedItem().toString());

                HealthHistoryRequest.ProceduresBean proceduresBean = new HealthHistoryRequest.ProceduresBean();
                proceduresBean.setSelected("YES");
                ArrayList<HealthHistoryRequest.ProceduresBean.UserHealthDetailsBeanProcedure> userHealthDetailsProcedure = new ArrayList<>();
                userHealthDetailsProcedure.add(userHealthDetailsBeanProcedure);
                proceduresBean.setUserHealthDetails(userHealthDetailsProcedure);
                healthHistoryRequest.setProcedures(proceduresBean);
                break;
            default:
                break;
        }

        // The progress dialog is shown only when the call is made; showResult and onDisplayMessage
        // both dismiss it.
        if (Infrastructure.isInternetPresent()) {
            Infrastructure.showProgressDialog(this);
            // ADD_MY_HEALTH_DATA is the request id that showResult and onDisplayMessage switch on
            // to recognise this reply.
            apiPresenter.saveHealthHistory(disposable, Constants.ApiRequestCode.ADD_MY_HEALTH_DATA,
                    SharedPrefsUtils.getClientId(this), healthHistoryRequest);
        } else {
            new ErrorHandlerCode(this, 600, getString(R.string.no_internet_connection_message));
        }
    }

    /**
     * Dismisses the dialog before anything else, so it closes whatever the outcome. A status of
     * "SUCCESS" (any case) closes the screen with the result. A failure that carries an exception
     * message goes to ErrorHandlerCode with the server's code. A null response, or a failure with
     * no message, leaves the user on the form with no feedback. A wrong result type or a null
     * status throws, and the outer catch logs it.
     */
    @Override
    public void showResult(Object result, int requestId) {
        ELog.d(TAG, "showResult: ");
        try {
            Infrastructure.dismissProgressDialog();
            switch (requestId) {
                case Constants.ApiRequestCode.ADD_MY_HEALTH_DATA:
                    MyHealthResponse myHealthResponse = (MyHealthResponse) result;
                    if (myHealthResponse != null && myHealthResponse.getStatus().equalsIgnoreCase("SUCCESS")) {
                        Infrastructure.showToastMessage(this, getString(R.string.added_successfully));
                        Intent intent = new Intent();
                        // The caller receives the server's health history from the payload under
                        // the "healthHistoryDetails" key, not the request that was sent.
                        intent.putExtra("healthHistoryDetails", myHealthResponse.getPayload().getHealthHistory());
                        setResult(Activity.RESULT_OK, intent);
                        finish();
                    } else if (myHealthResponse != null && myHealthResponse.getException() != null && myHealthResponse.getException().getMessage() != null) {
                        new ErrorHandlerCode(this, myHealthResponse.getException().getCode(),
                                myHealthResponse.getException().getMessage());
                    }
                    break;
            }
        } catch (Exception e) {
            ELog.e(TAG, "Exception in showResult", e);
        }
    }

    @Override
    public void onDisplayMessage(String message, int requestCode, int errCode) {
        ELog.d(TAG, "onDisplayMessage: ");
        Infrastructure.dismissProgressDialog();

        switch (requestCode) {
            case Constants.ApiRequestCode.ADD_MY_HEALTH_DATA:
                new ErrorHandlerCode(this, errCode, message);
                break;
        }
    }

    @Override
    public void showArrayResult(List results, int requestId) {
        ELog.d(TAG, "showArrayResult: ");
    }

    /**
     * Builds the year spinner data: the prompt string at index 0, then the current year counting
     * down to 1950 inclusive. If the current year is Y, the list holds Y - 1950 + 2 entries. The
     * year comes from DateUtils formatted as "yyyy" and is parsed back to an int to drive the
     * loop.
     */
    private List<String> getYearList() {
        List<String> yearList = new ArrayList<>();
        String year = DateUtils.getDateString(new Date(), "yyyy");
        yearList.add(getString(R.string.select_year));
        for (int i = Integer.parseInt(year); i >= 1950; i--) {
            yearList.add(i + "");
        }
        return yearList;
    }

}
