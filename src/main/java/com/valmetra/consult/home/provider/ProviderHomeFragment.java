/*
 * Shows the signed-in provider's appointments from now until the end of today in a swipeable
 * pager, with dot indicators and previous/next arrows, and lets a tapped appointment open a video
 * consultation. Each start calls getDataFromWebservice, which sends a schedule request and a
 * badge-count request through the inherited apiPresenter. Results come back to showResult and
 * failures to onDisplayMessage, and both dispatch on the request code. onViewPagerItemClick stores
 * the chosen position and appointment id, checks permissions, then joinVideo sends the join
 * request. The join result reads that stored state plus scheduleResponse, so the schedule list
 * must still be the one that was tapped.
 */
package com.valmetra.consult.home.provider;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.valmetra.consult.R;
import com.valmetra.consult.common.Constants;
import com.valmetra.consult.common.Infrastructure;
import com.valmetra.consult.common.model.BadgeResponse;
import com.valmetra.consult.common.model.ConsultationAppointmentDetails;
import com.valmetra.consult.common.model.Patient;
import com.valmetra.consult.consultation.activity.locationConfirmation.LocationChangedRequestProviderActivity;
import com.valmetra.consult.dashboard.ProviderDashboardActivity;
import com.valmetra.consult.eventbus.Events;
import com.valmetra.consult.eventbus.GlobalBus;
import com.valmetra.consult.extended.BaseFragment;
import com.valmetra.consult.home.NotificationActivity;
import com.valmetra.consult.home.provider.adapter.ProviderHomeAdapter;
import com.valmetra.consult.instant.CreateInstantConsultationActivity;
import com.valmetra.consult.networkhandler.ErrorHandlerCode;
import com.valmetra.consult.schedules.ScheduleFragment;
import com.valmetra.consult.schedules.model.ScheduleResponse;
import com.valmetra.consult.utilities.Convert;
import com.valmetra.consult.utilities.ELog;
import com.valmetra.consult.utilities.SharedPrefsUtils;
import com.valmetra.consult.utilities.TransformPager;
import com.valmetra.consult.videoConsultation.VideoConsultationRoomActivity;
import com.valmetra.consult.videoConsultation.model.JoinAndEndConsultationRequest;
import com.valmetra.consult.videoConsultation.model.JoinAndEndConsultationResponse;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Objects;

/**
 * Registered as the click listener for the toolbar, arrows, retry and shortcut views in initView,
 * and passed to ProviderHomeAdapter in loadUIContent as its item-click callback.
 */
