/*
 * Shows the patient home screen: a horizontal list of the user and dependents to pick from, a
 * banner for a consultation in progress, and a notification icon with a badge count. Every onStart
 * sends three API requests through apiPresenter, and each reply comes back through showResult or
 * onDisplayMessage, matched by its request code. A successful dependent list is stored as JSON in
 * databaseHelper. On a failed reply or no network, getDataFromDataBase reads it back before
 * loadUIContent fills the adapter. The member picked in the list and the login profile from shared
 * preferences then decide which activity the Get Started button opens.
 */
package com.valmetra.consult.home.patient;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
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

import com.google.gson.Gson;
import com.valmetra.consult.R;
import com.valmetra.consult.auth.model.LoginResponse;
import com.valmetra.consult.common.Constants;
import com.valmetra.consult.common.Infrastructure;
import com.valmetra.consult.common.model.BadgeResponse;
import com.valmetra.consult.common.model.CurrentLocation;
import com.valmetra.consult.consultation.activity.ConsultationDetailActivity;
import com.valmetra.consult.consultation.activity.ConsultationTypeActivity;
import com.valmetra.consult.consultation.activity.reschedule.SelectLocationActivity;
import com.valmetra.consult.consultation.model.ChangeStateResponse;
import com.valmetra.consult.consultation.model.ConsultationDetailSingleton;
import com.valmetra.consult.consultation.model.FinalConsultationDetailsResponse;
import com.valmetra.consult.dashboard.MemberDashboardActivity;
import com.valmetra.consult.eprescription.member.MemberEPrescriptionProfileActivity;
import com.valmetra.consult.eventbus.Events;
import com.valmetra.consult.eventbus.GlobalBus;
import com.valmetra.consult.extended.BaseFragment;
import com.valmetra.consult.health.familymember.model.GetUserDependentList;
import com.valmetra.consult.home.NotificationActivity;
import com.valmetra.consult.home.patient.adapter.DependentMemberAdapter;
import com.valmetra.consult.more.patient.PatientMoreFragment;
import com.valmetra.consult.utilities.ELog;
import com.valmetra.consult.utilities.HorizontalSpaceItemDecoration;
import com.valmetra.consult.utilities.SharedPrefsUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Objects;

/**
 * Serves as the click listener for the toolbar icon, arrows, Get Started, retry and banner views,
 * and as the adapter's item callback, so all user input arrives in onClick or onListViewItemClick.
 */
public class PatientHomeFragment extends BaseFragment implements View.OnClickListener, DependentMemberAdapter.IItemClickCallback {
    private static final String TAG = PatientMoreFragment.class.getSimpleName();
    private LinearLayout mLlContent;
    private ImageView mImgError;
    private TextView mTvErrorMessage, mTvErrorDetails;
    private LinearLayout mLlRetry;
    private GetUserDependentList getUserDependentList;
    private LinearLayout mLlError;

