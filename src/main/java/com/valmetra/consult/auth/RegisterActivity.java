/*
 * Runs a two-step registration screen: step one takes name, email, username and password, and step
 * two takes date of birth, phone, country, zip code, gender, time zone and agreement to the terms.
 * On create it fills the gender and country spinners and requests the country and time zone lists.
 * Each start asks the server to identify the client when online. Text and focus listeners rerun
 * the step validators, which enable the Next or Register button and show field errors only on
 * focus loss or on Register. Next sends the username for server checking and reveals step two only
 * on a SUCCESS reply; Register builds a RegistrationRequest and, on SUCCESS, opens the success
 * screen in a cleared task. All replies arrive in showResult or onDisplayMessage keyed by request
 * code, and the cached country and time zone replies later map spinner labels back to ids and zone
 * values.
 */
package com.valmetra.consult.auth;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.LinkMovementMethod;
import android.text.method.PasswordTransformationMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.Gson;
import com.hbb20.CountryCodePicker;
import com.valmetra.consult.R;
import com.valmetra.consult.auth.model.IdentifyClientRequest;
import com.valmetra.consult.auth.model.IdentifyClientResponse;
import com.valmetra.consult.auth.model.LoginResponse;
import com.valmetra.consult.auth.model.RegistrationRequest;
import com.valmetra.consult.auth.model.ValidateUserRequest;
import com.valmetra.consult.auth.model.ValidateUserResponse;
import com.valmetra.consult.common.Constants;
import com.valmetra.consult.common.Infrastructure;
import com.valmetra.consult.common.activity.WebViewActivity;
import com.valmetra.consult.common.enums.Gender;
import com.valmetra.consult.common.model.GetTimeZoneListResponse;
import com.valmetra.consult.common.model.TimeZoneDetails;
import com.valmetra.consult.extended.BaseActivity;
import com.valmetra.consult.health.familymember.model.StateListResponse;
import com.valmetra.consult.networkhandler.ErrorHandlerCode;
import com.valmetra.consult.networkhandler.networkCallBack.IResultView;
import com.valmetra.consult.utilities.ELog;
import com.valmetra.consult.utilities.SharedPrefsUtils;
import com.valmetra.consult.utilities.Validator;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Serves as its own click listener for the back icon, Next, Register and the two password toggles,
 * and as the IResultView that the apiPresenter used here calls back with replies keyed by
 * Constants.ApiRequestCode values.
 */
public class RegisterActivity extends BaseActivity implements View.OnClickListener, IResultView {

    private static final String TAG = RegisterActivity.class.getSimpleName();

    public static final int MIN_FORMAT_LENGTH = 3;
    public static final int MAX_FORMAT_LENGTH = 8;

    private ImageView mImgBack, mImgShowPwd, mImgShowConfirmPwd;
    private TextView mTvToolbarTitle, mTvRegisterNow, mTvTermAndCondition, mTvNext;
    private EditText mEtUsername, mEtPassword, mEtConfirmPassword, mEtFirstName,
            mEtLastName, mEtEmail, mEtDOB, mEtMobile, mEtZipCode;
    private Spinner mSpinnerCountry, mSpinnerGender, mSpinnerTimeZone;
    private RadioGroup mRadioGroup;
    private RadioButton mRbYes, mRbNo;
    private CheckBox mChtCareTerm;
    /**
     * llStep1 and llStep2 hold the two form steps, and only one is visible at a time; the username
     * verification reply and the back icon switch between them.
     */
    private LinearLayout mLlStep1, mLlStep2, mLlContent;
    /**
     * Labels currently in the time zone spinner, with the select-time-zone prompt at index 0.
     */
    private List<String> mTimeZoneList;

    /**
     * Opens the terms of service in WebViewActivity, using the URL from the LoginResponse stored
     * as JSON under the userDetails preference. If that preference does not parse to a response
     * with client details, the tap does nothing, and any exception is only logged.
     */
    private ClickableSpan clickableSpanTermsOfService = new ClickableSpan() {
        @Override
        public void onClick(View view) {
            try {
                String userDetails = SharedPrefsUtils.getStringPreference(RegisterActivity.this, "userDetails");
                Gson gson = new Gson();
                LoginResponse loginResponse = gson.fromJson(userDetails, LoginResponse.class);
                if (loginResponse != null && loginResponse.getPayload() != null && loginResponse.getPayload().getClientDetails() != null) {
                    Intent webViewIntent = new Intent(RegisterActivity.this, WebViewActivity.class);
                    Bundle mBundle = new Bundle();
                    mBundle.putString("title", getResources().getString(R.string.terms_of_service));
                    mBundle.putString("url", loginResponse.getPayload().getClientDetails().getTermsOfServiceURL());
                    webViewIntent.putExtras(mBundle);
                    startActivity(webViewIntent);
                }
            } catch (Exception e) {
                ELog.e(TAG, "Exception in Terms Of Services click", e);
            }
        }

        // Keeps the superclass link drawing, such as its color, but turns off the underline.
        @Override
        public void updateDrawState(TextPaint ds) {
            super.updateDrawState(ds);
            ds.setUnderlineText(false);
        }
    };

    /**
     * Same flow as the terms span, but passes the privacy policy title and URL.
     */
    private ClickableSpan clickableSpanPrivacyPolicy = new ClickableSpan() {
        @Override
        public void onClick(View view) {
            try {
                String userDetails = SharedPrefsUtils.getStringPreference(RegisterActivity.this, "userDetails");
                Gson gson = new Gson();
                LoginResponse loginResponse = gson.fromJson(userDetails, LoginResponse.class);
                if (loginResponse != null && loginResponse.getPayload() != null && loginResponse.getPayload().getClientDetails() != null) {
                    Intent webViewIntent = new Intent(RegisterActivity.this, WebViewActivity.class);
                    Bundle mBundle = new Bundle();
                    mBundle.putString("title", getString(R.string.privacy_policy));
                    mBundle.putString("url", loginResponse.getPayload().getClientDetails().getPrivacyPolicyURL());
                    webViewIntent.putExtras(mBundle);
                    startActivity(webViewIntent);
                }
            } catch (Exception e) {
                ELog.e(TAG, "Exception in Privacy Policy click", e);
            }
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            super.updateDrawState(ds);
            ds.setUnderlineText(false);
        }
    };

