/*
 * Android fragment that shows and edits a user's health history: height, weight, a computed BMI,
 * yes/no answers for conditions, medication, allergies and procedures, pregnancy and breastfeeding
 * answers, and a last menstrual cycle date. onCreateView reads the "flowFrom" argument and binds
 * the views. It fills the spinners and adjusts the consultant header, and the host
 * HealthProfileActivity later pushes loaded data through setHealthData or an error through
 * setHealthError. loadUIContent copies myHealthResponse into the fields, and the spinner
 * listeners, click handler and addHealthHistory all read that same shared field. Save or Next
 * validates, builds a HealthHistoryRequest and sends it through apiPresenter, and showResult
 * stores the reply in MyHealthSingleton, posts an event and acts according to flowFrom.
 */
package com.valmetra.consult.health.healthprofile.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.valmetra.consult.R;
import com.valmetra.consult.auth.model.LoginResponse;
import com.valmetra.consult.common.Constants;
import com.valmetra.consult.common.Infrastructure;
import com.valmetra.consult.common.enums.Gender;
import com.valmetra.consult.common.enums.ProblemStatus;
import com.valmetra.consult.consultation.model.ConsultationDetailSingleton;
import com.valmetra.consult.eventbus.Events;
import com.valmetra.consult.eventbus.GlobalBus;
import com.valmetra.consult.extended.BaseFragment;
import com.valmetra.consult.health.healthprofile.AddHealthHistoryActivity;
import com.valmetra.consult.health.healthprofile.HealthProfileActivity;
import com.valmetra.consult.health.healthprofile.ViewAllHealthHistoryActivity;
import com.valmetra.consult.health.healthprofile.model.HealthHistoryRequest;
import com.valmetra.consult.health.healthprofile.model.MyHealthResponse;
import com.valmetra.consult.health.healthprofile.model.MyHealthSingleton;
import com.valmetra.consult.health.healthprofile.model.UserAttributeResponse;
import com.valmetra.consult.networkhandler.ErrorHandlerCode;
import com.valmetra.consult.utilities.Convert;
import com.valmetra.consult.utilities.DateUtils;
import com.valmetra.consult.utilities.ELog;
import com.valmetra.consult.utilities.SharedPrefsUtils;
import com.valmetra.consult.utilities.Validator;

import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * A single onClick serves every clickable view here, dispatching on the view id. mContext,
 * apiPresenter, disposable and the setInfoView overloads are not declared in this class, so they
 * come from BaseFragment.
 */
public class HealthHistoryFragment extends BaseFragment implements View.OnClickListener {

    private static final String TAG = HealthHistoryFragment.class.getSimpleName();
    /**
     * Set in initView. In the RESCHEDULE and CONSULTATION flows it supplies the patient's gender,
     * and in CONSULTATION it also supplies the consultation mode and consultant listing used by
     * updateView.
     */
    private ConsultationDetailSingleton detailSingleton;
    /**
     * Digit counts between which the menstrual-cycle watcher inserts slashes. With 3 or 4 digits
     * it writes "12/3" or "12/34", and with 5 to 8 digits it writes "12/34/5678". Shorter or
     * longer input is left as bare digits.
     */
    public static final int MIN_FORMAT_LENGTH = 3;
    public static final int MAX_FORMAT_LENGTH = 8;
    /**
     * Re-entrancy guard for the menstrual-cycle watcher. afterTextChanged clears and refills the
     * Editable, which fires the watcher again, and this flag makes those nested callbacks return
     * at once.
     */
    private boolean editing;
    /**
     * Formatted text that onTextChanged computes and afterTextChanged writes back. onTextChanged
     * also compares the current text with it so an unchanged result is not reformatted.
     */
    private String updatedText;

    private LinearLayout mLlContent, mLlError, mLlRetry, mLlConsultant, mLlActionHealthCondition,
            mLlActionMedication, mLlActionAllergies, mLlActionMedicalProcedure;
    private EditText mEtHeightFeet, mEtHeightInch, mEtWeight, mEtMenstrualCycle;
    private ImageView mImgError, mImgDoctor;
    private TextView mTvErrorMessage, mTvErrorDetails, mTvNext, mTvSave, mTvAddHealthCondition, mTvViewAllHealthCondition,
            mTvAddMedication, mTvViewAllMedication, mTvAddAllergies, mTvViewAllAllergies, mTvAddMedicalProcedure, mTvViewAllMedicalProcedure,
            mTvBMI, mTvDoctorName, mTvEducation, mTvSpecialization, mTvExperience, mTvAppointmentDate;
    private Spinner mSpinnerHealthConditions, mSpinnerMedication, mSpinnerAllergies, mSpinnerMedicalProcedure,
            mSpinnerPregnant, mSpinnerBreastfeeding;
    private LinearLayout mLlPregnant, mLlBreastfeeding, mLlMenstrualCycle, mLlConsultantDate;
    /**
     * Comes from the "flowFrom" argument and stays "" when that key is absent. "RESCHEDULE",
     * "NORMAL" and "CONSULTATION" each have a branch in initView, updateView and showResult, and
     * any other value, including "", falls into the default branches.
     */
    private String flowFrom = "";


    /**
     * Holder received in setHealthData. After a successful save it is wrapped in an
     * Events.HealthAction and posted on the global bus.
     */
    private MyHealthSingleton myHealthSingleton;
    /**
     * Loaded health data set only by setHealthData. It is read by loadUIContent, by the four
     * yes/no spinner listeners, by onClick and by addHealthHistory.
     */
    private MyHealthResponse myHealthResponse;
    /**
     * Rebuilt from scratch on every Save or Next in addHealthHistory, so nothing carries over from
     * an earlier attempt.
     */
    private HealthHistoryRequest healthHistoryRequest;
    /**
     * First taken from the logged-in user's stored details, then replaced by the consultation
     * patient's gender in the RESCHEDULE and CONSULTATION flows. In initView it decides whether
     * the pregnancy, breastfeeding and menstrual rows are shown.
     */
    private String selectedUserGender = "";

