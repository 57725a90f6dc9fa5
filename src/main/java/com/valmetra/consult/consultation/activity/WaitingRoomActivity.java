/*
 * Shows a waiting screen for one on-demand appointment until a provider takes it, with a countdown
 * over a fixed waiting window. onStart requests the consultation details through the inherited
 * presenter, and the answer comes back in showResult or onDisplayMessage by request code.
 * loadUIContent then either forwards to the consultation detail screen, when a provider is already
 * assigned, or restarts the countdown from booking time plus the waiting constant. A
 * minute-ticking clock triggers silent refetches, and a matching provider-acceptance push forwards
 * at once. When the countdown ends, a one-time alert sends the member back to the dashboard.
 */
package com.valmetra.consult.consultation.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextClock;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.google.gson.JsonObject;
import com.valmetra.consult.R;
import com.valmetra.consult.common.Constants;
import com.valmetra.consult.common.Infrastructure;
import com.valmetra.consult.consultation.model.FinalConsultationDetailsResponse;
import com.valmetra.consult.dashboard.MemberDashboardActivity;
import com.valmetra.consult.eventbus.Events;
import com.valmetra.consult.extended.BaseActivity;
import com.valmetra.consult.fcm.NotificationType;
import com.valmetra.consult.utilities.DateUtils;
import com.valmetra.consult.utilities.ELog;
import com.valmetra.consult.utilities.SharedPrefsUtils;

import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import org.greenrobot.eventbus.Subscribe;

public class WaitingRoomActivity extends BaseActivity implements View.OnClickListener {

