/*
 * Shows the user's past schedules for a chosen number of days back from today. onStart, the retry
 * button, a FilterAction event and a successful review all call getDataFromWebService, which asks
 * the presenter for schedules from midnight `days` ago until now. The reply comes back through
 * showResult or onDisplayMessage. Those fill the adapter or switch to the error view. A
 * FilterActionForSubFragment event opens FilterFragment in "history" mode, and its FilterAction
 * reply sets `days` and reloads. The write-review click reads the last scheduleResponse by list
 * position, so the adapter must show that same list.
 */
package com.valmetra.consult.schedules.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.valmetra.consult.R;
import com.valmetra.consult.auth.model.LoginResponse;
import com.valmetra.consult.common.Constants;
import com.valmetra.consult.common.Infrastructure;
import com.valmetra.consult.consultation.activity.ConsultationDetailActivity;
import com.valmetra.consult.consultation.model.FinalConsultationDetailsResponse;
import com.valmetra.consult.eventbus.Events;
import com.valmetra.consult.extended.BaseFragment;
import com.valmetra.consult.schedules.adapter.HistoryScheduleAdapter;
import com.valmetra.consult.schedules.model.ScheduleResponse;
import com.valmetra.consult.utilities.ELog;
import com.valmetra.consult.utilities.SharedPrefsUtils;
import com.valmetra.consult.utilities.VerticalSpaceItemDecoration;
import com.valmetra.consult.videoConsultation.RatingActivity;

import java.util.Calendar;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.Subscribe;

public class HistoryScheduleFragment extends BaseFragment implements View.OnClickListener, HistoryScheduleAdapter.IItemClickCallback {

    private static final String TAG = HistoryScheduleFragment.class.getSimpleName();
    private RecyclerView mRcyScheduleHistory;
    private HistoryScheduleAdapter scheduleAdapter;
    private LinearLayoutManager linearLayoutManager;
    /**
     * This is created only after the rating screen returns OK, and onStop cancels it so a pending
     * reload cannot run after the fragment stops.
     */
    private Timer timer;
    /**
     * Holds the latest list reply. loadUIContent renders it, and the write-review click indexes
     * into its schedule list by adapter position.
     */
    private ScheduleResponse  scheduleResponse;

    private LinearLayout mLlError;
    private ImageView mImgError;
    private TextView mTvErrorMessage;
    private TextView mTvErrorDetails;
    private LinearLayout mLlRetry;
    private LinearLayout mLlContent;
    private LoginResponse userProfile;
    /**
     * Sets how many days before today the request range starts. Its default of 7 matches
     * FilterFragment's default, and each FilterAction event replaces it.
     */
    private int days = 7;
    private static final int WRITE_REVIEW = 101;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View fragmentView = inflater.inflate(R.layout.fr_history_schedule, container, false);
        // This requires a stored "userDetails" JSON value, because the adapter creation below
        // dereferences the parsed profile's payload.
        String userDataJsonString = SharedPrefsUtils.getStringPreference(Infrastructure.getBaseActivity(), "userDetails");
        userProfile = new Gson().fromJson(userDataJsonString, LoginResponse.class);
        initView(fragmentView);

