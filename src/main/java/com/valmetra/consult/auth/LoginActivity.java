/*
 * Signs the user in: onCreate applies the stored theme and wires the three text buttons, and a tap
 * on login runs isValid and then callLogin. callLogin shows the shared progress dialog and hands
 * the request to apiPresenter. The answer comes back in showResult, or in onDisplayMessage on
 * failure, and both of them dismiss that dialog. The session preferences are written before the
 * dashboard is started with a cleared task, so the screens that read them find them in place.
 */
package com.valmetra.consult.auth;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.valmetra.consult.R;
import com.valmetra.consult.auth.model.LoginRequest;
import com.valmetra.consult.auth.model.LoginResponse;
import com.valmetra.consult.common.Constants;
import com.valmetra.consult.common.Infrastructure;
import com.valmetra.consult.common.enums.UserType;
import com.valmetra.consult.dashboard.MemberDashboardActivity;
import com.valmetra.consult.dashboard.ProviderDashboardActivity;
import com.valmetra.consult.extended.BaseActivity;
import com.valmetra.consult.networkhandler.ErrorHandlerCode;
import com.valmetra.consult.utilities.ELog;
import com.valmetra.consult.utilities.SharedPrefsUtils;
import com.valmetra.consult.utilities.Validator;

import java.util.List;

