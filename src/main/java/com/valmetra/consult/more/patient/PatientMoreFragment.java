/*
 * Builds the patient "More" tab: a profile header read from the stored "userDetails" JSON, a fixed
 * list of menu options that open other screens or a logout dialog, and a slide-up panel for
 * switching to another account. On view creation, a cached dependent-list response from
 * databaseHelper decides whether the switch-account entry is shown. Network work goes through
 * apiPresenter, and the replies come back in showResult or onDisplayMessage, which branch on the
 * request code. memberList is one list shared by the filtering code, the switch adapter and the
 * panel's click handler. Once logout is confirmed, the offline path and every reply path for the
 * logout request end in logout(), which clears the local session.
 */
package com.valmetra.consult.more.patient;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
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
import com.valmetra.consult.common.enums.UserType;
import com.valmetra.consult.dashboard.MemberDashboardActivity;
import com.valmetra.consult.extended.BaseFragment;
import com.valmetra.consult.fcm.FCMHandler;
import com.valmetra.consult.health.familymember.model.GetUserDependentList;
import com.valmetra.consult.more.AboutActivity;
import com.valmetra.consult.more.HelpSupportActivity;
import com.valmetra.consult.more.patient.activity.MemberInvoiceActivity;
import com.valmetra.consult.more.patient.activity.MemberProfileActivity;
import com.valmetra.consult.more.patient.adapter.MoreOptionsAdapter;
import com.valmetra.consult.more.patient.adapter.SwitchAccountAdapter;
import com.valmetra.consult.more.patient.model.SwitchAccountRequest;
import com.valmetra.consult.networkhandler.ErrorHandlerCode;
import com.valmetra.consult.setting.SettingActivity;
import com.valmetra.consult.utilities.Convert;
import com.valmetra.consult.utilities.ELog;
import com.valmetra.consult.utilities.SharedPrefsUtils;
import com.valmetra.consult.utilities.VerticalSpaceItemDecoration;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;

public class PatientMoreFragment extends BaseFragment implements MoreOptionsAdapter.IItemClickCallback, SwitchAccountAdapter.IItemClickCallback, View.OnClickListener {

    private static final String TAG = PatientMoreFragment.class.getSimpleName();
    /**
     * Request code passed to startActivityForResult when Settings is opened from the option list.
     */
    private static final int SETTINGS_ACTION = 11;

    private ImageView mImgToolbarHome;
    private TextView mTvToolbarTitle;
    private ImageView mImgMenu;
    private CardView mCvProfile;
    private ImageView mImgProfile;
    private TextView mTvUser;
    private TextView mTvEmail;
    private TextView mTvManageProfile;
    private RecyclerView mRcyOption;
    private FrameLayout mLlContent;
    private TextView mTvSwitchAccount;
    private LinearLayout mLlSwitchAccountClose;
    private RecyclerView mRcySwitchAccount;
    private LinearLayout mLlOpenSwitchAccount;
    private LinearLayout mLlSwitchAccount;

