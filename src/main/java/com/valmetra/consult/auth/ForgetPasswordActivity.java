/*
 * Screen that lets a user request a password reset by username, or a username reminder by email
 * and date of birth. It opens on a help panel, where tapping an option shows one of two forms, and
 * back returns to the panel before it leaves the screen. Submitting runs isValid and then sends a
 * request through apiPresenter, and the result arrives in showResult or onDisplayMessage, keyed by
 * request code. A success opens a full-screen dialog naming the returned email, and its resend
 * link repeats the call. onStart refreshes client details each time the screen becomes visible.
 */
package com.valmetra.consult.auth;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextWatcher;
import android.text.style.ClickableSpan;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valmetra.consult.R;
import com.valmetra.consult.auth.model.ForgotPasswordRequest;
import com.valmetra.consult.auth.model.ForgotPasswordResponse;
import com.valmetra.consult.auth.model.IdentifyClientRequest;
import com.valmetra.consult.auth.model.IdentifyClientResponse;
import com.valmetra.consult.common.Constants;
import com.valmetra.consult.common.Infrastructure;
import com.valmetra.consult.extended.BaseActivity;
import com.valmetra.consult.networkhandler.ErrorHandlerCode;
import com.valmetra.consult.utilities.ELog;
import com.valmetra.consult.utilities.SharedPrefsUtils;
import com.valmetra.consult.utilities.Validator;

import java.util.List;
import java.util.Locale;

/**
 * Handles its own view clicks in onClick, dispatching on the view ID.
 */
public class ForgetPasswordActivity extends BaseActivity implements View.OnClickListener
{
    private final static String TAG = ForgetPasswordActivity.class.getSimpleName();

    // UI Controls
    private ImageView mImgBack, mImgCompanyLogo;
    private TextView mTvForgotPasswordView, mTvForgotUsernameView,
            mTvForgotPassword, mTvForgotUsername;
    private LinearLayout mLlForgotPassword, mLlForgotUsername, mLlHelpOption;
    private EditText mEtUsername, mEtEmail, mEtDOB;

    /**
     * Kept as fields so that showResult can tell a resend, where a dialog is already showing, from
     * a first success, and so that onDestroy can dismiss them.
     */
    private Dialog dialogResetPasswordSuccessful, dialogResetUsernameSuccessful;

    /**
     * Shared by both flows: the username reminder also builds a ForgotPasswordRequest and casts
     * its response to ForgotPasswordResponse.
     */
    private ForgotPasswordRequest forgotPasswordRequest;
    private ForgotPasswordResponse forgotPasswordResponse;

    /**
     * Email from the last successful response that carried one; it stays empty until then and is
     * inserted into the success message.
     */
    private String emailId = "";

    /**
     * Formatted DOB text that afterTextChanged writes back into the field; editing is true only
     * while that write runs, so the watcher ignores its own change.
     */
    private String updatedText;
    private boolean editing;

    /**
     * Local mode codes used only by isValid; the API calls use the Constants.ApiRequestCode values
     * instead.
     */
    public static final int FORGOT_PASSWORD = 1;
    public static final int FORGOT_USERNAME = 2;

    /**
     * Digit-count bounds for inserting slashes: fewer than 3 or more than 8 digits leave the field
     * as bare digits.
     */
    public static final int MIN_FORMAT_LENGTH = 3;
    public static final int MAX_FORMAT_LENGTH = 8;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        // Called before super.onCreate and setContentView, so any theme it sets is already in
        // place when the layout inflates.
        SharedPrefsUtils.setAppTheme(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forgot_password);