    /**
     * Last replies cached by showResult. stateListResponse feeds getCountryId, and
     * getTimeZoneListResponse feeds loadTimeZoneList and getSelectedTimeZone. Both stay null until
     * their replies arrive, and the lookups then fall back to 0 or an empty string.
     */
    private LoginResponse loginResponse;
    private ValidateUserResponse validateUserResponse;
    private StateListResponse stateListResponse;
    private GetTimeZoneListResponse getTimeZoneListResponse;

    /**
     * Country spinner labels: the select-country prompt at index 0, followed by the server country
     * names in server order.
     */
    private List<String> countryList;

    /**
     * Zero means no client id was passed in; getClientDetails then identifies the client by an
     * empty uri instead of an id.
     */
    private int clientID = 0;
    /**
     * Show-password states, flipped in onClick each time the matching eye icon is tapped.
     */
    private boolean isPwdVisible = false;
    private boolean isConfirmPwdVisible = false;

    /**
     * Shared by the date of birth watcher: updatedText holds the text computed in onTextChanged,
     * and editing is true while afterTextChanged rewrites the field, so the change that rewrite
     * causes is ignored.
     */
    private String updatedText;
    private boolean editing;
    /**
     * Supplies the phone country code and country abbreviation placed in the registration request.
     */
    private CountryCodePicker ccp;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Called before the layout is inflated, so whatever theme it selects is in place when the
        // views are created.
        SharedPrefsUtils.setAppTheme(this);
        super.onCreate(savedInstanceState);
        // Defaults to 0 when the extra is missing. Used for every call of this screen.
        clientID = getIntent().getIntExtra("clientId", 0);
        setContentView(R.layout.activity_register);

        // initView must run before the adapters are attached below, because it is what assigns the
        // spinner fields.
        initView();

        ArrayAdapter genderAdapter = new ArrayAdapter<>(this, R.layout.simple_spinner_item, Gender.getGenderList());
        genderAdapter.setDropDownViewResource(R.layout.simple_spinner_dropdown_item);
        mSpinnerGender.setAdapter(genderAdapter);

        // No server data has arrived yet, so this list holds only the prompt; showResult replaces
        // the adapter once the country list arrives.
        countryList = getCountryList(null);
        ArrayAdapter countryAdapter = new ArrayAdapter<String>(this, R.layout.simple_spinner_item, countryList);
        countryAdapter.setDropDownViewResource(R.layout.simple_spinner_dropdown_item);
        mSpinnerCountry.setAdapter(countryAdapter);

