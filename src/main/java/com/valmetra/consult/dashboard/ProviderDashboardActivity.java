/*
 * Runs the provider dashboard: it sends users who are not logged in to the login screen, swaps the
 * bottom-navigation tabs into the containerView fragment slot, routes notification intents and
 * local "notify" broadcasts, and keeps a waiting-room badge up to date. The badge works as a loop:
 * each text change on the clock view calls getDataFromWebservice, the reply comes back through
 * showResult, which posts a BadgeCountData event on GlobalBus, and getWaitingRoomCount shows that
 * count. onCreate must set the static fragmentManager and hand it to Infrastructure before any tab
 * is selected, because loadFragment and setHomeFragment both use it.
 */
package com.valmetra.consult.dashboard;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.android.material.bottomnavigation.BottomNavigationItemView;
import com.google.android.material.bottomnavigation.BottomNavigationMenuView;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.valmetra.consult.R;
import com.valmetra.consult.auth.LoginActivity;
import com.valmetra.consult.common.Constants;
import com.valmetra.consult.common.Infrastructure;
import com.valmetra.consult.common.model.BadgeResponse;
import com.valmetra.consult.consultation.activity.ConsultationDetailActivity;
import com.valmetra.consult.consultation.activity.locationConfirmation.LocationChangedRequestProviderActivity;
import com.valmetra.consult.eventbus.Events;
import com.valmetra.consult.eventbus.GlobalBus;
import com.valmetra.consult.extended.BaseActivity;
import com.valmetra.consult.extended.BaseFragment;
import com.valmetra.consult.fcm.NotificationType;
import com.valmetra.consult.home.provider.ProviderHomeFragment;
import com.valmetra.consult.messages.MessagesFragment1;
import com.valmetra.consult.more.provider.ProviderMoreFragment;
import com.valmetra.consult.providerroom.WaitingRoomFragment;
import com.valmetra.consult.schedules.ScheduleFragment;
import com.valmetra.consult.utilities.ELog;
import com.valmetra.consult.utilities.SharedPrefsUtils;

import org.greenrobot.eventbus.Subscribe;

public class ProviderDashboardActivity extends BaseActivity implements View.OnClickListener {

    private static final String TAG = MemberDashboardActivity.class.getSimpleName();
    private BottomNavigationView bottomNavigationView;
    /**
     * Set by the first back press on the root screen and cleared by a delayed task after 2000 ms;
     * a second press while it is true closes the activity.
     */
    boolean doubleBackToExitPressedOnce = false;
    /**
     * Static and also given to Infrastructure, so other code reaches the same manager that the
     * navigation methods use.
     */
    public static FragmentManager fragmentManager;
    private TextView mTextClockWaitingRoom;
    private TextView txTextViewWaitingBadge;

