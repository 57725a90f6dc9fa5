/*
 * Shows a payment confirmation screen that, three seconds after each time it becomes visible,
 * opens WaitingRoomActivity with the appointment id from the "appointmentId" extra and then
 * finishes itself. The delay is a java.util.Timer started in onStart and cancelled in onStop, so
 * leaving the screen before the delay ends stops the hand-off, and coming back starts a fresh
 * three seconds.
 */
package com.valmetra.consult.consultation.activity;

import android.app.Activity;
import android.content.Intent;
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
import java.util.Timer;
import java.util.TimerTask;

public class PaymentSuccessfulActivity extends BaseActivity implements View.OnClickListener {

    private static final String TAG = PaymentSuccessfulActivity.class.getSimpleName();
    private ImageView mImgBack;
    public Activity activity;
    private TextView mTvToolbarTitle;

    private LinearLayout mLlContent;
    private ImageView mImgError;
    private TextView mTvErrorMessage;
    private TextView mTvErrorDetails;
    private LinearLayout mLlRetry;
    private LinearLayout mLlError;
    /**
     * Read from the extras in onCreate; getInt gives 0 when the key is absent, and that 0 is what
     * gets forwarded.
     */
    int appointmentId;
    /**
     * Replaced on every onStart and cancelled in onStop, so at most one hand-off is pending.
     */
    private Timer timer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        SharedPrefsUtils.setAppTheme(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payment_successful);
        initView();
        // Read after initView but still inside onCreate, so it is set before onStart schedules the
        // task that forwards it.
        Bundle extra = getIntent().getExtras();
        if (extra != null) {
            appointmentId = extra.getInt("appointmentId");
        }
    }

    private void initView() {
        activity = this;
        mImgBack = (ImageView) findViewById(R.id.imgBack);
        mImgBack.setOnClickListener(this);
        mTvToolbarTitle = (TextView) findViewById(R.id.tvToolbarTitle);
        mLlContent = (LinearLayout) findViewById(R.id.llContent);
        mImgError = (ImageView) findViewById(R.id.imgError);
        mTvErrorMessage = (TextView) findViewById(R.id.tvErrorMessage);
        mTvErrorDetails = (TextView) findViewById(R.id.tvErrorDetails);
        mLlRetry = (LinearLayout) findViewById(R.id.llRetry);
        mLlRetry.setOnClickListener(this);
        mLlError = (LinearLayout) findViewById(R.id.llError);
    }

    @Override
    protected void onStart() {
        super.onStart();
        mTvToolbarTitle.setText(R.string.payment);
        // Cancelling any earlier timer keeps a second onStart from leaving two pending hand-offs.
        if (timer != null) {
            timer.cancel();
        }
        timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                Bundle bundle = new Bundle();
                Intent i = new Intent(PaymentSuccessfulActivity.this, WaitingRoomActivity.class);
                // NEW_TASK together with CLEAR_TASK starts the waiting room as the root of a new
                // task and removes the activities already in it, so back does not return to this
                // payment screen.
                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                bundle.putInt("appointmentId", appointmentId);
                i.putExtras(bundle);
                startActivity(i);
                finish();
            }
        }, 3000);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Cancelling here drops the hand-off if the screen is hidden before the three seconds
        // pass.
        if (timer != null) {
            timer.cancel();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imgBack:
                onBackPressed();
                break;
        }
    }

    @Override
    public void showResult(Object result, int requestCode) {
        ELog.d(TAG, "showResult: ");
        Infrastructure.dismissProgressDialog();
    }

    @Override
    public void onDisplayMessage(String errorString, int requestCode, int error_code) {
        ELog.d(TAG, "onDisplayMessage: ");
        Infrastructure.dismissProgressDialog();
        // An error handler is created only for request code 1001; other codes just close the
        // dialog.
        if (requestCode == 1001) {
            new ErrorHandlerCode(this, error_code, errorString);
        }
    }

    @Override
    public void showArrayResult(List resultArray, int requestCode) {
        ELog.d(TAG, "showArrayResult: ");
    }
}
