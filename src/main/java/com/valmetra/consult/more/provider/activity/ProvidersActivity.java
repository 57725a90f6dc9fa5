/*
 * Shows the providers screen. It binds the toolbar and error views, sets its title on each start
 * and handles the back arrow, and it sends no request itself. Its BaseActivity callbacks close the
 * progress dialog, and onDisplayMessage passes errors for request code 1001 on to
 * ErrorHandlerCode.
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

public class ProvidersActivity extends BaseActivity implements View.OnClickListener{
    private static final String TAG = AvailabilityActivity.class.getSimpleName();

    private ImageView mImgBack;
    private TextView mTvToolbarTitle;
    private LinearLayout mLlContent, mLlRetry, mLlError;
    private TextView mTvErrorMessage, mTvErrorDetails;
    private ImageView mImgError, mImgMenu;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        SharedPrefsUtils.setAppTheme(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_providers);
        // No data request follows, so the screen shows only what the layout contains.
        initView();
    }

    private void initView() {
        mImgBack = findViewById(R.id.imgBack);
        mImgBack.setOnClickListener(this);
        mTvToolbarTitle = findViewById(R.id.tvTitle);
        mImgMenu = findViewById(R.id.imgMenu);

        mLlContent = findViewById(R.id.llContent);
        // Error Part
        mImgError = findViewById( R.id.imgError);
        mTvErrorMessage = findViewById( R.id.tvErrorMessage);
        mTvErrorDetails = findViewById( R.id.tvErrorDetails);
        mLlRetry = findViewById( R.id.llRetry);
        // The retry row has this activity as its listener, but onClick handles only the back
        // arrow, so a tap on the row reaches the default branch and does nothing.
        mLlRetry.setOnClickListener(this);
        mLlError = findViewById( R.id.llError);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The title is set again on every start, not only when the activity is created.
        mTvToolbarTitle.setText(R.string.providers);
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
            default:
                break;
        }
    }

    @Override
    public void showResult(Object result, int requestCode) {
        ELog.d(TAG, "showResult: ");
        Infrastructure.dismissProgressDialog();
    }

    @Override
    public void onDisplayMessage(String message, int requestCode, int errorCode) {
        ELog.d(TAG, "onDisplayMessage: ");
        Infrastructure.dismissProgressDialog();
        // Only request code 1001 is shown to the user. Messages with other codes are dropped once
        // the dialog is closed.
        if(requestCode == 1001) {
            new ErrorHandlerCode(this, errorCode, message);
        }
    }

    @Override
    public void showArrayResult(List list, int requestCode) {
        ELog.d(TAG, "showArrayResult: ");
    }


}