    /**
     * Parsed again from the "userDetails" preference on every initData call; a successful account
     * switch copies its OAuth access token into the new login response before saving it.
     */
    private LoginResponse userProfile;
    private List<OptionModel> moreOptionList;
    private MoreOptionsAdapter moreOptionsAdapter;
    /**
     * Holds the most recent dependent-list response: first the cached copy parsed in initView,
     * then each API reply stored by showResult. getSwitchAccountUserList reads it.
     */
    private GetUserDependentList getUserDependentList;
    private SwitchAccountAdapter switchAccountAdapter;
    /**
     * getSwitchAccountUserList clears and refills this same instance in place, and both the switch
     * adapter and the position-based click handler index into it.
     */
    private List<GetUserDependentList.PayloadBean.DependentUsersBean> memberList;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fr_patient_more, container, false);
        initView(rootView);
        // The cast and requireNonNull throw if the base activity is null or is not a
        // MemberDashboardActivity; in that case only a log entry results and the view is still
        // returned.
        try {
            ((MemberDashboardActivity) Objects.requireNonNull(Infrastructure.getBaseActivity())).setBottomNavigationViewItemChecked(R.id.navigation_more);
        } catch (Exception e) {
            ELog.e(TAG, "Exception in onCreateView", e);
        }
        // memberList is still null here when initView found no cached dependent list;
        // loadUIContent later gives the adapter the filled list through setData.
        switchAccountAdapter = new SwitchAccountAdapter(Infrastructure.getBaseActivity(), memberList, this);
        mRcySwitchAccount.setAdapter(switchAccountAdapter);
        return rootView;
    }

    private void initView(View rootView) {
        mImgToolbarHome = rootView.findViewById(R.id.imgToolbarHome);
        mTvToolbarTitle = rootView.findViewById(R.id.tvToolbarTitle);
        mImgMenu = rootView.findViewById(R.id.imgMenu);
        mImgMenu.setOnClickListener(this);

        mCvProfile = rootView.findViewById(R.id.cvProfile);
        mImgProfile = rootView.findViewById(R.id.imgProfile);
        mTvUser = rootView.findViewById(R.id.tvUser);
        mTvEmail = rootView.findViewById(R.id.tvEmail);
        mTvManageProfile = rootView.findViewById(R.id.tvManageProfile);
        mTvManageProfile.setOnClickListener(this);

        mRcyOption = rootView.findViewById(R.id.rcyOption);
        LinearLayoutManager llmOption = new LinearLayoutManager(Infrastructure.getBaseActivity(), RecyclerView.VERTICAL, false);

        mRcyOption.setLayoutManager(llmOption);
        mRcyOption.addItemDecoration(new VerticalSpaceItemDecoration(Infrastructure.getBaseActivity()));

        mLlContent = rootView.findViewById(R.id.ll_content);
        // Switch Account
        mTvSwitchAccount = rootView.findViewById(R.id.tvSwitchAccount);
        mTvSwitchAccount.setOnClickListener(this);

        mLlSwitchAccountClose = rootView.findViewById(R.id.llSwitchAccountClose);

        mRcySwitchAccount = rootView.findViewById(R.id.rcySwitchAccount);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(Infrastructure.getBaseActivity(), RecyclerView.VERTICAL, false);
        mRcySwitchAccount.setLayoutManager(linearLayoutManager);
        mRcySwitchAccount.addItemDecoration(new VerticalSpaceItemDecoration(Infrastructure.getBaseActivity()));

        mLlOpenSwitchAccount = rootView.findViewById(R.id.llOpenSwitchAccount);
        mLlSwitchAccount = rootView.findViewById(R.id.llSwitchAccount);
        mLlSwitchAccountClose.setOnClickListener(this);

        // Cached dependent list response
        String responseSwitchAccount = databaseHelper.getAllApiData(Constants.ApiRequestCode.GET_DEPENDENT_LIST);
        // When the cached string is empty, the switch-account text keeps the visibility set by the
        // layout.
        if (!(responseSwitchAccount.equals(""))) {
            getUserDependentList = new Gson().fromJson(responseSwitchAccount, GetUserDependentList.class);
            memberList = getSwitchAccountUserList();
            // The entry is shown only if at least one account survives the filter in
            // getSwitchAccountUserList.
            if (memberList != null && memberList.size() > 0) {
                mTvSwitchAccount.setVisibility(View.VISIBLE);
            } else {
                mTvSwitchAccount.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // The toolbar views are shared, so the icon and title are set again on every start.
        mImgToolbarHome.setImageResource(R.drawable.ic_toolbar_more);
        mTvToolbarTitle.setText(getString(R.string.title_more));
    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            // The profile header and the option adapter are rebuilt on every resume, so changes
            // stored while another screen was open, such as after an account switch, show up on
            // return.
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

    private void initData() {
        try {
            String userProfileString = SharedPrefsUtils.getStringPreference(Infrastructure.getBaseActivity(), "userDetails");
            // Gson returns null for an empty or null string. The guard below then leaves the
            // header views unchanged instead of clearing them.
            userProfile = new Gson().fromJson(userProfileString, LoginResponse.class);

            if ((!Objects.isNull(userProfile)) && !Objects.isNull(userProfile.getPayload())) {
                // The default image is set before the Glide load, so a profile with no image link
                // never shows the previous account's picture.
                mImgProfile.setImageResource(R.drawable.ic_default_profile);
                if ((!Objects.isNull(userProfile.getPayload().getProfileImageLink())) && !userProfile.getPayload().getProfileImageLink().equals("")) {
                    // Glide gives the load 10000 ms before it fails, and the same default drawable
                    // serves as the placeholder and as the error image.
                    Glide.with(Infrastructure.getBaseActivity()).load(userProfile.getPayload().getProfileImageLink()).timeout(10000).placeholder(R.drawable.ic_default_profile).error(R.drawable.ic_default_profile).into(mImgProfile);
                }
                // Each name part is passed through Convert.getInitialLatterCaps on its own, then
                // joined with a single space.
                mTvUser.setText(String.format("%s %s", Convert.getInitialLatterCaps(userProfile.getPayload().getFirstName()), Convert.getInitialLatterCaps(userProfile.getPayload().getLastName())));
                mTvEmail.setText(userProfile.getPayload().getEmailAddress());
            }
        } catch (Exception e) {
            ELog.e(TAG, "Exception in initData", e);
        }

        /* Create Option List */
        // Arrays.asList gives a fixed-size list, so the adapter must not add or remove items. The
        // order here is the display order, with logout last.
        moreOptionList = Arrays.asList(
                new OptionModel(R.string.invoices, R.drawable.ic_more_bill, getString(R.string.invoices), 0, true),
                new OptionModel(R.string.education, R.drawable.ic_more_education, getString(R.string.education), 0, true),
                new OptionModel(R.string.settings, R.drawable.ic_more_setting, getString(R.string.settings), 0, true),
                new OptionModel(R.string.help_support, R.drawable.ic_more_help, getString(R.string.help_support), 0, true),
                new OptionModel(R.string.about, R.drawable.ic_more_about, getString(R.string.about), 0, true),
                new OptionModel(R.string.logout, R.drawable.ic_more_logout, getString(R.string.logout), 0, false)
        );
    }

    @Override
    public void onListViewItemClick(int position, int eventType, int stringCode) {
        Bundle bundle = new Bundle();
        // Only eventType CLICK_LIST_ITEM is handled; clicks with any other eventType do nothing.
        if (eventType == MoreOptionsAdapter.CLICK_LIST_ITEM) {
            switch (stringCode) {
                case R.string.logout:
                    alertLogoutConformation(Infrastructure.getBaseActivity());
                    break;
                case R.string.invoices:
                    startActivity(new Intent(Infrastructure.getBaseActivity(), MemberInvoiceActivity.class));
                    break;
                case R.string.settings:
                    Intent intentSettings = new Intent(Infrastructure.getBaseActivity(), SettingActivity.class);
                    // Settings receives "redirect" = "member".
                    intentSettings.putExtra("redirect", "member");
                    startActivityForResult(intentSettings, SETTINGS_ACTION);
                    // The hosting activity is finished right after Settings is launched.
                    Infrastructure.getBaseActivity().finish();
                    break;
                case R.string.education:
                    Intent intentWebView = new Intent(Infrastructure.getBaseActivity(), WebViewActivity.class);
                    Bundle bundleWeb = new Bundle();
                    bundleWeb.putString("title", getString(R.string.education));
                    // The education page URL is ClientConstants.EDUCATION_URL with the current
                    // user id from SharedPrefsUtils appended.
                    bundleWeb.putString("url", ClientConstants.EDUCATION_URL + SharedPrefsUtils.getUserId(Infrastructure.getBaseActivity()));
                    intentWebView.putExtras(bundleWeb);
                    startActivity(intentWebView);
                    break;
                case R.string.help_support:
                    startActivity(new Intent(Infrastructure.getBaseActivity(), HelpSupportActivity.class));
                    break;
                case R.string.about:
                    startActivity(new Intent(Infrastructure.getBaseActivity(), AboutActivity.class));
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tvManageProfile:
                try {
                    startActivity(new Intent(Infrastructure.getBaseActivity(), MemberProfileActivity.class));
                } catch (Exception e) {
                    ELog.e(TAG, "Exception in Manage Profile click", e);
                }
                break;
            case R.id.tvSwitchAccount:
                // Tapping the switch-account entry does not open the panel directly. It fetches
                // the dependent list, and the panel opens only from loadUIContent after a SUCCESS
                // reply with at least one account that can be switched to.
                dependentListWebservice();
                break;
            case R.id.llSwitchAccountClose:
                closeSwitchAccountLayout();
                break;
            default:
                break;
        }
    }

    /**
     * Close Switch Account Layout
     */
    private void closeSwitchAccountLayout() {
        try {
            Animation slidedown = AnimationUtils.loadAnimation(Infrastructure.getBaseActivity(), R.anim.slide_down);
            // The slide_down animation starts on the panel, and the panel is set to GONE straight
            // away. The outer container is hidden 500 ms later, giving the animation time to play
            // before its parent disappears.
            mLlOpenSwitchAccount.startAnimation(slidedown);
            mLlOpenSwitchAccount.setVisibility(View.GONE);
            // A Handler made with no arguments posts to the calling thread's looper. This method
            // is reached from click and API callbacks.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    mLlSwitchAccount.setVisibility(View.GONE);
                }
            }, 500);
        } catch (Exception e) {
            ELog.e(TAG, "Exception in closeSwitchAccountLayout", e);
        }
    }

    // Dependent List API
    private void dependentListWebservice() {
        try {
            if (Infrastructure.isInternetPresent()) {
                // Progress Bar
                Infrastructure.showProgressDialog(Infrastructure.getBaseActivity());
                // API Call
                apiPresenter.getDependentUserList(disposable, Constants.ApiRequestCode.GET_DEPENDENT_LIST, SharedPrefsUtils.getClientId(Infrastructure.getBaseActivity()), SharedPrefsUtils.getUserId(Infrastructure.getBaseActivity()));
            } else {
                // Error code 600 goes with the no-internet message. No request is sent.
                new ErrorHandlerCode(Infrastructure.getBaseActivity(), 600, mContext.getString(R.string.no_internet_connection_message));
            }
        } catch (Exception e) {
            ELog.e(TAG, "Exception in dependentListWebservice", e);
        }
    }

    /**
     * This Method is used to load and display message on the alert message box
     */
    private void alertLogoutConformation(final Context mContext) {
        try {
            // Builds a dialog from the custom dialog_logout layout. Its own tvYes and tvNo views
            // replace the builder's standard buttons, so each one must dismiss the dialog itself.
            AlertDialog.Builder builder = new AlertDialog.Builder(mContext);

            LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View alertView = inflater.inflate(R.layout.dialog_logout, null);
            builder.setView(alertView);

            final AlertDialog myAlertDialog = builder.create();

            TextView yesTextView = alertView.findViewById(R.id.tvYes);
            TextView noTextView = alertView.findViewById(R.id.tvNo);

            yesTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    myAlertDialog.dismiss();
                    // Online, the server logout runs and the local logout follows when the reply
                    // arrives. Offline, setUpAlarm schedules the alarm through Infrastructure and
                    // clears the session at once, with no server call.
                    if (Infrastructure.isInternetPresent()) {
                        // Progress Bar
                        Infrastructure.showProgressDialog(Infrastructure.getBaseActivity());
                        // API Call
                        LogoutRequest request = new LogoutRequest();
                        request.setUserID(SharedPrefsUtils.getUserId(Infrastructure.getBaseActivity()));
                        // The logout request carries the current user id and the stored "fcmToken"
                        // preference.
                        request.setDeviceToken(SharedPrefsUtils.getStringPreference(Infrastructure.getBaseActivity(), "fcmToken"));
                        apiPresenter.userLogout(disposable, Constants.ApiRequestCode.LOGOUT, SharedPrefsUtils.getClientId(Infrastructure.getBaseActivity()), request);
                    } else {
                        setUpAlarm();
                    }
                }
            });

            noTextView.setOnClickListener(new View.OnClickListener() {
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

    private void setUpAlarm() {
        // Infrastructure.setAlarmManager is called with true before the local session is cleared.
        Infrastructure.setAlarmManager(mContext, true);
        logout();
    }

    @Override
    public void showResult(Object usersResult, int requestCode) {
        ELog.d(TAG, "showResult: ");
        // The progress dialog is dismissed first for every request code, including codes that none
        // of the branches below handle.
        Infrastructure.dismissProgressDialog();
        if (requestCode == Constants.ApiRequestCode.LOGOUT) {
            LogoutResponse logoutResponse = (LogoutResponse) usersResult;
            // Both branches do the same thing: whatever status the server returns, and also for a
            // null reply, Firebase messaging is reset and the local session is cleared.
            if (logoutResponse != null && logoutResponse.getStatus().equalsIgnoreCase("SUCCESS")) {
                disableEnableFirebase();
                logout();
            } else {
                disableEnableFirebase();
                logout();
            }
        } else if (requestCode == Constants.ApiRequestCode.GET_DEPENDENT_LIST) {
            // Replaces the cached response field, so the next filtering pass in
            // getSwitchAccountUserList uses this reply.
            getUserDependentList = (GetUserDependentList) usersResult;
            if (getUserDependentList != null && getUserDependentList.getStatus().equalsIgnoreCase("SUCCESS")) {
                // Load UI Content
                loadUIContent();
            } else if (getUserDependentList != null && getUserDependentList.getStatus().equalsIgnoreCase("NO_DATA")) {
                if (getUserDependentList.getException() != null && getUserDependentList.getException().getMessage() != null) {
                    new ErrorHandlerCode(Infrastructure.getBaseActivity(), 902, getUserDependentList.getException().getMessage());
                } else {
                    new ErrorHandlerCode(Infrastructure.getBaseActivity(), 902, getResources().getString(R.string.no_data_available));
                }
            } else {
                if (getUserDependentList != null && getUserDependentList.getException() != null && getUserDependentList.getException().getMessage() != null) {
                    new ErrorHandlerCode(Infrastructure.getBaseActivity(), 901, getUserDependentList.getException().getMessage());
                } else {
                    new ErrorHandlerCode(Infrastructure.getBaseActivity(), 901, getResources().getString(R.string.server_error_message));
                }
            }
        } else if (requestCode == Constants.ApiRequestCode.SWITCH_ACCOUNT) {
            try {
                LoginResponse loginResponse = (LoginResponse) usersResult;
                if (loginResponse != null && loginResponse.getStatus().equalsIgnoreCase("SUCCESS")) {
                    //After successfull login
                    if (UserType.MEMBER.getName(mContext).equals(loginResponse.getPayload().getUserType())) {
                        Infrastructure.showToastMessage(Infrastructure.getBaseActivity(), getResources().getString(R.string.switch_account_successfully));

                        // The access token from the account in use before the switch is copied
                        // into the new response. That combined JSON is what gets stored as
                        // "userDetails".
                        loginResponse.getPayload().setOauthAccessToken(userProfile.getPayload().getOauthAccessToken());
                        String response = new Gson().toJson(loginResponse);
                        // The "userId" integer preference keeps the id of the account that first
                        // logged in. For example, if it is 10, switching to user 10 stores
                        // "loginAccount" and switching to user 12 stores "switchAccount".
                        if (loginResponse.getPayload().getUserId() == SharedPrefsUtils.getIntegerPreference(Infrastructure.getBaseActivity(), "userId", 0)) {
                            SharedPrefsUtils.setStringPreference(Infrastructure.getBaseActivity(), "accountType", "loginAccount");
                        } else {
                            SharedPrefsUtils.setStringPreference(Infrastructure.getBaseActivity(), "accountType", "switchAccount");
                        }
                        SharedPrefsUtils.setBooleanPreference(Infrastructure.getBaseActivity(), "isLogin", true);
                        SharedPrefsUtils.setStringPreference(Infrastructure.getBaseActivity(), "userDetails", response);

                        closeSwitchAccountLayout();

                        if(databaseHelper != null) {
                            // Cached data from the previous account is cleared, so the next reads
                            // from databaseHelper do not return that account's API responses.
                            databaseHelper.cleanAccountData();
                        }

                        // userProfile is set here, but initData reads and parses "userDetails"
                        // again anyway. This works because that preference was saved just above.
                        userProfile = loginResponse;
                        //Refresh last screen
                        initData();
                    }
                } else {
                    if (loginResponse != null && loginResponse.getStatus().equalsIgnoreCase("NO_DATA")) {
                        if (loginResponse.getException() != null && loginResponse.getException().getMessage() != null) {
                            new ErrorHandlerCode(Infrastructure.getBaseActivity(), 902, loginResponse.getException().getMessage());
                        } else {
                            new ErrorHandlerCode(Infrastructure.getBaseActivity(), 902, getResources().getString(R.string.no_data_available));
                        }
                    } else {
                        if (loginResponse.getException() != null && loginResponse.getException().getMessage() != null) {
                            new ErrorHandlerCode(Infrastructure.getBaseActivity(), 901, loginResponse.getException().getMessage());
                        } else {
                            new ErrorHandlerCode(Infrastructure.getBaseActivity(), 901, getResources().getString(R.string.server_error_message));
                        }
                    }
                }
            } catch (Exception e) {
                ELog.e(TAG, "Exception in Switch Account response", e);
            }
        }
    }

    private void disableEnableFirebase() {
        // Firebase messaging is first disabled and then re-enabled, each through a new FCMHandler
        // instance. The order matters: disabling last would leave it off.
        new FCMHandler().disableFCM();
        new FCMHandler().enableFCM();
    }


    private void loadUIContent() {
        try {

            if (getUserDependentList != null) {
                // The status is checked again here. A SUCCESS reply with a null payload falls
                // through without any message and without opening the panel.
                if (getUserDependentList.getStatus() != null && getUserDependentList.getStatus().equalsIgnoreCase("SUCCESS")) {
                    if (getUserDependentList.getPayload() != null) {
                        memberList = getSwitchAccountUserList();

                        if (memberList != null && memberList.size() > 0) {
                            switchAccountAdapter.setData(memberList);
                            switchAccountAdapter.notifyDataSetChanged();

                            openSwitchAccountLayout();
                        } else {
                            // If the filter leaves no accounts, even though the server reported
                            // SUCCESS, a 902 no-data error is shown and the panel stays closed.
                            new ErrorHandlerCode(Infrastructure.getBaseActivity(), 902, getResources().getString(R.string.no_data_available));
                        }
                    }
                } else {

                    if (getUserDependentList.getStatus() != null && getUserDependentList.getStatus().equalsIgnoreCase("NO_DATA")) {
                        if (getUserDependentList.getException() != null && getUserDependentList.getException().getMessage() != null) {
                            new ErrorHandlerCode(Infrastructure.getBaseActivity(), 902, getUserDependentList.getException().getMessage());
                        } else {
                            new ErrorHandlerCode(Infrastructure.getBaseActivity(), 902, getResources().getString(R.string.no_data_available));
                        }
                    } else {
                        if (getUserDependentList.getException() != null && getUserDependentList.getException().getMessage() != null) {
                            new ErrorHandlerCode(Infrastructure.getBaseActivity(), 901, getUserDependentList.getException().getMessage());
                        } else {
                            new ErrorHandlerCode(Infrastructure.getBaseActivity(), 901, getResources().getString(R.string.server_error_message));
                        }
                    }
                }
            } else {
                new ErrorHandlerCode(Infrastructure.getBaseActivity(), 901, getResources().getString(R.string.server_error_message));
            }
        } catch (Exception e) {
            ELog.e(TAG, "Exception in loadUIContent", e);
        }
    }

    private List<GetUserDependentList.PayloadBean.DependentUsersBean> getSwitchAccountUserList() {
        // The method never returns null. An empty or missing payload yields the cleared, empty
        // list.
        if (memberList == null) {
            memberList = new ArrayList<>();
        }
        memberList.clear();

        // Keep other accounts: the originally logged-in user or dependents allowed to switch
        if (getUserDependentList != null && getUserDependentList.getPayload() != null && getUserDependentList.getPayload().getDependentUsers() != null && getUserDependentList.getPayload().getDependentUsers().size() > 0) {

            List<GetUserDependentList.PayloadBean.DependentUsersBean> responseList = getUserDependentList.getPayload().getDependentUsers();
            for (GetUserDependentList.PayloadBean.DependentUsersBean member : responseList) {
                // The account in use now, from SharedPrefsUtils.getUserId, is always excluded. For
                // example, with active user 12, "userId" preference 10 and dependents 10, 12, 15
                // (switchAccount "YES"), 16 ("NO") and 17 (null), the result is 10 and 15.
                if (SharedPrefsUtils.getUserId(Infrastructure.getBaseActivity()) != member.getUserID()) {
                    if (member.getUserID() == SharedPrefsUtils.getIntegerPreference(Infrastructure.getBaseActivity(), "userId", 0) || (!Objects.isNull(member.getSwitchAccount()) && member.getSwitchAccount().equalsIgnoreCase("YES"))) {
                        memberList.add(member);
                    }
                }
            }
        }
        return memberList;
    }

    /**
     * Open Switch Account Layout
     */
    private void openSwitchAccountLayout() {
        // The outer container is made visible before the inner panel, which then slides up. This
        // is the reverse of the order used in closeSwitchAccountLayout.
        mLlSwitchAccount.setVisibility(View.VISIBLE);
        mLlOpenSwitchAccount.setVisibility(View.VISIBLE);
        Animation slideup = AnimationUtils.loadAnimation(Infrastructure.getBaseActivity(), R.anim.slide_up);
        mLlOpenSwitchAccount.startAnimation(slideup);
    }

    @Override
    public void showArrayResult(List arrayLits, int requestCode) {
    }

    @Override
    public void onDisplayMessage(String message, int requestCode, int statusCode) {
        // This handles API calls that end with a message instead of a result. A failed logout
        // still clears the local session, and a failed switch shows the message as a 901 error.
        // For GET_DEPENDENT_LIST, only the progress dialog is dismissed.
        Infrastructure.dismissProgressDialog();
        if (requestCode == Constants.ApiRequestCode.LOGOUT) {
            disableEnableFirebase();
            logout();
        } else if(requestCode == Constants.ApiRequestCode.SWITCH_ACCOUNT) {
            new ErrorHandlerCode(Infrastructure.getBaseActivity(), 901, message);
        }
    }

    private void logout() {
        try {
            // The user id and client id are reset to 0, and "userDetails" to an empty string,
            // before isLogin is set to false.
            SharedPrefsUtils.setIntegerPreference(Infrastructure.getBaseActivity(), "userId", 0);
            SharedPrefsUtils.setStringPreference(Infrastructure.getBaseActivity(), "userDetails", "");
            SharedPrefsUtils.setIntegerPreference(Infrastructure.getBaseActivity(), "clientId", 0);
            SharedPrefsUtils.setBooleanPreference(Infrastructure.getBaseActivity(), "isLogin", false);

            if (databaseHelper != null) {
                databaseHelper.cleanAccountData();
            }

            if (Infrastructure.isInternetPresent()) {
                // "checkLogoutWithOnline" records whether a network connection was present when
                // the local logout ran.
                SharedPrefsUtils.setBooleanPreference(mContext, "checkLogoutWithOnline", true);
            } else {
                SharedPrefsUtils.setBooleanPreference(mContext, "checkLogoutWithOnline", false);
            }

            Intent intent = new Intent(Infrastructure.getBaseActivity(), LoginActivity.class);
            // NEW_TASK together with CLEAR_TASK removes the whole existing task, so Back from the
            // login screen cannot return to the dashboard.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
        } catch (Exception e) {
            ELog.e(TAG, "Exception in logout", e);
        }
    }

    @Override
    public void onListViewItemClick(int position, int actionCode) {
        // position indexes the same memberList instance held by the switch adapter; actionCode is
        // not used.
        switchAccount(memberList.get(position));
    }

    private void switchAccount(GetUserDependentList.PayloadBean.DependentUsersBean dependentUsersBean) {
        if (Infrastructure.isInternetPresent()) {
            Infrastructure.showProgressDialog(Infrastructure.getBaseActivity());
            SwitchAccountRequest request = new SwitchAccountRequest();
            request.setDeviceToken(SharedPrefsUtils.getStringPreference(Infrastructure.getBaseActivity(), "fcmToken"));
            request.setEncryptedToken(dependentUsersBean.getEncryptUserToken());
            // The request sends the "userId" integer preference, which is the originally logged-in
            // account, not the account currently in use, along with the target's encrypted token
            // and the stored FCM token.
            request.setUserID(SharedPrefsUtils.getIntegerPreference(Infrastructure.getBaseActivity(), "userId", 0));
            apiPresenter.userSwitchAccount(disposable, Constants.ApiRequestCode.SWITCH_ACCOUNT, SharedPrefsUtils.getClientId(Infrastructure.getBaseActivity()), request);
        } else {
            // Offline, no request is sent. Error code 600 is shown and the panel stays open.
            new ErrorHandlerCode(Infrastructure.getBaseActivity(), 600, mContext.getString(R.string.no_internet_connection_message));
        }
    }
}
