/*
 * Shows the provider's "More" tab: a profile card filled from cached login details, a list of
 * options that open other screens, and a logout flow. onCreateView binds the views, marks the More
 * item in the dashboard's bottom navigation and, when online, asks for the provider profile;
 * showResult stores that profile and re-runs initData to refresh the card. onResume rebuilds the
 * option list and a new adapter each time. Logout goes through a confirmation dialog: online, it
 * sends a logout request whose reply leads to FCM re-registration and a local logout; offline, it
 * schedules a repeating alarm and then logs out locally.
 */
package com.valmetra.consult.more.provider;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.valmetra.consult.R;
import com.valmetra.consult.auth.LoginActivity;
import com.valmetra.consult.auth.model.LoginResponse;
import com.valmetra.consult.auth.model.LogoutRequest;
import com.valmetra.consult.auth.model.LogoutResponse;
import com.valmetra.consult.common.ClientConstants;
import com.valmetra.consult.common.Constants;
import com.valmetra.consult.common.Infrastructure;
import com.valmetra.consult.common.OptionModel;
import com.valmetra.consult.common.activity.WebViewActivity;
import com.valmetra.consult.dashboard.ProviderDashboardActivity;
import com.valmetra.consult.extended.BaseFragment;
import com.valmetra.consult.fcm.FCMHandler;
import com.valmetra.consult.instant.CreateInstantConsultationActivity;
import com.valmetra.consult.more.AboutActivity;
import com.valmetra.consult.more.HelpSupportActivity;
import com.valmetra.consult.more.patient.adapter.MoreOptionsAdapter;
import com.valmetra.consult.more.provider.activity.AvailabilityActivity;
import com.valmetra.consult.more.provider.activity.BillPaymentActivity;
import com.valmetra.consult.more.provider.activity.PatientsActivity;
import com.valmetra.consult.more.provider.activity.ProviderProfileActivity;
import com.valmetra.consult.more.provider.activity.ProvidersActivity;
import com.valmetra.consult.more.provider.activity.RevenueActivity;
import com.valmetra.consult.more.provider.model.ProviderProfileResponse;
import com.valmetra.consult.setting.SettingActivity;
import com.valmetra.consult.utilities.Convert;
import com.valmetra.consult.utilities.ELog;
import com.valmetra.consult.utilities.ValmetraAlarmReceiver;
import com.valmetra.consult.utilities.SharedPrefsUtils;
import com.valmetra.consult.utilities.VerticalSpaceItemDecoration;

import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Objects;

/**
 * Handles option-list taps through the adapter callback and view taps through onClick, and
 * receives API replies through showResult, onDisplayMessage and showArrayResult; apiPresenter,
 * disposable, mContext and databaseHelper are not declared here and are inherited from
 * BaseFragment.
 */
public class ProviderMoreFragment extends BaseFragment implements MoreOptionsAdapter.IItemClickCallback, View.OnClickListener {

    private static final String TAG = ProviderMoreFragment.class.getSimpleName();

    private ImageView mImgToolbarHome;
    private TextView mTvToolbarTitle;

    private ImageView mImgMenu;

