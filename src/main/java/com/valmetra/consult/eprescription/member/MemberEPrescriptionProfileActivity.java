/*
 * Lets the user review and edit a member's profile (name, gender, date of birth, contact details,
 * address, country and state) before going on toward a consultation. On create it parses the
 * stored login details, reads the member id from the intent, binds the views and sends two
 * requests together: the country and state list, and the member's profile. Their responses come
 * back through showResult in either order. Together they fill the form and the country and state
 * spinners, and successful responses are cached locally. Proceed validates the form and sends the
 * update; on success the activity opens the next screen and finishes, and failures show an error
 * view or an error message.
 */
package com.valmetra.consult.eprescription.member;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.InputFilter;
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
import com.valmetra.consult.consultation.activity.ConsultationTypeActivity;
import com.valmetra.consult.consultation.activity.reschedule.SelectLocationActivity;
import com.valmetra.consult.consultation.model.ChangeStateResponse;
import com.valmetra.consult.extended.BaseActivity;
import com.valmetra.consult.health.familymember.model.GetUserDependentList;
import com.valmetra.consult.health.familymember.model.StateListResponse;
import com.valmetra.consult.more.patient.model.MemberEditProfileRequest;
import com.valmetra.consult.networkhandler.ErrorHandlerCode;
import com.valmetra.consult.utilities.Convert;
import com.valmetra.consult.utilities.ELog;
import com.valmetra.consult.utilities.SharedPrefsUtils;
import com.valmetra.consult.utilities.Validator;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The fields apiPresenter, disposable and databaseHelper and the method setInfoView come from
 * BaseActivity. Responses to the requests sent here return through the overridden showResult and
 * onDisplayMessage, which tell them apart by request code.
 */
public class MemberEPrescriptionProfileActivity extends BaseActivity implements View.OnClickListener {

    private static final String TAG = MemberEPrescriptionProfileActivity.class.getSimpleName();
    /**
     * Id of the member whose profile is shown and updated, read from the "userId" intent extra, or
     * 0 when the extra is absent. It is sent in both the profile request and the update request,
     * and compared with the signed-in user id to decide whether the profile response is cached.
     */
    private int userID;
    /**
     * Login details parsed from the "userDetails" preference. Only their client details are read,
     * to choose the screen that follows a successful update.
     */
    private LoginResponse userProfile;
    private ImageView mImgBack;
    private TextView mTvToolbarTitle;
    private LinearLayout mLlContent;
    private ImageView mImgError;
    private TextView mTvErrorMessage;
    private TextView mTvErrorDetails;
    private LinearLayout mLlRetry;
    private LinearLayout mLlError;
    private TextView mTvProceed;
    private EditText mEtFirstName;
    private EditText mEtLastName;
    private Spinner mSpinnerGender;
    private EditText mEtDOB;
    private EditText mEtEmail;
    private EditText mEtMobile;
    private EditText mEtAddress1;
    private EditText mEtAddress2;
    private EditText mEtCity;
    private EditText mEtZipCode;
    private Spinner mSpinnerCountry;
    private Spinner mSpinnerState;
    private CountryCodePicker ccp;

    /**
     * Country names for the country spinner. Index 0 is always the select-country prompt, so
     * spinner position p maps to country p - 1 in the state-list response.
     */
    private List<String> mCountryList;
    /**
     * State names for the selected country, rebuilt on each country selection. Index 0 is the
     * select-state prompt and "n/a" names are left out, so these indices do not line up with the
     * response's state list and every lookup goes by name.
     */
    private List<String> mStateList;

    /**
     * Built again on each Proceed from the current form values.
     */
    private MemberEditProfileRequest memberEditProfileRequest;

