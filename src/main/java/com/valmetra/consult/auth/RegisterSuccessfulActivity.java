/*
 * Shows the confirmation screen after registration. It reads the new user's id and email from the
 * launching intent, turns the support address inside a note into a tappable mail link, and lets
 * the user either go on to login or ask the server to resend the verification email. A resend goes
 * out through apiPresenter with a request code, and the answer returns through showResult or
 * onDisplayMessage, which both close the progress dialog opened before the call. userId gates the
 * resend: it stays 0 unless the intent supplies a value.
 */
package com.valmetra.consult.auth;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valmetra.consult.R;
import com.valmetra.consult.auth.model.ResendEmailRequest;
import com.valmetra.consult.auth.model.ResendEmailResponse;
import com.valmetra.consult.common.Constants;
import com.valmetra.consult.common.Infrastructure;
import com.valmetra.consult.extended.BaseActivity;
import com.valmetra.consult.networkhandler.ErrorHandlerCode;
import com.valmetra.consult.utilities.ELog;
import com.valmetra.consult.utilities.SharedPrefsUtils;

import java.util.List;

public class RegisterSuccessfulActivity extends BaseActivity implements View.OnClickListener {

    private static final String TAG = RegisterSuccessfulActivity.class.getSimpleName();

    //TextViews
    private TextView mTvEmail;
    private TextView mTvResendEmail;
    private TextView mTvContinue;

    private ImageView mImgCompanyLogo;

    // Responses
    private ResendEmailResponse resendEmailResponse;

    private LinearLayout mLlContent;

    /**
     * Filled from the "emailAddress" extra in onCreate; it stays empty when the extras bundle is
     * absent, and the extra defaults to empty when the bundle lacks it.
     */
    private String emailId = "";

    /**
     * Stays 0 when no extras arrive; onClick sends a resend request only for values above 0.
     */
    private int userId = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme is applied before super.onCreate so it is in place when the window and layout
        // are created.
        SharedPrefsUtils.setAppTheme(this);
        super.onCreate(savedInstanceState);

