/*
 * Main screen for a logged-in member. It sends anyone not logged in to the login screen. A bottom
 * navigation bar swaps tab fragments into R.id.containerView. Notification payloads open the
 * matching consultation screen. Local "notify" broadcasts are re-posted as typed events on
 * GlobalBus. The static fragmentManager is set in onCreate and also handed to Infrastructure. It
 * must be in place before the first tab is loaded, because setHomeFragment, loadFragment and
 * onBackPressed all read it. The back stack holds exactly one entry while Home is showing, and
 * onBackPressed relies on that count to choose between popping a tab and the exit prompt.
 */
package com.valmetra.consult.dashboard;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.view.MenuItem;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.valmetra.consult.R;
import com.valmetra.consult.auth.LoginActivity;
import com.valmetra.consult.common.Constants;
import com.valmetra.consult.common.Infrastructure;
import com.valmetra.consult.consultation.activity.ConsultationDetailActivity;
import com.valmetra.consult.consultation.activity.WaitingRoomActivity;
import com.valmetra.consult.consultation.activity.locationConfirmation.LocationChangeDeclinedActivity;
import com.valmetra.consult.eventbus.Events;
import com.valmetra.consult.eventbus.GlobalBus;
import com.valmetra.consult.extended.BaseActivity;
import com.valmetra.consult.extended.BaseFragment;
import com.valmetra.consult.fcm.NotificationType;
import com.valmetra.consult.health.PatientMyHealthFragment;
import com.valmetra.consult.home.patient.PatientHomeFragment;
import com.valmetra.consult.messages.MessagesFragment1;
import com.valmetra.consult.more.patient.PatientMoreFragment;
import com.valmetra.consult.schedules.ScheduleFragment;
import com.valmetra.consult.utilities.ELog;
import com.valmetra.consult.utilities.SharedPrefsUtils;

public class MemberDashboardActivity extends BaseActivity implements View.OnClickListener {

    private static final String TAG = MemberDashboardActivity.class.getSimpleName();
    /**
     * Public and static, so it holds the manager of the most recently created instance of this
     * activity and is shared with any code that reads it.
     */
    public static FragmentManager fragmentManager;
    private BottomNavigationView bottomNavigationView;
    /**
     * Set by a back press at the root and cleared by a Handler 2000 ms later; a second press
     * inside that window finishes the activity.
     */
    boolean doubleBackToExitPressedOnce = false;

    /**
     * The id must be in the bottom menu, or findItem returns null and this throws; only the
     * highlighted tab changes, and no fragment is loaded here.
     */
    public void setBottomNavigationViewItemChecked(int itemId) {
        bottomNavigationView.getMenu().findItem(itemId).setChecked(true);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // finish() does not stop this method, so onCreate returns right after it.
        if (!SharedPrefsUtils.getBooleanPreference(this, "isLogin", false)) {
            Intent intent = new Intent(this, LoginActivity.class);
            this.startActivity(intent);
            this.finish();
            return;
        }
        setContentView(R.layout.activity_dashbaord);
        fragmentManager = getSupportFragmentManager();
        Infrastructure.setFragmentManager(fragmentManager);

        bottomNavigationView = findViewById(R.id.bottom_navigation);
        // A null tint list leaves each icon in its own drawable colors instead of a tinted single
        // color.
        bottomNavigationView.setItemIconTintList(null);
        bottomNavigationView.setOnNavigationItemSelectedListener(mOnNavigationItemSelectedListener);
        SharedPrefsUtils.setStringPreference(this, "themeUpdateStatus", "NO");
        // Tab index from the "dashboard" extra, default 0; for example dashboard=2 checks and
        // loads the third menu item, and an index past the menu size makes getItem throw.
        int index = 0;
        if (getIntent().getExtras() != null) {
            index = getIntent().getExtras().getInt("dashboard", 0);
        }
        bottomNavigationView.getMenu().getItem(index).setChecked(true);
        // Checking an item does not run the selection listener, so it is called directly to load
        // the first fragment.
        mOnNavigationItemSelectedListener.onNavigationItemSelected(bottomNavigationView.getMenu().getItem(index));
        // Cached responses from earlier screens are blanked each time the dashboard is created.
        SharedPrefsUtils.setStringPreference(this, "consultationDetailsResponse", "");
        SharedPrefsUtils.setStringPreference(this, "providerListingBean", "");
        SharedPrefsUtils.setStringPreference(this, "stateChangeResponse", "");
        IntentFilter filter = new IntentFilter("notify");
        // Registered here and unregistered in onDestroy, so notification broadcasts are only
        // handled while this activity exists.
        LocalBroadcastManager.getInstance(this).registerReceiver(listener, filter);
        if (SharedPrefsUtils.getBooleanPreference(this, "isLogin", false) && getIntent().getExtras() != null) {
            if (getIntent().getStringExtra("data") != null) {
                // The "data" extra carries the notification as JSON text; when it is absent Gson
                // yields null, and checkFromNotification then reads the plain extras instead.
                checkFromNotification(getIntent(), new Gson().fromJson(getIntent().getStringExtra("data"), JsonObject.class));
            } else {
                checkFromNotification(getIntent(), new Gson().fromJson(getIntent().getStringExtra("data"), JsonObject.class));
            }
        }
    }

