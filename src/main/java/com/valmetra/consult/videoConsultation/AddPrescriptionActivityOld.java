/*
 * Lets a user add one medication to a consultation's prescription, or edit one when a prescription
 * medication is passed in. onCreate reads the appointment and the optional medication from the
 * intent, builds the views and adapters, fills in any edit data, and asks the server for
 * frequency, intake method and quantity options. Typing a medicine name searches the server, and
 * choosing a result fetches that medicine's dosages. Every server result arrives in showResult,
 * which stores the response, rebuilds all adapters through setDefaultAdapter and restores spinner
 * picks where it can. The add button validates the form, builds a request from the selected IDs
 * and, on success, returns the response to the caller.
 */
package com.valmetra.consult.videoConsultation;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.ContextThemeWrapper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.android.material.chip.Chip;
import com.google.android.material.chip.ChipGroup;
import com.valmetra.consult.R;
import com.valmetra.consult.common.Constants;
import com.valmetra.consult.common.Infrastructure;
import com.valmetra.consult.common.model.ConsultationAppointmentDetails;
import com.valmetra.consult.common.model.MedicationDosage;
import com.valmetra.consult.common.model.MedicationFrequency;
import com.valmetra.consult.common.model.MedicationMethodOfIntake;
import com.valmetra.consult.common.model.MedicationQuantity;
import com.valmetra.consult.common.model.PrescriptionMedication;
import com.valmetra.consult.consultation.model.FinalConsultationDetailsResponse;
import com.valmetra.consult.extended.BaseActivity;
import com.valmetra.consult.networkhandler.ErrorHandlerCode;
import com.valmetra.consult.utilities.Convert;
import com.valmetra.consult.utilities.ELog;
import com.valmetra.consult.utilities.SharedPrefsUtils;
import com.valmetra.consult.videoConsultation.model.AddPrescriptionRequestOld;
import com.valmetra.consult.videoConsultation.model.DosageResponse;
import com.valmetra.consult.videoConsultation.model.FrequencyResponse;
import com.valmetra.consult.videoConsultation.model.IntakeMethodResponse;
import com.valmetra.consult.videoConsultation.model.MedicationResponseOld;
import com.valmetra.consult.videoConsultation.model.QuantityResponse;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

public class AddPrescriptionActivityOld extends BaseActivity implements View.OnClickListener {

