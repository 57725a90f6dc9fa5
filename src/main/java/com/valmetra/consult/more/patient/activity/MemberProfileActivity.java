/*
 * Shows the signed-in member's profile and hosts a slide-up panel for changing the password.
 * onCreate applies the theme, parses the cached login JSON into userProfile and binds the views.
 * onStart then requests the dependent-list data on each start. The presenter answers through
 * showResult or onDisplayMessage, and the request code tells a profile load apart from a password
 * change. The loaded GetUserDependentList is shared between loadUIContent, which renders it, and
 * the edit-profile button, which forwards it to EditProfileActivity.
 */
package com.valmetra.consult.more.patient.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.valmetra.consult.R;
import com.valmetra.consult.auth.ForgetPasswordActivity;
import com.valmetra.consult.auth.model.ChangePasswordRequest;
import com.valmetra.consult.auth.model.ChangePasswordResponse;
import com.valmetra.consult.auth.model.LoginResponse;
import com.valmetra.consult.common.Constants;
import com.valmetra.consult.common.Infrastructure;
import com.valmetra.consult.common.enums.Gender;
import com.valmetra.consult.extended.BaseActivity;
import com.valmetra.consult.health.familymember.model.GetUserDependentList;
import com.valmetra.consult.networkhandler.ErrorHandlerCode;
import com.valmetra.consult.utilities.Convert;
import com.valmetra.consult.utilities.DateUtils;
import com.valmetra.consult.utilities.ELog;
import com.valmetra.consult.utilities.SharedPrefsUtils;
import com.valmetra.consult.utilities.Validator;

import java.util.List;

/**
 * A single onClick dispatches every registered view by id. apiPresenter and disposable are
 * inherited from BaseActivity, and all network work goes through them.
 */
public class MemberProfileActivity extends BaseActivity implements View.OnClickListener {
    private static final String TAG = MemberProfileActivity.class.getSimpleName();

