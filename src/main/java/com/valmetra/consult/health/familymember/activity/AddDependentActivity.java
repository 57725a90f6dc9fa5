/*
 * Runs the form that adds a dependent family member to the signed-in user's account. onCreate
 * prefills contact fields from the login profile saved as JSON in shared preferences, gives each
 * spinner a prompt-only list and then requests the relationship and country/state lookups.
 * showResult routes each response by request code and rebuilds the matching spinner adapter,
 * keeping the responses so that chosen names can later be mapped back to server ids. Text
 * watchers, spinner listeners and focus listeners all funnel into isValid, which turns the Add
 * button on or off. A tap on Add validates with errors shown, builds the request in getRequestData
 * and sends it through the presenter.
 */
package com.valmetra.consult.health.familymember.activity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.Gson;
import com.hbb20.CountryCodePicker;
import com.valmetra.consult.R;
import com.valmetra.consult.auth.model.LoginResponse;
import com.valmetra.consult.common.Constants;
import com.valmetra.consult.common.Infrastructure;
import com.valmetra.consult.common.enums.Gender;
import com.valmetra.consult.common.model.CurrentLocation;
import com.valmetra.consult.eventbus.Events;
import com.valmetra.consult.extended.BaseActivity;
import com.valmetra.consult.health.familymember.model.AddDependentRequest;
import com.valmetra.consult.health.familymember.model.AddDependentResponse;
import com.valmetra.consult.health.familymember.model.RelationshipResponse;
import com.valmetra.consult.health.familymember.model.StateListResponse;
import com.valmetra.consult.networkhandler.ErrorHandlerCode;
import com.valmetra.consult.utilities.DateUtils;
import com.valmetra.consult.utilities.ELog;
import com.valmetra.consult.utilities.SharedPrefsUtils;
import com.valmetra.consult.utilities.Validator;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.greenrobot.eventbus.Subscribe;

/**
 * Screen controller for the add-dependent form; the presenter's callbacks (showResult,
 * onDisplayMessage, showArrayResult) deliver every network answer back to this activity.
 */