    /**
     * Takes its fields from the intent extras when no JSON is given, otherwise from the JSON. Both
     * paths map the same four notification types to screens; any other type does nothing.
     */
    private void checkFromNotification(Intent intent, JsonObject jsonObject) {
        if (intent.getExtras() != null && jsonObject == null) {
            // messageTypeID arrives as a string extra, defaulting to "0"; a non-numeric value
            // makes parseInt throw.
            int messageTypeId = Integer.parseInt(intent.getExtras().getString("messageTypeID", "0"));
            if (messageTypeId == NotificationType.PROVIDER_ACCEPTANCE_FOR_ONDEMAND.getValue()) {
                Bundle bundle = new Bundle();
                // get plus String.valueOf accepts the id whether it was stored as a string or a
                // number; a missing key becomes "null" and parseInt throws.
                bundle.putInt("appointmentId", Integer.parseInt(String.valueOf(intent.getExtras().get("appointmentID"))));
                bundle.putString("bookingFlow", "NO");
                Intent intt = new Intent(MemberDashboardActivity.this, WaitingRoomActivity.class);
                // These flags start the waiting room in a fresh, cleared task, and finish() also
                // ends this activity, so the waiting room is all that remains.
                intt.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                intt.putExtras(bundle);
                startActivity(intt);
                finish();
            } else if (messageTypeId == NotificationType.JOIN_CONSULTATION_BY_PROVIDER.getValue()) {
                Bundle bundle = new Bundle();
                bundle.putInt("appointmentId", Integer.parseInt(String.valueOf(intent.getExtras().get("appointmentID"))));
                bundle.putString("bookingFlow", "NO");
                Intent intt = new Intent(MemberDashboardActivity.this, ConsultationDetailActivity.class);
                intt.putExtras(bundle);
                startActivity(intt);
            } else if (messageTypeId == NotificationType.CANCEL_APPOINTMENT.getValue()) {
                // The cancel case opens its screen with no appointment extras.
                Intent intt = new Intent(MemberDashboardActivity.this, LocationChangeDeclinedActivity.class);
                startActivity(intt);
            } else if (messageTypeId == NotificationType.LOCATION_CHANGE_PROVIDER_REPLY.getValue()) {
                Bundle bundle = new Bundle();
                bundle.putInt("appointmentId", Integer.parseInt(String.valueOf(intent.getExtras().get("appointmentID"))));
                bundle.putString("bookingFlow", "NO");
                Intent intt = new Intent(MemberDashboardActivity.this, ConsultationDetailActivity.class);
                intt.putExtras(bundle);
                startActivity(intt);
            }
        } else if (jsonObject != null) {
            if (jsonObject.has("messageTypeID") && jsonObject.get("messageTypeID") != null) {
                // getAsInt accepts either a JSON number or a numeric string.
                int messageTypeId = jsonObject.get("messageTypeID").getAsInt();
                // Read once for every type; the three appointment branches need it present, since
                // a null element would throw on getAsString.
                JsonElement appointmentId = jsonObject.get("appointmentID");
                if (messageTypeId == NotificationType.PROVIDER_ACCEPTANCE_FOR_ONDEMAND.getValue()) {
                    Bundle bundle = new Bundle();
                    // This branch puts no bookingFlow extra, unlike the matching extras branch
                    // above.
                    bundle.putInt("appointmentId", Integer.parseInt(appointmentId.getAsString()));
                    Intent intt = new Intent(MemberDashboardActivity.this, WaitingRoomActivity.class);
                    intt.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    intt.putExtras(bundle);
                    startActivity(intt);
                    finish();
                } else if (messageTypeId == NotificationType.JOIN_CONSULTATION_BY_PROVIDER.getValue()) {
                    Bundle bundle = new Bundle();
                    bundle.putInt("appointmentId", Integer.parseInt(appointmentId.getAsString()));
                    bundle.putString("bookingFlow", "NO");
                    Intent intt = new Intent(MemberDashboardActivity.this, ConsultationDetailActivity.class);
                    intt.putExtras(bundle);
                    startActivity(intt);
                } else if (messageTypeId == NotificationType.CANCEL_APPOINTMENT.getValue()) {
                    Intent intt = new Intent(MemberDashboardActivity.this, LocationChangeDeclinedActivity.class);
                    startActivity(intt);
                } else if (messageTypeId == NotificationType.LOCATION_CHANGE_PROVIDER_REPLY.getValue()) {
                    Bundle bundle = new Bundle();
                    bundle.putInt("appointmentId", Integer.parseInt(appointmentId.getAsString()));
                    bundle.putString("bookingFlow", "NO");
                    Intent intt = new Intent(MemberDashboardActivity.this, ConsultationDetailActivity.class);
                    intt.putExtras(bundle);
                    startActivity(intt);
                }
            }
        }
    }