        // Starts the country and time zone requests, whose replies come back through showResult.
        getDataFromWebService();
    }

    /***
     *  Initialization.
     */
    private void initView() {
        // Finds every view and attaches the click listeners. The spans, country picker and text
        // and focus listeners are set up further down, so all fields must be assigned here first.
        mImgBack = findViewById(R.id.imgBack);
        mImgBack.setOnClickListener(this);

        mTvToolbarTitle = findViewById(R.id.tvToolbarTitle);

        mEtFirstName = findViewById(R.id.etFirstName);
        mEtLastName = findViewById(R.id.etLastName);
        mEtEmail = findViewById(R.id.etEmail);
        mEtUsername = findViewById(R.id.etUsername);
        mEtPassword = findViewById(R.id.etPassword);
        mImgShowPwd = findViewById(R.id.imgShowPwd);
        mImgShowPwd.setOnClickListener(this);

        mEtConfirmPassword = findViewById(R.id.etConfirmPassword);
        mImgShowConfirmPwd = findViewById(R.id.imgShowConfirmPwd);
        mImgShowConfirmPwd.setOnClickListener(this);

        mLlStep1 = findViewById(R.id.llStep1);
        mEtDOB = findViewById(R.id.etDOB);
        mEtMobile = findViewById(R.id.etMobile);
        mSpinnerCountry = findViewById(R.id.spinnerCountry);
        mEtZipCode = findViewById(R.id.etZipCode);
        mSpinnerGender = findViewById(R.id.spinnerGender);
        mSpinnerTimeZone = findViewById(R.id.spinnerTimeZone);
        mTvRegisterNow = findViewById(R.id.tvRegisterNow);
        mTvRegisterNow.setOnClickListener(this);
        mTvNext = findViewById(R.id.tvNext);
        mTvNext.setOnClickListener(this);

        mRbYes = findViewById(R.id.rbYes);
        mRbNo = findViewById(R.id.rbNo);
        mRadioGroup = findViewById(R.id.radioGroup);
        mChtCareTerm = findViewById(R.id.chtCareTerm);
        mTvTermAndCondition = findViewById(R.id.tvTermAndCondition);
        mLlStep2 = findViewById(R.id.llStep2);

        mLlContent = findViewById(R.id.llContent);

        ccp = findViewById(R.id.ccp);
        // Auto-detection is turned on first, and the stored user country then overrides it
        // whenever Infrastructure.getUserCountry returns one.
        ccp.setAutoDetectedCountry(true);

        // Loads the font from the app assets so the picker draws its text with it.
        Typeface regularFont = Typeface.createFromAsset(getAssets(),
                "avenir_medium.otf");
        ccp.setTypeFace(regularFont);

        Infrastructure.setCountryCodePickerLanguage(this, ccp);

        String countryCode = Infrastructure.getUserCountry(this);
        if (countryCode != null) {
            ccp.setCountryForNameCode(countryCode);
        }

        // Only the dismiss callback does work: it hides the soft keyboard after the country dialog
        // closes.
        ccp.setDialogEventsListener(new CountryCodePicker.DialogEventsListener() {
            @Override
            public void onCcpDialogOpen(Dialog dialog) {
            }

            @Override
            public void onCcpDialogCancel(DialogInterface dialogInterface) {
            }

            @Override
            public void onCcpDialogDismiss(DialogInterface dialogInterface) {
                Infrastructure.hideSoftKeyboard(RegisterActivity.this);
            }
        });

        /**
         *  Spannable object containing Terms of Service and Privacy Policy
         */
        try {
            // Finds each link phrase inside the full sentence with indexOf and spans exactly its
            // length. For example, a phrase found at index 12 with length 16 gets the span 12 to
            // 28, end exclusive. A missing phrase gives -1 and its span is skipped.
            String fullText = getString(R.string.i_agree_to_the_terms_of_service);
            Spannable spannable = new SpannableString(fullText);

            int termsStartIndex = fullText.indexOf(getString(R.string.terms_of_service));
            int termsEndIndex = termsStartIndex + getString(R.string.terms_of_service).length();
            if (termsStartIndex >= 0 && termsEndIndex >= 0) {
                spannable.setSpan(clickableSpanTermsOfService, termsStartIndex, termsEndIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }

            int policyStartIndex = fullText.indexOf(getString(R.string.privacy_policy));
            int policyEndIndex = policyStartIndex + getString(R.string.privacy_policy).length();
            if (policyStartIndex >= 0 && policyEndIndex >= 0) {
                spannable.setSpan(clickableSpanPrivacyPolicy, policyStartIndex, policyEndIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }

            mTvTermAndCondition.setText(spannable, TextView.BufferType.SPANNABLE);
            // LinkMovementMethod is what lets taps on the ClickableSpans reach their onClick
            // methods.
            mTvTermAndCondition.setMovementMethod(LinkMovementMethod.getInstance());

        } catch (Exception e) {
            ELog.e(TAG, "Exception in initView", e);
        }
        // Listeners are registered last, after every field is found, because each callback reads
        // all fields of its step.
        registerTextChangeEvent();
        registerFocusChangeEvent();
    }

    /**
     * Wires live validation. Each change reruns its step's validator with mOnBlur false, which
     * clears errors on fields that became valid and enables or disables Next or Register, but
     * never shows a new error.
     */
    private void registerTextChangeEvent() {
        mEtFirstName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                isValidStep1(false,mEtFirstName);
            }
        });

        mEtLastName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                isValidStep1(false,mEtLastName);
            }
        });

        mEtEmail.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                isValidStep1(false, mEtEmail);
            }
        });

        mEtUsername.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                isValidStep1(false, mEtUsername);
            }
        });

        mEtPassword.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                isValidStep1(false, mEtPassword);
            }
        });

        mEtConfirmPassword.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                isValidStep1(false, mEtConfirmPassword);
            }
        });

        // Reformats the date of birth while it is typed: every non-digit is stripped and slashes
        // are inserted as month/day/year.
        mEtDOB.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Skips recomputing when the text already equals the formatted result, or when the
                // change comes from the rewrite in afterTextChanged.
                if (!charSequence.toString().equals(updatedText) && !editing) {
                    String format = "";
                    String digits = charSequence.toString().replaceAll("\\D", "");
                    int digitLength = digits.length();
                    // Fewer than 3 or more than 8 digits stay unformatted. Typing 05 keeps 05, and
                    // the nine digits 051219901 stay as bare digits without slashes.
                    if (digitLength < MIN_FORMAT_LENGTH || digitLength > MAX_FORMAT_LENGTH) {
                        updatedText = digits;
                        return;
                    }
                    // Three or four digits become month/day: 051 gives 05/1 and 0512 gives 05/12.
                    if (digitLength <= 4) {
                        // ##/##
                        String month = digits.substring(0, 2);
                        String day = digits.substring(2);
                        format = "%s/%s";
                        updatedText = String.format(Locale.US, format, month, day);
                    } else {
                        // Five to eight digits add the year: 05121 gives 05/12/1 and 05121990
                        // gives 05/12/1990.
                        String month = digits.substring(0, 2);
                        String day = digits.substring(2, 4);
                        String year = digits.substring(4);
                        format = "%s/%s/%s";
                        updatedText = String.format(Locale.US, format, month, day, year);
                    }

                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // The clear and insert below fire this watcher again. The editing flag makes that
                // nested pass return at once and the nested onTextChanged skip, so the rewrite
                // does not loop.
                if (editing) return;

                editing = true;
                // Replaces the whole content instead of editing in place, so the field ends up
                // exactly equal to updatedText.
                editable.clear();
                editable.insert(0, updatedText);
                editing = false;
                // Validation runs after the rewrite, so it checks the formatted date.
                isValidStep2(false, mEtDOB);
            }
        });

        mEtMobile.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                isValidStep2(false, mEtMobile);
            }
        });

        mEtZipCode.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                isValidStep2(false, mEtZipCode);
            }
        });

        // Changing the country clears the zip code, because its length and validation depend on
        // the country. It then refreshes the length limit and the time zone list for the new
        // country.
        mSpinnerCountry.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                try {
                    mEtZipCode.setText("");
                    isValidStep2(false, mSpinnerCountry);

                    // Position 0 is the select-country prompt: its displayed text gets an asterisk
                    // appended and the hint color, while real countries use the normal text color.
                    // Only the shown view changes, not the adapter item.
                    if (position == 0) {
                        ((TextView) mSpinnerCountry.getSelectedView()).setText(((TextView) mSpinnerCountry.getSelectedView()).getText() + " *");
                        ((TextView) mSpinnerCountry.getSelectedView()).setTextColor(Infrastructure.setTextColorFromAttribute(RegisterActivity.this, R.attr.textEditTextHintColor));
                    } else
                        ((TextView) mSpinnerCountry.getSelectedView()).setTextColor(Infrastructure.setTextColorFromAttribute(RegisterActivity.this, R.attr.textEditTextColor));

                    // setZipCodeLength runs after the zip is cleared, so the new limit applies to
                    // an empty field; loadTimeZoneList then filters zones by the newly chosen
                    // country.
                    setZipCodeLength();
                    loadTimeZoneList();
                } catch (Exception e) {
                    ELog.e(TAG, "Exception in onItemSelected of mSpinnerCountry", e);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        mSpinnerGender.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                isValidStep2(false, mSpinnerGender);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        mChtCareTerm.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                isValidStep2(false, mChtCareTerm);
            }
        });

        // Only recolors the shown text: the prompt at position 0 uses the hint color and any zone
        // uses the normal color.
        mSpinnerTimeZone.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                try {
                    if (position == 0) {
                        ((TextView) mSpinnerTimeZone.getSelectedView()).setTextColor(Infrastructure.setTextColorFromAttribute(RegisterActivity.this, R.attr.textEditTextHintColor));
                    } else
                        ((TextView) mSpinnerTimeZone.getSelectedView()).setTextColor(Infrastructure.setTextColorFromAttribute(RegisterActivity.this, R.attr.textEditTextColor));

                } catch (Exception e) {
                    ELog.e(TAG, "Exception in onItemSelected of mSpinnerCountry", e);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }

    /**
     * Leaving a field validates with mOnBlur true and that field as mView. Only the field just
     * left can show a new error, while other invalid fields gain none and valid ones are cleared.
     */
    private void registerFocusChangeEvent() {
        mEtFirstName.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if (!hasFocus) {
                    isValidStep1(true, mEtFirstName);
                }
            }
        });

        mEtLastName.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if (!hasFocus) {
                    isValidStep1(true, mEtLastName);
                }
            }
        });

        mEtEmail.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if (!hasFocus) {
                    isValidStep1(true, mEtEmail);
                }
            }
        });

        mEtUsername.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if (!hasFocus) {
                    isValidStep1(true, mEtUsername);
                }
            }
        });

        mEtPassword.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if (!hasFocus) {
                    isValidStep1(true, mEtPassword);
                }
            }
        });

        mEtConfirmPassword.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if (!hasFocus) {
                    isValidStep1(true, mEtConfirmPassword);
                }
            }
        });

        mEtDOB.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if (!hasFocus) {
                    isValidStep2(true, mEtDOB);
                }
            }
        });

        mEtMobile.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if (!hasFocus) {
                    isValidStep2(true, mEtMobile);
                }
            }
        });

        mEtZipCode.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if (!hasFocus) {
                    isValidStep2(true, mEtZipCode);
                }
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();

        try {
            mTvToolbarTitle.setText(getString(R.string.register));
        } catch (Exception e) {
            ELog.e(TAG, "Exception in onStart", e);
        }
        // Runs on every start, so coming back to the screen requests client identification again
        // when online.
        getClientDetails();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /***
     * Click Listener.
     *
     * @param view View
     */
    @Override
    public void onClick(View view) {
        // Dispatches by view id. Each network action below needs internet; without it, the
        // no-internet message is shown through ErrorHandlerCode with code 600.
        switch (view.getId()) {
            case R.id.tvRegisterNow:
                // Only step 2 is validated here, with mOnBlur true and no view, so every invalid
                // step 2 field shows its error or toast. Step 1 was already accepted before step 2
                // became visible.
                if (isValidStep2(true, null)) {
                    if (Infrastructure.isInternetPresent()) {
                        Infrastructure.showProgressDialog(this);
                        RegistrationRequest registrationRequest = getRegistrationRequestData();
                        // The reply arrives in showResult under USER_REGISTRATION, or in
                        // onDisplayMessage on failure; both dismiss the progress dialog.
                        apiPresenter.registration(disposable, Constants.ApiRequestCode.USER_REGISTRATION, clientID, registrationRequest);
                    } else {
                        new ErrorHandlerCode(this, 600, getResources().getString(R.string.no_internet_connection_message));
                    }
                }
                break;

            case R.id.imgBack:
                // While step 2 is showing, back returns to step 1 with its entries kept; only from
                // step 1 does it leave the screen.
                if (mLlStep2.getVisibility() == View.VISIBLE) {
                    mLlStep2.setVisibility(View.GONE);
                    mLlStep1.setVisibility(View.VISIBLE);
                } else {
                    onBackPressed();
                }
                break;

            case R.id.tvNext:
                // Besides the field validators, the trimmed username must be at least 6
                // characters. The server then checks the name (1002), and step 2 opens only on
                // SUCCESS.
                if (isValidStep1(false, null) && mEtUsername.getText().toString().trim().length() >= 6) {
                    if (Infrastructure.isInternetPresent()) {
                        Infrastructure.showProgressDialog(this);
                        // Sends the trimmed username, the same value the length check above
                        // measured.
                        ValidateUserRequest validateUserRequest = new ValidateUserRequest();
                        validateUserRequest.setUserName(mEtUsername.getText().toString().trim());
                        apiPresenter.verifyUserName(disposable, Constants.ApiRequestCode.USER_NAME_VERIFICATION, clientID, validateUserRequest);
                    } else {
                        new ErrorHandlerCode(this, 600, getResources().getString(R.string.no_internet_connection_message));
                    }
                }
                break;

            // Toggles between masked and plain text. The selection is moved to the end after the
            // transformation is swapped, so the cursor stays after the last character.
            case R.id.imgShowConfirmPwd:
                if (isConfirmPwdVisible) {
                    mEtConfirmPassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    mImgShowConfirmPwd.setImageResource(R.drawable.ic_hide_password);
                    mEtConfirmPassword.setSelection(mEtConfirmPassword.getText().length());
                    isConfirmPwdVisible = false;
                } else {
                    mEtConfirmPassword.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    mImgShowConfirmPwd.setImageResource(R.drawable.ic_show_password);
                    mEtConfirmPassword.setSelection(mEtConfirmPassword.getText().length());
                    isConfirmPwdVisible = true;
                }
                break;

            // Same toggle for the password field, driven by isPwdVisible.
            case R.id.imgShowPwd:
                if (isPwdVisible) {
                    mEtPassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    mImgShowPwd.setImageResource(R.drawable.ic_hide_password);
                    mEtPassword.setSelection(mEtPassword.getText().length());
                    isPwdVisible = false;
                } else {
                    mEtPassword.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    mImgShowPwd.setImageResource(R.drawable.ic_show_password);
                    mEtPassword.setSelection(mEtPassword.getText().length());
                    isPwdVisible = true;
                }
                break;
        }
    }

    /**
     * The United States, matched by name case-insensitively against
     * Infrastructure.CONSTANT_UNITED_STATES, allows 5 characters. Every other choice, including
     * the prompt, allows 10.
     */
    private void setZipCodeLength() {
        if (mSpinnerCountry.getSelectedItem().toString().equalsIgnoreCase(Infrastructure.CONSTANT_UNITED_STATES)) {
            setEditTextMaxLength(mEtZipCode, 5);
        } else
            setEditTextMaxLength(mEtZipCode, 10);
    }

    /**
     * Copies the trimmed field values into a new request, mapping the country and time zone labels
     * back to the server's country id and zone value through the cached replies. If a step throws,
     * the error is logged and the request is returned with only the fields set before it.
     */
    private RegistrationRequest getRegistrationRequestData() {
        RegistrationRequest registrationRequest = new RegistrationRequest();

        try {
            registrationRequest.setFirstName(mEtFirstName.getText().toString().trim());
            registrationRequest.setLastName(mEtLastName.getText().toString().trim());
            registrationRequest.setEmailAddress(mEtEmail.getText().toString().trim());
            registrationRequest.setUserName(mEtUsername.getText().toString().trim());
            registrationRequest.setPassword(mEtPassword.getText().toString().trim());
            registrationRequest.setDateOfBirth(mEtDOB.getText().toString().trim());
            // The phone country code and abbreviation come from the country code picker,
            // independently of the country spinner.
            registrationRequest.setCountryCode(ccp.getSelectedCountryCode());
            registrationRequest.setCountryAbbreviation(ccp.getSelectedCountryNameCode());
            registrationRequest.setPhoneNumber(mEtMobile.getText().toString().trim());
            registrationRequest.setCountry(getCountryId(mSpinnerCountry.getSelectedItem().toString()));
            registrationRequest.setZipCode(mEtZipCode.getText().toString().trim());
            registrationRequest.setGender(Gender.getGenderValue(mSpinnerGender.getSelectedItem().toString()));
            // A label with no match, such as the prompt, becomes an empty string.
            registrationRequest.setTimezone(getSelectedTimeZone(mSpinnerTimeZone.getSelectedItem().toString()));
        } catch (Exception e) {
            ELog.e(TAG, "Exception in getRegistrationRequestData", e);
        }
        return registrationRequest;
    }

    /**
     * represents the method which will be called when model fetches data.
     *
     * @param response    is an object representing the result.
     * @param requestCode identifier for the request.
     */
    @Override
    public void showResult(Object response, int requestCode) {
        // The dismiss call runs for every reply, including the first of the two lookups sent
        // together by getDataFromWebService.
        ELog.d(TAG, "showResult: ");

        Infrastructure.dismissProgressDialog();

        // Each branch casts the response to the type it expects, so each request code must be
        // paired with its matching response class.
        if (requestCode == Constants.ApiRequestCode.USER_REGISTRATION) {
            try {
                loginResponse = (LoginResponse) response;

                // Only a SUCCESS status opens the success screen. A failed reply with an exception
                // message shows its code and message, and a reply with neither is ignored.
                if (loginResponse != null && loginResponse.getStatus().equalsIgnoreCase("SUCCESS")) {
                    Infrastructure.showToastMessage(RegisterActivity.this, getResources().getString(R.string.add_user_msg));

                    Intent registerSuccessIntent = new Intent(RegisterActivity.this, RegisterSuccessfulActivity.class);
                    Bundle mBundle = new Bundle();
                    mBundle.putInt("userId", loginResponse.getPayload().getUserId());
                    mBundle.putString("emailAddress", loginResponse.getPayload().getEmailAddress());
                    // NEW_TASK together with CLEAR_TASK empties the back stack, so back from the
                    // success screen cannot return to registration.
                    registerSuccessIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    registerSuccessIntent.putExtras(mBundle);
                    startActivity(registerSuccessIntent);
                    finish();

                } else if (loginResponse != null && loginResponse.getException() != null && loginResponse.getException().getMessage() != null) {
                    new ErrorHandlerCode(this, loginResponse.getException().getCode(), loginResponse.getException().getMessage());
                }
            } catch (Exception e) {
                ELog.e(TAG, "Exception in User Registration Response", e);
            }
        } else if (requestCode == Constants.ApiRequestCode.USER_NAME_VERIFICATION) {
            try {
                validateUserResponse = (ValidateUserResponse) response;

                // SUCCESS swaps step 1 for step 2. On failure, the server message is set as the
                // username error and focus moves to that field.
                if (validateUserResponse != null && validateUserResponse.getStatus().equalsIgnoreCase("SUCCESS")) {
                    mLlStep1.setVisibility(View.GONE);
                    mLlStep2.setVisibility(View.VISIBLE);

                } else if (validateUserResponse != null && validateUserResponse.getException() != null && validateUserResponse.getException().getMessage() != null) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            mEtUsername.requestFocus();
                            mEtUsername.setError(validateUserResponse.getException().getMessage());
                        }
                    });
                }
            } catch (Exception e) {
                ELog.e(TAG, "Exception in Username Verification Response", e);
            }
        } else if (requestCode == Constants.ApiRequestCode.GET_STATE_LIST) {
            // The new adapter replaces the prompt-only list from onCreate, and stateListResponse
            // is kept so getCountryId can map names to ids.
            stateListResponse = (StateListResponse) response;

            if (stateListResponse != null && stateListResponse.getStatus().equalsIgnoreCase("SUCCESS")) {
                countryList = getCountryList(stateListResponse.getPayload().getCountryList());
                ArrayAdapter countryAdapter = new ArrayAdapter<String>(this, R.layout.simple_spinner_item, countryList);
                countryAdapter.setDropDownViewResource(R.layout.simple_spinner_dropdown_item);
                mSpinnerCountry.setAdapter(countryAdapter);

            } else if (stateListResponse != null && stateListResponse.getException() != null && stateListResponse.getException().getMessage() != null) {
                new ErrorHandlerCode(this, stateListResponse.getException().getCode(), stateListResponse.getException().getMessage());
            }
        } else if (requestCode == Constants.ApiRequestCode.IDENTIFY_CLIENT) {
            try {
                IdentifyClientResponse identifyClientResponse = (IdentifyClientResponse) response;

                // Only a SUCCESS payload is passed to Infrastructure.updateClientDetails; any
                // other reply does nothing.
                if (identifyClientResponse != null && identifyClientResponse.getStatus().equalsIgnoreCase("SUCCESS")) {
                    Infrastructure.updateClientDetails(this, identifyClientResponse.getPayload());
                }
            } catch (Exception e) {
                ELog.e(TAG, "Exception in Identify Client Response", e);
            }
        } else if (requestCode == Constants.ApiRequestCode.GET_TIME_ZONE_LIST) {
            // The status check happens inside loadTimeZoneList, which also filters by the current
            // country.
            getTimeZoneListResponse = (GetTimeZoneListResponse) response;
            loadTimeZoneList();
        }
    }

    /**
     * represents the method which invokes when there is something wrong with request.
     *
     * @param message   message returned from the server or from the APIPresenter
     * @param requestId id of the request that was made
     * @param errorCode id of the error returned from the server or from the APIPresenter
     */
    @Override
    public void onDisplayMessage(String message, int requestId, int errorCode) {
        // Failures from the network or presenter dismiss the progress dialog, and every code
        // except client identification shows the message with its error code.
        ELog.d(TAG, "onDisplayMessage: ");
        Infrastructure.dismissProgressDialog();
        if (requestId == Constants.ApiRequestCode.USER_REGISTRATION) {
            new ErrorHandlerCode(this, errorCode, message);
        } else if (requestId == Constants.ApiRequestCode.USER_NAME_VERIFICATION) {
            new ErrorHandlerCode(this, errorCode, message);
        } else if (requestId == Constants.ApiRequestCode.GET_STATE_LIST) {
            new ErrorHandlerCode(this, errorCode, message);
        } else if (requestId == Constants.ApiRequestCode.IDENTIFY_CLIENT) {
            // identify client failures are not reported to the user
        } else if (requestId == Constants.ApiRequestCode.GET_TIME_ZONE_LIST) {
            new ErrorHandlerCode(this, errorCode, message);
        }
    }

    /**
     * represents the method which will be called when model fetches data.
     *
     * @param list        is an list representing the result.
     * @param requestCode identifier for the request.
     */
    @Override
    public void showArrayResult(List list, int requestCode) {
        ELog.d(TAG, "showArrayResult: ");
    }

    /**
     * Both lookups go out back to back under one progress dialog. Without internet neither is
     * sent, and the spinners keep only their prompts.
     */
    private void getDataFromWebService() {
        if (Infrastructure.isInternetPresent()) {
            Infrastructure.showProgressDialog(this);
            apiPresenter.getStateList(disposable, Constants.ApiRequestCode.GET_STATE_LIST, clientID);
            apiPresenter.getTimeZoneList(disposable, Constants.ApiRequestCode.GET_TIME_ZONE_LIST, clientID);
        } else {
            new ErrorHandlerCode(this, 600, getResources().getString(R.string.no_internet_connection_message));
        }
    }

    /**
     * Runs every step 1 check on each call, so the result and the Next button always reflect the
     * whole step. A valid field always has its error cleared; an invalid one gets an error only
     * when mOnBlur is true and mView is that field or null. Validators return null or an empty
     * string for valid input and a message otherwise.
     */
    private boolean isValidStep1(boolean mOnBlur, View mView) {
        boolean isValid = true;

        String strErrorFirstName = Validator.isValidFirstName(mEtFirstName.getText().toString().trim());
        if (strErrorFirstName == null || strErrorFirstName.equals("")) {
            mEtFirstName.setError(null);
        } else {
            isValid = false;
            if (mOnBlur && (mView == null || mView == mEtFirstName)) {
                mEtFirstName.setError(strErrorFirstName);
            }
        }

        String strErrorLastName = Validator.isValidLastName(mEtLastName.getText().toString().trim());
        if (strErrorLastName == null || strErrorLastName.equals("")) {
            mEtLastName.setError(null);
        } else {
            isValid = false;
            if (mOnBlur && (mView == null || mView == mEtLastName)) {
                mEtLastName.setError(strErrorLastName);
            }
        }

        String strErrorEmail = Validator.isValidEmail(mEtEmail.getText().toString().trim());
        if (strErrorEmail == null || strErrorEmail.equals("")) {
            mEtEmail.setError(null);
        } else {
            isValid = false;
            if (mOnBlur && (mView == null || mView == mEtEmail)) {
                mEtEmail.setError(strErrorEmail);
            }
        }

        String strErrorUsername = Validator.isValidUsername(mEtUsername.getText().toString().trim());
        if (strErrorUsername == null || strErrorUsername.equals("")) {
            mEtUsername.setError(null);
        } else {
            isValid = false;
            if (mOnBlur && (mView == null || mView == mEtUsername)) {
                mEtUsername.setError(strErrorUsername);
            }
        }

        String strErrorPassword = Validator.isValidPassword(mEtPassword.getText().toString().trim());
        if (strErrorPassword == null || strErrorPassword.equals("")) {
            mEtPassword.setError(null);
        } else {
            isValid = false;
            if (mOnBlur && (mView == null || mView == mEtPassword)) {
                mEtPassword.setError(strErrorPassword);
            }
        }

        // Compares trimmed values, so a password and confirmation that differ only by surrounding
        // spaces count as matching, and two empty fields match too.
        if (mEtConfirmPassword.getText().toString().trim().equals(mEtPassword.getText().toString().trim())) {
            mEtConfirmPassword.setError(null);
        } else {
            isValid = false;
            if (mOnBlur && (mView == null || mView == mEtConfirmPassword)) {
                mEtConfirmPassword.setError(getString(R.string.new_and_confirm_password_does_not_match));
            }
        }

        // Next is enabled only when every check above passed.
        if (isValid) {
            mTvNext.setEnabled(true);
        } else
            mTvNext.setEnabled(false);
        return isValid;
    }

    /**
     * Follows the same pattern as isValidStep1 for step 2. Spinner and checkbox problems appear as
     * toasts instead of field errors, so a Register press with several problems can show several
     * toasts.
     */
    private boolean isValidStep2(boolean mOnBlur, View mView) {
        boolean isValid = true;

        String strErrorDob = Validator.isValidDOB(mEtDOB.getText().toString().trim(), true);
        if (strErrorDob == null || strErrorDob.equals("")) {
            mEtDOB.setError(null);
        } else {
            isValid = false;
            if (mOnBlur && (mView == null || mView == mEtDOB)) {
                mEtDOB.setError(strErrorDob);
            }
        }

        String strErrorMobile = Validator.isValidMobile(mEtMobile.getText().toString().trim(), true, true);
        if (strErrorMobile == null || strErrorMobile.equals("")) {
            mEtMobile.setError(null);
        } else {
            isValid = false;
            if (mOnBlur && (mView == null || mView == mEtMobile)) {
                mEtMobile.setError(strErrorMobile);
            }
        }

        // ArrayAdapter item ids equal positions, so id 0 is the first entry, the prompt, and
        // counts as no country chosen.
        if (mSpinnerCountry.getSelectedItemId() <= 0) {
            isValid = false;
            if (mOnBlur && (mView == null || mView == mSpinnerCountry)) {
                Infrastructure.showToastMessage(this, getString(R.string.please_select_country));
            }
        }

        // Resets the zip length limit and hint on every call: the United States gets 5 characters
        // and the asterisk hint, and other countries get 10 and the plain hint.
        if (mSpinnerCountry.getSelectedItem().toString().equalsIgnoreCase(Infrastructure.CONSTANT_UNITED_STATES)) {
            setEditTextMaxLength(mEtZipCode, 5);
            mEtZipCode.setHint(getString(R.string.zip_code_asterisk));
        } else {
            setEditTextMaxLength(mEtZipCode, 10);
            mEtZipCode.setHint(getString(R.string.zip_code));
        }

        String strErrorZipCode = Validator.isRegisterValidZipCode(mEtZipCode.getText().toString().trim(), false, mSpinnerCountry.getSelectedItem().toString());
        if (strErrorZipCode == null || strErrorZipCode.equals("")) {
            mEtZipCode.setError(null);
        } else {
            isValid = false;
            if (mOnBlur && (mView == null || mView == mEtZipCode)) {
                mEtZipCode.setError(strErrorZipCode);
            }
        }

        // By the same id rule, position 0 of the gender list counts as no selection.
        if (mSpinnerGender.getSelectedItemId() <= 0) {
            isValid = false;
            if (mOnBlur && (mView == null || mView == mSpinnerGender)) {
                Infrastructure.showToastMessage(this, getResources().getString(R.string.select_gender));
            }
        }

        // The terms checkbox must be ticked; its change listener reruns this check silently.
        if (!mChtCareTerm.isChecked()) {
            isValid = false;
            if (mOnBlur && (mView == null || mView == mChtCareTerm)) {
                Infrastructure.showToastMessage(this, getResources().getString(R.string.term_message));
            }
        }

        // Register is enabled only when every step 2 check passed.
        if (isValid) {
            mTvRegisterNow.setEnabled(true);
        } else
            mTvRegisterNow.setEnabled(false);
        return isValid;
    }

    /**
     * Replaces all filters on the field with a single length filter, so any input filters set
     * earlier are dropped.
     */
    private void setEditTextMaxLength(EditText editText, int length) {
        InputFilter[] filterArray = new InputFilter[1];
        filterArray[0] = new InputFilter.LengthFilter(length);
        editText.setFilters(filterArray);
    }

    /**
     * Builds the country labels with the prompt at index 0. Null or empty input yields only the
     * prompt, as in onCreate before the server list arrives.
     */
    private ArrayList<String> getCountryList(List<StateListResponse.PayloadBean.CountryListBean> countryListBean) {
        ArrayList<String> spinnerArray = new ArrayList<>();
        spinnerArray.add(getString(R.string.select_country));

        if (countryListBean != null && countryListBean.size() > 0) {
            for (int i = 0; i < countryListBean.size(); i++) {
                spinnerArray.add(countryListBean.get(i).getCountryName());
            }
        }
        return spinnerArray;
    }

    /**
     * Maps a country name back to its id by a case-insensitive match against the cached country
     * list, returning the first match. It returns 0 when the list is not loaded or nothing
     * matches, for example for the prompt.
     */
    private int getCountryId(String countryName) {
        int countryId = 0;

        if (stateListResponse != null && stateListResponse.getPayload() != null && stateListResponse.getPayload().getCountryList() != null && stateListResponse.getPayload().getCountryList().size() > 0) {
            for (int i = 0; i < stateListResponse.getPayload().getCountryList().size(); i++) {
                if (countryName.equalsIgnoreCase(stateListResponse.getPayload().getCountryList().get(i).getCountryName())) {
                    countryId = stateListResponse.getPayload().getCountryList().get(i).getCountryID();
                    return countryId;
                }
            }
        }
        return countryId;
    }

    /**
     * Method to get clientDetails, either by clientId or uri
     */
    private void getClientDetails() {
        try {
            if (Infrastructure.isInternetPresent()) {
                // Without a clientId extra (0 or less), the request carries an empty uri instead
                // of an id.
                IdentifyClientRequest identifyClientRequest = new IdentifyClientRequest();
                if (clientID > 0)
                    identifyClientRequest.setClientID(clientID);
                else
                    identifyClientRequest.setUri("");

                // The reply is handled under IDENTIFY_CLIENT in showResult; without internet
                // nothing is sent and nothing is shown.
                apiPresenter.identifyClient(disposable, Constants.ApiRequestCode.IDENTIFY_CLIENT, clientID, identifyClientRequest);
            }

        } catch (Exception e) {
            ELog.e(TAG, "Exception in getClientDetails", e);
        }
    }

    /**
     * Lists zone labels for the selected country after the prompt. When the country resolves to no
     * id, because the prompt is chosen or the countries are not loaded, countryId is 0 and every
     * zone is listed. With country id 5, only zones whose countryID is 5 appear.
     */
    private List<String> getTimeZoneList(List<TimeZoneDetails> timeZoneDetails) {
        int countryId = getCountryId(mSpinnerCountry.getSelectedItem().toString());

        ArrayList<String> spinnerArray = new ArrayList<>();
        spinnerArray.add(getString(R.string.select_time_zone));

        if (timeZoneDetails != null && timeZoneDetails.size() > 0) {
            for (int i = 0; i < timeZoneDetails.size(); i++) {
                if (countryId <=0 || countryId == timeZoneDetails.get(i).getCountryID() ) {
                    spinnerArray.add(timeZoneDetails.get(i).getTimeZoneWithUTC());
                }
            }
        }
        return spinnerArray;
    }

    /**
     * Turns a displayed label with its UTC offset back into the zone value sent to the server. It
     * compares case-insensitively and returns the first match, or an empty string when there is
     * none.
     */
    private String getSelectedTimeZone(String selectedTimeZone) {

        if (getTimeZoneListResponse != null && getTimeZoneListResponse.getPayload() != null && getTimeZoneListResponse.getPayload().getTimezoneList() != null && getTimeZoneListResponse.getPayload().getTimezoneList().size() > 0) {
            for (int i = 0; i < getTimeZoneListResponse.getPayload().getTimezoneList().size(); i++) {
                if (selectedTimeZone.equalsIgnoreCase(getTimeZoneListResponse.getPayload().getTimezoneList().get(i).getTimeZoneWithUTC())) {
                    return getTimeZoneListResponse.getPayload().getTimezoneList().get(i).getTimeZone();
                }
            }
        }
        return "";
    }

    /**
     * Called after the time zone reply and on each country change; it rebuilds the spinner for the
     * current country and tries to keep the earlier choice.
     */
    private void loadTimeZoneList() {
        try {
            if (getTimeZoneListResponse != null && getTimeZoneListResponse.getStatus().equalsIgnoreCase("SUCCESS")) {
                mTimeZoneList = getTimeZoneList(getTimeZoneListResponse.getPayload().getTimezoneList());

                // This adapter takes its context from Infrastructure.getBaseActivity, unlike the
                // other adapters, which use this activity.
                ArrayAdapter adapter = new ArrayAdapter<String>(Infrastructure.getBaseActivity(), R.layout.simple_spinner_item, mTimeZoneList);
                adapter.setDropDownViewResource(R.layout.simple_spinner_dropdown_item);
                // The old position and item are read before setAdapter replaces the list.
                int previousPosition = mSpinnerTimeZone.getSelectedItemPosition();
                Object previousItem = mSpinnerTimeZone.getSelectedItem();
                mSpinnerTimeZone.setAdapter(adapter);

                // A real zone (position above 0) is looked up by label in the new list and
                // reselected at its new index. If the new country's list lacks it, the prompt at 0
                // is selected instead.
                if (previousPosition > 0 && previousItem != null) {
                    String timeZone = previousItem.toString();
                    int position = mTimeZoneList.indexOf(timeZone);
                    if (position > 0) {
                        mSpinnerTimeZone.setSelection(position);
                    } else {
                        mSpinnerTimeZone.setSelection(0);
                    }
                }


            } else if (getTimeZoneListResponse != null && getTimeZoneListResponse.getException() != null && getTimeZoneListResponse.getException().getMessage() != null) {
                new ErrorHandlerCode(this, getTimeZoneListResponse.getException().getCode(), getTimeZoneListResponse.getException().getMessage());
            }

        } catch (Exception e) {
            ELog.e(TAG, "Exception in loadTimeZoneList", e);
        }
    }
}
