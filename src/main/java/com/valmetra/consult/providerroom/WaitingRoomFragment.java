/*
 * Shows the provider's waiting room of on-demand consultations and lets the provider accept one.
 * Loads go through apiPresenter, and every response comes back to showResult keyed by request
 * code. A list response is kept in scheduleResponse, rendered by loadUIContent into
 * WaitingRoomAdapter or an info panel, and its item count is posted on GlobalBus as the
 * waiting-room badge. An Accept tap stores appointmentId, sends an accept request, and on SUCCESS
 * opens ConsultationDetailActivity for that appointment. Loads start from onStart, the retry
 * button, each text change of the clock view and an UpdateProviderWaitingRoom bus event.
 */
package com.valmetra.consult.providerroom;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.valmetra.consult.R;
import com.valmetra.consult.common.Constants;
import com.valmetra.consult.common.Infrastructure;
import com.valmetra.consult.consultation.activity.ConsultationDetailActivity;
import com.valmetra.consult.consultation.model.FinalConsultationDetailsResponse;
import com.valmetra.consult.dashboard.ProviderDashboardActivity;
import com.valmetra.consult.eventbus.Events;
import com.valmetra.consult.eventbus.GlobalBus;
import com.valmetra.consult.extended.BaseFragment;
import com.valmetra.consult.networkhandler.ErrorHandlerCode;
import com.valmetra.consult.providerroom.adapter.WaitingRoomAdapter;
import com.valmetra.consult.providerroom.model.OnDemandAcceptRequest;
import com.valmetra.consult.schedules.model.ScheduleResponse;
import com.valmetra.consult.utilities.ELog;
import com.valmetra.consult.utilities.SharedPrefsUtils;
import com.valmetra.consult.utilities.VerticalSpaceItemDecoration;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.greenrobot.eventbus.Subscribe;

/**
 * Receives retry taps through View.OnClickListener and Accept taps from WaitingRoomAdapter through
 * IItemClickCallback.
 */