public class AddDependentActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Log tag passed to every ELog call in this class.
     */
    private static final String TAG = AddDependentActivity.class.getSimpleName();
    private ImageView mImgBack;
    private EditText mEtFirstName, mEtLastName, mEtDOB, mEtPrimaryEmail, mEtEmail, mEtAddress1, mEtAddress2, mEtCity,
            mEtZipCode, mEtHomePhone, mEtCellPhone;
    private Spinner mSpinnerGender, mSpinnerRelationship, mSpinnerCountry, mSpinnerState;
    private CountryCodePicker ccpHome, ccp;
    private TextView mTvAdd, mTvToolbarTitle;
    /**
     * Formatted date-of-birth text worked out in the DOB watcher's onTextChanged and written back
     * into the field by afterTextChanged.
     */
    private String updatedText;
    /**
     * Re-entry guard for the DOB watcher; it is true only while afterTextChanged replaces the
     * field's contents, so the edits it makes itself are ignored.
     */
    private boolean editing;
    /**
     * Profile parsed from the stored login JSON; it stays null when nothing could be parsed, so
     * every use first checks it and its payload.
     */
    private LoginResponse userProfile;
    /**
     * Spinner contents; index 0 of each list is always the localized prompt string, and any server
     * entries follow it.
     */
    private List<String> relationshipList, mCountryList, mStateList;
    /**
     * Last successful relationship lookup, kept so getRelationshipTypeId can turn the chosen name
     * into an id.
     */
    private RelationshipResponse relationshipResponse;
    /**
     * Last country/state lookup; the country listener, getCountryId, getStateId and
     * setDefaultCountry all read it.
     */
    private StateListResponse stateListResponse;
    private AddDependentResponse addDependentResponse;
    private LinearLayout mLlContent;

    /**
     * Digit counts between which the DOB watcher inserts slashes; with fewer than 3 or more than 8
     * digits it keeps the bare digits.
     */
    public static final int MIN_FORMAT_LENGTH = 3, MAX_FORMAT_LENGTH = 8;

    @Override
    @Subscribe
    public void getNetworkStatus(Events.NetworkSubscriber NetworkSubscriber) {
        // Refetches the lookups when connectivity returns, unless both spinners already hold
        // server entries. The toolbar title view is set in initView, so events that arrive
        // before the layout exists are ignored.
        if (NetworkSubscriber.getNetworkStatus()) {
            // A count of 1 or less means the spinner still holds only its prompt row.
            if (mTvToolbarTitle != null && (mSpinnerRelationship.getCount() <= 1 || mSpinnerCountry.getCount() <= 1)) {
                getDataFromWebService();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme is applied before super.onCreate and setContentView so that the inflated
        // layout picks it up.
        SharedPrefsUtils.setAppTheme(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_dependent);

        // Views must be bound before the profile prefill and adapter setup below use them.
        initView();

        String userDetails = SharedPrefsUtils.getStringPreference(this, "userDetails");
        Gson gson = new Gson();
        // A missing or unreadable preference leaves userProfile null, which the check below
        // handles by skipping the prefill.
        userProfile = gson.fromJson(userDetails, LoginResponse.class);
        if (userProfile != null && userProfile.getPayload() != null) {
            mEtPrimaryEmail.setText(userProfile.getPayload().getEmailAddress());
            // Validator methods signal a pass with an empty string, so a valid stored email is
            // locked and an invalid one stays editable so the user can fix it.
            if (Validator.isValidEmail(userProfile.getPayload().getEmailAddress()).equals("")) {
                mEtPrimaryEmail.setEnabled(false);
            } else {
                mEtPrimaryEmail.setEnabled(true);
            }
            if (userProfile.getPayload().getCountryAbbreviation() != null && !userProfile.getPayload().getCountryAbbreviation().equals("")) {
                // This runs after initView, so the profile's country overrides the home picker
                // country that initView set from the user's country.
                ccpHome.setCountryForNameCode(userProfile.getPayload().getCountryAbbreviation());
            }
            if (userProfile.getPayload().getPhoneNumber() != null) {
                // Only digits are kept, so "(555) 123-4567" becomes "5551234567".
                String phone = userProfile.getPayload().getPhoneNumber().trim().replaceAll("[^0-9]", "");
                mEtHomePhone.setText(phone);
            }
            mEtCity.setText(userProfile.getPayload().getCity());
            mEtZipCode.setText(userProfile.getPayload().getZipCode());
        }

        // Set Gender Adapter
        ArrayAdapter<String> genderAdapter = new ArrayAdapter<String>(this, R.layout.simple_spinner_item, Gender.getGenderList());
        genderAdapter.setDropDownViewResource(R.layout.simple_spinner_dropdown_item);
        mSpinnerGender.setAdapter(genderAdapter);

        // Passing null gives a prompt-only list, which shows a placeholder until the lookup
        // arrives and lets getNetworkStatus tell that no data has loaded yet.
        relationshipList = getRelationshipList(null);
        ArrayAdapter<String> relationshipAdapter = new ArrayAdapter<String>(Infrastructure.getBaseActivity(), R.layout.simple_spinner_item, relationshipList);
        relationshipAdapter.setDropDownViewResource(R.layout.simple_spinner_dropdown_item);
        mSpinnerRelationship.setAdapter(relationshipAdapter);

        mCountryList = getCountryList(null);
        ArrayAdapter<String> countryAdapter = new ArrayAdapter<String>(Infrastructure.getBaseActivity(), R.layout.simple_spinner_item, mCountryList);
        countryAdapter.setDropDownViewResource(R.layout.simple_spinner_dropdown_item);
        mSpinnerCountry.setAdapter(countryAdapter);

        // The state spinner stays prompt-only until a country is chosen or the profile country is
        // matched in showResult.
        mStateList = getStateList(null);
        ArrayAdapter<String> stateAdapter = new ArrayAdapter<String>(Infrastructure.getBaseActivity(), R.layout.simple_spinner_item, mStateList);
        stateAdapter.setDropDownViewResource(R.layout.simple_spinner_dropdown_item);
        mSpinnerState.setAdapter(stateAdapter);

        // Both lookups are started here; their answers come back through showResult.
        getDataFromWebService();
    }

    /**
     * Binds every view and attaches every listener; the listeners call isValid, which reads all
     * the fields, so they are registered only after every view is bound.
     */
    private void initView() {
        mImgBack = findViewById(R.id.imgBack);
        mImgBack.setOnClickListener(this);
        mTvToolbarTitle = findViewById(R.id.tvToolbarTitle);
        mEtFirstName = findViewById(R.id.etFirstName);
        mEtLastName = findViewById(R.id.etLastName);
        mEtDOB = findViewById(R.id.etDOB);
        mSpinnerGender = findViewById(R.id.spinnerGender);
        mSpinnerRelationship = findViewById(R.id.spinnerRelationship);
        mEtPrimaryEmail = findViewById(R.id.etPrimaryEmail);
        mEtEmail = findViewById(R.id.etEmail);
        mEtAddress1 = findViewById(R.id.etAddress1);
        mEtAddress2 = findViewById(R.id.etAddress2);
        mEtCity = findViewById(R.id.etCity);
        mSpinnerCountry = findViewById(R.id.spinnerCountry);
        mSpinnerState = findViewById(R.id.spinnerState);
        mEtZipCode = findViewById(R.id.etZipCode);
        mEtHomePhone = findViewById(R.id.etHomePhone);
        ccpHome = findViewById(R.id.ccpHome);
        // The same asset typeface is shared by both country code pickers.
        Typeface tf = Typeface.createFromAsset(getAssets(), "avenir_medium.otf");
        ccpHome.setTypeFace(tf);
        Infrastructure.setCountryCodePickerLanguage(this, ccpHome);
        // Both pickers start on the user's country when one is known; null leaves the picker's own
        // default in place.
        String userCountry = Infrastructure.getUserCountry(this);
        if (userCountry != null) {
            ccpHome.setCountryForNameCode(userCountry);
        }

        mEtCellPhone = findViewById(R.id.etCellPhone);
        ccp = findViewById(R.id.ccp);
        ccp.setTypeFace(tf);
        Infrastructure.setCountryCodePickerLanguage(this, ccp);
        if (userCountry != null) {
            ccp.setCountryForNameCode(userCountry);
        }

        mTvAdd = findViewById(R.id.tvAdd);
        mTvAdd.setOnClickListener(this);
        mLlContent = findViewById(R.id.llContent);

        // Hides the soft keyboard whenever the home phone picker's country dialog is dismissed.
        ccpHome.setDialogEventsListener(new CountryCodePicker.DialogEventsListener() {
            @Override
            public void onCcpDialogOpen(Dialog dialog) {

            }

            @Override
            public void onCcpDialogDismiss(DialogInterface dialogInterface) {
                Infrastructure.hideSoftKeyboard(AddDependentActivity.this);
            }

            @Override
            public void onCcpDialogCancel(DialogInterface dialogInterface) {

            }
        });

        // The cell phone picker gets the same keyboard handling as the home picker.
        ccp.setDialogEventsListener(new CountryCodePicker.DialogEventsListener() {
            @Override
            public void onCcpDialogOpen(Dialog dialog) {

            }

            @Override
            public void onCcpDialogDismiss(DialogInterface dialogInterface) {
                Infrastructure.hideSoftKeyboard(AddDependentActivity.this);
            }

            @Override
            public void onCcpDialogCancel(DialogInterface dialogInterface) {

            }
        });

        // Text and selection listeners re-check quietly on each change, while focus listeners show
        // a field's errors once the user leaves it.
        registerTextChangeEvent();
        registerFocusChangeEvent();
    }

    /**
     * Every listener here calls isValid with showErrors false, which keeps the Add button current
     * and clears errors on fields that now pass without showing new ones.
     */
    private void registerTextChangeEvent() {

        mEtFirstName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Passing the field itself only matters when errors are shown; with showErrors
                // false it just re-runs all rules.
                isValid(false, mEtFirstName);
            }
        });

        mEtLastName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                isValid(false, mEtLastName);
            }
        });
        mEtDOB.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Example: typing digits 0,3,1 gives "03/1", then 0315 gives "03/15", 03151 gives
                // "03/15/1" and 03151990 gives "03/15/1990"; two digits or nine or more stay as
                // plain digits.
                if ((!s.toString().equals(updatedText)) && !editing) { // Prevent infinite loop
                    // Slashes and any other non-digits are removed first, so formatting always
                    // starts again from the digits alone.
                    String digits = s.toString().replaceAll("\\D", "");
                    int length = digits.length();

                    if (length >= MIN_FORMAT_LENGTH && length <= MAX_FORMAT_LENGTH) {
                        if (length <= 4) {
                            String mm = digits.substring(0, 2);
                            String dd = digits.substring(2);

                            updatedText = String.format(Locale.US, "%s/%s", mm, dd);
                        } else {
                            String mm = digits.substring(0, 2);
                            String dd = digits.substring(2, 4);
                            String yy = digits.substring(4);

                            updatedText = String.format(Locale.US, "%s/%s/%s", mm, dd, yy);
                        }
                    } else {
                        // Keep only the digits
                        updatedText = digits;
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                // clear() and insert() below fire the watcher again; those nested calls return
                // here because editing is true.
                if (editing)
                    return;

                // Flag to ignore changes
                editing = true;

                // Set s to the new String
                s.clear();
                // The whole field is replaced with the formatted text, which is the MM/dd/yyyy
                // form that the spouse age check later parses.
                s.insert(0, updatedText);

                // Reset flag
                editing = false;
                // Validation runs only after the flag is reset, once the field holds its final
                // text.
                isValid(false, mEtDOB);
            }
        });

        // Position 0 is the prompt, so it is shown in the hint color with " *" added to mark the
        // field as required; a real choice switches to the normal text color.
        mSpinnerGender.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Any exception while styling the selected view is logged instead of thrown.
                try {
                    isValid(false, mSpinnerGender);
                    if (i == 0) {
                        ((TextView) mSpinnerGender.getSelectedView()).setText(((TextView) mSpinnerGender.getSelectedView()).getText() + " *");
                        ((TextView) mSpinnerGender.getSelectedView()).setTextColor(Infrastructure.setTextColorFromAttribute(AddDependentActivity.this, R.attr.textEditTextHintColor));
                    } else {
                        ((TextView) mSpinnerGender.getSelectedView()).setTextColor(Infrastructure.setTextColorFromAttribute(AddDependentActivity.this, R.attr.textEditTextColor));
                    }
                } catch (Exception e) {
                    ELog.e(TAG, "Exception in Spinner Gender onItemSelected", e);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        // Same prompt styling as gender; the relationship choice also decides whether email is
        // optional and whether the spouse age rule applies.
        mSpinnerRelationship.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                try {
                    isValid(false, mSpinnerRelationship);
                    if (i == 0) {
                        ((TextView) mSpinnerRelationship.getSelectedView()).setText(((TextView) mSpinnerRelationship.getSelectedView()).getText() + " *");
                        ((TextView) mSpinnerRelationship.getSelectedView()).setTextColor(Infrastructure.setTextColorFromAttribute(AddDependentActivity.this, R.attr.textEditTextHintColor));
                    } else {
                        ((TextView) mSpinnerRelationship.getSelectedView()).setTextColor(Infrastructure.setTextColorFromAttribute(AddDependentActivity.this, R.attr.textEditTextColor));
                    }
                } catch (Exception e) {
                    ELog.e(TAG, "Exception in Spinner Relationship onItemSelected", e);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        mEtEmail.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                isValid(false, mEtEmail);
            }
        });

        mEtAddress1.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                isValid(false, mEtAddress1);
            }
        });

        mEtAddress2.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                isValid(false, mEtAddress2);
            }
        });

        mEtCity.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                isValid(false, mEtCity);
            }
        });

        // The country list was built from the same payload list with the prompt at 0, so position
        // i maps to payload entry i - 1; the state spinner is rebuilt for that country.
        mSpinnerCountry.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                try {
                    isValid(false, mSpinnerCountry);
                    if (i != 0) {
                        ((TextView) mSpinnerCountry.getSelectedView()).setTextColor(Infrastructure.setTextColorFromAttribute(AddDependentActivity.this, R.attr.textEditTextColor));
                        // Country positions above 0 exist only after stateListResponse has been
                        // assigned, because the country adapter gets real entries only in
                        // showResult.
                        List<CurrentLocation.StateListBean> stateList = stateListResponse.getPayload().getCountryList().get(i - 1).getStateList();
                        mStateList = getStateList(stateList);
                        ArrayAdapter<String> stateAdapter = new ArrayAdapter<String>(Infrastructure.getBaseActivity(), R.layout.simple_spinner_item, mStateList);
                        stateAdapter.setDropDownViewResource(R.layout.simple_spinner_dropdown_item);
                        mSpinnerState.setAdapter(stateAdapter);
                        if (userProfile != null && userProfile.getPayload() != null && userProfile.getPayload().getState() != null && userProfile.getPayload().getState().getStateName() != null) {
                            // The profile's state is matched by name; -1 (not found) falls back to
                            // the prompt at 0.
                            int position = mStateList.indexOf(userProfile.getPayload().getState().getStateName());
                            position = (position < 0) ? 0 : position;
                            mSpinnerState.setSelection(position);
                        }
                    } else {
                        ((TextView) mSpinnerCountry.getSelectedView()).setText(((TextView) mSpinnerCountry.getSelectedView()).getText() + " *");
                        ((TextView) mSpinnerCountry.getSelectedView()).setTextColor(Infrastructure.setTextColorFromAttribute(AddDependentActivity.this, R.attr.textEditTextHintColor));
                    }
                } catch (Exception e) {
                    ELog.e(TAG, "Exception in Spinner Country onItemSelected", e);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        // State is required only for the United States, so the prompt gets " *" only when that
        // country is selected.
        mSpinnerState.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                try {
                    isValid(false, mSpinnerState);
                    if (i == 0) {
                        if (mSpinnerCountry.getSelectedItem().toString().equalsIgnoreCase(Infrastructure.CONSTANT_UNITED_STATES)) {
                            ((TextView) mSpinnerState.getSelectedView()).setText(((TextView) mSpinnerState.getSelectedView()).getText() + " *");
                        }
                        ((TextView) mSpinnerState.getSelectedView()).setTextColor(Infrastructure.setTextColorFromAttribute(AddDependentActivity.this, R.attr.textEditTextHintColor));
                    } else {
                        // The selected view is checked because the styling needs a TextView to
                        // colour.
                        if (mSpinnerState.getSelectedView() != null)
                            ((TextView) mSpinnerState.getSelectedView()).setTextColor(Infrastructure.setTextColorFromAttribute(AddDependentActivity.this, R.attr.textEditTextColor));
                    }
                } catch (Exception e) {
                    ELog.e(TAG, "Exception in Spinner State onItemSelected", e);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        // isValid also resets this field's length limit and hint to suit the selected country.
        mEtZipCode.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                isValid(false, mEtZipCode);
            }
        });

        // isValid has no rule for the home phone, so this call only refreshes the other rules and
        // the Add button.
        mEtHomePhone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                isValid(false, mEtHomePhone);
            }
        });

        mEtCellPhone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                isValid(false, mEtCellPhone);
            }
        });
    }

    /**
     * Each listener shows errors for its own field once focus leaves it; the two address fields
     * have no rule in isValid, so for them this only refreshes the Add button.
     */
    private void registerFocusChangeEvent() {

        mEtFirstName.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if (!hasFocus)
                    isValid(true, mEtFirstName);
            }
        });

        mEtLastName.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if (!hasFocus)
                    isValid(true, mEtLastName);
            }
        });

        mEtDOB.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if (!hasFocus)
                    isValid(true, mEtDOB);
            }
        });

        mEtEmail.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if (!hasFocus)
                    isValid(true, mEtEmail);
            }
        });

        mEtAddress1.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if (!hasFocus)
                    isValid(true, mEtAddress1);
            }
        });

        mEtAddress2.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if (!hasFocus)
                    isValid(true, mEtAddress2);
            }
        });

        mEtCity.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if (!hasFocus)
                    isValid(true, mEtCity);
            }
        });

        mEtZipCode.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if (!hasFocus)
                    isValid(true, mEtZipCode);
            }
        });

        mEtCellPhone.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if (!hasFocus)
                    isValid(true, mEtCellPhone);
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The title is set on every start rather than once in onCreate.
        mTvToolbarTitle.setText(getString(R.string.add_a_family_member));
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
        // Both clickable views route here, told apart by view id.
        switch (v.getId()) {
            case R.id.imgBack:
                onBackPressed();
                break;

            case R.id.tvAdd:
                // Passing null shows the errors and toasts of every failing field at once.
                if (isValid(true, null)) {
                    if (Infrastructure.isInternetPresent()) {
                        Infrastructure.showProgressDialog(this);
                        AddDependentRequest requestData = getRequestData();
                        // The answer comes back through showResult or onDisplayMessage with
                        // ADD_DEPENDENT as the request code.
                        apiPresenter.addDependent(disposable, Constants.ApiRequestCode.ADD_DEPENDENT, SharedPrefsUtils.getClientId(this), requestData);
                    } else {
                        // Code 600 is the code this class passes to ErrorHandlerCode for a missing
                        // connection.
                        new ErrorHandlerCode(this, 600, getString(R.string.no_internet_connection_message));
                    }
                }
                break;
        }
    }

    /**
     * Routes each presenter response by request code and casts it to the type that request
     * returns.
     */
    @Override
    public void showResult(Object mainResponse, int requestCode) {
        ELog.d(TAG, "showResult: ");
        // The progress dialog is dismissed on whichever response arrives first, for every request
        // code.
        Infrastructure.dismissProgressDialog();
        if (requestCode == Constants.ApiRequestCode.ADD_DEPENDENT) {
            addDependentResponse = (AddDependentResponse) mainResponse;
            // Status is matched case-insensitively; on success the screen closes, otherwise an
            // error shows only when the response carries an exception with a message.
            if (addDependentResponse != null && addDependentResponse.getStatus().equalsIgnoreCase("SUCCESS")) {
                Infrastructure.showToastMessage(this, getString(R.string.add_member_success_msg));
                finish();
            } else {
                if (addDependentResponse != null && addDependentResponse.getException() != null && addDependentResponse.getException().getMessage() != null) {
                    new ErrorHandlerCode(this, addDependentResponse.getException().getCode(), addDependentResponse.getException().getMessage());
                }
            }
        } else if (requestCode == Constants.ApiRequestCode.GET_RELATIONSHIP_LIST) {
            relationshipResponse = (RelationshipResponse) mainResponse;
            if (relationshipResponse != null && relationshipResponse.getStatus().equalsIgnoreCase("SUCCESS")) {
                // Server names follow the prompt in the order received, and setting the new
                // adapter resets the spinner to the prompt.
                relationshipList = getRelationshipList(relationshipResponse.getPayload().getRelationshipList());
                ArrayAdapter<String> relationshipAdapter = new ArrayAdapter<String>(Infrastructure.getBaseActivity(), R.layout.simple_spinner_item, relationshipList);
                relationshipAdapter.setDropDownViewResource(R.layout.simple_spinner_dropdown_item);
                mSpinnerRelationship.setAdapter(relationshipAdapter);
            } else {
                if (relationshipResponse != null && relationshipResponse.getException() != null && relationshipResponse.getException().getMessage() != null) {
                    new ErrorHandlerCode(this, relationshipResponse.getException().getCode(), relationshipResponse.getException().getMessage());
                }
            }
        } else if (requestCode == Constants.ApiRequestCode.GET_STATE_LIST) {
            // Any failure while the country and state spinners are rebuilt is logged, not thrown.
            try {
                stateListResponse = (StateListResponse) mainResponse;
                if (stateListResponse != null && stateListResponse.getStatus().equalsIgnoreCase("SUCCESS")) {
                    mCountryList = getCountryList(stateListResponse.getPayload().getCountryList());
                    ArrayAdapter<String> countryAdapter = new ArrayAdapter<String>(Infrastructure.getBaseActivity(), R.layout.simple_spinner_item, mCountryList);
                    countryAdapter.setDropDownViewResource(R.layout.simple_spinner_dropdown_item);
                    mSpinnerCountry.setAdapter(countryAdapter);

                    // indexOf gives -1 when the profile country is absent and 0 only if it equals
                    // the prompt, so only a result above 0 picks a real country.
                    int position = mCountryList.indexOf(userProfile.getPayload().getCountry().getCountryName());
                    if (position > 0) {
                        mSpinnerCountry.setSelection(position);
                        List<StateListResponse.PayloadBean.CountryListBean> countryList = stateListResponse.getPayload().getCountryList();
                        // The prompt offset again: list position p maps to payload entry p - 1.
                        mStateList = getStateList(countryList.get(position - 1).getStateList());
                        ArrayAdapter<String> stateAdapter = new ArrayAdapter<String>(Infrastructure.getBaseActivity(), R.layout.simple_spinner_item, mStateList);
                        stateAdapter.setDropDownViewResource(R.layout.simple_spinner_dropdown_item);
                        mSpinnerState.setAdapter(stateAdapter);

                    }
                    if (userProfile != null && userProfile.getPayload() != null && userProfile.getPayload().getState() != null && userProfile.getPayload().getState().getStateName() != null) {
                        // If no country was matched, mStateList is still prompt-only and the
                        // lookup falls back to position 0.
                        position = mStateList.indexOf(userProfile.getPayload().getState().getStateName());
                        position = (position < 0) ? 0 : position;
                        mSpinnerState.setSelection(position);
                    }
                } else {
                    if (stateListResponse != null && stateListResponse.getException() != null && stateListResponse.getException().getMessage() != null) {
                        new ErrorHandlerCode(this, stateListResponse.getException().getCode(), stateListResponse.getException().getMessage());
                    }
                }
            } catch (Exception e) {
                ELog.e(TAG, "Exception in Get State List Response", e);
            }
        }
    }

    /**
     * Network or server errors for all three request codes go to ErrorHandlerCode with the code
     * and message from the presenter.
     */
    @Override
    public void onDisplayMessage(String errorMsg, int requestCode, int errorCode) {
        ELog.d(TAG, "onDisplayMessage: ");
        Infrastructure.dismissProgressDialog();
        if (requestCode == Constants.ApiRequestCode.ADD_DEPENDENT) {
            new ErrorHandlerCode(this, errorCode, errorMsg);
        } else if (requestCode == Constants.ApiRequestCode.GET_RELATIONSHIP_LIST) {
            new ErrorHandlerCode(this, errorCode, errorMsg);
        } else  if (requestCode == Constants.ApiRequestCode.GET_STATE_LIST) {
            new ErrorHandlerCode(this, errorCode, errorMsg);
        }
    }

    /**
     * No request made here returns an array result, so this only logs.
     */
    @Override
    public void showArrayResult(List arrMainResponse, int requestCode) {
        ELog.d(TAG, "showArrayResult: ");
    }

    /**
     * Validates the whole form and returns whether every rule passes. showErrors decides whether
     * errors and toasts are shown at all. v limits them to that one field, and null shows them for
     * every field. Field errors are cleared whenever the field passes, whatever the arguments.
     */
    private boolean isValid(boolean showErrors, View v) {
        boolean isValid = true;

        try {
            String firstName = mEtFirstName.getText().toString().trim();
            String firstNameError = Validator.isValidFirstName(firstName);
            // A null or empty result from Validator means the field passed.
            if (firstNameError == null || firstNameError.equals("")) {
                mEtFirstName.setError(null);
            } else {
                isValid = false;
                if (showErrors && (v == null || v == mEtFirstName)) {
                    mEtFirstName.setError(firstNameError);
                }
            }
            String lastName = mEtLastName.getText().toString().trim();
            String lastNameError = Validator.isValidLastName(lastName);
            if (lastNameError == null || lastNameError.equals("")) {
                mEtLastName.setError(null);
            } else {
                isValid = false;
                if (showErrors && (v == null || v == mEtLastName)) {
                    mEtLastName.setError(lastNameError);
                }
            }
            String dob = mEtDOB.getText().toString().trim();
            String dobError = Validator.isValidDOB(dob, false);
            if (dobError == null || dobError.equals("")) {
                mEtDOB.setError(null);
            } else {
                isValid = false;
                if (showErrors && (v == null || v == mEtDOB)) {
                    mEtDOB.setError(dobError);
                }
            }
            // With an ArrayAdapter the item id equals the position, so 0 is the prompt row and a
            // negative id means nothing is selected.
            long genderId = mSpinnerGender.getSelectedItemId();
            if (genderId <= 0) {
                isValid = false;
                if (showErrors && (v == null || v == mSpinnerGender)) {
                    Infrastructure.showToastMessage(this, getString(R.string.please_select_gender));
                }
            }
            long relationId = mSpinnerRelationship.getSelectedItemId();
            if (relationId <= 0) {
                isValid = false;
                if (showErrors && (v == null || v == mSpinnerRelationship)) {
                    Infrastructure.showToastMessage(this, getString(R.string.please_select_relationship));
                }
            } else {
                // The spouse age rule runs only while the DOB field shows no error.
                if (mEtDOB.getError() == null || mEtDOB.getError().equals("")) {
                    if (mSpinnerRelationship.getSelectedItem().toString().equalsIgnoreCase("Spouse")) {
                        String dobText = mEtDOB.getText().toString().trim();
                        if (!dobText.equals("")) {
                            // The DOB text is parsed as MM/dd/yyyy, the form the DOB watcher
                            // produces, and the age is compared with SPOUSE_MIN_AGE.
                            int age = DateUtils.getAge(DateUtils.getDate(dobText, "MM/dd/yyyy"));
                            if (age >= Infrastructure.SPOUSE_MIN_AGE) {
                                mEtDOB.setError(null);
                            } else {
                                // This error is set even when showErrors is false, so it can appear
                                // while the user is still typing.
                                mEtDOB.setError(getString(R.string.invalid_dob_for_spouse));
                                isValid = false;
                            }
                        }
                    }
                }
            }

            boolean isEmailOptional = false;
            // Relationships are matched by their display name; "Other - needs assist" makes email
            // optional and drops the asterisk from the email and mobile hints.
            if (mSpinnerRelationship.getSelectedItem().toString().equalsIgnoreCase("Other - needs assist")) {
                isEmailOptional = true;
                mEtEmail.setHint(getString(R.string.email_address));
                mEtCellPhone.setHint(getString(R.string.mobile_number));
            } else {
                isEmailOptional = false;
                mEtEmail.setHint(getString(R.string.email_address_asterisk));
                mEtCellPhone.setHint(getString(R.string.mobile_number_asterisk));
            }
            String secondaryEmail = mEtEmail.getText().toString().trim();
            String primaryEmail = mEtPrimaryEmail.getText().toString().trim();
            // The dependent's email rule also uses the primary email and the date of birth, so
            // leaving the DOB field can show an email error too.
            String secondaryEmailError = Validator.isValidDependentEmail(secondaryEmail, primaryEmail, dob, isEmailOptional);
            if (secondaryEmailError == null || secondaryEmailError.equals("")) {
                mEtEmail.setError(null);
            } else {
                isValid = false;
                if (showErrors && (v == null || v == mEtEmail || v == mEtDOB)) {
                    mEtEmail.setError(secondaryEmailError);
                }
            }

            long countryId = mSpinnerCountry.getSelectedItemId();
            if (countryId <= 0) {
                isValid = false;
                if (showErrors && (v == null || v == mSpinnerCountry)) {
                    Infrastructure.showToastMessage(this, getString(R.string.please_select_country));
                }
            }

            // The country decides the zip length (5 for the United States, 10 otherwise) and
            // whether city and zip are marked required.
            if (mSpinnerCountry.getSelectedItem().toString().equalsIgnoreCase(Infrastructure.CONSTANT_UNITED_STATES)) {
                setEditTextMaxLength(mEtZipCode, 5);
                mEtCity.setHint(getString(R.string.city_asterisk));
                mEtZipCode.setHint(getString(R.string.zip_code_asterisk));
            } else {
                setEditTextMaxLength(mEtZipCode, 10);
                mEtCity.setHint(getString(R.string.city));
                mEtZipCode.setHint(getString(R.string.zip_code));
            }
            long stateId = mSpinnerState.getSelectedItemId();
            // With an ArrayAdapter the item id equals the position, so id 0 is the prompt. A
            // missing state makes the form invalid, and shows the toast, only for the United
            // States.
            if (stateId <= 0 && mSpinnerCountry.getSelectedItem().toString().equalsIgnoreCase(Infrastructure.CONSTANT_UNITED_STATES)) {
                if (showErrors && (v == null || v == mSpinnerState)) {
                    Infrastructure.showToastMessage(this, getString(R.string.please_select_state));
                }
                isValid = false;
            }

            String city = mEtCity.getText().toString().trim();
            // The city and zip rules both get the selected country name, so their outcome changes
            // with the country.
            String cityError = Validator.isValidCity(city, mSpinnerCountry.getSelectedItem().toString());
            if (cityError == null || cityError.equals("")) {
                mEtCity.setError(null);
            } else {
                isValid = false;
                if (showErrors && (v == null || v == mEtCity)) {
                    mEtCity.setError(cityError);
                }
            }
            String zipCode = mEtZipCode.getText().toString().trim();
            String zipCodeError = Validator.isRegisterValidZipCode(zipCode, false, mSpinnerCountry.getSelectedItem().toString());
            if (zipCodeError == null || zipCodeError.equals("")) {
                mEtZipCode.setError(null);
            } else {
                isValid = false;
                if (showErrors && (v == null || v == mEtZipCode)) {
                    mEtZipCode.setError(zipCodeError);
                }
            }

            // A needs-assist dependent is treated as an adult; anyone else is judged from the DOB
            // text.
            boolean isAdult = (mSpinnerRelationship.getSelectedItem().toString().equalsIgnoreCase("Other - needs assist")) ? true : Validator.isAdultUser(mEtDOB.getText().toString().trim());
            String mobile = mEtCellPhone.getText().toString().trim();
            String mobileError = Validator.isValidMobile(mobile, isAdult, true);
            if (mobileError == null || mobileError.equals("")) {
                mEtCellPhone.setError(null);
            } else {
                isValid = false;
                if (showErrors && (v == null || v == mEtCellPhone)) {
                    mEtCellPhone.setError(mobileError);
                }
            }

            // The button reflects the latest check, and since every field change calls this
            // method, it follows the form as it is edited.
            if (isValid) {
                mTvAdd.setEnabled(true);
            } else {
                mTvAdd.setEnabled(false);
            }
        } catch (Exception e) {
            // After an exception the method returns the value reached so far and the button keeps
            // its previous state.
            ELog.e(TAG, "Exception in isValid", e);
        }
        return isValid;
    }

    private void setEditTextMaxLength(EditText editText, int length) {
        // setFilters replaces all existing filters on the field with this single length limit.
        editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(length)});
    }

    /**
     * Copies the current form into a request, turning selected names into server ids; an id that
     * cannot be resolved stays 0, and an exception returns the request as far as it was filled.
     */
    private AddDependentRequest getRequestData() {
        AddDependentRequest addDependentRequest = new AddDependentRequest();
        try {
            addDependentRequest.setPrimaryUserID(SharedPrefsUtils.getUserId(this));
            addDependentRequest.setFirstName(mEtFirstName.getText().toString().trim());
            addDependentRequest.setLastName(mEtLastName.getText().toString().trim());
            addDependentRequest.setDateOfBirth(mEtDOB.getText().toString().trim());
            String genderStr = mSpinnerGender.getSelectedItem().toString();
            // The gender label shown in the spinner is mapped to the value the request expects.
            addDependentRequest.setGender(Gender.getGenderValue(genderStr));
            String relationship = mSpinnerRelationship.getSelectedItem().toString();
            int relationId = getRelationshipTypeId(relationship);
            addDependentRequest.setRelationshipTypeId(relationId);
            addDependentRequest.setSecondaryEmail(mEtEmail.getText().toString().trim());
            addDependentRequest.setAddress1(mEtAddress1.getText().toString().trim());
            addDependentRequest.setAddress2(mEtAddress2.getText().toString().trim());
            addDependentRequest.setCity(mEtCity.getText().toString().trim());
            String countryName = mSpinnerCountry.getSelectedItem().toString();
            int countryId = getCountryId(countryName);
            String stateName = mSpinnerState.getSelectedItem().toString();
            // The state id is looked up within the resolved country, so the country id has to be
            // worked out first.
            int stateId = getStateId(countryId, stateName);
            addDependentRequest.setCountry(countryId);
            addDependentRequest.setState(stateId);
            addDependentRequest.setZipCode(mEtZipCode.getText().toString().trim());
            // Each phone number is sent with its picker's dialing code and country name code.
            addDependentRequest.setHomeCountryCode(ccpHome.getSelectedCountryCode());
            addDependentRequest.setHomeCountryAbbreviation(ccpHome.getSelectedCountryNameCode());
            addDependentRequest.setHomePhoneNumber(mEtHomePhone.getText().toString().trim());
            addDependentRequest.setCountryCode(ccp.getSelectedCountryCode());
            addDependentRequest.setCountryAbbreviation(ccp.getSelectedCountryNameCode());
            addDependentRequest.setCellPhoneNumber(mEtCellPhone.getText().toString().trim());
        } catch (Exception e) {
            ELog.e(TAG, "Exception in getRequestData", e);
        }
        return addDependentRequest;
    }

    /**
     * Issues both lookups under a single progress dialog; they are told apart in showResult by
     * request code.
     */
    private void getDataFromWebService() {
        if (Infrastructure.isInternetPresent()) {
            Infrastructure.showProgressDialog(this);
            apiPresenter.getRelation(disposable, Constants.ApiRequestCode.GET_RELATIONSHIP_LIST, SharedPrefsUtils.getClientId(this));
            apiPresenter.getStateList(disposable, Constants.ApiRequestCode.GET_STATE_LIST, SharedPrefsUtils.getClientId(this));
        } else {
            // Offline, the same 600 error as in onClick is shown and nothing is requested.
            new ErrorHandlerCode(this, 600, getString(R.string.no_internet_connection_message));
        }
    }

    /**
     * Case-insensitive linear search of the saved relationship lookup; the first match wins, and 0
     * is returned when there is no lookup or no match, which is the case for the prompt.
     */
    private int getRelationshipTypeId(String relationship) {
        int relationshipTypeId = 0;
        if (relationshipResponse != null && relationshipResponse.getPayload() != null &&
                relationshipResponse.getPayload().getRelationshipList() != null && relationshipResponse.getPayload().getRelationshipList().size() > 0) {
            for (int i = 0; i < relationshipResponse.getPayload().getRelationshipList().size(); i++) {
                if (relationship.equalsIgnoreCase(relationshipResponse.getPayload().getRelationshipList().get(i).getRelationshipName())) {
                    relationshipTypeId = relationshipResponse.getPayload().getRelationshipList().get(i).getRelationshipTypeID();
                    break;
                }
            }
        }
        return relationshipTypeId;
    }

    /**
     * Same search over countries by name, returning 0 when the country is unknown or the lookup
     * has not loaded.
     */
    private int getCountryId(String countryName) {
        int countryId = 0;
        if (stateListResponse != null && stateListResponse.getPayload() != null &&
                stateListResponse.getPayload().getCountryList() != null && stateListResponse.getPayload().getCountryList().size() > 0) {
            for (int i = 0; i < stateListResponse.getPayload().getCountryList().size(); i++) {
                if (countryName.equalsIgnoreCase(stateListResponse.getPayload().getCountryList().get(i).getCountryName())) {
                    countryId = stateListResponse.getPayload().getCountryList().get(i).getCountryID();
                    break;
                }
            }
        }
        return countryId;
    }

    /**
     * Finds the country by id and then its state by case-insensitive name; the outer loop keeps
     * going after a match, so a later country with the same id can replace the result.
     */
    private int getStateId(int countryId, String stateName) {
        int stateId = 0;
        if (stateListResponse != null && stateListResponse.getPayload() != null &&
                stateListResponse.getPayload().getCountryList() != null && stateListResponse.getPayload().getCountryList().size() > 0) {
            for (int i = 0; i < stateListResponse.getPayload().getCountryList().size(); i++) {
                if (countryId == stateListResponse.getPayload().getCountryList().get(i).getCountryID()) {
                    List<CurrentLocation.StateListBean> stateList = stateListResponse.getPayload().getCountryList().get(i).getStateList();
                    if (stateList != null && stateList.size() > 0) {
                        for (int j = 0; j < stateList.size(); j++) {
                            if (stateName.equalsIgnoreCase(stateList.get(j).getStateName())) {
                                stateId = stateList.get(j).getStateID();
                                break;
                            }
                        }
                    }
                }
            }
        }
        return stateId;
    }

    /**
     * Builds the spinner list with the prompt at index 0 and the server names after it in order,
     * so positions line up with payload index plus one.
     */
    private ArrayList<String> getRelationshipList(List<RelationshipResponse.PayloadBean.RelationshipListBean> relationshipList) {
        ArrayList<String> list = new ArrayList<>();
        list.add(getString(R.string.select_relationship));
        if (relationshipList != null && relationshipList.size() > 0) {
            for (int i = 0; i < relationshipList.size(); i++) {
                list.add(relationshipList.get(i).getRelationshipName());
            }
        }
        return list;
    }

    /**
     * Country positions line up with payload index plus one, which the country listener,
     * showResult and setDefaultCountry all rely on.
     */
    private ArrayList<String> getCountryList(List<StateListResponse.PayloadBean.CountryListBean> countryList) {
        ArrayList<String> list = new ArrayList<>();
        list.add(getString(R.string.select_country));
        if (countryList != null && countryList.size() > 0) {
            for (int i = 0; i < countryList.size(); i++) {
                list.add(countryList.get(i).getCountryName());
            }
        }
        return list;
    }

    /**
     * Names that are null or equal to "n/a" (any case) are skipped, so state positions do not line
     * up with the payload; states are therefore always looked up by name.
     */
    private ArrayList<String> getStateList(List<CurrentLocation.StateListBean> stateList) {
        ArrayList<String> list = new ArrayList<>();
        try {
            list.add(getString(R.string.select_state));
            if (stateList != null && stateList.size() > 0) {
                for (CurrentLocation.StateListBean stateListBean : stateList) {
                    if (stateListBean.getStateName() != null && !stateListBean.getStateName().equalsIgnoreCase("n/a")) {
                        list.add(stateListBean.getStateName());
                    }
                }
            }
        } catch (Exception e) {
            ELog.e(TAG, "Exception in getStateList", e);
        }
        return list;
    }

    /**
     * Selects the country whose trimmed name matches case-insensitively and, for a real country,
     * rebuilds the state spinner from payload entry i - 1; the loop stops at the first match.
     */
    private void setDefaultCountry(String countryName) {
        if (mCountryList != null && mCountryList.size() > 0) {
            for (int i = 0; i < mCountryList.size(); i++) {
                if (mCountryList.get(i).trim().equalsIgnoreCase(countryName)) {
                    mSpinnerCountry.setSelection(i);
                    if (i > 0) {
                        List<StateListResponse.PayloadBean.CountryListBean> countryList = stateListResponse.getPayload().getCountryList();
                        mStateList = getStateList(countryList.get(i - 1).getStateList());
                        ArrayAdapter<String> stateAdapter = new ArrayAdapter<String>(Infrastructure.getBaseActivity(), R.layout.simple_spinner_item, mStateList);
                        stateAdapter.setDropDownViewResource(R.layout.simple_spinner_dropdown_item);
                        mSpinnerState.setAdapter(stateAdapter);
                    }
                    break;
                }
            }
        }
    }
}
