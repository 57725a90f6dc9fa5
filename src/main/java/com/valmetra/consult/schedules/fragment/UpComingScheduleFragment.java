/*
 * Shows the signed-in user's upcoming consultations in a list and lets them open one or join its
 * video consultation. The schedule is requested through apiPresenter on start, on retry, when a
 * filter event changes the day window, and on every text change of the clock view. Results come
 * back through showResult or onDisplayMessage, keyed by request code, and either fill a new
 * adapter or show an error panel. Joining runs in order: an item click stores the position and
 * appointment ID, permissions are checked, the entry is taken from the stored response, location
 * rules may send the user to another screen, and a join request is sent whose success opens the
 * video room.
 */
package com.valmetra.consult.schedules.fragment;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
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
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.valmetra.consult.R;
import com.valmetra.consult.auth.model.LoginResponse;
import com.valmetra.consult.common.Constants;
import com.valmetra.consult.common.Infrastructure;
import com.valmetra.consult.common.enums.UserType;
import com.valmetra.consult.common.model.ConsultationAppointmentDetails;
import com.valmetra.consult.consultation.activity.ConsultationDetailActivity;
import com.valmetra.consult.consultation.activity.locationConfirmation.ConfirmLocationActivity;
import com.valmetra.consult.consultation.activity.locationConfirmation.LocationChangedRequestProviderActivity;
import com.valmetra.consult.consultation.activity.locationConfirmation.WaitingForLocationChangedResponseActivity;
import com.valmetra.consult.consultation.model.FinalConsultationDetailsResponse;
import com.valmetra.consult.eventbus.Events;
import com.valmetra.consult.extended.BaseFragment;
import com.valmetra.consult.networkhandler.ErrorHandlerCode;
import com.valmetra.consult.schedules.adapter.UpcomingScheduleAdapter;
import com.valmetra.consult.schedules.model.ScheduleResponse;
import com.valmetra.consult.utilities.Convert;
import com.valmetra.consult.utilities.ELog;
import com.valmetra.consult.utilities.SharedPrefsUtils;
import com.valmetra.consult.utilities.VerticalSpaceItemDecoration;
import com.valmetra.consult.videoConsultation.VideoConsultationRoomActivity;
import com.valmetra.consult.videoConsultation.model.JoinAndEndConsultationRequest;
import com.valmetra.consult.videoConsultation.model.JoinAndEndConsultationResponse;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;

/**
 * Acts as the retry button's click listener and as the adapter's item-click callback, so both list
 * clicks and retries come back into this class.
 */
public class UpComingScheduleFragment extends BaseFragment implements View.OnClickListener, UpcomingScheduleAdapter.IItemClickCallback {

    private static final String TAG = UpComingScheduleFragment.class.getSimpleName();


    /**
     * The last schedule response received. startConsultation indexes into it with
     * selectedPosition, so a refresh that replaces it between the click and the permission result
     * means the stored index is applied to the newer list.
     */
    private ScheduleResponse scheduleResponse;
    private UpcomingScheduleAdapter scheduleAdapter;
    private RecyclerView mRcyScheduleUpcoming;
    private LinearLayoutManager linearLayoutManager;
    private TextView mTextClock;
    private LinearLayout mLlContent;
    private LinearLayout mLlError;
    private ImageView mImgError;
    private TextView mTvErrorMessage;
    private TextView mTvErrorDetails;
    private LinearLayout mLlRetry;
    /**
     * Set on a join click and put into the video room bundle as "appointmentId" when the join
     * succeeds.
     */
    private int appointmentId;

    /**
     * Permissions that must all be held before a consultation starts; callPermissionCheck asks
     * only for the ones not yet granted, in one request.
     */
    private static final String[] mPermissions = {
            Manifest.permission.CAMERA,
            Manifest.permission.RECORD_AUDIO,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_PHONE_STATE
    };
    /**
     * Request code that onRequestPermissionsResult matches to recognise the answer to
     * callPermissionCheck's request.
     */
    private final int PERMISSIONS_REQUEST_ALL = 1988;

    /**
     * Parsed from the "userDetails" JSON preference. Its user type is given to the adapter, and
     * its client details decide whether confirmUserLocation checks location at all.
     */
    private LoginResponse userProfile;
    /**
     * -1 until a join click; startConsultation does nothing while the value is outside the current
     * schedule list.
     */
    private int selectedPosition = -1;
    /**
     * Set by startConsultation to the entry being joined, and read by showResult to pick the
     * "userId" for the video room.
     */
    private FinalConsultationDetailsResponse.PayloadBean selectedBean;