public class WaitingRoomFragment extends BaseFragment implements View.OnClickListener,
        WaitingRoomAdapter.IItemClickCallback {

    private final int PERMISSIONS_REQUEST_ALL = 1988;
    private static final String TAG = WaitingRoomFragment.class.getSimpleName();
    private LinearLayout mLlRetry;
    private ImageView mImgError;
    private TextView mTvErrorMessage;
    private TextView mTvErrorDetails;
    private LinearLayout mLlContent;
    private LinearLayout mLlError;
    private TextView mTextClock;
    private ImageView mImgToolbarHome;
    private TextView mTvToolbarTitle;
    private RecyclerView mRcyProviderWaitingRoom;
    List waitingList;
    LinearLayoutManager linearLayoutManager;
    WaitingRoomAdapter roomAdapter;

    /**
     * Latest on-demand list response, written in showResult just before loadUIContent reads it.
     */
    private ScheduleResponse scheduleResponse;
    private static final String[] mPermissions = {
            Manifest.permission.CAMERA,
            Manifest.permission.RECORD_AUDIO,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_PHONE_STATE
    };

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fr_provider_waiting_room, container, false);
        initView(view);
        // Marks the waiting-room tab in the dashboard's bottom navigation; if the host is not a
        // ProviderDashboardActivity the cast throws, and the exception is logged so the inflated
        // view is still returned.
        try {
            ((ProviderDashboardActivity) Objects.requireNonNull(mContext)).setBottomNavigationViewItemChecked(R.id.navigation_waiting_room);
        } catch (Exception e) {
            ELog.e(TAG, "Exception in onCreateView", e);
        }
        return view;
    }

    /**
     * bSilent=true hides both the progress dialog and the offline panel, so background refreshes
     * never cover the current list; only user-driven loads (onStart, retry) show them. The request
     * carries client id, user id and the current epoch millis as a string, and its result arrives
     * later in showResult under GET_ON_DEMAND_CONSULTATION.
     */
    private void getDataFromWebservice(boolean bSilent) {
        if (Infrastructure.isInternetPresent()) {
            if (!bSilent) {
                Infrastructure.showProgressDialog(mContext);
            }
            apiPresenter.onDemandConsultation(disposable, Constants.ApiRequestCode.GET_ON_DEMAND_CONSULTATION, SharedPrefsUtils.getClientId(mContext), SharedPrefsUtils.getUserId(mContext), "" + System.currentTimeMillis());
        } else {
            if (!bSilent) {
                setInfoView(600,
                        mLlContent, mLlError, mImgError, mTvErrorMessage, mTvErrorDetails, mLlRetry,
                        R.drawable.ic_no_internet, getString(R.string.no_internet_connection_message),
                        getString(R.string.no_internet_connection_sub_message), true);
            }
        }
    }

    private void initView(View view) {
        waitingList = new ArrayList();
        mTextClock = view.findViewById(R.id.textClock);
        mImgToolbarHome = view.findViewById(R.id.imgToolbarHome);
        mTvToolbarTitle = view.findViewById(R.id.tvToolbarTitle);
        mRcyProviderWaitingRoom = view.findViewById(R.id.rcyProviderWaitingRoom);
        linearLayoutManager = new LinearLayoutManager(Infrastructure.getBaseActivity(),
                LinearLayoutManager.VERTICAL, false);
        mRcyProviderWaitingRoom.setLayoutManager(linearLayoutManager);
        mRcyProviderWaitingRoom.addItemDecoration(new VerticalSpaceItemDecoration(Infrastructure.getBaseActivity()));
        mLlContent = view.findViewById(R.id.llContent);
        mImgError = view.findViewById(R.id.imgError);
        mTvErrorMessage = view.findViewById(R.id.tvErrorMessage);
        mTvErrorDetails = view.findViewById(R.id.tvErrorDetails);
        mLlRetry = view.findViewById(R.id.llRetry);
        mLlRetry.setOnClickListener(this);
        mLlError = view.findViewById(R.id.llError);
        // Polling is driven by the clock view: every change to its text starts a silent reload, so
        // the refresh rate follows how often that text updates.
        mTextClock.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Caught here so a failing reload inside the watcher callback is only logged.
                try {

                    // call silently and refresh list
                    getDataFromWebservice(true);
                } catch (Exception e) {
                    ELog.e(TAG, "Exception in afterTextChanged", e);
                }

            }
        });
    }

    /**
     * Called by the event bus for Events.UpdateProviderWaitingRoom; reloads silently so the list
     * stays visible while refreshing.
     */
    @Subscribe
    public void getUpdateProviderWaitingRoom(Events.UpdateProviderWaitingRoom updateProviderWaitingRoom) {
        getDataFromWebservice(true);
    }

    @Override
    public void onStart() {
        super.onStart();
        mImgToolbarHome.setImageResource(R.drawable.ic_toolbar_waiting_room);
        mTvToolbarTitle.setText(getString(R.string.waiting_room));
        // The adapter is rebuilt with a null list on every start, so the list shows zero rows
        // until the first response arrives.
        roomAdapter = new WaitingRoomAdapter(Infrastructure.getBaseActivity(), null, this);
        mRcyProviderWaitingRoom.setAdapter(roomAdapter);
        // A visible load with progress dialog, unlike the silent clock and bus refreshes.
        getDataFromWebservice(false);
    }

    @Override
    public void onStop() {
        super.onStop();
        // Dismisses any progress dialog so it does not stay up after the fragment stops;
        // showResult dismisses it again when a late response arrives.
        Infrastructure.dismissProgressDialog();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onClick(View view) {
        // A retry is a user action, so the load is visible and may show the offline panel again.
        if (view.getId() == R.id.llRetry) {
            getDataFromWebservice(false);
        }
    }

    @Override
    public void showResult(Object response, int requestCode) {
        // Dismissed for every result, including silent refreshes that never opened a dialog.
        Infrastructure.dismissProgressDialog();
        if (requestCode == Constants.ApiRequestCode.GET_ON_DEMAND_CONSULTATION) {
            scheduleResponse = (ScheduleResponse) response;
            loadUIContent();
        } else if (requestCode == Constants.ApiRequestCode.ACCEPT_ONDEMAND) {
            FinalConsultationDetailsResponse finalConsultationDetailsResponse = (FinalConsultationDetailsResponse) response;
            // Opens the detail screen for appointmentId, the id stored when Accept was tapped,
            // with bookingFlow set to "NO".
            if (finalConsultationDetailsResponse != null && finalConsultationDetailsResponse.getStatus().equalsIgnoreCase("SUCCESS")) {
                Bundle bun = new Bundle();
                bun.putInt("appointmentId", appointmentId);
                bun.putString("bookingFlow", "NO");
                Intent toConDetail = new Intent(getActivity(), ConsultationDetailActivity.class);
                toConDetail.putExtras(bun);
                startActivity(toConDetail);
            } else {
                // A non-SUCCESS accept reports the server exception's message through
                // ErrorHandlerCode with code 901.
                new ErrorHandlerCode(getActivity(), 901,
                        finalConsultationDetailsResponse.getException().getMessage());
            }
        }
    }

    /**
     * Chooses one of four outcomes: SUCCESS with items shows the list and sets the badge to the
     * item count; SUCCESS with no items shows the no-data panel and sets the badge to 0; any other
     * status shows a status-based error panel; a null response shows the server-error panel. For
     * example, a SUCCESS payload of 3 schedules binds 3 rows and posts a badge count of 3.
     */
    private void loadUIContent() {

        if (scheduleResponse != null) {
            if (scheduleResponse.getStatus() != null && scheduleResponse.getStatus().equalsIgnoreCase("SUCCESS")) {
                int iCount = 0;
                if (scheduleResponse.getPayload().getScheduleList() != null && scheduleResponse.getPayload().getScheduleList().size() > 0) {
                    setInfoViewSuccess(mLlContent, mLlError);
                    // setData only swaps the list reference, so notifyDataSetChanged is required
                    // to rebind rows, which also restarts every row's countdown.
                    roomAdapter.setData(scheduleResponse.getPayload().getScheduleList());
                    roomAdapter.notifyDataSetChanged();
                    iCount = scheduleResponse.getPayload().getScheduleList().size();
                } else {
                    setInfoView(902,
                            mLlContent, mLlError, mImgError, mTvErrorMessage, mTvErrorDetails,
                            mLlRetry, R.drawable.ic_no_data, getResources().getString(R.string.no_data_available),
                            "", false);
                }
                // Posted on both SUCCESS branches; iCount stays 0 when the list is empty.
                Events.BadgeCountData badgeCountData = new Events.BadgeCountData();
                badgeCountData.setWaitingRoomCount(iCount);
                GlobalBus.getBus().post(badgeCountData);
            } else {
                // Only NO_DATA resets the badge to 0; other failure statuses leave the last badge
                // count as it was.
                if (scheduleResponse != null && "NO_DATA".equalsIgnoreCase(scheduleResponse.getStatus())) {
                    Events.BadgeCountData badgeCountData = new Events.BadgeCountData();
                    badgeCountData.setWaitingRoomCount(0);
                    GlobalBus.getBus().post(badgeCountData);
                }
                setInfoView(mLlContent, mLlError, mImgError, mTvErrorMessage, mTvErrorDetails,
                        mLlRetry, scheduleResponse.getStatus(), scheduleResponse.getException());
            }
        } else {
            setInfoView(901,
                    mLlContent, mLlError, mImgError, mTvErrorMessage, mTvErrorDetails,
                    mLlRetry, R.drawable.ic_server_error, getResources().getString(R.string.server_error_message),
                    getResources().getString(R.string.server_error_sub_message), true);
        }

    }

    /**
     * Carries the tapped appointment across the asynchronous accept call; the value from the most
     * recent tap is what showResult uses.
     */
    private int appointmentId;

    @Override
    public void onListViewItemClick(int position, int triggerId, int appointId) {
        // Only trigger 1, the adapter's Accept button, acts; position is not used.
        if (triggerId == 1) {
            appointmentId = appointId;
            if (Infrastructure.isInternetPresent()) {
                Infrastructure.showProgressDialog(getActivity());
                OnDemandAcceptRequest onDemandAcceptRequest = new OnDemandAcceptRequest();
                onDemandAcceptRequest.setConsultationAppointmentID(appointmentId);
                onDemandAcceptRequest.setCurrentTimeStamp("" + System.currentTimeMillis());
                // The logged-in user id is sent as the provider id.
                onDemandAcceptRequest.setProviderID(SharedPrefsUtils.getUserId(mContext));
                apiPresenter.providerAcceptOnDemand(disposable, Constants.ApiRequestCode.ACCEPT_ONDEMAND, SharedPrefsUtils.getClientId(mContext), onDemandAcceptRequest);
            } else {
                // Offline, no request is sent and an error dialog with code 600 is shown instead.
                new ErrorHandlerCode(getActivity(), 600,
                        getResources().getString(R.string.no_internet_connection_message));
            }

        }

    }
}
