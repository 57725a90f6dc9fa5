/*
 * Lets a provider create an instant consultation link from a patient's first name, last name, MRN
 * and an optional payment flag, then copy it, send it by email or SMS, or join a consultation from
 * a pasted link. onCreate reads the stored user profile and initView binds the views and
 * listeners. onClick runs the matching validator and then issues an apiPresenter request tagged
 * with a request code. Replies come back through showResult or onDisplayMessage, which close the
 * progress dialog and branch on that code. The instantConsultationResponse field is shared state:
 * the create reply sets it, and the email and SMS paths both read it, so a link must be generated
 * before either send can pass validation.
 */
package com.valmetra.consult.instant;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.google.gson.Gson;
import com.valmetra.consult.R;
import com.valmetra.consult.auth.model.LoginResponse;
import com.valmetra.consult.common.Constants;
import com.valmetra.consult.common.Infrastructure;
import com.valmetra.consult.common.enums.UserType;
import com.valmetra.consult.extended.BaseActivity;
import com.valmetra.consult.instant.model.InstantConsultationData;
import com.valmetra.consult.instant.model.InstantConsultationRequest;
import com.valmetra.consult.instant.model.InstantConsultationResponse;
import com.valmetra.consult.networkhandler.ErrorHandlerCode;
import com.valmetra.consult.utilities.Convert;
import com.valmetra.consult.utilities.ELog;
import com.valmetra.consult.utilities.SharedPrefsUtils;
import com.valmetra.consult.utilities.Validator;

import java.util.List;

