/*
 * Lets a clinician add one medication to a consultation's prescription, or edit a saved one, and
 * send it to the server. The intent supplies the appointment and, optionally, an existing
 * medication. The appointment's diagnosis names feed the diagnosis auto-complete, and the saved
 * medication's values are wrapped into one-item response objects so the spinners can preselect
 * them. Typing in the medicine field fires searches, a tapped suggestion sets
 * selectedMedicationId, that ID drives the dosage list, and the chosen dosage in turn drives the
 * intake-method list. Frequency and quantity options come from two requests started in onCreate,
 * and every reply arrives in showResult keyed by request code. On save, isValid checks the
 * selections before addPrescription builds the request, and a successful reply goes back to the
 * caller as the activity result.
 */
package com.valmetra.consult.videoConsultation;

import android.app.Activity;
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
import android.widget.CheckBox;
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
import com.valmetra.consult.videoConsultation.model.AddPrescriptionRequest;
import com.valmetra.consult.videoConsultation.model.DosageResponse;
import com.valmetra.consult.videoConsultation.model.FrequencyResponse;
import com.valmetra.consult.videoConsultation.model.IntakeMethodResponse;
import com.valmetra.consult.videoConsultation.model.MedicationResponse;
import com.valmetra.consult.videoConsultation.model.QuantityResponse;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

public class AddPrescriptionActivity extends BaseActivity implements View.OnClickListener {

    private static final String TAG = AddPrescriptionActivity.class.getSimpleName();
    private ImageView mImgBack;
    private TextView mTvToolbarTitle;
    /**
     * Source of the diagnosis names shown as suggestions and of the diagnosis IDs and appointment
     * ID sent on save.
     */
    private ConsultationAppointmentDetails appointmentDetails;
    /**
     * Non-null only when editing. It switches the toolbar title and button label, preselects every
     * field and adds the saved prescription ID to the request.
     */
    private PrescriptionMedication medication;
    private ChipGroup mChipGroupDiagnosis;
    /**
     * Diagnosis names in the appointment's order. This is the data of the diagnosis auto-complete
     * adapter.
     */
    private List<String> mDiagnosisList;
    /**
     * Texts of the added chips, kept in the same order as the chips in mChipGroupDiagnosis, so a
     * chip's index in the group is also its index here. Stays null until the first chip is added.
     */
    private List<String> mSelectedDiagnosisList;
    private AutoCompleteTextView mEtDiagnosis;
    /**
     * Latest medication search reply, replaced by each new reply. The dosage, intake-method, name
     * and suggestion lists are all derived from it.
     */
    private MedicationResponse medicationResponse;
    private Spinner mSpinnerDiagnosis;
    /**
     * Maps spinner label to "strength|unit". The first entry is always the placeholder, and
     * insertion order fixes the spinner positions.
     */
    private LinkedHashMap<String, String> mDosageList;
    private List<String> mMedicationList;
    /**
     * Maps quantity label to its group ID. The placeholder maps to 0.
     */
    private LinkedHashMap<String, Integer> mQuantityList;
    /**
     * Maps frequency label to its group ID. The placeholder maps to 0.
     */
    private LinkedHashMap<String, Integer> mFrequencyList;
    /**
     * Maps route name to the same route name. The placeholder maps to an empty string.
     */
    private LinkedHashMap<String, String> mIntakeMethodList;
    private AutoCompleteTextView mEtMedicineName;
    private Spinner mSpinnerDosage;
    private Spinner mSpinnerQuantity;
    private Spinner mSpinnerFrequency;
    private Spinner mSpinnerIntakeMethod;
    private EditText mEtNotes;
    private EditText mEtRefillCount;
    private CheckBox mChtNoSubstitutions;
    private LinearLayout mLlContent;
    private LinearLayout mLlNoSubstitutions;
    /**
     * In edit mode loadMedication seeds these four with one-item lists built from the saved
     * medication. The frequency and quantity server replies later overwrite their fields.
     */
    private FrequencyResponse frequency;
    private QuantityResponse quantity;
    private DosageResponse dosage;
    private IntakeMethodResponse intakeMethod;
    private TextView mTvAdd;
    /**
     * Zero means no medication is chosen. While it is zero, isValid rejects the form and the
     * dosage and intake lists hold only their placeholders.
     */
    private int selectedMedicationId = 0;

