/*
 * Shows the signed-in provider's profile. onCreate binds the views and asks the inherited
 * apiPresenter for the profile, and the reply comes back through showResult or onDisplayMessage,
 * which branch on the request code. A profile reply is kept in providerProfileResponse and drawn
 * by loadUIContent, which onStart runs again while a response is held. The same object is handed
 * on to the professional-info, credentials and forgot-password screens. A slide-up panel takes the
 * current, new and confirm passwords, checks them locally and sends a change-password request; a
 * successful reply closes the panel. When the device is offline or the load fails, the content is
 * replaced by an error view whose retry row sends the request again.
 */
package com.valmetra.consult.more.provider.activity;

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
import com.valmetra.consult.R;
import com.valmetra.consult.auth.ForgetPasswordActivity;
import com.valmetra.consult.auth.model.ChangePasswordRequest;
import com.valmetra.consult.auth.model.ChangePasswordResponse;
import com.valmetra.consult.common.Constants;
import com.valmetra.consult.common.Infrastructure;
import com.valmetra.consult.common.enums.Gender;
import com.valmetra.consult.extended.BaseActivity;
import com.valmetra.consult.more.provider.model.ProviderProfileResponse;
import com.valmetra.consult.networkhandler.ErrorHandlerCode;
import com.valmetra.consult.utilities.Convert;
import com.valmetra.consult.utilities.DateUtils;
import com.valmetra.consult.utilities.ELog;
import com.valmetra.consult.utilities.SharedPrefsUtils;
import com.valmetra.consult.utilities.Validator;

import java.util.List;

public class ProviderProfileActivity extends BaseActivity implements View.OnClickListener{
    private static final String TAG = ProviderProfileActivity.class.getSimpleName();