        initView();
    }

    @Override
    public void onBackPressed()
    {
        // Back first closes an open form and shows the help options again; only from the help
        // panel does it leave the screen.
        if(mLlForgotPassword.getVisibility() == View.VISIBLE || mLlForgotUsername.getVisibility() == View.VISIBLE)
        {
            mLlForgotPassword.setVisibility(View.GONE);
            mLlForgotUsername.setVisibility(View.GONE);
            mLlHelpOption.setVisibility(View.VISIBLE);
        }
        else
        {
            super.onBackPressed();
        }
    }

    /************************** Initialize View ****************************/

    private void initView()
    {
        mImgBack = findViewById(R.id.imgBack);
        mImgBack.setOnClickListener(this);
        mImgCompanyLogo = findViewById(R.id.imgCompanyLogo);

        mTvForgotPasswordView = findViewById(R.id.tvForgotPasswordView);
        mTvForgotPasswordView.setOnClickListener(this);
        mTvForgotUsernameView = findViewById(R.id.tvForgotUsernameView);
        mTvForgotUsernameView.setOnClickListener(this);
        mLlHelpOption = findViewById(R.id.llHelpOption);

        mEtUsername = findViewById(R.id.etUsername);
        mTvForgotPassword = findViewById(R.id.tvForgotPassword);
        mTvForgotPassword.setOnClickListener(this);
        mLlForgotPassword = findViewById(R.id.llForgotPassword);

        mEtEmail = findViewById(R.id.etEmail);
        mEtDOB = findViewById(R.id.etDOB);
        mTvForgotUsername = findViewById(R.id.tvForgotUsername);
        mTvForgotUsername.setOnClickListener(this);
        mLlForgotUsername = findViewById(R.id.llForgotUsername);

        // Setting Company Logo              
        if(SharedPrefsUtils.getAppTheme(this).equals("Light"))
        {
            mImgCompanyLogo.setImageResource(R.drawable.ic_app_welcome);
        }
        else
        {
            mImgCompanyLogo.setImageResource(R.drawable.ic_app_welcome_dark);
        }

        // Reformats the date of birth as MM/DD/YYYY while the user types: onTextChanged computes
        // the new text and afterTextChanged replaces the field contents with it.
        mEtDOB.addTextChangedListener(new TextWatcher()
        {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {
                // Skips recomputing when the text already equals the last formatted result, or
                // when the change came from afterTextChanged's own write.
                if(!s.toString().equals(updatedText) && !editing)
                {
                    // Add a slash at position 2 and 5
                    String userInput = s.toString().replaceAll("\\D", "");

                    // maximum length of date is MM/DD/YYYY
                    if(userInput.length() < MIN_FORMAT_LENGTH || userInput.length() > MAX_FORMAT_LENGTH)
                    {
                        updatedText = userInput;
                        return;
                    }

                    // Three or four digits are split after the month: "123" becomes "12/3" and
                    // "1225" becomes "12/25".
                    if(userInput.length() <= 4)
                    {
                        String month = userInput.substring(0, 2);
                        String day = userInput.substring(2);
                        updatedText = String.format(Locale.US, "%s/%s", month, day);
                    }
                    else
                    {
                        // Five to eight digits add a year part: "12251990" becomes "12/25/1990".
                        String month = userInput.substring(0, 2);
                        String day = userInput.substring(2, 4);
                        String year = userInput.substring(4);
                        updatedText = String.format(Locale.US, "%s/%s/%s", month, day, year);
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s)
            {
                // The clear and insert below fire this watcher again, and this guard stops that
                // nested call from rewriting the text a second time.
                if(editing) {
                    return;
                }

                editing = true;
                // Every user edit rewrites the whole field with updatedText, even when it already
                // matches what was typed.
                s.clear();
                s.insert(0, updatedText);

                editing = false;
            }
        });
    }

    /************************** Initialize View ****************************/

    /************************** Activity Events ****************************/

    @Override
    protected void onStart()
    {
        super.onStart();

        // Runs on every start, including returns from other screens, so the client details are
        // requested again each time.
        getClientDetails();
    }

    @Override
    protected void onStop()
    {
        super.onStop();
    }

    @Override
    protected void onDestroy()
    {
        // Dismissing any dialog still showing before destruction keeps a dialog from outliving the
        // activity whose window it belongs to.
        if(dialogResetPasswordSuccessful != null && dialogResetPasswordSuccessful.isShowing())
        {
            dialogResetPasswordSuccessful.dismiss();
        }
        if(dialogResetUsernameSuccessful != null && dialogResetUsernameSuccessful.isShowing())
        {
            dialogResetUsernameSuccessful.dismiss();
        }
        super.onDestroy();
    }

    /************************** Activity Events ****************************/

    /************************** View Click Event ****************************/

    @Override
    public void onClick(View v)
    {
        switch(v.getId())
        {
            case R.id.imgBack:
                onBackPressed();
                break;

            case R.id.tvForgotPassword:
                // The request is sent only if isValid passes; otherwise the errors are already set
                // on the fields.
                if(isValid(FORGOT_PASSWORD))
                {
                    callForgotPassword();
                }
                break;

            case R.id.tvForgotPasswordView:
                // Each option sets all three panels, so only the chosen form remains visible.
                mLlHelpOption.setVisibility(View.GONE);
                mLlForgotPassword.setVisibility(View.VISIBLE);
                mLlForgotUsername.setVisibility(View.GONE);
                break;

            case R.id.tvForgotUsername:
                if(isValid(FORGOT_USERNAME))
                {
                    callForgotUsername();
                }
                break;

            case R.id.tvForgotUsernameView:
                mLlHelpOption.setVisibility(View.GONE);
                mLlForgotPassword.setVisibility(View.GONE);
                mLlForgotUsername.setVisibility(View.VISIBLE);
                break;
        }
    }

    /************************** View Click Event ****************************/

    /************************** API Response Handler ****************************/

    @Override
    public void showResult(Object response, int requestCode)
    {
        try
        {
            // Dismissed first for every request code, since each forgot call shows it before
            // sending.
            Infrastructure.dismissProgressDialog();

            // Forgot Password
            if(requestCode == Constants.ApiRequestCode.FORGOT_PASSWORD)
            {
                forgotPasswordResponse = (ForgotPasswordResponse) response;

                // Status is compared to "SUCCESS" ignoring case; anything else goes to
                // ErrorHandlerCode with the server's exception code and message.
                if(forgotPasswordResponse != null && forgotPasswordResponse.getStatus().equalsIgnoreCase("SUCCESS"))
                {
                    // A missing payload or address keeps the previous emailId.
                    if(forgotPasswordResponse.getPayload() != null && forgotPasswordResponse.getPayload().getEmailAddress() != null)
                    {
                        emailId = forgotPasswordResponse.getPayload().getEmailAddress();
                    }
                    // A dialog already showing means this response answers its resend link, so a
                    // toast is shown instead of opening a second dialog.
                    if(dialogResetPasswordSuccessful != null && dialogResetPasswordSuccessful.isShowing())
                    {
                        Infrastructure.showToastMessage(this, getString(R.string.send_email_message_successful));
                    }
                    else
                    {
                        showForgotPasswordSuccessDialog();
                    }
                }
                else
                {
                    new ErrorHandlerCode(this, forgotPasswordResponse.getException().getCode(), forgotPasswordResponse.getException().getMessage());
                }
            }

            // Forgot Username
            else if(requestCode == Constants.ApiRequestCode.FORGOT_USERNAME)
            {
                // The username reminder reuses ForgotPasswordResponse and the same emailId field.
                forgotPasswordResponse = (ForgotPasswordResponse) response;

                if(forgotPasswordResponse != null && forgotPasswordResponse.getStatus().equalsIgnoreCase("SUCCESS"))
                {
                    if(forgotPasswordResponse.getPayload() != null && forgotPasswordResponse.getPayload().getEmailAddress() != null)
                    {
                        emailId = forgotPasswordResponse.getPayload().getEmailAddress();
                    }
                    if(dialogResetUsernameSuccessful != null && dialogResetUsernameSuccessful.isShowing())
                    {
                        Infrastructure.showToastMessage(this, getString(R.string.send_email_message_successful));
                    }
                    else
                    {
                        showForgotUsernameSuccessDialog();
                    }
                }
                else
                {
                    new ErrorHandlerCode(this, forgotPasswordResponse.getException().getCode(), forgotPasswordResponse.getException().getMessage());
                }
            }
            else if(requestCode == Constants.ApiRequestCode.IDENTIFY_CLIENT)
            {
                try
                {
                    IdentifyClientResponse identifyClientResponse = (IdentifyClientResponse)response;
                    // Only a success updates the stored client details; other statuses are
                    // dropped, and because onDisplayMessage also skips this code, nothing is shown
                    // to the user.
                    if(identifyClientResponse != null && identifyClientResponse.getStatus().equalsIgnoreCase("SUCCESS"))
                    {
                        Infrastructure.updateClientDetails(this, identifyClientResponse.getPayload());
                    }
                }
                catch(Exception e)
                {
                    ELog.e(TAG, "Exception in Identify Client Response", e);
                }
            }
        }
        catch(Exception e)
        {
            ELog.e(TAG, "Exception in showResult", e);
        }
    }

    @Override
    public void showArrayResult(List response, int requestCode)
    {

    }

    @Override
    public void onDisplayMessage(String message, int requestCode, int code)
    {
        Infrastructure.dismissProgressDialog();

        // Only the two forgot requests report errors to the user; for other request codes this
        // just removes the progress dialog.
        if(requestCode == Constants.ApiRequestCode.FORGOT_PASSWORD)
        {
            new ErrorHandlerCode(this, code, message);
        }
        else if(requestCode == Constants.ApiRequestCode.FORGOT_USERNAME)
        {
            new ErrorHandlerCode(this, code, message);
        }
    }

    /************************** API Response Handler ****************************/

    /************************** API Call ****************************/

    // Forgot Password
    private void callForgotPassword()
    {
        try
        {
            // Without a connection no request is sent, and the no-internet message goes through
            // ErrorHandlerCode with code 600.
            if(Infrastructure.isInternetPresent())
            {
                // show loading dialog
                Infrastructure.showProgressDialog(this);

                // A new request object is built on each call, so a resend picks up the current
                // contents of the username field.
                forgotPasswordRequest = new ForgotPasswordRequest();
                forgotPasswordRequest.setUsername(mEtUsername.getText().toString());

                // apiPresenter and disposable come from BaseActivity; the response returns through
                // showResult under FORGOT_PASSWORD.
                apiPresenter.forgotPassword(disposable, Constants.ApiRequestCode.FORGOT_PASSWORD, SharedPrefsUtils.getClientId(this), forgotPasswordRequest);
            }
            else
            {
                new ErrorHandlerCode(this, 600, getString(R.string.no_internet_connection_message));
            }
        }
        catch(Exception e)
        {
            ELog.e(TAG, "Exception in callForgotPassword", e);
        }
    }

    // Forgot Username
    private void callForgotUsername()
    {
        try
        {
            if(Infrastructure.isInternetPresent())
            {
                // show loading dialog
                Infrastructure.showProgressDialog(this);

                forgotPasswordRequest = new ForgotPasswordRequest();
                // Email and date of birth are trimmed, matching what isValid checked.
                forgotPasswordRequest.setEmailID(mEtEmail.getText().toString().trim());
                forgotPasswordRequest.setDob(mEtDOB.getText().toString().trim());

                apiPresenter.forgotUsername(disposable, Constants.ApiRequestCode.FORGOT_USERNAME, SharedPrefsUtils.getClientId(this), forgotPasswordRequest);
            }
            else
            {
                new ErrorHandlerCode(this, 600, getString(R.string.no_internet_connection_message));
            }
        }
        catch(Exception e)
        {
            ELog.e(TAG, "Exception in callForgotUsername", e);
        }
    }

    /************************** API Call ****************************/

    /************************** Validation ****************************/

    private boolean isValid(final int requestCode)
    {
        if(requestCode == FORGOT_PASSWORD)
        {
            // Validator returns null or an empty string when the value passes; any other string is
            // the message shown on the field.
            String errorMessage = Validator.isValidUsername(mEtUsername.getText().toString().trim());

            if(errorMessage != null )
            {
                if(!errorMessage.equals(""))
                {
                    mEtUsername.setError(errorMessage);
                    return false;
                }
            }
        }
        else if(requestCode == FORGOT_USERNAME)
        {
            String signUpErrorMessage;
            boolean isValid = true;

            // Email and DOB are both validated before returning, so both fields can show errors at
            // once.
            signUpErrorMessage = Validator.isValidEmail(mEtEmail.getText().toString().trim());

            if(signUpErrorMessage != null )
            {
                if(!signUpErrorMessage.equals(""))
                {
                    mEtEmail.setError(signUpErrorMessage);
                    isValid = false;
                }
            }

            signUpErrorMessage = Validator.isValidDOB(mEtDOB.getText().toString().trim(), false);

            if(signUpErrorMessage != null )
            {
                if(!signUpErrorMessage.equals(""))
                {
                    mEtDOB.setError(signUpErrorMessage);
                    isValid = false;
                }
            }

            if(!isValid)
                return false;
        }

        return true;
    }

    /************************** Validation ****************************/

    /************************** Dialog ****************************/

    // Forgot Password Success Dialog
    private void showForgotPasswordSuccessDialog()
    {
        try
        {
            // Built anew on each first success as a full-screen dialog over the activity.
            dialogResetPasswordSuccessful = new Dialog(this, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
            dialogResetPasswordSuccessful.setContentView(R.layout.activity_forgot_password_successful);

            TextView mTvResendEmail, mTvSubMessage;
            ImageView mImgClose;

            mTvResendEmail = dialogResetPasswordSuccessful.findViewById(R.id.tvResendEmail);
            mTvSubMessage = dialogResetPasswordSuccessful.findViewById(R.id.tvSuccessSubMessage);
            mImgClose = dialogResetPasswordSuccessful.findViewById(R.id.imgClose);

            try
            {
                // The email is formatted into the message and then located again, so that only the
                // address receives the span.
                String str = String.format(getString(R.string.forgot_password_success_sub_message), emailId);

                Spannable wordToSpan = new SpannableString(str.trim());
                int startIndex = str.indexOf(emailId);
                int endIndex = startIndex + emailId.length();

                // indexOf gives -1 when the address is not found in the text, and no span is set
                // then.
                if (startIndex >= 0 && endIndex >= 0)
                {
                    wordToSpan.setSpan(clickableSpan, startIndex, endIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                mTvSubMessage.setText(wordToSpan);
            }
            catch (Exception e)
            {
                ELog.e(TAG, "Exception in showForgotPasswordSuccessDialog while showing user Email", e);
            }

            mImgClose.setOnClickListener(new View.OnClickListener()
            {
                public void onClick(View view)
                {
                    try
                    {
                        if(dialogResetPasswordSuccessful != null)
                        {
                            dialogResetPasswordSuccessful.cancel();
                        }
                        // Closing the dialog also finishes the activity, ending the flow instead
                        // of returning to the form.
                        finish();
                    }
                    catch(Exception e)
                    {
                        ELog.e(TAG, "Exception in Close Button Click", e);
                    }
                }
            });

            // Resend repeats the request while the dialog stays open, and showResult then shows a
            // toast instead of a new dialog.
            mTvResendEmail.setOnClickListener(new View.OnClickListener()
            {
                public void onClick(View view)
                {
                    callForgotPassword();
                }
            });


            dialogResetPasswordSuccessful.setOnKeyListener(new DialogInterface.OnKeyListener()
            {
                @Override
                public boolean onKey(DialogInterface arg0, int keyCode, KeyEvent event)
                {
                    // Releasing back while the dialog is up finishes the activity; returning false
                    // leaves the key for the dialog's own handling as well.
                    if ((keyCode == KeyEvent.KEYCODE_BACK && (event.getAction() == KeyEvent.ACTION_UP)))
                    {
                        finish();
                    }
                    return false;
                }
            });
            dialogResetPasswordSuccessful.show();
        }
        catch(Exception e)
        {
            ELog.e(TAG, "Exception in showForgotPasswordSuccessDialog", e);
        }
    }

    // Forgot Username Success Dialog
    private void showForgotUsernameSuccessDialog()
    {
        try
        {
            // Same structure as the password dialog, using the username layout and message.
            dialogResetUsernameSuccessful = new Dialog(this, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
            dialogResetUsernameSuccessful.setContentView(R.layout.activity_forgot_username_successful);

            TextView mTvResendEmail, mTvSubMessage;
            ImageView mImgClose;

            mTvResendEmail = dialogResetUsernameSuccessful.findViewById(R.id.tvResendEmail);
            mTvSubMessage = dialogResetUsernameSuccessful.findViewById(R.id.tvSuccessSubMessage);
            mImgClose = dialogResetUsernameSuccessful.findViewById(R.id.imgClose);

            try
            {

                String str = String.format(getString(R.string.forgot_username_success_sub_message), emailId);

                Spannable wordToSpan = new SpannableString(str.trim());
                int startIndex = str.indexOf(emailId);
                int endIndex = startIndex + emailId.length();

                if (startIndex >= 0 && endIndex >= 0)
                {
                    wordToSpan.setSpan(clickableSpan, startIndex, endIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                mTvSubMessage.setText(wordToSpan);
            }
            catch (Exception e)
            {
                ELog.e(TAG, "Exception in showForgotUsernameSuccessDialog while showing user Email", e);
            }

            mImgClose.setOnClickListener(new View.OnClickListener()
            {
                public void onClick(View view)
                {
                    try
                    {
                        if(dialogResetUsernameSuccessful != null)
                        {
                            dialogResetUsernameSuccessful.cancel();
                        }
                        finish();
                    }
                    catch(Exception e)
                    {
                        ELog.e(TAG, "Exception in Forgot Username Close Click", e);
                    }
                }
            });

            mTvResendEmail.setOnClickListener(new View.OnClickListener()
            {
                public void onClick(View view)
                {
                    // Resend calls callForgotUsername, which reads the email and DOB fields again.
                    callForgotUsername();
                }
            });


            dialogResetUsernameSuccessful.setOnKeyListener(new DialogInterface.OnKeyListener()
            {
                @Override
                public boolean onKey(DialogInterface arg0, int keyCode, KeyEvent event)
                {
                    if ((keyCode == KeyEvent.KEYCODE_BACK && (event.getAction() == KeyEvent.ACTION_UP)))
                    {
                        finish();
                    }
                    return false;
                }
            });
            dialogResetUsernameSuccessful.show();
        }
        catch(Exception e)
        {
            ELog.e(TAG, "Exception in showForgotUsernameSuccessDialog", e);
        }
    }

    /**
     * Used only to mark the email in the success messages: it removes the underline, and its click
     * does nothing. As a field initializer it exists before either dialog uses it.
     */
    private ClickableSpan clickableSpan = new ClickableSpan()
    {
        @Override
        public void updateDrawState(TextPaint textPaint)
        {
            super.updateDrawState(textPaint);
            textPaint.setUnderlineText(false);
        }

        @Override
        public void onClick(View textView)
        {

        }
    };

    /************************** Dialog ****************************/

    /************************** Identify Client ****************************/

    private void getClientDetails()
    {
        try
        {
            if(Infrastructure.isInternetPresent())
            {
                int clientId = SharedPrefsUtils.getClientId(this);
                IdentifyClientRequest identifyClientRequest = new IdentifyClientRequest();

                // A stored client ID above zero identifies the client; otherwise the request
                // carries an empty URI instead.
                if (clientId > 0)
                {
                    identifyClientRequest.setClientID(clientId);
                }
                else
                {
                    identifyClientRequest.setUri("");
                }

                // The response is handled in showResult under IDENTIFY_CLIENT; unlike the forgot
                // calls, no progress dialog is shown for this one.
                apiPresenter.identifyClient(disposable, Constants.ApiRequestCode.IDENTIFY_CLIENT, SharedPrefsUtils.getClientId(this), identifyClientRequest);
            }
        }
        catch(Exception e)
        {
            ELog.e(TAG, "Exception in getClientDetails", e);
        }
    }

    /************************** Identify Client ****************************/
}
