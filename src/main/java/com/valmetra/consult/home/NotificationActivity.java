/*
 * Fetches the user's notifications, shows them in a vertical list, and acknowledges a notification
 * when its row is swiped left. Loading starts in onCreate and again from the retry button:
 * getDataFromWebservice shows a progress dialog and asks apiPresenter for the list. The reply
 * comes back through showResult or onDisplayMessage, keyed by request code. On a successful list
 * reply the activity and the adapter hold the same list, which onSwiped relies on to map an
 * adapter position to a notification ID. Empty lists, offline state and failures replace the
 * content with an info view through setInfoView.
 */
package com.valmetra.consult.home;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.valmetra.consult.R;
import com.valmetra.consult.common.Constants;
import com.valmetra.consult.common.Infrastructure;
import com.valmetra.consult.extended.BaseActivity;
import com.valmetra.consult.home.adapter.NotificationAdapter;
import com.valmetra.consult.home.model.NotificationAcknowledgeResponse;
import com.valmetra.consult.home.model.NotificationResponse;
import com.valmetra.consult.networkhandler.ErrorHandlerCode;
import com.valmetra.consult.utilities.ELog;
import com.valmetra.consult.utilities.RecyclerItemTouchHelper;
import com.valmetra.consult.utilities.SharedPrefsUtils;
import com.valmetra.consult.utilities.VerticalSpaceItemDecoration;

import java.util.ArrayList;
import java.util.List;

public class NotificationActivity extends BaseActivity implements View.OnClickListener, RecyclerItemTouchHelper.RecyclerItemTouchHelperListener, NotificationAdapter.IItemClickCallback {

    private static final String TAG = NotificationActivity.class.getSimpleName();

    //Views
    private ImageView mImgBack, mImgMenu, mImgError;
    private LinearLayout mLlContent, mLlRetry, mLlError;
    private TextView mTvToolbarTitle, mTvErrorMessage, mTvErrorDetails;
    private RecyclerView mRcyNotification;

