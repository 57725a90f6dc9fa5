/*
 * Shows the medical records screen with a toolbar title and a back button. Its network callbacks
 * only log and dismiss the progress dialog, and errors for request code 1001 are passed to
 * ErrorHandlerCode.
 */
package com.valmetra.consult.health.medicalrecords;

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

public class MedicalRecordsActivity extends BaseActivity implements View.OnClickListener {
    private static final String TAG = MedicalRecordsActivity.class.getSimpleName();

    private ImageView mImgBack, mImgMenu, mImgError;
    private TextView mTvToolbarTitle, mTvErrorMessage, mTvErrorDetails;
    private LinearLayout mLlContent, mLlRetry, mLlError;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme is applied before super.onCreate and before the layout is inflated, so the
        // views are built with it.
        SharedPrefsUtils.setAppTheme(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_medical_record);
        // initView must come after setContentView, because findViewById only finds views in the
        // inflated layout.
        initView();
    }

    private void initView() {
        mImgBack = findViewById(R.id.imgBack);
        mImgBack.setOnClickListener(this);
        mTvToolbarTitle = findViewById(R.id.toolbarTitle);
        mImgMenu = findViewById(R.id.imgRight);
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
        // The title is set in onStart, so it is set again each time the screen becomes visible.
        mTvToolbarTitle.setText(R.string.medical_records);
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
    public void showResult(Object o, int requestCode) {
        ELog.d(TAG, "showResult: ");
        Infrastructure.dismissProgressDialog();
    }

    @Override
    public void onDisplayMessage(String s, int requestCode, int status) {
        ELog.d(TAG, "onDisplayMessage: ");
        Infrastructure.dismissProgressDialog();
        // Errors for other request codes only dismiss the dialog and show nothing.
        if (requestCode == 1001) {
            new ErrorHandlerCode(this, status, s);
        }
    }

    @Override
    public void showArrayResult(List list, int requestCode) {
        ELog.d(TAG, "showArrayResult: ");
    }
}