    /**
     * Runs when the host marks this fragment as the visible page. updateView(true) then also sets
     * the toolbar title. This callback can arrive before onCreateView, so updateView guards its
     * default branch against unbound views and catches any other exception itself.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        try {
            if (isVisibleToUser) {
                ELog.d(TAG, "Visible " + TAG);
                updateView(true);
            } else {
                ELog.d(TAG, "Not Visible " + TAG);
            }
        } catch (Exception e) {
            ELog.e(TAG, "Exception in setUserVisibleHint", e);
        }
    }

    /**
     * getArguments() is dereferenced without a check, so the fragment must be created with an
     * arguments Bundle. initView must run before setSpinnerAdapter because the spinners it fills
     * are found there. updateView(false) sets visibilities without touching the toolbar title.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        if (getArguments().containsKey("flowFrom"))
            flowFrom = getArguments().getString("flowFrom");
        View rootView = inflater.inflate(R.layout.fr_health_history, container, false);
        initView(rootView);
        setSpinnerAdapter();
        updateView(false);
        return rootView;
    }

    private void initView(View view) {
        // Fetched before the gender logic at the end of this method, which reads consultation
        // details from it.
        detailSingleton = ConsultationDetailSingleton.getInstance();
        mLlContent = view.findViewById(R.id.llContent);
        mImgError = view.findViewById(R.id.imgError);
        mTvErrorMessage = view.findViewById(R.id.tvErrorMessage);
        mTvErrorDetails = view.findViewById(R.id.tvErrorDetails);
        mLlRetry = view.findViewById(R.id.llRetry);
        mLlRetry.setOnClickListener(this);
        mLlError = view.findViewById(R.id.llError);
        mEtHeightFeet = view.findViewById(R.id.etHeightFeet);
        mEtHeightInch = view.findViewById(R.id.etHeightInch);
        mEtWeight = view.findViewById(R.id.etWeight);
        mTvBMI = view.findViewById(R.id.tvBMI);
        mSpinnerHealthConditions = view.findViewById(R.id.spinnerHealthConditions);
        // Reacts to each selection, including selections made by setSelection in loadUIContent.
        // "YES" shows the action row only once data is loaded: "add more" plus "view all" when
        // entries already exist, otherwise "add" alone. Any other answer hides the row, and "YES"
        // before data arrives leaves the row as it was.
        mSpinnerHealthConditions.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            public void onItemSelected(AdapterView<?> parent, View view,
                                       int pos, long id) {
                // The views used in this listener are bound a few lines further down. That works
                // because the callback only runs after initView has finished.
                if (mSpinnerHealthConditions.getSelectedItem().toString().
                        equalsIgnoreCase(ProblemStatus.YES.toString())) {
                    if (myHealthResponse != null) {
                        mLlActionHealthCondition.setVisibility(View.VISIBLE);
                        MyHealthResponse.PayloadBean.HealthHistoryBean healthHistoryBean =
                                myHealthResponse.getPayload().getHealthHistory();
                        if (healthHistoryBean != null && healthHistoryBean.getDiagnosis() != null
                                && healthHistoryBean.getDiagnosis().getUserHealthDetails() != null
                                && healthHistoryBean.getDiagnosis().getUserHealthDetails().size() > 0) {
                            mTvAddHealthCondition.setText(getString(R.string.add_more));
                            mTvAddHealthCondition.setVisibility(View.VISIBLE);
                            mTvViewAllHealthCondition.setVisibility(View.VISIBLE);
                        } else {
                            mTvAddHealthCondition.setText(getString(R.string.add));
                            mTvAddHealthCondition.setVisibility(View.VISIBLE);
                            mTvViewAllHealthCondition.setVisibility(View.GONE);
                        }
                    }
                } else {
                    mLlActionHealthCondition.setVisibility(View.GONE);
                }
            }

            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        mTvAddHealthCondition = view.findViewById(R.id.tvAddHealthCondition);
        mTvAddHealthCondition.setOnClickListener(this);
        mTvViewAllHealthCondition = view.findViewById(R.id.tvViewAllHealthCondition);
        mTvViewAllHealthCondition.setOnClickListener(this);
        mLlActionHealthCondition = view.findViewById(R.id.llActionHealthCondition);


        mSpinnerMedication = view.findViewById(R.id.spinnerMedication);
        // Same rule as the health-condition spinner, applied to the medication row and the
        // medication entries of the loaded health history.
        mSpinnerMedication.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            public void onItemSelected(AdapterView<?> parent, View view,
                                       int pos, long id) {
                if (mSpinnerMedication.getSelectedItem().toString().equalsIgnoreCase(ProblemStatus.YES.toString())) {
                    if (myHealthResponse != null) {
                        mLlActionMedication.setVisibility(View.VISIBLE);
                        MyHealthResponse.PayloadBean.HealthHistoryBean healthHistoryBean =
                                myHealthResponse.getPayload().getHealthHistory();
                        if (healthHistoryBean != null && healthHistoryBean.getMedication() != null
                                && healthHistoryBean.getMedication().getUserHealthDetails() != null
                                && healthHistoryBean.getMedication().getUserHealthDetails().size() > 0) {
                            mTvAddMedication.setText(getString(R.string.add_more));
                            mTvAddMedication.setVisibility(View.VISIBLE);
                            mTvViewAllMedication.setVisibility(View.VISIBLE);
                        } else {
                            mTvAddMedication.setText(getString(R.string.add));
                            mTvAddMedication.setVisibility(View.VISIBLE);
                            mTvViewAllMedication.setVisibility(View.GONE);
                        }
                    }
                } else {
                    mLlActionMedication.setVisibility(View.GONE);
                }
            }

            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        mTvAddMedication = view.findViewById(R.id.tvAddMedication);
        mTvAddMedication.setOnClickListener(this);
        mTvViewAllMedication = view.findViewById(R.id.tvViewAllMedication);
        mTvViewAllMedication.setOnClickListener(this);
        mLlActionMedication = view.findViewById(R.id.llActionMedication);


        mSpinnerAllergies = view.findViewById(R.id.spinnerAllergies);
        // Same rule as the health-condition spinner, applied to the allergy row and the allergy
        // entries of the loaded health history.
        mSpinnerAllergies.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            public void onItemSelected(AdapterView<?> parent, View view,
                                       int pos, long id) {
                if (mSpinnerAllergies.getSelectedItem().toString().equalsIgnoreCase(ProblemStatus.YES.toString())) {
                    if (myHealthResponse != null) {
                        mLlActionAllergies.setVisibility(View.VISIBLE);
                        MyHealthResponse.PayloadBean.HealthHistoryBean healthHistoryBean =
                                myHealthResponse.getPayload().getHealthHistory();
                        if (healthHistoryBean != null && healthHistoryBean.getAllergy() != null
                                && healthHistoryBean.getAllergy().getUserHealthDetails() != null
                                && healthHistoryBean.getAllergy().getUserHealthDetails().size() > 0) {
                            mTvAddAllergies.setText(getString(R.string.add_more));
                            mTvAddAllergies.setVisibility(View.VISIBLE);
                            mTvViewAllAllergies.setVisibility(View.VISIBLE);
                        } else {
                            mTvAddAllergies.setText(getString(R.string.add));
                            mTvAddAllergies.setVisibility(View.VISIBLE);
                            mTvViewAllAllergies.setVisibility(View.GONE);
                        }
                    }
                } else {
                    mLlActionAllergies.setVisibility(View.GONE);
                }
            }

            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        mTvAddAllergies = view.findViewById(R.id.tvAddAllergies);
        mTvAddAllergies.setOnClickListener(this);
        mTvViewAllAllergies = view.findViewById(R.id.tvViewAllAllergies);
        mTvViewAllAllergies.setOnClickListener(this);
        mLlActionAllergies = view.findViewById(R.id.llActionAllergies);


        mSpinnerMedicalProcedure = view.findViewById(R.id.spinnerMedicalProcedure);
        // Same rule as the health-condition spinner, applied to the procedures row and the
        // procedure entries of the loaded health history.
        mSpinnerMedicalProcedure.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            public void onItemSelected(AdapterView<?> parent, View view,
                                       int pos, long id) {
                if (mSpinnerMedicalProcedure.getSelectedItem().toString().
                        equalsIgnoreCase(ProblemStatus.YES.toString())) {
                    if (myHealthResponse != null) {
                        mLlActionMedicalProcedure.setVisibility(View.VISIBLE);
                        MyHealthResponse.PayloadBean.HealthHistoryBean healthHistoryBean =
                                myHealthResponse.getPayload().getHealthHistory();
                        if (healthHistoryBean != null && healthHistoryBean.getProcedures() != null
                                && healthHistoryBean.getProcedures().getUserHealthDetails() != null
                                && healthHistoryBean.getProcedures().getUserHealthDetails().size() > 0) {
                            mTvAddMedicalProcedure.setText(getString(R.string.add_more));
                            mTvAddMedicalProcedure.setVisibility(View.VISIBLE);
                            mTvViewAllMedicalProcedure.setVisibility(View.VISIBLE);
                        } else {
                            mTvAddMedicalProcedure.setText(getString(R.string.add));
                            mTvAddMedicalProcedure.setVisibility(View.VISIBLE);
                            mTvViewAllMedicalProcedure.setVisibility(View.GONE);
                        }
                    }
                } else {
                    mLlActionMedicalProcedure.setVisibility(View.GONE);
                }

            }

            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        mTvAddMedicalProcedure = view.findViewById(R.id.tvAddMedicalProcedure);
        mTvAddMedicalProcedure.setOnClickListener(this);
        mTvViewAllMedicalProcedure = view.findViewById(R.id.tvViewAllMedicalProcedure);
        mTvViewAllMedicalProcedure.setOnClickListener(this);
        mLlActionMedicalProcedure = view.findViewById(R.id.llActionMedicalProcedure);


        mSpinnerPregnant = view.findViewById(R.id.spinnerPregnant);
        mSpinnerPregnant.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            public void onItemSelected(AdapterView<?> parent, View view,
                                       int pos, long id) {
                if (mSpinnerPregnant.getSelectedItem().toString().equalsIgnoreCase(ProblemStatus.YES.toString())) {

                }
            }

            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        // Row holding the pregnancy spinner. Its visibility is decided by the gender logic at the
        // end of initView.
        mLlPregnant = view.findViewById(R.id.llPregnant);

        mSpinnerBreastfeeding = view.findViewById(R.id.spinnerBreastfeeding);
        mSpinnerBreastfeeding.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            public void onItemSelected(AdapterView<?> parent, View view,
                                       int pos, long id) {
                if (mSpinnerBreastfeeding.getSelectedItem().toString().equalsIgnoreCase(ProblemStatus.YES.toString())) {

                }
            }

            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        // Row holding the breastfeeding spinner. Its visibility is decided by the gender logic
        // below.
        mLlBreastfeeding = view.findViewById(R.id.llBreastfeeding);

        // Date field in MM/dd/yyyy form, which registerTextChangeEvent reformats as the user types
        // and isValid checks before saving.
        mEtMenstrualCycle = view.findViewById(R.id.etMenstrualCycle);
        mLlMenstrualCycle = view.findViewById(R.id.llMenstrualCycle);

        // Save and Next both lead to addHealthHistory. Only one of them is shown, depending on
        // flowFrom.
        mTvSave = view.findViewById(R.id.tvSave);
        mTvSave.setOnClickListener(this);
        mTvNext = view.findViewById(R.id.tvNext);
        mTvNext.setOnClickListener(this);

        mImgDoctor = view.findViewById(R.id.imgDoctor);
        mTvDoctorName = view.findViewById(R.id.tvDoctorName);
        mTvEducation = view.findViewById(R.id.tvEducation);
        mTvSpecialization = view.findViewById(R.id.tvSpecialization);
        mTvExperience = view.findViewById(R.id.tvExperience);
        mLlConsultant = view.findViewById(R.id.llConsultant);

        mTvAppointmentDate = view.findViewById(R.id.tvAppointmentDate);
        mLlConsultantDate = view.findViewById(R.id.llConsultantDate);


        // Must follow the binding of the height, weight and menstrual-cycle fields, because it
        // attaches watchers to them.
        registerTextChangeEvent();

        try {
            // Reads the login response stored as JSON under "userDetails" and takes the user's
            // gender from it as the starting value. Only a JSON syntax error is caught here and
            // logged, which leaves the button and row visibilities at their layout defaults.
            String json = SharedPrefsUtils.getStringPreference(Infrastructure.getBaseActivity(), "userDetails");
            Gson gson = new Gson();
            LoginResponse loginResponse = gson.fromJson(json, LoginResponse.class);
            this.selectedUserGender = loginResponse.getPayload().getGender();
            // CONSULTATION is the only flow that shows Next and hides Save; every other flow shows
            // Save. RESCHEDULE and CONSULTATION also switch the gender to the consultation
            // patient's when consultation details are available.
            switch (flowFrom) {
                case "RESCHEDULE":
                    mTvNext.setVisibility(View.GONE);
                    mTvSave.setVisibility(View.VISIBLE);
                    if (detailSingleton != null && detailSingleton.getConsultationDetailsResponse(mContext) != null)
                        this.selectedUserGender = detailSingleton.getConsultationDetailsResponse(mContext).
                                getPayload().getPatient().getGender();
                    break;
                case "NORMAL":
                    mTvNext.setVisibility(View.GONE);
                    mTvSave.setVisibility(View.VISIBLE);
                    break;
                case "CONSULTATION":
                    mTvNext.setVisibility(View.VISIBLE);
                    mTvSave.setVisibility(View.GONE);
                    if (detailSingleton != null && detailSingleton.getConsultationDetailsResponse(mContext) != null)
                        this.selectedUserGender = detailSingleton.getConsultationDetailsResponse(mContext).
                                getPayload().getPatient().getGender();
                    break;
                default:
                    mTvNext.setVisibility(View.GONE);
                    mTvSave.setVisibility(View.VISIBLE);
                    break;
            }
            // MALE is the only gender that hides the pregnancy, breastfeeding and menstrual rows.
            // FEMALE, OTHER, PREFER_NOT_TO_ANSWER and any unrecognised value show them, and a null
            // gender leaves them at their layout defaults.
            if (this.selectedUserGender != null) {
                if (Gender.getGender(this.selectedUserGender) == Gender.MALE) {
                    mLlPregnant.setVisibility(View.GONE);
                    mLlBreastfeeding.setVisibility(View.GONE);
                    mLlMenstrualCycle.setVisibility(View.GONE);
                } else if (Gender.getGender(this.selectedUserGender) == Gender.FEMALE) {
                    mLlPregnant.setVisibility(View.VISIBLE);
                    mLlBreastfeeding.setVisibility(View.VISIBLE);
                    mLlMenstrualCycle.setVisibility(View.VISIBLE);
                } else if (Gender.getGender(this.selectedUserGender) == Gender.OTHER) {
                    mLlPregnant.setVisibility(View.VISIBLE);
                    mLlBreastfeeding.setVisibility(View.VISIBLE);
                    mLlMenstrualCycle.setVisibility(View.VISIBLE);
                } else if (Gender.getGender(this.selectedUserGender) == Gender.PREFER_NOT_TO_ANSWER) {
                    mLlPregnant.setVisibility(View.VISIBLE);
                    mLlBreastfeeding.setVisibility(View.VISIBLE);
                    mLlMenstrualCycle.setVisibility(View.VISIBLE);
                } else {
                    mLlPregnant.setVisibility(View.VISIBLE);
                    mLlBreastfeeding.setVisibility(View.VISIBLE);
                    mLlMenstrualCycle.setVisibility(View.VISIBLE);
                }
            }
        } catch (JsonSyntaxException e) {
            ELog.e(TAG, "JsonSyntaxException in initView", e);
        }
    }

    /**
     * Gives each of the six spinners its own adapter over a fresh ProblemStatus.getStatusList(),
     * so each starts on that list's first entry. loadUIContent later replaces these adapters with
     * trimmed ones once a saved answer is known.
     */
    private void setSpinnerAdapter() {
        try {
            //Health Conditions
            ArrayAdapter dataAdapter = new ArrayAdapter<>(mContext, R.layout.reason_simple_spinner_item, ProblemStatus.getStatusList());
            dataAdapter.setDropDownViewResource(R.layout.reason_simple_spinner_dropdown_item);
            mSpinnerHealthConditions.setAdapter(dataAdapter);
            //Medication
            dataAdapter = new ArrayAdapter<>(mContext, R.layout.reason_simple_spinner_item, ProblemStatus.getStatusList());
            dataAdapter.setDropDownViewResource(R.layout.reason_simple_spinner_dropdown_item);
            mSpinnerMedication.setAdapter(dataAdapter);
            //Allergies
            dataAdapter = new ArrayAdapter<>(mContext, R.layout.reason_simple_spinner_item, ProblemStatus.getStatusList());
            dataAdapter.setDropDownViewResource(R.layout.reason_simple_spinner_dropdown_item);
            mSpinnerAllergies.setAdapter(dataAdapter);
            //Medical Procedure
            dataAdapter = new ArrayAdapter<>(mContext, R.layout.reason_simple_spinner_item, ProblemStatus.getStatusList());
            dataAdapter.setDropDownViewResource(R.layout.reason_simple_spinner_dropdown_item);
            mSpinnerMedicalProcedure.setAdapter(dataAdapter);
            //Pregnant
            dataAdapter = new ArrayAdapter<>(mContext, R.layout.reason_simple_spinner_item, ProblemStatus.getStatusList());
            dataAdapter.setDropDownViewResource(R.layout.reason_simple_spinner_dropdown_item);
            mSpinnerPregnant.setAdapter(dataAdapter);
            //Breastfeeding
            dataAdapter = new ArrayAdapter<>(mContext, R.layout.reason_simple_spinner_item, ProblemStatus.getStatusList());
            dataAdapter.setDropDownViewResource(R.layout.reason_simple_spinner_dropdown_item);
            mSpinnerBreastfeeding.setAdapter(dataAdapter);
        } catch (Exception e) {
            ELog.e(TAG, "Exception in setSpinnerAdapter", e);
        }
    }

