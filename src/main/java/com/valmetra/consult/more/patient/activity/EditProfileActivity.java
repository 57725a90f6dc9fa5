/*
 * Lets a member edit their profile on one screen. The member record arrives as the "memberDetails"
 * intent extra, fills the form, and is used to preselect country, state and time zone once those
 * lists load. The country/state list and the time zone list are requested from the web service
 * when online, and each successful response is saved as JSON in the local database; when offline,
 * or when the server answers NO_DATA or an error, the saved copies are used instead, and an error
 * view appears only when no copy exists. Choosing a country rebuilds the state spinner and the
 * time zone spinner, filtered by that country's ID. A new photo goes from the camera or gallery
 * into a file and is uploaded, and the returned link is kept for the next save. Save only
 * validates and opens a password panel; Submit on that panel sends the update, and a successful
 * reply closes the screen.
 */
package com.valmetra.consult.more.patient.activity;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.InputFilter;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.hbb20.CountryCodePicker;
import com.valmetra.consult.R;
import com.valmetra.consult.common.Constants;
import com.valmetra.consult.common.Infrastructure;
import com.valmetra.consult.common.UploadImageResponse;
import com.valmetra.consult.common.enums.Gender;
import com.valmetra.consult.common.model.CurrentLocation;
import com.valmetra.consult.common.model.GetTimeZoneListResponse;
import com.valmetra.consult.common.model.TimeZoneDetails;
import com.valmetra.consult.extended.BaseActivity;
import com.valmetra.consult.health.familymember.model.GetUserDependentList;
import com.valmetra.consult.health.familymember.model.StateListResponse;
import com.valmetra.consult.more.patient.model.MemberEditProfileRequest;
import com.valmetra.consult.more.patient.model.VerifyEmailRequest;
import com.valmetra.consult.networkhandler.ErrorHandlerCode;
import com.valmetra.consult.utilities.Convert;
import com.valmetra.consult.utilities.ELog;
import com.valmetra.consult.utilities.SharedPrefsUtils;
import com.valmetra.consult.utilities.Validator;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

/**
 * One onClick handles every button by switching on the view ID. Network results come back through
 * the showResult, onDisplayMessage and showArrayResult overrides. apiPresenter, disposable and
 * databaseHelper are used here without being declared here, so they come from BaseActivity.
 */
public class EditProfileActivity extends BaseActivity implements View.OnClickListener {

    private static final String TAG = EditProfileActivity.class.getSimpleName();

    private TextView mTvToolbarTitle, mTvErrorMessage, mTvErrorDetails, mTvCountry, mTvSubmit, mTvVerifyNow, mTvSave;

    private EditText mEtFirstName, mEtLastName, mEtDOB, mEtEmail, mEtMobile, mEtAddress1, mEtAddress2, mEtCity, mEtZipCode, mEtPass;

    private ImageView mImgMenu, mImgProfile, mImgBack, mImgError, mImgEmailStatus, mImgEditProfileImage;

    private FrameLayout mLlContent;

    private LinearLayout mLlError, mLlRetry, mLlChangePassClose, mLlOpenCheckPass, mLlCheckPass;

    private RelativeLayout mRlGender;

    private Spinner mSpinnerGender, mSpinnerCountry, mSpinnerState, mSpinnerTimeZone;

    private CountryCodePicker ccp;

    /**
     * Holds the last country/state response, whether it came from the network or the database. The
     * country spinner listener indexes its country list with position minus one, and getCountryId
     * and getStateId search it to turn the selected names back into IDs.
     */
    private StateListResponse stateListResponse;

    /**
     * Holds the last time zone response. It is the source for the time zone spinner's display
     * strings, and getSelectedTimeZone uses it to map the chosen display string back to the zone
     * value that is sent to the server.
     */
    private GetTimeZoneListResponse getTimeZoneListResponse;

    /**
     * Backing lists for the spinners. Each one starts with a prompt entry at index 0, so spinner
     * positions run one ahead of the matching server list. mTimeZoneList is only assigned in
     * loadTimeZoneListData.
     */
    private List<String> mCountryList, mStateList, mTimeZoneList;

    /**
     * Built anew on every Submit tap; it carries no state between attempts.
     */
    private MemberEditProfileRequest memberEditProfileRequest;

    /**
     * getUserDependentList is the member record passed in by the caller, read for prefilling and
     * preselection. updatedUserDependentList holds the latest reply to either an edit-profile call
     * or a verify-email call.
     */
    private GetUserDependentList updatedUserDependentList, getUserDependentList;

    /**
     * Request codes for runtime permission prompts. checkPermission, requestPermission and
     * onRequestPermissionsResult all switch on these two values, so any new code must be added to
     * all three.
     */
    private static final int PERMISSION_REQUEST_ACCESS_MEMORY = 9901;
    private static final int PERMISSION_REQUEST_ACCESS_CAMERA = 9902;

    /**
     * Request codes for startActivityForResult: 0 for the camera and 1 for the gallery.
     * onActivityResult dispatches on them.
     */
    private int REQUEST_CAMERA = 0, SELECT_FILE = 1;