    public void setBottomNavigationViewItemChecked(int itemId) {
        bottomNavigationView.getMenu().findItem(itemId).setChecked(true);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // finish() does not end onCreate, so onCreate returns right after it.
        if (!SharedPrefsUtils.getBooleanPreference(this, "isLogin", false)) {
            startActivity(new Intent(this, LoginActivity.class));
            this.finish();
            return;
        }
        setContentView(R.layout.activity_provider_dashbaord);
        fragmentManager = getSupportFragmentManager();
        Infrastructure.setFragmentManager(fragmentManager);

        mTextClockWaitingRoom = (TextView) findViewById(R.id.textClockWaitingRoom);

        // Each clock tick refreshes the badge counts
        mTextClockWaitingRoom.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            public void afterTextChanged(Editable s) {
                try {
                    getDataFromWebservice();
                } catch (Exception exception) {
                    ELog.e(TAG, "Exception in afterTextChanged", exception);
                }
            }
        });

        // Icon tint is set to null so the menu icons keep their own colours.
        bottomNavigationView = findViewById(R.id.bottom_navigation);
        bottomNavigationView.setItemIconTintList(null);
        bottomNavigationView.setOnNavigationItemSelectedListener(mOnNavigationItemSelectedListener);

        SharedPrefsUtils.setStringPreference(this, "themeUpdateStatus", "NO");
        int position = 0;
        if (getIntent().getExtras() != null) {
            position = getIntent().getExtras().getInt("dashboard", 0);
        }
        // Checking the item in code does not fire the selection listener, so the next line calls
        // it directly to load the first screen. For example, an extra "dashboard" of 2 checks and
        // loads the third menu item. A value past the last item makes getItem throw.
        bottomNavigationView.getMenu().getItem(position).setChecked(true);
        mOnNavigationItemSelectedListener.onNavigationItemSelected(bottomNavigationView.getMenu().getItem(position));
        initView();

        IntentFilter filter = new IntentFilter("notify");
        LocalBroadcastManager.getInstance(ProviderDashboardActivity.this).registerReceiver(listener, filter);

        // Both branches parse the "data" extra. When that extra is missing, Gson returns null, so
        // checkFromNotification falls back to reading the plain extras.
        if (SharedPrefsUtils.getBooleanPreference(this, "isLogin", false) && getIntent().getExtras() != null) {
            if (getIntent().getStringExtra("data") != null) {
                checkFromNotification(getIntent(), new Gson().fromJson(getIntent().getStringExtra("data"), JsonObject.class));
            } else {
                checkFromNotification(getIntent(), new Gson().fromJson(getIntent().getStringExtra("data"), JsonObject.class));
            }
        }

        // Assumes the navigation view's first child is its menu view. The badge layout is inflated
        // into the third item (index 2). Because attachToRoot is true, inflate returns that item,
        // so findViewById searches inside it.
        BottomNavigationMenuView bottomNavigationMenuView = (BottomNavigationMenuView) bottomNavigationView.getChildAt(0);
        BottomNavigationItemView v = (BottomNavigationItemView) bottomNavigationMenuView.getChildAt(2);
        txTextViewWaitingBadge = LayoutInflater.from(this)
                .inflate(R.layout.notification_badge, v, true)
                .findViewById(R.id.notificationBadge);

        // The badge starts hidden and only appears once a count event arrives.
        txTextViewWaitingBadge.setVisibility(View.GONE);
    }

    @Subscribe
    public void getWaitingRoomCount(Events.BadgeCountData badgeCountData) {
        txTextViewWaitingBadge.setText(badgeCountData.getWaitingRoomCount() + "");
        txTextViewWaitingBadge.setVisibility(View.VISIBLE);

        if(badgeCountData.getWaitingRoomCount() == 0)
            txTextViewWaitingBadge.setVisibility(View.GONE);
    }

    /**
     * Home is handled by setHomeFragment, which clears the back stack. Every other tab builds a
     * new fragment for loadFragment. An unknown item id leaves the fragment null, so loadFragment
     * returns false and the item is not marked as selected.
     */
    private BottomNavigationView.OnNavigationItemSelectedListener mOnNavigationItemSelectedListener
            = new BottomNavigationView.OnNavigationItemSelectedListener() {

        @Override
        public boolean onNavigationItemSelected(MenuItem item) {
            BaseFragment fragment = null;
            Bundle bundle = new Bundle();
            switch (item.getItemId()) {
                case R.id.navigation_home:
                    setHomeFragment();
                    return true;
                case R.id.navigation_waiting_room:
                    fragment = new WaitingRoomFragment();
                    break;
                case R.id.navigation_schedule:
                    fragment = new ScheduleFragment();
                    break;
                case R.id.navigation_messages:
                    // Only the messages tab gets an argument, telling it that it was opened from
                    // the dashboard.
                    bundle.putString("from", "dash");
                    fragment = new MessagesFragment1();
                    break;
                case R.id.navigation_more:
                    fragment = new ProviderMoreFragment();
                    break;

            }

            return loadFragment(fragment, bundle);
        }
    };

    /**
     * Handles two payload shapes. When intentData is null, the type and appointment come from the
     * intent extras, and messageTypeID is read as text with a default of "0". When intentData is
     * given, they come from the JSON object. Three types are acted on: open the waiting room, open
     * consultation details, or open the location-change request. Any other type does nothing.
     */
    private void checkFromNotification(Intent intent, JsonObject intentData) {
        if (intent.getExtras() != null && intentData == null) {
            int messageTypeId = Integer.parseInt(intent.getExtras().getString("messageTypeID", "0"));
            if (messageTypeId == NotificationType.ONDEMAND_PROVIDERS.getValue()) {
                Fragment fragment = new WaitingRoomFragment();
                Bundle bundle = new Bundle();
                loadFragment(fragment, bundle);
            } else if (messageTypeId == NotificationType.JOIN_CONSULTATION_BY_MEMBER.getValue()) {
                Bundle mBundle = new Bundle();
                // appointmentID may arrive as any extra type, so it is turned into text before
                // parsing. A missing key gives the text "null", and parseInt then throws
                // NumberFormatException.
                mBundle.putInt("appointmentId", Integer.parseInt(String.valueOf(intent.getExtras().get("appointmentID"))));
                // Only the consultation-detail screen gets bookingFlow "NO". The location-change
                // screen gets just the appointment id.
                mBundle.putString("bookingFlow", "NO");
                Intent i = new Intent(this, ConsultationDetailActivity.class);
                i.putExtras(mBundle);
                startActivity(i);
            } else if (messageTypeId == NotificationType.ONDEMAND_MEMBER_REQUEST_FOR_DOCTOR.getValue()) {
                Bundle mBundle = new Bundle();
                mBundle.putInt("appointmentId", Integer.parseInt(String.valueOf(intent.getExtras().get("appointmentID"))));
                Intent i = new Intent(this, LocationChangedRequestProviderActivity.class);
                i.putExtras(mBundle);
                startActivity(i);
            }
        } else if (intentData != null) {
            // Unlike the extras path, this path does nothing when the JSON has no messageTypeID.
            if (intentData.has("messageTypeID") && intentData.get("messageTypeID") != null) {
                int messageTypeId = intentData.get("messageTypeID").getAsInt();
                if (messageTypeId == NotificationType.ONDEMAND_PROVIDERS.getValue()) {
                    Fragment fragment = new WaitingRoomFragment();
                    Bundle bundle = new Bundle();
                    loadFragment(fragment, bundle);
                } else if (messageTypeId == NotificationType.JOIN_CONSULTATION_BY_MEMBER.getValue()) {
                    Bundle mBundle = new Bundle();
                    mBundle.putInt("appointmentId", Integer.parseInt(intentData.get("appointmentID").getAsString()));
                    mBundle.putString("bookingFlow", "NO");
                    Intent i = new Intent(this, ConsultationDetailActivity.class);
                    i.putExtras(mBundle);
                    startActivity(i);
                } else if (messageTypeId == NotificationType.ONDEMAND_MEMBER_REQUEST_FOR_DOCTOR.getValue()) {
                    Bundle mBundle = new Bundle();
                    mBundle.putInt("appointmentId", Integer.parseInt(intentData.get("appointmentID").getAsString()));
                    Intent i = new Intent(this, LocationChangedRequestProviderActivity.class);
                    i.putExtras(mBundle);
                    startActivity(i);
                }
            }
        }
    }


    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (SharedPrefsUtils.getBooleanPreference(this, "isLogin", false)) {
            JsonObject intentData = null;
            if (!Constants.NOTIFICATION_DATA.equals("")) {
                intentData = new Gson().fromJson(Constants.NOTIFICATION_DATA, JsonObject.class);
                Constants.NOTIFICATION_DATA = "";
                checkFromNotification(intent, intentData);
            } else {
                checkFromNotification(intent, null);
            }
        }
    }

    /**
     * Returns true when the fragment is shown or already showing, and false when it is null or the
     * transaction throws. If the container already holds a fragment of the same class (class names
     * compared without case), nothing is replaced. Each replace is added to the back stack under
     * the class name, and onBackPressed counts on that.
     */
    private boolean loadFragment(Fragment fragment, Bundle bundle) {
        try {
            //switching fragment
            if (fragment != null) {
                Fragment fragmentFromContainer = fragmentManager.findFragmentById(R.id.containerView);
                if (fragmentFromContainer != null && fragmentFromContainer.getClass().getName().equalsIgnoreCase(fragment.getClass().getName())) {
                    ELog.w(TAG, "You are trying to load same Fragment");
                    return true;
                }
                fragment.setArguments(bundle);
                FragmentTransaction fragmentTransaction = Infrastructure.getFragmentTransaction(false);
                fragmentTransaction.replace(R.id.containerView, fragment, fragment.getClass().getName()).addToBackStack(fragment.getClass().getName()).commit();
                return true;
            }
        } catch (Exception e) {
            ELog.e(TAG, "Exception in loadFragment", e);
        }
        return false;
    }

    /**
     * Registered in onCreate for the "notify" action and removed in onDestroy. The JSON in
     * notificationData must contain messageTypeID, which is read as text and then parsed. An
     * end-of-consultation message forwards the whole JSON on the bus, an on-demand message asks
     * the waiting room to refresh, and other types are dropped.
     */
    private BroadcastReceiver listener = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {

            String msgData = intent.getStringExtra("notificationData");
            JsonObject jsonObject = new Gson().fromJson(msgData, JsonObject.class);
            int messageTypeID = Integer.parseInt(jsonObject.get("messageTypeID").getAsString());

            if (messageTypeID == NotificationType.END_CONSULTATION_BY_MEMBER.getValue()) {
                Events.VideoConsultationAction videoConsultationAction = new Events.VideoConsultationAction(jsonObject);
                GlobalBus.getBus().post(videoConsultationAction);
            } else if (messageTypeID == NotificationType.ONDEMAND_PROVIDERS.getValue()) {
                Events.UpdateProviderWaitingRoom updateProviderWaitingRoom = new Events.UpdateProviderWaitingRoom();
                GlobalBus.getBus().post(updateProviderWaitingRoom);
            }
        }
    };

    private void initView() {
    }

    /**
     * Makes home the only back-stack entry. It does nothing if the stack is non-empty and home is
     * already showing. Otherwise it pops every entry at once and then pushes a fresh home fragment
     * with "Menu" set to "Home". With home as the single entry, onBackPressed treats it as the
     * root.
     */
    private void setHomeFragment() {
        try {
            Fragment myFragment = new ProviderHomeFragment();
            Fragment fragmentFromContainer = fragmentManager.findFragmentById(R.id.containerView);

            if (fragmentManager.getBackStackEntryCount() > 0
                    && fragmentFromContainer.getClass().getName().equalsIgnoreCase(myFragment.getClass().getName())) {
                return;
            }

            // popBackStackImmediate runs each pop at once, so the count drops on every pass and
            // the loop ends.
            while (fragmentManager.getBackStackEntryCount() != 0) {
                fragmentManager.popBackStackImmediate();
            }

            Bundle args = new Bundle();
            args.putString("Menu", "Home");
            myFragment.setArguments(args);

            FragmentTransaction transaction = Infrastructure.getFragmentTransaction(false);
            transaction.replace(R.id.containerView, myFragment, myFragment.getClass().getName()).addToBackStack(myFragment.getClass().getName()).commit();


        } catch (Exception exception) {
            ELog.e(TAG, "Exception in setHomeFragment", exception);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        LocalBroadcastManager.getInstance(ProviderDashboardActivity.this).unregisterReceiver(listener);
        super.onDestroy();
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onBackPressed() {
        if (doubleBackToExitPressedOnce) {
            finish();
            return;
        }
        if (fragmentManager.getBackStackEntryCount() <= 1) {
            this.doubleBackToExitPressedOnce = true;
            Infrastructure.showToastMessage(ProviderDashboardActivity.this, getResources().getString(R.string.close_app));

            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    doubleBackToExitPressedOnce = false;
                }
            }, 2000);
        } else {
            fragmentManager.popBackStack();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Skips the request when there is no connection, so the badge keeps its last value. The
     * current time in milliseconds is sent as text along with the stored client and user ids. The
     * reply arrives in showResult under GET_BADGE_COUNT.
     */
    private void getDataFromWebservice() {
        if (Infrastructure.isInternetPresent()) {
            apiPresenter.getBadgeCount(disposable, Constants.ApiRequestCode.GET_BADGE_COUNT, SharedPrefsUtils.getClientId(mContext),
                    SharedPrefsUtils.getUserId(mContext), System.currentTimeMillis() + "");
        }
    }

    @Override
    public void showResult(Object data, int requestId) {
        if (requestId == Constants.ApiRequestCode.GET_BADGE_COUNT) {
            BadgeResponse response = (BadgeResponse) data;
            if (response != null) {
                if (response.getStatus().equalsIgnoreCase("SUCCESS")) {
                    Events.BadgeCountData badgeCountData = new Events.BadgeCountData();
                    badgeCountData.setBatchCount(response.getPayload().getWaitingRoomCount(), response.getPayload().getNotificationCount());
                    GlobalBus.getBus().post(badgeCountData);
                }
            }
        }
    }
}