    /**
     * Last state-list response, from the network or from the local cache. The country listener,
     * loadStateData and both id lookups read it.
     */
    private StateListResponse stateListResponse;
    /**
     * Last profile response. loadUIContent fills the form from it, and its country and state names
     * drive the spinner preselection.
     */
    private GetUserDependentList getUserDependentList;
    /**
     * Response to the update request. Its first dependent user decides which screen opens next.
     */
    private GetUserDependentList updatedUserDependentList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme is applied before super.onCreate and before any layout is inflated, so the
        // views created afterwards use it.
        SharedPrefsUtils.setAppTheme(this);
        super.onCreate(savedInstanceState);
        // The stored login details are parsed here, but they are only needed after a successful
        // update.
        String json = SharedPrefsUtils.getStringPreference(Infrastructure.getBaseActivity(), "userDetails");
        userProfile = new Gson().fromJson(json, LoginResponse.class);
        userID = getIntent().getIntExtra("userId", 0);
        setContentView(R.layout.activity_member_e_prescription_profile);
        // The views are bound before the requests are sent, because the responses write into those
        // views and adapters.
        initView();
        getDataFromWebService();
    }

    /**
     * Binds the views, sets up the phone country picker and attaches the spinner listeners. The
     * country and state spinners have no adapters until the state list loads.
     */
    private void initView() {
        mCountryList = new ArrayList<>();
        mStateList = new ArrayList<>();

        mImgBack = findViewById(R.id.imgBack);
        mImgBack.setOnClickListener(this);
        mTvToolbarTitle = findViewById(R.id.tvToolbarTitle);

        mLlContent = findViewById(R.id.llContent);

        mImgError = findViewById(R.id.imgError);
        mTvErrorMessage = findViewById(R.id.tvErrorMessage);
        mTvErrorDetails = findViewById(R.id.tvErrorDetails);
        mLlRetry = findViewById(R.id.llRetry);
        mLlError = findViewById(R.id.llError);

        mTvProceed = findViewById(R.id.tvProceed);
        mTvProceed.setOnClickListener(this);

        mEtFirstName = findViewById(R.id.etFirstName);
        mEtLastName = findViewById(R.id.etLastName);
        mSpinnerGender = findViewById(R.id.spinnerGender);
        mEtDOB = findViewById(R.id.etDOB);
        mEtEmail = findViewById(R.id.etEmail);
        mEtMobile = findViewById(R.id.etMobile);
        mEtAddress1 = findViewById(R.id.etAddress1);
        mEtAddress2 = findViewById(R.id.etAddress2);
        mEtCity = findViewById(R.id.etCity);
        mEtZipCode = findViewById(R.id.etZipCode);
        mSpinnerCountry = findViewById(R.id.spinnerCountry);
        mSpinnerState = findViewById(R.id.spinnerState);

        ccp = findViewById(R.id.ccp);

        // The picker first auto-detects a country. The user's stored country then overrides it,
        // and loadUIContent later overrides both with the member's own country abbreviation.
        ccp.setAutoDetectedCountry(true);
        Typeface typeface = Typeface.createFromAsset(getAssets(), "avenir_medium.otf");
        ccp.setTypeFace(typeface);
        Infrastructure.setCountryCodePickerLanguage(this, ccp);

        // When Infrastructure.getUserCountry returns null, the auto-detected country is kept.
        String countryCode = Infrastructure.getUserCountry(this);
        if (countryCode != null) {
            ccp.setCountryForNameCode(countryCode);
        }

        ccp.setDialogEventsListener(new CountryCodePicker.DialogEventsListener() {
            @Override
            public void onCcpDialogOpen(Dialog dialog) {

            }

            @Override
            public void onCcpDialogDismiss(DialogInterface dialogInterface) {
                // Closing the country dialog also hides the soft keyboard.
                Infrastructure.hideSoftKeyboard(MemberEPrescriptionProfileActivity.this);
            }

            @Override
            public void onCcpDialogCancel(DialogInterface dialogInterface) {

            }
        });

        // Choosing a real country rebuilds the state spinner for it, preselects the member's
        // stored state and sets the zip code length. Landing on the prompt at position 0 instead
        // appends an asterisk and uses the hint colour.
        mSpinnerCountry.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                try {
                    if (position != 0) {
                        ((TextView) mSpinnerCountry.getSelectedView()).setTextColor(Infrastructure.setTextColorFromAttribute(MemberEPrescriptionProfileActivity.this, R.attr.textEditTextColor));
                        // Position - 1 skips the prompt. With countries [A, B], picking B at
                        // position 2 reads the state list of the response's second country.
                        List<CurrentLocation.StateListBean> stateListBeanList = stateListResponse.getPayload().getCountryList().get(position - 1).getStateList();
                        mStateList = getStateList(stateListBeanList);
                        ArrayAdapter<String> stateAdapter = new ArrayAdapter<>(Infrastructure.getBaseActivity(), R.layout.simple_spinner_item, mStateList);
                        stateAdapter.setDropDownViewResource(R.layout.simple_spinner_dropdown_item);
                        mSpinnerState.setAdapter(stateAdapter);
                        // The member's stored state name is searched in the new list, and the
                        // prompt at 0 is used when it is absent. Example: with mStateList [Select
                        // state, Ohio, Texas] and a stored state of "Texas", the result is 2.
                        int spinnerPosition = mStateList.indexOf(getUserDependentList.getPayload().getState().getStateName());
                        if (spinnerPosition < 0) {
                            spinnerPosition = 0;
                        }
                        mSpinnerState.setSelection(spinnerPosition);
                        setZipCodeLength();
                    } else {
                        ((TextView) mSpinnerCountry.getSelectedView()).setText(((TextView) mSpinnerCountry.getSelectedView()).getText() + " *");
                        ((TextView) mSpinnerCountry.getSelectedView()).setTextColor(Infrastructure.setTextColorFromAttribute(MemberEPrescriptionProfileActivity.this, R.attr.textEditTextHintColor));
                    }
                } catch (Exception e) {
                    // Any exception in this handler is only logged, and the remaining steps of the
                    // handler are skipped.
                    ELog.e(TAG, "Exception in Spinner Country onItemSelected", e);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        // The state listener only restyles the selected row. The prompt gets the hint colour, plus
        // an asterisk when the country is the United States constant, and a real state gets the
        // normal text colour.
        mSpinnerState.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                try {
                    if (position == 0) {
                        if (mSpinnerCountry.getSelectedItem().toString().equalsIgnoreCase(Infrastructure.CONSTANT_UNITED_STATES)) {
                            ((TextView) mSpinnerState.getSelectedView()).setText(((TextView) mSpinnerState.getSelectedView()).getText() + " *");
                        }
                        ((TextView) mSpinnerState.getSelectedView()).setTextColor(Infrastructure.setTextColorFromAttribute(MemberEPrescriptionProfileActivity.this, R.attr.textEditTextHintColor));
                    } else {
                        // getSelectedView can return null, so it is checked before the colour is
                        // set.
                        if (mSpinnerState.getSelectedView() != null) {
                            ((TextView) mSpinnerState.getSelectedView()).setTextColor(Infrastructure.setTextColorFromAttribute(MemberEPrescriptionProfileActivity.this, R.attr.textEditTextColor));
                        }
                    }
                } catch (Exception e) {
                    ELog.e(TAG, "Exception in Spinner State onItemSelected", e);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The toolbar title is set again on every start.
        mTvToolbarTitle.setText(getString(R.string.profile));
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
        // Retry sends both requests again. Proceed submits only when isValid passes, and isValid
        // has already marked each failing field.
        switch (v.getId()) {
            case R.id.imgBack:
                onBackPressed();
                break;

            case R.id.llRetry:
                getDataFromWebService();
                break;

            case R.id.tvProceed:
                if (isValid()) {
                    saveUserData();
                }
                break;
        }
    }

    /**
     * Builds the update request from the current form and sends it, and the result arrives in
     * showResult under the update request code. Without connectivity, it instead reports code 600
     * with the no-internet message.
     */
    private void saveUserData() {
        try {
            if (Infrastructure.isInternetPresent()) {
                Infrastructure.showProgressDialog(this);
                memberEditProfileRequest = new MemberEditProfileRequest();
                memberEditProfileRequest.setUserId(userID);
                memberEditProfileRequest.setFirstName(mEtFirstName.getText().toString());
                memberEditProfileRequest.setLastName(mEtLastName.getText().toString());
                // Gender is sent as the value Gender.getGenderValue returns for the selected
                // label.
                memberEditProfileRequest.setGender(Gender.getGenderValue(mSpinnerGender.getSelectedItem().toString()));
                memberEditProfileRequest.setDateOfBirth(mEtDOB.getText().toString());
                memberEditProfileRequest.setEmailAddress(mEtEmail.getText().toString());
                // The phone country code and abbreviation come from the picker, which is separate
                // from the address country spinner.
                memberEditProfileRequest.setCountryCode(ccp.getSelectedCountryCode());
                memberEditProfileRequest.setCountryAbbreviation(ccp.getSelectedCountryNameCode());
                memberEditProfileRequest.setPhoneNumber(mEtMobile.getText().toString());
                memberEditProfileRequest.setAddress1(mEtAddress1.getText().toString());
                memberEditProfileRequest.setAddress2(mEtAddress2.getText().toString());
                memberEditProfileRequest.setCity(mEtCity.getText().toString());
                memberEditProfileRequest.setZipCode(mEtZipCode.getText().toString());
                // Country and state ids are looked up by display name in stateListResponse, and a
                // name with no match, such as the prompt, gives 0. The state lookup needs the
                // country id, so the country id is resolved first.
                int countryId = getCountryId(mSpinnerCountry.getSelectedItem().toString());
                int stateId = getStateId(countryId, mSpinnerState.getSelectedItem().toString());
                memberEditProfileRequest.setCountry(countryId);
                memberEditProfileRequest.setState(stateId);
                // The progress dialog shown above stays up until showResult or onDisplayMessage
                // dismisses it.
                apiPresenter.updateMemberEPrescriptionProfile(disposable, Constants.ApiRequestCode.UPDATE_MEMBER_E_PRESCRIPTION_PROFILE, SharedPrefsUtils.getClientId(this), memberEditProfileRequest);
            } else {
                new ErrorHandlerCode(this, 600, getString(R.string.no_internet_connection_message));
            }
        } catch (Exception e) {
            // Exceptions raised while building or sending the request are only logged.
            ELog.e(TAG, "Exception in Submit button click", e);
        }
    }

    /**
     * Sends the state-list and profile requests together under one progress dialog, and showResult
     * handles each response by request code. When offline, nothing is sent and the error view
     * shows code 600 with retry visible.
     */
    private void getDataFromWebService() {
        if (Infrastructure.isInternetPresent()) {
            Infrastructure.showProgressDialog(this);
            apiPresenter.getStateList(disposable, Constants.ApiRequestCode.GET_STATE_LIST, SharedPrefsUtils.getClientId(this));
            apiPresenter.getDependentUserList(disposable, Constants.ApiRequestCode.GET_DEPENDENT_LIST, SharedPrefsUtils.getClientId(this), userID);
        } else {
            setInfoView(600, mLlContent, mLlError, mImgError, mTvErrorMessage, mTvErrorDetails, mLlRetry, R.drawable.ic_no_internet, getString(R.string.no_internet_connection_message), "", true);
        }
    }

    /**
     * Falls back to the cached state list when the network copy is missing or unusable. The error
     * code, image, message and retry flag are used only when no cached copy exists.
     */
    private void getDataFromDataBase(int errorCode, int imgResource, String errorMessage, boolean isRetryVisible) {
        String data = databaseHelper.getAllApiData(Constants.ApiRequestCode.GET_STATE_LIST);
        // An empty result is treated as nothing cached, and the error view is shown instead. Only
        // the 1009 state-list cache is read here.
        if (!data.equals("")) {
            stateListResponse = new Gson().fromJson(data, StateListResponse.class);
            // The cached JSON is written only from SUCCESS responses, so loadStateData normally
            // takes its success branch here.
            loadStateData();
        } else {
            setInfoView(errorCode, mLlContent, mLlError, mImgError, mTvErrorMessage, mTvErrorDetails, mLlRetry, imgResource, errorMessage, "", isRetryVisible);
        }
    }

    /**
     * Fills the country spinner from stateListResponse and, once the profile has arrived,
     * preselects the member's country and state. A NO_DATA status or any other status falls back
     * to the cache through getDataFromDataBase, with retry hidden for NO_DATA and shown for the
     * other statuses.
     */
    private void loadStateData() {
        try {
            if (stateListResponse != null && stateListResponse.getStatus().equalsIgnoreCase("SUCCESS")) {
                mCountryList = getCountryList(stateListResponse.getPayload().getCountryList());

                // Each run replaces the country spinner's adapter with a fresh one built from the
                // current response.
                ArrayAdapter<String> countryAdapter = new ArrayAdapter<>(Infrastructure.getBaseActivity(), R.layout.simple_spinner_item, mCountryList);
                countryAdapter.setDropDownViewResource(R.layout.simple_spinner_dropdown_item);
                mSpinnerCountry.setAdapter(countryAdapter);
                // The country is preselected once the 1010 response is in. Both requests are sent
                // together and can return in either order, so a later 1010 response runs this again.
                if (getUserDependentList != null) {
                    int spinnerPosition = mCountryList.indexOf(getUserDependentList.getPayload().getCountry().getCountryName());
                    // Index 0 is the prompt and -1 means the name was not found, so only a real
                    // match changes the selection.
                    if (spinnerPosition > 0) {
                        mSpinnerCountry.setSelection(spinnerPosition);
                    }

                    // This lookup searches the state list built for the previously selected
                    // country. The country listener, which fires for the new selection, repeats
                    // the lookup after rebuilding the list.
                    spinnerPosition = mStateList.indexOf(getUserDependentList.getPayload().getState().getStateName());
                    if (spinnerPosition < 0) {
                        spinnerPosition = 0;
                    }
                    mSpinnerState.setSelection(spinnerPosition);
                }
            } else if (stateListResponse != null && stateListResponse.getStatus().equalsIgnoreCase("NO_DATA")) {
                if (stateListResponse.getException() != null && stateListResponse.getException().getMessage() != null) {
                    getDataFromDataBase(902, R.drawable.ic_no_data, stateListResponse.getException().getMessage(), false);
                } else {
                    getDataFromDataBase(902, R.drawable.ic_no_data, getString(R.string.no_data_available), false);
                }
            } else {
                if (stateListResponse.getException() != null && stateListResponse.getException().getMessage() != null) {
                    getDataFromDataBase(901, R.drawable.ic_server_error, stateListResponse.getException().getMessage(), true);
                } else {
                    getDataFromDataBase(901, R.drawable.ic_server_error, getString(R.string.server_error_message), true);
                }
            }
        } catch (Exception e) {
            ELog.e(TAG, "Exception in loadStateData", e);
        }
    }

    /**
     * Returns the prompt followed by each country name in response order. A null or empty input
     * gives just the prompt, so the list is never empty.
     */
    private List<String> getCountryList(List<StateListResponse.PayloadBean.CountryListBean> countryListBeans) {
        List<String> countryList = new ArrayList<>();
        countryList.add(getString(R.string.select_country));
        if (countryListBeans != null && countryListBeans.size() > 0) {
            for (int i = 0; i < countryListBeans.size(); i++) {
                countryList.add(countryListBeans.get(i).getCountryName());
            }
        }
        return countryList;
    }

    /**
     * Copies the profile payload into the form, turning nulls into empty text and giving names
     * initial capitals through Convert.getInitialLatterCaps. Nothing happens when the payload is
     * null. The country and state spinners are left to loadStateData.
     */
    private void loadUIContent() {
        GetUserDependentList.PayloadBean payloadBean = getUserDependentList.getPayload();
        if (payloadBean != null) {
            mEtFirstName.setText(payloadBean.getFirstName() == null ? "" : Convert.getInitialLatterCaps(payloadBean.getFirstName()));
            mEtLastName.setText(payloadBean.getLastName() == null ? "" : Convert.getInitialLatterCaps(payloadBean.getLastName()));
            mEtEmail.setText(payloadBean.getEmailID() == null ? "" : payloadBean.getEmailID());
            // A null or empty abbreviation leaves the picker's current country unchanged.
            if (payloadBean.getCountryAbbreviation() != null && !payloadBean.getCountryAbbreviation().equals("")) {
                ccp.setCountryForNameCode(payloadBean.getCountryAbbreviation());
            }
            if (payloadBean.getCellPhoneNumber() != null) {
                String mobile = payloadBean.getCellPhoneNumber().trim();
                // Every non-digit is stripped, so " (555) 123-4567 " becomes "5551234567".
                mobile = mobile.replaceAll("[^0-9]", "");
                mEtMobile.setText(mobile);
            }
            mEtAddress1.setText(payloadBean.getAddress1() == null ? "" : payloadBean.getAddress1());
            mEtAddress2.setText(payloadBean.getAddress2() == null ? "" : payloadBean.getAddress2());
            mEtCity.setText(payloadBean.getCity() == null ? "" : payloadBean.getCity());
            mEtZipCode.setText(payloadBean.getZipCode() == null ? "" : payloadBean.getZipCode());
            // The gender adapter is created only here, so the gender spinner stays empty until the
            // profile loads.
            ArrayAdapter<String> genderAdapter = new ArrayAdapter<>(this, R.layout.simple_spinner_item, Gender.getGenderList());
            genderAdapter.setDropDownViewResource(R.layout.simple_spinner_dropdown_item);
            mSpinnerGender.setAdapter(genderAdapter);
            Gender gender = Gender.getGender(payloadBean.getGender());

            // The stored gender value is mapped to a Gender, and its string form is searched in
            // the label list to find the spinner row.
            int spinnerPosition = Gender.getGenderList().indexOf(gender.toString());
            mSpinnerGender.setSelection(spinnerPosition);

            // A null date of birth leaves the field as it was.
            if (payloadBean.getDateOfBirth() != null) {
                mEtDOB.setText(payloadBean.getDateOfBirth());
            }
        }
    }

    /**
     * Always returns 0, so the first dependent user in the update response drives the next screen.
     */
    private int getSelectedUserIndex() {
        return 0;
    }

    /**
     * The United States allows at most 5 zip code characters and every other country allows 10. It
     * runs after each country selection.
     */
    private void setZipCodeLength() {
        if (mSpinnerCountry.getSelectedItem().toString().equalsIgnoreCase(Infrastructure.CONSTANT_UNITED_STATES)) {
            setEditTextMaxLength(mEtZipCode, 5);
        } else {
            setEditTextMaxLength(mEtZipCode, 10);
        }
    }

    /**
     * Replaces all existing input filters on the field with one length filter, so any other filter
     * previously set on it is dropped.
     */
    private void setEditTextMaxLength(EditText editText, int length) {
        InputFilter[] FilterArray = new InputFilter[1];
        FilterArray[0] = new InputFilter.LengthFilter(length);
        editText.setFilters(FilterArray);
    }

    /**
     * Returns the select-state prompt followed by the given state names, skipping null names and
     * "n/a" in any letter case. For the United States it also switches the city and zip hints to
     * their asterisk forms. An exception ends the loop and returns the names collected so far.
     */
    private ArrayList<String> getStateList(List<CurrentLocation.StateListBean> mDataList) {
        ArrayList<String> list = new ArrayList<>();
        try {
            if (mSpinnerCountry.getSelectedItem().toString().equalsIgnoreCase(Infrastructure.CONSTANT_UNITED_STATES)) {
                list.add(getString(R.string.select_state));
                mEtCity.setHint(getString(R.string.city_asterisk));
                mEtZipCode.setHint(getString(R.string.zip_code_asterisk));
            } else {
                list.add(getString(R.string.select_state));
                mEtCity.setHint(getString(R.string.city));
                mEtZipCode.setHint(getString(R.string.zip_code));
            }
            if (mDataList != null && mDataList.size() > 0) {
                for (CurrentLocation.StateListBean current : mDataList) {
                    if (current.getStateName() != null && !current.getStateName().equalsIgnoreCase("n/a")) {
                        list.add(current.getStateName());
                    }
                }
            }
        } catch (Exception e) {
            ELog.e(TAG, "Exception in getStateList", e);
        }
        return list;
    }

    /**
     * Searches the response's countries by name, ignoring case, and returns the first match's id.
     * It returns 0 when the response, payload or country list is missing or when no name matches.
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
     * Searches by name, ignoring case, within every country whose id equals countryId, and returns
     * 0 when nothing matches. With countryId 0, as an unmatched country name gives, only a country
     * whose id is 0 is searched.
     */
    private int getStateId(int countryId, String stateName) {
        int id = 0;
        if (stateListResponse != null && stateListResponse.getPayload() != null &&
                stateListResponse.getPayload().getCountryList() != null && stateListResponse.getPayload().getCountryList().size() > 0) {
            for (int i = 0; i < stateListResponse.getPayload().getCountryList().size(); i++) {
                if (countryId == stateListResponse.getPayload().getCountryList().get(i).getCountryID()) {
                    List<CurrentLocation.StateListBean> stateList = stateListResponse.getPayload().getCountryList().get(i).getStateList();
                    if (stateList != null && stateList.size() > 0) {
                        for (int j = 0; j < stateList.size(); j++) {
                            if (stateName.equalsIgnoreCase(stateList.get(j).getStateName())) {
                                id = stateList.get(j).getStateID();
                                break;
                            }
                        }
                    }
                }
            }
        }
        return id;
    }

    /**
     * Runs every check even after one fails, so all errors show at once: text fields get inline
     * errors and spinner problems get a toast. It returns true only when no check failed.
     */
    private boolean isValid() {
        boolean isValid = true;
        // FIRST NAME
        if (mEtFirstName.getText().toString().trim().equals("")) {
            isValid = false;
            mEtFirstName.setError(getString(R.string.enter_first_name));
        } else {
            mEtFirstName.setError(null);
        }

        // LAST NAME
        if (mEtLastName.getText().toString().trim().equals("")) {
            isValid = false;
            mEtLastName.setError(getString(R.string.enter_last_name));
        } else {
            mEtLastName.setError(null);
        }

        // DATE OF BIRTH
        String error = Validator.isValidDOB(mEtDOB.getText().toString().trim(), false);
        if (error != null && !error.equals("")) {
            isValid = false;
            mEtDOB.setError(error);
        } else {
            mEtDOB.setError(null);
        }

        // MOBILE NO VALIDATION
        error = Validator.isValidMobile(mEtMobile.getText().toString().trim(), true, true);
        if (error != null && !error.equals("")) {
            isValid = false;
            mEtMobile.setError(error);
        } else {
            mEtMobile.setError(null);
        }

        // EMAIL VALIDATION
        error = Validator.isValidEmail(mEtEmail.getText().toString().trim());
        if (error != null && !error.equals("")) {
            isValid = false;
            mEtEmail.setError(error);
        } else {
            mEtEmail.setError(null);
        }

        // Selecting gender row 0 fails this check.
        if (!(mSpinnerGender.getSelectedItemPosition() > 0)) {
            isValid = false;
            Infrastructure.showToastMessage(this, getString(R.string.please_select_gender));
        }

        // ArrayAdapter item ids equal their positions, so an id of 0 means the country prompt is
        // selected.
        if (!(mSpinnerCountry.getSelectedItemId() > 0)) {
            isValid = false;
            Infrastructure.showToastMessage(this, getString(R.string.please_select_country));
        }

        // ADDRESS 1 VALIDATION
        error = Validator.isValidAddress1(mEtAddress1.getText().toString().trim());
        if (error != null && !error.equals("")) {
            isValid = false;
            mEtAddress1.setError(error);
        } else {
            mEtAddress1.setError(null);
        }

        // A null selection becomes "", which never equals the United States constant, so the state
        // is then optional. The city and zip code validators also receive this country name.
        String selectedCountry = mSpinnerCountry.getSelectedItem() == null ? "" : mSpinnerCountry.getSelectedItem().toString();
        // A state is required only when the country is the United States constant.
        if (!(mSpinnerState.getSelectedItemId() > 0) && selectedCountry.equalsIgnoreCase(Infrastructure.CONSTANT_UNITED_STATES)) {
            isValid = false;
            Infrastructure.showToastMessage(this, getString(R.string.please_select_state));
        }

        // CITY
        error = Validator.isValidCity(mEtCity.getText().toString().trim(), selectedCountry);
        if (error != null && !error.equals("")) {
            isValid = false;
            mEtCity.setError(error);
        } else {
            mEtCity.setError(null);
        }

        // ZIP CODE
        error = Validator.isRegisterValidZipCode(mEtZipCode.getText().toString().trim(), false, selectedCountry);
        if (error != null && !error.equals("")) {
            isValid = false;
            mEtZipCode.setError(error);
        } else {
            mEtZipCode.setError(null);
        }

        return isValid;
    }

    @Override
    public void showResult(Object result, int requestCode) {
        ELog.d(TAG, "showResult: ");
        Infrastructure.dismissProgressDialog();

        if (requestCode == Constants.ApiRequestCode.GET_DEPENDENT_LIST) {
            try {
                // The response is stored before its status is checked, so this field can hold a
                // failed response too.
                getUserDependentList = (GetUserDependentList) result;
                if (getUserDependentList != null && getUserDependentList.getStatus().equalsIgnoreCase("SUCCESS")) {
                    String jsonApiData = new Gson().toJson(getUserDependentList);
                    // Only successful responses are cached. The NO_DATA and error branches show
                    // the error view.
                    // 1010 is the signed-in user's list for the other screens, so only that one is
                    // cached.
                    if (userID == SharedPrefsUtils.getUserId(this)) {
                        databaseHelper.InsertOrUpdateApiData(Constants.ApiRequestCode.GET_DEPENDENT_LIST, jsonApiData);
                    }
                    // The form is filled first. If the state list arrived earlier, loadStateData
                    // runs again so the country and state can be preselected now that the profile
                    // is known.
                    loadUIContent();
                    if (stateListResponse != null && stateListResponse.getStatus().equalsIgnoreCase("SUCCESS")) {
                        loadStateData();
                    }
                } else if (getUserDependentList != null && getUserDependentList.getStatus().equalsIgnoreCase("NO_DATA")) {
                    // NO_DATA shows code 902 with the no-data image and no retry, while any other
                    // status shows code 901 with retry. Both use the exception message when there
                    // is one, otherwise a stock string.
                    if (getUserDependentList.getException() != null && getUserDependentList.getException().getMessage() != null) {
                        setInfoView(902, mLlContent, mLlError, mImgError, mTvErrorMessage, mTvErrorDetails, mLlRetry, R.drawable.ic_no_data, getUserDependentList.getException().getMessage(), "", false);
                    } else {
                        setInfoView(902, mLlContent, mLlError, mImgError, mTvErrorMessage, mTvErrorDetails, mLlRetry, R.drawable.ic_no_data, getString(R.string.no_data_available), "", false);
                    }
                } else {
                    if (getUserDependentList.getException() != null && getUserDependentList.getException().getMessage() != null) {
                        setInfoView(901, mLlContent, mLlError, mImgError, mTvErrorMessage, mTvErrorDetails, mLlRetry, R.drawable.ic_server_error, getUserDependentList.getException().getMessage(), "", true);
                    } else {
                        setInfoView(901, mLlContent, mLlError, mImgError, mTvErrorMessage, mTvErrorDetails, mLlRetry, R.drawable.ic_server_error, getString(R.string.server_error_message), "", true);
                    }
                }
            } catch (Exception e) {
                ELog.e(TAG, "Exception in Get Dependent List Response", e);
            }
        } else if (requestCode == Constants.ApiRequestCode.GET_STATE_LIST) {
            try {
                // Status handling matches loadStateData: a success is cached and loaded, and
                // NO_DATA or another status falls back to the cached copy.
                stateListResponse = (StateListResponse) result;
                if (stateListResponse != null && stateListResponse.getStatus().equalsIgnoreCase("SUCCESS")) {
                    String jsonApiData = new Gson().toJson(stateListResponse);
                    // Each success overwrites the cached state list that getDataFromDataBase
                    // reads.
                    databaseHelper.InsertOrUpdateApiData(Constants.ApiRequestCode.GET_STATE_LIST, jsonApiData);
                    loadStateData();
                } else if (stateListResponse != null && stateListResponse.getStatus().equalsIgnoreCase("NO_DATA")) {
                    if (stateListResponse.getException() != null && stateListResponse.getException().getMessage() != null) {
                        getDataFromDataBase(902, R.drawable.ic_no_data, stateListResponse.getException().getMessage(), false);
                    } else {
                        getDataFromDataBase(902, R.drawable.ic_no_data, getString(R.string.no_data_available), false);
                    }
                } else {
                    if (stateListResponse.getException() != null && stateListResponse.getException().getMessage() != null) {
                        getDataFromDataBase(901, R.drawable.ic_server_error, stateListResponse.getException().getMessage(), true);
                    } else {
                        getDataFromDataBase(901, R.drawable.ic_server_error, getString(R.string.server_error_message), true);
                    }
                }
            } catch (Exception e) {
                ELog.e(TAG, "Exception in Get State List Response", e);
            }
        } else if (requestCode == Constants.ApiRequestCode.UPDATE_MEMBER_E_PRESCRIPTION_PROFILE) {
            try {
                // The update response reuses the profile response type, and its dependent users
                // list holds the user who continues.
                updatedUserDependentList = (GetUserDependentList) result;
                if (updatedUserDependentList != null && updatedUserDependentList.getStatus().equalsIgnoreCase("SUCCESS")) {
                    GetUserDependentList.PayloadBean.DependentUsersBean dependentUsersBean = updatedUserDependentList.getPayload().getDependentUsers().get(getSelectedUserIndex());
                    // When the client's location check is "NO", the user goes straight to the
                    // consultation type screen. In every other case, including missing client
                    // details or a missing flag, the location screen opens first.
                    if (userProfile.getPayload().getClientDetails() != null && userProfile.getPayload().getClientDetails().getIsLocationCheck() != null &&
                            userProfile.getPayload().getClientDetails().getIsLocationCheck().equalsIgnoreCase("NO")) {
                        Intent intent = new Intent(Infrastructure.getBaseActivity(), ConsultationTypeActivity.class);
                        intent.putExtra("userId", dependentUsersBean.getUserID());
                        startActivity(intent);
                    } else {
                        Bundle bundle = new Bundle();
                        Intent intent = new Intent(Infrastructure.getBaseActivity(), SelectLocationActivity.class);
                        // The location screen receives a payload with a single state. It comes
                        // from the user's current state location when present, otherwise from the
                        // profile's state and country. When the chosen source has no state, that
                        // single entry is an empty StateListBean.
                        ChangeStateResponse.PayloadBean payloadBean = new ChangeStateResponse.PayloadBean();
                        CurrentLocation.StateListBean stateListBean = new CurrentLocation.StateListBean();
                        if (dependentUsersBean.getCurrentStateLocation() != null) {
                            if (dependentUsersBean.getCurrentStateLocation().getStateList() != null && dependentUsersBean.getCurrentStateLocation().getStateList().size() > 0) {
                                stateListBean.setStateID(dependentUsersBean.getCurrentStateLocation().getStateList().get(0).getStateID());
                                stateListBean.setStateAbbreviation(dependentUsersBean.getCurrentStateLocation().getStateList().get(0).getStateAbbreviation());
                                stateListBean.setStateName(dependentUsersBean.getCurrentStateLocation().getStateList().get(0).getStateName());
                            }
                            payloadBean.setCountryID(dependentUsersBean.getCurrentStateLocation().getCountryID());
                            payloadBean.setCountryAbbreviation(dependentUsersBean.getCurrentStateLocation().getCountryAbbreviation());
                            payloadBean.setCountryName(dependentUsersBean.getCurrentStateLocation().getCountryName());
                            payloadBean.setStateList(new ArrayList<CurrentLocation.StateListBean>(Arrays.asList(stateListBean)));
                        } else {
                            if (dependentUsersBean.getState() != null) {
                                stateListBean.setStateID(dependentUsersBean.getState().getStateID());
                                stateListBean.setStateAbbreviation(dependentUsersBean.getState().getStateAbbreviation());
                                stateListBean.setStateName(dependentUsersBean.getState().getStateName());
                            }
                            if (dependentUsersBean.getCountry() != null) {
                                payloadBean.setCountryID(dependentUsersBean.getCountry().getCountryID());
                                payloadBean.setCountryAbbreviation(dependentUsersBean.getCountry().getCountryAbbreviation());
                                payloadBean.setCountryName(dependentUsersBean.getCountry().getCountryName());
                            }
                            payloadBean.setStateList(new ArrayList<CurrentLocation.StateListBean>(Arrays.asList(stateListBean)));
                        }
                        // The location screen receives the "NEW_CONSULTATION" purpose, the payload
                        // and the user id.
                        bundle.putString("selectStateFor", "NEW_CONSULTATION");
                        bundle.putSerializable("consultationState", payloadBean);
                        bundle.putInt("userId", dependentUsersBean.getUserID());
                        intent.putExtras(bundle);
                        startActivity(intent);
                    }
                    // This screen finishes on both paths after the next screen is started.
                    finish();
                } else {
                    // An update that did not succeed shows its exception's code and message
                    // through ErrorHandlerCode.
                    new ErrorHandlerCode(this, updatedUserDependentList.getException().getCode(), updatedUserDependentList.getException().getMessage());
                }
            } catch (Exception e) {
                ELog.e(TAG, "Exception in Edit Member Profile Response", e);
            }
        }
    }

    @Override
    public void onDisplayMessage(String msg, int requestCode, int errorCode) {
        ELog.d(TAG, "onDisplayMessage: ");
        Infrastructure.dismissProgressDialog();

        // The update (1105) and state-list (1009) failures show an error message. A 1010 failure
        // shows the error view with retry.
        if (requestCode == Constants.ApiRequestCode.UPDATE_MEMBER_E_PRESCRIPTION_PROFILE) {
            new ErrorHandlerCode(this, errorCode, msg);
        } else if (requestCode == Constants.ApiRequestCode.GET_STATE_LIST) {
            new ErrorHandlerCode(this, errorCode, msg);
        } else if (requestCode == Constants.ApiRequestCode.GET_DEPENDENT_LIST) {
            setInfoView(errorCode, mLlContent, mLlError, mImgError, mTvErrorMessage, mTvErrorDetails, mLlRetry, R.drawable.ic_server_error, msg, "", true);
        }
    }

    @Override
    public void showArrayResult(List list, int requestCode) {
        ELog.d(TAG, "showArrayResult: ");
    }
}