    private CardView mCvProfile;
    private ImageView mImgProfile;
    private TextView mTvUser;
    private TextView mTvEmail;
    private TextView mTvManageProfile;
    private RecyclerView mRcyOption;
    /**
     * Reassigned by every initData call; onResume hands it to a freshly built adapter.
     */
    List<OptionModel> moreOptionList;
    MoreOptionsAdapter moreOptionsAdapter;
    /**
     * Request code passed with the settings screen launch in onListViewItemClick.
     */
    private int SETTINGS_ACTION = 11;
    private LinearLayout mLlContent;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework attaches the returned view itself.
        View view = inflater.inflate(R.layout.fr_provider_more, container, false);
        initView(view);
        // The cast assumes the base activity is a ProviderDashboardActivity; if it is null or
        // another type, the exception is logged and the view is still returned.
        try {
            ((ProviderDashboardActivity) Objects.requireNonNull(Infrastructure.getBaseActivity())).setBottomNavigationViewItemChecked(R.id.navigation_more);
        } catch (Exception e) {
            ELog.e(TAG, "Exception in onCreateView", e);
        }
        // Runs once per view creation; the reply arrives later in showResult with
        // GET_PROVIDER_PROFILE, or not at all when offline.
        getDataFromWebService();
        return view;
    }

    private void initView(View view) {
        mImgToolbarHome=(ImageView)view.findViewById(R.id.imgToolbarHome);
        mTvToolbarTitle=(TextView)view.findViewById(R.id.tvToolbarTitle);
        mImgMenu=(ImageView)view.findViewById(R.id.imgMenu);
        // Taps go to this fragment's onClick, whose switch handles only tvManageProfile, so a tap
        // on the menu icon matches no case.
        mImgMenu.setOnClickListener(this);
        mCvProfile=(CardView)view.findViewById(R.id.cvProfile);
        mImgProfile=(ImageView)view.findViewById(R.id.imgProfile);
        mTvUser=(TextView)view.findViewById(R.id.tvUser);
        mTvEmail=(TextView)view.findViewById(R.id.tvEmail);
        mTvManageProfile=(TextView)view.findViewById(R.id.tvManageProfile);
        mTvManageProfile.setOnClickListener(this);
        mRcyOption=(RecyclerView)view.findViewById(R.id.rcyOption);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(Infrastructure.getBaseActivity(), LinearLayoutManager.VERTICAL, false);
        mRcyOption.setLayoutManager(linearLayoutManager);
        mRcyOption.addItemDecoration(new VerticalSpaceItemDecoration(Infrastructure.getBaseActivity()));
        mLlContent=(LinearLayout)view.findViewById(R.id.llContent);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Toolbar icon and title are set again on every start, not only when the view is created.
        mImgToolbarHome.setImageResource(R.drawable.ic_toolbar_more);
        mTvToolbarTitle.setText(getString(R.string.title_more));
    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            // initData must run first because the adapter is built from moreOptionList; a new
            // adapter replaces the old one on every resume.
            initData();
            moreOptionsAdapter = new MoreOptionsAdapter(Infrastructure.getBaseActivity(), moreOptionList, this);
            mRcyOption.setAdapter(moreOptionsAdapter);
        } catch (Exception e) {
            ELog.e(TAG, "Exception in onStart", e);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    private void getDataFromWebService() {
        try {
            if (Infrastructure.isInternetPresent()) {
                // Client and user ids come from shared preferences, so they reflect the currently
                // logged-in account.
                apiPresenter.getProviderProfile(disposable, Constants.ApiRequestCode.GET_PROVIDER_PROFILE, SharedPrefsUtils.getClientId(mContext), SharedPrefsUtils.getUserId(mContext));
            }
        } catch (Exception e) {
            ELog.e(TAG, "Exception in getDataFromWebService", e);
        }
    }

    private void initData() {
        try {
            // "userDetails" holds the login response as JSON; the null checks skip the card update
            // whenever it does not parse into a response with a payload.
            String user = SharedPrefsUtils.getStringPreference(Infrastructure.getBaseActivity(), "userDetails");
            LoginResponse responsePojo = new Gson().fromJson(user, LoginResponse.class);
            if (responsePojo != null && responsePojo.getPayload() != null) {
                // The default image is set first so that a profile without an image link shows the
                // default rather than a previously loaded image.
                mImgProfile.setImageResource(R.drawable.ic_default_profile);
                if (responsePojo.getPayload().getProfileImageLink() != null && !responsePojo.getPayload().getProfileImageLink().equals("")) {
                    // Glide loads the link with a 10,000 ms timeout and falls back to the default
                    // drawable while loading and on error.
                    Glide.with(Infrastructure.getBaseActivity()).load(responsePojo.getPayload().getProfileImageLink()).timeout(10000).placeholder(R.drawable.ic_default_profile).error(R.drawable.ic_default_profile).into(mImgProfile);
                }
                // First and last names each pass through Convert.getInitialLatterCaps and are
                // joined with one space.
                mTvUser.setText(String.format("%s %s", Convert.getInitialLatterCaps(responsePojo.getPayload().getFirstName()),
                        Convert.getInitialLatterCaps(responsePojo.getPayload().getLastName())));
                mTvEmail.setText(responsePojo.getPayload().getEmailAddress());
            }
        } catch (Exception e) {
            // A parse failure is only logged; the option list below sits outside the try and is
            // still built.
            ELog.e(TAG, "Exception in initData", e);
        }
        // Rebuilt on every call. Arrays.asList gives a fixed-size list. Each option's first
        // argument is a string resource id, which comes back as optionTag in onListViewItemClick,
        // so ids here must match the cases there. List order is display order.
        moreOptionList = Arrays.asList(
                new OptionModel(R.string.consult_now, R.drawable.ic_more_consult_now, getString(R.string.consult_now), 0, true),
                new OptionModel(R.string.patients, R.drawable.ic_more_member, getString(R.string.patients), 0, true),
                new OptionModel(R.string.availability_slot, R.drawable.ic_more_availability, getString(R.string.availability_slot), 0, true),
                new OptionModel(R.string.revenue, R.drawable.ic_more_revenue, getString(R.string.revenue), 0, true),
                new OptionModel(R.string.bill_and_payment, R.drawable.ic_more_bill, getString(R.string.bill_and_payment), 0, true),
                new OptionModel(R.string.providers, R.drawable.ic_more_member, getString(R.string.providers), 0, true),
                new OptionModel(R.string.education, R.drawable.ic_more_education, getString(R.string.education), 0, true),
                new OptionModel(R.string.settings, R.drawable.ic_more_setting, getString(R.string.settings), 0, true),
                new OptionModel(R.string.help_support, R.drawable.ic_more_help, getString(R.string.help_support), 0, true),
                new OptionModel(R.string.about, R.drawable.ic_more_about, getString(R.string.about), 0, true),
                new OptionModel(R.string.logout, R.drawable.ic_more_logout, getString(R.string.logout), 0, false)
        );
    }

    @Override
    public void onListViewItemClick(int position, int action, int optionTag) {
        Bundle mBundle = new Bundle();
        // Only action CLICK_LIST_ITEM is handled. Other actions are ignored.
        switch (action) {

            case MoreOptionsAdapter.CLICK_LIST_ITEM:
                switch (optionTag) {
                    case R.string.bill_and_payment:
                        startActivity(new Intent(Infrastructure.getBaseActivity(), BillPaymentActivity.class));
                        break;
                    case R.string.patients:
                        startActivity(new Intent(Infrastructure.getBaseActivity(), PatientsActivity.class));
                        break;
                    case R.string.providers:
                        startActivity(new Intent(Infrastructure.getBaseActivity(), ProvidersActivity.class));
                        break;
                    case R.string.availability_slot:
                        startActivity(new Intent(Infrastructure.getBaseActivity(), AvailabilityActivity.class));
                        break;
                    case R.string.revenue:
                        startActivity(new Intent(Infrastructure.getBaseActivity(), RevenueActivity.class));
                        break;
                    case R.string.education:
                        // Opens the education page in WebViewActivity, passing "title" and "url"
                        // extras; the url is EDUCATION_URL with the user id appended, so for user
                        // id 42 it ends in "42".
                        Intent intent = new Intent(Infrastructure.getBaseActivity(), WebViewActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("title", getString(R.string.education));
                        bundle.putString("url", ClientConstants.EDUCATION_URL + SharedPrefsUtils.getUserId(Infrastructure.getBaseActivity()));
                        intent.putExtras(bundle);
                        startActivity(intent);
                        break;
                    case R.string.about:
                        startActivity(new Intent(Infrastructure.getBaseActivity(), AboutActivity.class));
                        break;
                    case R.string.settings:

                        // Settings receives a "redirect" extra of "provider", and the hosting
                        // activity is finished right after launch, so it is no longer in the back
                        // stack beneath settings.
                        startActivityForResult(new Intent(Infrastructure.getBaseActivity(), SettingActivity.class).putExtra("redirect", "provider"), SETTINGS_ACTION);
                        Infrastructure.getBaseActivity().finish();
                        break;
                    case R.string.consult_now:
                        startActivity(new Intent(Infrastructure.getBaseActivity(), CreateInstantConsultationActivity.class));
                        break;
                    case R.string.logout:
                        // Logout is not immediate; it waits for the user to confirm in the dialog.
                        alertLogoutConformation(Infrastructure.getBaseActivity());
                        break;
                    case R.string.help_support:
                        startActivity(new Intent(Infrastructure.getBaseActivity(), HelpSupportActivity.class));
                        break;
                    default:
                        break;
                }
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tvManageProfile:
                try {
                    startActivity(new Intent(Infrastructure.getBaseActivity(), ProviderProfileActivity.class));
                } catch (Exception e) {
                    ELog.e(TAG, "Exception in Manage Profile Click", e);
                }
                break;
        }
    }

    /**
     * Builds the confirmation dialog from the dialog_logout layout; "yes" starts either the online
     * or the offline logout path and "no" only closes the dialog.
     */
    private void alertLogoutConformation(Context context) {
        try {
            AlertDialog.Builder mBuilder = new AlertDialog.Builder(context);
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Inflated with a null root because the AlertDialog hosts the view.
            View mAlertDialogView = inflater.inflate(R.layout.dialog_logout, null);
            mBuilder.setView(mAlertDialogView);
            AlertDialog myAlertDialog = mBuilder.create();
            TextView tvYes = (TextView) mAlertDialogView.findViewById(R.id.tvYes);
            TextView tvNo = (TextView) mAlertDialogView.findViewById(R.id.tvNo);

            tvYes.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // The dialog is closed before the progress dialog is shown so the two do not
                    // overlap.
                    myAlertDialog.dismiss();
                    // Online path: the request carries the user id and the stored FCM token;
                    // showResult or onDisplayMessage dismisses the progress dialog when the reply
                    // comes back.
                    if (Infrastructure.isInternetPresent()) {
                        Infrastructure.showProgressDialog(Infrastructure.getBaseActivity());
                        LogoutRequest logoutRequest = new LogoutRequest();
                        logoutRequest.setUserID(SharedPrefsUtils.getUserId(Infrastructure.getBaseActivity()));
                        logoutRequest.setDeviceToken(SharedPrefsUtils.getStringPreference(Infrastructure.getBaseActivity(), "fcmToken"));
                        apiPresenter.userLogout(disposable, Constants.ApiRequestCode.LOGOUT, SharedPrefsUtils.getClientId(Infrastructure.getBaseActivity()),logoutRequest);
                    } else {
                        // Offline path: no request is sent.
                        setUpAlarm();
                    }
                }
            });

            tvNo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    myAlertDialog.dismiss();
                }
            });

            myAlertDialog.show();
        } catch (Exception e) {
            ELog.e(TAG, "Exception in alertLogoutConformation", e);
        }
    }

    // Offline logout: schedules a repeating alarm for the receiver, then logs out locally.
    private void setUpAlarm() {
        // Both the "alarmId" extra and the broadcast request code are 10, so each offline logout
        // targets the same PendingIntent.
        Intent alarmIntent = new Intent(mContext, ValmetraAlarmReceiver.class);
        alarmIntent.putExtra("alarmId", 10);
        // FLAG_CANCEL_CURRENT cancels any existing matching PendingIntent before creating a new
        // one, so repeated offline logouts replace one alarm rather than adding more.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(mContext, 10, alarmIntent, PendingIntent.FLAG_CANCEL_CURRENT);
        AlarmManager alarmManager = (AlarmManager) mContext.getSystemService(Context.ALARM_SERVICE);
        // First fires now, then every 1000 * 60 = 60,000 ms (one minute); RTC_WAKEUP uses
        // wall-clock time and wakes the device.
        alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, Calendar.getInstance().getTimeInMillis(), 1000 * 60, pendingIntent);
        // The local logout happens at once, without waiting for the alarm.
        logout();
    }

    @Override
    public void showResult(Object data, int requestCode) {
        ELog.d(TAG, "showResult: ");
        // The progress dialog is dismissed for every reply, whatever its request code.
        Infrastructure.dismissProgressDialog();
        if (requestCode == Constants.ApiRequestCode.LOGOUT) {
            try {
                LogoutResponse responsePojo = (LogoutResponse) data;
                // Both branches do the same thing, so a SUCCESS status, another status or a null
                // response each lead to logout; a non-null response with a null status throws
                // inside the try, which is logged and skips the logout.
                if (responsePojo != null && responsePojo.getStatus().equalsIgnoreCase("SUCCESS")) {
                    disableEnableFirebase();
                    logout();
                } else {
                    disableEnableFirebase();
                    logout();
                }
            } catch (Exception e) {
                ELog.e(TAG, "Exception in showResult LOGOUT", e);
            }
        } else if(requestCode==Constants.ApiRequestCode.GET_PROVIDER_PROFILE) {
            try {
                ProviderProfileResponse profileResponse = (ProviderProfileResponse) data;
                // After the profile is stored, initData re-reads the stored user details to
                // refresh the card and rebuilds moreOptionList.
                Infrastructure.updateProviderInfo(Infrastructure.getBaseActivity(), profileResponse);
                initData();
            } catch (Exception e) {
                ELog.e(TAG, "Exception in showResult GET_PROVIDER_PROFILE", e);
            }
        }
    }

    @Override
    public void onDisplayMessage(String data, int requestCode, int statusCode) {
        // Error replies also close the progress dialog; for LOGOUT the local logout still runs, so
        // a failed server call does not keep the user signed in, while other request codes leave
        // the screen unchanged.
        Infrastructure.dismissProgressDialog();
        if (requestCode == Constants.ApiRequestCode.LOGOUT) {
            disableEnableFirebase();
            logout();
        }
    }

    // Re-registers with FCM.
    private void disableEnableFirebase() {
        // Disabling before enabling makes FCM register again instead of keeping the previous
        // registration.
        new FCMHandler().disableFCM();
        new FCMHandler().enableFCM();
    }

    @Override
    public void showArrayResult(List data, int requestCode) {
        // List replies are only logged; none of this fragment's requests are handled here.
        ELog.d(TAG, "showArrayResult: ");
    }

    private void logout() {
        try {
            // Resets the stored session: user and client ids become 0, the cached details become
            // an empty string, and "isLogin" becomes false.
            SharedPrefsUtils.setIntegerPreference(Infrastructure.getBaseActivity(), "userId", 0);
            SharedPrefsUtils.setStringPreference(Infrastructure.getBaseActivity(), "userDetails", "");
            SharedPrefsUtils.setIntegerPreference(Infrastructure.getBaseActivity(), "clientId", 0);
            SharedPrefsUtils.setBooleanPreference(Infrastructure.getBaseActivity(), "isLogin", false);
            // Account data is cleared only when a database helper is available.
            if (databaseHelper != null)
                databaseHelper.cleanAccountData();

            // Records whether the logout happened with a connection; on the offline path from
            // setUpAlarm this flag is stored as false.
            if (Infrastructure.isInternetPresent())
                SharedPrefsUtils.setBooleanPreference(mContext, "checkLogoutWithOnline", true);
            else
                SharedPrefsUtils.setBooleanPreference(mContext, "checkLogoutWithOnline", false);
        } catch (Exception e) {
            ELog.e(TAG, "Exception in logout", e);
        }
        // NEW_TASK with CLEAR_TASK clears the existing task, so the login screen becomes the only
        // activity and back cannot return to provider screens.
        Intent intent = new Intent(Infrastructure.getBaseActivity(), LoginActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
    }
}