    /**
     * Raw list of dependent users. It is replaced by the payload's list in loadUIContent and read
     * by selected index in startCreateConsultation, so both depend on the most recent load.
     */
    private List memberList;
    private ImageView mImgLeft, mImgRight, mImgMenu, mImgToolbarHome, mImgMenu2;
    private TextView mTvGetStarted, mTvToolbarTitle;
    LinearLayoutManager linearLayoutManagerDependent;
    private DependentMemberAdapter dependentMemberAdapter;
    private RecyclerView mRcyDependentMember;
    private ConsultationDetailSingleton detailSingleton;
    private LoginResponse userProfile;
    private LinearLayout mLlConsultationProgress;
    /**
     * Holds the last ongoing-consultation reply, which is read both by the banner visibility check
     * and by the banner click handler.
     */
    private FinalConsultationDetailsResponse onGoingConsultation;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fr_patient_home, container, false);
        initView(view);

        // If mContext is null or is not a MemberDashboardActivity, the exception is caught and
        // logged, and the view is still returned.
        try {
            ((MemberDashboardActivity) Objects.requireNonNull(mContext)).setBottomNavigationViewItemChecked(R.id.navigation_home);
        } catch (Exception e) {
            ELog.e(TAG, "Exception in onCreateView", e);
        }
        String result = SharedPrefsUtils.getStringPreference(Infrastructure.getBaseActivity(), "userDetails");
        Gson gson = new Gson();
        // The login JSON saved under "userDetails" is parsed once per view creation;
        // startCreateConsultation later reads the client's location-check flag from it.
        userProfile = gson.fromJson(result, LoginResponse.class);
        // The adapter is built with whatever memberList holds at this moment; fresh data reaches
        // it later through setData in loadUIContent.
        dependentMemberAdapter = new DependentMemberAdapter(Infrastructure.getBaseActivity(), memberList, this);
        mRcyDependentMember.setAdapter(dependentMemberAdapter);
        return view;
    }

    private void initView(View view) {
        // Keeps the shared consultation-detail singleton so startCreateConsultation can reset it
        // before a new booking.
        detailSingleton = ConsultationDetailSingleton.getInstance();
        mImgToolbarHome = view.findViewById(R.id.imgToolbarHome);
        mTvToolbarTitle = view.findViewById(R.id.tvToolbarTitle);
        mImgMenu = view.findViewById(R.id.imgMenu);
        // Starts as the plain notification icon; a badge reply later replaces it with a bitmap
        // that draws the count.
        mImgMenu.setImageResource(R.drawable.ic_notification);
        mImgMenu.setOnClickListener(this);

        mImgLeft = view.findViewById(R.id.imgLeft);
        mImgLeft.setOnClickListener(this);
        mImgRight = view.findViewById(R.id.imgRight);
        mImgRight.setOnClickListener(this);

        mRcyDependentMember = view.findViewById(R.id.rcyDependentMember);
        // The horizontal layout manager is kept in a field because the arrow handlers ask it for
        // the first and last visible positions.
        linearLayoutManagerDependent = new LinearLayoutManager(Infrastructure.getBaseActivity(), RecyclerView.HORIZONTAL, false);
        mRcyDependentMember.setLayoutManager(linearLayoutManagerDependent);
        mRcyDependentMember.addItemDecoration(new HorizontalSpaceItemDecoration(mContext));

        mTvGetStarted = view.findViewById(R.id.tvGetStarted);
        mTvGetStarted.setOnClickListener(this);

        mLlContent = view.findViewById(R.id.llContent);
        mImgError = view.findViewById(R.id.imgError);
        mTvErrorMessage = view.findViewById(R.id.tvErrorMessage);
        mTvErrorDetails = view.findViewById(R.id.tvErrorDetails);
        mLlRetry = view.findViewById(R.id.llRetry);
        mLlRetry.setOnClickListener(this);
        mLlError = view.findViewById(R.id.llError);
        mImgMenu2 = view.findViewById(R.id.imgMenu2);
        mLlConsultationProgress = view.findViewById(R.id.llConsultationProgress);
        mLlConsultationProgress.setOnClickListener(this);
    }

    @Override
    public void onStart() {
        super.onStart();
        try {
            mImgToolbarHome.setImageResource(R.drawable.ic_toolbar_home);
            mTvToolbarTitle.setText(getString(R.string.app_name));
            // Requests run on every onStart, so coming back to this screen refreshes the list, the
            // banner and the badge.
            getDataFromWebService();
        } catch (Exception e) {
            ELog.e(TAG, "Exception in onStart", e);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void showResult(Object response, int requestCode) {
        ELog.d(TAG, "showResult: ");
        // The single progress dialog opened in getDataFromWebService is dismissed by whichever of
        // the three replies arrives first; later replies dismiss it again.
        Infrastructure.dismissProgressDialog();
        if (requestCode == Constants.ApiRequestCode.GET_DEPENDENT_LIST) {
            try {
                getUserDependentList = (GetUserDependentList) response;
                // On SUCCESS the whole response is serialised back to JSON and stored under its
                // request code, so getDataFromDataBase can rebuild the same object when offline or
                // after an error.
                if (getUserDependentList != null && getUserDependentList.getStatus().equalsIgnoreCase("SUCCESS")) {
                    String data = new Gson().toJson(getUserDependentList);
                    databaseHelper.InsertOrUpdateApiData(Constants.ApiRequestCode.GET_DEPENDENT_LIST, data);

                    loadUIContent();
                } else if (getUserDependentList != null && getUserDependentList.getStatus().equalsIgnoreCase("NO_DATA")) {
                    if (getUserDependentList.getException() != null && getUserDependentList.getException().getMessage() != null) {
                        setInfoView(902, mLlContent, mLlError, mImgError, mTvErrorMessage, mTvErrorDetails, mLlRetry, R.drawable.ic_no_data, getUserDependentList.getException().getMessage(), "", false);
                    } else {
                        setInfoView(902, mLlContent, mLlError, mImgError, mTvErrorMessage, mTvErrorDetails, mLlRetry, R.drawable.ic_no_data, getString(R.string.no_data_available), "", false);
                    }
                } else {
                    // Any other status falls back to the cached list, with code 901 and retry
                    // shown only when nothing is cached.
                    if (getUserDependentList.getException() != null && getUserDependentList.getException().getMessage() != null) {
                        getDataFromDataBase(901, R.drawable.ic_server_error, getUserDependentList.getException().getMessage(), true);
                    } else {
                        getDataFromDataBase(901, R.drawable.ic_server_error, getString(R.string.server_error_message), true);
                    }
                }
            } catch (Exception e) {
                ELog.e(TAG, "Exception in Get Dependent List Response", e);
            }
        } else if (requestCode == Constants.ApiRequestCode.GET_ONGOING_CONSULTATION) {
            try {
                onGoingConsultation = (FinalConsultationDetailsResponse) response;
                checkForOnGoingConsultation();
            } catch (Exception e) {
                ELog.e(TAG, "Exception in Get Ongoing consultation Response", e);
            }
        } else if (requestCode == Constants.ApiRequestCode.GET_BADGE_COUNT) {
            try {
                BadgeResponse badgeResponse = (BadgeResponse) response;
                // The waiting-room and notification counts are posted on GlobalBus for other
                // subscribers, and the notification count is also drawn onto the toolbar icon.
                if (badgeResponse != null && badgeResponse.getStatus().equalsIgnoreCase("SUCCESS")) {
                    Events.BadgeCountData data = new Events.BadgeCountData();
                    data.setBatchCount(badgeResponse.getPayload().getWaitingRoomCount(), badgeResponse.getPayload().getNotificationCount());
                    GlobalBus.getBus().post(data);
                    final Bitmap bitmap = Infrastructure.createBitmapFromView(badgeResponse.getPayload().getNotificationCount(), R.drawable.ic_notification);
                    mImgMenu.setImageBitmap(bitmap);
                }
            } catch (Exception e) {
                ELog.e(TAG, "Exception in Get Badge Count Response", e);
            }
        }
    }

    private void checkForOnGoingConsultation() {
        try {
            // The banner shows only for a SUCCESS reply whose payload has a member join time and
            // no member end time. For example, join set and end null gives VISIBLE, while both set
            // gives GONE. Any missing piece or thrown exception leaves it GONE or unchanged.
            if (onGoingConsultation != null && onGoingConsultation.getStatus().equalsIgnoreCase("SUCCESS")
                    && onGoingConsultation.getPayload()!=null && onGoingConsultation.getPayload().getMemberJoinDateTime()!=null
                    && onGoingConsultation.getPayload().getMemberEndDateTime()==null) {
                mLlConsultationProgress.setVisibility(View.VISIBLE);
            } else {
                mLlConsultationProgress.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            ELog.e(TAG, "Exception in checkForOnGoingConsultation", e);
        }
    }

    @Override
    public void showArrayResult(List response, int requestCode) {

    }


    @Override
    public void onDisplayMessage(String message, int requestCode, int errorCode) {
        ELog.d(TAG, "onDisplayMessage: ");
        Infrastructure.dismissProgressDialog();
        // requestCode is the failed request's code. A failed dependent list falls back to
        // the cache, a failed ongoing-consultation request hides the banner, and a failed badge
        // request (1052) changes nothing.
        if (requestCode == Constants.ApiRequestCode.GET_DEPENDENT_LIST) {
            getDataFromDataBase(errorCode, R.drawable.ic_server_error, message, true);
        } else if (requestCode == Constants.ApiRequestCode.GET_ONGOING_CONSULTATION) {
            mLlConsultationProgress.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View view) {
        // Dispatches on the clicked view's id; only the views registered in initView can reach
        // this switch.
        switch (view.getId()) {
            case R.id.imgLeft:
                getDataOnLeftArrow();
                break;
            case R.id.imgMenu:
                startActivity(new Intent(mContext, NotificationActivity.class));
                break;
            case R.id.imgRight:
                getDataOnRightArrow();
                break;
            case R.id.tvGetStarted:
                startCreateConsultation();
                break;
            case R.id.llRetry:
                getDataFromWebService();
                break;
            case R.id.llConsultationProgress:
                try {
                    // Opens the ongoing consultation's detail screen with its appointment id and
                    // bookingFlow "NO". It does nothing when no reply or payload has been
                    // received.
                    if (onGoingConsultation != null && onGoingConsultation.getPayload() != null) {
                        Bundle bundle = new Bundle();
                        bundle.putInt("appointmentId", onGoingConsultation.getPayload().getConsultationAppointmentID());
                        bundle.putString("bookingFlow", "NO");
                        Intent intent = new Intent(getActivity(), ConsultationDetailActivity.class);
                        intent.putExtras(bundle);
                        startActivity(intent);
                    }
                } catch (Exception e) {
                    ELog.e(TAG, "Exception in Consultation Progress click", e);
                }

                break;
        }
    }

    private void getDataOnRightArrow() {
        try {
            // Scrolls to one past the last visible item. For example, with items 0–2 visible it
            // scrolls to 3. With no items, findLastVisibleItemPosition gives
            // RecyclerView.NO_POSITION (-1), so the target is 0.
            int CURRENT_POSITION = linearLayoutManagerDependent.findLastVisibleItemPosition();
            mRcyDependentMember.smoothScrollToPosition((CURRENT_POSITION + 1));
        } catch (Exception e) {
            ELog.e(TAG, "Exception in getDataOnRightArrow", e);
        }
    }

    private void getDataOnLeftArrow() {
        try {
            // Scrolls to the item before the first visible one. For example, first visible 2
            // scrolls to 1. At position 0, or NO_POSITION on an empty list, it scrolls to 0
            // instead of a negative index.
            if (linearLayoutManagerDependent.findFirstVisibleItemPosition() > 0) {
                int CURRENT_POSITION = linearLayoutManagerDependent.findFirstVisibleItemPosition();
                mRcyDependentMember.smoothScrollToPosition((CURRENT_POSITION - 1));
            } else {
                mRcyDependentMember.smoothScrollToPosition(0);
            }
        } catch (Exception e) {
            ELog.e(TAG, "Exception in getDataOnLeftArrow", e);
        }
    }

    @Override
    public void onListViewItemClick(int position, int action) {
        Bundle bundle = new Bundle();
        // Only the CLICK_LIST_ITEM action is handled. The whole list is redrawn so the previous
        // highlight clears, and the stored index is what startCreateConsultation later uses to
        // pick the member.
        if (action == DependentMemberAdapter.CLICK_LIST_ITEM) {
            dependentMemberAdapter.setSelectedIndex(position);
            dependentMemberAdapter.notifyDataSetChanged();
        }
    }

    private void getDataFromWebService() {
        // With a connection, the three requests share the fragment's disposable and the same
        // client and user ids. Without one, error code 600 and the no-internet icon go through the
        // cache fallback.
        if (Infrastructure.isInternetPresent()) {
            Infrastructure.showProgressDialog(Infrastructure.getBaseActivity());
            //Get Dependent Member List

            apiPresenter.getDependentUserList(disposable, Constants.ApiRequestCode.GET_DEPENDENT_LIST, SharedPrefsUtils.getClientId(mContext), SharedPrefsUtils.getUserId(mContext));
            // The current time is passed as a number here, but as a string for the badge request
            // below.
            apiPresenter.getOnGoingConsultation(disposable, Constants.ApiRequestCode.GET_ONGOING_CONSULTATION, SharedPrefsUtils.getClientId(mContext), SharedPrefsUtils.getUserId(mContext),System.currentTimeMillis());
            //Get Badge Data
            Calendar c = Calendar.getInstance();
            apiPresenter.getBadgeCount(disposable, Constants.ApiRequestCode.GET_BADGE_COUNT, SharedPrefsUtils.getClientId(mContext), SharedPrefsUtils.getUserId(mContext), "" + c.getTimeInMillis());

        } else {
            getDataFromDataBase(600, R.drawable.ic_no_internet, mContext.getString(R.string.no_internet_connection_message), true);
        }
    }

    private void getDataFromDataBase(int errorCode, int drawable, String message, boolean isShowRetry) {

        // A cached copy, when present, is parsed and shown as if it were fresh, and the passed
        // error code, icon, message and retry flag are dropped. Otherwise they go straight to
        // setInfoView.
        String data = databaseHelper.getAllApiData(Constants.ApiRequestCode.GET_DEPENDENT_LIST);
        if (!data.equals("")) {
            Gson gson = new Gson();
            getUserDependentList = gson.fromJson(data, GetUserDependentList.class);
            loadUIContent();
        } else {
            setInfoView(errorCode, mLlContent, mLlError, mImgError, mTvErrorMessage, mTvErrorDetails, mLlRetry, drawable, message, "", isShowRetry);
        }
    }

    private void loadUIContent() {
        // A null response shows the 901 server-error view with a sub-message and retry.
        if (getUserDependentList != null) {
            // SUCCESS shows the content area first. A null payload then leaves the adapter with
            // its current data.
            if (getUserDependentList.getStatus() != null && getUserDependentList.getStatus().equalsIgnoreCase("SUCCESS")) {
                setInfoViewSuccess(mLlContent, mLlError);
                if (getUserDependentList.getPayload() != null) {
                    // The member info is handed to Infrastructure before the dependents are read,
                    // and this happens for both fresh and cached responses.
                    Infrastructure.updateMemberInfo(mContext, getUserDependentList);
                    memberList = getUserDependentList.getPayload().getDependentUsers();
                    // A null or empty dependent list shows the 902 no-data view without retry
                    // instead of an empty row.
                    if (memberList != null && memberList.size() > 0) {
                        setInfoViewSuccess(mLlContent, mLlError);
                        dependentMemberAdapter.setData(memberList);
                        dependentMemberAdapter.notifyDataSetChanged();
                    } else {
                        setInfoView(902, mLlContent, mLlError, mImgError, mTvErrorMessage, mTvErrorDetails, mLlRetry, R.drawable.ic_no_data, mContext.getString(R.string.no_data_available), "", false);
                    }
                }
            } else {
                // For a non-SUCCESS status, the overload that takes the status and exception
                // chooses what to display.
                setInfoView(mLlContent, mLlError, mImgError, mTvErrorMessage, mTvErrorDetails, mLlRetry, getUserDependentList.getStatus(), getUserDependentList.getException());
            }
        } else {
            setInfoView(901, mLlContent, mLlError, mImgError, mTvErrorMessage, mTvErrorDetails, mLlRetry, R.drawable.ic_server_error, mContext.getResources().getString(R.string.server_error_message), getResources().getString(R.string.server_error_sub_message), true);
        }
    }

    private void startCreateConsultation() {
        try {
            // Clears the shared consultation details so a new booking does not carry values from
            // an earlier one.
            detailSingleton.resetAllDetails(Infrastructure.getBaseActivity());

            // The member comes from the adapter's selected index, cast because memberList is raw.
            // If the list is not loaded, the exception is caught at the end and nothing is opened.
            GetUserDependentList.PayloadBean.DependentUsersBean dependentUsersBean = (GetUserDependentList.PayloadBean.DependentUsersBean) memberList.get(dependentMemberAdapter.getSelectedIndex());
            // Only an explicit "NO" sends the user to fill e-prescription profile fields first. A
            // null or any other value continues to booking.
            if (dependentUsersBean.getIsEPrescriptionMandatoryFieldFilled() != null && dependentUsersBean.getIsEPrescriptionMandatoryFieldFilled().equalsIgnoreCase("NO")) {
                //Basic Info is not available, start eprescription mandatory fields activity
                Intent intent = new Intent(Infrastructure.getBaseActivity(), MemberEPrescriptionProfileActivity.class);
                intent.putExtra("userId", dependentUsersBean.getUserID());
                startActivity(intent);
            } else {

                // A client flag of "NO" skips state selection and goes straight to choosing a
                // consultation type. Missing client details or a missing flag take the location
                // path.
                if (userProfile.getPayload().getClientDetails() != null && userProfile.getPayload().getClientDetails().getIsLocationCheck() != null
                        && userProfile.getPayload().getClientDetails().getIsLocationCheck().equalsIgnoreCase("NO")) {
                    Intent intent = new Intent(Infrastructure.getBaseActivity(), ConsultationTypeActivity.class);
                    intent.putExtra("userId", dependentUsersBean.getUserID());
                    startActivity(intent);
                } else {

                    // Builds the preselected location for SelectLocationActivity. The member's
                    // current-location data is preferred, and only its first state is used;
                    // otherwise the member's own state and country are used. The state list always
                    // holds one entry, which stays unfilled when no state is known.
                    Bundle bundle = new Bundle();
                    Intent intent = new Intent(Infrastructure.getBaseActivity(), SelectLocationActivity.class);
                    ChangeStateResponse.PayloadBean payloadBean = new ChangeStateResponse.PayloadBean();
                    CurrentLocation.StateListBean stateListBean = new CurrentLocation.StateListBean();
                    if (dependentUsersBean.getCurrentStateLocation() != null) {
                        if (dependentUsersBean.getCurrentStateLocation().getStateList() != null && dependentUsersBean.getCurrentStateLocation().getStateList().size() > 0) {
                            stateListBean.setStateID(dependentUsersBean.getCurrentStateLocation().getStateList().get(0).getStateID());
                            stateListBean.setStateAbbreviation(dependentUsersBean.getCurrentStateLocation().getStateList().get(0).getStateAbbreviation());
                            stateListBean.setStateName(dependentUsersBean.getCurrentStateLocation().getStateList().get(0).getStateName());
                        }
                        payloadBean.setCountryID(dependentUsersBean.getCurrentStateLocation().getCountryID());
                        payloadBean.setCountryAbbreviation(dependentUsersBean.getCurrentStateLocation().getCountryAbbreviation());
                        payloadBean.setCountryName(dependentUsersBean.getCurrentStateLocation().getCountryName());
                        payloadBean.setStateList(new ArrayList<>(Arrays.asList(stateListBean)));
                    } else {
                        if (dependentUsersBean.getState() != null) {
                            stateListBean.setStateID(dependentUsersBean.getState().getStateID());
                            stateListBean.setStateAbbreviation(dependentUsersBean.getState().getStateAbbreviation());
                            stateListBean.setStateName(dependentUsersBean.getState().getStateName());
                        }

                        if (dependentUsersBean.getCountry() != null) {
                            payloadBean.setCountryID(dependentUsersBean.getCountry().getCountryID());
                            payloadBean.setCountryAbbreviation(dependentUsersBean.getCountry().getCountryAbbreviation());
                            payloadBean.setCountryName(dependentUsersBean.getCountry().getCountryName());
                        }
                        payloadBean.setStateList(new ArrayList<>(Arrays.asList(stateListBean)));
                    }
                    // SelectLocationActivity receives the purpose NEW_CONSULTATION, the prefilled
                    // location as a Serializable, and the chosen member's user id.
                    bundle.putString("selectStateFor", "NEW_CONSULTATION");
                    bundle.putSerializable("consultationState", payloadBean);
                    bundle.putInt("userId", dependentUsersBean.getUserID());
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
            }
        } catch (Exception e) {
            ELog.e(TAG, "Exception in startCreateConsultation", e);
        }
    }
}