    private static final String TAG = AddPrescriptionActivityOld.class.getSimpleName();
    private ImageView mImgBack;
    private TextView mTvToolbarTitle;
    private ChipGroup mChipGroupDiagnosis;
    private AutoCompleteTextView mEtDiagnosis;
    /**
     * Diagnosis names taken from the appointment once in onCreate. They feed the diagnosis
     * suggestions and never change afterwards.
     */
    private List<String> mDiagnosisList;
    private Spinner mSpinnerDiagnosis;
    private AutoCompleteTextView mEtMedicineName;
    /**
     * Medicine names from the last search response, in the same order and with duplicates kept, so
     * an index here is also an index into that response.
     */
    private List<String> mMedicationList;
    private Spinner mSpinnerDosage;
    /**
     * Maps each dosage label to its server ID. Insertion order gives the spinner order, with the
     * placeholder label mapped to 0 at position 0. The other three maps follow the same pattern.
     */
    private LinkedHashMap<String, Integer> mDosageList;
    private Spinner mSpinnerQuantity;
    private LinkedHashMap<String, Integer> mQuantityList;
    private Spinner mSpinnerFrequency;
    private LinkedHashMap<String, Integer> mFrequencyList;
    private Spinner mSpinnerIntakeMethod;
    private LinkedHashMap<String, Integer> mIntakeMethodList;
    private EditText mEtNotes;
    private EditText mEtRefillCount;
    private TextView mTvAdd;
    /**
     * Selected diagnosis names, kept in the same order as the chips in mChipGroupDiagnosis. Chip
     * close clicks rely on that order to remove by index. It stays null until the first chip is
     * added.
     */
    private List<String> mSelectedDiagnosisList;
    /**
     * Last option responses for each spinner. The get*List methods rebuild the label maps from
     * these fields, so a spinner changes only after its field is replaced.
     */
    private DosageResponse dosage;
    private FrequencyResponse frequency;
    private IntakeMethodResponse intakeMethod;
    private QuantityResponse quantity;
    private LinearLayout mLlContent;
    private MedicationResponseOld medicationResponse;
    /**
     * ID of the chosen medicine. Zero means none is chosen, and isValid rejects any value of 0 or
     * below.
     */
    private int selectedMedicationId = 0;
    private ConsultationAppointmentDetails appointmentDetails;
    /**
     * Non-null only when an existing prescription medication is being edited. It switches the
     * title, the button text, the pre-filled form and the ID sent with the request.
     */
    private PrescriptionMedication medication;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        SharedPrefsUtils.setAppTheme(this);
        super.onCreate(savedInstanceState);
        try {
            // Extras that fail to deserialize are logged and left null, so the screen still opens
            // with empty diagnoses and in add mode.
            if (getIntent().hasExtra("consultationDetails")) {
                appointmentDetails = (ConsultationAppointmentDetails) getIntent().getSerializableExtra("consultationDetails");
            }
            if (getIntent().hasExtra("medicationDetails")) {
                medication = (PrescriptionMedication) getIntent().getSerializableExtra("medicationDetails");
            }
        } catch (Exception e) {
            ELog.e(TAG, "Exception in onCreate", e);
        }
        // This runs before any view exists because it only reads appointmentDetails. It must come
        // after the intent extras are read, or the list is empty.
        mDiagnosisList = getDiagnosisList();
        setContentView(R.layout.activity_add_prescription_old);
        // The order matters. Views must exist before adapters are attached, and loadMedication
        // needs the diagnosis adapter to map saved names to positions.
        initView();
        setDefaultAdapter();
        loadMedication();
        getDataFromWebService();
    }

    private void initView() {
        mImgBack = findViewById(R.id.header_back);
        mImgBack.setOnClickListener(this);
        mTvToolbarTitle = findViewById(R.id.header_title);
        mChipGroupDiagnosis = findViewById(R.id.chipGroupDiagnosis);
        mEtDiagnosis = findViewById(R.id.etDiagnosis);
        // Suggestions appear after one typed character. The touch listener below also opens the
        // full list on any touch.
        mEtDiagnosis.setThreshold(1);
        mEtDiagnosis.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                mEtDiagnosis.showDropDown();
                mEtDiagnosis.requestFocus();
                // Returning false lets the normal touch handling (focus, cursor, keyboard) still
                // run after the dropdown is shown.
                return false;
            }
        });
        mEtDiagnosis.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                try {
                    // The position is resolved against the adapter's current items inside
                    // addDiagnosisChip. Clearing the text afterwards readies the field for the
                    // next pick.
                    addDiagnosisChip(position);
                    mEtDiagnosis.setText("");
                } catch (Exception e){
                    ELog.e(TAG, "Exception in initView Diagnosis click", e);
                }
            }
        });
        mSpinnerDiagnosis = findViewById(R.id.spinnerDiagnosis);
        mEtMedicineName = findViewById(R.id.etMedicineName);
        mEtMedicineName.setThreshold(1);
        mEtMedicineName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // A server search starts on every change once the text has at least two
                // characters. Text set from code, as in loadMedication, triggers it too.
                if (s.length() > 1) {
                    getMedicationFromServer(s.toString());
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        mEtMedicineName.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                try {
                    // The clicked name is looked up in the full medication list, whose order
                    // getMedicationList copies from the last medication response.
                    int index = mMedicationList.indexOf(parent.getItemAtPosition(position).toString());
                    // If the name is missing from the list, index is -1 and get throws. The catch
                    // below logs it and the selection is left unchanged. With duplicate names,
                    // indexOf picks the first match.
                    MedicationResponseOld.PayloadBean.MedicationResponseBean selectedMedication = medicationResponse.getPayload().getMedicationResponse().get(index);
                    int itemId = selectedMedication.getMedicationID();
                    // Dosages are fetched only when the medicine actually changes, so picking the
                    // same medicine again keeps the current dosage list and selection.
                    if (selectedMedicationId != itemId) {
                        getDosageFromServer(itemId);
                    }
                    selectedMedicationId = itemId;
                } catch (Exception e) {
                    ELog.e(TAG, "Exception in initView Medicine Name click", e);
                }
            }
        });
        mSpinnerDosage = findViewById(R.id.spinnerDosage);
        mSpinnerQuantity = findViewById(R.id.spinnerQuantity);
        mSpinnerFrequency = findViewById(R.id.spinnerFrequency);
        mSpinnerIntakeMethod = findViewById(R.id.spinnerIntakeMethod);
        mEtNotes = findViewById(R.id.et_notes);
        mEtRefillCount = findViewById(R.id.etRefillCount);
        mTvAdd = findViewById(R.id.tvAdd);
        mTvAdd.setOnClickListener(this);
        mLlContent = findViewById(R.id.llContent);
        // Listeners are attached after all four spinners are found, because each listener reads
        // its own spinner's selected view.
        addSpinnerItemSelectionListener();
    }

    private void addSpinnerItemSelectionListener() {
        mSpinnerDosage.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                try {
                    // Position 0 is the placeholder entry that every get*List method puts first.
                    // Its shown text gets " *" and the hint color, which marks it as required.
                    // Only the displayed view changes, not the adapter item, so getSelectedItem
                    // still returns the plain label. A null selected view throws, and the
                    // exception is caught and logged.
                    if (position == 0) {
                        ((TextView) mSpinnerDosage.getSelectedView()).setText(((TextView) mSpinnerDosage.getSelectedView()).getText() + " *");
                        ((TextView) mSpinnerDosage.getSelectedView()).setTextColor(Infrastructure.setTextColorFromAttribute(AddPrescriptionActivityOld.this, R.attr.textEditTextHintColor));
                    } else {
                        ((TextView) mSpinnerDosage.getSelectedView()).setTextColor(Infrastructure.setTextColorFromAttribute(AddPrescriptionActivityOld.this, R.attr.textEditTextColor));
                    }
                } catch (Exception e) {
                    ELog.e(TAG, "Exception in Spinner Dosage onItemSelected", e);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        mSpinnerQuantity.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                try {
                    if (position == 0) {
                        ((TextView) mSpinnerQuantity.getSelectedView()).setText(((TextView) mSpinnerQuantity.getSelectedView()).getText() + " *");
                        ((TextView) mSpinnerQuantity.getSelectedView()).setTextColor(Infrastructure.setTextColorFromAttribute(AddPrescriptionActivityOld.this, R.attr.textEditTextHintColor));
                    } else {
                        ((TextView) mSpinnerQuantity.getSelectedView()).setTextColor(Infrastructure.setTextColorFromAttribute(AddPrescriptionActivityOld.this, R.attr.textEditTextColor));
                    }
                } catch (Exception e) {
                    ELog.e(TAG, "Exception in Spinner Quantity onItemSelected", e);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        mSpinnerFrequency.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                try {
                    if (position == 0) {
                        ((TextView) mSpinnerFrequency.getSelectedView()).setText(((TextView) mSpinnerFrequency.getSelectedView()).getText() + " *");
                        ((TextView) mSpinnerFrequency.getSelectedView()).setTextColor(Infrastructure.setTextColorFromAttribute(AddPrescriptionActivityOld.this, R.attr.textEditTextHintColor));
                    } else {
                        ((TextView) mSpinnerFrequency.getSelectedView()).setTextColor(Infrastructure.setTextColorFromAttribute(AddPrescriptionActivityOld.this, R.attr.textEditTextColor));
                    }
                } catch (Exception e) {
                    ELog.e(TAG, "Exception in Spinner Frequency onItemSelected", e);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        mSpinnerIntakeMethod.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                try {
                    if (position == 0) {
                        ((TextView) mSpinnerIntakeMethod.getSelectedView()).setText(((TextView) mSpinnerIntakeMethod.getSelectedView()).getText() + " *");
                        ((TextView) mSpinnerIntakeMethod.getSelectedView()).setTextColor(Infrastructure.setTextColorFromAttribute(AddPrescriptionActivityOld.this, R.attr.textEditTextHintColor));
                    } else {
                        ((TextView) mSpinnerIntakeMethod.getSelectedView()).setTextColor(Infrastructure.setTextColorFromAttribute(AddPrescriptionActivityOld.this, R.attr.textEditTextColor));
                    }
                } catch (Exception e) {
                    ELog.e(TAG, "Exception in Spinner Intake Method onItemSelected", e);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
        // A passed-in medication means edit mode, so the title and the action button say edit and
        // save instead of add.
        if (medication != null) {
            mTvToolbarTitle.setText(R.string.edit_prescription);
            mTvAdd.setText(getString(R.string.save));
        } else {
            mTvToolbarTitle.setText(R.string.add_prescription);
            mTvAdd.setText(getString(R.string.add));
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
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.header_back:
                onBackPressed();
                break;
            case R.id.tvAdd:
                addPrescription();
                break;
        }
    }

    /**
     * Each call rebuilds all four option maps from the stored responses, plus the medicine list,
     * and attaches new adapters. New adapters leave the spinners showing their first entry, so
     * callers that need the user's picks save and restore them around this call.
     */
    private void setDefaultAdapter() {
        try {
            ArrayAdapter<String> diagnosisAdapter = new ArrayAdapter<>(Infrastructure.getBaseActivity(), R.layout.simple_auto_complete_textview_item, mDiagnosisList);
            diagnosisAdapter.setDropDownViewResource(R.layout.simple_auto_complete_textview_item);
            mEtDiagnosis.setAdapter(diagnosisAdapter);

            mDosageList = getDosageList();
            ArrayAdapter<String> dosageAdapter = new ArrayAdapter<>(Infrastructure.getBaseActivity(), R.layout.simple_spinner_item, new ArrayList<>(mDosageList.keySet()));
            dosageAdapter.setDropDownViewResource(R.layout.simple_spinner_dropdown_item);
            mSpinnerDosage.setAdapter(dosageAdapter);

            mQuantityList = getQuantityList();
            ArrayAdapter<String> quantityAdapter = new ArrayAdapter<>(Infrastructure.getBaseActivity(), R.layout.simple_spinner_item, new ArrayList<>(mQuantityList.keySet()));
            quantityAdapter.setDropDownViewResource(R.layout.simple_spinner_dropdown_item);
            mSpinnerQuantity.setAdapter(quantityAdapter);

            mFrequencyList = getFrequencyList();
            ArrayAdapter<String> frequencyAdapter = new ArrayAdapter<>(Infrastructure.getBaseActivity(), R.layout.simple_spinner_item, new ArrayList<>(mFrequencyList.keySet()));
            frequencyAdapter.setDropDownViewResource(R.layout.simple_spinner_dropdown_item);
            mSpinnerFrequency.setAdapter(frequencyAdapter);

            mIntakeMethodList = getIntakeMethodList();
            ArrayAdapter<String> intakeMethodAdapter = new ArrayAdapter<>(Infrastructure.getBaseActivity(), R.layout.simple_spinner_item, new ArrayList<>(mIntakeMethodList.keySet()));
            intakeMethodAdapter.setDropDownViewResource(R.layout.simple_spinner_dropdown_item);
            mSpinnerIntakeMethod.setAdapter(intakeMethodAdapter);

            mMedicationList = getMedicationList();
            ArrayAdapter<String> medicationAdapter = new ArrayAdapter<>(Infrastructure.getBaseActivity(), R.layout.simple_auto_complete_textview_item, mMedicationList);
            mEtMedicineName.setThreshold(1);
            mEtMedicineName.setAdapter(medicationAdapter);
            medicationAdapter.notifyDataSetChanged();

            // In edit mode, the saved options are selected by name on every rebuild. For example,
            // a map of {Dosage: 0, 10 mg: 5} with saved dosage "10 mg" selects position 1.
            if (medication != null) {
                if (mDosageList != null && mDosageList.size() > 0 && medication.getDosage() != null) {
                    int dPosition = new ArrayList<>(mDosageList.keySet()).indexOf(medication.getDosage().getName());
                    mSpinnerDosage.setSelection(dPosition);
                }
                if (mQuantityList != null && mQuantityList.size() > 0 && medication.getQuantity() != null) {
                    int qPosition = new ArrayList<>(mQuantityList.keySet()).indexOf(medication.getQuantity().getName());
                    mSpinnerQuantity.setSelection(qPosition);
                }
                if (mFrequencyList != null && mFrequencyList.size() > 0 && medication.getFrequency() != null) {
                    int fPosition = new ArrayList<>(mFrequencyList.keySet()).indexOf(medication.getFrequency().getName());
                    mSpinnerFrequency.setSelection(fPosition);
                }
                if (mIntakeMethodList != null && mIntakeMethodList.size() > 0 && medication.getMethodOfIntake() != null) {
                    int iPosition = new ArrayList<>(mIntakeMethodList.keySet()).indexOf(medication.getMethodOfIntake().getName());
                    mSpinnerIntakeMethod.setSelection(iPosition);
                }
            }
        } catch (Exception e) {
            ELog.e(TAG, "Exception in setDefaultAdapter", e);
        }
    }

    private void addDiagnosisChip(int selectedPosition) {
        try {
            // A chip is added only if the position is inside the adapter's range and its text is
            // not already selected. Picking the same diagnosis twice therefore adds one chip.
            if (mEtDiagnosis != null && mEtDiagnosis.getAdapter() != null && mEtDiagnosis.getAdapter().getCount() > selectedPosition &&
                    (mSelectedDiagnosisList == null || !mSelectedDiagnosisList.contains(mEtDiagnosis.getAdapter().getItem(selectedPosition).toString()))) {
                ContextThemeWrapper wrapper = new ContextThemeWrapper(this, R.style.materialChipTheme);
                final Chip chip = new Chip(wrapper);
                chip.setText(mEtDiagnosis.getAdapter().getItem(selectedPosition).toString());
                chip.setCloseIconVisible(true);
                chip.setEllipsize(TextUtils.TruncateAt.END);
                TypedValue typedValue = new TypedValue();
                // The chip background comes from the current theme's themeChipBg attribute, so the
                // chips follow the app theme set in onCreate.
                getTheme().resolveAttribute(R.attr.themeChipBg, typedValue, true);
                chip.setChipBackgroundColorResource(typedValue.resourceId);
                chip.setTextAppearanceResource(R.style.chipTextAppearance);
                chip.setOnCloseIconClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            if (mSelectedDiagnosisList != null) {
                                // Chips and names are appended and removed together, so the chip's
                                // index in the group is also its index in the list. For example,
                                // closing B among A, B and C removes index 1 from both.
                                int chipPosition = mChipGroupDiagnosis.indexOfChild(chip);
                                mSelectedDiagnosisList.remove(chipPosition);
                                mChipGroupDiagnosis.removeViewAt(chipPosition);
                            }
                            // The group is hidden once the last chip is removed, so an empty group
                            // takes no space.
                            if (mSelectedDiagnosisList == null || mSelectedDiagnosisList.size() <= 0) {
                                mChipGroupDiagnosis.setVisibility(View.GONE);
                            }
                        } catch (Exception e) {
                            ELog.e(TAG, "Exception in addDiagnosisChip Chip Close click", e);
                        }
                    }
                });
                mChipGroupDiagnosis.addView(chip);
                mChipGroupDiagnosis.setVisibility(View.VISIBLE);
                if (mSelectedDiagnosisList == null) {
                    mSelectedDiagnosisList = new ArrayList<>();
                }
                mSelectedDiagnosisList.add(mEtDiagnosis.getAdapter().getItem(selectedPosition).toString());
            }
        } catch (Exception e) {
            ELog.e(TAG, "Exception in addDiagnosisChip", e);
        }
    }

    private void getDosageFromServer(int medicationId) {
        if (Infrastructure.isInternetPresent()) {
            // The progress dialog is shown here and dismissed in showResult or onDisplayMessage
            // when the dosage reply arrives.
            Infrastructure.showProgressDialog(this);
            apiPresenter.getDosage(disposable, Constants.ApiRequestCode.GET_DOSAGE, SharedPrefsUtils.getClientId(this), medicationId);
        } else {
            // Code 600 is the no-connection case passed to ErrorHandlerCode, and the same code is
            // used by every request in this class.
            new ErrorHandlerCode(this, 600, getResources().getString(R.string.no_internet_connection_message));
        }
    }

    private void getMedicationFromServer(String text) {
        if (Infrastructure.isInternetPresent()) {
            // There is no progress dialog here because this call can run on every keystroke.
            apiPresenter.getMedicationOld(disposable, Constants.ApiRequestCode.GET_MEDICATION_OLD, SharedPrefsUtils.getClientId(this), text);
        } else {
            new ErrorHandlerCode(this, 600, getResources().getString(R.string.no_internet_connection_message));
        }
    }

    private void loadMedication() {
        try {
            // Add mode skips all of this. Edit mode refills every field from the passed
            // medication.
            if (medication != null) {
                if (medication.getDiagnosis() != null && medication.getDiagnosis().size() > 0) {
                    for (int i = 0; i < medication.getDiagnosis().size(); i++) {
                        // Saved diagnoses are matched to the suggestion list without regard to
                        // case. Names the appointment no longer has are skipped silently.
                        int position = getDiagnosisPosition(medication.getDiagnosis().get(i).getDiagnosisName());
                        if (position >= 0) {
                            addDiagnosisChip(position);
                        }
                    }
                }
                // Setting the name fires the text watcher, which starts a medicine search once the
                // name has two or more characters.
                mEtMedicineName.setText(medication.getMedication().getMedicineName());
                selectedMedicationId = medication.getMedication().getMedicationID();
                // Each saved option is wrapped in a one-item response. The spinners can then show
                // and select the saved choice before the server lists arrive. Later replies
                // replace these fields with full lists.
                List<MedicationDosage> dosageList = new ArrayList<>();
                dosageList.add(medication.getDosage());
                dosage = new DosageResponse();
                dosage.setPayload(new DosageResponse.PayloadBean());
                dosage.getPayload().setSubList(dosageList);

                List<MedicationQuantity> quantityList = new ArrayList<>();
                quantityList.add(medication.getQuantity());
                quantity = new QuantityResponse();
                quantity.setPayload(new QuantityResponse.PayloadBean());
                quantity.getPayload().setSubList(quantityList);

                List<MedicationFrequency> frequencyList = new ArrayList<>();
                frequencyList.add(medication.getFrequency());
                frequency = new FrequencyResponse();
                frequency.setPayload(new FrequencyResponse.PayloadBean());
                frequency.getPayload().setSubList(frequencyList);

                List<MedicationMethodOfIntake> intakeList = new ArrayList<>();
                intakeList.add(medication.getMethodOfIntake());
                intakeMethod = new IntakeMethodResponse();
                intakeMethod.setPayload(new IntakeMethodResponse.PayloadBean());
                intakeMethod.getPayload().setSubList(intakeList);
                // The full dosage list for the saved medicine is requested. Its reply rebuilds the
                // dosage spinner, and edit mode reselects the saved dosage by name.
                getDosageFromServer(selectedMedicationId);
                setDefaultAdapter();
                // The int is turned into text by concatenating it with an empty string.
                mEtRefillCount.setText(medication.getRefillCount() + "");
                mEtNotes.setText(medication.getNotes().trim());
            }
        } catch (Exception e) {
            ELog.e(TAG, "Exception in loadMedication", e);
        }
    }

    private void addPrescription() {
        try {
            // Nothing is sent unless every required choice is made. isValid shows the reason for
            // the first failing check.
            if (isValid()) {
                AddPrescriptionRequestOld request = new AddPrescriptionRequestOld();
                request.setConsultationAppointmentID(appointmentDetails.getConsultationAppointmentID());
                request.setUserID(SharedPrefsUtils.getUserId(this));
                AddPrescriptionRequestOld.PrescriptionBean.MedicationsBean medicationsBean = new AddPrescriptionRequestOld.PrescriptionBean.MedicationsBean();
                // The selected names are turned back into IDs by a case-insensitive match against
                // the appointment's diagnoses. Repeated IDs are added once. For example, selected
                // [Flu] against [Flu→7, flu→7] gives [7].
                if (appointmentDetails.getDiagnosisDetail() != null && mSelectedDiagnosisList != null) {
                    List<Integer> diagnosisList = new ArrayList<>();
                    for (int i = 0; i < mSelectedDiagnosisList.size(); i++) {
                        for (int j = 0; j < appointmentDetails.getDiagnosisDetail().size(); j++) {
                            if (mSelectedDiagnosisList.get(i).equalsIgnoreCase(appointmentDetails.getDiagnosisDetail().get(j).getDiagnosisName())) {
                                if (diagnosisList.indexOf(appointmentDetails.getDiagnosisDetail().get(j).getDiagnosisID()) < 0) {
                                    diagnosisList.add(appointmentDetails.getDiagnosisDetail().get(j).getDiagnosisID());
                                }
                            }
                        }
                    }
                    medicationsBean.setDiagnosisID(diagnosisList);
                }
                medicationsBean.setMedicationID(selectedMedicationId);
                // The label the spinner shows is looked up in its map to get the server ID.
                // isValid has already ruled out the placeholder, which maps to 0.
                medicationsBean.setDosageID(mDosageList.get(mSpinnerDosage.getSelectedItem().toString()));
                medicationsBean.setQuantityID(mQuantityList.get(mSpinnerQuantity.getSelectedItem().toString()));
                medicationsBean.setFrequencyID(mFrequencyList.get(mSpinnerFrequency.getSelectedItem().toString()));
                medicationsBean.setMethodOfIntakeID(mIntakeMethodList.get(mSpinnerIntakeMethod.getSelectedItem().toString()));
                // A blank refill count is left unset on the request. Otherwise the trimmed text is
                // parsed, and isValid has checked that it is a valid integer.
                if (!mEtRefillCount.getText().toString().trim().equals("")) {
                    medicationsBean.setRefillCount(Integer.parseInt(mEtRefillCount.getText().toString().trim()));
                }
                medicationsBean.setMedicationNotes(mEtNotes.getText().toString());
                List<AddPrescriptionRequestOld.PrescriptionBean.MedicationsBean> medicationsBeanList = new ArrayList<>();
                AddPrescriptionRequestOld.PrescriptionBean prescriptionBean = new AddPrescriptionRequestOld.PrescriptionBean();
                medicationsBeanList.add(medicationsBean);
                prescriptionBean.setMedications(medicationsBeanList);
                request.setPrescription(prescriptionBean);
                // Sending the existing prescription ID is what marks the request as an edit rather
                // than a new entry.
                if (medication != null) {
                    request.setMedicationPrescriptionID(medication.getMedicationPrescriptionID());
                }
                if (Infrastructure.isInternetPresent()) {
                    Infrastructure.showProgressDialog(this);
                    apiPresenter.addPrescriptionOld(disposable, Constants.ApiRequestCode.ADD_PRESCRIPTION, SharedPrefsUtils.getClientId(this), request);
                } else {
                    new ErrorHandlerCode(this, 600, getString(R.string.no_internet_connection_message));
                }
            }
        } catch (Exception e) {
            ELog.e(TAG, "Exception in addPrescription", e);
        }
    }

    private boolean isValid() {
        try {
            // Checks run in form order. Only the first failure shows a toast and stops, so the
            // user fixes one field at a time.
            if (selectedMedicationId <= 0) {
                Infrastructure.showToastMessage(AddPrescriptionActivityOld.this, getString(R.string.please_select_medication));
                return false;
            } else if (mSpinnerDosage.getSelectedItemPosition() <= 0) {
                Infrastructure.showToastMessage(AddPrescriptionActivityOld.this, getString(R.string.please_select_medication_dosage));
                return false;
            } else if (mSpinnerQuantity.getSelectedItemPosition() <= 0) {
                Infrastructure.showToastMessage(AddPrescriptionActivityOld.this, getString(R.string.please_select_medication_quantity));
                return false;
            } else if (mSpinnerFrequency.getSelectedItemPosition() <= 0) {
                Infrastructure.showToastMessage(AddPrescriptionActivityOld.this, getString(R.string.please_select_medication_frequency));
                return false;
            } else if (mSpinnerIntakeMethod.getSelectedItemPosition() <= 0) {
                Infrastructure.showToastMessage(AddPrescriptionActivityOld.this, getString(R.string.please_select_medication_method_of_intake));
                return false;
            } else {
                // The refill count is optional. Only non-blank text is checked, and any earlier
                // error mark is cleared when the field is blank or valid.
                if (!mEtRefillCount.getText().toString().trim().equals("")) {
                    if (!Convert.isValidInteger(mEtRefillCount.getText().toString().trim())) {
                        mEtRefillCount.setError(getString(R.string.invalid_input));
                        return false;
                    } else {
                        mEtRefillCount.setError(null);
                    }
                } else {
                    mEtRefillCount.setError(null);
                }
            }
        } catch (Exception e) {
            // If a check throws, the exception is logged and the method falls through to return
            // true.
            ELog.e(TAG, "Exception in isValid", e);
        }
        return true;
    }

    @Override
    public void showResult(Object resultDataObject, int requestCode) {
        ELog.d(TAG, "showResult: ");
        // A single dialog can cover several requests, as in getDataFromWebService, so the first
        // reply of any kind dismissed it.
        Infrastructure.dismissProgressDialog();
        // Call IDs: 1072 dosage, 1073 frequency, 1074 intake method, 1075 quantity, 1076 medication, 1081 add prescription
        if (requestCode == Constants.ApiRequestCode.GET_FREQUENCY) {
            frequency = (FrequencyResponse) resultDataObject;
            mFrequencyList = getFrequencyList();
            setDefaultAdapter();
        } else if (requestCode == Constants.ApiRequestCode.GET_INTAKE_METHOD) {
            intakeMethod = (IntakeMethodResponse) resultDataObject;
            mIntakeMethodList = getIntakeMethodList();
            setDefaultAdapter();
        } else if (requestCode == Constants.ApiRequestCode.GET_QUANTITY) {
            quantity = (QuantityResponse) resultDataObject;
            mQuantityList = getQuantityList();
            setDefaultAdapter();
        } else if (requestCode == Constants.ApiRequestCode.GET_DOSAGE) {
            dosage = (DosageResponse) resultDataObject;
            mDosageList = getDosageList();
            // The dosage reply replaces only the dosage options. The other three picks are saved
            // because setDefaultAdapter replaces their adapters too, and they are restored by
            // label afterwards.
            Object selectedQuantity = mSpinnerQuantity.getSelectedItem();
            Object selectedFrequency = mSpinnerFrequency.getSelectedItem();
            Object selectedIntakeMethod = mSpinnerIntakeMethod.getSelectedItem();
            setDefaultAdapter();
            reselectSpinnerItem(mSpinnerQuantity, selectedQuantity);
            reselectSpinnerItem(mSpinnerFrequency, selectedFrequency);
            reselectSpinnerItem(mSpinnerIntakeMethod, selectedIntakeMethod);
        } else if (requestCode == Constants.ApiRequestCode.GET_MEDICATION_OLD) {
            medicationResponse = (MedicationResponseOld) resultDataObject;
            mMedicationList = getMedicationList();
            // A search reply changes only the medicine suggestions, but setDefaultAdapter still
            // rebuilds every spinner. All four picks are therefore saved and restored.
            Object selectedDosage = mSpinnerDosage.getSelectedItem();
            Object selectedQuantity = mSpinnerQuantity.getSelectedItem();
            Object selectedFrequency = mSpinnerFrequency.getSelectedItem();
            Object selectedIntakeMethod = mSpinnerIntakeMethod.getSelectedItem();
            setDefaultAdapter();
            reselectSpinnerItem(mSpinnerDosage, selectedDosage);
            reselectSpinnerItem(mSpinnerQuantity, selectedQuantity);
            reselectSpinnerItem(mSpinnerFrequency, selectedFrequency);
            reselectSpinnerItem(mSpinnerIntakeMethod, selectedIntakeMethod);
        } else if (requestCode == Constants.ApiRequestCode.ADD_PRESCRIPTION) {
            FinalConsultationDetailsResponse baseResponse = (FinalConsultationDetailsResponse) resultDataObject;
            // Success depends on the exact status text "SUCCESS". Any other status shows the
            // reply's exception message with code 901.
            if (baseResponse.getStatus().equals("SUCCESS")) {
                String message = getString(R.string.prescription_added);
                if (medication != null) {
                    message = getString(R.string.prescription_edited);
                }
                Infrastructure.showToastMessage(this, message);
                Intent returnIntent = new Intent();
                // The reply is returned under the same key this screen reads on entry, so the
                // caller can refresh its consultation from it.
                returnIntent.putExtra("consultationDetails", baseResponse);
                setResult(RESULT_OK, returnIntent);
                finish();
            } else {
                new ErrorHandlerCode(this, 901, baseResponse.getException().getMessage());
            }
        }
    }

    @Override
    public void onDisplayMessage(String errorMessage, int requestCode, int errorCode) {
        ELog.d(TAG, "onDisplayMessage: ");
        Infrastructure.dismissProgressDialog();
        // Only medication search and save errors are shown to the user. Other calls just close the dialog.
        if (requestCode == Constants.ApiRequestCode.GET_MEDICATION_OLD || requestCode == Constants.ApiRequestCode.ADD_PRESCRIPTION) {
            new ErrorHandlerCode(this, errorCode, errorMessage);
        }
    }

    @Override
    public void showArrayResult(List resultArrayList, int requestCode) {
        ELog.d(TAG, "showArrayResult: ");
    }

    private void getDataFromWebService() {
        if (Infrastructure.isInternetPresent()) {
            // One dialog is shown for all three requests. Their replies arrive separately in
            // showResult, and each one rebuilds the adapters.
            Infrastructure.showProgressDialog(this);
            apiPresenter.getFrequency(disposable, Constants.ApiRequestCode.GET_FREQUENCY, SharedPrefsUtils.getClientId(this));
            apiPresenter.getIntakeMethod(disposable, Constants.ApiRequestCode.GET_INTAKE_METHOD, SharedPrefsUtils.getClientId(this));
            apiPresenter.getQuantity(disposable, Constants.ApiRequestCode.GET_QUANTITY, SharedPrefsUtils.getClientId(this));
        } else {
            new ErrorHandlerCode(this, 600, getString(R.string.no_internet_connection_message));
        }
    }

    private List<String> getDiagnosisList() {
        List<String> list = new ArrayList<>();
        // Names keep the appointment's order, and an appointment with no diagnoses gives an empty
        // list.
        if (appointmentDetails != null && appointmentDetails.getDiagnosisDetail() != null && appointmentDetails.getDiagnosisDetail().size() > 0) {
            for (int i = 0; i < appointmentDetails.getDiagnosisDetail().size(); i++) {
                list.add(appointmentDetails.getDiagnosisDetail().get(i).getDiagnosisName());
            }
        }
        return list;
    }

    private LinkedHashMap<String, Integer> getFrequencyList() {
        // The placeholder label goes in first so that it sits at spinner position 0 with ID 0. If
        // the server sends the same name twice, the later ID replaces the earlier one but keeps
        // the first position. For example, [A→3, A→4] gives one entry A→4.
        LinkedHashMap<String, Integer> list = new LinkedHashMap<>();
        list.put(getString(R.string.frequency), 0);
        if (frequency != null && frequency.getPayload() != null && frequency.getPayload().getSubList() != null && frequency.getPayload().getSubList().size() > 0) {
            for (int i = 0; i < frequency.getPayload().getSubList().size(); i++) {
                list.put(frequency.getPayload().getSubList().get(i).getName(), frequency.getPayload().getSubList().get(i).getGroupID());
            }
        }
        return list;
    }

    private LinkedHashMap<String, Integer> getIntakeMethodList() {
        LinkedHashMap<String, Integer> list = new LinkedHashMap<>();
        list.put(getString(R.string.intake_method), 0);
        if (intakeMethod != null && intakeMethod.getPayload() != null && intakeMethod.getPayload().getSubList() != null && intakeMethod.getPayload().getSubList().size() > 0) {
            for (int i = 0; i < intakeMethod.getPayload().getSubList().size(); i++) {
                list.put(intakeMethod.getPayload().getSubList().get(i).getName(), intakeMethod.getPayload().getSubList().get(i).getGroupID());
            }
        }
        return list;
    }

    private LinkedHashMap<String, Integer> getQuantityList() {
        LinkedHashMap<String, Integer> list = new LinkedHashMap<>();
        list.put(getString(R.string.quantity), 0);
        if (quantity != null && quantity.getPayload() != null && quantity.getPayload().getSubList() != null && quantity.getPayload().getSubList().size() > 0) {
            for (int i = 0; i < quantity.getPayload().getSubList().size(); i++) {
                list.put(quantity.getPayload().getSubList().get(i).getName(), quantity.getPayload().getSubList().get(i).getGroupID());
            }
        }
        return list;
    }

    private LinkedHashMap<String, Integer> getDosageList() {
        LinkedHashMap<String, Integer> list = new LinkedHashMap<>();
        list.put(getString(R.string.dosage), 0);
        if (dosage != null && dosage.getPayload() != null && dosage.getPayload().getSubList() != null && dosage.getPayload().getSubList().size() > 0) {
            for (int i = 0; i < dosage.getPayload().getSubList().size(); i++) {
                list.put(dosage.getPayload().getSubList().get(i).getName(), dosage.getPayload().getSubList().get(i).getGroupID());
            }
        }
        return list;
    }

    private List<String> getMedicationList() {
        List<String> list = new ArrayList<>();
        // Each medicine name is added in response order and duplicates are kept. This keeps
        // positions aligned with the response for the item click lookup in initView.
        if (medicationResponse != null && medicationResponse.getPayload() != null && medicationResponse.getPayload().getMedicationResponse() != null && medicationResponse.getPayload().getMedicationResponse().size() > 0) {
            for (int i = 0; i < medicationResponse.getPayload().getMedicationResponse().size(); i++) {
                list.add(medicationResponse.getPayload().getMedicationResponse().get(i).getMedicineName());
            }
        }
        return list;
    }

    private int getDiagnosisPosition(String diagnosisName) {
        if (mEtDiagnosis != null && mEtDiagnosis.getAdapter() != null && mEtDiagnosis.getAdapter().getCount() > 0) {
            for (int i = 0; i < mEtDiagnosis.getAdapter().getCount(); i++) {
                // The first item that matches without regard to case wins. The method returns -1
                // when nothing matches or the adapter is empty, and loadMedication skips that
                // case.
                if (diagnosisName.equalsIgnoreCase(mEtDiagnosis.getAdapter().getItem(i).toString())) {
                    return i;
                }
            }
        }
        return -1;
    }

    private void reselectSpinnerItem(Spinner spinner, Object item) {
        // Items are matched with equals against the new adapter's entries. A null item, or one no
        // longer in the list, leaves the spinner on whatever setDefaultAdapter selected.
        for (int i = 0; item != null && i < spinner.getCount(); i++) {
            if (item.equals(spinner.getItemAtPosition(i))) {
                spinner.setSelection(i);
                return;
            }
        }
    }
}