    // Classes
    private NotificationResponse notificationResponse;
    /**
     * Starts empty so the adapter can be built before any data arrives; loadUIContent replaces it
     * with the list from the response.
     */
    private ArrayList<NotificationResponse.PayloadBean.NotificationsBean> mNotificationList = new ArrayList<>();
    private NotificationAdapter notificationAdapter;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme is applied before super.onCreate so it takes effect for the layout inflated
        // afterwards.
        SharedPrefsUtils.setAppTheme(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notification);
        initView();
        notificationAdapter = new NotificationAdapter(this, mNotificationList, this);
        mRcyNotification.setAdapter(notificationAdapter);
        // The request is sent only after initView and the adapter exist, because the reply
        // handlers use both.
        getDataFromWebservice();
    }

    private void initView() {
        mImgBack = findViewById(R.id.imgBack);
        mImgBack.setOnClickListener(this);
        mTvToolbarTitle = findViewById(R.id.tvToolbarTitle);
        mImgMenu = findViewById(R.id.imgMenu);
        mLlContent = findViewById(R.id.llContent);
        mRcyNotification = findViewById(R.id.rcyNotification);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);
        mRcyNotification.setLayoutManager(layoutManager);

        VerticalSpaceItemDecoration verticalSpaceItemDecoration = new VerticalSpaceItemDecoration(this);
        mRcyNotification.addItemDecoration(verticalSpaceItemDecoration);

        // Swipes are configured with ItemTouchHelper.LEFT and this activity as listener, so a left
        // swipe on a row ends in onSwiped.
        RecyclerItemTouchHelper itemTouchHelperCallback = new RecyclerItemTouchHelper(0, ItemTouchHelper.LEFT, this, this);
        ItemTouchHelper itemTouchHelper = new ItemTouchHelper(itemTouchHelperCallback);
        itemTouchHelper.attachToRecyclerView(mRcyNotification);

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
        // The toolbar title is set again on every start.
        mTvToolbarTitle.setText(R.string.notifications);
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
    public void onClick(View viewItemClicked) {
        switch (viewItemClicked.getId()) {
            case R.id.imgBack:
                onBackPressed();
                break;
            // Retry reruns the same load path used by onCreate, including the offline check.
            case R.id.llRetry:
                getDataFromWebservice();
                break;

        }
    }

    @Override
    public void showResult(Object result, int requestCode) {
        ELog.d(TAG, "showResult: ");
        // The dialog is dismissed for every request code, pairing with the one shown in
        // getDataFromWebservice.
        Infrastructure.dismissProgressDialog();
        switch (requestCode) {
            case Constants.ApiRequestCode.GET_NOTIFICATION_LIST:
                notificationResponse = (NotificationResponse) result;
                loadUIContent();
                break;
            case Constants.ApiRequestCode.NOTIFICATION_ACKNOWLEDGE:
                try {
                    NotificationAcknowledgeResponse notificationAcknowledgeResponse = (NotificationAcknowledgeResponse) result;
                    // Success needs no UI change because the row was already removed when it was
                    // swiped. Only a failed reply that carries an exception message is reported
                    // through ErrorHandlerCode; a reply of any other shape is ignored.
                    if (notificationAcknowledgeResponse != null && notificationAcknowledgeResponse.getStatus().equalsIgnoreCase("SUCCESS")) {

                    } else if (notificationAcknowledgeResponse != null && notificationAcknowledgeResponse.getException() != null && notificationAcknowledgeResponse.getException().getMessage() != null) {
                        new ErrorHandlerCode(NotificationActivity.this, notificationAcknowledgeResponse.getException().getCode(), notificationAcknowledgeResponse.getException().getMessage());
                    }
                } catch (Exception e) {
                    ELog.e(TAG, "Exception in Notification Acknowledge Response", e);
                }
                break;
        }
    }

    @Override
    public void onDisplayMessage(String errorMessage, int requestCode, int errorcode) {
        ELog.d(TAG, "onDisplayMessage: ");
        Infrastructure.dismissProgressDialog();
        switch (requestCode) {
            case Constants.ApiRequestCode.GET_NOTIFICATION_LIST:
                // A failed list request replaces the content with the server-error info view,
                // using the caller's error code and message and empty details text.
                setInfoView(errorcode, mLlContent, mLlError, mImgError, mTvErrorMessage, mTvErrorDetails, mLlRetry,
                        R.drawable.ic_server_error, errorMessage, "", true);
                break;

            case Constants.ApiRequestCode.NOTIFICATION_ACKNOWLEDGE:
                // A failed acknowledgement is only reported, and the list on screen is left as it
                // is.
                new ErrorHandlerCode(NotificationActivity.this, errorcode, errorMessage);
                break;
        }
    }

    @Override
    public void showArrayResult(List list, int requestCode) {
        ELog.d(TAG, "showArrayResult: ");
    }

    /**
     * Row clicks arrive here, but nothing is done with them.
     */
    @Override
    public void onListViewItemClick(int position, int clickType, int value) {

    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction, int position) {
        try {
            // Only rows bound by NotificationAdapter.MyViewHolder are acted on; other holders are
            // ignored.
            if (viewHolder instanceof NotificationAdapter.MyViewHolder) {
                if (Infrastructure.isInternetPresent()) {
                    // The notification ID is read before removeItem, while the adapter position
                    // still refers to the swiped row. This works only because mNotificationList is
                    // the same list the adapter shows. The row is removed as soon as the request
                    // starts, without waiting for its reply.
                    apiPresenter.getNotificationAcknowledge(Constants.ApiRequestCode.NOTIFICATION_ACKNOWLEDGE, disposable, SharedPrefsUtils.getClientId(this), SharedPrefsUtils.getUserId(this), mNotificationList.get(viewHolder.getAdapterPosition()).getNotificationID());
                    notificationAdapter.removeItem(viewHolder.getAdapterPosition());
                } else {
                    // The swiped row is redrawn in place, since nothing was acknowledged.
                    notificationAdapter.notifyItemChanged(viewHolder.getAdapterPosition());
                    if (mNotificationList == null) {
                        setInfoView(600, mLlContent, mLlError, mImgError, mTvErrorMessage, mTvErrorDetails, mLlRetry, R.drawable.ic_no_internet, getString(R.string.no_internet_connection_message), getString(R.string.no_internet_connection_sub_message), true);
                    }
                }
            }
        } catch (Exception e) {
            ELog.e(TAG, "Exception in onSwiped", e);
        }
    }

    private void getDataFromWebservice() {
        try {
            // When offline, no request is sent and no dialog is shown; the no-internet info view
            // is shown instead, with retry still available.
            if (Infrastructure.isInternetPresent()) {
                Infrastructure.showProgressDialog(this);
                apiPresenter.getNotificationList(disposable, Constants.ApiRequestCode.GET_NOTIFICATION_LIST, SharedPrefsUtils.getClientId(this), SharedPrefsUtils.getUserId(this));
            } else {
                setInfoView(600, mLlContent, mLlError, mImgError, mTvErrorMessage, mTvErrorDetails, mLlRetry, R.drawable.ic_no_internet, getString(R.string.no_internet_connection_message), getString(R.string.no_internet_connection_sub_message), true);
            }
        } catch (Exception e) {
            ELog.e(TAG, "Exception in getDataFromWebservice", e);
        }
    }

    private void loadUIContent() {
        try {
            if (notificationResponse != null) {
                // The status is compared ignoring case, so "success" in any letter case counts.
                if (notificationResponse.getStatus() != null && notificationResponse.getStatus().equalsIgnoreCase("SUCCESS")) {

                    if (notificationResponse.getPayload().getNotifications() != null && notificationResponse.getPayload().getNotifications().size() > 0) {
                        // The cast needs getNotifications() to return an ArrayList. Any other List
                        // type, or a null payload, throws an exception that the catch below logs,
                        // and the previous rows stay on screen.
                        mNotificationList = (ArrayList<NotificationResponse.PayloadBean.NotificationsBean>) notificationResponse.getPayload().getNotifications();
                        // Pointing the adapter and the field at the same list keeps onSwiped's
                        // position lookup in step with the rows shown.
                        notificationAdapter.setData(mNotificationList);
                        notificationAdapter.notifyDataSetChanged();
                    } else {
                        // An empty or missing list shows the no-data view, with the final flag
                        // false, unlike the error views.
                        setInfoView(902, mLlContent, mLlError, mImgError, mTvErrorMessage, mTvErrorDetails, mLlRetry, R.drawable.ic_no_data, mContext.getString(R.string.no_notification_message), mContext.getString(R.string.no_notification_sub_message), false);
                    }
                } else {
                    // A non-success status is handed to the setInfoView overload that takes the
                    // response's status and exception.
                    setInfoView(mLlContent, mLlError, mImgError, mTvErrorMessage, mTvErrorDetails, mLlRetry, notificationResponse.getStatus(), notificationResponse.getException());
                }
            } else {
                // A null response shows the server-error view with its fixed message and
                // sub-message.
                setInfoView(901, mLlContent, mLlError, mImgError, mTvErrorMessage, mTvErrorDetails, mLlRetry, R.drawable.ic_server_error, getResources().getString(R.string.server_error_message), getResources().getString(R.string.server_error_sub_message), true);
            }
        } catch (Exception e) {
            ELog.e(TAG, "Exception in loadUIContent", e);
        }
    }
}