    /**
     * Number of days in the fetch window, 7 by default and replaced by FilterAction events;
     * getDataFromWebservice treats 1 as today only.
     */
    private int days = 7;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fr_upcoming_schedule, container, false);
        // The profile is loaded before initView so that it is ready by the time any schedule
        // result reaches loadUIContent.
        String userDetails =  SharedPrefsUtils.getStringPreference(Infrastructure.getBaseActivity(), "userDetails");
        userProfile = new Gson().fromJson(userDetails, LoginResponse.class);
        initView(view);
        return view;
    }

    private void initView(View view) {
        mTextClock = (TextView) view.findViewById(R.id.textClock);
        mRcyScheduleUpcoming = (RecyclerView) view.findViewById(R.id.rcyScheduleUpcoming);
        // Vertical and not reversed, so the entries appear top to bottom in the order the response
        // lists them.
        linearLayoutManager = new LinearLayoutManager(Infrastructure.getBaseActivity(), LinearLayoutManager.VERTICAL, false);
        mRcyScheduleUpcoming.setLayoutManager(linearLayoutManager);

        mRcyScheduleUpcoming.addItemDecoration(new VerticalSpaceItemDecoration(Infrastructure.getBaseActivity()));

        mLlContent = (LinearLayout) view.findViewById(R.id.llContent);
        mImgError = (ImageView) view.findViewById(R.id.imgError);

        mTvErrorMessage = (TextView) view.findViewById(R.id.tvErrorMessage);
        mTvErrorDetails = (TextView) view.findViewById(R.id.tvErrorDetails);
        mLlRetry = (LinearLayout) view.findViewById(R.id.llRetry);
        // A tap on the retry area reaches onClick, which reloads with the progress dialog shown.
        mLlRetry.setOnClickListener(this);

        mLlError = (LinearLayout) view.findViewById(R.id.llError);

        // Each clock tick silently refreshes the schedule list
        mTextClock.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                try {
                    // A silent refresh shows no progress dialog and no offline panel, and any
                    // exception is logged here so the watcher never throws back into the text
                    // view.
                    getDataFromWebservice(true);
                } catch (Exception e) {
                    ELog.e(TAG, "Exception in afterTextChanged", e);
                }
            }
        });
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs every time the fragment becomes visible, so coming back from the detail screen or
        // the video room reloads the list with a progress dialog.
        getDataFromWebservice(false);
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        // Only the retry area is registered with this listener.
        if (v.getId() == R.id.llRetry) {
            getDataFromWebservice(false);
        }
    }

    /**
     * Click types other than the two checked here are ignored.
     */
    @Override
    public void onListViewItemClick(int pos, int clickType, int scheduleId) {
        // CLICK_LIST_ITEM opens the appointment details outside the booking flow. CLICK_JOIN_NOW
        // starts the consultation.
        if (clickType == UpcomingScheduleAdapter.CLICK_LIST_ITEM) {
            Bundle bundle = new Bundle();
            bundle.putInt("appointmentId", scheduleId);
            bundle.putString("bookingFlow", "NO");
            Intent intent = new Intent(getActivity(), ConsultationDetailActivity.class);
            intent.putExtras(bundle);
            startActivity(intent);
        } else if (clickType == UpcomingScheduleAdapter.CLICK_JOIN_NOW) {
            // Both values are stored before the permission check because the check may finish
            // later in onRequestPermissionsResult, and startConsultation reads them from fields
            // there.
            selectedPosition = pos;
            appointmentId = scheduleId;

            callPermissionCheck();
        }
    }

    @Override
    public void showResult(Object results, int requestCode) {
        // The dialog is dismissed first for every request code, including after a silent refresh
        // where none was shown.
        Infrastructure.dismissProgressDialog();
        if(requestCode == Constants.ApiRequestCode.GET_SCHEDULE_LIST){
            // The cast relies on the presenter delivering a ScheduleResponse for this request
            // code; loadUIContent then decides between list and error panel.
            scheduleResponse = (ScheduleResponse) results;
            loadUIContent();
        } else if (requestCode == Constants.ApiRequestCode.JOIN_CONSULTATION) {
            JoinAndEndConsultationResponse joinAndEndConsultationResponse = (JoinAndEndConsultationResponse)results;
            // The status is compared case-insensitively, so "success" and "SUCCESS" both count as
            // a successful join.
            if(joinAndEndConsultationResponse != null && joinAndEndConsultationResponse.getStatus().equalsIgnoreCase("SUCCESS")){

                // Client details from the join response are handed to
                // Infrastructure.updateClientDetails, and the profile is then reparsed from the
                // stored "userDetails" preference so the in-memory copy matches what is stored
                // after that call.
                if(joinAndEndConsultationResponse.getPayload() != null && joinAndEndConsultationResponse.getPayload().getConsultationAppointmentDetails() != null && joinAndEndConsultationResponse.getPayload().getConsultationAppointmentDetails().getPatient() != null){
                    Infrastructure.updateClientDetails(getActivity(), joinAndEndConsultationResponse.getPayload().getConsultationAppointmentDetails().getPatient().getClientDetails());

                    String userDetails =  SharedPrefsUtils.getStringPreference(Infrastructure.getBaseActivity(), "userDetails");
                    userProfile = new Gson().fromJson(userDetails, LoginResponse.class);

                }


                // These keys are what the video room screen is given; the response's room name,
                // token and host fill the session fields.
                Bundle appBundle = new Bundle();
                Intent vidyoIntent = new Intent(getActivity(), VideoConsultationRoomActivity.class);
                appBundle.putInt("appointmentId", appointmentId);

                String userType = SharedPrefsUtils.getUserType(mContext);

                if (userType != null) {
                    if (userType.equals(UserType.PROVIDER.getName(mContext))
                            || userType.equals(UserType.CLIENT_SUPER_ADMIN.getName(mContext))) {
                        // selectedBean is the schedule entry the join request was built from. The
                        // user ID comes from the provider for providers and super admins, from the
                        // patient for members, and from the stored user ID for anyone else. With
                        // no user type, no "userId" is put.
                        appBundle.putInt("userId", selectedBean.getProviderDetailResponse().getProviderUserID());
                    } else if (userType.equals(UserType.MEMBER.getName(mContext))) {
                        appBundle.putInt("userId", selectedBean.getPatient().getUserId());
                    } else {

                        appBundle.putInt("userId", SharedPrefsUtils.getUserId(mContext));
                    }
                }
                appBundle.putString("roomName", joinAndEndConsultationResponse.getPayload().getRoomName());
                appBundle.putString("vidyoToken", joinAndEndConsultationResponse.getPayload().getVideoToken());
                // The display name is the room name as well, not a person's name.
                appBundle.putString("displayName", joinAndEndConsultationResponse.getPayload().getRoomName());
                appBundle.putString("vidyoHost", joinAndEndConsultationResponse.getPayload().getVideoHost());
                // Both flags are passed on as the strings the appointment details hold.
                appBundle.putString("allowVideoRecord", joinAndEndConsultationResponse.getPayload().getConsultationAppointmentDetails().getIsVideoRecordingAllowed());
                appBundle.putString("recordingFlag", joinAndEndConsultationResponse.getPayload().getConsultationAppointmentDetails().getIsRecordingStarted());

                ConsultationAppointmentDetails.ProviderDetailsBean providerBean = joinAndEndConsultationResponse.getPayload().getConsultationAppointmentDetails().getProviderDetailResponse();
                // Each name part goes through Convert.getInitialLatterCaps and the two are joined
                // by one space; with no provider details the name is an empty string.
                String doctorName = providerBean != null ? String.format("%s %s", Convert.getInitialLatterCaps(providerBean.getFirstName()), Convert.getInitialLatterCaps(providerBean.getLastName())) : "";

                appBundle.putString("doctorName", doctorName);

                ConsultationAppointmentDetails.PatientBean patientBean = joinAndEndConsultationResponse.getPayload().getConsultationAppointmentDetails().getPatient();
                // Same rule for the patient's name, empty when the response has no patient.
                String patientName = patientBean != null ? String.format("%s %s", Convert.getInitialLatterCaps(patientBean.getFirstName()), Convert.getInitialLatterCaps(patientBean.getLastName())) : "";
                appBundle.putString("patientName", patientName);

                // The whole join response travels as "consultationDetails" next to the bundle's
                // separate fields.
                vidyoIntent.putExtra("consultationDetails", joinAndEndConsultationResponse);
                vidyoIntent.putExtras(appBundle);
                startActivity(vidyoIntent);
            }else
            {
                // A failed join goes to ErrorHandlerCode with code 901 and the message from the
                // response's exception.
                new ErrorHandlerCode(getActivity(), 901, joinAndEndConsultationResponse.getException().getMessage());
            }
        }
    }

    @Override
    public void onDisplayMessage(String message, int requestCode, int errorCode) {
        ELog.d(TAG, "onDisplayMessage: ");
        Infrastructure.dismissProgressDialog();
        // Schedule failures replace the list with an error panel that offers retry, while join
        // failures go to ErrorHandlerCode and leave the list as it is.
        if(requestCode == Constants.ApiRequestCode.GET_SCHEDULE_LIST){
            setInfoView(errorCode, mLlContent, mLlError, mImgError, mTvErrorMessage, mTvErrorDetails, mLlRetry, R.drawable.ic_server_error, message, "", true);

        }else if(requestCode == Constants.ApiRequestCode.JOIN_CONSULTATION){
            new ErrorHandlerCode(getActivity(), errorCode, message);

        }

    }

    @Override
    public void showArrayResult(List results, int requestCode) {
        // This screen receives no array results, so this only logs.
        ELog.d(TAG, "showArrayResult: ");
    }

    /**
     * silentRefresh is true only for the clock watcher; then no progress dialog is shown and an
     * offline device leaves the current list untouched instead of showing the offline panel.
     */
    private void getDataFromWebservice(boolean silentRefresh) {
        try {
            if (Infrastructure.isInternetPresent()) {
                if (!silentRefresh) {
                    Infrastructure.showProgressDialog(Infrastructure.getBaseActivity());
                }

                // The window runs from now to the end of the day `days` days ahead. For example,
                // at Monday 10:15 with days = 7 it ends the following Monday at 23:59:59.999.
                // Today (days = 1) ends tonight.
                Calendar startCalendar = Calendar.getInstance();

                // End of the day, the given number of days ahead
                Calendar endCalendar = Calendar.getInstance();
                // The time fields are set before the day shift, so the add moves only the date.
                // For example, Wednesday 14:00 with days = 3 gives Saturday 23:59:59.999, and days
                // = 2 gives Friday.
                endCalendar.set(Calendar.HOUR_OF_DAY, 23);
                endCalendar.set(Calendar.MINUTE, 59);
                endCalendar.set(Calendar.SECOND, 59);
                endCalendar.set(Calendar.MILLISECOND, 999);
                endCalendar.add(Calendar.DAY_OF_MONTH, days == 1 ? 0 : days);

                // The start is the current moment, so appointments earlier today that have already
                // begun fall outside the window.
                apiPresenter.getScheduleList(disposable, Constants.ApiRequestCode.GET_SCHEDULE_LIST, SharedPrefsUtils.getClientId(mContext), SharedPrefsUtils.getUserId(mContext), startCalendar.getTimeInMillis(), endCalendar.getTimeInMillis(), "NO");
            } else {
                if (!silentRefresh) {
                    // The offline panel is shown with code 600 and the no-internet texts, and
                    // retry is offered.
                    setInfoView(600, mLlContent, mLlError, mImgError, mTvErrorMessage, mTvErrorDetails, mLlRetry, R.drawable.ic_no_internet, getString(R.string.no_internet_connection_message), getString(R.string.no_internet_connection_sub_message), true);
                }
            }
        } catch (Exception e) {
            ELog.e(TAG, "Exception in getDataFromWebservice", e);
            // The dialog is dismissed here so that a failure while building the request does not
            // leave it on screen.
            Infrastructure.dismissProgressDialog();
        }
    }

    /**
     * Picks one of four outcomes: no response gives a server-error panel with retry, a non-success
     * status gives the panel built from the status and exception, an empty or missing list gives a
     * no-data panel without retry, and anything else shows the list.
     */
    private void loadUIContent() {
        try {
            if (scheduleResponse != null) {
                if (scheduleResponse.getStatus() != null && scheduleResponse.getStatus().equalsIgnoreCase("SUCCESS")) {
                    if (scheduleResponse.getPayload().getScheduleList() != null
                            && scheduleResponse.getPayload().getScheduleList().size() > 0) {

                        setInfoViewSuccess(mLlContent, mLlError);
                        // A new adapter is built for every successful load, with this fragment as
                        // its click callback and the profile's user type deciding how entries are
                        // shown.
                        scheduleAdapter = new UpcomingScheduleAdapter(Infrastructure.getBaseActivity(),
                                userProfile.getPayload().getUserType(),
                                scheduleResponse.getPayload().getScheduleList(), this);
                        mRcyScheduleUpcoming.setAdapter(scheduleAdapter);
                        scheduleAdapter.notifyDataSetChanged();
                    } else {
                        setInfoView(902, mLlContent, mLlError, mImgError, mTvErrorMessage, mTvErrorDetails, mLlRetry, R.drawable.ic_no_data, getResources().getString(R.string.no_data_available), "", false);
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
     * Opens the filter dialog under the tag "filterSchedule", passing the name of the screen to
     * refresh; nothing is shown when there is no fragment manager.
     */
    private void openFilterUI(String fragmentRefreshName) {
        FilterFragment filterFragment = new FilterFragment(fragmentRefreshName);
        FragmentManager manager = getFragmentManager();
        if(manager != null){
            filterFragment.show(manager, "filterSchedule");
        }
    }

    /**
     * For a filter request aimed at a sub-screen, the event's getFilterCallback is called and the
     * filter dialog is opened for "upcoming".
     */
    @Subscribe
    public void getFilterCallback(Events.FilterActionForSubFragment filterActionForSubFragment) {
        if (filterActionForSubFragment != null) {
            filterActionForSubFragment.getFilterCallback();
            openFilterUI("upcoming");
        }
    }

    /**
     * A new day count from the filter reloads at once with the dialog; for example days = 1 limits
     * the window to the rest of today.
     */
    @Subscribe
    public void getDays(Events.FilterAction filterAction) {
        if (filterAction != null) {
            days = filterAction.getDays();

            getDataFromWebservice(false);
        }
    }

    /**
     * Only entries inside the current list are handled. "SCHEDULED" goes through location
     * confirmation, "ONDEMAND" sends the join request directly, and any other mode does nothing.
     */
    private void startConsultation() {
        try {
            if (scheduleResponse != null
                    && selectedPosition >= 0
                    && selectedPosition < scheduleResponse.getPayload().getScheduleList().size()) {
                FinalConsultationDetailsResponse.PayloadBean bean = scheduleResponse.getPayload().getScheduleList().get(selectedPosition);
                // Stored before branching so that showResult can read it when the join response
                // arrives.
                selectedBean = bean;

                switch (bean.getConsultationMode()) {
                    case "SCHEDULED":
                        confirmUserLocation(bean);
                        break;

                    case "ONDEMAND":
                        if (Infrastructure.isInternetPresent()) {
                            Infrastructure.showProgressDialog(mContext);
                            JoinAndEndConsultationRequest joinAndEndConsultationRequest;
                            joinAndEndConsultationRequest = new JoinAndEndConsultationRequest();
                            // The appointment ID is sent as a string built from the integer.
                            joinAndEndConsultationRequest.setConsultationAppointmentID(bean.getConsultationAppointmentID() + "");
                            joinAndEndConsultationRequest.setCurrentTimeStamp(System.currentTimeMillis());
                            // The user type picks the user ID: the provider's for providers and
                            // super admins, the patient's for members, the stored one otherwise,
                            // which is the same rule showResult uses for "userId".
                            if (SharedPrefsUtils.getUserType(mContext).equalsIgnoreCase(UserType.PROVIDER.getName(mContext)) || SharedPrefsUtils.getUserType(mContext).equalsIgnoreCase(UserType.CLIENT_SUPER_ADMIN.getName(mContext))) {
                                joinAndEndConsultationRequest.setUserID(bean.getProviderDetailResponse().getProviderUserID());
                            } else {
                                if (SharedPrefsUtils.getUserType(mContext).equalsIgnoreCase(UserType.MEMBER.getName(mContext))) {
                                    joinAndEndConsultationRequest.setUserID(bean.getPatient().getUserId());
                                } else {
                                    joinAndEndConsultationRequest.setUserID(SharedPrefsUtils.getUserId(mContext));
                                }
                            }

                            // Only the first state in the patient's current location is sent, and
                            // no state ID at all when there is no location.
                            if (bean.getPatient().getCurrentStateLocation() != null) {
                                joinAndEndConsultationRequest.setStateID(bean.getPatient().getCurrentStateLocation().getStateList().get(0).getStateID());
                            }

                            apiPresenter.joinConsultation(disposable, Constants.ApiRequestCode.JOIN_CONSULTATION, SharedPrefsUtils.getClientId(mContext), joinAndEndConsultationRequest);
                        } else {
                            new ErrorHandlerCode(getActivity(), 600, getResources().getString(R.string.no_internet_connection_message));
                        }
                        break;

                }
            }
        } catch (Exception e) {
            ELog.e(TAG, "Exception in startConsultation", e);
            // The dialog is dismissed in case it was shown before the failure.
            Infrastructure.dismissProgressDialog();
        }
    }


    /**
     * Only the answer to PERMISSIONS_REQUEST_ALL starts a consultation; any other request code is
     * just logged.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {

        // if request is cancelled, the result arrays are empty.
        switch (requestCode) {
            case PERMISSIONS_REQUEST_ALL:
                // An empty result, as when the request is cancelled, starts as false, so the
                // consultation starts only when at least one result came back and every one is
                // granted.
                boolean allGranted = grantResults.length > 0;
                for (int grantResult : grantResults) {
                    if (grantResult != PackageManager.PERMISSION_GRANTED) {
                        allGranted = false;
                    }
                }
                if (allGranted) {
                    startConsultation();
                } else {
                    // A single denial is enough to stop the join and show the toast; the stored
                    // position stays, so the next join click tries again.
                    Infrastructure.showToastMessage(mContext, getString(R.string.permission_denied));
                }
                break;

            default:
                ELog.i(TAG, "Unexpected permission. Video will not be rendered.");
                break;
        }
    }

    /**
     * From Android 6.0 on, permissions are asked for at run time; on older versions they are
     * granted at install, so the consultation starts at once.
     */
    private void callPermissionCheck() {
        // Check and perform the permissions check only on Android 6.0 or above
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
            List<String> listPermissionsNeeded = new ArrayList<>();
            for (String permission : mPermissions) {
                int result = ContextCompat.checkSelfPermission(mContext, permission);
                if (result != PackageManager.PERMISSION_GRANTED) {
                    listPermissionsNeeded.add(permission);
                }
            }
            // If permission(s) are granted, start the consultation. Otherwise, request permission(s)
            if (listPermissionsNeeded.size() > 0) {
                // Only the missing permissions are requested; the consultation then starts from
                // onRequestPermissionsResult, not from here.
                requestPermissions(listPermissionsNeeded.toArray(new String[0]), PERMISSIONS_REQUEST_ALL);
            } else {
                startConsultation();
            }

        } else {
            startConsultation();
        }
    }


    /**
     * Decides whether a scheduled consultation can be joined now. If the client details have
     * location checking set to "NO", it joins straight away. Otherwise members and providers are
     * sent to a location screen unless a state change was requested and the provider accepted it,
     * any other user type joins, and with no stored user type nothing happens.
     */
    private void confirmUserLocation(FinalConsultationDetailsResponse.PayloadBean bean) {
        try {
            Bundle bundle = null;
            Intent intent = null;

            String userType = SharedPrefsUtils.getUserType(getActivity());

            if (userType != null) {

                if (userProfile.getPayload().getClientDetails() != null
                        && userProfile.getPayload().getClientDetails().getIsLocationCheck() != null
                        && userProfile.getPayload().getClientDetails().getIsLocationCheck().equalsIgnoreCase("NO")) {
                    callJoinConsultation(bean);
                } else {
                    if (userType.equals(UserType.MEMBER.getName(mContext))) {
                        // A member who asked for a state change joins only once the provider has
                        // accepted it, and waits on a separate screen until then.
                        if (bean.getMemberRequestedForStateChange() != null && bean.getMemberRequestedForStateChange().equalsIgnoreCase("YES")) {
                            if (bean.getProviderAcceptForStateChange() != null && bean.getProviderAcceptForStateChange().equalsIgnoreCase("YES")) {
                                callJoinConsultation(bean);
                            } else {
                                intent = new Intent(getActivity(), WaitingForLocationChangedResponseActivity.class);
                                bundle = new Bundle();
                                // The waiting screen gets a response object wrapping the entry,
                                // with status "YES", whereas ConfirmLocationActivity below gets
                                // the entry itself under the same "consultationDetails" key.
                                FinalConsultationDetailsResponse consultationDetailsResponse = new FinalConsultationDetailsResponse();
                                consultationDetailsResponse.setStatus("YES");
                                consultationDetailsResponse.setPayload(bean);
                                bundle.putSerializable("consultationDetails", consultationDetailsResponse);
                                intent.putExtras(bundle);
                                startActivity(intent);
                            }
                        } else {
                            // A member who has not asked for a state change is sent to confirm
                            // their location first.
                            bundle = new Bundle();
                            intent = new Intent(getActivity(), ConfirmLocationActivity.class);
                            bundle.putSerializable("consultationDetails", bean);
                            intent.putExtras(bundle);
                            startActivity(intent);
                        }
                    } else if (userType.equals(UserType.PROVIDER.getName(mContext))
                            || userType.equals(UserType.CLIENT_SUPER_ADMIN.getName(mContext))) {
                        // A provider or super admin facing a member's request that is not yet
                        // accepted is sent to answer it, keyed by the appointment ID; with no
                        // pending request they join.
                        if (bean.getMemberRequestedForStateChange() != null && bean.getMemberRequestedForStateChange().equalsIgnoreCase("YES")) {
                            if (bean.getProviderAcceptForStateChange() != null && bean.getProviderAcceptForStateChange().equalsIgnoreCase("YES")) {
                                callJoinConsultation(bean);
                            } else {
                                bundle = new Bundle();
                                intent = new Intent(getActivity(), LocationChangedRequestProviderActivity.class);
                                bundle.putInt("appointmentId", bean.getConsultationAppointmentID());
                                intent.putExtras(bundle);
                                startActivity(intent);
                            }
                        } else {
                            callJoinConsultation(bean);
                        }
                    } else {
                        callJoinConsultation(bean);
                    }
                }
            }
        } catch (Exception e) {
            ELog.e(TAG, "Exception in confirmUserLocation", e);
        }
    }



    /**
     * Sends the same join request as the "ONDEMAND" branch of startConsultation; the answer
     * arrives in showResult under JOIN_CONSULTATION. When offline, ErrorHandlerCode gets code 600
     * and no request is sent.
     */
    private void callJoinConsultation(FinalConsultationDetailsResponse.PayloadBean bean) {
        try {
            if (Infrastructure.isInternetPresent()) {
                Infrastructure.showProgressDialog(mContext);
                JoinAndEndConsultationRequest joinAndEndConsultationRequest;
                joinAndEndConsultationRequest = new JoinAndEndConsultationRequest();
                joinAndEndConsultationRequest.setConsultationAppointmentID(bean.getConsultationAppointmentID() + "");
                joinAndEndConsultationRequest.setCurrentTimeStamp(System.currentTimeMillis());
                // The user ID follows the same user-type rule as startConsultation and showResult.
                if (SharedPrefsUtils.getUserType(mContext).equalsIgnoreCase(UserType.PROVIDER.getName(mContext)) || SharedPrefsUtils.getUserType(mContext).equalsIgnoreCase(UserType.CLIENT_SUPER_ADMIN.getName(mContext))) {
                    joinAndEndConsultationRequest.setUserID(bean.getProviderDetailResponse().getProviderUserID());
                } else {
                    if (SharedPrefsUtils.getUserType(mContext).equalsIgnoreCase(UserType.MEMBER.getName(mContext))) {
                        joinAndEndConsultationRequest.setUserID(bean.getPatient().getUserId());
                    } else {
                        joinAndEndConsultationRequest.setUserID(SharedPrefsUtils.getUserId(mContext));
                    }
                }

                // As in startConsultation, the state ID comes from the first entry of the
                // patient's current location, and is left unset when there is none.
                if (bean.getPatient().getCurrentStateLocation() != null) {
                    joinAndEndConsultationRequest.setStateID(bean.getPatient().getCurrentStateLocation().getStateList().get(0).getStateID());
                }

                apiPresenter.joinConsultation(disposable, Constants.ApiRequestCode.JOIN_CONSULTATION, SharedPrefsUtils.getClientId(mContext), joinAndEndConsultationRequest);
            } else {
                new ErrorHandlerCode(getActivity(), 600, getResources().getString(R.string.no_internet_connection_message));
            }
        } catch (Exception e) {
            ELog.e(TAG, "Exception in callJoinConsultation", e);
        }
    }

}
