package com.valmetra.consult.health.careprovider;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.valmetra.consult.R;
import com.valmetra.consult.common.Infrastructure;
import com.valmetra.consult.extended.BaseActivity;
import com.valmetra.consult.networkhandler.ErrorHandlerCode;
import com.valmetra.consult.utilities.ELog;
import com.valmetra.consult.utilities.SharedPrefsUtils;

import java.util.List;

/**
 * Lists primary care providers and opens AddCareProviderActivity from the add button; server
 * responses reach it through the BaseActivity callbacks below.
 */
public class CareProviderListActivity extends BaseActivity implements View.OnClickListener {
    private static final String TAG = CareProviderListActivity.class.getSimpleName();
    private TextView mTvToolbarTitle, mTvErrorMessage, mTvErrorDetails;
    private RecyclerView mRcyCareProvider;
    private ImageView mImgBack, mImgError;
    private LinearLayout mLlContent, mLlRetry, mLlError, mLlAddCareProvider;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme must be applied before super.onCreate and setContentView, or the layout is
        // inflated with the default theme.
        SharedPrefsUtils.setAppTheme(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_care_provider_list);
        initView();
    }

    private void initView() {
        mImgBack = findViewById(R.id.imgBack);
        mImgBack.setOnClickListener(this);
        mTvToolbarTitle = findViewById(R.id.tvToolbarTitle);
        mRcyCareProvider = findViewById(R.id.rcyCareProvider);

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

        mLlAddCareProvider = findViewById(R.id.llAddCareProvider);
        mLlAddCareProvider.setOnClickListener(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Written in onStart, so the title is set again every time the screen returns to the
        // foreground.
        mTvToolbarTitle.setText(getString(R.string.primary_care_provider));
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
            case R.id.llAddCareProvider:
                // The add screen is stacked on top, so going back returns here.
                startActivity(new Intent(this, AddCareProviderActivity.class));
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
        // Any object response closes the progress dialog; its content is not used.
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
        // The dialog closes for every error, and only API id 1001 is handed to ErrorHandlerCode;
        // errors for other ids are not shown.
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
        // List responses are only logged and leave the progress dialog open.
        ELog.d(TAG, "showArrayResult: ");
    }
}