        // The adapter starts with no data and is filled in loadUIContent. This fragment is passed
        // as its item-click callback.
        scheduleAdapter = new HistoryScheduleAdapter(Infrastructure.getBaseActivity(), userProfile.getPayload().getUserType(), null, this);
        mRcyScheduleHistory.setAdapter(scheduleAdapter);
        return fragmentView;
    }

    private void getDataFromWebService() {
        try {
            if (Infrastructure.isInternetPresent()) {
                Infrastructure.showProgressDialog(mContext);
                Calendar currentDate = Calendar.getInstance();
                Calendar fromDate = Calendar.getInstance();
                // Moves back `days` days, then truncates to midnight. For example, with days 7 at
                // 15:30, fromDate becomes 00:00:00.000 seven days earlier, while currentDate stays
                // at 15:30 today. With days 1, the range starts at midnight yesterday.
                fromDate.add(Calendar.DATE, days * -1);
                fromDate.set(Calendar.HOUR_OF_DAY, 0);
                fromDate.set(Calendar.MINUTE, 0);
                fromDate.set(Calendar.SECOND, 0);
                fromDate.set(Calendar.MILLISECOND, 0);
                // Both ends are sent as epoch milliseconds. The reply arrives later in showResult
                // or onDisplayMessage, and both of them dismiss the progress dialog.
                apiPresenter.getScheduleList(disposable, Constants.ApiRequestCode.GET_SCHEDULE_LIST, SharedPrefsUtils.getClientId(mContext), SharedPrefsUtils.getUserId(mContext), fromDate.getTimeInMillis(), currentDate.getTimeInMillis(), "YES");
            } else {
                setInfoView(600, mLlContent, mLlError, mImgError, mTvErrorMessage, mTvErrorDetails, mLlRetry, R.drawable.ic_no_internet, mContext.getString(R.string.no_internet_connection_message), mContext.getString(R.string.no_internet_connection_sub_message), true);
            }
        } catch (Exception e) {
            // If the request throws, neither callback is reached, so the dialog opened above is
            // closed here.
            ELog.e(TAG, "Exception in getDataFromWebService", e);
            Infrastructure.dismissProgressDialog();
        }
    }

    private void initView(View view) {
        mLlContent = view.findViewById(R.id.llContent);
        mImgError = view.findViewById(R.id.imgError);
        mTvErrorMessage = view.findViewById(R.id.tvErrorMessage);
        mTvErrorDetails = view.findViewById(R.id.tvErrorDetails);
        mLlRetry = (LinearLayout) view.findViewById(R.id.llRetry);
        mLlError = (LinearLayout) view.findViewById(R.id.llError);
        // Retry reruns the same request with the current `days` value.
        mLlRetry.setOnClickListener(this);

        mRcyScheduleHistory = view.findViewById(R.id.rcyScheduleHistory);
        linearLayoutManager = new LinearLayoutManager(Infrastructure.getBaseActivity(), LinearLayoutManager.VERTICAL, false);
        mRcyScheduleHistory.setLayoutManager(linearLayoutManager);
        mRcyScheduleHistory.addItemDecoration(new VerticalSpaceItemDecoration(Infrastructure.getBaseActivity()));
    }

    @Override
    public void showResult(Object response, int requestCode) {
        // The dialog is dismissed before the switch, so it closes whatever requestCode arrives.
        Infrastructure.dismissProgressDialog();
        // Only the schedule-list request code is acted on, and other codes leave the view as it
        // is.
        switch (requestCode) {
            case Constants.ApiRequestCode.GET_SCHEDULE_LIST:
                scheduleResponse = (ScheduleResponse) response;
                loadUIContent();
                break;
        }
    }

    @Override
    public void onDisplayMessage(String message, int requestCode, int statusCode) {
        ELog.d(TAG, "onDisplayMessage: ");
        Infrastructure.dismissProgressDialog();
        switch (requestCode) {
            case Constants.ApiRequestCode.GET_SCHEDULE_LIST:
                // The status code and message from the presenter are passed through unchanged,
                // with an empty detail line.
                setInfoView(statusCode, mLlContent, mLlError, mImgError, mTvErrorMessage, mTvErrorDetails, mLlRetry, R.drawable.ic_server_error, message, "", true);
                break;
        }
    }

    @Override
    public void showArrayResult(List response, int requestCode) {
        ELog.d(TAG, "showArrayResult: ");
    }

    /**
     * Picks one view in this order. A null reply gives the server-error view (901). A status other
     * than "SUCCESS" (case ignored) shows the reply's own status and exception. A success with a
     * null or empty list shows no-data (902). Otherwise the content view is shown and the adapter
     * is refreshed.
     */
    private void loadUIContent() {
        try {
            if (scheduleResponse != null) {
                if (scheduleResponse.getStatus() != null && scheduleResponse.getStatus().equalsIgnoreCase("SUCCESS")) {
                    if (scheduleResponse.getPayload().getScheduleList() != null && scheduleResponse.getPayload().getScheduleList().size() > 0) {
                        setInfoViewSuccess(mLlContent, mLlError);
                        scheduleAdapter.setData(scheduleResponse.getPayload().getScheduleList());
                        scheduleAdapter.notifyDataSetChanged();
                    } else {
                        setInfoView(902, mLlContent, mLlError, mImgError, mTvErrorMessage, mTvErrorDetails, mLlRetry, R.drawable.ic_no_data, mContext.getString(R.string.no_data_available), "", false);
                    }
                } else {
                    setInfoView(mLlContent, mLlError, mImgError, mTvErrorMessage, mTvErrorDetails, mLlRetry, scheduleResponse.getStatus(), scheduleResponse.getException());
                }
            } else {
                setInfoView(901, mLlContent, mLlError, mImgError, mTvErrorMessage, mTvErrorDetails, mLlRetry, R.drawable.ic_server_error, getResources().getString(R.string.server_error_message), getResources().getString(R.string.server_error_sub_message), true);
            }
        } catch (Exception e) {
            ELog.e(TAG, "Exception in loadUIContent", e);
        }
    }

    /**
     * A new sheet is created on each call, and it is shown under the tag "filterSchedule" only
     * when a fragment manager is available.
     */
    private void openFilterUI(String type) {
        FilterFragment fragmentDialog = new FilterFragment(type);
        FragmentManager manager = getFragmentManager();
        if (manager != null) {
            fragmentDialog.show(manager, "filterSchedule");
        }
    }

    @Subscribe
    public void getFilterCallback(Events.FilterActionForSubFragment callback) {
        if (callback != null) {
            callback.getFilterCallback();
            // Passing "history" makes FilterFragment hide its one-day option.
            openFilterUI("history");
        }
    }

    @Subscribe
    public void getDays(Events.FilterAction filterAction) {
        // The reload starts as soon as the event arrives. For example, choosing three months sets
        // days to 90, and the request then starts at midnight 90 days ago.
        if (filterAction != null) {
            days = filterAction.getDays();
            getDataFromWebService();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Reloading on every start refreshes the list when the user comes back from the detail or
        // rating screens.
        getDataFromWebService();
    }

    @Override
    public void onStop() {
        super.onStop();
        try {
            if (timer != null) {
                timer.cancel();
            }
        } catch (Exception e) {
            ELog.e(TAG, "Exception in onStop", e);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.llRetry:
                getDataFromWebService();
                break;
        }
    }

    @Override
    public void onListViewItemClick(int position, int clickType, int id) {
        Bundle b = new Bundle();
        Intent intent;
        // Click types 1, 2 and 4 open the consultation detail with bookingFlow "NO", and 3 opens the
        // rating screen. Any other click type does nothing.
        switch (clickType){
            case HistoryScheduleAdapter.CLICK_LIST_ITEM:
                b.putInt("appointmentId", id);
                b.putString("bookingFlow", "NO");
                intent = new Intent(mContext, ConsultationDetailActivity.class);
                intent.putExtras(b);
                startActivity(intent);
                break;
            case HistoryScheduleAdapter.CLICK_ADD_SUMMARY:
                b.putInt("appointmentId", id);
                b.putString("bookingFlow", "NO");
                intent = new Intent(mContext, ConsultationDetailActivity.class);
                intent.putExtras(b);
                startActivity(intent);
                break;
            case HistoryScheduleAdapter.CLICK_WRITE_REVIEW:
                // This takes the item from scheduleResponse by position, which matches the adapter
                // only because loadUIContent gave the adapter this same list.
                FinalConsultationDetailsResponse.PayloadBean finalResponse = scheduleResponse.getPayload().getScheduleList().get(position);
                intent = new Intent(mContext, RatingActivity.class);
                intent.putExtra("joinEndConsultationResponse", finalResponse);
                startActivityForResult(intent, WRITE_REVIEW);
                break;
            case HistoryScheduleAdapter.CLICK_LIST_WRITE_ITEM:
                b.putInt("appointmentId", id);
                b.putString("bookingFlow", "NO");
                intent = new Intent(mContext, ConsultationDetailActivity.class);
                intent.putExtras(b);
                startActivity(intent);
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result for WRITE_REVIEW schedules a reload, and other request codes or
        // results are ignored.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case WRITE_REVIEW:
                    // This replaces any earlier timer reference. The task runs on the Timer
                    // thread, so it posts the reload to the UI thread, because
                    // getDataFromWebService shows a dialog and may change views. The reload runs
                    // after a 500 ms delay.
                    timer = new Timer();
                    timer.schedule(new TimerTask() {
                        @Override
                        public void run() {
                            try {
                                Infrastructure.getBaseActivity().runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        getDataFromWebService();
                                    }
                                });
                            } catch (Exception e) {
                                ELog.e(TAG, "Exception in onActivityResult WRITE_REVIEW", e);
                            }
                        }
                    }, 500);
                    break;
            }
        }
    }
}