    private static final String TAG = WaitingRoomActivity.class.getSimpleName();
    private LinearLayout mLlContent, mLlError, mLlRetry;
    private ImageView mImgBack, mImgError;
    private TextView mTvToolbarTitle, mTvErrorMessage, mTvErrorDetails, mTvRemainingTime;
    /**
     * Latest parsed response; each successful fetch replaces it before loadUIContent reads it.
     */
    private FinalConsultationDetailsResponse consultationDetailsResponse;
    /**
     * Appointment tracked by this screen; stays 0 if the launching intent carried no extras or no
     * such key, since Bundle.getInt defaults to 0.
     */
    private int appointmentId;
    private TextClock mTextClock;
    /**
     * Single live countdown; it is cancelled before each replacement and in onStop, so at most one
     * ticks at a time.
     */
    private CountDownTimer countDownTimer;
    /**
     * Keeps the busy alert to one showing per activity instance, because every silent refresh
     * builds a new timer that could finish again.
     */
    private boolean providersBusyAlertShown;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme call comes before super.onCreate and setContentView, which is when a theme
        // must be set for the inflated layout to use it.
        SharedPrefsUtils.setAppTheme(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_waiting_room);
        initView();

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            appointmentId = extras.getInt("appointmentId");
        }
    }

    /**
     * Silent mode skips the progress dialog and the offline error view, so background polling
     * never interrupts what the member sees.
     */
    private void getDataFromWebservice(boolean silent) {
        if (Infrastructure.isInternetPresent()) {
            if (!silent) {
                Infrastructure.showProgressDialog(this);
            }
            // The request code is what showResult and onDisplayMessage match on to route the
            // answer back here.
            apiPresenter.getFinalConsultationDetails(disposable, Constants.ApiRequestCode.FINAL_CONSULTATION_DETAILS, SharedPrefsUtils.getClientId(this)
                    , appointmentId);
        } else {
            // A silent offline attempt does nothing, so the last content stays on screen until the
            // next minute tick.
            if (!silent) {
                setInfoView(600, mLlContent, mLlError, mImgError, mTvErrorMessage, mTvErrorDetails
                        , mLlRetry, R.drawable.ic_no_internet, getString(R.string.no_internet_connection_message)
                        , getString(R.string.no_internet_connection_sub_message), true);
            }
        }
    }

    private void initView() {

        mImgBack = findViewById(R.id.img_back);
        mImgBack.setOnClickListener(this);
        mTvToolbarTitle = findViewById(R.id.tv_toolbar_title);
        mTextClock = findViewById(R.id.textClock);
        mLlContent = findViewById(R.id.ll_content);
        mImgError = findViewById(R.id.imgError);
        mTvErrorMessage = findViewById(R.id.tvErrorMessage);
        mTvErrorDetails = findViewById(R.id.tvErrorDetails);
        mLlRetry = findViewById(R.id.llRetry);
        mLlRetry.setOnClickListener(this);
        mLlError = findViewById(R.id.llError);
        mTvRemainingTime = findViewById(R.id.tvRemainingTime);
        // The clock ticks every minute; use it to silently refresh the consultation state
        mTextClock.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Guarded so an exception thrown during a refetch is logged instead of escaping
                // the text watcher.
                try {
                    getDataFromWebservice(true);
                } catch (Exception e) {
                    ELog.e(TAG, "Exception in afterTextChanged", e);
                }
            }
        });
    }


    @Override
    protected void onStart() {
        super.onStart();
        // Fetching in onStart rather than onCreate makes each return to the screen reload the
        // state and restart the timer that onStop cancelled.
        getDataFromWebservice(false);
        mTvToolbarTitle.setText(R.string.waiting_room);
    }

    @Override
    protected void onStop() {
        super.onStop();
        try {
            if (countDownTimer != null) {
                // Stops ticks and onFinish while the screen is hidden, so the busy alert cannot
                // open in the background.
                countDownTimer.cancel();
            }
        } catch (Exception e) {
            ELog.e(TAG, "Exception in onStop", e);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.img_back:
                redirectToHome();
                break;

            case R.id.llRetry:
                // Retry is a visible fetch, so the progress dialog shows and an offline state
                // redraws the error view.
                getDataFromWebservice(false);
                break;
        }
    }

    @Subscribe
    public void getMemberOnDemandAction(Events.MemberOnDemandAction memberOnDemandAction) {
        if (memberOnDemandAction != null) {
            JsonObject jsonObject = memberOnDemandAction.getMemberOnDemandAction();
            int messageTypeId = Integer.parseInt(jsonObject.get("messageTypeID").getAsString());
            // Messages for another appointment are ignored, so the tracked appointmentId is kept.
            // Non-numeric fields throw NumberFormatException.
            if (Integer.parseInt(jsonObject.get("appointmentID").getAsString()) != appointmentId) {
                return;
            }

            if (messageTypeId == NotificationType.PROVIDER_ACCEPTANCE_FOR_ONDEMAND.getValue()) {
                gotoConsultationDetails();
            }
        }
    }

    /**
     * Both the push handler and the polling path end here, passing the appointment id and a
     * booking-flow marker to the detail screen.
     */
    private void gotoConsultationDetails() {
        Bundle extras = new Bundle();
        extras.putInt("appointmentId", appointmentId);
        extras.putString("bookingFlow", "YES");
        Intent intent = new Intent(this, ConsultationDetailActivity.class);
        // CLEAR_TOP with SINGLE_TOP reuses an existing detail screen in the task and drops
        // anything above it, and finish removes this waiting room.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtras(extras);
        startActivity(intent);
        finish();
    }

    @Override
    public void onBackPressed() {
        // super finishes this activity first, then the dashboard is started on a cleared task.
        super.onBackPressed();
        redirectToHome();
    }

    @Override
    public void showResult(Object result, int requestCode) {
        // Dismissed for every response, including silent refreshes that opened no dialog.
        Infrastructure.dismissProgressDialog();
        if (requestCode == Constants.ApiRequestCode.FINAL_CONSULTATION_DETAILS) {
            consultationDetailsResponse = (FinalConsultationDetailsResponse) result;
            loadUIContent();
        }
    }

    private void loadUIContent() {
        try {

            if (consultationDetailsResponse != null) {
                if (consultationDetailsResponse.getStatus() != null
                        && consultationDetailsResponse.getStatus().equalsIgnoreCase("SUCCESS")) {
                    if (consultationDetailsResponse.getPayload() != null) {
                        setInfoViewSuccess(mLlContent, mLlError);

                        if (consultationDetailsResponse.getPayload().getPatient() != null) {
                            Infrastructure.updateClientDetails(this, consultationDetailsResponse.getPayload().getPatient().getClientDetails());
                        }

                        String consultationMode = consultationDetailsResponse.getPayload().getConsultationMode();

                        // A null mode makes this String switch throw NullPointerException, which
                        // the outer catch only logs, so no countdown starts.
                        switch (consultationMode) {
                            case "ONDEMAND":

                                // A provider id above 0 means someone already accepted, so the
                                // waiting room is left without starting a timer.
                                if (consultationDetailsResponse.getPayload().getProviderDetailResponse() != null
                                        && consultationDetailsResponse.getPayload().getProviderDetailResponse().getProviderUserID() > 0) {
                                    gotoConsultationDetails();
                                    return;
                                }
                                break;

                            // SCHEDULED, unassigned ONDEMAND and unknown modes all continue to the
                            // countdown below.
                            case "SCHEDULED":
                                break;
                        }

                        if (consultationDetailsResponse.getPayload().getBookingDateTime() != null) {
                            // The booking time is read as epoch milliseconds; a non-numeric value
                            // throws and is logged by the outer catch.
                            long bookingDateTime = Long.parseLong(consultationDetailsResponse.getPayload().getBookingDateTime());
                            long bookingDateTimeUntilTwoMinutes = bookingDateTime + Infrastructure.MEMBER_ONDEMAND_WAITING_TIME;
                            // Example: with the window ending 90,000 ms from now the timer runs
                            // about 90 one-second ticks; a past end gives a negative value.
                            long millisUntilTwoMinutes = bookingDateTimeUntilTwoMinutes - System.currentTimeMillis();

                            if (countDownTimer != null) {
                                countDownTimer.cancel();
                            }
                            // CountDownTimer calls onFinish at once when started with a
                            // non-positive duration, so a long-expired booking shows the busy
                            // alert straight away.
                            countDownTimer = new CountDownTimer(millisUntilTwoMinutes, 1000) {

                                public void onTick(long millisUntilFinished) {
                                    // The remaining milliseconds go through DateUtils and are
                                    // shown as HH:mm:ss.
                                    long millis = DateUtils.toUTC(millisUntilFinished, TimeZone.getDefault());
                                    Date date = DateUtils.millisecondsToDate(millis);
                                    mTvRemainingTime.setText(DateUtils.getDateString(date, "HH:mm:ss"));
                                }

                                public void onFinish() {

                                    mTvRemainingTime.setText(getString(R.string.time_zero));
                                    if (!providersBusyAlertShown) {
                                        providersBusyAlertShown = true;
                                        showMessageAlert(WaitingRoomActivity.this, getString(R.string.providers_are_busy));
                                    }
                                }
                            }.start();
                        }

                    } else {
                        // A success status without payload shows a no-data view.
                        setInfoView(902, mLlContent, mLlError, mImgError, mTvErrorMessage, mTvErrorDetails
                                , mLlRetry, R.drawable.ic_no_data, getResources().getString(R.string.no_data_available)
                                , "", false);
                    }
                } else {
                    // A non-success status shows the status text and server exception.
                    setInfoView(mLlContent, mLlError, mImgError, mTvErrorMessage, mTvErrorDetails
                            , mLlRetry, consultationDetailsResponse.getStatus(), consultationDetailsResponse.getException());
                }
            } else {
                // A null response is treated as a server error.
                setInfoView(901, mLlContent, mLlError, mImgError, mTvErrorMessage, mTvErrorDetails
                        , mLlRetry, R.drawable.ic_server_error, getResources().getString(R.string.server_error_message)
                        , getResources().getString(R.string.server_error_sub_message), true);
            }
        } catch (Exception e) {
            ELog.e(TAG, "Exception in loadUIContent", e);
        }
    }

    private void redirectToHome() {
        try {
            Intent intent = new Intent(this, MemberDashboardActivity.class);
            // NEW_TASK with CLEAR_TASK wipes the current task so the dashboard becomes its only
            // activity, with dashboard extra 0.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            Bundle bundle = new Bundle();
            bundle.putInt("dashboard", 0);
            intent.putExtras(bundle);
            startActivity(intent);
            finish();
        } catch (Exception e) {
            ELog.e(TAG, "Exception in redirectToHome", e);
        }
    }

    @Override
    public void onDisplayMessage(String message, int requestCode, int statusCode) {
        Infrastructure.dismissProgressDialog();
        if (requestCode == Constants.ApiRequestCode.FINAL_CONSULTATION_DETAILS) {
            // The server status code is passed through to the error view.
            setInfoView(statusCode, mLlContent, mLlError, mImgError, mTvErrorMessage, mTvErrorDetails
                    , mLlRetry, R.drawable.ic_server_error, message, "", true);
        }
    }

    @Override
    public void showArrayResult(List results, int requestCode) {
        // This screen never requests list results, so only a debug log is written.
        ELog.d(TAG, "showArrayResult: ");
    }

    private void showMessageAlert(Context context, String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.dialog_message, null);
        builder.setView(view);
        final AlertDialog myAlertDialog = builder.create();
        // Not cancelable, so tapping OK is the only exit, and it always leads to the dashboard.
        myAlertDialog.setCancelable(false);

        TextView mTvMessage;
        TextView mTvOk;
        mTvMessage = view.findViewById(R.id.tvMessage);
        mTvOk = view.findViewById(R.id.tvOk);

        mTvMessage.setText(message);
        mTvOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                myAlertDialog.dismiss();
                redirectToHome();
            }
        });
        myAlertDialog.show();
    }

}