    private ImageView mImgBack;
    private TextView mTvToolbarTitle;
    private ImageView mImgProfile;
    private TextView mTvFullName;
    private TextView mTvEmail;
    private TextView mTvDOB;
    private TextView mTvGender;
    private TextView mTvMobileNumber;
    private TextView mTvAddress;
    private TextView mTvTimeZone;
    private TextView mTvChangePassword;
    private TextView mTvEditProfile;
    private FrameLayout mLlContent;
    private ImageView mImgError;
    private TextView mTvErrorMessage;
    private TextView mTvErrorDetails;
    private LinearLayout mLlRetry;
    private LinearLayout mLlError;
    /**
     * Holds the last GET_DEPENDENT_LIST response. It stays null until the first response arrives,
     * so tapping edit profile before then forwards a null extra.
     */
    private GetUserDependentList getUserDependentList;
    /**
     * Parsed from the "userDetails" preference, and it is null when nothing is stored there. It is
     * only read to decide whether a non-own profile may show the edit button.
     */
    private LoginResponse userProfile;
    private LinearLayout mLlChangePassClose;
    private EditText mEtCurrentPass;
    private EditText mEtNewPass;
    private TextView mTvForgotPassword;
    private EditText mEtConfirmPass;
    private TextView mTvSubmit;
    /**
     * The animated change-password sheet, which slides up and down inside mLlChangePass.
     */
    private LinearLayout mLlOpenChangePass;
    /**
     * Container for the sheet. A click listener is registered on it with no matching case in
     * onClick, so it becomes clickable and takes the taps that land on it instead of letting them
     * reach the content behind.
     */
    private LinearLayout mLlChangePass;
    //***************************Life Cycle Method*****************************//

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Runs before super.onCreate and setContentView so the chosen theme applies to the views
        // inflated below.
        SharedPrefsUtils.setAppTheme(this);
        super.onCreate(savedInstanceState);
        String GsonLoginResponse = SharedPrefsUtils.getStringPreference(this, "userDetails");
        userProfile = new Gson().fromJson(GsonLoginResponse, LoginResponse.class);
        setContentView(R.layout.activity_member_profile);
        // Must follow setContentView, because every findViewById in initView looks up the inflated
        // layout.
        initView();
    }

    private void initView() {
        mImgBack = findViewById(R.id.imgBack);
        mImgBack.setOnClickListener(this);
        mTvToolbarTitle = findViewById(R.id.tvToolbarTitle);
        mImgProfile = findViewById(R.id.imgProfile);
        mTvFullName = findViewById(R.id.tvFullName);
        mTvEmail = findViewById(R.id.tvEmail);
        mTvDOB = findViewById(R.id.tvDOB);
        mTvGender = findViewById(R.id.tvGender);
        mTvMobileNumber = findViewById(R.id.tvMobileNumber);
        mTvAddress = findViewById(R.id.tvAddress);
        mTvTimeZone = findViewById(R.id.tvTimeZone);
        mTvChangePassword = findViewById(R.id.tvChangePassword);
        mTvChangePassword.setOnClickListener(this);
        mTvEditProfile = findViewById(R.id.tvEditProfile);
        mTvEditProfile.setOnClickListener(this);
        mLlContent = findViewById(R.id.llContent);
        mImgError = findViewById(R.id.imgError);
        mTvErrorMessage = findViewById(R.id.tvErrorMessage);
        mTvErrorDetails = findViewById(R.id.tvErrorDetails);
        mLlRetry = findViewById(R.id.llRetry);
        mLlRetry.setOnClickListener(this);
        mLlError = findViewById(R.id.llError);
        mLlChangePassClose = findViewById(R.id.llClose);
        mLlChangePassClose.setOnClickListener(this);
        mEtCurrentPass = findViewById(R.id.etCurrentPass);
        mEtNewPass = findViewById(R.id.etNewPass);
        mTvForgotPassword = findViewById(R.id.tvForgotPassword);
        mTvForgotPassword.setOnClickListener(this);
        mEtConfirmPass = findViewById(R.id.etConfirmPass);
        mTvSubmit = findViewById(R.id.tvSubmit);
        mTvSubmit.setOnClickListener(this);
        mLlOpenChangePass = findViewById(R.id.llOpenChangePass);
        mLlChangePass = findViewById(R.id.llChangePass);
        mLlChangePass.setOnClickListener(this);
    }

    /**
     * Fetching here instead of in onCreate reloads the profile each time the screen becomes
     * visible again, for example after returning from EditProfileActivity.
     */
    @Override
    protected void onStart() {
        super.onStart();
        mTvToolbarTitle.setText(getString(R.string.my_profiole));
        getDataFromWebService();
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
        Bundle bundle = new Bundle();
        switch (v.getId()) {
            case R.id.imgBack:
                onBackPressed();
                break;
            case R.id.tvChangePassword:
                openChangePassLayout();
                break;
            case R.id.tvSubmit:
                changePassword();
                break;
            case R.id.tvForgotPassword:
                startActivity(new Intent(this, ForgetPasswordActivity.class));
                break;
            case R.id.llClose:
                closeChangePassLayout();
                break;
            case R.id.llRetry:
                getDataFromWebService();
                break;
            case R.id.tvEditProfile:
                // Hands the whole loaded response to the edit screen, so edits start from the data
                // shown here.
                Intent i = new Intent(MemberProfileActivity.this, EditProfileActivity.class);
                i.putExtra("memberDetails", getUserDependentList);
                startActivity(i);
                break;
            default:
                break;
        }
    }

    /**
     * Sends the request only after validation passes and a connection is present. The three fields
     * are trimmed before sending, and the progress dialog stays up until showResult or
     * onDisplayMessage dismisses it. With no connection, code 600 goes to ErrorHandlerCode, the
     * same code getDataFromWebService uses for the offline view.
     */
    private void changePassword() {
        try {
            if (isValidChangePasswordInput()) {
                if (Infrastructure.isInternetPresent()) {
                    Infrastructure.showProgressDialog(Infrastructure.getBaseActivity());
                    ChangePasswordRequest changePasswordRequest = new ChangePasswordRequest();
                    changePasswordRequest.setOldPassword(mEtCurrentPass.getText().toString().trim());
                    changePasswordRequest.setPasswordNew(mEtNewPass.getText().toString().trim());
                    changePasswordRequest.setConfirmPassword(mEtConfirmPass.getText().toString().trim());
                    // The reply arrives asynchronously under CHANGE_PASSWORD, keyed by the stored
                    // client id and user id.
                    apiPresenter.changePassword(disposable, Constants.ApiRequestCode.CHANGE_PASSWORD, SharedPrefsUtils.getClientId(this), SharedPrefsUtils.getUserId(this), changePasswordRequest);
                } else {
                    new ErrorHandlerCode(this, 600,
                            getString(R.string.no_internet_connection_message));
                }
            }
        } catch (Exception e) {
            ELog.e(TAG, "Exception in changePassword", e);
        }
    }

    //**********************Check Validation*************************//
    private boolean isValidChangePasswordInput() {
        // All three empty checks run without returning early, so every blank field shows its own
        // error at once.
        boolean isValid = true;
        String errorMessage;
        try {
            if (mEtCurrentPass == null || mEtCurrentPass.getText().toString().trim().equals("")) {
                mEtCurrentPass.setError(getString(R.string.enter_current_password));
                isValid = false;
            } else {
                mEtCurrentPass.setError(null);
            }
            if (mEtNewPass == null || mEtNewPass.getText().toString().trim().equals("")) {
                mEtNewPass.setError(getString(R.string.enter_new_password));
                isValid = false;
            } else {
                mEtNewPass.setError(null);
            }
            if (mEtConfirmPass == null || mEtConfirmPass.getText().toString().trim().equals("")) {
                mEtConfirmPass.setError(getString(R.string.enter_confirm_password));
                isValid = false;
            } else {
                mEtConfirmPass.setError(null);
            }
            // The match and strength checks run only when all three fields are filled. Example:
            // new "abc1" and confirm "abc2" put the mismatch error on confirm and return false, so
            // Validator never runs.
            if (isValid) {
                if (!(mEtNewPass.getText().toString().trim()).equals(mEtConfirmPass.getText().toString().trim())) {
                    mEtConfirmPass.setError(getString(R.string.new_and_confirm_password_does_not_match));
                    return false;
                } else {
                    mEtConfirmPass.setError(null);
                }
                // Validator.isValidPassword returns an empty string for an acceptable password and
                // a message otherwise. That message is set on both the new and confirm fields.
                errorMessage = Validator.isValidPassword(mEtNewPass.getText().toString().trim());
                if (!errorMessage.equals("")) {
                    mEtNewPass.setError(errorMessage);
                    mEtConfirmPass.setError(errorMessage);
                    return false;
                } else {
                    mEtNewPass.setError(null);
                    mEtConfirmPass.setError(null);
                }
            }
        } catch (Exception e) {
            ELog.e(TAG, "Exception in isValidChangePasswordInput", e);
        }

        // Reaching this line means either every check passed or at least one field was empty.
        return isValid;
    }

    /**
     * Hides the sheet with a slide-down. The container stays visible for 500 ms so the animation
     * can play inside it before the whole panel disappears. The typed passwords are not cleared.
     */
    private void closeChangePassLayout() {
        Animation anim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_down);
        mLlOpenChangePass.startAnimation(anim);
        mLlOpenChangePass.setVisibility(View.GONE);
        // The Handler binds to the thread that creates it, here the main thread from onClick or
        // showResult, so the visibility change runs on the UI thread.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                mLlChangePass.setVisibility(View.GONE);
            }
        }, 500);
    }

    /**
     * Both views must be visible before the slide-up starts, or the animation would run on a
     * hidden view.
     */
    private void openChangePassLayout() {
        mLlChangePass.setVisibility(View.VISIBLE);
        mLlOpenChangePass.setVisibility(View.VISIBLE);
        Animation anim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_up);
        mLlOpenChangePass.startAnimation(anim);
    }

    //***************************Result*****************************//

    @Override
    public void showResult(Object data, int requestId) {
        ELog.d(TAG, "showResult: ");
        Infrastructure.dismissProgressDialog();
        if (requestId == Constants.ApiRequestCode.GET_DEPENDENT_LIST) {
            getUserDependentList = (GetUserDependentList) data;
            loadUIContent();
        } else if (requestId == Constants.ApiRequestCode.CHANGE_PASSWORD) {
            try {
                ChangePasswordResponse changePasswordResponse = (ChangePasswordResponse) data;
                // The status is compared to "SUCCESS" ignoring case. On success a toast is shown
                // and the panel closes.
                if (changePasswordResponse != null && changePasswordResponse.getStatus().equalsIgnoreCase("SUCCESS")) {
                    Infrastructure.showToastMessage(this, getString(R.string.change_password_success_message));
                    closeChangePassLayout();
                } else {
                    // Any other status passes the server's exception code and message to
                    // ErrorHandlerCode.
                    new ErrorHandlerCode(this, changePasswordResponse.getException().getCode(), changePasswordResponse.getException().getMessage());
                }
            } catch (Exception e) {
                // Any exception while reading the reply is logged, and the panel stays open.
                ELog.e(TAG, "Exception in Change Password Response", e);
            }

        }
    }

    @Override
    public void onDisplayMessage(String message, int requestId, int statusCode) {
        ELog.d(TAG, "onDisplayMessage: ");
        Infrastructure.dismissProgressDialog();
        if (requestId == Constants.ApiRequestCode.GET_DEPENDENT_LIST) {
            setInfoView(statusCode, mLlContent, mLlError, mImgError, mTvErrorMessage, mTvErrorDetails, mLlRetry, R.drawable.ic_server_error, message, "", true);
        } else if (requestId == Constants.ApiRequestCode.CHANGE_PASSWORD) {
            new ErrorHandlerCode(this, statusCode, message);
        }
    }

    @Override
    public void showArrayResult(List list, int requestId) {
        ELog.d(TAG, "showArrayResult: ");
    }

    //***************************Get Data From Server*****************************//
    private void getDataFromWebService() {
        if (Infrastructure.isInternetPresent()) {
            Infrastructure.showProgressDialog(Infrastructure.getBaseActivity());
            apiPresenter.getDependentUserList(disposable, Constants.ApiRequestCode.GET_DEPENDENT_LIST,
                    SharedPrefsUtils.getClientId(this), SharedPrefsUtils.getUserId(this));
        } else {
            setInfoView(600, mLlContent, mLlError, mImgError,
                    mTvErrorMessage, mTvErrorDetails, mLlRetry, R.drawable.ic_no_internet,
                    getString(R.string.no_internet_connection_message), "", true);
        }
    }

    //***************************Load UI Content*****************************//

    private void loadUIContent() {
        try {
            if (getUserDependentList != null) {
                if (getUserDependentList.getStatus() != null && getUserDependentList.getStatus().equalsIgnoreCase("SUCCESS")) {
                    // The member info is saved through Infrastructure before any view is filled.
                    Infrastructure.updateMemberInfo(this, getUserDependentList);
                    setInfoViewSuccess(mLlContent, mLlError);
                    // Compares the active user id with the stored "userId" preference (default 0).
                    // When they are equal, both change password and edit profile are shown.
                    // Otherwise change password is hidden, and edit profile appears only when the
                    // login payload's IsEditProfileAllowed equals "Yes", ignoring case.
                    if (SharedPrefsUtils.getUserId(this) == SharedPrefsUtils.getIntegerPreference(this, "userId", 0)) {
                        mTvChangePassword.setVisibility(View.VISIBLE);
                        mTvEditProfile.setVisibility(View.VISIBLE);
                    } else {
                        mTvChangePassword.setVisibility(View.GONE);
                        if (userProfile != null && userProfile.getPayload() != null && userProfile.getPayload().getIsEditProfileAllowed() != null
                                && userProfile.getPayload().getIsEditProfileAllowed().equalsIgnoreCase("Yes")) {
                            mTvEditProfile.setVisibility(View.VISIBLE);
                        } else {
                            mTvEditProfile.setVisibility(View.GONE);
                        }
                    }
                    if (getUserDependentList.getPayload() != null) {
                        final GetUserDependentList.PayloadBean memberProfile = getUserDependentList.getPayload();

                        // Resetting to the default image first keeps an earlier picture from
                        // staying when the new link is empty. Glide waits up to 10 seconds and
                        // falls back to the same default image on error.
                        mImgProfile.setImageResource(R.drawable.ic_default_profile);
                        if (memberProfile.getProfileImageLink() != null && !memberProfile.getProfileImageLink().equals("")) {
                            Glide.with(this).load(memberProfile.getProfileImageLink())
                                    .timeout(10 * 1000)
                                    .placeholder(R.drawable.ic_default_profile)
                                    .error(R.drawable.ic_default_profile)
                                    .into(mImgProfile);
                        }
                        // Each name part goes through Convert.getInitialLatterCaps and the two are
                        // joined with one space.
                        mTvFullName.setText(String.format("%s %s", Convert.getInitialLatterCaps(memberProfile.getFirstName()), Convert.getInitialLatterCaps(memberProfile.getLastName())));
                        mTvEmail.setText(memberProfile.getEmailID());
                        if (memberProfile.getDateOfBirth() != null) {
                            // Reformats the date, for example "03/07/1990" becomes "Mar 07, 1990".
                            // A null date leaves the view's previous text.
                            String dob = DateUtils.getDateString(DateUtils.getDate(memberProfile.getDateOfBirth(), "MM/dd/yyyy"), "MMM dd, yyyy");
                            mTvDOB.setText(dob);
                        }
                        // Gender text is set only when Gender.getGender recognises the value.
                        // Otherwise the previous text stays.
                        if (memberProfile.getGender() != null && Gender.getGender(memberProfile.getGender()) != null) {
                            mTvGender.setText(Gender.getGender(memberProfile.getGender()).toString());
                        }
                        // The country code is prefixed with "+" and a space only when present.
                        // Example: code "1" and number "2025550147" give "+1 2025550147", while a
                        // missing code gives just the number and a null number adds nothing.
                        String mobileNumber = "";
                        if (memberProfile.getCountryCode() != null && !memberProfile.getCountryCode().equals("")) {
                            mobileNumber += "+" + memberProfile.getCountryCode() + " ";
                        }
                        mobileNumber += memberProfile.getCellPhoneNumber() != null ? memberProfile.getCellPhoneNumber() : "";
                        mTvMobileNumber.setText(mobileNumber);
                        // Joins the non-empty parts with ", " and adds a separator only after
                        // something has been added. The country is followed by ".". Example:
                        // address1 "12 High St", city "Leeds", country "UK", with no address2 or
                        // state, gives "12 High St, Leeds, UK.".
                        String address = "";

                        if (memberProfile.getAddress1() != null && !memberProfile.getAddress1().equals("")) {
                            address += memberProfile.getAddress1();
                            address = address.trim();
                        }
                        if ((memberProfile.getAddress2() != null && !memberProfile.getAddress2().equals(""))) {
                            address += (address.equals("") ? "" : ", ") + memberProfile.getAddress2();
                            address = address.trim();
                        }
                        if (memberProfile.getCity() != null && !memberProfile.getCity().equals("")) {
                            address += (address.equals("") ? "" : ", ") + memberProfile.getCity();
                            address = address.trim();
                        }
                        if (memberProfile.getState() != null) {
                            if (memberProfile.getState().getStateName() != null && !memberProfile.getState().getStateName().equals("")) {
                                address += (address.equals("") ? "" : ", ") + memberProfile.getState().getStateName();
                                address = address.trim();
                            }
                        }
                        if (memberProfile.getCountry() != null) {
                            if (memberProfile.getCountry().getCountryName() != null && !memberProfile.getCountry().getCountryName().equals("")) {
                                address += (address.equals("") ? "" : ", ") + memberProfile.getCountry().getCountryName() + ".";
                                address = address.trim();
                            }
                        }
                        mTvAddress.setText(address);
                        // Without timezone details the previous text stays in place.
                        if (memberProfile.getTimezoneDetailsResponse() != null) {
                            mTvTimeZone.setText(memberProfile.getTimezoneDetailsResponse().getTimeZoneWithUTC());
                        }
                    }
                } else {
                    // A non-SUCCESS status is shown with the server's status and exception through
                    // the overload that takes them directly.
                    setInfoView(mLlContent, mLlError, mImgError, mTvErrorMessage, mTvErrorDetails, mLlRetry, getUserDependentList.getStatus(), getUserDependentList.getException());
                }
            } else {
                // A null response is shown as a generic server error with code 901, using the
                // server-error image and a retry option.
                setInfoView(901, mLlContent, mLlError, mImgError, mTvErrorMessage, mTvErrorDetails,
                        mLlRetry, R.drawable.ic_server_error, getResources().getString(R.string.server_error_message),
                        getResources().getString(R.string.server_error_sub_message), true);
            }
        } catch (Exception e) {
            ELog.e(TAG, "Exception in loadUIContent", e);
        }
    }
}
