package com.valmetra.consult.health.careprovider;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.valmetra.consult.R;
import com.valmetra.consult.common.Infrastructure;
import com.valmetra.consult.extended.BaseActivity;
import com.valmetra.consult.networkhandler.ErrorHandlerCode;
import com.valmetra.consult.utilities.ELog;
import com.valmetra.consult.utilities.SharedPrefsUtils;

import java.util.List;

/**
 * Screen for entering a primary care provider, opened from CareProviderListActivity; server
 * responses reach it through the BaseActivity callbacks below.
 */
public class AddCareProviderActivity extends BaseActivity implements View.OnClickListener {
    private static final String TAG = AddCareProviderActivity.class.getSimpleName();
    private TextView mTvToolbarTitle, mTvSave, mTvErrorMessage, mTvErrorDetails;
    private ImageView mImgBack, mImgError;
    private LinearLayout mLlContent, mLlRetry, mLlError;
    private EditText mEtFirstName, mEtLastName, mEtCity, mEtPracticeName, mEtFax,
            mEtSearchName;
    private Spinner mSpinnerState;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme is set before super.onCreate and setContentView so the inflated layout is
        // drawn with it.
        SharedPrefsUtils.setAppTheme(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_care_provider);
        initView();
    }

    private void initView() {
        mImgBack = findViewById(R.id.imgBack);
        mImgBack.setOnClickListener(this);
        mTvToolbarTitle = findViewById(R.id.tvToolbarTitle);


        mEtSearchName = findViewById(R.id.etSearchName);
        mEtFirstName = findViewById(R.id.etFirstName);
        mEtLastName = findViewById(R.id.etLastName);

        mEtCity = findViewById(R.id.etCity);
        mSpinnerState = findViewById(R.id.spinnerState);

        mEtPracticeName = findViewById(R.id.etPracticeName);
        mEtFax = findViewById(R.id.etFax);


        mTvSave = findViewById(R.id.tvSave);
        mTvSave.setOnClickListener(this);


        /**
         * Initialize views for error handling
         */
        mLlContent = findViewById(R.id.llContent);
        mImgError = findViewById(R.id.imgError);
        mTvErrorMessage = findViewById(R.id.tvErrorMessage);
        mTvErrorDetails = findViewById(R.id.tvErrorDetails);
        mLlRetry = findViewById(R.id.llRetry);
        mLlRetry.setOnClickListener(this);
        mLlError = findViewById(R.id.llError);


    }

    @Override
    protected void onStart() {
        super.onStart();
        // Set in onStart rather than onCreate, so the title is written again each time the screen
        // becomes visible.
        mTvToolbarTitle.setText(getString(R.string.add_primary_care_provider));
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
        }
    }


    /**
     * This method is invoked when server sends any API response in object format
     *
     * @param result : API response
     * @param requestCode  : API ID
     */
    @Override
    public void showResult(Object result, int requestCode) {
        ELog.d(TAG, "showResult: ");
        // Any object response ends the progress dialog; the result itself is not read.
        Infrastructure.dismissProgressDialog();
    }

    /**
     * This method is invoked to diplay message when server sends
     * any error or exceptional response
     *
     * @param message : message to be displayed
     * @param requestCode   : API ID
     * @param errCode : Error Code
     */
    @Override
    public void onDisplayMessage(String message, int requestCode, int errCode) {
        ELog.d(TAG, "onDisplayMessage: ");
        // The dialog is dismissed for every error, but only API id 1001 is passed on to
        // ErrorHandlerCode with its code and message; other ids show nothing.
        Infrastructure.dismissProgressDialog();
        if (requestCode == 1001) {
            new ErrorHandlerCode(this, errCode, message);
        }
    }

    /**
     * This method is invoked when server sends API response in from ArrayList
     *
     * @param result : API response
     * @param requestCode  : API ID
     */
    @Override
    public void showArrayResult(List result, int requestCode) {
        // List responses are only logged, and the progress dialog is left as it is.
        ELog.d(TAG, "showArrayResult: ");
    }
}