        Bundle mBundle = getIntent().getExtras();
        if (mBundle != null) {
            userId = mBundle.getInt("userId", 0);
            emailId =  mBundle.getString("emailAddress", "");
        }
        setContentView(R.layout.activity_register_successful);
        initView();
    }

    private void initView() {

        mTvEmail = findViewById(R.id.tvEmail);

        mTvResendEmail = findViewById(R.id.tvResendEmail);
        mTvResendEmail.setOnClickListener(this);

        mTvContinue = findViewById(R.id.tvContinue);
        mTvContinue.setOnClickListener(this);

        mLlContent = findViewById(R.id.llContent);

        mImgCompanyLogo = findViewById(R.id.imgCompanyLogo);
        // Only the exact value "Light" picks the light logo; any other stored theme value falls
        // through to the dark logo.
        if (SharedPrefsUtils.getAppTheme(this).equals("Light")) {
            mImgCompanyLogo.setImageResource(R.drawable.ic_app_welcome);
        } else {
            mImgCompanyLogo.setImageResource(R.drawable.ic_app_welcome_dark);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        try {
            // Building the note in onStart rebuilds the span each time the screen becomes visible
            // again.
            String registerStatus = getString(R.string.register_successful_note);
            Spannable spannableString = new SpannableString(registerStatus);

            String supportEmailId = getString(R.string.support_mail_id);
            // startIndex is -1 when the support address does not occur in the note text. Then no
            // span is added and the note shows as plain text.
            int startIndex = registerStatus.indexOf(supportEmailId);
            int f = supportEmailId.length();
            // f becomes the exclusive end of the link: if an 18-character address starts at index
            // 40, the span covers 40 to 58.
            f = startIndex + f;
            if (startIndex >= 0 && f >= 0) {
                spannableString.setSpan(clickableSpan, startIndex, f, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }

            mTvEmail.setText(spannableString);
            // Without LinkMovementMethod the ClickableSpan is drawn but never receives taps.
            mTvEmail.setMovementMethod(LinkMovementMethod.getInstance());
        } catch (Exception e) {
            ELog.e(TAG, "Exception in onStart", e);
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
        Intent intent;
        switch (view.getId()) {
            case R.id.imgBack:
                onBackPressed();
                break;
            case R.id.tvContinue:
                // Login is opened with "dashboard" set to 0, and finish removes this screen so
                // Back does not return to it.
                intent = new Intent(this, LoginActivity.class);
                Bundle bundle = new Bundle();
                bundle.putInt("dashboard", 0);
                intent.putExtras(bundle);
                startActivity(intent);
                finish();
                break;
            case R.id.tvResendEmail:
                // A userId of 0 or below makes the resend tap do nothing at all.
                if (userId > 0) {
                    if (Infrastructure.isInternetPresent()) {
                        Infrastructure.showProgressDialog(this);

                        ResendEmailRequest resendEmailRequest = new ResendEmailRequest();
                        resendEmailRequest.setUserId(userId);
                        // The reply arrives later in showResult or onDisplayMessage, matched by
                        // this same request code.
                        apiPresenter.resendEmailVerificationLink(disposable, Constants.ApiRequestCode.RESEND_EMAIL_VERIFICATION_LINK, SharedPrefsUtils.getClientId(this), resendEmailRequest);
                    } else {
                        new ErrorHandlerCode(this, 600, getString(R.string.no_internet_connection_message));
                    }
                }
        }
    }

    @Override
    public void showResult(Object response, int requestCode) {
        Infrastructure.dismissProgressDialog();
        if (requestCode == Constants.ApiRequestCode.RESEND_EMAIL_VERIFICATION_LINK) {
            resendEmailResponse = (ResendEmailResponse) response;
            // Only a status equal to "SUCCESS", ignoring case, counts as sent.
            if (resendEmailResponse != null && resendEmailResponse.getStatus().equalsIgnoreCase("SUCCESS")) {
                Infrastructure.showToastMessage(RegisterSuccessfulActivity.this, getResources().getString(R.string.email_verification_sent_successfully));
            } else {
                // For other statuses an error is shown only when the response carries an exception
                // with a message; otherwise the user sees just the closed dialog.
                if (resendEmailResponse != null && resendEmailResponse.getException() != null && resendEmailResponse.getException().getMessage() != null) {
                    new ErrorHandlerCode(RegisterSuccessfulActivity.this, resendEmailResponse.getException().getCode(), resendEmailResponse.getException().getMessage());
                }
            }
        }
    }

    @Override
    public void showArrayResult(List response, int requestCode) {
    }

    @Override
    public void onDisplayMessage(String message, int requestCode, int errorCode) {
        // The progress dialog is closed before the request code is checked, so it closes for any
        // failed request.
        Infrastructure.dismissProgressDialog();
        if (requestCode == Constants.ApiRequestCode.RESEND_EMAIL_VERIFICATION_LINK) {
            new ErrorHandlerCode(RegisterSuccessfulActivity.this, errorCode, message);
        }
    }


    /**
     * Initialised with the activity instance, so it already exists when onStart attaches it to the
     * note. A tap opens a mailto view intent addressed to the support address from resources.
     */
    private ClickableSpan clickableSpan = new ClickableSpan() {
        @Override
        public void onClick(View widget) {
            try {
                Intent sendIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("mailto:" + getString(R.string.support_mail_id)));
                sendIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{getString(R.string.support_mail_id)});
                sendIntent.putExtra(Intent.EXTRA_SUBJECT, "");
                sendIntent.putExtra(Intent.EXTRA_TEXT, "");
                // startActivity throws when no app handles mailto; the catch logs this instead of
                // letting the screen crash.
                startActivity(sendIntent);
            } catch (Exception e) {
                ELog.e(TAG, "Exception in support email click", e);
            }
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            super.updateDrawState(ds);
        }
    };
}