    /**
     * The three height and weight watchers recompute BMI after every edit. They fire both for
     * typing and for the setText calls in setUserAttribute, so the BMI label follows either.
     */
    private void registerTextChangeEvent() {
        mEtHeightFeet.addTextChangedListener(new TextWatcher() {

            public void afterTextChanged(Editable s) {
                setBMI();
            }

            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {

            }

        });
        mEtHeightInch.addTextChangedListener(new TextWatcher() {

            public void afterTextChanged(Editable s) {
                setBMI();
            }

            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {

            }

        });
        mEtWeight.addTextChangedListener(new TextWatcher() {

            public void afterTextChanged(Editable s) {
                setBMI();
            }

            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {

            }

        });

        // Formats the typed digits as MM/dd/yyyy
        mEtMenstrualCycle.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Returns early when the content already equals the last formatted output, or when
                // the change comes from afterTextChanged's own clear-and-insert.
                if (s.toString().equals(updatedText) || editing) return;
                // Only digits are kept, so slashes the user types are dropped and put back at
                // fixed positions. Deleting the slash in "12/3" gives "123", which is formatted
                // back to "12/3".
                String date = s.toString().replaceAll("\\D", "");
                int length = date.length();
                // With fewer than 3 or more than 8 digits the bare digits are used, for example
                // "12" or "123456789". Deleting "3" from "12/3" gives "12/", which becomes "12".
                if (length >= MIN_FORMAT_LENGTH && length <= MAX_FORMAT_LENGTH) {
                    // 3 or 4 digits: the first two become the month part and the rest the day
                    // part, so "1234" becomes "12/34".
                    if (length <= 4) {
                        String month = date.substring(0, 2);
                        String day = date.substring(2);

                        date = String.format(Locale.US, "%s/%s", month, day);
                        updatedText = date;
                    } else {
                        // 5 to 8 digits: two month digits, two day digits, then the remainder as
                        // year, so "12345678" becomes "12/34/5678" and "12345" becomes "12/34/5".
                        String month = date.substring(0, 2);
                        String day = date.substring(2, 4);
                        String year = date.substring(4);
                        date = String.format(Locale.US, "%s/%s/%s", month, day, year);
                        updatedText = date;
                    }
                } else {
                    updatedText = date;
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Sets editing so the clear and insert below, which fire this watcher again, are
                // ignored by both callbacks. The flag is reset afterwards so the next user edit is
                // formatted.
                if (editing) return;
                editing = true;
                s.clear();
                s.insert(0, updatedText);
                editing = false;
            }
        });
    }

    /**
     * Sets the Next and Save buttons and the consultant header for the current flow. The toolbar
     * title is set only when isVisibleToUser is true, and only for RESCHEDULE and CONSULTATION, by
     * casting the host to HealthProfileActivity. Any exception, such as views not yet bound, is
     * logged and leaves the views as they were.
     */
    private void updateView(boolean isVisibleToUser) {
        try {
            switch (flowFrom) {
                case "RESCHEDULE":
                    if (isVisibleToUser)
                        ((HealthProfileActivity) getActivity()).setToolbarTitle(getString(R.string.health_history));
                    mTvNext.setVisibility(View.GONE);
                    mTvSave.setVisibility(View.VISIBLE);
                    mLlConsultant.setVisibility(View.GONE);
                    mLlConsultantDate.setVisibility(View.GONE);
                    break;
                case "NORMAL":
                    mTvNext.setVisibility(View.GONE);
                    mTvSave.setVisibility(View.VISIBLE);
                    mLlConsultant.setVisibility(View.GONE);
                    mLlConsultantDate.setVisibility(View.GONE);
                    break;
                case "CONSULTATION":
                    if (isVisibleToUser)
                        ((HealthProfileActivity) getActivity()).setToolbarTitle(getString(R.string.health_history));
                    mTvNext.setVisibility(View.VISIBLE);
                    mTvSave.setVisibility(View.GONE);
                    // The consultation mode is compared case-insensitively with "SCHEDULED".
                    // Scheduled consultations show the consultant card, and any other mode shows
                    // the appointment-date row instead.
                    if (detailSingleton.getConsultationDetailsResponse(mContext).
                            getPayload().getConsultationMode().equalsIgnoreCase("SCHEDULED")) {
                        mLlConsultant.setVisibility(View.VISIBLE);
                        mLlConsultantDate.setVisibility(View.GONE);
                        if (detailSingleton.getListingBean(mContext) != null) {
                            // The default picture is set first so that a consultant without an
                            // image link still replaces whatever was shown before. Glide then
                            // loads the link with a 10000 ms timeout, using the default picture as
                            // both placeholder and error image.
                            mImgDoctor.setImageResource(R.drawable.ic_default_profile);
                            if (detailSingleton.getListingBean(mContext).getProfileImageLink() != null
                                    && !detailSingleton.getListingBean(mContext).getProfileImageLink().equals("")) {
                                Glide.with(mContext)
                                        .load(detailSingleton.getListingBean(mContext).getProfileImageLink())
                                        .timeout(10000)
                                        .placeholder(R.drawable.ic_default_profile)
                                        .error(R.drawable.ic_default_profile)
                                        .into(mImgDoctor);
                            }
                            // The title, first name and last name are joined with spaces, then
                            // trimmed. Without a title the leading space is removed, so "", "Ann",
                            // "Lee" shows as "Ann Lee".
                            String title = "";
                            if (detailSingleton.getListingBean(mContext).getTitle() != null)
                                title = detailSingleton.getListingBean(mContext).getTitle().getName();
                            mTvDoctorName.setText(String.format("%s %s %s", title,
                                    Convert.getInitialLatterCaps(detailSingleton.getListingBean(mContext).getFirstName()),
                                    Convert.getInitialLatterCaps(detailSingleton.getListingBean(mContext).getLastName())).trim());
                            // Builds " - " + degree + " " + provider type name, with a null degree
                            // or null provider type name written as an empty string.
                            mTvEducation.setText(" - " + ((detailSingleton.getListingBean(mContext).getDegreeTitle() == null) ? ""
                                    : detailSingleton.getListingBean(mContext).getDegreeTitle()) + " " + (detailSingleton.getListingBean(mContext).getProviderType().getName() == null ? ""
                                    : detailSingleton.getListingBean(mContext).getProviderType().getName()));
                            // Joins the speciality names with " | ". The separator is empty before
                            // the first name, so ["A", "B"] gives "A | B", and a null list leaves
                            // the label empty.
                            StringBuilder specialityBuilder = new StringBuilder();
                            String separator = "";
                            if (detailSingleton.getListingBean(mContext).getSpeciality() != null) {
                                for (int loop = 0; loop < detailSingleton.getListingBean(mContext).getSpeciality().size(); loop++) {
                                    specialityBuilder.append(separator);
                                    specialityBuilder.append(detailSingleton.getListingBean(mContext).getSpeciality().get(loop).getName());
                                    separator = " | ";
                                }
                            }
                            mTvSpecialization.setText(specialityBuilder);
                            // Without a years-in-practice value the experience label keeps its
                            // previous text.
                            if (detailSingleton.getListingBean(mContext).getYearsInPractice() != null)
                                mTvExperience.setText(detailSingleton.getListingBean(mContext).getYearsInPractice());
                        }
                    } else {
                        mLlConsultant.setVisibility(View.GONE);
                        mLlConsultantDate.setVisibility(View.VISIBLE);
                        String appointmentDate;
                        // Formats Infrastructure.selectedAppointmentTime twice, once as "EEEE, MMM
                        // dd, yyyy" and once as "hh:mm a". The result is prefixed with the
                        // R.string.today text and a comma, with " | " between the date and the
                        // time.
                        appointmentDate = getString(R.string.today) + ", "
                                + DateUtils.getDateString(DateUtils.millisecondsToDate(Infrastructure.selectedAppointmentTime), "EEEE, MMM dd, yyyy")
                                + " | "
                                + DateUtils.getDateString(DateUtils.millisecondsToDate(Infrastructure.selectedAppointmentTime), "hh:mm a");
                        mTvAppointmentDate.setText(appointmentDate);
                    }
                    break;
                default:
                    // The null check lets this branch run before initView has bound the views, in
                    // which case nothing is changed.
                    if (mTvNext != null) {
                        mTvNext.setVisibility(View.GONE);
                        mTvSave.setVisibility(View.VISIBLE);
                        mLlConsultant.setVisibility(View.GONE);
                        mLlConsultantDate.setVisibility(View.GONE);
                    }
                    break;
            }
        } catch (Exception e) {
            ELog.e(TAG, "Exception in updateView", e);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * A new Bundle is filled for each click. Every "add" button opens AddHealthHistoryActivity and
     * every "view all" button opens ViewAllHealthHistoryActivity, passing userHealthId when a
     * health history exists, the host's userId and a healthHistoryType string. Any exception,
     * including a host that is not a HealthProfileActivity, is logged by the outer catch.
     */
    @Override
    public void onClick(View v) {
        try {
            Bundle bundle = new Bundle();
            switch (v.getId()) {
                // Retry asks the host HealthProfileActivity to fetch the data again. The result
                // comes back through setHealthData or setHealthError.
                case R.id.llRetry:
                    try {
                        ((HealthProfileActivity) getActivity()).getDataFromWebService();
                    } catch (Exception e) {
                        ELog.e(TAG, "Exception in Retry click", e);
                    }

                    break;
                // Opens the add screen only when data has been loaded. "diagnosis" tells
                // AddHealthHistoryActivity which category to add to.
                case R.id.tvAddHealthCondition:
                    if (myHealthResponse != null) {
                        Intent intent = new Intent(mContext, AddHealthHistoryActivity.class);
                        if (myHealthResponse.getPayload().getHealthHistory() != null) {
                            bundle.putInt("userHealthId", myHealthResponse.getPayload().getHealthHistory().getUserHealthID());
                        }
                        bundle.putInt("userId", ((HealthProfileActivity) getActivity()).getUserID());
                        bundle.putString("healthHistoryType", "diagnosis");
                        intent.putExtras(bundle);
                        startActivity(intent);
                    }
                    break;
                // Besides the ids, it sends the whole health history bean as the serializable
                // "healthHistoryDetails" so the list screen can show the existing diagnosis
                // entries. This link is made visible only after data has loaded and entries exist.
                case R.id.tvViewAllHealthCondition:
                    Intent intent = new Intent(Infrastructure.getBaseActivity(), ViewAllHealthHistoryActivity.class);
                    if (myHealthResponse.getPayload().getHealthHistory() != null) {
                        bundle.putInt("userHealthId", myHealthResponse.getPayload().getHealthHistory().getUserHealthID());
                        bundle.putSerializable("healthHistoryDetails", myHealthResponse.getPayload().getHealthHistory());
                    }
                    bundle.putInt("userId", ((HealthProfileActivity) getActivity()).getUserID());
                    bundle.putString("healthHistoryType", "diagnosis");
                    intent.putExtras(bundle);
                    startActivity(intent);
                    break;
                // Same as the diagnosis add button, with healthHistoryType "medication".
                case R.id.tvAddMedication:
                    if (myHealthResponse != null) {
                        Intent intent1 = new Intent(mContext, AddHealthHistoryActivity.class);
                        if (myHealthResponse.getPayload().getHealthHistory() != null) {
                            bundle.putInt("userHealthId", myHealthResponse.getPayload().getHealthHistory().getUserHealthID());
                        }
                        bundle.putInt("userId", ((HealthProfileActivity) getActivity()).getUserID());
                        bundle.putString("healthHistoryType", "medication");
                        intent1.putExtras(bundle);
                        startActivity(intent1);
                    }
                    break;
                // Same as the diagnosis view-all button, with healthHistoryType "medication".
                case R.id.tvViewAllMedication:
                    Intent intentMedication = new Intent(Infrastructure.getBaseActivity(), ViewAllHealthHistoryActivity.class);
                    if (myHealthResponse.getPayload().getHealthHistory() != null) {
                        bundle.putInt("userHealthId", myHealthResponse.getPayload().getHealthHistory().getUserHealthID());
                        bundle.putSerializable("healthHistoryDetails", myHealthResponse.getPayload().getHealthHistory());
                    }
                    bundle.putInt("userId", ((HealthProfileActivity) getActivity()).getUserID());
                    bundle.putString("healthHistoryType", "medication");
                    intentMedication.putExtras(bundle);
                    startActivity(intentMedication);
                    break;
                // Same as the diagnosis add button, with healthHistoryType "allergy".
                case R.id.tvAddAllergies:
                    if (myHealthResponse != null) {
                        Intent intent2 = new Intent(mContext, AddHealthHistoryActivity.class);
                        if (myHealthResponse.getPayload().getHealthHistory() != null) {
                            bundle.putInt("userHealthId", myHealthResponse.getPayload().getHealthHistory().getUserHealthID());
                        }
                        bundle.putInt("userId", ((HealthProfileActivity) getActivity()).getUserID());
                        bundle.putString("healthHistoryType", "allergy");
                        intent2.putExtras(bundle);
                        startActivity(intent2);
                    }
                    break;
                // Same as the diagnosis view-all button, with healthHistoryType "allergy".
                case R.id.tvViewAllAllergies:
                    Intent intentAllergy = new Intent(Infrastructure.getBaseActivity(), ViewAllHealthHistoryActivity.class);
                    if (myHealthResponse.getPayload().getHealthHistory() != null) {
                        bundle.putInt("userHealthId", myHealthResponse.getPayload().getHealthHistory().getUserHealthID());
                        bundle.putSerializable("healthHistoryDetails", myHealthResponse.getPayload().getHealthHistory());
                    }
                    bundle.putInt("userId", ((HealthProfileActivity) getActivity()).getUserID());
                    bundle.putString("healthHistoryType", "allergy");
                    intentAllergy.putExtras(bundle);
                    startActivity(intentAllergy);
                    break;
                // Same as the diagnosis add button, with healthHistoryType "procedures".
                case R.id.tvAddMedicalProcedure:
                    if (myHealthResponse != null) {
                        Intent intent3 = new Intent(mContext, AddHealthHistoryActivity.class);
                        if (myHealthResponse.getPayload().getHealthHistory() != null) {
                            bundle.putInt("userHealthId", myHealthResponse.getPayload().getHealthHistory().getUserHealthID());
                        }
                        bundle.putInt("userId", ((HealthProfileActivity) getActivity()).getUserID());
                        bundle.putString("healthHistoryType", "procedures");
                        intent3.putExtras(bundle);
                        startActivity(intent3);
                    }
                    break;
                // Same as the diagnosis view-all button, with healthHistoryType "procedures".
                case R.id.tvViewAllMedicalProcedure:
                    Intent intentProcedure = new Intent(Infrastructure.getBaseActivity(), ViewAllHealthHistoryActivity.class);
                    if (myHealthResponse.getPayload().getHealthHistory() != null) {
                        bundle.putInt("userHealthId", myHealthResponse.getPayload().getHealthHistory().getUserHealthID());
                        bundle.putSerializable("healthHistoryDetails", myHealthResponse.getPayload().getHealthHistory());
                    }
                    bundle.putInt("userId", ((HealthProfileActivity) getActivity()).getUserID());
                    bundle.putString("healthHistoryType", "procedures");
                    intentProcedure.putExtras(bundle);
                    startActivity(intentProcedure);
                    break;
                // Save and Next run the same request. What happens after success is decided in
                // showResult by flowFrom.
                case R.id.tvSave:
                    addHealthHistory();
                    break;
                case R.id.tvNext:
                    addHealthHistory();
                    break;
            }
        } catch (Exception e) {
            ELog.e(TAG, "Exception in OnClickListener", e);
        }
    }

    /**
     * Receives API results. The progress dialog is closed first so it goes away whatever the
     * outcome.
     */
    @Override
    public void showResult(Object result, int requestCode) {
        Infrastructure.dismissProgressDialog();
        try {
            switch (requestCode) {
                // save health history
                case Constants.ApiRequestCode.ADD_MY_HEALTH_DATA:
                    // This local variable shadows the field of the same name, so the field
                    // myHealthResponse keeps the data loaded earlier. The new reply is stored only
                    // in MyHealthSingleton.
                    MyHealthResponse myHealthResponse = (MyHealthResponse) result;
                    // Status is compared case-insensitively with "SUCCESS". On success the reply
                    // is stored in the singleton, and a HealthAction event carrying this
                    // fragment's myHealthSingleton field is posted before the flow-specific step.
                    if (myHealthResponse != null && myHealthResponse.getStatus().equalsIgnoreCase("SUCCESS")) {
                        MyHealthSingleton.getInstance().setMyHealthResponse(myHealthResponse);
                        Events.HealthAction healthAction = new Events.HealthAction(myHealthSingleton);
                        GlobalBus.getBus().post(healthAction);
                        // RESCHEDULE shows a toast and finishes the host activity. NORMAL and
                        // unknown flows only show a toast. CONSULTATION shows no toast and asks
                        // the host HealthProfileActivity to move to its next fragment.
                        switch (flowFrom) {
                            case "RESCHEDULE":
                                Infrastructure.showToastMessage(getActivity(), getResources().getString(R.string.update_user_attribute_successful));
                                getActivity().finish();
                                break;
                            case "NORMAL":
                                Infrastructure.showToastMessage(getActivity(), getResources().getString(R.string.update_user_attribute_successful));
                                break;
                            case "CONSULTATION":
                                ((HealthProfileActivity) getActivity()).setNextFragment();
                                break;
                            default:
                                Infrastructure.showToastMessage(getActivity(), getResources().getString(R.string.update_user_attribute_successful));
                                break;
                        }
                    } else {
                        // The error is shown only when the reply carries an exception with a
                        // message. A non-success reply without one, or a null reply, shows nothing
                        // beyond the dismissed dialog.
                        if (myHealthResponse != null && myHealthResponse.getException() != null
                                && myHealthResponse.getException().getMessage() != null)
                            new ErrorHandlerCode(mContext, myHealthResponse.getException().getCode(), myHealthResponse.getException().getMessage());
                    }
                    break;
                // update user attribute
                case 1019:
                    UserAttributeResponse userAttributeResponse = (UserAttributeResponse) result;
                    if (userAttributeResponse != null && userAttributeResponse.getStatus().equalsIgnoreCase("SUCCESS")) {
                        switch (flowFrom) {
                            case "RESCHEDULE":
                                Infrastructure.showToastMessage(getActivity(), getResources().getString(R.string.update_user_attribute_successful));
                                break;
                            case "NORMAL":
                                Infrastructure.showToastMessage(getActivity(), getResources().getString(R.string.update_user_attribute_successful));
                                break;
                            case "CONSULTATION":
                                break;
                            default:
                                Infrastructure.showToastMessage(getActivity(), getResources().getString(R.string.update_user_attribute_successful));
                                break;
                        }
                    } else {
                        if (userAttributeResponse != null && userAttributeResponse.getException() != null
                                && userAttributeResponse.getException().getMessage() != null)
                            new ErrorHandlerCode(mContext, userAttributeResponse.getException().getCode(), userAttributeResponse.getException().getMessage());
                    }
                    break;
            }
        } catch (Exception e) {
            ELog.e(TAG, "Exception in showResult", e);
        }
    }

    /**
     * Network-level failures for the save request and for code 1019 are handed to ErrorHandlerCode
     * with the error code and message. Any other request code only closes the progress dialog.
     */
    @Override
    public void onDisplayMessage(String message, int requestCode, int errorCode) {
        Infrastructure.dismissProgressDialog();
        switch (requestCode) {
            case Constants.ApiRequestCode.ADD_MY_HEALTH_DATA:
                new ErrorHandlerCode(mContext, errorCode, message);
                break;
            case 1019:
                new ErrorHandlerCode(mContext, errorCode, message);
                break;
        }
    }

    /**
     * List results are not used by this fragment and are only logged.
     */
    @Override
    public void showArrayResult(List results, int requestCode) {
        ELog.d(TAG, "showArrayResult: ");
    }

    /**
     * Height arrives in inches and is split into feet and inches, so 70 becomes 5 ft and 10 in.
     * Weight is cut to an int, so 150.7 shows as "150". Values of zero or less leave the fields
     * untouched, and the setText calls trigger the BMI watchers.
     */
    private void setUserAttribute(double height, double weight) {
        if (weight > 0)
            mEtWeight.setText(String.valueOf((int) weight));
        if (height > 0) {
            mEtHeightFeet.setText(String.valueOf(((int) height) / 12));
            mEtHeightInch.setText(String.valueOf(((int) height) % 12));
        }
    }

    /**
     * On a "SUCCESS" status it shows the content view and, when a health history is present, fills
     * every field from it. Any other status shows an error view built from the response's status
     * and exception. A null response shows the server-error view with code 901.
     */
    private void loadUIContent() {
        try {
            if (myHealthResponse != null) {
                if (myHealthResponse.getStatus() != null && myHealthResponse.getStatus().equalsIgnoreCase("SUCCESS")) {
                    setInfoViewSuccess(mLlContent, mLlError);
                    if (myHealthResponse.getPayload() != null) {
                        MyHealthResponse.PayloadBean.HealthHistoryBean healthHistoryBean =
                                myHealthResponse.getPayload().getHealthHistory();
                        if (healthHistoryBean != null) {
                            setUserAttribute(healthHistoryBean.getHeight(), healthHistoryBean.getWeight());
                            // Called explicitly because setUserAttribute skips non-positive
                            // values. In that case no watcher fires, and the label still has to
                            // match whatever the fields now hold.
                            setBMI();

                            // A fresh adapter is built for this category. When the saved answer
                            // maps to a ProblemStatus, the list's first entry is dropped and the
                            // saved answer is selected by its string position. An unrecognised or
                            // null answer keeps the full list at its first entry.
                            if (healthHistoryBean.getDiagnosis() != null) {
                                ArrayAdapter dataAdapter = new ArrayAdapter<>(mContext, R.layout.reason_simple_spinner_item, ProblemStatus.getStatusList());
                                dataAdapter.setDropDownViewResource(R.layout.reason_simple_spinner_dropdown_item);
                                ProblemStatus problemStatus = ProblemStatus.getStatus(healthHistoryBean.getDiagnosis().getSelected());
                                if (problemStatus != null) {
                                    dataAdapter.remove(dataAdapter.getItem(0));
                                }
                                mSpinnerHealthConditions.setAdapter(dataAdapter);
                                if (problemStatus != null)
                                    mSpinnerHealthConditions.setSelection(dataAdapter.getPosition(problemStatus.toString()));
                                // Repeats the health-condition listener's rule from the saved
                                // answer: "YES" shows the action row with "add more" and "view
                                // all" when entries exist, otherwise "add" only. Any other answer
                                // hides the row.
                                if (healthHistoryBean.getDiagnosis().getSelected() != null
                                        && healthHistoryBean.getDiagnosis().getSelected().equalsIgnoreCase("YES")) {
                                    mLlActionHealthCondition.setVisibility(View.VISIBLE);
                                    if (healthHistoryBean.getDiagnosis().getUserHealthDetails() != null
                                            && healthHistoryBean.getDiagnosis().getUserHealthDetails().size() > 0) {
                                        mTvAddHealthCondition.setText(getString(R.string.add_more));
                                        mTvAddHealthCondition.setVisibility(View.VISIBLE);
                                        mTvViewAllHealthCondition.setVisibility(View.VISIBLE);
                                    } else {
                                        mTvAddHealthCondition.setText(getString(R.string.add));
                                        mTvAddHealthCondition.setVisibility(View.VISIBLE);
                                        mTvViewAllHealthCondition.setVisibility(View.GONE);
                                    }
                                } else {
                                    mLlActionHealthCondition.setVisibility(View.GONE);
                                }
                            }
                            // Same adapter trimming and action-row rule as the diagnosis block,
                            // applied to medication.
                            if (healthHistoryBean.getMedication() != null) {
                                ArrayAdapter dataAdapter = new ArrayAdapter<>(mContext, R.layout.reason_simple_spinner_item, ProblemStatus.getStatusList());
                                dataAdapter.setDropDownViewResource(R.layout.reason_simple_spinner_dropdown_item);
                                ProblemStatus problemStatus = ProblemStatus.getStatus(healthHistoryBean.getMedication().getSelected());
                                if (problemStatus != null) {
                                    dataAdapter.remove(dataAdapter.getItem(0));
                                }
                                mSpinnerMedication.setAdapter(dataAdapter);
                                if (problemStatus != null)
                                    mSpinnerMedication.setSelection(dataAdapter.getPosition(problemStatus.toString()));
                                if (healthHistoryBean.getMedication().getSelected() != null
                                        && healthHistoryBean.getMedication().getSelected().equalsIgnoreCase("YES")) {
                                    mLlActionMedication.setVisibility(View.VISIBLE);
                                    if (healthHistoryBean.getMedication().getUserHealthDetails() != null
                                            && healthHistoryBean.getMedication().getUserHealthDetails().size() > 0) {
                                        mTvAddMedication.setText(getString(R.string.add_more));
                                        mTvAddMedication.setVisibility(View.VISIBLE);
                                        mTvViewAllMedication.setVisibility(View.VISIBLE);
                                    } else {
                                        mTvAddMedication.setText(getString(R.string.add));
                                        mTvAddMedication.setVisibility(View.VISIBLE);
                                        mTvViewAllMedication.setVisibility(View.GONE);
                                    }
                                } else {
                                    mLlActionMedication.setVisibility(View.GONE);
                                }
                            }
                            // Same adapter trimming and action-row rule as the diagnosis block,
                            // applied to allergies.
                            if (healthHistoryBean.getAllergy() != null) {
                                ArrayAdapter dataAdapter = new ArrayAdapter<>(mContext, R.layout.reason_simple_spinner_item, ProblemStatus.getStatusList());
                                dataAdapter.setDropDownViewResource(R.layout.reason_simple_spinner_dropdown_item);
                                ProblemStatus problemStatus = ProblemStatus.getStatus(healthHistoryBean.getAllergy().getSelected());
                                if (problemStatus != null) {
                                    dataAdapter.remove(dataAdapter.getItem(0));
                                }
                                mSpinnerAllergies.setAdapter(dataAdapter);
                                if (problemStatus != null)
                                    mSpinnerAllergies.setSelection(dataAdapter.getPosition(problemStatus.toString()));
                                if (healthHistoryBean.getAllergy().getSelected() != null
                                        && healthHistoryBean.getAllergy().getSelected().equalsIgnoreCase("YES")) {
                                    mLlActionAllergies.setVisibility(View.VISIBLE);
                                    if (healthHistoryBean.getAllergy().getUserHealthDetails() != null
                                            && healthHistoryBean.getAllergy().getUserHealthDetails().size() > 0) {
                                        mTvAddAllergies.setText(getString(R.string.add_more));
                                        mTvAddAllergies.setVisibility(View.VISIBLE);
                                        mTvViewAllAllergies.setVisibility(View.VISIBLE);
                                    } else {
                                        mTvAddAllergies.setText(getString(R.string.add));
                                        mTvAddAllergies.setVisibility(View.VISIBLE);
                                        mTvViewAllAllergies.setVisibility(View.GONE);
                                    }
                                } else {
                                    mLlActionAllergies.setVisibility(View.GONE);
                                }
                            }
                            // Same adapter trimming and action-row rule as the diagnosis block,
                            // applied to procedures.
                            if (healthHistoryBean.getProcedures() != null) {
                                ArrayAdapter dataAdapter = new ArrayAdapter<>(mContext, R.layout.reason_simple_spinner_item, ProblemStatus.getStatusList());
                                dataAdapter.setDropDownViewResource(R.layout.reason_simple_spinner_dropdown_item);
                                ProblemStatus problemStatus = ProblemStatus.getStatus(healthHistoryBean.getProcedures().getSelected());
                                if (problemStatus != null) {
                                    dataAdapter.remove(dataAdapter.getItem(0));
                                }
                                mSpinnerMedicalProcedure.setAdapter(dataAdapter);
                                if (problemStatus != null)
                                    mSpinnerMedicalProcedure.setSelection(dataAdapter.getPosition(problemStatus.toString()));
                                if (healthHistoryBean.getProcedures().getSelected() != null
                                        && healthHistoryBean.getProcedures().getSelected().equalsIgnoreCase("YES")) {
                                    mLlActionMedicalProcedure.setVisibility(View.VISIBLE);
                                    if (healthHistoryBean.getProcedures().getUserHealthDetails() != null
                                            && healthHistoryBean.getProcedures().getUserHealthDetails().size() > 0) {
                                        mTvAddMedicalProcedure.setText(getString(R.string.add_more));
                                        mTvAddMedicalProcedure.setVisibility(View.VISIBLE);
                                        mTvViewAllMedicalProcedure.setVisibility(View.VISIBLE);
                                    } else {
                                        mTvAddMedicalProcedure.setText(getString(R.string.add));
                                        mTvAddMedicalProcedure.setVisibility(View.VISIBLE);
                                        mTvViewAllMedicalProcedure.setVisibility(View.GONE);
                                    }
                                } else {
                                    mLlActionMedicalProcedure.setVisibility(View.GONE);
                                }
                            }
                            // The pregnancy and breastfeeding answers are plain values on the bean
                            // rather than nested beans, so these two spinners are rebuilt whenever
                            // a health history exists. They use the same first-entry trimming and
                            // have no action rows.
                            ArrayAdapter dataAdapter = new ArrayAdapter<>(mContext, R.layout.reason_simple_spinner_item, ProblemStatus.getStatusList());
                            dataAdapter.setDropDownViewResource(R.layout.reason_simple_spinner_dropdown_item);
                            ProblemStatus problemStatus = ProblemStatus.getStatus(healthHistoryBean.getPregnant());
                            if (problemStatus != null) {
                                dataAdapter.remove(dataAdapter.getItem(0));
                            }
                            mSpinnerPregnant.setAdapter(dataAdapter);
                            if (problemStatus != null)
                                mSpinnerPregnant.setSelection(dataAdapter.getPosition(problemStatus.toString()));

                            ArrayAdapter dataAdapter1 = new ArrayAdapter<>(mContext, R.layout.reason_simple_spinner_item, ProblemStatus.getStatusList());
                            dataAdapter1.setDropDownViewResource(R.layout.reason_simple_spinner_dropdown_item);
                            ProblemStatus problemStatus1 = ProblemStatus.getStatus(healthHistoryBean.getBreastfeeding());
                            if (problemStatus1 != null) {
                                dataAdapter1.remove(dataAdapter1.getItem(0));
                            }
                            mSpinnerBreastfeeding.setAdapter(dataAdapter1);
                            if (problemStatus1 != null)
                                mSpinnerBreastfeeding.setSelection(dataAdapter1.getPosition(problemStatus1.toString()));
                            // Passes through the menstrual-cycle watcher, so a stored value is
                            // reformatted the same way typed digits are.
                            mEtMenstrualCycle.setText(healthHistoryBean.getLastMenstrualCycle());
                        }
                    }
                } else {
                    setInfoView(mLlContent, mLlError, mImgError, mTvErrorMessage, mTvErrorDetails, mLlRetry,
                            myHealthResponse.getStatus(), myHealthResponse.getException());
                }
            } else {
                setInfoView(901, mLlContent, mLlError, mImgError, mTvErrorMessage, mTvErrorDetails, mLlRetry,
                        R.drawable.ic_server_error, getResources().getString(R.string.server_error_message),
                        getResources().getString(R.string.server_error_sub_message), true);
            }
        } catch (Exception e) {
            ELog.e(TAG, "Exception in loadUIContent", e);
        }
    }

    /**
     * Recomputes the BMI label from the three fields. The result is valid only when weight is
     * present and within WEIGHT_MIN..WEIGHT_MAX, and feet and inches are both present and within
     * their own limits. Non-numeric text makes parseInt throw; the exception is logged and the
     * label keeps its previous text.
     */
    private void setBMI() {
        try {
            boolean isValid = false;
            int weight = -1;
            int heightFeet = -1;
            int heightInch = -1;
            if (!mEtWeight.getText().toString().trim().equals("")) {
                weight = Integer.parseInt(mEtWeight.getText().toString().trim());
                // isValid starts false and only this check can set it true, so an empty weight
                // field blanks the label even when the height is complete.
                isValid = weight <= Infrastructure.WEIGHT_MAX
                        && weight >= Infrastructure.WEIGHT_MIN;
            }
            if (!mEtHeightFeet.getText().toString().trim().equals("")) {
                heightFeet = Integer.parseInt(mEtHeightFeet.getText().toString().trim());
                if (heightFeet > Infrastructure.HEIGHT_FEET_MAX
                        || heightFeet < Infrastructure.HEIGHT_FEET_MIN)
                    isValid = false;
            } else {
                isValid = false;
            }
            if (!mEtHeightInch.getText().toString().trim().equals("")) {
                heightInch = Integer.parseInt(mEtHeightInch.getText().toString().trim());
                if (heightInch > Infrastructure.HEIGHT_INCH_MAX
                        || heightInch < Infrastructure.HEIGHT_INCH_MIN)
                    isValid = false;
            } else {
                isValid = false;
            }
            // Rejects a height of 0 ft 0 in even if both numbers are inside their ranges, so
            // getBMI is never asked to divide by a zero height.
            if (isValid && heightFeet <= 0 && heightInch <= 0)
                isValid = false;
            if (isValid) {
                double bmi = Infrastructure.getBMI(weight, heightFeet, heightInch);
                if (bmi > 0) {
                    // Shown with one decimal, for example 22.857 as "22.9". A non-positive result
                    // blanks the label. The separator follows the device's default locale.
                    mTvBMI.setText(String.format("%.1f", bmi));
                } else {
                    mTvBMI.setText("");
                }
            } else {
                mTvBMI.setText("");
            }
        } catch (Exception e) {
            ELog.e(TAG, "Exception in setBMI", e);
        }
    }

    /**
     * Entry point for the host after a fetch. A false bResult means the fetch did not succeed:
     * with no cached response the no-internet view (code 600) is shown, otherwise the cached
     * response is loaded. A true bResult loads the given holder directly, so it must not be null
     * then.
     */
    public void setHealthData(boolean bResult, MyHealthSingleton myHealthSingleton) {
        if (!bResult) {
            if (myHealthSingleton == null || myHealthSingleton.getMyHealthResponse() == null) {
                setInfoView(600, mLlContent, mLlError, mImgError, mTvErrorMessage, mTvErrorDetails, mLlRetry,
                        R.drawable.ic_no_internet, getString(R.string.no_internet_connection_message),
                        getString(R.string.no_internet_connection_sub_message), true);
            } else {
                this.myHealthSingleton = myHealthSingleton;
                this.myHealthResponse = myHealthSingleton.getMyHealthResponse();
                loadUIContent();
            }
        } else {
            this.myHealthSingleton = myHealthSingleton;
            this.myHealthResponse = myHealthSingleton.getMyHealthResponse();
            loadUIContent();
        }
    }

    /**
     * Shows the server-error view with the host's status code and message and an empty detail
     * line.
     */
    public void setHealthError(int statusCode, String message) {
        ELog.d(TAG, "setHealthError: health history");
        setInfoView(statusCode, mLlContent, mLlError, mImgError, mTvErrorMessage, mTvErrorDetails, mLlRetry,
                R.drawable.ic_server_error, message,
                "", true);
    }

    /**
     * Builds the request from the current screen. Each spinner's shown text is turned back into a
     * stored value with ProblemStatus.getStatusValue, and the menstrual text is sent trimmed as
     * typed. userHealthID is set only when a health history already exists, so a first save goes
     * without it.
     */
    private void addHealthHistory() {
        try {
            healthHistoryRequest = new HealthHistoryRequest();
            healthHistoryRequest.setUserId(((HealthProfileActivity) getActivity()).getUserID());
            if (myHealthResponse.getPayload().getHealthHistory() != null) {
                healthHistoryRequest.setUserHealthID(myHealthResponse.getPayload().getHealthHistory().getUserHealthID());
            }
            healthHistoryRequest.setMyHealthType("HEALTH_HISTORY");
            HealthHistoryRequest.DiagnosisBean diagnosisBean = new HealthHistoryRequest.DiagnosisBean();
            diagnosisBean.setSelected(ProblemStatus.getStatusValue(mSpinnerHealthConditions.getSelectedItem().toString()));
            healthHistoryRequest.setDiagnosis(diagnosisBean);
            HealthHistoryRequest.MedicationBean medicationBean = new HealthHistoryRequest.MedicationBean();
            medicationBean.setSelected(ProblemStatus.getStatusValue(mSpinnerMedication.getSelectedItem().toString()));
            healthHistoryRequest.setMedication(medicationBean);
            HealthHistoryRequest.AllergyBean allergyBean = new HealthHistoryRequest.AllergyBean();
            allergyBean.setSelected(ProblemStatus.getStatusValue(mSpinnerAllergies.getSelectedItem().toString()));
            healthHistoryRequest.setAllergy(allergyBean);
            HealthHistoryRequest.ProceduresBean proceduresBean = new HealthHistoryRequest.ProceduresBean();
            proceduresBean.setSelected(ProblemStatus.getStatusValue(mSpinnerMedicalProcedure.getSelectedItem().toString()));
            healthHistoryRequest.setProcedures(proceduresBean);
            healthHistoryRequest.setPregnant(ProblemStatus.getStatusValue(mSpinnerPregnant.getSelectedItem().toString()));
            healthHistoryRequest.setBreastfeeding(ProblemStatus.getStatusValue(mSpinnerBreastfeeding.getSelectedItem().toString()));
            healthHistoryRequest.setLastMenstrualCycle(mEtMenstrualCycle.getText().toString().trim());
            // The request fields above are filled first, but nothing is sent unless validation
            // passes. With true, validation shows each failing check as a toast.
            if (isValid(true)) {
                int weight = 0;
                int height = 0;
                // Height is sent in inches: 5 ft and 10 in gives 5 * 12 + 10 = 70. Height and
                // weight are added to the request only when positive, so zero or empty fields
                // leave them unset.
                final String heightFt = mEtHeightFeet.getText().toString().trim();
                final String heightInch = mEtHeightInch.getText().toString().trim();
                final String weightText = mEtWeight.getText().toString().trim();
                // height is sent in inches
                if (!heightFt.equals(""))
                    height = (Integer.parseInt(heightFt) * 12);
                if (!heightInch.equals(""))
                    height = height + Integer.parseInt(heightInch);
                if (!weightText.equals(""))
                    weight = Integer.parseInt(weightText);
                if (height > 0)
                    healthHistoryRequest.setHeight(height);
                if (weight > 0)
                    healthHistoryRequest.setWeight(weight);
                // Without a connection, ErrorHandlerCode is called with code 600 and nothing is
                // sent. Otherwise the progress dialog opens, and the reply comes back through
                // showResult or onDisplayMessage under ADD_MY_HEALTH_DATA.
                if (Infrastructure.isInternetPresent()) {
                    Infrastructure.showProgressDialog(getActivity());
                    apiPresenter.saveHealthHistory(disposable, Constants.ApiRequestCode.ADD_MY_HEALTH_DATA,
                            SharedPrefsUtils.getClientId(mContext), healthHistoryRequest);
                } else {
                    new ErrorHandlerCode(mContext, 600, getString(R.string.no_internet_connection_message));
                }
            }
        } catch (Exception e) {
            ELog.e(TAG, "Exception in addHealthHistory", e);
            // Closes the progress dialog in case it was opened before the failure, so it does not
            // stay on screen.
            Infrastructure.dismissProgressDialog();
        }
    }

    /**
     * Runs every check without stopping early, so several toasts can appear at once when
     * isTotalValidation is true. Height and weight are checked by Validator, and the menstrual
     * date only when the field is not empty. The date's inline field errors are set whatever
     * isTotalValidation is.
     */
    private boolean isValid(boolean isTotalValidation) {
        final String heightFt = mEtHeightFeet.getText().toString().trim();
        final String heightIn = mEtHeightInch.getText().toString().trim();
        final String weightText = mEtWeight.getText().toString().trim();
        boolean isValid = true;
        String errorMessage;
        errorMessage = Validator.isValidHeight(heightFt, heightIn, false);
        if (errorMessage != null && !errorMessage.equals("")) {
            isValid = false;
            if (isTotalValidation)
                Infrastructure.showToastMessage(mContext, errorMessage);
        }
        errorMessage = Validator.isValidWeight(weightText, false);
        if (errorMessage != null && !errorMessage.equals("")) {
            isValid = false;
            if (isTotalValidation)
                Infrastructure.showToastMessage(mContext, errorMessage);
        }
        if (!mEtMenstrualCycle.getText().toString().trim().equals("")) {
            // Validator checks the text's form first. Only text that passes is parsed with
            // "MM/dd/yyyy", where a failed parse or a date later than the current time sets an
            // inline error on the field.
            errorMessage = Validator.isValidDate(mEtMenstrualCycle.getText().toString().trim());
            if (errorMessage != null && !errorMessage.equals("")) {
                isValid = false;
                if (isTotalValidation)
                    Infrastructure.showToastMessage(mContext, errorMessage);
            } else {
                Date menstrualCycle = DateUtils.getDate(mEtMenstrualCycle.getText().toString().trim(), "MM/dd/yyyy");
                if (menstrualCycle == null) {
                    mEtMenstrualCycle.setError(getString(R.string.invalid_date));
                    isValid = false;
                } else if (menstrualCycle.getTime() > System.currentTimeMillis()) {
                    mEtMenstrualCycle.setError(getString(R.string.date_can_not_be_in_the_future));
                    isValid = false;
                } else {
                    // A valid date clears any inline error left on the field by an earlier
                    // attempt.
                    mEtMenstrualCycle.setError(null);
                }
            }
        }
        return isValid;
    }
}
