/*
 * Shows a fixed notice screen on the activity_cancel_from_provider layout, whose note ends in a
 * terms phrase that opens the member terms page in the in-app web view. Both the back arrow and
 * the schedule button open the member dashboard. The screen sends no requests of its own, so its
 * presenter callbacks only log and close any progress dialog, with errors shown for one request
 * code.
 */
package com.valmetra.consult.consultation.activity.locationConfirmation;

import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valmetra.consult.R;
import com.valmetra.consult.common.ClientConstants;
import com.valmetra.consult.common.Infrastructure;
import com.valmetra.consult.common.activity.WebViewActivity;
import com.valmetra.consult.dashboard.MemberDashboardActivity;
import com.valmetra.consult.extended.BaseActivity;
import com.valmetra.consult.networkhandler.ErrorHandlerCode;
import com.valmetra.consult.networkhandler.WebConstants;
import com.valmetra.consult.utilities.ELog;
import com.valmetra.consult.utilities.SharedPrefsUtils;

import java.util.List;

public class LocationChangeDeclinedActivity extends BaseActivity implements View.OnClickListener {

    private static final String TAG = LocationChangeDeclinedActivity.class.getSimpleName();
    private ImageView mImgBack, mImgMenu;
    private TextView mTvToolbarTitle;

    private LinearLayout mLlError, mLlContent;
    private ImageView mImgError;
    private TextView mTvErrorMessage, mTvErrorDetails, mTvSchedule, mTvTermAndCondition;
    private LinearLayout mLlRetry;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        SharedPrefsUtils.setAppTheme(this);
        super.onCreate(savedInstanceState);
        // No intent extras are read; the screen content comes from the layout and string resources
        // alone.
        setContentView(R.layout.activity_cancel_from_provider);

        initView();
    }

    private void initView() {

        mImgBack = findViewById(R.id.imgBack);
        mImgBack.setOnClickListener(this);
        mTvToolbarTitle = findViewById(R.id.toolBarTitle);
        mImgMenu = findViewById(R.id.imgMenu);

        mTvTermAndCondition = findViewById(R.id.tvTermAndCondition);
        mTvSchedule = findViewById(R.id.tvSchedule);
        mTvSchedule.setOnClickListener(this);

        mLlContent = findViewById(R.id.llContent);

        mImgError = findViewById(R.id.imgError);
        mTvErrorMessage = findViewById(R.id.tvErrorMessage);
        mTvErrorDetails = findViewById(R.id.tvErrorDetails);

        mLlRetry = findViewById(R.id.llRetry);
        mLlError = findViewById(R.id.llError);

        try {
            // The terms phrase is found inside the note with indexOf and made clickable from its
            // start to start plus its length. If the phrase is absent, setSpan throws and the
            // catch leaves the note without its text.
            String termAndCondText = getString(R.string.note_complete_fee_for_this_consultation_will_be_credited_terms_amp_conditions);

            Spannable spannableString = new SpannableString(termAndCondText);
            int startIndexOfLink = termAndCondText.indexOf(getString(R.string.terms_amp_conditions));
            int endIndexOfLink = startIndexOfLink + getString(R.string.terms_amp_conditions).length();
            spannableString.setSpan(clickableSpan, startIndexOfLink, endIndexOfLink, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            mTvTermAndCondition.setText(spannableString, TextView.BufferType.SPANNABLE);
            // LinkMovementMethod is needed for the ClickableSpan to receive taps.
            mTvTermAndCondition.setMovementMethod(LinkMovementMethod.getInstance());

        } catch (Exception e) {
            ELog.e(TAG, "Exception in initView", e);
        }
    }


    @Override
    protected void onStart() {
        super.onStart();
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
        int viewId = v.getId();
        switch (viewId) {
            // Back does not close this screen; like the schedule button, it opens the dashboard.
            case R.id.imgBack:
                showDashBoard();
                break;

            case R.id.tvSchedule:
                showDashBoard();
        }
    }

    private void showDashBoard() {
        Intent intent = new Intent(LocationChangeDeclinedActivity.this, MemberDashboardActivity.class);
        Bundle bundle = new Bundle();
        bundle.putInt("dashboard", 0);
        intent.putExtras(bundle);
        // The activity is not finished after this call, so it remains in the back stack beneath
        // the dashboard.
        startActivity(intent);
    }

    @Override
    public void showResult(Object object, int requestCode) {
        ELog.d(TAG, "showResult: ");
        Infrastructure.dismissProgressDialog();
    }

    @Override
    public void onDisplayMessage(String s, int requestCode, int errorCode) {
        ELog.d(TAG, "onDisplayMessage: ");
        Infrastructure.dismissProgressDialog();
        // Errors are reported only for request code 1001; any other code just closes the dialog.
        if (requestCode == 1001) {
            new ErrorHandlerCode(this, errorCode, s);
        }
    }

    @Override
    public void showArrayResult(List list, int requestCode) {
        ELog.d(TAG, "showArrayResult: ");
    }

    /**
     * Always opens the member terms page, whatever the user's type.
     */
    ClickableSpan clickableSpan = new ClickableSpan() {
        @Override
        public void onClick(View widget) {
            Intent intent = new Intent(LocationChangeDeclinedActivity.this, WebViewActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("title", getString(R.string.terms_amp_conditions));
            bundle.putString("url", WebConstants.getCompleteUrl(LocationChangeDeclinedActivity.this, ClientConstants.MEMBER_TERMS_AND_CONDITION));
            intent.putExtras(bundle);
            startActivity(intent);
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            super.updateDrawState(ds);
            // The link keeps the styling applied by super but is drawn without an underline.
            ds.setUnderlineText(false);
        }
    };
}