    /**
     * Stays empty until an image upload succeeds on this screen. Submit always sends this value as
     * the profile picture link, so a save without a new upload sends an empty link.
     */
    private String userProfileLink = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Runs before super.onCreate and setContentView, so any theme it applies is already in
        // place when the layout is inflated.
        SharedPrefsUtils.setAppTheme(this);
        super.onCreate(savedInstanceState);
        // Must be read before initView and loadUIContent, because both of them and the spinner
        // listeners dereference it. The caller must supply the "memberDetails" extra; without it,
        // this field is null and loadUIContent fails on its first line.
        getUserDependentList = (GetUserDependentList) getIntent().getSerializableExtra("memberDetails");
        setContentView(R.layout.activity_member_edit_profile);
        // Order matters: the views are bound first, then filled from the record, and only then are
        // the lists requested. Their responses later set the country selection, which in turn
        // fills the state and time zone spinners.
        initView();
        loadUIContent();
        getDataFromWebService();
    }

    private void initView() {

        // Starting with empty lists means loadStateData's indexOf on mStateList returns -1 instead
        // of throwing when no country has been chosen yet, and that -1 becomes the prompt position
        // 0.
        mCountryList = new ArrayList<>();
        mStateList = new ArrayList<>();


        mImgBack = findViewById(R.id.imgBack);
        mImgBack.setOnClickListener(this);
        mTvToolbarTitle = findViewById(R.id.tvToolbarTitle);
        mImgMenu = findViewById(R.id.ivMenu);
        mImgProfile = findViewById(R.id.imgProfile);

        mLlContent = findViewById(R.id.llContent);
        mImgError = findViewById(R.id.imgError);
        mTvErrorMessage = findViewById(R.id.tvErrorMessage);
        mTvErrorDetails = findViewById(R.id.tvErrorDetails);
        mLlRetry = findViewById(R.id.llRetry);
        mLlError = findViewById(R.id.llError);

        mTvSave = findViewById(R.id.tvSave);
        mTvSave.setOnClickListener(this);
        mImgEditProfileImage = findViewById(R.id.imgEditProfileImage);
        mImgEditProfileImage.setOnClickListener(this);
        mEtFirstName = findViewById(R.id.etFirstName);
        mEtLastName = findViewById(R.id.etLastName);
        mSpinnerGender = findViewById(R.id.spinnerGender);
        mRlGender = findViewById(R.id.rlGender);
        mEtDOB = findViewById(R.id.etDOB);
        mEtEmail = findViewById(R.id.etEmail);
        mImgEmailStatus = findViewById(R.id.imgEmailStatus);
        mTvVerifyNow = findViewById(R.id.tvVerifyNow);
        mTvVerifyNow.setOnClickListener(this);
        mEtMobile = findViewById(R.id.etMobile);
        mEtAddress1 = findViewById(R.id.etAddress1);
        mEtAddress2 = findViewById(R.id.etAddress2);
        mEtCity = findViewById(R.id.etCity);
        mEtZipCode = findViewById(R.id.etZipCode);
        mSpinnerCountry = findViewById(R.id.spinnerCountry);
        mSpinnerState = findViewById(R.id.spinnerState);
        mSpinnerTimeZone = findViewById(R.id.spinnerTimeZone);
        mTvCountry = findViewById(R.id.tvCountry);

        mLlChangePassClose = findViewById(R.id.llClose);
        mLlChangePassClose.setOnClickListener(this);
        mEtPass = findViewById(R.id.etPass);
        mTvSubmit = findViewById(R.id.tvSubmit);
        mTvSubmit.setOnClickListener(this);

        mLlOpenCheckPass = findViewById(R.id.llOpenCheckPass);
        mLlCheckPass = findViewById(R.id.llCheckPass);
        ccp = findViewById(R.id.ccp);

        // Loads the font from the app's assets and applies it to the country code picker, so the
        // picker matches the rest of the form.
        Typeface typeface = Typeface.createFromAsset(getAssets(), "avenir_medium.otf");
        ccp.setTypeFace(typeface);

        Infrastructure.setCountryCodePickerLanguage(this, ccp);

        // Defaults the picker to the user's country when one is known. loadUIContent runs after
        // this and overrides the choice with the member's stored country abbreviation when that is
        // present.
        String country = Infrastructure.getUserCountry(this);
        if (country != null)
            ccp.setCountryForNameCode(country);

        // Only the dismiss callback does anything: it hides the soft keyboard after the picker
        // dialog closes. The open and cancel callbacks are intentionally empty.
        ccp.setDialogEventsListener(new CountryCodePicker.DialogEventsListener() {
            @Override
            public void onCcpDialogOpen(Dialog dialog) {

            }

            @Override
            public void onCcpDialogDismiss(DialogInterface dialogInterface) {
                Infrastructure.hideSoftKeyboard(EditProfileActivity.this);
            }

            @Override
            public void onCcpDialogCancel(DialogInterface dialogInterface) {

            }
        });


        // Position 0 is the prompt. For any other position, the country at index i-1 of the
        // response's country list is the one shown, because getCountryList puts the prompt first
        // and then keeps the server order. For example, spinner position 3 maps to country list
        // index 2. The listener rebuilds the states, reselects the member's state, resizes the zip
        // field and refilters the time zones.
        mSpinnerCountry.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                try {
                    // On the prompt, " *" is appended only to the shown view's text, not to the
                    // list entry, and the hint colour is used to mark the field as required.
                    if (i != 0) {
                        ((TextView) mSpinnerCountry.getSelectedView()).setTextColor(Infrastructure.setTextColorFromAttribute(EditProfileActivity.this, R.attr.textEditTextColor));
                        List<CurrentLocation.StateListBean> stateList = stateListResponse.getPayload().getCountryList().get(i - 1).getStateList();
                        mStateList = getStateList(stateList);
                        ArrayAdapter<String> stateListAdapter = new ArrayAdapter<>(Infrastructure.getBaseActivity(),
                                R.layout.simple_spinner_item, mStateList);
                        stateListAdapter.setDropDownViewResource(R.layout.simple_spinner_dropdown_item);
                        mSpinnerState.setAdapter(stateListAdapter);
                        // Preselects the member's stored state by name. After the user switches to
                        // a country that does not contain that state, indexOf returns -1, which is
                        // clamped to the prompt position.
                        int position = mStateList.indexOf(getUserDependentList.getPayload().getState().getStateName());
                        if (position < 0)
                            position = 0;
                        mSpinnerState.setSelection(position);
                        // setZipCodeLength reads the selected item, which by now is the newly
                        // chosen country, so the zip limit follows the selection.
                        setZipCodeLength();
                        // The time zone list is filtered by the selected country, so it is rebuilt
                        // on every country change. If the time zone response has not arrived yet,
                        // loadTimeZoneListData ends in its catch block and the spinner stays as it
                        // is; the later response rebuilds it.
                        loadTimeZoneListData();
                    } else {
                        ((TextView) mSpinnerCountry.getSelectedView()).setText(((TextView) mSpinnerCountry.getSelectedView()).getText() + " *");
                        ((TextView) mSpinnerCountry.getSelectedView()).setTextColor(Infrastructure.setTextColorFromAttribute(EditProfileActivity.this, R.attr.textEditTextHintColor));
                    }
                } catch (Exception e) {
                    // Any failure in the block above, for example a null selected view, is only
                    // logged, and the spinners keep whatever state they had reached.
                    ELog.e(TAG, "Exception in Spinner Country onItemSelected", e);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        // The state prompt gets a " *" marker only when the United States is selected. This
        // matches isValid, which requires a state only for that country.
        mSpinnerState.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                try {
                    if (i == 0) {
                        if (mSpinnerCountry.getSelectedItem().toString().equalsIgnoreCase(Infrastructure.CONSTANT_UNITED_STATES)) {
                            ((TextView) mSpinnerState.getSelectedView()).setText(((TextView) mSpinnerState.getSelectedView()).getText() + " *");
                        }
                        ((TextView) mSpinnerState.getSelectedView()).setTextColor(Infrastructure.setTextColorFromAttribute(EditProfileActivity.this, R.attr.textEditTextHintColor));
                    } else {
                        // The selected view can still be null before the spinner has been laid
                        // out, so it is checked before recolouring.
                        if (mSpinnerState.getSelectedView() != null) {
                            ((TextView) mSpinnerState.getSelectedView()).setTextColor(Infrastructure.setTextColorFromAttribute(EditProfileActivity.this, R.attr.textEditTextColor));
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

        // Only recolours the shown item: hint colour for the prompt and normal text colour
        // otherwise. Time zone is not checked in isValid.
        mSpinnerTimeZone.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                try {
                    if (i == 0) {
                        ((TextView) mSpinnerTimeZone.getSelectedView()).setTextColor(Infrastructure.setTextColorFromAttribute(EditProfileActivity.this, R.attr.textEditTextHintColor));
                    } else {
                        if (mSpinnerTimeZone.getSelectedView() != null) {
                            ((TextView) mSpinnerTimeZone.getSelectedView()).setTextColor(Infrastructure.setTextColorFromAttribute(EditProfileActivity.this, R.attr.textEditTextColor));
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

    private void loadUIContent() {

        // When the payload is null, nothing below runs and the form stays empty. The spinners are
        // still filled later by the list responses.
        GetUserDependentList.PayloadBean memberData = getUserDependentList.getPayload();
        if (memberData != null) {

            mImgProfile.setImageResource(R.drawable.ic_default_profile);
            // The default drawable is set first so the view always shows something. When a link
            // exists, Glide replaces the image on success, or falls back to the same drawable on
            // an error or after the 10000 ms timeout.
            if (memberData.getProfileImageLink() != null && !memberData.getProfileImageLink().equals("")) {
                Glide.with(this)
                        .load(memberData.getProfileImageLink())
                        .timeout(10000)
                        .placeholder(R.drawable.ic_default_profile)
                        .error(R.drawable.ic_default_profile)
                        .into(mImgProfile);
            }
            // Names pass through Convert.getInitialLatterCaps before display; a null name becomes
            // an empty field.
            mEtFirstName.setText(memberData.getFirstName() == null ? "" : Convert.getInitialLatterCaps(memberData.getFirstName()));
            mEtLastName.setText(memberData.getLastName() == null ? "" : Convert.getInitialLatterCaps(memberData.getLastName()));
            mEtEmail.setText(memberData.getEmailID() == null ? "" : memberData.getEmailID());

            if (memberData.getCountryAbbreviation() != null && !memberData.getCountryAbbreviation().equals("")) {
                ccp.setCountryForNameCode(memberData.getCountryAbbreviation());
            }

            if (memberData.getCellPhoneNumber() != null) {
                String number = memberData.getCellPhoneNumber().trim();
                // Strips every non-digit, so a stored number like "(555) 123-4567" shows as
                // "5551234567". The dialling code is held separately by the picker.
                number = number.replaceAll("[^0-9]", "");
                mEtMobile.setText(number);
            }

            mEtAddress1.setText(memberData.getAddress1() == null ? "" : memberData.getAddress1());
            mEtAddress2.setText(memberData.getAddress2() == null ? "" : memberData.getAddress2());
            mEtCity.setText(memberData.getCity() == null ? "" : memberData.getCity());
            mEtZipCode.setText(memberData.getZipCode() == null ? "" : memberData.getZipCode());

            // Only the country name is null-checked here, so the payload's country object itself
            // must be present.
            mTvCountry.setText(memberData.getCountry().getCountryName() != null ? memberData.getCountry().getCountryName() : "");

            ArrayAdapter<String> genderAdapter = new ArrayAdapter<>(this, R.layout.simple_spinner_item, Gender.getGenderList());
            genderAdapter.setDropDownViewResource(R.layout.simple_spinner_dropdown_item);
            mSpinnerGender.setAdapter(genderAdapter);
            // Maps the stored gender to an enum and finds the position of its string form in the
            // same list that backs the adapter. isValid treats position 0 as not selected.
            Gender gender = Gender.getGender(memberData.getGender());
            int position = Gender.getGenderList().indexOf(gender.toString());
            mSpinnerGender.setSelection(position);

            // Only "YES" shows the checked icon and hides the verify link. "NO" and any other
            // value both show the pending icon with the verify link.
            if (memberData.getIsEmailVerified().equals("YES")) {
                mImgEmailStatus.setImageResource(R.drawable.ic_checked);
                mTvVerifyNow.setVisibility(View.GONE);
            } else if (memberData.getIsEmailVerified().equals("NO")) {
                mImgEmailStatus.setImageResource(R.drawable.ic_pending);
                mTvVerifyNow.setVisibility(View.VISIBLE);
            } else {
                mImgEmailStatus.setImageResource(R.drawable.ic_pending);
                mTvVerifyNow.setVisibility(View.VISIBLE);
            }

            // The date of birth is shown exactly as stored, and Submit sends the field text back
            // unchanged, so its format must be one that Validator.isValidDOB accepts.
            if (memberData.getDateOfBirth() != null) {
                mEtDOB.setText(memberData.getDateOfBirth());
            }
        }
    }

    private void getDataFromWebService() {
        // Both list requests go out together under one progress dialog. showResult and
        // onDisplayMessage dismiss the dialog on every response, so the first reply to arrive
        // closes it for both.
        if (Infrastructure.isInternetPresent()) {
            Infrastructure.showProgressDialog(this);
            apiPresenter.getStateList(disposable, Constants.ApiRequestCode.GET_STATE_LIST, SharedPrefsUtils.getClientId(this));
            apiPresenter.getTimeZoneList(disposable, Constants.ApiRequestCode.GET_TIME_ZONE_LIST, SharedPrefsUtils.getClientId(this));
        } else {
            // Offline, both lists are read from the database with error code 600, the no-internet
            // image and a retry option. The error view is shown only for a list that has no saved
            // copy.
            getDataFromDataBase(600, R.drawable.ic_no_internet, getResources().getString(R.string.no_internet_connection_message), true);
            getTimeZoneListFromDataBase(600, R.drawable.ic_no_internet, getResources().getString(R.string.no_internet_connection_message), true);
        }
    }

    /**
     * Reads the saved state-list JSON. A non-empty copy is parsed and passed to loadStateData. In
     * this class, showResult only saves SUCCESS responses, so a copy saved here parses back with a
     * SUCCESS status and loadStateData takes its first branch instead of calling back into this
     * method.
     */
    private void getDataFromDataBase(int errorCode, int errorImage, String errorMessage, boolean retryOption) {
        String responseData = databaseHelper.getAllApiData(Constants.ApiRequestCode.GET_STATE_LIST);
        if (!responseData.equals("")) {
            Gson gson = new Gson();
            stateListResponse = gson.fromJson(responseData, StateListResponse.class);
            loadStateData();
        } else {
            setInfoView(errorCode, mLlContent, mLlError, mImgError, mTvErrorMessage, mTvErrorDetails, mLlRetry, errorImage, errorMessage, "", retryOption);
        }
    }

    /**
     * The time zone counterpart of getDataFromDataBase. A saved copy goes to loadTimeZoneListData;
     * with no copy, the given error code, image and message are shown in the error view.
     */
    private void getTimeZoneListFromDataBase(int errorCode, int errorImage, String errorMessage, boolean retryOption) {
        String responseData = databaseHelper.getAllApiData(Constants.ApiRequestCode.GET_TIME_ZONE_LIST);
        if (!responseData.equals("")) {
            Gson gson = new Gson();
            getTimeZoneListResponse = gson.fromJson(responseData, GetTimeZoneListResponse.class);
            loadTimeZoneListData();
        } else {
            setInfoView(errorCode, mLlContent, mLlError, mImgError, mTvErrorMessage, mTvErrorDetails, mLlRetry, errorImage, errorMessage, "", retryOption);
        }
    }

    /**
     * Takes a response from either the network or the database. On SUCCESS, it fills the country
     * spinner with a prompt and then the server's countries. NO_DATA falls back to the saved copy
     * with code 902 and no retry; any other status falls back with code 901 and a retry option.
     */
    private void loadStateData() {
        try {
            if (stateListResponse != null && stateListResponse.getStatus().equalsIgnoreCase("SUCCESS")) {
                List<StateListResponse.PayloadBean.CountryListBean> countryList = stateListResponse.getPayload().getCountryList();
                mCountryList = getCountryList(countryList);

                ArrayAdapter<String> countryListAdapter = new ArrayAdapter<>(Infrastructure.getBaseActivity(),
                        R.layout.simple_spinner_item, mCountryList);
                countryListAdapter.setDropDownViewResource(R.layout.simple_spinner_dropdown_item);
                mSpinnerCountry.setAdapter(countryListAdapter);
                // Only moves the selection when the member's country is found past the prompt: -1
                // means not found, and 0 is the prompt itself. Setting the selection triggers the
                // country listener, which builds the state list.
                int position = mCountryList.indexOf(getUserDependentList.getPayload().getCountry().getCountryName());
                if (position > 0) {
                    mSpinnerCountry.setSelection(position);

                }

                // The country listener also selects the member's state after it builds the state
                // list. Here, if mStateList does not hold that name yet, the lookup falls back to
                // the prompt.
                position = mStateList.indexOf(getUserDependentList.getPayload().getState().getStateName());
                if (position < 0)
                    position = 0;
                mSpinnerState.setSelection(position);
            } else if (stateListResponse != null && stateListResponse.getStatus().equalsIgnoreCase("NO_DATA")) {
                if (stateListResponse.getException() != null && stateListResponse.getException().getMessage() != null) {
                    getDataFromDataBase(902, R.drawable.ic_no_data, stateListResponse.getException().getMessage() + "", false);
                } else {
                    getDataFromDataBase(902, R.drawable.ic_no_data, getString(R.string.no_data_available), false);
                }
            } else {
                if (stateListResponse.getException() != null && stateListResponse.getException().getMessage() != null) {
                    getDataFromDataBase(901, R.drawable.ic_server_error, stateListResponse.getException().getMessage() + "", true);
                } else {
                    getDataFromDataBase(901, R.drawable.ic_server_error, getString(R.string.server_error_message), true);
                }
            }
        } catch (Exception e) {
            ELog.e(TAG, "Exception in loadStateData", e);
        }
    }

    /**
     * Puts the prompt at index 0 and then the country names in server order. The country
     * listener's i-1 arithmetic depends on this order. A null or empty input yields a list with
     * only the prompt.
     */
    private List<String> getCountryList(List<StateListResponse.PayloadBean.CountryListBean> countryListBeans) {
        ArrayList<String> arrayList = new ArrayList<>();
        arrayList.add(getString(R.string.select_country));
        if (countryListBeans != null && countryListBeans.size() > 0) {
            for (int i = 0; i < countryListBeans.size(); i++) {
                arrayList.add(countryListBeans.get(i).getCountryName());
            }
        }
        return arrayList;
    }

    /**
     * Keeps only the zones whose country ID equals the selected country's ID; for example, an ID
     * of 5 keeps only entries whose getCountryID() is 5. When the ID is 0 (prompt selected, name
     * not found or list not loaded), every zone is kept. Entries are the getTimeZoneWithUTC
     * strings.
     */
    private List<String> getTimeZoneList(List<TimeZoneDetails> timeZoneList) {
        // Calls toString on the selected item, so the country spinner must already have an adapter
        // when this runs.
        int countryID = getCountryId(mSpinnerCountry.getSelectedItem().toString());
        ArrayList<String> arrayList = new ArrayList<>();
        arrayList.add(getString(R.string.select_time_zone));
        if (timeZoneList != null && timeZoneList.size() > 0) {
            for (int i = 0; i < timeZoneList.size(); i++) {
                if (countryID > 0) {
                    if (countryID == timeZoneList.get(i).getCountryID()) {
                        arrayList.add(timeZoneList.get(i).getTimeZoneWithUTC());
                    }
                } else {
                    arrayList.add(timeZoneList.get(i).getTimeZoneWithUTC());
                }
            }
        }
        return arrayList;
    }

    /**
     * The limit is 5 characters when the United States is selected and 10 for every other country,
     * including when the prompt is selected.
     */
    private void setZipCodeLength() {
        if (mSpinnerCountry.getSelectedItem().toString().equalsIgnoreCase(Infrastructure.CONSTANT_UNITED_STATES)) {
            setEditTextMaxLength(mEtZipCode, 5);
        } else {
            setEditTextMaxLength(mEtZipCode, 10);
        }
    }

    /**
     * setFilters replaces the whole filter array, so any length limit set in the layout is dropped
     * and only this one applies.
     */
    private void setEditTextMaxLength(EditText editText, int length) {
        InputFilter[] filterArray = new InputFilter[1];
        filterArray[0] = new InputFilter.LengthFilter(length);
        editText.setFilters(filterArray);
    }

    /**
     * Both branches add the same prompt; they differ only in the city and zip hints, which carry
     * an asterisk for the United States to mark those fields as required. Null names and names
     * equal to "n/a" in any case are skipped. If an exception occurs, the list built so far is
     * returned.
     */
    private ArrayList<String> getStateList(List<CurrentLocation.StateListBean> stateListBeans) {
        ArrayList<String> arrayList = new ArrayList<>();
        try {
            if (mSpinnerCountry.getSelectedItem().toString().equalsIgnoreCase(Infrastructure.CONSTANT_UNITED_STATES)) {
                arrayList.add(getString(R.string.select_state));
                mEtCity.setHint(getString(R.string.city_asterisk));
                mEtZipCode.setHint(getString(R.string.zip_code_asterisk));
            } else {
                arrayList.add(getString(R.string.select_state));
                mEtCity.setHint(getString(R.string.city));
                mEtZipCode.setHint(getString(R.string.zip_code));
            }

            if (stateListBeans != null && stateListBeans.size() > 0) {
                for (CurrentLocation.StateListBean stateListBean : stateListBeans) {
                    if (stateListBean.getStateName() != null && !stateListBean.getStateName().equalsIgnoreCase("n/a")) {
                        arrayList.add(stateListBean.getStateName());
                    }
                }
            }
        } catch (Exception e) {
            ELog.e(TAG, "Exception in getStateList", e);
        }
        return arrayList;
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Set in onStart rather than onCreate, so the title is set again each time the screen
        // returns to the foreground.
        mTvToolbarTitle.setText(getString(R.string.edit_profile));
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
            case R.id.imgEditProfileImage:
                selectImage();
                break;
            case R.id.tvVerifyNow:
                // Sends the address currently in the field, which may differ from the stored one.
                // An empty field shows a toast; offline shows error 600. The reply arrives in
                // showResult under VERIFY_EMAIL.
                if (!mEtEmail.getText().toString().equals("")) {
                    try {
                        if (Infrastructure.isInternetPresent()) {
                            Infrastructure.showProgressDialog(EditProfileActivity.this);
                            VerifyEmailRequest emailRequest = new VerifyEmailRequest();
                            emailRequest.setUserId(SharedPrefsUtils.getUserId(this));
                            emailRequest.setEmailAddress(mEtEmail.getText().toString());
                            apiPresenter.verifyEmailAddress(disposable, Constants.ApiRequestCode.VERIFY_EMAIL, SharedPrefsUtils.getClientId(this), emailRequest);
                        } else {
                            new ErrorHandlerCode(this, 600, getString(R.string.no_internet_connection_message));
                        }
                    } catch (Exception e) {
                        ELog.e(TAG, "Exception in Verify Now button click", e);
                    }
                } else {
                    Infrastructure.showToastMessage(this, getString(R.string.please_enter_email_id));
                }
                break;
            case R.id.tvSave:
                // Save sends nothing itself. It runs the form checks and, only if they all pass,
                // opens the password panel whose Submit button sends the request.
                if (isValid()) {
                    openConfirmPassLayout();
                }
                break;
            case R.id.llClose:
                closeConfirmPassLayout();
                break;
            case R.id.tvSubmit:
                // The password is not trimmed, so a value of only spaces counts as entered and is
                // sent.
                if (!mEtPass.getText().toString().equals("")) {
                    try {
                        if (Infrastructure.isInternetPresent()) {
                            Infrastructure.showProgressDialog(EditProfileActivity.this);
                            memberEditProfileRequest = new MemberEditProfileRequest();
                            memberEditProfileRequest.setUserId(SharedPrefsUtils.getUserId(this));
                            // For the "switchAccount" account type, the logged-in user ID comes
                            // from the integer preference "userId", with a default of 0; otherwise
                            // it is the same ID as the profile owner's.
                            if (SharedPrefsUtils.getStringPreference(this, "accountType") != null &&
                                    SharedPrefsUtils.getStringPreference(this, "accountType").equalsIgnoreCase("switchAccount")) {
                                memberEditProfileRequest.setLoggedInUserID(SharedPrefsUtils.getIntegerPreference(this, "userId", 0));
                            } else {
                                memberEditProfileRequest.setLoggedInUserID(SharedPrefsUtils.getUserId(this));
                            }
                            memberEditProfileRequest.setFirstName(mEtFirstName.getText().toString());
                            memberEditProfileRequest.setLastName(mEtLastName.getText().toString());
                            memberEditProfileRequest.setGender(Gender.getGenderValue(mSpinnerGender.getSelectedItem().toString()));
                            memberEditProfileRequest.setDateOfBirth(mEtDOB.getText().toString());
                            memberEditProfileRequest.setEmailAddress(mEtEmail.getText().toString());
                            // The dialling code and country name code come from the picker, which
                            // is independent of the address country spinner.
                            memberEditProfileRequest.setCountryCode(ccp.getSelectedCountryCode());
                            memberEditProfileRequest.setCountryAbbreviation(ccp.getSelectedCountryNameCode());
                            memberEditProfileRequest.setPhoneNumber(mEtMobile.getText().toString());
                            memberEditProfileRequest.setAddress1(mEtAddress1.getText().toString());
                            memberEditProfileRequest.setAddress2(mEtAddress2.getText().toString());
                            memberEditProfileRequest.setCity(mEtCity.getText().toString());
                            memberEditProfileRequest.setZipCode(mEtZipCode.getText().toString());
                            // Country and state are sent as IDs found by their displayed names;
                            // either one is 0 when not found, for example when the prompt is
                            // selected. The state is searched only under the chosen country, so
                            // states with the same name in different countries do not clash.
                            int countryId = getCountryId(mSpinnerCountry.getSelectedItem().toString());
                            int stateId = getStateId(countryId, mSpinnerState.getSelectedItem().toString());
                            memberEditProfileRequest.setCountry(countryId);
                            memberEditProfileRequest.setState(stateId);
                            memberEditProfileRequest.setProfilePicLink(userProfileLink);
                            memberEditProfileRequest.setPassword(mEtPass.getText().toString());
                            // Turns the chosen display string back into its zone value; the prompt
                            // or an unmatched string gives "".
                            String timeZone = getSelectedTimeZone(mSpinnerTimeZone.getSelectedItem().toString());
                            memberEditProfileRequest.setTimezone(timeZone);
                            apiPresenter.updateMemberProfile(disposable, Constants.ApiRequestCode.EDIT_MEMBER_PROFILE, SharedPrefsUtils.getClientId(this), memberEditProfileRequest);
                        } else {
                            new ErrorHandlerCode(this, 600, getString(R.string.no_internet_connection_message));
                        }
                    } catch (Exception e) {
                        // If building the request throws, the dialog shown above would otherwise
                        // stay open, because no response will arrive to dismiss it.
                        Infrastructure.dismissProgressDialog();
                        ELog.e(TAG, "Exception in Submit button click", e);
                    }
                } else {
                    Infrastructure.showToastMessage(this, getString(R.string.please_enter_password));
                }
                break;
            case R.id.llRetry:
                getDataFromWebService();
                break;
        }
    }

    /**
     * Does a case-insensitive linear search over the full time zone list, not the filtered spinner
     * list, and returns the zone value of the first match. It returns "" when the list is missing
     * or nothing matches.
     */
    private String getSelectedTimeZone(String strTimezone) {
        if (getTimeZoneListResponse != null && getTimeZoneListResponse.getPayload() != null && getTimeZoneListResponse.getPayload().getTimezoneList() != null &&
                getTimeZoneListResponse.getPayload().getTimezoneList().size() > 0) {
            for (int i = 0; i < getTimeZoneListResponse.getPayload().getTimezoneList().size(); i++) {
                if (strTimezone.equalsIgnoreCase(getTimeZoneListResponse.getPayload().getTimezoneList().get(i).getTimeZoneWithUTC())) {
                    return getTimeZoneListResponse.getPayload().getTimezoneList().get(i).getTimeZone();
                }
            }
            return "";
        } else {
            return "";
        }
    }

    /**
     * Returns the ID of the first country whose name matches, ignoring case. It returns 0 when the
     * list is missing or no name matches, which includes the prompt text unless a country has that
     * name.
     */
    private int getCountryId(String country) {
        if (stateListResponse != null && stateListResponse.getPayload() != null && stateListResponse.getPayload().getCountryList() != null &&
                stateListResponse.getPayload().getCountryList().size() > 0) {
            for (int i = 0; i < stateListResponse.getPayload().getCountryList().size(); i++) {
                if (country.equalsIgnoreCase(stateListResponse.getPayload().getCountryList().get(i).getCountryName())) {
                    return stateListResponse.getPayload().getCountryList().get(i).getCountryID();
                }
            }
            return 0;
        } else {
            return 0;
        }
    }

    /**
     * The outer loop does not stop at the first matching country ID, so if an ID appears twice, a
     * match under a later entry overwrites an earlier one. The inner loop stops at the first state
     * name match. The result is 0 when nothing matches.
     */
    private int getStateId(int countryId, String state) {
        if (stateListResponse != null && stateListResponse.getPayload() != null && stateListResponse.getPayload().getCountryList() != null &&
                stateListResponse.getPayload().getCountryList().size() > 0) {
            int stateId = 0;
            for (int i = 0; i < stateListResponse.getPayload().getCountryList().size(); i++) {
                if (countryId == stateListResponse.getPayload().getCountryList().get(i).getCountryID()) {
                    List<CurrentLocation.StateListBean> stateListBeans = stateListResponse.getPayload().getCountryList().get(i).getStateList();
                    if (stateListBeans != null && stateListBeans.size() > 0) {
                        for (int j = 0; j < stateListBeans.size(); j++) {
                            if (state.equalsIgnoreCase(stateListBeans.get(j).getStateName())) {
                                stateId = stateListBeans.get(j).getStateID();
                                break;
                            }
                        }
                    }
                }
            }
            return stateId;
        }
        return 0;
    }

    /**
     * Every check runs with no early return, except that state, city and zip are skipped when no
     * country list is loaded, so invalid fields show their errors in one pass; several toasts may
     * queue.
     */
    private boolean isValid() {
        // Starts as true; each failed check below sets it to false and sets or shows its own
        // message.
        boolean isValid = true;

        if (mEtFirstName.getText().toString().trim().equals("")) {
            mEtFirstName.setError(getString(R.string.enter_first_name));
            isValid = false;
        } else {
            mEtFirstName.setError(null);
        }

        if (mEtLastName.getText().toString().trim().equals("")) {
            mEtLastName.setError(getString(R.string.enter_last_name));
            isValid = false;
        } else {
            mEtLastName.setError(null);
        }

        // date of birth is optional for a switched account
        boolean isDobMandatory = true;

        // The same "switchAccount" test as in Submit decides whether an empty date of birth is
        // accepted.
        if (SharedPrefsUtils.getStringPreference(this, "accountType") != null &&
                SharedPrefsUtils.getStringPreference(this, "accountType").equalsIgnoreCase("switchAccount")) {
            isDobMandatory = false;
        }

        // Validator returns null or "" when the value is valid, and otherwise returns the error
        // text that is shown on the field; every Validator check below follows the same
        // convention.
        String strError = Validator.isValidDOB(mEtDOB.getText().toString().trim(), isDobMandatory);
        if (strError == null || strError.equals("")) {
            mEtDOB.setError(null);
        } else {
            mEtDOB.setError(strError);
            isValid = false;
        }

        strError = Validator.isValidMobile(mEtMobile.getText().toString().trim(), true, true);
        if (strError == null || strError.equals("")) {
            mEtMobile.setError(null);
        } else {
            mEtMobile.setError(strError);
            isValid = false;
        }

        strError = Validator.isValidEmail(mEtEmail.getText().toString().trim());
        if (strError == null || strError.equals("")) {
            mEtEmail.setError(null);
        } else {
            mEtEmail.setError(strError);
            isValid = false;
        }

        // Position 0 of the gender list is treated as not chosen.
        if (mSpinnerGender.getSelectedItemPosition() <= 0) {
            Infrastructure.showToastMessage(this, getString(R.string.please_select_gender));
            isValid = false;
        }

        // ArrayAdapter uses the position as the item ID, so this rejects the prompt at 0. It also
        // rejects the negative invalid-row value returned when the spinner has no selection.
        if (mSpinnerCountry.getSelectedItemId() <= 0) {
            Infrastructure.showToastMessage(this, getString(R.string.please_select_country));
            isValid = false;
        }

        if (mSpinnerCountry.getSelectedItem() == null) {
            return false;
        }

        // State is required only for the United States, which matches the asterisk the state
        // listener adds to the prompt.
        if (mSpinnerState.getSelectedItemId() <= 0 && mSpinnerCountry.getSelectedItem().toString().equalsIgnoreCase(Infrastructure.CONSTANT_UNITED_STATES)) {
            Infrastructure.showToastMessage(this, getString(R.string.please_select_state));
            isValid = false;
        }

        // City and zip rules are chosen by Validator from the selected country's name, so the
        // prompt text is passed through when no country is chosen.
        strError = Validator.isValidCity(mEtCity.getText().toString().trim(), mSpinnerCountry.getSelectedItem().toString());
        if (strError == null || strError.equals("")) {
            mEtCity.setError(null);
        } else {
            mEtCity.setError(strError);
            isValid = false;
        }

        strError = Validator.isRegisterValidZipCode(mEtZipCode.getText().toString().trim(), false, mSpinnerCountry.getSelectedItem().toString());

        if (strError == null || strError.equals("")) {
            mEtZipCode.setError(null);
        } else {
            mEtZipCode.setError(strError);
            isValid = false;
        }

        return isValid;
    }

    /**
     * Fills the time zone spinner from the response, filtered by the selected country, and
     * preselects the member's stored zone when its display string is found past the prompt.
     * Non-SUCCESS statuses fall back to the saved copy with the same 902/901 codes as
     * loadStateData. If this runs before the country spinner has an adapter, getTimeZoneList fails
     * on the null selected item and the catch block logs it.
     */
    private void loadTimeZoneListData() {
        try {
            if (getTimeZoneListResponse != null && getTimeZoneListResponse.getStatus().equalsIgnoreCase("SUCCESS")) {
                mTimeZoneList = getTimeZoneList(getTimeZoneListResponse.getPayload().getTimezoneList());

                ArrayAdapter<String> timeZoneAdapter = new ArrayAdapter<>(Infrastructure.getBaseActivity(),
                        R.layout.simple_spinner_item, mTimeZoneList);
                timeZoneAdapter.setDropDownViewResource(R.layout.simple_spinner_dropdown_item);
                mSpinnerTimeZone.setAdapter(timeZoneAdapter);

                if (getUserDependentList.getPayload().getTimezoneDetailsResponse() != null) {
                    int position = mTimeZoneList.indexOf(getUserDependentList.getPayload().getTimezoneDetailsResponse().getTimeZoneWithUTC());
                    if (position > 0) {
                        mSpinnerTimeZone.setSelection(position);
                    }
                }
            } else if (getTimeZoneListResponse != null && getTimeZoneListResponse.getStatus().equalsIgnoreCase("NO_DATA")) {
                if (getTimeZoneListResponse.getException() != null && getTimeZoneListResponse.getException().getMessage() != null) {
                    getTimeZoneListFromDataBase(902, R.drawable.ic_no_data, getTimeZoneListResponse.getException().getMessage() + "", false);
                } else {
                    getTimeZoneListFromDataBase(902, R.drawable.ic_no_data, getString(R.string.no_data_available), false);
                }
            } else {
                if (getTimeZoneListResponse.getException() != null && getTimeZoneListResponse.getException().getMessage() != null) {
                    getTimeZoneListFromDataBase(901, R.drawable.ic_server_error, getTimeZoneListResponse.getException().getMessage() + "", true);
                } else {
                    getTimeZoneListFromDataBase(901, R.drawable.ic_server_error, getString(R.string.server_error_message), true);
                }
            }
        } catch (Exception e) {
            ELog.e(TAG, "Exception in loadStateData", e);
        }
    }

    /**
     * Menu items are matched by their label text, not by index. Each action first checks its
     * permission; if the permission is missing, the action resumes in onRequestPermissionsResult
     * after the user answers.
     */
    private void selectImage() {
        try {
            final String[] items = {getString(R.string.take_photo), getString(R.string.choose_from_library),
                    getString(R.string.cancel)};

            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(getString(R.string.upload_profile_picture));
            builder.setItems(items, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (items[which].equalsIgnoreCase(getString(R.string.take_photo))) {
                        if (!checkPermission(PERMISSION_REQUEST_ACCESS_CAMERA)) {
                            requestPermission(PERMISSION_REQUEST_ACCESS_CAMERA);
                        } else {
                            cameraIntent();
                        }
                    } else if (items[which].equalsIgnoreCase(getString(R.string.choose_from_library))) {
                        if (!checkPermission(PERMISSION_REQUEST_ACCESS_MEMORY)) {
                            requestPermission(PERMISSION_REQUEST_ACCESS_MEMORY);
                        } else {
                            galleryIntent();
                        }
                    } else if (items[which].equalsIgnoreCase(getString(R.string.cancel))) {
                        dialog.dismiss();
                    }
                }
            });
            builder.show();
        } catch (Exception e) {
            ELog.e(TAG, "Exception in selectImage", e);
        }
    }

    /**
     * Below API 23 there are no runtime permissions, so both checks pass. A code this switch does
     * not handle returns false.
     */
    private boolean checkPermission(int permission) {
        boolean granted = false;
        switch (permission) {
            case PERMISSION_REQUEST_ACCESS_MEMORY:
                granted = Build.VERSION.SDK_INT < Build.VERSION_CODES.M || !(ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE)
                        != PackageManager.PERMISSION_GRANTED);
                break;
            case PERMISSION_REQUEST_ACCESS_CAMERA:
                granted = Build.VERSION.SDK_INT < Build.VERSION_CODES.M || !(ActivityCompat.checkSelfPermission(this, Manifest.permission.CAMERA)
                        != PackageManager.PERMISSION_GRANTED);
                break;
        }
        return granted;
    }

    private void requestPermission(int permission) {
        switch (permission) {
            case PERMISSION_REQUEST_ACCESS_MEMORY:
                ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                        PERMISSION_REQUEST_ACCESS_MEMORY);
                break;
            case PERMISSION_REQUEST_ACCESS_CAMERA:
                ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.CAMERA},
                        PERMISSION_REQUEST_ACCESS_CAMERA);
                break;
        }
    }

    /**
     * A grant continues the action the user picked. A denial, or an empty result array from a
     * cancelled prompt, shows a toast instead.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case PERMISSION_REQUEST_ACCESS_MEMORY:
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    galleryIntent();
                } else {
                    Infrastructure.showToastMessage(this, getString(R.string.permission_denied));
                }
                break;
            case PERMISSION_REQUEST_ACCESS_CAMERA:
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    cameraIntent();
                } else {
                    Infrastructure.showToastMessage(this, getString(R.string.permission_denied));
                }
                break;
        }
    }

    private void galleryIntent() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.putExtra(Intent.EXTRA_EXCLUDE_COMPONENTS, "drive");
        String[] mimeTypes = {"image/*"};
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            intent.setType(mimeTypes[0]);
            intent.putExtra(Intent.EXTRA_MIME_TYPES, mimeTypes);
        } else {
            StringBuilder mimeTypesStr = new StringBuilder();
            for (int i = 0; i < mimeTypes.length; i++) {
                mimeTypesStr.append(mimeTypes[i]).append("|");
            }
            intent.setType(mimeTypesStr.substring(0, mimeTypesStr.length() - 1));
        }
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        try {
            startActivityForResult(intent, SELECT_FILE);
        } catch (ActivityNotFoundException e) {
            ELog.e(TAG, "Exception in galleryIntent", e);
        }
    }

    private void cameraIntent() {
        try {
            // No output location is supplied, so the camera app returns only a small Bitmap in the
            // "data" extra, and onCaptureImageResult reads it from there.
            Intent intent = new Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
            startActivityForResult(intent, REQUEST_CAMERA);
        } catch (Exception e) {
            ELog.e(TAG, "Exception in cameraIntent", e);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results are ignored, which leaves the current picture and
        // userProfileLink unchanged.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == SELECT_FILE) {
                onSelectFromGalleryResult(data);
            } else if (requestCode == REQUEST_CAMERA) {
                onCaptureImageResult(data);
            }
        }
    }

    /**
     * Writes the returned thumbnail to a JPEG file and posts the upload on the main thread 700 ms
     * later. A missing bitmap makes getImageFile return null, and that case is only logged.
     */
    private void onCaptureImageResult(Intent data) {
        try {
            Bundle extras = data.getExtras();
            Bitmap bm = (Bitmap) extras.get("data");

            final File photoFile = getImageFile(bm);

            if (photoFile != null) {
                final Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        uploadImage(photoFile);
                    }
                }, 700);
            } else {
                ELog.i(TAG, "not able to create Image file");
            }
        } catch (Exception e) {
            ELog.e(TAG, "Exception in onCaptureImageResult", e);
        }
    }

    /**
     * The file goes in the app cache directory, named after the current time in milliseconds, and
     * is compressed as a JPEG at quality 90. The stream is closed in finally even if the write
     * fails. Any exception returns null.
     */
    private File getImageFile(Bitmap bm) {
        try {
            File photoFile = new File(getCacheDir(), System.currentTimeMillis() + ".jpeg");
            photoFile.createNewFile();

            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            bm.compress(Bitmap.CompressFormat.JPEG, 90, bos);
            byte[] bitmapData = bos.toByteArray();

            FileOutputStream fos = new FileOutputStream(photoFile);
            try {
                fos.write(bitmapData);
                fos.flush();
            } finally {
                fos.close();
            }
            return photoFile;
        } catch (Exception e) {
            ELog.e(TAG, "Exception in getImageFile", e);
        }
        return null;
    }

    /**
     * The picked content is resolved to a file path by Infrastructure.getPath. If no path comes
     * back, the File constructor throws, and the catch block logs it, so no upload is posted.
     */
    private void onSelectFromGalleryResult(Intent data) {
        try {
            data.getData();
            final File photoFile = new File(Infrastructure.getPath(this, data));
            final Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    uploadImage(photoFile);
                }
            }, 700);
        } catch (Exception e) {
            ELog.e(TAG, "Exception in onSelectFromGalleryResult", e);
        }
    }

    /**
     * The size in KB uses integer division, so it rounds down: 1536 bytes gives 1. It is then
     * compared with Infrastructure.MAX_UPLOAD_FILE_SIZE. The reply arrives in showResult under
     * UPLOAD_IMAGE.
     */
    private void uploadImage(File photoFile) {
        try {
            int file_size = Integer.parseInt(String.valueOf(photoFile.length() / 1024));

            if (file_size <= Infrastructure.MAX_UPLOAD_FILE_SIZE) {
                if (Infrastructure.isInternetPresent()) {
                    Infrastructure.showProgressDialog(this);
                    // create RequestBody instance from file
                    RequestBody requestFile = RequestBody.create(MediaType.parse("*/*"), photoFile);
                    // MultipartBody.Part is used to send also the actual file name
                    MultipartBody.Part body = MultipartBody.Part.createFormData("file", photoFile.getAbsolutePath(), requestFile);
                    apiPresenter.uploadImage(disposable, Constants.ApiRequestCode.UPLOAD_IMAGE, SharedPrefsUtils.getClientId(this), body);
                } else {
                    new ErrorHandlerCode(this, 600, getResources().getString(R.string.no_internet_connection_message));
                }
            } else {
                Infrastructure.showToastMessage(this, getString(R.string.file_size_exceed));
            }
        } catch (Exception e) {
            ELog.e(TAG, "Exception in uploadImage", e);
        }
    }

    /**
     * Called from the close button and after a successful update. The inner panel slides down and
     * is set to GONE at once, while the outer container is hidden 500 ms later.
     */
    private void closeConfirmPassLayout() {
        Animation slideDown = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_down);
        mLlOpenCheckPass.startAnimation(slideDown);
        mLlOpenCheckPass.setVisibility(View.GONE);

        //hiding the password check layout with a delay after the slide-down animation
        final Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                mLlCheckPass.setVisibility(View.GONE);
            }
        }, 500);
    }

    /**
     * The outer container is made visible before the inner panel, so the slide-up animation plays
     * on a view that can be seen.
     */
    private void openConfirmPassLayout() {
        mLlCheckPass.setVisibility(View.VISIBLE);
        mLlOpenCheckPass.setVisibility(View.VISIBLE);
        Animation slideUp = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_up);
        mLlOpenCheckPass.startAnimation(slideUp);
    }

    @Override
    public void showResult(Object result, int requestCode) {
        ELog.d(TAG, "showResult: ");
        // Dismissed for every request code, before dispatching, so every path below starts with
        // the dialog closed.
        Infrastructure.dismissProgressDialog();
        if (requestCode == Constants.ApiRequestCode.EDIT_MEMBER_PROFILE) {
            try {
                updatedUserDependentList = (GetUserDependentList) result;
                // On success, the panel closes, the password field is cleared, the stored member
                // info is updated through Infrastructure.updateMemberInfo, and the screen
                // finishes. Otherwise the server's exception code and message go to
                // ErrorHandlerCode.
                if (updatedUserDependentList != null && updatedUserDependentList.getStatus().equalsIgnoreCase("SUCCESS")) {
                    closeConfirmPassLayout();
                    mEtPass.setText("");
                    Infrastructure.updateMemberInfo(this, updatedUserDependentList);
                    Infrastructure.showToastMessage(this, getString(R.string.profile_update_successfully));
                    finish();
                } else {
                    new ErrorHandlerCode(this, updatedUserDependentList.getException().getCode(), updatedUserDependentList.getException().getMessage());
                }
            } catch (Exception e) {
                ELog.e(TAG, "Exception in Edit Member Profile Response", e);
            }
        } else if (requestCode == Constants.ApiRequestCode.VERIFY_EMAIL) {
            // The verify-email reply is read as the same member type. Success shows a toast. A
            // failure without an exception object falls back to code 500 and the generic server
            // message.
            updatedUserDependentList = (GetUserDependentList) result;
            if (updatedUserDependentList != null && updatedUserDependentList.getStatus().equalsIgnoreCase("SUCCESS")) {
                Infrastructure.showToastMessage(this, getString(R.string.verify_email_id_link_sent_successful_message));
            } else {
                if (updatedUserDependentList.getException() != null) {
                    new ErrorHandlerCode(this, updatedUserDependentList.getException().getCode(), updatedUserDependentList.getException().getMessage());
                } else {
                    new ErrorHandlerCode(this, 500, getString(R.string.server_error_message));
                }
            }
        } else if (requestCode == Constants.ApiRequestCode.GET_STATE_LIST) {
            try {
                // A SUCCESS reply is saved as JSON under GET_STATE_LIST before it is loaded. That
                // saved copy is what getDataFromDataBase reads later, whether offline or on error.
                stateListResponse = (StateListResponse) result;
                if (stateListResponse != null && stateListResponse.getStatus().equalsIgnoreCase("SUCCESS")) {
                    Gson gson = new Gson();
                    databaseHelper.InsertOrUpdateApiData(Constants.ApiRequestCode.GET_STATE_LIST, gson.toJson(stateListResponse));
                    loadStateData();
                } else if (stateListResponse != null && stateListResponse.getStatus().equalsIgnoreCase("NO_DATA")) {
                    if (stateListResponse.getException() != null && stateListResponse.getException().getMessage() != null) {
                        getDataFromDataBase(902, R.drawable.ic_no_data, stateListResponse.getException().getMessage() + "", false);
                    } else {
                        getDataFromDataBase(902, R.drawable.ic_no_data, getString(R.string.no_data_available), false);
                    }
                } else {
                    if (stateListResponse.getException() != null && stateListResponse.getException().getMessage() != null) {
                        getDataFromDataBase(901, R.drawable.ic_server_error, stateListResponse.getException().getMessage() + "", true);
                    } else {
                        getDataFromDataBase(901, R.drawable.ic_server_error, getString(R.string.server_error_message), true);
                    }
                }
            } catch (Exception e) {
                ELog.e(TAG, "Exception in Get State List Response", e);
            }
        } else if (requestCode == Constants.ApiRequestCode.UPLOAD_IMAGE) {
            // On success, the returned link is kept in memory, shown in the profile image, and
            // sent with the next Submit; it is not saved anywhere else here. Failures are reported
            // with code 901.
            UploadImageResponse uploadImageResponse = (UploadImageResponse) result;
            if (uploadImageResponse != null && uploadImageResponse.getStatus().equalsIgnoreCase("SUCCESS")) {
                userProfileLink = uploadImageResponse.getPayload().getS3FileLink();
                if (userProfileLink != null && !userProfileLink.equals("")) {
                    Glide.with(this)
                            .load(userProfileLink)
                            .timeout(10000)
                            .placeholder(R.drawable.ic_default_profile)
                            .error(R.drawable.ic_default_profile)
                            .into(mImgProfile);
                }
            } else {
                new ErrorHandlerCode(this, 901, uploadImageResponse.getException().getMessage());
            }
        } else if (requestCode == Constants.ApiRequestCode.GET_TIME_ZONE_LIST) {
            try {
                // Saves a SUCCESS reply under GET_TIME_ZONE_LIST and then loads it. Other statuses
                // fall back to the saved copy, as in the state list branch.
                getTimeZoneListResponse = (GetTimeZoneListResponse) result;
                if (getTimeZoneListResponse != null && getTimeZoneListResponse.getStatus().equalsIgnoreCase("SUCCESS")) {
                    Gson gson = new Gson();
                    String strTimeZones = gson.toJson(getTimeZoneListResponse);
                    databaseHelper.InsertOrUpdateApiData(Constants.ApiRequestCode.GET_TIME_ZONE_LIST, strTimeZones);
                    loadTimeZoneListData();
                } else if (getTimeZoneListResponse != null && getTimeZoneListResponse.getStatus().equalsIgnoreCase("NO_DATA")) {
                    if (getTimeZoneListResponse.getException() != null && getTimeZoneListResponse.getException().getMessage() != null) {
                        getTimeZoneListFromDataBase(902, R.drawable.ic_no_data, getTimeZoneListResponse.getException().getMessage() + "", false);
                    } else {
                        getTimeZoneListFromDataBase(902, R.drawable.ic_no_data, getString(R.string.no_data_available), false);
                    }
                } else {
                    if (getTimeZoneListResponse.getException() != null && getTimeZoneListResponse.getException().getMessage() != null) {
                        getTimeZoneListFromDataBase(901, R.drawable.ic_server_error, getTimeZoneListResponse.getException().getMessage() + "", true);
                    } else {
                        getTimeZoneListFromDataBase(901, R.drawable.ic_server_error, getString(R.string.server_error_message), true);
                    }
                }
            } catch (Exception e) {
                ELog.e(TAG, "Exception in Get Time Zone List Response", e);
            }
        }
    }

    @Override
    public void onDisplayMessage(String message, int requestCode, int errorCode) {
        ELog.d(TAG, "onDisplayMessage: ");
        Infrastructure.dismissProgressDialog();
        if (requestCode == Constants.ApiRequestCode.EDIT_MEMBER_PROFILE) {
            new ErrorHandlerCode(this, errorCode, message);
        } else if (requestCode == Constants.ApiRequestCode.GET_STATE_LIST) {
            new ErrorHandlerCode(this, errorCode, message);
        } else if (requestCode == Constants.ApiRequestCode.VERIFY_EMAIL) {
            new ErrorHandlerCode(this, errorCode, message);
        } else if (requestCode == Constants.ApiRequestCode.UPLOAD_IMAGE) {
            new ErrorHandlerCode(this, errorCode, message);
        } else if (requestCode == Constants.ApiRequestCode.GET_TIME_ZONE_LIST) {
            new ErrorHandlerCode(this, errorCode, message);
        }
    }

    @Override
    public void showArrayResult(List arrayResult, int requestCode) {
        ELog.d(TAG, "showArrayResult: ");
    }
}