/**
 * Signs a member or provider in with user name and password, stores the session that the other
 * screens read (userDetails, isLogin, userId, clientId, accountType) and opens the dashboard of
 * the user's type.
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener
{
    private final static String TAG = LoginActivity.class.getSimpleName();

    private ImageView mImgCompanyLogo;
    private EditText mEtUsername, mEtPassword;
    private TextView mTvLogin, mTvForgotPassword, mTvRegister;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        // This runs ahead of super.onCreate and setContentView, because whatever theme it applies
        // has to be in place before the layout is inflated.
        SharedPrefsUtils.setAppTheme(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        initView();
    }

    private void initView()
    {
        mImgCompanyLogo = findViewById(R.id.imgCompanyLogo);
        mEtUsername = findViewById(R.id.etUsername);
        mEtPassword = findViewById(R.id.etPassword);
        mTvLogin = findViewById(R.id.tvLogin);
        mTvLogin.setOnClickListener(this);
        mTvForgotPassword = findViewById(R.id.tvForgotPassword);
        mTvForgotPassword.setOnClickListener(this);
        mTvRegister = findViewById(R.id.tvRegister);
        mTvRegister.setOnClickListener(this);

        // Any stored theme other than exactly "Light" gets the dark logo.
        if(SharedPrefsUtils.getAppTheme(this).equals("Light"))
        {
            mImgCompanyLogo.setImageResource(R.drawable.ic_app_welcome);
        }
        else
        {
            mImgCompanyLogo.setImageResource(R.drawable.ic_app_welcome_dark);
        }
    }

    @Override
    public void onClick(View v)
    {
        switch(v.getId())
        {
            case R.id.tvLogin:
                // A failed check makes no request; the field errors set by isValid are the only
                // feedback.
                if(isValid())
                {
                    callLogin();
                }
                break;

            case R.id.tvForgotPassword:
                startActivity(new Intent(this, ForgetPasswordActivity.class));
                break;

            case R.id.tvRegister:
                startActivity(new Intent(this, SelectClientActivity.class));
                break;
        }
    }

    /**
     * Both fields are checked even when the first fails, so both errors can appear at once. The
     * user name is trimmed but the password is not, so spaces in a password are kept and checked.
     */
    private boolean isValid()
    {
        boolean isValid = true;
        // Validator returns null or "" for valid input.
        String errorMessage = Validator.isValidUsername(mEtUsername.getText().toString().trim());
        if(errorMessage != null && !errorMessage.equals(""))
        {
            mEtUsername.setError(errorMessage);
            isValid = false;
        }
        errorMessage = Validator.isValidPassword(mEtPassword.getText().toString());
        if(errorMessage != null && !errorMessage.equals(""))
        {
            mEtPassword.setError(errorMessage);
            isValid = false;
        }
        return isValid;
    }

    /**
     * Offline, no request is made, and the no-internet text goes through ErrorHandlerCode with
     * code 600, the same path used for server errors. Online, the progress dialog stays up until
     * showResult or onDisplayMessage dismisses it.
     */
    private void callLogin()
    {
        try
        {
            if(Infrastructure.isInternetPresent())
            {
                Infrastructure.showProgressDialog(this);

                LoginRequest loginRequest = new LoginRequest();
                // Sends whatever push token is saved under "fcmToken" along with the login.
                loginRequest.setDeviceToken(SharedPrefsUtils.getStringPreference(this, "fcmToken"));

                // The user name and password travel in the oauthclient and oauthbasic headers.
                apiPresenter.userLogin(disposable, Constants.ApiRequestCode.USER_LOGIN, SharedPrefsUtils.getClientId(this), loginRequest,
                        mEtUsername.getText().toString().trim(), mEtPassword.getText().toString());
            }
            else
            {
                new ErrorHandlerCode(this, 600, getString(R.string.no_internet_connection_message));
            }
        }
        catch(Exception e)
        {
            ELog.e(TAG, "Exception in callLogin", e);
        }
    }

    @Override
    public void showResult(Object response, int requestCode)
    {
        try
        {
            // The dialog is dismissed first, for every request code, so an answer that fails later
            // in this method does not leave the loader on screen.
            Infrastructure.dismissProgressDialog();

            if(requestCode == Constants.ApiRequestCode.USER_LOGIN)
            {
                // A response of another type throws here, and the catch below only logs it.
                LoginResponse loginResponse = (LoginResponse) response;

                if(loginResponse != null && loginResponse.getStatus().equalsIgnoreCase("SUCCESS"))
                {
                    LoginResponse.PayloadBean payload = loginResponse.getPayload();
                    // The whole response is stored as JSON, so Infrastructure can later patch
                    // fields inside its payload.
                    SharedPrefsUtils.setStringPreference(this, "userDetails", new Gson().toJson(loginResponse));
                    SharedPrefsUtils.setIntegerPreference(this, "userId", payload.getUserId());
                    // Without clientDetails, clientId is not overwritten, and any earlier saved
                    // value stays.
                    if(payload.getClientDetails() != null)
                    {
                        SharedPrefsUtils.setIntegerPreference(this, "clientId", payload.getClientDetails().getClientID());
                    }
                    SharedPrefsUtils.setStringPreference(this, "accountType", "loginAccount");
                    // isLogin is written last, after the details it vouches for.
                    SharedPrefsUtils.setBooleanPreference(this, "isLogin", true);

                    Intent intent;
                    // Any user type that does not equal the member name, null included, opens the
                    // provider dashboard.
                    if(UserType.MEMBER.getName(this).equals(payload.getUserType()))
                    {
                        intent = new Intent(this, MemberDashboardActivity.class);
                    }
                    else
                    {
                        intent = new Intent(this, ProviderDashboardActivity.class);
                    }
                    // Clearing the task and finishing removes this screen from the back stack, so
                    // Back from the dashboard does not return to login.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(intent);
                    finish();
                }
                else if(loginResponse != null && loginResponse.getException() != null)
                {
                    new ErrorHandlerCode(this, loginResponse.getException().getCode(), loginResponse.getException().getMessage());
                }
            }
        }
        catch(Exception e)
        {
            ELog.e(TAG, "Exception in showResult", e);
        }
    }

    /**
     * Login makes no list request, so there is nothing to handle here.
     */
    @Override
    public void showArrayResult(List response, int requestCode)
    {

    }

    @Override
    public void onDisplayMessage(String message, int requestCode, int code)
    {
        // The dialog is dismissed for every request code, but an error is shown only for the login
        // request.
        Infrastructure.dismissProgressDialog();

        if(requestCode == Constants.ApiRequestCode.USER_LOGIN)
        {
            new ErrorHandlerCode(this, code, message);
        }
    }
}