    /**
     * Prefers the pending payload held in Constants.NOTIFICATION_DATA and blanks it before
     * handling, so one payload is processed only once; otherwise the new intent's extras are used.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (SharedPrefsUtils.getBooleanPreference(this, "isLogin", false)) {
            if (!Constants.NOTIFICATION_DATA.equals("")) {
                JsonObject jsonObject = new Gson().fromJson(Constants.NOTIFICATION_DATA, JsonObject.class);
                Constants.NOTIFICATION_DATA = "";
                checkFromNotification(intent, jsonObject);
            } else {
                checkFromNotification(intent, null);
            }
        }
    }

    /**
     * Each selection builds a new fragment instance; the bundle carries arguments only for the
     * messages tab ("from" = "dash"). The returned boolean decides whether the tapped item stays
     * highlighted.
     */
    private BottomNavigationView.OnNavigationItemSelectedListener mOnNavigationItemSelectedListener = new BottomNavigationView.OnNavigationItemSelectedListener() {
        @Override
        public boolean onNavigationItemSelected(MenuItem item) {
            BaseFragment fragment = null;
            Bundle bundle = new Bundle();
            switch (item.getItemId()) {
                case R.id.navigation_home:
                    // Home is handled separately; loadFragment then gets no fragment and returns false
                    setHomeFragment();
                    break;
                case R.id.navigation_schedule:
                    fragment = new ScheduleFragment();
                    break;
                case R.id.navigation_messages:
                    bundle.putString("from", "dash");
                    fragment = new MessagesFragment1();
                    break;
                case R.id.navigation_my_healthy:
                    fragment = new PatientMyHealthFragment();
                    break;
                case R.id.navigation_more:
                    fragment = new PatientMoreFragment();
                    break;
            }
            return loadFragment(fragment, bundle);
        }
    };

    /**
     * Returns true when the fragment was shown or the same class is already in the container, and
     * false for a null fragment or a failed transaction. Classes are matched by name, ignoring
     * case.
     */
    private boolean loadFragment(Fragment fragment, Bundle args) {
        if (fragment != null) {
            try {
                Fragment currentFragment = fragmentManager.findFragmentById(R.id.containerView);
                if (currentFragment != null && (currentFragment.getClass().getName().equalsIgnoreCase(fragment.getClass().getName()))) {
                    ELog.w(TAG, "You are trying to load same Fragment");
                    return true;
                }
                fragment.setArguments(args);
                // Each tab switch adds one back-stack entry named after the fragment class; for
                // example, Home, then Schedule, then Messages gives a count of 3.
                Infrastructure.getFragmentTransaction(false).replace(R.id.containerView, fragment, fragment.getClass().getName()).addToBackStack(fragment.getClass().getName()).commit();
                return true;
            } catch (Exception e) {
                ELog.e(TAG, "Exception in loadFragment", e);
            }
        }
        return false;
    }