public class ProviderHomeFragment extends BaseFragment implements View.OnClickListener, ProviderHomeAdapter.IItemClickCallback {
    private final String TAG = ProviderHomeFragment.class.getSimpleName();
    private ImageView mImgToolbarHome, mImgMenu, mImgError, mImgLeft, mImgRight;
    private TextView mTvToolbarTitle, mTvErrorMessage, mTvErrorDetails, mTvInstantConsult, mTvViewAllSchedule;
    private LinearLayout mLlRetry, mLlError, mLlContent, mSliderDots;
    /**
     * Holds the last schedule result and stays null until the first GET_SCHEDULE_LIST result
     * arrives; loadUIContent, joinVideo and the join branch of showResult all read it.
     */
    private ScheduleResponse scheduleResponse;
    /**
     * Stays null until a non-empty schedule loads, so setPreviousNextArrows and the right-arrow
     * click can throw before then; both catch the exception and log it.
     */
    private PagerAdapter pagerAdapter;
    private TransformPager mViewpager;
    /**
     * dotsCount and dots are rebuilt together in loadUIContent, so dots has one image per adapter
     * page and onPageSelected can index it by page position.
     */
    private int dotsCount;
    private ImageView[] dots;
    /**
     * Checked before joining a consultation; only the entries not yet granted are requested.
     */
    private final String[] mPermissions = new String[]{
            Manifest.permission.CAMERA,
            Manifest.permission.RECORD_AUDIO,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_PHONE_STATE
    };
    /**
     * Request code sent with requestPermissions and matched in onRequestPermissionsResult.
     */
    private final int PERMISSIONS_REQUEST_ALL = 1988;
    /**
     * selectedPosition starts at -1, meaning nothing is chosen; joinVideo ignores positions
     * outside the schedule list, and appointmentId is set by the same click.
     */
    private int selectedPosition = -1, appointmentId;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The container is passed only for layout parameters; false leaves attaching the view to
        // the fragment manager.
        View view = inflater.inflate(R.layout.fr_provider_home, container, false);
        initView(view);
        // The host is cast to ProviderDashboardActivity to mark the home tab; if the host is
        // another activity or mContext is null, the exception is logged and the view is still
        // returned.
        try {
            ((ProviderDashboardActivity) Objects.requireNonNull(mContext)).setBottomNavigationViewItemChecked(R.id.navigation_home);
        } catch (Exception e) {
            ELog.e(TAG, "Exception in onCreateView", e);
        }
        return view;
    }

    /**
     * Get data from web service
     */
    private void getDataFromWebservice() {
        // When offline, no request is sent and the error panel with a retry control is shown
        // instead.
        if (Infrastructure.isInternetPresent()) {
            // Two requests share this one dialog, and whichever response arrives first dismisses
            // it in showResult or onDisplayMessage.
            Infrastructure.showProgressDialog(mContext);
            // Range from now until the end of today
            Calendar startDate = Calendar.getInstance();
            // The end is pushed to 23:59:59.999 of the same day in the device time zone, while the
            // start stays at the current instant; for example, at 14:05 the window runs from 14:05
            // to 23:59:59.999.
            Calendar endDate = Calendar.getInstance();
            endDate.set(Calendar.HOUR_OF_DAY, 23);
            endDate.set(Calendar.MINUTE, 59);
            endDate.set(Calendar.SECOND, 59);
            endDate.set(Calendar.MILLISECOND, 999);

            // Handled in showResult under GET_SCHEDULE_LIST; a failure goes to onDisplayMessage,
            // which shows the error panel.
            apiPresenter.getScheduleList(disposable, Constants.ApiRequestCode.GET_SCHEDULE_LIST,
                    SharedPrefsUtils.getClientId(mContext),
                    SharedPrefsUtils.getUserId(mContext),
                    startDate.getTimeInMillis(),
                    endDate.getTimeInMillis(),
                    "NO");
            // The start time is sent as a decimal string; the result is handled in the
            // GET_BADGE_COUNT branch of showResult.
            apiPresenter.getBadgeCount(disposable, Constants.ApiRequestCode.GET_BADGE_COUNT,
                    SharedPrefsUtils.getClientId(mContext),
                    SharedPrefsUtils.getUserId(mContext),
                    startDate.getTimeInMillis() + "");
        } else {
            // Uses code 600 for no connection, the same code onViewPagerItemClick passes to
            // ErrorHandlerCode when offline.
            setInfoView(600, mLlContent, mLlError, mImgError, mTvErrorMessage, mTvErrorDetails, mLlRetry,
                    R.drawable.ic_no_internet,
                    getString(R.string.no_internet_connection_message),
                    getString(R.string.no_internet_connection_sub_message), true);
        }
    }

    private void initView(View view) {
        mImgToolbarHome = view.findViewById(R.id.imgToolbarHome);
        mTvToolbarTitle = view.findViewById(R.id.tvToolbarTitle);
        mImgMenu = view.findViewById(R.id.imgMenu);
        // The notification icon replaces the default menu image here; a successful badge response
        // later swaps it for a bitmap carrying the count.
        mImgMenu.setImageResource(R.drawable.ic_notification);
        mImgMenu.setOnClickListener(this);
        mLlContent = view.findViewById(R.id.llContent);
        mImgError = view.findViewById(R.id.imgError);
        mTvErrorMessage = view.findViewById(R.id.tvErrorMessage);
        mTvErrorDetails = view.findViewById(R.id.tvErrorDetails);
        mLlRetry = view.findViewById(R.id.llRetry);
        // Retry calls getDataFromWebservice again, which refetches both the schedule and the badge
        // count.
        mLlRetry.setOnClickListener(this);
        mLlError = view.findViewById(R.id.llError);

        mTvInstantConsult = view.findViewById(R.id.tvInstantConsult);
        mTvInstantConsult.setOnClickListener(this);

        mTvViewAllSchedule = view.findViewById(R.id.tvViewAllSchedule);
        mTvViewAllSchedule.setOnClickListener(this);

        mSliderDots = view.findViewById(R.id.sliderDots);

        mImgLeft = view.findViewById(R.id.imgLeft);
        mImgLeft.setOnClickListener(this);

        mImgRight = view.findViewById(R.id.imgRight);
        mImgRight.setOnClickListener(this);

        mViewpager = view.findViewById(R.id.viewpager);

        // setCurrentItem from the arrow clicks also fires onPageSelected, so this one listener
        // keeps the dots and arrows in step for both swipes and taps.
        mViewpager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Every dot is reset before the selected one is marked; if dots was never built,
                // the exception is caught and logged.
                try {
                    for (int i = 0; i < dotsCount; i++)
                        dots[i].setImageResource(R.drawable.non_active_dot);

                    dots[position].setImageResource(R.drawable.active_dot);

                    setPreviousNextArrows();
                } catch (Exception e) {
                    ELog.e(TAG, "Exception in onPageSelected", e);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * Hides the left arrow on the first page and the right arrow on the last. For example, with 3
     * pages at item 2 only the left arrow shows, and with a single page both are hidden. If
     * pagerAdapter is null, the left arrow is still set before the exception is caught.
     */
    private void setPreviousNextArrows() {
        try {
            if (mViewpager != null) {
                if (mViewpager.getCurrentItem() <= 0) {
                    mImgLeft.setVisibility(View.INVISIBLE);
                } else {
                    mImgLeft.setVisibility(View.VISIBLE);
                }

                if (mViewpager.getCurrentItem() >= pagerAdapter.getCount() - 1) {
                    mImgRight.setVisibility(View.INVISIBLE);
                } else {
                    mImgRight.setVisibility(View.VISIBLE);
                }
            }
        } catch (Exception e) {
            ELog.e(TAG, "Exception in setPreviousNextArrows", e);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        try {
            // Runs on every start, so returning from the video room or the notification screen
            // refreshes the list and the badge.
            mImgToolbarHome.setImageResource(R.drawable.ic_toolbar_home);
            mTvToolbarTitle.setText(getString(R.string.app_name));

            getDataFromWebservice();
        } catch (Exception e) {
            ELog.e(TAG, "Exception in onStart", e);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void showResult(@NonNull Object object, int whichApi) {
        // Dismissed first so the dialog closes whichever branch below runs, including the badge
        // response.
        Infrastructure.dismissProgressDialog();
        if (whichApi == Constants.ApiRequestCode.GET_SCHEDULE_LIST) {
            // Stored before loadUIContent so a later join can look up the provider user id by
            // selectedPosition.
            scheduleResponse = (ScheduleResponse) object;
            loadUIContent();
        } else if (whichApi == Constants.ApiRequestCode.JOIN_CONSULTATION) {
            JoinAndEndConsultationResponse consultationDetailsResponse = (JoinAndEndConsultationResponse) object;
            // The status is compared case-insensitively; a null response or any other status falls
            // to the else branch with error code 901.
            if (consultationDetailsResponse != null && consultationDetailsResponse.getStatus().equalsIgnoreCase("SUCCESS")) {
                if (consultationDetailsResponse.getPayload() != null
                        && consultationDetailsResponse.getPayload().getConsultationAppointmentDetails() != null
                        && consultationDetailsResponse.getPayload().getConsultationAppointmentDetails().getPatient() != null) {
                    // The patient's client details are handed to Infrastructure before either
                    // screen opens.
                    Infrastructure.updateClientDetails(getActivity(), consultationDetailsResponse.getPayload().getConsultationAppointmentDetails().getPatient().getClientDetails());
                }
                // A member request for a state change, marked "YES", opens the location
                // confirmation screen instead of the room; that screen receives the appointment id
                // from the response rather than the stored field.
                if (consultationDetailsResponse.getPayload().getConsultationAppointmentDetails().getMemberRequestedForStateChange() != null && consultationDetailsResponse.getPayload().getConsultationAppointmentDetails().getMemberRequestedForStateChange().equalsIgnoreCase("YES")) {
                    Bundle bundle = new Bundle();
                    Intent locationIntent = new Intent(getActivity(), LocationChangedRequestProviderActivity.class);
                    bundle.putInt("appointmentId", consultationDetailsResponse.getPayload().getConsultationAppointmentDetails().getConsultationAppointmentID());
                    locationIntent.putExtras(bundle);
                    startActivity(locationIntent);
                } else {
                    Intent intent = new Intent(getActivity(), VideoConsultationRoomActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putInt("appointmentId", appointmentId);
                    // userId comes from the schedule entry at selectedPosition, so this depends on
                    // scheduleResponse not having been replaced by a shorter list since the tap.
                    bundle.putInt("userId", scheduleResponse.getPayload().getScheduleList().get(selectedPosition).getProviderDetailResponse().getProviderUserID());
                    bundle.putString("roomName", consultationDetailsResponse.getPayload().getRoomName());
                    bundle.putString("vidyoToken", consultationDetailsResponse.getPayload().getVideoToken());
                    // displayName is filled with the room name, the same value as roomName.
                    bundle.putString("displayName", consultationDetailsResponse.getPayload().getRoomName());
                    bundle.putString("vidyoHost", consultationDetailsResponse.getPayload().getVideoHost());
                    bundle.putString("allowVideoRecord", consultationDetailsResponse.getPayload().getConsultationAppointmentDetails().getIsVideoRecordingAllowed());
                    bundle.putString("recordingFlag", consultationDetailsResponse.getPayload().getConsultationAppointmentDetails().getIsRecordingStarted());
                    //Set Doctor name & Patient name
                    ConsultationAppointmentDetails.ProviderDetailsBean provider = consultationDetailsResponse.getPayload().getConsultationAppointmentDetails().getProviderDetailResponse();
                    // Names are passed through Convert.getInitialLatterCaps; a missing provider,
                    // or a missing patient below, gives an empty string.
                    bundle.putString("doctorName", provider != null ? String.format("%s %s", Convert.getInitialLatterCaps(provider.getFirstName()), Convert.getInitialLatterCaps(provider.getLastName())) : "");
                    Patient patient = consultationDetailsResponse.getPayload().getConsultationAppointmentDetails().getPatient();
                    bundle.putString("patientName", patient != null ? String.format("%s %s", Convert.getInitialLatterCaps(patient.getFirstName()), Convert.getInitialLatterCaps(patient.getLastName())) : "");
                    // The whole response also travels as an extra, and the bundle's keys are
                    // merged into the same intent.
                    intent.putExtra("consultationDetails", consultationDetailsResponse);
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
            } else {
                new ErrorHandlerCode(getActivity(), 901, consultationDetailsResponse.getException().getMessage());
            }
        } else if (whichApi == Constants.ApiRequestCode.GET_BADGE_COUNT) {
            // A null badge response or a non-success status leaves the icon and the bus untouched.
            BadgeResponse badgeResponse = (BadgeResponse) object;
            if (badgeResponse != null) {
                if (badgeResponse.getStatus().equalsIgnoreCase("SUCCESS")) {
                    Events.BadgeCountData badgeCountData = new Events.BadgeCountData();
                    // Both the waiting-room and notification counts are posted on GlobalBus for
                    // any subscriber, and then the notification count is drawn onto the toolbar
                    // icon.
                    badgeCountData.setBatchCount(badgeResponse.getPayload().getWaitingRoomCount(), badgeResponse.getPayload().getNotificationCount());
                    GlobalBus.getBus().post(badgeCountData);

                    Bitmap badge = Infrastructure.createBitmapFromView(badgeResponse.getPayload().getNotificationCount(), R.drawable.ic_notification);
                    mImgMenu.setImageBitmap(badge);
                }
            }
        }
    }

    /**
     * Picks one of four outcomes: a successful, non-empty list builds the pager; a successful but
     * null or empty list shows "no data" without retry; any other status shows the response's own
     * status and exception; a null response shows the server error with retry.
     */
    private void loadUIContent() {
        try {
            if (scheduleResponse != null) {
                if (scheduleResponse.getStatus() != null && scheduleResponse.getStatus().equalsIgnoreCase("SUCCESS")) {
                    if (scheduleResponse.getPayload().getScheduleList() != null
                            && scheduleResponse.getPayload().getScheduleList().size() > 0) {
                        setInfoViewSuccess(mLlContent, mLlError);

                        // A new adapter is built on each load with this fragment as the click
                        // callback, replacing the pages from any earlier load.
                        pagerAdapter = new ProviderHomeAdapter(getActivity(), scheduleResponse.getPayload().getScheduleList(), this);
                        mViewpager.setAdapter(pagerAdapter);
                        mViewpager.setAnimationEnabled(true);
                        mViewpager.setFadeEnabled(true);
                        mViewpager.setFadeFactor(0.6f);

                        // Clearing the old dots first keeps a reload from appending a second row.
                        mSliderDots.removeAllViews();
                        dotsCount = pagerAdapter.getCount();
                        dots = new ImageView[dotsCount];

                        for (int i = 0; i < dotsCount; i++) {
                            dots[i] = new ImageView(getActivity());
                            dots[i].setImageResource(R.drawable.non_active_dot);
                            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                            // The margins are raw pixels, not density-independent units.
                            params.setMargins(8, 0, 8, 0);
                            mSliderDots.addView(dots[i], params);
                        }
                        // Index 0 always exists here because the list was checked to be non-empty;
                        // the arrows are then set for the pager's current item.
                        dots[0].setImageResource(R.drawable.active_dot);
                        setPreviousNextArrows();
                    } else {
                        setInfoView(902, mLlContent, mLlError, mImgError, mTvErrorMessage, mTvErrorDetails, mLlRetry,
                                R.drawable.ic_no_data,
                                getResources().getString(R.string.no_data_available),
                                "",
                                false);
                    }
                } else {
                    // A response with a non-success status uses the overload that takes its status
                    // and exception directly.
                    setInfoView(mLlContent, mLlError, mImgError, mTvErrorMessage, mTvErrorDetails, mLlRetry, scheduleResponse.getStatus(), scheduleResponse.getException());
                }
            } else {
                setInfoView(901, mLlContent, mLlError, mImgError, mTvErrorMessage, mTvErrorDetails, mLlRetry,
                        R.drawable.ic_server_error,
                        getResources().getString(R.string.server_error_message),
                        getResources().getString(R.string.server_error_sub_message), true);
            }
        } catch (Exception e) {
            ELog.e(TAG, "Exception in loadUIContent", e);
        }
    }

    @Override
    public void onDisplayMessage(String message, int requestCode, int statusCode) {
        // A schedule failure shows the error panel with retry, and a join failure goes to
        // ErrorHandlerCode; a badge failure only dismisses the dialog.
        Infrastructure.dismissProgressDialog();
        if (requestCode == Constants.ApiRequestCode.GET_SCHEDULE_LIST) {
            setInfoView(statusCode, mLlContent, mLlError, mImgError, mTvErrorMessage, mTvErrorDetails, mLlRetry,
                    R.drawable.ic_server_error,
                    message,
                    "",
                    true);
        } else if (requestCode == Constants.ApiRequestCode.JOIN_CONSULTATION) {
            new ErrorHandlerCode(getActivity(), statusCode, message);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onClick(@NonNull View view) {
        switch (view.getId()) {
            case R.id.imgLeft:
                try {
                    // Bounded at the first page; for example, at item 0 a tap does nothing.
                    if (mViewpager.getCurrentItem() > 0) {
                        mViewpager.setCurrentItem(mViewpager.getCurrentItem() - 1, true);
                    }
                } catch (Exception e) {
                    ELog.e(TAG, "Exception in imgLeft Click", e);
                }
                break;

            case R.id.imgMenu:
                try {
                    startActivity(new Intent(mContext, NotificationActivity.class));
                } catch (Exception e) {
                    ELog.e(TAG, "Exception in Menu click", e);
                }
                break;

            case R.id.imgRight:
                try {
                    // Bounded at the last page; before any schedule loads, pagerAdapter is null
                    // and the exception is logged.
                    if (mViewpager.getCurrentItem() < pagerAdapter.getCount() - 1) {
                        mViewpager.setCurrentItem(mViewpager.getCurrentItem() + 1, true);
                    }
                } catch (Exception e) {
                    ELog.e(TAG, "Exception in imgRight Click", e);
                }
                break;

            case R.id.llRetry:
                try {
                    getDataFromWebservice();
                } catch (Exception e) {
                    ELog.e(TAG, "Exception in Retry click", e);
                }
                break;

            case R.id.tvInstantConsult:
                try {
                    startActivity(new Intent(Infrastructure.getBaseActivity(), CreateInstantConsultationActivity.class));
                } catch (Exception e) {
                    ELog.e(TAG, "Exception in Consult Now click", e);
                }
                break;

            case R.id.tvViewAllSchedule:
                try {
                    // The full schedule replaces the content of containerView and is added to the
                    // back stack, so Back returns to this screen.
                    ScheduleFragment fr = new ScheduleFragment();
                    Infrastructure.getFragmentTransaction(true)
                            .replace(R.id.containerView, fr, fr.getClass().getName())
                            .addToBackStack(fr.getClass().getName())
                            .commit();
                } catch (Exception e) {
                    ELog.e(TAG, "Exception in View All Schedule click", e);
                }
                break;
        }
    }

    @Override
    public void onViewPagerItemClick(int position, int appointmentId) {
        // Both values are stored before a permission request can make the flow asynchronous,
        // because joinVideo and the join result read them later.
        selectedPosition = position;
        this.appointmentId = appointmentId;
        if (Infrastructure.isInternetPresent()) {
            // Runtime checks apply only above Lollipop MR1 (API 23 and up); older versions grant
            // these at install, so the join goes ahead directly.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
                List<String> permissions = new ArrayList<>();
                for (String permission : mPermissions) {
                    if (ContextCompat.checkSelfPermission(mContext, permission) != PackageManager.PERMISSION_GRANTED) {
                        permissions.add(permission);
                    }
                }
                if (permissions.size() > 0) {
                    // Calling the fragment's own requestPermissions routes the answer to this
                    // fragment's onRequestPermissionsResult.
                    requestPermissions(permissions.toArray(new String[0]), PERMISSIONS_REQUEST_ALL);
                } else {
                    joinVideo();
                }
            } else {
                joinVideo();
            }
        } else {
            // Offline taps show the no-connection message with code 600 and send nothing.
            new ErrorHandlerCode(getActivity(), 600, getResources().getString(R.string.no_internet_connection_message));
        }
    }

    private void joinVideo() {
        try {
            // The bounds check stops a stale position from sending a request; in that case no
            // dialog is shown and nothing happens.
            if (scheduleResponse != null && selectedPosition >= 0 && selectedPosition < scheduleResponse.getPayload().getScheduleList().size()) {
                Infrastructure.showProgressDialog(getActivity());
                JoinAndEndConsultationRequest request = new JoinAndEndConsultationRequest();
                // The appointment id is sent as a string, and the user id comes from the provider
                // details of the tapped schedule entry.
                request.setConsultationAppointmentID(appointmentId + "");
                request.setCurrentTimeStamp(System.currentTimeMillis());
                request.setUserID(scheduleResponse.getPayload().getScheduleList().get(selectedPosition).getProviderDetailResponse().getProviderUserID());
                apiPresenter.joinConsultation(disposable, Constants.ApiRequestCode.JOIN_CONSULTATION, SharedPrefsUtils.getClientId(mContext), request);
            }
        } catch (Exception e) {
            ELog.e(TAG, "Exception in joinVideo", e);
            // No callback will arrive after an exception here, so the dialog is dismissed
            // directly.
            Infrastructure.dismissProgressDialog();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (requestCode == PERMISSIONS_REQUEST_ALL) {
            // An empty grantResults means the request was interrupted and is treated as a denial.
            // The join starts only when every returned result is a grant.
            boolean allGranted = grantResults.length > 0;
            for (int result : grantResults) {
                // Each result is AND-ed in, so a single denial makes allGranted false; for
                // example, the results {granted, denied} give false.
                allGranted &= result == PackageManager.PERMISSION_GRANTED;
            }
            if (allGranted) {
                joinVideo();
            } else {
                Infrastructure.showToastMessage(mContext, mContext.getString(R.string.permission_denied));
            }
        } else {
            // Other request codes are only logged, and no join starts.
            ELog.e(TAG, "Unexpected permission. Video will not be rendered.");
        }
    }
}
