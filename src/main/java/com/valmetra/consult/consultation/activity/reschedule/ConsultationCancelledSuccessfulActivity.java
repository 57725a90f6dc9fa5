/*
 * Confirmation screen shown after a cancellation, which returns the user to a dashboard on its
 * own. onResume starts a five-second Timer whose task calls loadDashboard, and onPause and onStop
 * cancel it. Leaving the screen early therefore stops the redirect, and coming back restarts the
 * full five seconds. loadDashboard reads the stored login response and picks the member or
 * provider dashboard. The network callbacks only dismiss the progress dialog and log, apart from
 * reporting request 1001 errors.
 */
package com.valmetra.consult.consultation.activity.reschedule;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.valmetra.consult.R;
import com.valmetra.consult.auth.model.LoginResponse;
import com.valmetra.consult.common.Infrastructure;
import com.valmetra.consult.common.enums.UserType;
import com.valmetra.consult.dashboard.MemberDashboardActivity;
import com.valmetra.consult.dashboard.ProviderDashboardActivity;
import com.valmetra.consult.extended.BaseActivity;
import com.valmetra.consult.networkhandler.ErrorHandlerCode;
import com.valmetra.consult.utilities.ELog;
import com.valmetra.consult.utilities.SharedPrefsUtils;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * @description: This activity is shown after an appointment has been cancelled successfully
 */

public class ConsultationCancelledSuccessfulActivity extends BaseActivity implements View.OnClickListener {
    private static final String TAG = ConsultationCancelledSuccessfulActivity.class.getSimpleName();
    private TextView mTvToolbarTitle, mTvProviderName;
    /**
     * Replaced on every onResume, because a cancelled java.util.Timer cannot schedule new tasks.
     */
    private Timer timer;

    private ImageView mImgBack, mImgMenu;

    //Not Found view.
    private LinearLayout mLlContent;
    private ImageView mImgError;
    private TextView mTvErrorMessage;
    private TextView mTvErrorDetails;
    private LinearLayout mLlRetry, mLlError;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        SharedPrefsUtils.setAppTheme(ConsultationCancelledSuccessfulActivity.this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cancel_appointment);

        initView();
    }


    private void initView() {

        //Header
        mImgBack = findViewById(R.id.imgBack);
        mImgBack.setOnClickListener(this);
        mTvToolbarTitle = findViewById(R.id.tvToolbarTitle);
        mImgMenu = findViewById(R.id.imgMenu);
        mTvProviderName = findViewById(R.id.tvProviderName);
        mLlContent = findViewById(R.id.llContent);
        //Error  View
        mImgError = findViewById(R.id.imgError);
        mTvErrorMessage = findViewById(R.id.tvErrorMessage);
        mTvErrorDetails = findViewById(R.id.tvErrorDetails);
        mLlRetry = findViewById(R.id.llRetry);
        mLlError = findViewById(R.id.llError);

    }


    @Override
    protected void onStart() {
        super.onStart();

    }


    @Override
    protected void onResume() {
        super.onResume();
        // Cancelling the previous timer first ensures two countdowns never run at once after
        // repeated resumes.
        if (timer != null)
            timer.cancel();
        timer = new Timer();
        //Opens the dashboard after 5 seconds
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                loadDashboard();
            }
        }, 5000);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Cancelling on pause stops the redirect once the screen is no longer in front. The repeat
        // call in onStop has no further effect, since Timer.cancel can safely be called more than
        // once.
        if (timer != null)
            timer.cancel();
    }


    @Override
    protected void onStop() {
        super.onStop();
        if (timer != null)
            timer.cancel();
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


    @Override
    public void showResult(Object response, int requestCode) {
        ELog.d(TAG, "showResult: ");
        Infrastructure.dismissProgressDialog();
    }


    @Override
    public void onDisplayMessage(String display, int requestCode, int errorStatusCode) {
        ELog.d(TAG, "onDisplayMessage: ");
        Infrastructure.dismissProgressDialog();
        // Only request code 1001 is reported to the user; errors for any other request are dropped
        // after the progress dialog is dismissed.
        if (requestCode == 1001) {
            new ErrorHandlerCode(this, errorStatusCode, display);
        }
    }

    @Override
    public void showArrayResult(List response, int requestCode) {
        ELog.d(TAG, "showArrayResult: ");
    }

    /**
     * This method reads the stored login response and opens the dashboard matching the user type
     */
    private void loadDashboard() {
        try {
            // The login response is stored as JSON under "userDetails". If that preference is
            // null, Gson returns null and no navigation happens.
            String userData = SharedPrefsUtils.getStringPreference(this, "userDetails");
            LoginResponse loginResponse = new Gson().fromJson(userData, LoginResponse.class);

            if (loginResponse != null) {
                if (loginResponse.getPayload().getUserType() != null) {

                    // User types are compared exactly against the names UserType gives for this
                    // context. MEMBER opens the member dashboard, PROVIDER or CLIENT_SUPER_ADMIN
                    // opens the provider dashboard, and any other type leaves this screen open.
                    // Both dashboards receive a "dashboard" extra of 0.
                    if (loginResponse.getPayload().getUserType().equals(UserType.MEMBER.getName(this))) {
                        //Navigate to member Dashboard
                        Intent memberIntent = new Intent(this, MemberDashboardActivity.class);
                        Bundle memBundle = new Bundle();
                        memBundle.putInt("dashboard", 0);
                        memberIntent.putExtras(memBundle);
                        startActivity(memberIntent);
                        finish();

                    } else if (loginResponse.getPayload().getUserType().equals(UserType.PROVIDER.getName(this)) ||
                            loginResponse.getPayload().getUserType().equals(UserType.CLIENT_SUPER_ADMIN.getName(this))) {
                        //Navigate to Provider Dashboard
                        Intent providerIntent = new Intent(this, ProviderDashboardActivity.class);
                        Bundle providerBundle = new Bundle();
                        providerBundle.putInt("dashboard", 0);
                        providerIntent.putExtras(providerBundle);
                        startActivity(providerIntent);
                        finish();
                    }
                }
            }
        } catch (Exception e) {
            // Any exception, including one from a missing payload, is only logged, and the screen
            // then stays open.
            ELog.e(TAG, "Exception in loadDashboard", e);
        }
    }
}