    /**
     * Parses the "notificationData" JSON and posts one GlobalBus event per known type; other types
     * are ignored, and missing data or a missing messageTypeID makes this throw.
     */
    private BroadcastReceiver listener = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String message = intent.getStringExtra("notificationData");
            JsonObject jsonObject = new Gson().fromJson(message, JsonObject.class);
            int notificationType = Integer.parseInt(jsonObject.get("messageTypeID").getAsString());
            if (notificationType == NotificationType.END_CONSULTATION_BY_PROVIDER.getValue()) {
                Events.VideoConsultationAction endConsultation = new Events.VideoConsultationAction(jsonObject);
                GlobalBus.getBus().post(endConsultation);
            } else if (notificationType == NotificationType.PROVIDER_ACCEPTANCE_FOR_ONDEMAND.getValue()) {
                Events.MemberOnDemandAction acceptOnDemand = new Events.MemberOnDemandAction(jsonObject);
                GlobalBus.getBus().post(acceptOnDemand);
            } else if (notificationType == NotificationType.JOIN_CONSULTATION_BY_PROVIDER.getValue()) {
                Events.ProviderAcceptStateChangeRequest providerAcceptStateChange = new Events.ProviderAcceptStateChangeRequest(jsonObject);
                GlobalBus.getBus().post(providerAcceptStateChange);
            } else if (notificationType == NotificationType.CANCEL_APPOINTMENT.getValue()) {
                Events.DeclineLocationRequestChangeRequest declineLocationChangeRequest = new Events.DeclineLocationRequestChangeRequest(jsonObject);
                GlobalBus.getBus().post(declineLocationChangeRequest);
            }
        }
    };

    /**
     * Resets navigation to a single Home entry. For example, with Home, Schedule and Messages
     * stacked (count 3), tapping Home pops all three synchronously and adds Home back, leaving a
     * count of 1.
     */
    private void setHomeFragment() {
        Fragment homeFragment = new PatientHomeFragment();
        Fragment currentFragment = fragmentManager.findFragmentById(R.id.containerView);
        // When the count is 0 the check short-circuits, so a null currentFragment is never
        // dereferenced before the first load.
        if (fragmentManager.getBackStackEntryCount() > 0 && currentFragment.getClass().getName().equalsIgnoreCase(homeFragment.getClass().getName())) {
            return;
        }
        // popBackStackImmediate runs each pop at once, so the count drops on every pass and the
        // loop ends at zero.
        while (fragmentManager.getBackStackEntryCount() != 0) {
            fragmentManager.popBackStackImmediate();
        }
        Bundle bundle = new Bundle();
        bundle.putString("Menu", "Home");
        homeFragment.setArguments(bundle);
        Infrastructure.getFragmentTransaction(false).replace(R.id.containerView, homeFragment, homeFragment.getClass().getName()).addToBackStack(homeFragment.getClass().getName()).commit();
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
        // Unregistered before super.onDestroy so no broadcast reaches the receiver after the
        // activity is torn down.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(listener);
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        }
    }

    @Override
    public void onBackPressed() {
        // Second press within the 2000 ms window: the activity is closed outright.
        if (doubleBackToExitPressedOnce) {
            finish();
            return;
        }
        // Else just pop the fragment
        if (fragmentManager.getBackStackEntryCount() > 1) {
            // With Home, Schedule and Messages stacked (count 3), one press returns to Schedule
            // and the next returns to Home; Home alone (count 1) falls through to the exit prompt.
            fragmentManager.popBackStack();
        }

        // Else If we are at Home then we should close the app
        else {
            this.doubleBackToExitPressedOnce = true;
            Infrastructure.showToastMessage(this, getResources().getString(R.string.close_app));

            // The Handler is bound to the current thread's looper, so the reset runs on the main
            // thread after 2000 ms.
            new Handler().postDelayed(new Runnable() {

                @Override
                public void run() {
                    doubleBackToExitPressedOnce = false;
                }
            }, 2000);
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }
}