    /**
     * Reads the extras, then builds the views in the order their dependencies need, and finally
     * starts the frequency and quantity requests.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme is applied before setContentView inflates the layout, so views and theme
        // attributes such as themeChipBg resolve against it.
        SharedPrefsUtils.setAppTheme(this);
        super.onCreate(savedInstanceState);

        // A failed cast is logged and leaves the field null, so the screen opens in add mode with
        // no diagnosis suggestions.
        try {
            if (getIntent().hasExtra("consultationDetails")) {
                appointmentDetails = (ConsultationAppointmentDetails) getIntent().getSerializableExtra("consultationDetails");
            }
            if (getIntent().hasExtra("medicationDetails")) {
                medication = (PrescriptionMedication) getIntent().getSerializableExtra("medicationDetails");
            }
        } catch (Exception e) {
            ELog.e(TAG, "Exception in onCreate", e);
        }

        // Must run after appointmentDetails is read and before setDefaultAdapter hands the list to
        // the diagnosis adapter.
        mDiagnosisList = getDiagnosisList();
        setContentView(R.layout.activity_add_prescription);

        // initView must find the views first. setDefaultAdapter then installs the diagnosis
        // adapter, which loadMedication needs, because getDiagnosisPosition and addDiagnosisChip
        // read positions from that adapter.
        initView();
        setDefaultAdapter();
        loadMedication();

        getDataFromWebService();
    }

    private void initView() {
        mImgBack = findViewById(R.id.imgBack);
        mImgBack.setOnClickListener(this);

        mTvToolbarTitle = findViewById(R.id.tvToolbarTitle);

        mChipGroupDiagnosis = findViewById(R.id.chipGroupDiagnosis);
        mEtDiagnosis = findViewById(R.id.etDiagnosis);
        // Suggestions filter from the first typed character.
        mEtDiagnosis.setThreshold(1);
        // Touching the field opens the full drop-down even before typing. Returning false lets the
        // normal touch handling, such as cursor placement and the keyboard, still run.
        mEtDiagnosis.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                mEtDiagnosis.showDropDown();
                mEtDiagnosis.requestFocus();
                return false;
            }
        });

        mEtDiagnosis.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                try {
                    // The position refers to the drop-down's current, possibly filtered, list, and
                    // addDiagnosisChip reads the name from that same adapter. Clearing the text
                    // readies the field for the next diagnosis.
                    addDiagnosisChip(position);
                    mEtDiagnosis.setText("");
                } catch (Exception e) {
                    ELog.e(TAG, "Exception in initView Diagnosis click", e);
                }
            }
        });

        mSpinnerDiagnosis = findViewById(R.id.spinnerDiagnosis);
        mEtMedicineName = findViewById(R.id.etMedicineName);
        mEtMedicineName.setThreshold(1);
        mEtMedicineName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(final CharSequence charSequence, final int i, final int i1, int i2) {
                try {
                    // A search fires only above two characters. For example, "ib" sends nothing,
                    // while "ibu" sends one request, and each later keystroke sends another.
                    // Shorter text gets an empty adapter so suggestions from a longer query
                    // disappear.
                    if (charSequence.length() > 2) {
                        getMedicationFromServer(charSequence.toString());
                    } else {
                        ArrayAdapter emptyMedicationAdapter = new ArrayAdapter<String>(Infrastructure.getBaseActivity(),
                                R.layout.simple_auto_complete_textview_item, new ArrayList<String>());
                        mEtMedicineName.setThreshold(1);
                        mEtMedicineName.setAdapter(emptyMedicationAdapter);
                        emptyMedicationAdapter.notifyDataSetChanged();
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });

        mEtMedicineName.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                try {
                    // The tapped name is looked up in mMedicationList, which getMedicationList
                    // builds in the latest search response's order, to index that response.
                    int index = mMedicationList.indexOf(mEtMedicineName.getAdapter().getItem(position).toString());
                    // The chosen ID drives the dosage list.
                    selectedMedicationId = medicationResponse.getPayload().getMedicationResponse().get(index).getId();
                    // Rebuilds the dosage spinner from this medication's strengths. The new
                    // adapter starts at the placeholder.
                    setDosageList();
                } catch (Exception e) {
                    ELog.e(TAG, "Exception in initView Medicine Name click", e);
                }
            }
        });

        mSpinnerDosage = findViewById(R.id.spinnerDosage);
        mSpinnerQuantity = findViewById(R.id.spinnerQuantity);
        mSpinnerFrequency = findViewById(R.id.spinnerFrequency);
        mSpinnerIntakeMethod = findViewById(R.id.spinnerIntakeMethod);
        mEtNotes = findViewById(R.id.etNotes);
        mEtRefillCount = findViewById(R.id.etRefillCount);
        mChtNoSubstitutions = findViewById(R.id.chtNoSubstitutions);
        mLlNoSubstitutions = findViewById(R.id.llNoSubstitutions);
        mLlNoSubstitutions.setOnClickListener(this);
        mTvAdd = findViewById(R.id.tvAdd);
        mTvAdd.setOnClickListener(this);
        mLlContent = findViewById(R.id.llContent);

        addSpinnerItemSelectionListener();
    }

    /**
     * Each of the four spinners treats position 0 as its placeholder. The shown row gets " *"
     * appended and the hint colour, and any other position gets the normal text colour. Only the
     * displayed view's text changes, so getSelectedItem still returns the adapter's plain label.
     */
    private void addSpinnerItemSelectionListener() {
        mSpinnerDosage.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                try {
                    if (i == 0) {
                        ((TextView) mSpinnerDosage.getSelectedView()).setText(((TextView) mSpinnerDosage.getSelectedView()).getText() + " *");
                        ((TextView) mSpinnerDosage.getSelectedView()).setTextColor(Infrastructure.setTextColorFromAttribute(AddPrescriptionActivity.this, R.attr.textEditTextHintColor));
                    } else {
                        ((TextView) mSpinnerDosage.getSelectedView()).setTextColor(Infrastructure.setTextColorFromAttribute(AddPrescriptionActivity.this, R.attr.textEditTextColor));
                    }
                    // Intake routes depend on the chosen strength, so every dosage change, the
                    // placeholder included, rebuilds the intake spinner. With the placeholder,
                    // that spinner holds only its own placeholder.
                    setIntakeMethodList();
                } catch (Exception ex) {
                    ELog.e(TAG, "Exception in Spinner Dosage onItemSelected", ex);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });

        mSpinnerQuantity.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                try {
                    if (i == 0) {
                        ((TextView) mSpinnerQuantity.getSelectedView()).setText(((TextView) mSpinnerQuantity.getSelectedView()).getText() + " *");
                        ((TextView) mSpinnerQuantity.getSelectedView()).setTextColor(Infrastructure.setTextColorFromAttribute(AddPrescriptionActivity.this, R.attr.textEditTextHintColor));
                    } else {
                        ((TextView) mSpinnerQuantity.getSelectedView()).setTextColor(Infrastructure.setTextColorFromAttribute(AddPrescriptionActivity.this, R.attr.textEditTextColor));
                    }
                } catch (Exception ex) {
                    ELog.e(TAG, "Exception in Spinner Quantity onItemSelected", ex);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });

        mSpinnerFrequency.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                try {
                    if (i == 0) {
                        ((TextView) mSpinnerFrequency.getSelectedView()).setText(((TextView) mSpinnerFrequency.getSelectedView()).getText() + " *");
                        ((TextView) mSpinnerFrequency.getSelectedView()).setTextColor(Infrastructure.setTextColorFromAttribute(AddPrescriptionActivity.this, R.attr.textEditTextHintColor));
                    } else {
                        ((TextView) mSpinnerFrequency.getSelectedView()).setTextColor(Infrastructure.setTextColorFromAttribute(AddPrescriptionActivity.this, R.attr.textEditTextColor));
                    }
                } catch (Exception ex) {
                    ELog.e(TAG, "Exception in Spinner Frequency onItemSelected", ex);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });

        mSpinnerIntakeMethod.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                try {
                    if (i == 0) {
                        ((TextView) mSpinnerIntakeMethod.getSelectedView()).setText(((TextView) mSpinnerIntakeMethod.getSelectedView()).getText() + " *");
                        ((TextView) mSpinnerIntakeMethod.getSelectedView()).setTextColor(Infrastructure.setTextColorFromAttribute(AddPrescriptionActivity.this, R.attr.textEditTextHintColor));
                    } else {
                        ((TextView) mSpinnerIntakeMethod.getSelectedView()).setTextColor(Infrastructure.setTextColorFromAttribute(AddPrescriptionActivity.this, R.attr.textEditTextColor));
                    }
                } catch (Exception ex) {
                    ELog.e(TAG, "Exception in Spinner Intake Method onItemSelected", ex);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });
    }

    /**
     * Runs on every start, so the labels always reflect whether an existing medication is being
     * edited.
     */
    @Override
    protected void onStart() {
        super.onStart();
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
    public void onClick(View view) {
        // Back leaves without a result, the substitutions row toggles its checkbox, and the add
        // button starts validation and saving.
        switch (view.getId()) {
            case R.id.imgBack:
                onBackPressed();
                break;
            case R.id.llNoSubstitutions:
                // Tapping anywhere on the row flips the checkbox, not only the box itself.
                mChtNoSubstitutions.setChecked(!mChtNoSubstitutions.isChecked());
                break;
            case R.id.tvAdd:
                addPrescription();
                break;
        }
    }

    /**
     * Rebuilds every spinner and both auto-complete adapters from current state, and runs again
     * whenever frequency or quantity data arrives. Dosage and intake lists are
     * recomputed from medicationResponse, which resets their selection to the placeholder.
     */
    private void setDefaultAdapter() {
        // The diagnosis adapter gets the same item layout for its list and its drop-down.
        try {
            ArrayAdapter diagnosisAdapter = new ArrayAdapter<String>(Infrastructure.getBaseActivity(),
                    R.layout.simple_auto_complete_textview_item, mDiagnosisList);
            diagnosisAdapter.setDropDownViewResource(R.layout.simple_auto_complete_textview_item);
            mEtDiagnosis.setAdapter(diagnosisAdapter);

            // Each map's keys become spinner items in insertion order, so the placeholder is
            // always position 0 and real options start at 1.
            mDosageList = getDosageList();
            ArrayAdapter arrayAdapter = new ArrayAdapter<String>(Infrastructure.getBaseActivity(),
                    R.layout.simple_spinner_item, new ArrayList<>(mDosageList.keySet()));
            arrayAdapter.setDropDownViewResource(R.layout.simple_spinner_dropdown_item);
            mSpinnerDosage.setAdapter(arrayAdapter);

            mQuantityList = getQuantityList();
            ArrayAdapter arrayAdapter1 = new ArrayAdapter<String>(Infrastructure.getBaseActivity(),
                    R.layout.simple_spinner_item, new ArrayList<>(mQuantityList.keySet()));
            arrayAdapter1.setDropDownViewResource(R.layout.simple_spinner_dropdown_item);
            mSpinnerQuantity.setAdapter(arrayAdapter1);

            mFrequencyList = getFrequencyList();
            ArrayAdapter arrayAdapter2 = new ArrayAdapter<String>(Infrastructure.getBaseActivity(),
                    R.layout.simple_spinner_item, new ArrayList<>(mFrequencyList.keySet()));
            arrayAdapter2.setDropDownViewResource(R.layout.simple_spinner_dropdown_item);
            mSpinnerFrequency.setAdapter(arrayAdapter2);

            mIntakeMethodList = getIntakeMethodList();
            ArrayAdapter arrayAdapter3 = new ArrayAdapter<String>(Infrastructure.getBaseActivity(),
                    R.layout.simple_spinner_item, new ArrayList<>(mIntakeMethodList.keySet()));
            arrayAdapter3.setDropDownViewResource(R.layout.simple_spinner_dropdown_item);
            mSpinnerIntakeMethod.setAdapter(arrayAdapter3);

            // Before any search reply this list is empty, so the medicine field shows no
            // suggestions.
            mMedicationList = getMedicationList();
            ArrayAdapter arrayAdapter4 = new ArrayAdapter<String>(Infrastructure.getBaseActivity(),
                    R.layout.simple_auto_complete_textview_item, mMedicationList);
            mEtMedicineName.setThreshold(1);
            mEtMedicineName.setAdapter(arrayAdapter4);
            arrayAdapter4.notifyDataSetChanged();

            // Edit mode finds each saved option's name in the key order. For example, with
            // quantity keys [placeholder, "10", "30"] and a saved name "30", the spinner selects
            // position 2.
            if (medication != null) {
                if (mDosageList != null && mDosageList.size() > 0 && medication.getDosage() != null) {
                    ArrayList<String> list = new ArrayList<>(mDosageList.keySet());
                    int indexOfDosage = list.indexOf(medication.getDosage().getName());
                    mSpinnerDosage.setSelection(indexOfDosage);
                }
                if (mQuantityList != null && mQuantityList.size() > 0 && medication.getQuantity() != null) {
                    ArrayList<String> list = new ArrayList<>(mQuantityList.keySet());
                    int indexOfQuantity = list.indexOf(medication.getQuantity().getName());
                    mSpinnerQuantity.setSelection(indexOfQuantity);
                }
                if (mFrequencyList != null && mFrequencyList.size() > 0 && medication.getFrequency() != null) {
                    ArrayList<String> list = new ArrayList<>(mFrequencyList.keySet());
                    int indexOfFrequency = list.indexOf(medication.getFrequency().getName());
                    mSpinnerFrequency.setSelection(indexOfFrequency);
                }
                if (mIntakeMethodList != null && mIntakeMethodList.size() > 0 && medication.getMethodOfIntake() != null) {
                    ArrayList<String> list = new ArrayList<>(mIntakeMethodList.keySet());
                    int indexOfIntake = list.indexOf(medication.getMethodOfIntake().getName());
                    mSpinnerIntakeMethod.setSelection(indexOfIntake);
                }
            }
        } catch (Exception ex) {
            ELog.e(TAG, "Exception in setDefaultAdapter", ex);
        }
    }

    /**
     * Adds one chip for the adapter item at the given position unless a chip with that text
     * already exists, so repeated picks of the same diagnosis are ignored.
     */
    private void addDiagnosisChip(int position) {
        try {
            // A position past the adapter's count is ignored.
            if (mEtDiagnosis != null && mEtDiagnosis.getAdapter() != null && mEtDiagnosis.getAdapter().getCount() > position) {
                if (mSelectedDiagnosisList == null || !mSelectedDiagnosisList.contains(mEtDiagnosis.getAdapter().getItem(position).toString())) {
                    // The chip is built with a themed context and its background is resolved from
                    // the themeChipBg attribute, so it follows the theme set in onCreate.
                    ContextThemeWrapper contextThemeWrapper = new ContextThemeWrapper(this, R.style.materialChipTheme);
                    final Chip chip = new Chip(contextThemeWrapper);
                    chip.setText(mEtDiagnosis.getAdapter().getItem(position).toString());
                    chip.setCloseIconVisible(true);
                    chip.setEllipsize(TextUtils.TruncateAt.END);
                    TypedValue colorValue = new TypedValue();
                    getTheme().resolveAttribute(R.attr.themeChipBg, colorValue, true);
                    chip.setChipBackgroundColorResource(colorValue.resourceId);
                    chip.setTextAppearanceResource(R.style.chipTextAppearance);
                    chip.setOnCloseIconClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            try {
                                if (mSelectedDiagnosisList != null) {
                                    // The group index works for both removals because every
                                    // addView is paired with an add to the list, and both removals
                                    // use the same index.
                                    int index = mChipGroupDiagnosis.indexOfChild(chip);
                                    mSelectedDiagnosisList.remove(index);
                                    mChipGroupDiagnosis.removeViewAt(index);
                                }
                                // The group is hidden once the last chip is removed.
                                if (mSelectedDiagnosisList == null || mSelectedDiagnosisList.size() <= 0) {
                                    mChipGroupDiagnosis.setVisibility(View.GONE);
                                }
                            } catch (Exception ex) {
                                ELog.e(TAG, "Exception in addDiagnosisChip Chip Close click", ex);
                            }
                        }
                    });

                    // The view and the list entry are added together to keep their indexes
                    // aligned.
                    mChipGroupDiagnosis.addView(chip);
                    mChipGroupDiagnosis.setVisibility(View.VISIBLE);
                    if (mSelectedDiagnosisList == null) {
                        mSelectedDiagnosisList = new ArrayList<>();
                    }

                    mSelectedDiagnosisList.add(mEtDiagnosis.getAdapter().getItem(position).toString());
                }
            }
        } catch (Exception ex) {
            ELog.e(TAG, "Exception in addDiagnosisChip", ex);
        }
    }

    /**
     * Searches show no progress dialog, so typing is not blocked. The reply comes back to
     * showResult under GET_MEDICATION.
     */
    private void getMedicationFromServer(String text) {
        try {
            if (Infrastructure.isInternetPresent()) {
                apiPresenter.getMedication(disposable, Constants.ApiRequestCode.GET_MEDICATION, SharedPrefsUtils.getClientId(AddPrescriptionActivity.this), text);
            } else {
                // Code 600 is the offline error used throughout this screen.
                new ErrorHandlerCode(this, 600, getResources().getString(R.string.no_internet_connection_message));
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Edit mode only. It fills every field from the saved medication and rebuilds the adapters.
     */
    private void loadMedication() {
        try {
            if (medication != null) {
                if (medication.getDiagnosis() != null && medication.getDiagnosis().size() > 0) {
                    for (int i = 0; i < medication.getDiagnosis().size(); i++) {
                        // Saved diagnosis names are matched against the adapter ignoring case.
                        // Names not among the appointment's diagnoses get -1 and are skipped.
                        int index = getDiagnosisPosition(medication.getDiagnosis().get(i).getDiagnosisName());
                        if (index >= 0) {
                            addDiagnosisChip(index);
                        }
                    }
                }

                // Setting the text fires the TextWatcher, so a name longer than two characters
                // triggers a search. Its reply in showResult can then rebuild the dosage list for
                // the ID set next.
                mEtMedicineName.setText(medication.getMedication().getMedicineName());
                selectedMedicationId = medication.getMedication().getMedicationID();

                // Each saved value is wrapped in a one-item response so the same list builders and
                // setDefaultAdapter can show and preselect it.
                List<MedicationDosage> dosageList = new ArrayList<>();
                dosageList.add(medication.getDosage());
                dosage = new DosageResponse();
                dosage.setPayload(new DosageResponse.PayloadBean());
                dosage.getPayload().setSubList(dosageList);

                ArrayList<MedicationQuantity> quantityList = new ArrayList<>();
                quantityList.add(medication.getQuantity());
                quantity = new QuantityResponse();
                quantity.setPayload(new QuantityResponse.PayloadBean());
                quantity.getPayload().setSubList(quantityList);

                ArrayList<MedicationFrequency> frequencyList = new ArrayList<>();
                frequencyList.add(medication.getFrequency());
                frequency = new FrequencyResponse();
                frequency.setPayload(new FrequencyResponse.PayloadBean());
                frequency.getPayload().setSubList(frequencyList);

                ArrayList<MedicationMethodOfIntake> intakeList = new ArrayList<>();
                intakeList.add(medication.getMethodOfIntake());
                intakeMethod = new IntakeMethodResponse();
                intakeMethod.setPayload(new IntakeMethodResponse.PayloadBean());
                intakeMethod.getPayload().setSubList(intakeList);

                // Rebuilds all spinners from the wrapped values and preselects the saved names.
                setDefaultAdapter();
                // Concatenation with an empty string turns the int refill count into text.
                mEtRefillCount.setText("" + medication.getRefillCount());
                mEtNotes.setText(medication.getNotes().trim());
            }
        } catch (Exception e) {
            ELog.e(TAG, "Exception in loadMedication", e);
        }
    }

    /**
     * Builds the request from the form only after isValid passes, then sends it. showResult or
     * onDisplayMessage handles the outcome.
     */
    private void addPrescription() {
        try {
            if (isValid()) {
                AddPrescriptionRequest addPrescriptionRequest = new AddPrescriptionRequest();
                addPrescriptionRequest.setConsultationAppointmentID(appointmentDetails.getConsultationAppointmentID());
                addPrescriptionRequest.setUserID(SharedPrefsUtils.getUserId(this));
                AddPrescriptionRequest.PrescriptionBean.MedicationsBean medicationsBean = new AddPrescriptionRequest.PrescriptionBean.MedicationsBean();
                // Maps each selected name to the IDs of appointment diagnoses with an equal name,
                // ignoring case, and skips IDs already added. For example, selected ["Flu"]
                // against a detail "flu" with ID 7 gives [7].
                if (appointmentDetails.getDiagnosisDetail() != null && mSelectedDiagnosisList != null) {
                    ArrayList<Integer> diagnosisId = new ArrayList<>();
                    for (int i = 0; i < mSelectedDiagnosisList.size(); i++) {
                        for (int k = 0; k < appointmentDetails.getDiagnosisDetail().size(); k++) {
                            if (mSelectedDiagnosisList.get(i).equalsIgnoreCase(appointmentDetails.getDiagnosisDetail().get(k).getDiagnosisName())) {
                                if (diagnosisId.indexOf(appointmentDetails.getDiagnosisDetail().get(k).getDiagnosisID()) < 0) {
                                    diagnosisId.add(appointmentDetails.getDiagnosisDetail().get(k).getDiagnosisID());
                                }
                            }
                        }
                    }
                    medicationsBean.setDiagnosisID(diagnosisId);
                }

                // The sent name is the product name from the latest search reply for the chosen
                // ID. It is an empty string if that ID is not in the reply.
                medicationsBean.setMedicationName(getMedicationName(selectedMedicationId));
                // dosage map values are "strength|unit"
                String[] strengthAndUnit = mDosageList.get(mSpinnerDosage.getSelectedItem().toString()).split("\\|");
                // The pipe is escaped because split takes a regular expression. For example,
                // "500|mg" gives ["500", "mg"]: the first part goes to setDosage and the second to
                // setStrength.
                if (strengthAndUnit != null) {
                    if (strengthAndUnit.length > 0) {
                        medicationsBean.setDosage(strengthAndUnit[0]);
                    }
                    if (strengthAndUnit.length > 1) {
                        medicationsBean.setStrength(strengthAndUnit[1]);
                    }
                }

                // The selected label is looked up in the map to send its group ID. The intake
                // method, by contrast, is sent as its label text.
                medicationsBean.setQuantityID(mQuantityList.get(mSpinnerQuantity.getSelectedItem().toString()));
                medicationsBean.setMethodOfIntake(mSpinnerIntakeMethod.getSelectedItem().toString());
                medicationsBean.setFrequencyID(mFrequencyList.get(mSpinnerFrequency.getSelectedItem().toString()));
                // Refill count is optional and is parsed only when non-blank. isValid has already
                // checked that it is an integer.
                if (!mEtRefillCount.getText().toString().trim().equals("")) {
                    medicationsBean.setRefillCount(Integer.parseInt(mEtRefillCount.getText().toString().trim()));
                }
                medicationsBean.setMedicationNotes(mEtNotes.getText().toString());

                // The checkbox state is sent as the strings "YES" or "NO".
                if (mChtNoSubstitutions.isChecked()) {
                    medicationsBean.setNoSubstitute("YES");
                } else {
                    medicationsBean.setNoSubstitute("NO");
                }

                // The request carries exactly one medication in its list.
                List<AddPrescriptionRequest.PrescriptionBean.MedicationsBean> medicationsBeans = new ArrayList<>();
                AddPrescriptionRequest.PrescriptionBean prescriptionBean = new AddPrescriptionRequest.PrescriptionBean();
                medicationsBeans.add(medicationsBean);
                prescriptionBean.setMedications(medicationsBeans);

                addPrescriptionRequest.setPrescription(prescriptionBean);

                // The saved prescription ID is set only in edit mode.
                if (medication != null) {
                    addPrescriptionRequest.setMedicationPrescriptionID(medication.getMedicationPrescriptionID());
                }

                // The progress dialog opened here is dismissed in showResult or onDisplayMessage.
                if (Infrastructure.isInternetPresent()) {
                    Infrastructure.showProgressDialog(this);
                    apiPresenter.addPrescription(disposable, Constants.ApiRequestCode.ADD_PRESCRIPTION, SharedPrefsUtils.getClientId(this), addPrescriptionRequest);
                } else {
                    new ErrorHandlerCode(this, 600, getString(R.string.no_internet_connection_message));
                }
            }
        } catch (Exception e) {
            ELog.e(TAG, "Exception in addPrescription", e);
        }
    }

    /**
     * Checks medication, dosage, quantity, frequency and intake in that order, and stops at the
     * first failure with a single toast. A position of zero or less means the placeholder, or no
     * selection at all. The refill field is checked only when everything before it passes: blank
     * is accepted, and non-blank text must pass Convert.isValidInteger. setError(null) clears an
     * earlier error.
     */
    private boolean isValid() {
        boolean flag = true;
        try {
            if (selectedMedicationId <= 0) {
                Infrastructure.showToastMessage(this, getString(R.string.please_select_medication));
                flag = false;
            } else if (mSpinnerDosage.getSelectedItemPosition() <= 0) {
                Infrastructure.showToastMessage(this, getString(R.string.please_select_medication_dosage));
                flag = false;
            } else if (mSpinnerQuantity.getSelectedItemPosition() <= 0) {
                Infrastructure.showToastMessage(this, getString(R.string.please_select_medication_quantity));
                flag = false;
            } else if (mSpinnerFrequency.getSelectedItemPosition() <= 0) {
                Infrastructure.showToastMessage(this, getString(R.string.please_select_medication_frequency));
                flag = false;
            } else if (mSpinnerIntakeMethod.getSelectedItemPosition() <= 0) {
                Infrastructure.showToastMessage(this, getString(R.string.please_select_medication_method_of_intake));
                flag = false;
            } else if (!mEtRefillCount.getText().toString().trim().equals("")) {
                if (!Convert.isValidInteger(mEtRefillCount.getText().toString().trim())) {
                    mEtRefillCount.setError(getString(R.string.invalid_input));
                    flag = false;
                } else {
                    mEtRefillCount.setError(null);
                }
            } else {
                mEtRefillCount.setError(null);
            }
        } catch (Exception e) {
            ELog.e(TAG, "Exception in isValid", e);
        }

        return flag;
    }

    /**
     * Dismisses the progress dialog for every reply, then routes the reply by request code.
     */
    @Override
    public void showResult(Object value, int requestCode) {
        ELog.d(TAG, "showResult: ");
        Infrastructure.dismissProgressDialog();

        // A frequency or quantity reply rebuilds every spinner through setDefaultAdapter. This
        // recomputes the dosage and intake lists and, in edit mode, preselects the saved names
        // again.
        if (requestCode == Constants.ApiRequestCode.GET_FREQUENCY) {
            frequency = (FrequencyResponse) value;
            mFrequencyList = getFrequencyList();
            setDefaultAdapter();
        } else if (requestCode == Constants.ApiRequestCode.GET_QUANTITY) {
            quantity = (QuantityResponse) value;
            mQuantityList = getQuantityList();
            setDefaultAdapter();
        } else if (requestCode == Constants.ApiRequestCode.GET_MEDICATION) {
            medicationResponse = (MedicationResponse) value;
            // Each search reply replaces the previous one and rebuilds the suggestions. The dosage
            // list is rebuilt from it only when its entries change, so it keeps entries only if
            // selectedMedicationId is in the new reply.
            if (medicationResponse != null && medicationResponse.getStatus().equals("SUCCESS")) {
                mMedicationList = getMedicationList();
                ArrayAdapter arrayAdapter4 = new ArrayAdapter<String>(Infrastructure.getBaseActivity(),
                        R.layout.simple_auto_complete_textview_item, mMedicationList);
                mEtMedicineName.setAdapter(arrayAdapter4);
                // LinkedHashMap equality compares the mappings, so a reply with the same strengths
                // keeps the user's current dosage selection.
                if (!getDosageList().equals(mDosageList)) {
                    setDosageList();
                    if (medication != null && medication.getDosage() != null) {
                        // In edit mode the rebuilt list is set to the saved dosage's position.
                        mSpinnerDosage.setSelection(new ArrayList<>(mDosageList.keySet()).indexOf(medication.getDosage().getName()));
                    }
                }
            } else if (medicationResponse != null && medicationResponse.getException() != null && medicationResponse.getException().getMessage() != null) {
                new ErrorHandlerCode(this, 901, medicationResponse.getException().getMessage());
            } else {
                new ErrorHandlerCode(this, 901, getString(R.string.server_error_message));
            }
        } else if (requestCode == Constants.ApiRequestCode.ADD_PRESCRIPTION) {
            FinalConsultationDetailsResponse response = (FinalConsultationDetailsResponse) value;
            // The toast depends on the mode. The reply is returned under the same
            // "consultationDetails" key this screen reads on entry, with RESULT_OK.
            if (response != null && response.getStatus().equals("SUCCESS")) {
                String message = getString(R.string.prescription_added);
                Infrastructure.showToastMessage(this, medication != null ? getString(R.string.prescription_edited) : message);
                Intent intent = new Intent();
                intent.putExtra("consultationDetails", response);
                setResult(Activity.RESULT_OK, intent);
                finish();
            } else {
                new ErrorHandlerCode(this, 901, response.getException().getMessage());
            }
        }
    }

    @Override
    public void onDisplayMessage(String message, int requestCode, int errorCode) {
        ELog.d(TAG, "onDisplayMessage: ");
        // The dialog is dismissed for every failure, so a failed frequency or quantity request
        // does not leave it open.
        Infrastructure.dismissProgressDialog();

        // Medication search and save errors are shown; other failures just close the progress dialog.
        if (requestCode == Constants.ApiRequestCode.GET_MEDICATION || requestCode == Constants.ApiRequestCode.ADD_PRESCRIPTION) {
            new ErrorHandlerCode(this, errorCode, message);
        }
    }

    @Override
    public void showArrayResult(List value, int requestCode) {
        // This screen only logs list results.
        ELog.d(TAG, "showArrayResult: ");
    }

    /**
     * Both requests share one progress dialog, and the first reply to reach showResult dismisses
     * it. Offline, neither request is sent, and the spinners keep only their placeholders or
     * edit-mode values.
     */
    private void getDataFromWebService() {
        if (Infrastructure.isInternetPresent()) {
            Infrastructure.showProgressDialog(this);
            apiPresenter.getFrequency(disposable, Constants.ApiRequestCode.GET_FREQUENCY, SharedPrefsUtils.getClientId(AddPrescriptionActivity.this));
            apiPresenter.getQuantity(disposable, Constants.ApiRequestCode.GET_QUANTITY, SharedPrefsUtils.getClientId(AddPrescriptionActivity.this));
        } else {
            new ErrorHandlerCode(this, 600, getString(R.string.no_internet_connection_message));
        }
    }

    /**
     * Returns an empty list when there is no appointment or it has no diagnoses, leaving the
     * auto-complete with no suggestions.
     */
    private List<String> getDiagnosisList() {
        List<String> diagnosisList = new ArrayList<>();
        if (appointmentDetails != null && appointmentDetails.getDiagnosisDetail() != null && appointmentDetails.getDiagnosisDetail().size() > 0) {
            for (int i = 0; i < appointmentDetails.getDiagnosisDetail().size(); i++) {
                diagnosisList.add(appointmentDetails.getDiagnosisDetail().get(i).getDiagnosisName());
            }
        }

        return diagnosisList;
    }

    /**
     * The placeholder is put first and mapped to 0, then each server option is mapped to its group
     * ID. A repeated name keeps its first position but takes the last group ID.
     */
    private LinkedHashMap<String, Integer> getFrequencyList() {
        LinkedHashMap<String, Integer> frequencyList = new LinkedHashMap<>();
        frequencyList.put(getString(R.string.frequency), 0);
        if (frequency != null && frequency.getPayload() != null &&
                frequency.getPayload().getSubList() != null &&
                frequency.getPayload().getSubList().size() > 0
        ) {
            for (int i = 0; i < frequency.getPayload().getSubList().size(); i++) {
                frequencyList.put(frequency.getPayload().getSubList().get(i).getName(),
                        frequency.getPayload().getSubList().get(i).getGroupID());
            }
        }

        return frequencyList;
    }

    /**
     * Replaces the intake adapter, which also resets the intake selection to its placeholder.
     */
    private void setIntakeMethodList() {
        try {
            mIntakeMethodList = getIntakeMethodList();
            ArrayAdapter arrayAdapter3 = new ArrayAdapter<String>(Infrastructure.getBaseActivity(),
                    R.layout.simple_spinner_item, new ArrayList<>(mIntakeMethodList.keySet()));
            arrayAdapter3.setDropDownViewResource(R.layout.simple_spinner_dropdown_item);
            mSpinnerIntakeMethod.setAdapter(arrayAdapter3);
        } catch (Exception ex) {
            ELog.e(TAG, "Exception in setDosageList", ex);
        }
    }

    /**
     * Finds the chosen medication in the latest reply, then the strength whose "strength unit"
     * label equals the selected dosage ignoring case, and adds that strength's route names. For
     * example, with "500 mg" selected and that strength's routes ["Oral"], the keys are
     * [placeholder, "Oral"]. Only the first matching medication and strength are used.
     */
    private LinkedHashMap<String, String> getIntakeMethodList() {
        LinkedHashMap<String, String> intakeMethodList = new LinkedHashMap<>();
        intakeMethodList.put(getString(R.string.intake_method), "");
        try {
            if (selectedMedicationId > 0 && medicationResponse != null && medicationResponse.getPayload() != null
                    && medicationResponse.getPayload().getMedicationResponse() != null
                    && medicationResponse.getPayload().getMedicationResponse().size() > 0) {
                for (int i = 0; i < medicationResponse.getPayload().getMedicationResponse().size(); i++) {
                    if (medicationResponse.getPayload().getMedicationResponse().get(i).getId() == selectedMedicationId) {
                        MedicationResponse.PayloadBean.MedicationResponseBean medication = medicationResponse.getPayload().getMedicationResponse().get(i);
                        if (medication.getProductDetail() != null && medication.getProductDetail().getStrengths() != null && medication.getProductDetail().getStrengths().size() > 0) {
                            for (int j = 0; j < medication.getProductDetail().getStrengths().size(); j++) {
                                String selectedDosage = mSpinnerDosage.getSelectedItem().toString();
                                String currentDosage = medication.getProductDetail().getStrengths().get(j).getStrength() + " " + medication.getProductDetail().getStrengths().get(j).getUnit();
                                if (selectedDosage.equalsIgnoreCase(currentDosage)) {
                                    if (medication.getProductDetail().getStrengths().get(j).getRoutes() != null && medication.getProductDetail().getStrengths().get(j).getRoutes().size() > 0) {
                                        for (int k = 0; k < medication.getProductDetail().getStrengths().get(j).getRoutes().size(); k++) {
                                            intakeMethodList.put(medication.getProductDetail().getStrengths().get(j).getRoutes().get(k).getRouteName(),
                                                    medication.getProductDetail().getStrengths().get(j).getRoutes().get(k).getRouteName());

                                        }
                                    }
                                    break;
                                }
                            }
                        }
                        break;
                    }
                }
            }
        } catch (Exception ex) {
            ELog.e(TAG, "Exception in getDosageList", ex);
        }

        return intakeMethodList;
    }

    /**
     * The placeholder is put first and mapped to 0, then each quantity name is mapped to its group
     * ID. A repeated name keeps its first position but takes the last group ID.
     */
    private LinkedHashMap<String, Integer> getQuantityList() {
        LinkedHashMap<String, Integer> quantityList = new LinkedHashMap<>();
        quantityList.put(getString(R.string.quantity), 0);
        if (quantity != null && quantity.getPayload() != null &&
                quantity.getPayload().getSubList() != null &&
                quantity.getPayload().getSubList().size() > 0
        ) {
            for (int i = 0; i < quantity.getPayload().getSubList().size(); i++) {
                quantityList.put(quantity.getPayload().getSubList().get(i).getName(),
                        quantity.getPayload().getSubList().get(i).getGroupID());
            }
        }

        return quantityList;
    }

    /**
     * Returns the product detail name of the first reply entry with the given ID. Zero, a missing
     * reply or no match gives an empty string.
     */
    private String getMedicationName(int medicationId) {
        String medicationName = "";
        try {
            if (medicationId > 0 && medicationResponse != null && medicationResponse.getPayload() != null
                    && medicationResponse.getPayload().getMedicationResponse() != null
                    && medicationResponse.getPayload().getMedicationResponse().size() > 0) {
                for (int i = 0; i < medicationResponse.getPayload().getMedicationResponse().size(); i++) {
                    if (medicationResponse.getPayload().getMedicationResponse().get(i).getId() == medicationId) {
                        MedicationResponse.PayloadBean.MedicationResponseBean medication = medicationResponse.getPayload().getMedicationResponse().get(i);
                        if (medication.getProductDetail() != null) {
                            medicationName = medication.getProductDetail().getName();
                        }
                        break;
                    }
                }
            }
        } catch (Exception ex) {
            ELog.e(TAG, "Exception in getMedicationName", ex);
        }

        return medicationName;
    }

    /**
     * Replaces the dosage adapter, so the selection returns to the placeholder.
     */
    private void setDosageList() {
        try {
            mDosageList = getDosageList();
            ArrayAdapter arrayAdapter = new ArrayAdapter<String>(Infrastructure.getBaseActivity(),
                    R.layout.simple_spinner_item, new ArrayList<>(mDosageList.keySet()));
            arrayAdapter.setDropDownViewResource(R.layout.simple_spinner_dropdown_item);
            mSpinnerDosage.setAdapter(arrayAdapter);
        } catch (Exception ex) {
            ELog.e(TAG, "Exception in setDosageList", ex);
        }
    }

    /**
     * Keys are "strength unit" labels and values are "strength|unit". For example, strength 500
     * and unit mg give the key "500 mg" and the value "500|mg". Only the first reply entry with
     * the chosen ID is read, and a repeated label keeps one entry.
     */
    private LinkedHashMap<String, String> getDosageList() {
        LinkedHashMap<String, String> dosageList = new LinkedHashMap<>();
        dosageList.put(getString(R.string.dosage), "");
        try {
            if (selectedMedicationId > 0 && medicationResponse != null && medicationResponse.getPayload() != null
                    && medicationResponse.getPayload().getMedicationResponse() != null
                    && medicationResponse.getPayload().getMedicationResponse().size() > 0) {
                for (int i = 0; i < medicationResponse.getPayload().getMedicationResponse().size(); i++) {
                    if (medicationResponse.getPayload().getMedicationResponse().get(i).getId() == selectedMedicationId) {
                        MedicationResponse.PayloadBean.MedicationResponseBean medication = medicationResponse.getPayload().getMedicationResponse().get(i);
                        if (medication.getProductDetail() != null && medication.getProductDetail().getStrengths() != null && medication.getProductDetail().getStrengths().size() > 0) {
                            for (int j = 0; j < medication.getProductDetail().getStrengths().size(); j++) {
                                dosageList.put(medication.getProductDetail().getStrengths().get(j).getStrength() + " " + medication.getProductDetail().getStrengths().get(j).getUnit(),
                                        medication.getProductDetail().getStrengths().get(j).getStrength() + "|" + medication.getProductDetail().getStrengths().get(j).getUnit());
                            }
                        }
                        break;
                    }
                }
            }
        } catch (Exception ex) {
            ELog.e(TAG, "Exception in getDosageList", ex);
        }

        return dosageList;
    }

    /**
     * Built in response order so an index in this list indexes the response list.
     */
    private List<String> getMedicationList() {
        // The list is empty when there is no reply or the reply has no entries.
        List<String> medicationList = new ArrayList<>();
        try {
            if (medicationResponse != null && medicationResponse.getPayload() != null
                    && medicationResponse.getPayload().getMedicationResponse() != null
                    && medicationResponse.getPayload().getMedicationResponse().size() > 0) {
                for (int i = 0; i < medicationResponse.getPayload().getMedicationResponse().size(); i++) {
                    medicationList.add(medicationResponse.getPayload().getMedicationResponse().get(i).getProprietrayName());
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return medicationList;
    }

    /**
     * Returns the first adapter position whose item equals the name ignoring case, or -1. The
     * adapter installed by setDefaultAdapter must be in place, otherwise the result is -1.
     */
    private int getDiagnosisPosition(String diagnosisName) {
        if (mEtDiagnosis != null && mEtDiagnosis.getAdapter() != null && mEtDiagnosis.getAdapter().getCount() > 0) {
            for (int i = 0; i < mEtDiagnosis.getAdapter().getCount(); i++) {
                if (diagnosisName.equalsIgnoreCase(mEtDiagnosis.getAdapter().getItem(i).toString())) {
                    return i;
                }
            }
        }

        return -1;
    }
}