    private ImageView mImgBack;
    private TextView mTvToolbarTitle;
    private FrameLayout mLlContent;
    private LinearLayout mLlRetry, mLlError, mLlSocialProfile, mLlCredentialsAndLicenses, mLlProfessionalInformation;
    private LinearLayout mLlLinkedin, mLlFacebook, mLlInstagram, mLlTwitter, mLlOpenChangePass, mLlChangePass, mLlChangePassClose;
    private TextView mTvErrorMessage, mTvErrorDetails, mTvChangePassword;
    private ImageView mImgError, mImgProfile, mImgMenu;
    private TextView mTvFullName, mTvEmail, mTvDOB, mTvGender, mTvMobileNumber, mTvAddress, mTvTimeZone;
    private TextView mTvLinkedinUrl, mTvFacebookUrl, mTvInstagramUrl, mTvTwitterUrl;
    private TextView mTvSubmit, mTvForgotPassword;
    private EditText mEtCurrentPass, mEtNewPass, mEtConfirmPass;
    /**
     * Set only by showResult and null until the first GET_PROVIDER_PROFILE reply arrives. onStart
     * and the professional and credentials handoffs check it for null first; the forgot-password
     * handoff passes it on without a check.
     */
    private ProviderProfileResponse providerProfileResponse;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme is applied before super.onCreate and setContentView so that the inflated
        // layout uses it.
        SharedPrefsUtils.setAppTheme(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_provider_profile);
        // Views must be bound before the request is made, because the offline branch of
        // getDataFromWebService writes into the error views right away.
        initView();
        getDataFromWebService();
    }

    /**
     * Each view is looked up once. Every click listener set here is this activity, and its onClick
     * dispatches on the view id.
     */
    private void initView() {
        mImgBack = findViewById(R.id.imgBack);
        mImgBack.setOnClickListener(this);
        mTvToolbarTitle = findViewById(R.id.tvTitle);
        mImgProfile = findViewById(R.id.imgProfile);
        mTvFullName = findViewById(R.id.tvFullName);
        mTvEmail = findViewById( R.id.tvEmail);
        mTvDOB = findViewById( R.id.tvDOB);
        mTvGender = findViewById( R.id.tvGender);
        mTvMobileNumber = findViewById( R.id.tvMobileNumber);
        mTvAddress = findViewById( R.id.tvAddress);
        mTvTimeZone = findViewById( R.id.tvTimeZone);
        mLlLinkedin = findViewById( R.id.llLinkedin);
        mTvLinkedinUrl = findViewById( R.id.tvLinkedinUrl);
        mLlFacebook = findViewById( R.id.llFacebook);
        mTvFacebookUrl = findViewById( R.id.tvFacebookUrl);
        mLlInstagram = findViewById( R.id.llInstagram);
        mTvInstagramUrl = findViewById( R.id.tvInstagramUrl);
        mLlTwitter = findViewById( R.id.llTwitter);
        mTvTwitterUrl = findViewById( R.id.tvTwitterUrl);
        mLlProfessionalInformation = findViewById( R.id.llProfessionalInformation);
        mLlProfessionalInformation.setOnClickListener(this);
        mLlCredentialsAndLicenses = findViewById( R.id.llCredentialsAndLicenses);
        mLlCredentialsAndLicenses.setOnClickListener(this);
        mTvChangePassword = findViewById( R.id.tvChangePassword);
        mTvChangePassword.setOnClickListener(this);

        // The content frame and the error views below are passed together to the inherited
        // setInfoView and setInfoViewSuccess helpers.
        mLlContent = findViewById(R.id.llContent);
        // Error Part
        mImgError = findViewById( R.id.imgError);
        mTvErrorMessage = findViewById( R.id.tvErrorMessage);
        mTvErrorDetails = findViewById( R.id.tvErrorDetails);
        mLlRetry = findViewById( R.id.llRetry);
        mLlRetry.setOnClickListener(this);
        mLlError = findViewById( R.id.llError);

        mLlSocialProfile = findViewById( R.id.llSocialProfile);
        mImgMenu = findViewById(R.id.imgMenu);

        // These fields belong to the change-password panel. They are read and checked only when
        // tvSubmit is tapped.
        mEtCurrentPass = findViewById(R.id.etCurrentPass);
        mEtNewPass = findViewById(R.id.etNewPass);
        mTvForgotPassword = findViewById(R.id.tvForgotPassword);
        mEtConfirmPass = findViewById(R.id.etConfirmPass);
        mTvSubmit = findViewById(R.id.tvSubmit);
        mTvSubmit.setOnClickListener(this);
        mLlOpenChangePass = findViewById(R.id.llOpenChangePass);
        mLlChangePass = findViewById(R.id.llChangePass);
        mLlChangePassClose = findViewById(R.id.llClose);
        mLlChangePassClose.setOnClickListener(this);
        mTvForgotPassword.setOnClickListener(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        mTvToolbarTitle.setText(getString(R.string.my_profiole));
        // Runs on every start once a profile response is held, so the view currently shown (such
        // as the offline view) is kept until then; showResult calls it again once the 1055
        // response arrives.
        if (providerProfileResponse != null) {
            loadUIContent();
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
        Bundle bundle = new Bundle();
        switch (view.getId()) {
            case R.id.imgBack:
                onBackPressed();
                break;
            case R.id.llRetry:
                getDataFromWebService();
                break;
            case R.id.llProfessionalInformation:
                // A handoff needs a held response whose status equals SUCCESS, ignoring case;
                // otherwise the tap does nothing. The response travels as the providerDetails
                // extra, so its type must be one that putExtra accepts.
                if(providerProfileResponse != null) {
                    if(providerProfileResponse.getStatus().equalsIgnoreCase("SUCCESS")) {
                        Intent intent = new Intent(this, ProfessionalInfoActivity.class);
                        intent.putExtra("providerDetails", providerProfileResponse);
                        startActivity(intent);
                    }
                }
                break;
            case R.id.llCredentialsAndLicenses:
                if(providerProfileResponse != null) {
                    if(providerProfileResponse.getStatus().equalsIgnoreCase("SUCCESS")) {
                        Intent intent = new Intent(this, CredentialAndLicenseActivity.class);
                        intent.putExtra("providerDetails", providerProfileResponse);
                        startActivity(intent);
                    }
                }
                break;
            case R.id.tvSubmit:
                changePassword();
                break;
            case R.id.tvChangePassword:
                openChangePassLayout();
                break;
            case R.id.llClose:
                closeChangePassLayout();
                break;
            case R.id.tvForgotPassword:
                // This branch has no null check, so the held response is passed even before the
                // profile has loaded.
                Intent intent = new Intent(this, ForgetPasswordActivity.class);
                intent.putExtra("providerDetails", providerProfileResponse);
                startActivity(intent);
            default:
                break;
        }
    }

    /**
     * A request is sent only when the input is valid and a connection is present. The progress
     * dialog shown here is closed later by showResult or onDisplayMessage. When offline, an
     * ErrorHandlerCode with 600 and the no-internet message is raised instead of the inline error
     * view that the profile load uses.
     */
    private void changePassword() {
        try {
            if (isValidChangePasswordInput()) {
                if (Infrastructure.isInternetPresent()) {
                    Infrastructure.showProgressDialog(Infrastructure.getBaseActivity());
                    ChangePasswordRequest request = new ChangePasswordRequest();
                    // Each field is trimmed before it is sent, matching the values that validation
                    // checked, so surrounding whitespace is not part of any password sent.
                    request.setOldPassword(mEtCurrentPass.getText().toString().trim());
                    request.setPasswordNew(mEtNewPass.getText().toString().trim());
                    request.setConfirmPassword(mEtConfirmPass.getText().toString().trim());
                    // The client id and user id are read from shared preferences. The reply comes
                    // back tagged with CHANGE_PASSWORD.
                    apiPresenter.changePassword(disposable, Constants.ApiRequestCode.CHANGE_PASSWORD,
                            SharedPrefsUtils.getClientId(this), SharedPrefsUtils.getUserId(this), request);
                } else {
                    new ErrorHandlerCode(ProviderProfileActivity.this, 600, getString(R.string.no_internet_connection_message));
                }
            }
        } catch (Exception e) {
            // Exceptions are only logged; nothing in this method dismisses the progress dialog.
            ELog.e(TAG, "Exception in changePassword", e);
        }
    }

    /**
     * All three blank checks run before any return, so every empty field gets its own error at
     * once. Only when all three are filled does the method compare new with confirm and then apply
     * Validator.isValidPassword, which returns an empty string for an accepted password or the
     * message to show. Example: current "a", new "abc" and confirm "abd" put a mismatch error on
     * confirm and return false before the strength rule runs.
     */
    private boolean isValidChangePasswordInput() {
        boolean isValid = true;
        try {
            if(mEtCurrentPass != null && !mEtCurrentPass.getText().toString().trim().equals("")) {
                mEtCurrentPass.setError(null);
            } else {
                mEtCurrentPass.setError(getString(R.string.enter_current_password));
                isValid = false;
            }

            if(mEtNewPass != null && !mEtNewPass.getText().toString().trim().equals("")) {
                mEtNewPass.setError(null);
            } else {
                mEtNewPass.setError(getString(R.string.enter_new_password));
                isValid = false;
            }

            if(mEtConfirmPass != null && !mEtConfirmPass.getText().toString().trim().equals("")) {
                mEtConfirmPass.setError(null);
            } else {
                mEtConfirmPass.setError(getString(R.string.enter_confirm_password));
                isValid = false;
            }

            if(isValid) {
                if(mEtNewPass.getText().toString().trim().equals(mEtConfirmPass.getText().toString().trim())) {
                    mEtConfirmPass.setError(null);
                } else {
                    mEtConfirmPass.setError(getString(R.string.new_and_confirm_password_does_not_match));
                    return false;
                }

                // The two values are equal by this point, so the same strength message is placed
                // on both new and confirm.
                String msgResult = Validator.isValidPassword(mEtNewPass.getText().toString().trim());
                if (msgResult.equals("")) {
                    mEtNewPass.setError(null);
                    mEtConfirmPass.setError(null);
                } else {
                    mEtNewPass.setError(msgResult);
                    mEtConfirmPass.setError(msgResult);
                    return false;
                }

            }
        } catch (Exception e) {
            ELog.e(TAG, "Exception in isValidChangePasswordInput", e);
        }
        return isValid;
    }

    /**
     * The slide-down starts on the inner panel, which is hidden at once. The outer mLlChangePass
     * is hidden 500 ms later through a Handler on this thread, so the container stays visible
     * while the slide plays.
     */
    private void closeChangePassLayout() {
        Animation animation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_down);
        mLlOpenChangePass.startAnimation(animation);
        mLlOpenChangePass.setVisibility(View.GONE);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                mLlChangePass.setVisibility(View.GONE);
            }
        }, 500);
    }

    private void openChangePassLayout() {
        // The outer container is made visible before the inner panel animates, so the slide-up
        // does not play inside a hidden parent.
        mLlChangePass.setVisibility(View.VISIBLE);
        mLlOpenChangePass.setVisibility(View.VISIBLE);
        Animation animation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_up);
        mLlOpenChangePass.startAnimation(animation);
    }

    @Override
    public void showResult(Object result, int requestCode) {
        ELog.d(TAG, "showResult: ");
        Infrastructure.dismissProgressDialog();
        if (requestCode == Constants.ApiRequestCode.GET_PROVIDER_PROFILE) {
            providerProfileResponse = (ProviderProfileResponse) result;
            loadUIContent();
        } else if(requestCode == Constants.ApiRequestCode.CHANGE_PASSWORD) {
            try {
                ChangePasswordResponse changePasswordResponse = (ChangePasswordResponse) result;
                // A SUCCESS status shows a toast and closes the panel, and the typed passwords
                // remain in the fields. Any other status passes the server's exception code and
                // message to ErrorHandlerCode.
                if(changePasswordResponse != null && changePasswordResponse.getStatus().equalsIgnoreCase("SUCCESS")) {
                    Infrastructure.showToastMessage(this, getString(R.string.change_password_success_message));
                    closeChangePassLayout();
                } else {
                    new ErrorHandlerCode(this, changePasswordResponse.getException().getCode(), changePasswordResponse.getException().getMessage());
                }
            } catch (Exception e) {
                ELog.e(TAG, "Exception in Change Password Response", e);
            }
        }
    }

    @Override
    public void onDisplayMessage(String message, int requestCode, int errorCode) {
        ELog.d(TAG, "onDisplayMessage: ");
        Infrastructure.dismissProgressDialog();
        if(requestCode == Constants.ApiRequestCode.GET_PROVIDER_PROFILE) {
            new ErrorHandlerCode(this, errorCode, message);
        } else if(requestCode == Constants.ApiRequestCode.CHANGE_PASSWORD) {
            new ErrorHandlerCode(this, errorCode, message);
        }
    }

    @Override
    public void showArrayResult(List list, int requestCode) {
        ELog.d(TAG, "showArrayResult: ");
    }

    /**
     * The retry row calls this method too. When offline, the inline error view is given 600, the
     * no-internet icon and message and an empty details string, and no request is sent.
     */
    private void getDataFromWebService() {
        if (Infrastructure.isInternetPresent()) {
            Infrastructure.showProgressDialog(this);
            apiPresenter.getProviderProfile(disposable, Constants.ApiRequestCode.GET_PROVIDER_PROFILE,
                    SharedPrefsUtils.getClientId(this), SharedPrefsUtils.getUserId(this));
        } else {
            setInfoView(600, mLlContent, mLlError, mImgError,
                    mTvErrorMessage, mTvErrorDetails, mLlRetry, R.drawable.ic_no_internet,
                    getString(R.string.no_internet_connection_message), "", true);
        }
    }

    /**
     * There are three outcomes. A SUCCESS status fills the content; any other status, null
     * included, shows the server's status and exception in the error view; a null response shows
     * the generic server-error view with 901. An exception during binding is logged, and fields
     * already set keep their new values.
     */
    private void loadUIContent() {
        try {
            if(providerProfileResponse != null) {
                if(providerProfileResponse.getStatus() != null && providerProfileResponse.getStatus().equalsIgnoreCase("SUCCESS")) {
                    setInfoViewSuccess(mLlContent, mLlError);
                    ProviderProfileResponse.PayloadBean payload = providerProfileResponse.getPayload();
                    if(payload != null) {
                        // The default picture is set first, so an empty or missing link shows it.
                        // Glide also uses it as the placeholder and on error, and stops the load
                        // after 10 * 1000 ms.
                        mImgProfile.setImageResource(R.drawable.ic_default_profile);
                        if(payload.getProfilePicLink() != null && !payload.getProfilePicLink().equals("")){
                            Glide.with(this)
                                    .load(payload.getProfilePicLink())
                                    .timeout(10 * 1000)
                                    .placeholder(R.drawable.ic_default_profile)
                                    .error(R.drawable.ic_default_profile)
                                    .into(mImgProfile);
                        }
                        // Each name part goes through Convert.getInitialLatterCaps, and the two
                        // parts are joined with one space.
                        mTvFullName.setText(Convert.getInitialLatterCaps(payload.getFirstName()) + " "
                                + Convert.getInitialLatterCaps(payload.getLastName()));
                        mTvEmail.setText(payload.getEmailID());
                        if(payload.getDateOfBirth() != null) {
                            // The date of birth is parsed as MM/dd/yyyy and shown as MMM dd, yyyy,
                            // so 03/07/1985 becomes "Mar 07, 1985" in an English locale. When the
                            // date is null, the label keeps its earlier text.
                            String dob = DateUtils.getDateString(DateUtils.getDate(payload.getDateOfBirth(), "MM/dd/yyyy"), "MMM dd, yyyy");
                            mTvDOB.setText(dob);
                        }
                        if(payload.getGender() != null) {
                            // Gender.getGender maps the stored value, and a value it does not map
                            // leaves the label as it was.
                            if(Gender.getGender(payload.getGender()) != null) {
                                mTvGender.setText(Gender.getGender(payload.getGender()).toString());
                            }
                        }
                        // The country code gets a plus sign and a trailing space only when it is
                        // present, so code 1 with number 5551234 gives "+1 5551234". Without a
                        // code the number is shown alone.
                        String countryCode = "";
                        if(payload.getCountryCode() != null && !payload.getCountryCode().equals("")) {
                            countryCode = "+" + payload.getCountryCode() + " ";
                        }
                        mTvMobileNumber.setText(countryCode + payload.getMobileNumber());

                        // Address parts are joined with ", ", each only if it is non-empty, and no
                        // separator comes before the first part present. The country part, when
                        // present, ends with a period. Example: address1 "12 Oak St", no address2,
                        // city "Austin", state "Texas" and country "USA" give "12 Oak St, Austin,
                        // Texas, USA.".
                        String address = "";
                        if(payload.getAddress1() != null && !payload.getAddress1().equals("")) {
                            address = address + payload.getAddress1();
                            address = address.trim();
                        }
                        if(payload.getAddress2() != null && !payload.getAddress2().equals("")) {
                            address = address + (address.equals("") ? "" : ", ") + payload.getAddress2();
                            address = address.trim();
                        }
                        if(payload.getCity() != null && !payload.getCity().equals("")) {
                            address = address + (address.equals("") ? "" : ", ") + payload.getCity();
                            address = address.trim();
                        }
                        if(payload.getState() != null) {
                            if(payload.getState().getStateName() != null && !payload.getState().getStateName().equals("")) {
                                address = address + (address.equals("") ? "" : ", ") + payload.getState().getStateName();
                                address = address.trim();
                            }
                        }
                        if(payload.getCountry() != null && payload.getCountry().getCountryName() != null && !payload.getCountry().getCountryName().equals("")) {
                            address = address + (address.equals("") ? "" : ", ") + payload.getCountry().getCountryName() + ".";
                            address = address.trim();
                        }
                        mTvAddress.setText(address);
                        if(payload.getTimezoneDetailsResponse() != null) {
                            mTvTimeZone.setText(payload.getTimezoneDetailsResponse().getTimeZoneWithUTC());
                        }
                        // A social row is shown only when its URL is non-null, so an empty string
                        // still shows a row with no text.
                        if(payload.getLinkdinUrl() != null) {
                            mLlLinkedin.setVisibility(View.VISIBLE);
                            mTvLinkedinUrl.setText(payload.getLinkdinUrl());
                        } else {
                            mLlLinkedin.setVisibility(View.GONE);
                        }
                        if(payload.getFacebookUrl() != null) {
                            mLlFacebook.setVisibility(View.VISIBLE);
                            mTvFacebookUrl.setText(payload.getFacebookUrl());
                        } else {
                            mLlFacebook.setVisibility(View.GONE);
                        }
                        if(payload.getInstagramUrl() != null) {
                            mLlInstagram.setVisibility(View.VISIBLE);
                            mTvInstagramUrl.setText(payload.getInstagramUrl());
                        } else {
                            mLlInstagram.setVisibility(View.GONE);
                        }
                        if(payload.getTwitterUrl() != null) {
                            mLlTwitter.setVisibility(View.VISIBLE);
                            mTvTwitterUrl.setText(payload.getTwitterUrl());
                        } else {
                            mLlTwitter.setVisibility(View.GONE);
                        }
                        // The social section is hidden only when all four URLs are null. This code
                        // only ever hides it and never makes it visible again.
                        if(payload.getLinkdinUrl() == null && payload.getFacebookUrl() == null && payload.getInstagramUrl() == null && payload.getTwitterUrl() == null) {
                            mLlSocialProfile.setVisibility(View.GONE);
                        }
                    }
                } else {
                    setInfoView(mLlContent, mLlError, mImgError, mTvErrorMessage, mTvErrorDetails, mLlRetry, providerProfileResponse.getStatus(), providerProfileResponse.getException());
                }
            } else {
                setInfoView(901, mLlContent, mLlError, mImgError,
                        mTvErrorMessage, mTvErrorDetails, mLlRetry, R.drawable.ic_server_error,
                        getResources().getString(R.string.server_error_message),
                        getResources().getString(R.string.server_error_sub_message), true);
            }
        } catch (Exception e) {
            ELog.e(TAG, "Exception in loadUIContent", e);
        }
    }
}
