/*
 * Shows the bill and payment screen with its toolbar title and a back button, and handles the
 * result callbacks from the base activity. onCreate applies the theme, inflates the layout and
 * binds the views in initView, and onStart then fills the title. The three result callbacks log
 * and, except showArrayResult, dismiss the progress dialog; only onDisplayMessage with request
 * code 1001 goes further and hands the code and message to ErrorHandlerCode.
 */
package com.valmetra.consult.more.provider.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valmetra.consult.R;
import com.valmetra.consult.common.Infrastructure;
import com.valmetra.consult.extended.BaseActivity;
import com.valmetra.consult.networkhandler.ErrorHandlerCode;
import com.valmetra.consult.utilities.ELog;
import com.valmetra.consult.utilities.SharedPrefsUtils;

import java.util.List;

public class BillPaymentActivity extends BaseActivity implements View.OnClickListener {

    private static final String TAG = BillPaymentActivity.class.getSimpleName();

    private ImageView mImgBack, mImgMenu, mImgError;
    private TextView mTvToolbarTitle, mTvErrorMessage, mTvErrorDetails;
    private LinearLayout mLlContent, mLlError, mLlRetry;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Runs before super.onCreate and setContentView, so any theme it sets is in place when the
        // layout below is inflated.
        SharedPrefsUtils.setAppTheme(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_provider_bill_payment);
        initView();
    }

    /**
     * Only imgBack gets a click listener here, so onClick only ever receives taps on the back
     * button.
     */
    private void initView() {
        mImgBack = findViewById(R.id.imgBack);
        mImgBack.setOnClickListener(this);
        mTvToolbarTitle = findViewById(R.id.tvToolbarTitle);
        mImgMenu = findViewById(R.id.imgMenu);
        mLlContent = findViewById(R.id.llContent);

        mImgError = findViewById(R.id.imgError);
        mTvErrorMessage = findViewById(R.id.tvErrorMessage);
        mTvErrorDetails = findViewById(R.id.tvErrorDetails);
        mLlRetry = findViewById(R.id.llRetry);
        mLlError = findViewById(R.id.llError);
    }

    @Override
    protected void onStart() {
        super.onStart();

        // Set in onStart rather than onCreate, so the title is applied again each time the
        // activity comes back to the foreground.
        mTvToolbarTitle.setText(R.string.bill_and_payment);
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
        if (v.getId() == R.id.imgBack) {
            onBackPressed();
        }
    }

    @Override
    public void showResult(Object resultObject, int requestCode) {
        ELog.d(TAG, "showResult: ");

        // The result itself is not read; the only effect is closing any progress dialog that is
        // showing.
        Infrastructure.dismissProgressDialog();
    }

    @Override
    public void onDisplayMessage(String message, int requestCode, int returnCode) {
        ELog.d(TAG, "onDisplayMessage: ");

        Infrastructure.dismissProgressDialog();

        // Any other request code only closes the progress dialog and shows nothing to the user.
        if (requestCode == 1001) {
            // The object is built only for what its constructor does with this activity, the
            // return code and the message; the instance is not kept.
            new ErrorHandlerCode(this, returnCode, message);
        }
    }

    @Override
    public void showArrayResult(List resultList, int requestCode) {
        ELog.d(TAG, "showArrayResult: ");
    }
}