public class CreateInstantConsultationActivity extends BaseActivity implements
        View.OnClickListener {

    /**
     * Log tag used with ELog in every callback and catch block of this screen.
     */
    private static final String TAG = CreateInstantConsultationActivity.class.getSimpleName();

    private ImageView mImgBack;
    private TextView mTvToolbarTitle;
    private TextView mTvViewHistory;
    private EditText mEtFirstName;
    private EditText mEtLastName;
    private EditText mEtMRN;
    private LinearLayout mLlRequirePayment;
    private ToggleButton mToggleRequirePayment;
    private TextView mTvGenerateLink;
    private EditText mEtConsultationLink;
    private TextView mTvCopyLink;
    private EditText mEtEmail;
    private TextView mTvEmailLink;
    private EditText mEtPhoneNumber;
    private TextView mTvTextLink;
    private EditText mEtInstantConsultationLink;
    private TextView mTvJoinConsultationLink;

    private LinearLayout mLlContent;
    private LinearLayout mLlError;
    private ImageView mImgError;
    private TextView mTvErrorMessage;
    private TextView mTvErrorDetails;
    private LinearLayout mLlRetry;

    /**
     * Parsed in onCreate from the "userDetails" preference. It is read by initView for the payment
     * row, by getRequestData for the provider id and creator name, and by joinInstantConsultation
     * for the display name.
     */
    private LoginResponse userProfile;
    /**
     * Holds the latest create reply and is replaced only by a SUCCESS reply to an email or SMS
     * send. Its payload supplies the link checked by isValidToSendEmail and isValidToSendSMS and
     * the body sent by both send methods.
     */
    private InstantConsultationResponse instantConsultationResponse;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme is applied before super.onCreate and setContentView so the layout inflated
        // below uses it.
        SharedPrefsUtils.setAppTheme(this);

        super.onCreate(savedInstanceState);

        // The profile must be parsed before initView runs, because initView reads userProfile to
        // decide whether the payment row is shown.
        String profileStr = SharedPrefsUtils.getStringPreference(this, "userDetails");
        Gson gson = new Gson();
        userProfile = gson.fromJson(profileStr, LoginResponse.class);

        setContentView(R.layout.activity_create_instant_consultation);

        initView();
    }

    /**
     * Binds every view from the layout and attaches this activity as the click listener for back,
     * history, generate, copy, email, text, join and retry. It then sets payment visibility and
     * registers the name field listeners, which need the bound fields.
     */
    private void initView() {
        mImgBack = (ImageView) findViewById(R.id.imgBack);
        mImgBack.setOnClickListener(this);
        mTvToolbarTitle = (TextView) findViewById(R.id.toolbar_title);
        mTvViewHistory = (TextView) findViewById(R.id.tvViewHistory);
        mTvViewHistory.setOnClickListener(this);
        mEtFirstName = (EditText) findViewById(R.id.etFirstName);
        mEtLastName = (EditText) findViewById(R.id.etLastName);
        mEtMRN = (EditText) findViewById(R.id.etMRN);
        mToggleRequirePayment = (ToggleButton) findViewById(R.id.toggleRequirePayment);
        mToggleRequirePayment.setOnClickListener(this);
        mLlRequirePayment = (LinearLayout) findViewById(R.id.llRequirePayment);
        mTvGenerateLink = (TextView) findViewById(R.id.tvGenerateLink);
        mTvGenerateLink.setOnClickListener(this);
        mEtConsultationLink = (EditText) findViewById(R.id.etConsultationLink);
        mTvCopyLink = (TextView) findViewById(R.id.tvCopyLink);
        mTvCopyLink.setOnClickListener(this);
        mEtEmail = (EditText) findViewById(R.id.etEmail);
        mTvEmailLink = (TextView) findViewById(R.id.tvEmailLink);
        mTvEmailLink.setOnClickListener(this);
        mEtPhoneNumber = (EditText) findViewById(R.id.etPhoneNumber);
        mTvTextLink = (TextView) findViewById(R.id.tvTextLink);
        mTvTextLink.setOnClickListener(this);
        mEtInstantConsultationLink = (EditText) findViewById(R.id.etInstantConsultationLink);
        mTvJoinConsultationLink = (TextView) findViewById(R.id.tvJoinConsultationLink);
        mTvJoinConsultationLink.setOnClickListener(this);

        mLlContent = (LinearLayout) findViewById(R.id.llContent);
        mImgError = (ImageView) findViewById(R.id.imgError);
        mTvErrorMessage = (TextView) findViewById(R.id.tvErrorMessage);
        mTvErrorDetails = (TextView) findViewById(R.id.tvErrorDetails);
        mLlRetry = (LinearLayout) findViewById(R.id.llRetry);
        mLlRetry.setOnClickListener(this);
        mLlError = (LinearLayout) findViewById(R.id.llError);

        // check payment enabled
        if (userProfile != null && userProfile.getPayload() != null && userProfile.getPayload().getClientDetails() != null) {
            // The payment row is made visible only when the client's payment indicator equals
            // "YES", ignoring case. If the profile, payload or client details are missing, neither
            // branch runs and the row keeps the visibility set in the layout.
            if (userProfile.getPayload().getClientDetails().getPaymentIndicator() != null && userProfile.getPayload().getClientDetails().getPaymentIndicator().equalsIgnoreCase("YES")) {
                mLlRequirePayment.setVisibility(View.VISIBLE);
            } else {
                mLlRequirePayment.setVisibility(View.GONE);
            }
        }

        // Registered after every field is bound, since the watchers and focus listeners call
        // isValid, which reads both name fields and the Generate button.
        registerTextChangeEvent();

        registerFocusChangeEvent();
    }

    /**
     * Attaches watchers to the first and last name fields that re-run validation on each edit
     * without showing new errors. As a result, the Generate button's enabled state follows the
     * current validity of both names.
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
                // With showErrors false, typing only toggles the Generate button and clears errors on
                // fields that became valid. It never shows a new error while the user is still
                // typing.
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
                // Same quiet validation as the first name watcher. Editing the last name also
                // clears a first name error if that field is now valid.
                isValid(false, mEtLastName);
            }
        });
    }

    /**
     * When a name field loses focus, validation runs with errors shown for that field only.
     * Leaving the first name empty marks only the first name, even if the last name is also empty.
     */
    private void registerFocusChangeEvent() {
        mEtFirstName.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if (!hasFocus) {
                    isValid(true, mEtFirstName);
                }
            }
        });

        mEtLastName.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if (!hasFocus) {
                    isValid(true, mEtLastName);
                }
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The toolbar title is set in onStart, so it is set again each time the screen becomes
        // visible.
        mTvToolbarTitle.setText(getString(R.string.consult_now));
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
        // Routes each click by view id. The generate, email, text and join actions each pass a
        // validator before any network call is made.
        switch (v.getId()) {
            case R.id.imgBack:
                onBackPressed();
                break;
            case R.id.tvViewHistory:
                Intent viewHistoryIntent = new Intent(this, InstantHistoryActivity.class);
                startActivity(viewHistoryIntent);
                break;
            case R.id.tvGenerateLink:
                // Passing null as the field shows errors on every invalid name field at once, and
                // the request is sent only when both names pass.
                if (isValid(true, null)) {
                    createInstantConsultation();
                }
                break;
            case R.id.tvCopyLink:
                copyToClipBoard();
                break;
            case R.id.tvEmailLink:
                // The email is sent only when a generated link exists and the email field passes
                // validation.
                if (isValidToSendEmail()) {
                    sendConsultationLinkByEmail();
                }
                break;
            case R.id.tvTextLink:
                // The SMS is sent only when a generated link exists and the phone number passes
                // validation.
                if (isValidToSendSMS()) {
                    sendConsultationLinkBySms();
                }
                break;
            case R.id.tvJoinConsultationLink:
                if (isValidConsultationURL()) {
                    // isValidConsultationURL has already ensured the text contains a slash. The id
                    // requested is the part after the last one: for ".../room/ab12",
                    // lastSlashIndex points at the final slash and Convert.subString from the next
                    // index yields "ab12".
                    String url = mEtInstantConsultationLink.getText().toString().trim();
                    int lastSlashIndex = url.lastIndexOf("/");
                    getInstantConsultationDetails(Convert.subString(url, lastSlashIndex + 1));
                }
                break;
        }
    }

    @Override
    public void showResult(Object result, int requestCode) {
        ELog.d(TAG, "showResult: ");
        Infrastructure.dismissProgressDialog();
        if (requestCode == Constants.ApiRequestCode.CREATE_INSTANT_CONSULTATION) {
            // The create reply is stored whatever its status. loadUIContent then separates the
            // success, failure and null cases.
            instantConsultationResponse = (InstantConsultationResponse) result;
            loadUIContent();
        } else if (requestCode == Constants.ApiRequestCode.SEND_INSTANT_CONSULTATION_LINK_BY_EMAIL) {
            InstantConsultationResponse response = (InstantConsultationResponse) result;
            if (response != null) {
                // Only a SUCCESS status replaces the stored response. Otherwise the server's
                // exception code and message are shown, or code 901 with the generic server
                // message if no message came back. A null reply is ignored once the dialog is
                // closed.
                if (response.getStatus() != null && response.getStatus().equalsIgnoreCase("SUCCESS")) {
                    instantConsultationResponse = response;
                    Infrastructure.showToastMessage(this, getString(R.string.instant_consultation_link_sent_successfully_by_mail));
                } else {
                    if (response.getException() != null && response.getException().getMessage() != null) {
                        new ErrorHandlerCode(this, response.getException().getCode(), response.getException().getMessage());
                    } else {
                        new ErrorHandlerCode(this, 901, getString(R.string.server_error_message));
                    }
                }
            }
        } else if (requestCode == Constants.ApiRequestCode.SEND_INSTANT_CONSULTATION_LINK_BY_SMS) {
            InstantConsultationResponse response = (InstantConsultationResponse) result;
            if (response != null) {
                // Same handling as the email branch, but with the SMS success toast.
                if (response.getStatus() != null && response.getStatus().equalsIgnoreCase("SUCCESS")) {
                    instantConsultationResponse = response;
                    Infrastructure.showToastMessage(this, getString(R.string.instant_consultation_link_sent_successfully_by_sms));
                } else {
                    if (response.getException() != null && response.getException().getMessage() != null) {
                        new ErrorHandlerCode(this, response.getException().getCode(), response.getException().getMessage());
                    } else {
                        new ErrorHandlerCode(this, 901, getString(R.string.server_error_message));
                    }
                }
            }
        } else if (requestCode == Constants.ApiRequestCode.GET_INSTANT_CONSULTATION_DETAILS) {
            // This local variable shadows the field, so a join lookup never overwrites the created
            // link that the email and SMS paths depend on.
            InstantConsultationResponse instantConsultationResponse = (InstantConsultationResponse) result;
            joinInstantConsultation(instantConsultationResponse);
        }
    }

    @Override
    public void onDisplayMessage(String msg, int requestCode, int statusCode) {
        // All four request codes are handled the same way, by passing the status code and message
        // to ErrorHandlerCode. Any other code only closes the dialog.
        ELog.d(TAG, "onDisplayMessage: ");
        Infrastructure.dismissProgressDialog();
        if (requestCode == Constants.ApiRequestCode.CREATE_INSTANT_CONSULTATION) {
            new ErrorHandlerCode(this, statusCode, msg);
        } else if (requestCode == Constants.ApiRequestCode.SEND_INSTANT_CONSULTATION_LINK_BY_EMAIL) {
            new ErrorHandlerCode(this, statusCode, msg);
        } else if (requestCode == Constants.ApiRequestCode.SEND_INSTANT_CONSULTATION_LINK_BY_SMS) {
            new ErrorHandlerCode(this, statusCode, msg);
        } else if (requestCode == Constants.ApiRequestCode.GET_INSTANT_CONSULTATION_DETAILS) {
            new ErrorHandlerCode(this, statusCode, msg);
        }
    }

    @Override
    public void showArrayResult(List arrayList, int requestCode) {
        // This screen makes no list requests, so array results are only logged.
        ELog.d(TAG, "showArrayResult: ");
    }

    // ---- Member methods

    private void loadUIContent() {
        // On success, the same URL goes into both the share box and the join box, so the provider
        // can join right after generating. Any exception here is logged and the screen is left as
        // it was.
        try {
            if (instantConsultationResponse != null) {
                if (instantConsultationResponse.getStatus() != null && instantConsultationResponse.getStatus().equalsIgnoreCase("SUCCESS")) {
                    if (instantConsultationResponse.getPayload() != null) {
                        mEtConsultationLink.setText(instantConsultationResponse.getPayload().getConsultationLinkURL());
                        mEtInstantConsultationLink.setText(instantConsultationResponse.getPayload().getConsultationLinkURL());
                        // Error markers on the join field and both name fields are cleared 500 ms
                        // after the link text is set, through a Handler created on the calling
                        // thread.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    mEtInstantConsultationLink.setError(null);
                                    mEtFirstName.setError(null);
                                    mEtLastName.setError(null);
                                } catch (Exception e) {
                                    ELog.e(TAG, "Exception while set error to null", e);
                                }
                            }
                        }, 500);
                    }
                } else {
                    if (instantConsultationResponse.getException() != null && instantConsultationResponse.getException().getMessage() != null) {
                        new ErrorHandlerCode(this, instantConsultationResponse.getException().getCode(), instantConsultationResponse.getException().getMessage());
                    } else {
                        new ErrorHandlerCode(this, 901, getString(R.string.server_error_message));
                    }
                }
            } else {
                // A null create reply is reported as code 901 with the generic server message.
                new ErrorHandlerCode(this, 901, getString(R.string.server_error_message));
            }
        } catch (Exception e) {
            ELog.e(TAG, "Exception in loadUIContent", e);
        }
    }

    // FIELD VALIDATION
    private boolean isValid(boolean showErrors, View fieldComponent) {
        // Returns true only when both names pass. A failing field gets an error only if showErrors
        // is set and fieldComponent is null or that field, while a passing field has its error
        // cleared in every call. For example, typing a valid first name while the last name is
        // empty returns false, disables Generate, clears the first name error and leaves the last
        // name unmarked.
        boolean isValid = true;
        String errMsg = "";

        // FIRST NAME
        errMsg = Validator.isValidFirstName(mEtFirstName.getText().toString().trim());
        // The Validator returns an error message: null or empty means the value is valid.
        if (errMsg != null && !errMsg.equals("")) {
            isValid = false;
            if (showErrors && (fieldComponent == null || fieldComponent == mEtFirstName)) {
                mEtFirstName.setError(errMsg);
            }
        } else {
            mEtFirstName.setError(null);
        }

        // LAST NAME
        errMsg = Validator.isValidLastName(mEtLastName.getText().toString().trim());
        if (errMsg != null && !errMsg.equals("")) {
            isValid = false;
            if (showErrors && (fieldComponent == null || fieldComponent == mEtLastName)) {
                mEtLastName.setError(errMsg);
            }
        } else {
            mEtLastName.setError(null);
        }

        // Keeps the Generate button's enabled state equal to the result, so quiet checks from the
        // watchers also gate the button.
        if (isValid) {
            mTvGenerateLink.setEnabled(true);
        } else {
            mTvGenerateLink.setEnabled(false);
        }

        return isValid;
    }

    // FIELD VALIDATION
    private boolean isValidToSendEmail() {

        // Both checks always run, so a missing link (shown as a toast) and a bad email (shown on
        // the field) can be reported together. The link is taken from the stored response, not
        // from the editable share box.
        boolean isValid = true;
        String errMsg = "";

        if (instantConsultationResponse == null || instantConsultationResponse.getPayload() == null || instantConsultationResponse.getPayload().getConsultationLinkURL() == null || instantConsultationResponse.getPayload().getConsultationLinkURL().equals("")) {
            Infrastructure.showToastMessage(this, getString(R.string.error_empty_consultation_link_message));
            isValid = false;
        }

        // EMAIL ADDRESS
        errMsg = Validator.isValidEmail(mEtEmail.getText().toString().trim());
        if (errMsg != null && !errMsg.equals("")) {
            isValid = false;
            mEtEmail.setError(errMsg);
        } else {
            mEtEmail.setError(null);
        }

        return isValid;
    }

    // FIELD VALIDATION
    private boolean isValidConsultationURL() {
        // Checks only that the text is not empty and contains a slash. "abc" fails with the
        // invalid link error, while "x/abc" passes, and so does a link ending in a slash.
        boolean isValid = false;
        String url = mEtInstantConsultationLink.getText().toString().trim();
        if (url.equals("")) {
            mEtInstantConsultationLink.setError(getResources().getString(R.string.please_enter_consultation_link));
        } else {
            int lastSlashIndex = url.lastIndexOf("/");
            if (lastSlashIndex < 0) {
                mEtInstantConsultationLink.setError(getString(R.string.invalid_consultation_link));
            } else {
                isValid = true;
            }
        }
        return isValid;
    }

    // FIELD VALIDATION
    private boolean isValidToSendSMS() {

        // Mirrors isValidToSendEmail, but validates the phone field instead of the email field.
        boolean isValid = true;
        String errMsg = "";

        if (instantConsultationResponse == null || instantConsultationResponse.getPayload() == null || instantConsultationResponse.getPayload().getConsultationLinkURL() == null || instantConsultationResponse.getPayload().getConsultationLinkURL().equals("")) {
            Infrastructure.showToastMessage(this, getString(R.string.error_empty_consultation_link_message));
            isValid = false;
        }

        // PHONE NUMBER
        errMsg = Validator.isValidMobile(mEtPhoneNumber.getText().toString().trim(), true, true);
        // The two true flags are passed through to Validator.isValidMobile unchanged.
        if (errMsg != null && !errMsg.equals("")) {
            isValid = false;
            mEtPhoneNumber.setError(errMsg);
        } else {
            mEtPhoneNumber.setError(null);
        }

        return isValid;
    }

    private InstantConsultationRequest getRequestData() {
        // Builds the create request from the form and the profile. Any exception is logged and the
        // request is still returned with the fields set up to that point, so a missing profile
        // leaves the provider and creator fields unset.
        InstantConsultationRequest request = new InstantConsultationRequest();
        try {
            request.setClientID("" + SharedPrefsUtils.getClientId(this));
            request.setPatientFirstName(mEtFirstName.getText().toString().trim());
            request.setPatientLastName(mEtLastName.getText().toString().trim());
            request.setMrn(mEtMRN.getText().toString().trim());
            // The toggle maps to "YES" or "NO" and is sent even when the payment row is hidden, in
            // which case the toggle keeps its layout state.
            if (mToggleRequirePayment.isChecked()) {
                request.setCardPaymentRequired("YES");
            } else {
                request.setCardPaymentRequired("NO");
            }
            request.setProviderID("" + userProfile.getPayload().getUserId());
            // The provider type is sent only when the shared value is positive; otherwise the
            // field is left unset.
            if (Infrastructure.PROVIDER_TYPE_ID > 0) {
                request.setProviderTypeID("" + Infrastructure.PROVIDER_TYPE_ID);
            }
            // The creator name is the profile's first and last names joined by one space, each
            // passed through Convert.getInitialLatterCaps.
            String userName = String.format("%s %s", Convert.getInitialLatterCaps(userProfile.getPayload().getFirstName()),
                    Convert.getInitialLatterCaps(userProfile.getPayload().getLastName()));
            request.setCreatedByUserName(userName);
            // The creation time is sent as epoch milliseconds in string form.
            request.setCreatedDate("" + System.currentTimeMillis());
        } catch (Exception e) {
            ELog.e(TAG, "Exception in getRequestData", e);
        }
        return request;
    }

    private void createInstantConsultation() {
        try {
            // When offline, no dialog is shown and code 600 with the no-internet message is
            // reported instead. When online, the dialog opened here stays up until showResult or
            // onDisplayMessage closes it.
            if (Infrastructure.isInternetPresent()) {
                Infrastructure.showProgressDialog(this);
                InstantConsultationRequest request = getRequestData();
                // send request
                apiPresenter.createInstantConsultation(disposable, Constants.ApiRequestCode.CREATE_INSTANT_CONSULTATION, SharedPrefsUtils.getClientId(this), request);
            } else {
                new ErrorHandlerCode(this, 600, getResources().getString(R.string.no_internet_connection_message));
            }
        } catch (Exception e) {
            ELog.e(TAG, "Exception in createInstantConsultation", e);
        }
    }

    private void copyToClipBoard() {
        try {
            // Copies whatever the share box currently holds, which the user may have edited,
            // unlike the email and SMS paths that use the stored payload. Empty or blank text
            // shows a nothing-to-copy toast instead.
            if (mEtConsultationLink.getText() != null && !mEtConsultationLink.getText().toString().trim().equals("")) {
                android.content.ClipboardManager clipboard = (android.content.ClipboardManager) this.getSystemService(Context.CLIPBOARD_SERVICE);
                android.content.ClipData clip = android.content.ClipData.newPlainText("label", mEtConsultationLink.getText());
                clipboard.setPrimaryClip(clip);
                Infrastructure.showToastMessage(this, getString(R.string.successfully_copied_consultation_link));
            } else {
                Infrastructure.showToastMessage(this, getString(R.string.error_no_text_available_to_copy));
            }
        } catch (Exception e) {
            ELog.e(TAG, "Exception in copyToClipBoard", e);
        }
    }

    private void sendConsultationLinkByEmail() {
        try {
            if (Infrastructure.isInternetPresent()) {
                Infrastructure.showProgressDialog(this);
                // The trimmed email is set on the stored payload object, and that payload is then
                // sent as the request body. isValidToSendEmail has already confirmed the payload
                // is present.
                InstantConsultationData requestData = instantConsultationResponse.getPayload();
                requestData.setEmail(mEtEmail.getText().toString().trim());
                // send request
                apiPresenter.sendConsultationLinkByEmail(disposable, Constants.ApiRequestCode.SEND_INSTANT_CONSULTATION_LINK_BY_EMAIL, SharedPrefsUtils.getClientId(this), requestData);
            } else {
                new ErrorHandlerCode(this, 600, getResources().getString(R.string.no_internet_connection_message));
            }
        } catch (Exception e) {
            ELog.e(TAG, "Exception in createInstantConsultation", e);
        }
    }

    private void sendConsultationLinkBySms() {
        try {
            if (Infrastructure.isInternetPresent()) {
                Infrastructure.showProgressDialog(this);
                // The trimmed phone number is set on the stored payload object, which is then sent
                // as the SMS request body after isValidToSendSMS confirmed it is present.
                InstantConsultationData requestData = instantConsultationResponse.getPayload();
                requestData.setMobileNumber(mEtPhoneNumber.getText().toString().trim());
                // send request
                apiPresenter.sendConsultationLinkBySms(disposable, Constants.ApiRequestCode.SEND_INSTANT_CONSULTATION_LINK_BY_SMS, SharedPrefsUtils.getClientId(this), requestData);
            } else {
                new ErrorHandlerCode(this, 600, getResources().getString(R.string.no_internet_connection_message));
            }
        } catch (Exception e) {
            ELog.e(TAG, "Exception in createInstantConsultation", e);
        }
    }

    /**
     * Requests details for the id taken from the join link. The reply arrives in showResult under
     * GET_INSTANT_CONSULTATION_DETAILS and is passed on to joinInstantConsultation.
     */
    private void getInstantConsultationDetails(String id) {
        try {
            if (Infrastructure.isInternetPresent()) {
                Infrastructure.showProgressDialog(this);
                // send request
                apiPresenter.getInstantConsultationDetails(disposable, Constants.ApiRequestCode.GET_INSTANT_CONSULTATION_DETAILS, id);
            } else {
                new ErrorHandlerCode(this, 600, getResources().getString(R.string.no_internet_connection_message));
            }
        } catch (Exception e) {
            ELog.e(TAG, "Exception in createInstantConsultation", e);
        }
    }

    /**
     * A null reply does nothing. A SUCCESS reply with a payload opens the consultation room with
     * the details, the provider user type and a display name formatted the same way as in
     * getRequestData. A SUCCESS reply without a payload shows an invalid link toast. Any other
     * status shows code 901 with the generic server message, without using the server's exception
     * text.
     */
    private void joinInstantConsultation(InstantConsultationResponse instantConsultationResponse) {
        if (instantConsultationResponse != null) {
            try {
                if (instantConsultationResponse.getStatus() != null && instantConsultationResponse.getStatus().equalsIgnoreCase("SUCCESS")) {
                    if (instantConsultationResponse.getPayload() != null) {
                        // Launch the consultation room
                        Intent callIntent = new Intent(this, InstantConsultationRoomActivity.class);
                        // The whole reply object is passed to the room under the
                        // "InstantConsultationDetails" key, together with "instantUserType" and
                        // "displayName".
                        callIntent.putExtra("InstantConsultationDetails", instantConsultationResponse);
                        callIntent.putExtra("instantUserType", UserType.PROVIDER.getName(this));
                        String userName = String.format("%s %s", Convert.getInitialLatterCaps(userProfile.getPayload().getFirstName()),
                                Convert.getInitialLatterCaps(userProfile.getPayload().getLastName()));
                        callIntent.putExtra("displayName", userName);
                        startActivity(callIntent);
                    } else {
                        Infrastructure.showToastMessage(this, getString(R.string.invalid_consultation_link));
                    }
                } else {
                    new ErrorHandlerCode(this, 901, getString(R.string.server_error_message));
                }
            } catch (Exception e) {
                ELog.e(TAG, "Exception in joinInstantConsultation", e);
            }
        }
    }

}
