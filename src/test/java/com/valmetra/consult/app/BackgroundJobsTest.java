/*
 * Tests app-wide behavior against the local backend: application start-up, push-token renewal
 * after a logout made offline, upload of old log files, the offline family cache with refetch when
 * connectivity returns, and the provider-action notification. Each test gets its own WorkManager
 * that runs work inline on the calling thread, installed before the test and removed after it.
 * Going offline or online is simulated by swapping the shadow ConnectivityManager's active network
 * between the one captured at setup and null. Sign-in and screen starts go through
 * ConsultTestCase, whose screens are closed after each test.
 */
package com.valmetra.consult.app;

import static com.valmetra.consult.dashboard.MemberDashboardTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.Spinner;

import androidx.recyclerview.widget.RecyclerView;
import androidx.work.Configuration;
import androidx.work.impl.WorkManagerImpl;
import androidx.work.impl.utils.taskexecutor.WorkManagerTaskExecutor;

import com.google.gson.JsonElement;
import com.valmetra.consult.ConsultTestCase;
import com.valmetra.consult.R;
import com.valmetra.consult.auth.LoginActivity;
import com.valmetra.consult.backend.Backend;
import com.valmetra.consult.backend.Store;
import com.valmetra.consult.dashboard.MemberDashboardActivity;
import com.valmetra.consult.dashboard.ProviderDashboardActivity;
import com.valmetra.consult.eprescription.member.MemberEPrescriptionProfileActivity;
import com.valmetra.consult.health.familymember.activity.AddDependentActivity;
import com.valmetra.consult.utilities.DateUtils;
import com.valmetra.consult.utilities.ELog;
import com.valmetra.consult.utilities.SharedPrefsUtils;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;

/** The parts that run without a screen of their own. */
public class BackgroundJobsTest extends ConsultTestCase {

    private final Context app = RuntimeEnvironment.getApplication();
    private final ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
    /**
     * The active network captured before any test changes it, so that online(true) can restore it.
     */
    private NetworkInfo network;

    /** WorkManager as the manifest's start-up provider sets it up, for this test only. */
    @Before
    public void startWorkManager() {
        network = connectivity.getActiveNetworkInfo();
        // Running both executors with Runnable::run makes enqueued work finish during the call, so
        // no background thread has to be waited on.
        Configuration configuration = new Configuration.Builder().setExecutor(Runnable::run).setTaskExecutor(Runnable::run).build();
        WorkManagerImpl.setDelegate(new WorkManagerImpl(app, configuration, new WorkManagerTaskExecutor(configuration.getTaskExecutor()), true));
    }

    @After
    public void stopWorkManager() {
        // Clearing the delegate keeps this WorkManager from reaching other test classes.
        WorkManagerImpl.setDelegate(null);
    }

    private void online(boolean online) {
        // A null active network is what the app sees as offline.
        shadowOf(connectivity).setActiveNetworkInfo(online ? network : null);
    }

    /** The start after an offline logout registers for push messages again and sets up logging. */
    @Test
    public void startUp() throws Exception {
        // These presets form the state left by a logout made offline: no push token and a cleared
        // online-logout flag.
        SharedPrefsUtils.setStringPreference(app, "fcmToken", "");
        SharedPrefsUtils.setBooleanPreference(app, "checkLogoutWithOnline", false);
        SharedPrefsUtils.setStringPreference(app, "fingerPrint", "YES");
        ((ConsultApplication) app).onCreate();
        idle();
        // After onCreate, the flag is set again, a new token is stored and wasPaused is true.
        assertTrue(SharedPrefsUtils.getBooleanPreference(app, "checkLogoutWithOnline", false));
        assertFalse(SharedPrefsUtils.getStringPreference(app, "fcmToken").isEmpty());
        assertTrue(ConsultApplication.wasPaused);
        ELog.e("BackgroundJobsTest", "written to the log file");
        // The log file is named from the current date plus a fixed suffix, so this checks that
        // ELog writes there.
        File log = new File(app.getFilesDir(), DateUtils.getDateString(new Date(), "yyyy-MM-dd") + "_consult.log");
        assertTrue(new String(Files.readAllBytes(log.toPath()), StandardCharsets.UTF_8).contains("written to the log file"));
    }

    /** A logout made offline leaves an alarm that registers a new push token once online. */
    @Test
    public void offlineLogoutRegistersANewTokenWhenOnline() {
        Activity home = login("member1", "Member@123");
        // The backend stored the device token at sign-in; it is compared with the token after
        // renewal.
        String oldToken = Store.str(Backend.store().find("users", "userId", 1001), "deviceToken");
        assertNotNull(oldToken);
        online(false);
        click(home, R.id.navigation_more);
        RecyclerView options = home.findViewById(R.id.rcyOption);
        // Scrolling to the end makes the last option's row laid out, so it can be read and
        // clicked.
        options.scrollToPosition(options.getAdapter().getItemCount() - 1);
        idle();
        View logout = options.getChildAt(options.getChildCount() - 1);
        assertEquals("Logout", text(logout, R.id.tvOptionName));
        logout.findViewById(R.id.llOption).performClick();
        // Confirms the logout dialog.
        ShadowDialog.getLatestDialog().findViewById(R.id.tvYes).performClick();
        idle();
        assertEquals(LoginActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        // Offline, the logout leaves a scheduled alarm instead of reaching the backend.
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
        assertNotNull(alarm);

        online(true);
        // The alarm fires only after the network is back, so its work can reach the backend.
        alarms.fireAlarm(alarm);
        waitFor(() -> SharedPrefsUtils.getBooleanPreference(app, "checkLogoutWithOnline", false));
        // Once the token is renewed, no alarm remains.
        assertTrue(alarms.getScheduledAlarms().isEmpty());
        // Signing in again sends the new token to the backend, where it must match the stored
        // preference and differ from the old one.
        login("member1", "Member@123");
        String newToken = Store.str(Backend.store().find("users", "userId", 1001), "deviceToken");
        assertEquals(SharedPrefsUtils.getStringPreference(app, "fcmToken"), newToken);
        assertNotEquals(oldToken, newToken);
    }

    /** Log files of earlier days are uploaded at start and then removed, each after its own answer. */
    @Test
    public void startUploadsOldLogFiles() throws Exception {
        // Both names carry a past day's date, so start-up treats them as old logs rather than
        // today's file.
        File old = new File(app.getFilesDir(), "2024-01-01_consult.log");
        File older = new File(app.getFilesDir(), "2023-12-31_consult.log");
        Files.write(old.toPath(), "old log".getBytes(StandardCharsets.UTF_8));
        Files.write(older.toPath(), "older log".getBytes(StandardCharsets.UTF_8));
        ((ConsultApplication) app).onCreate();
        // Each file is deleted only after its upload is answered, so their absence means both
        // reached the backend.
        waitFor(() -> !old.exists() && !older.exists());
        List<String> uploaded = new ArrayList<>();
        for (JsonElement file : Backend.store().list("files")) {
            // The backend keeps uploaded bytes Base64-encoded.
            uploaded.add(new String(Base64.getDecoder().decode(Store.str(file.getAsJsonObject(), "data")), StandardCharsets.UTF_8));
        }
        // Sorting makes the check independent of upload order.
        Collections.sort(uploaded);
        assertEquals(Arrays.asList("old log", "older log"), uploaded);
    }

    /**
     * Offline, the home shows the family list cached by the last load (not the list the
     * e-prescription form loaded for a dependent); a screen refetches when the network returns.
     */
    @Test
    public void offlineCacheAndConnectivityWatch() {
        Activity home = login("member1", "Member@123");
        waitFor(() -> ((RecyclerView) home.findViewById(R.id.rcyDependentMember)).getChildCount() == 2);
        // The form for the dependent loads a separate family list, which must not replace the
        // cached one.
        Activity form = start(MemberEPrescriptionProfileActivity.class, new Intent().putExtra("userId", 1003));
        waitFor(() -> "Lily".equals(text(form, R.id.etFirstName)));

        online(false);
        // A fresh dashboard, started offline, can only show the cached list.
        Activity offline = start(MemberDashboardActivity.class);
        RecyclerView family = offline.findViewById(R.id.rcyDependentMember);
        waitFor(() -> family.getChildCount() == 2);
        // The first cached row is the account holder's own entry, marked as Self.
        assertEquals("Jane Doe", text(family.getChildAt(0), R.id.tvMemberName));
        assertEquals("Self", text(family.getChildAt(0), R.id.tvRelationship));

        // Built directly rather than through start(), so this test destroys it itself.
        ActivityController<AddDependentActivity> add = Robolectric.buildActivity(AddDependentActivity.class).setup();
        Spinner relationship = add.get().findViewById(R.id.spinnerRelationship);
        // Offline, the relationship spinner holds a single entry because the list could not be
        // loaded.
        assertEquals(1, relationship.getCount());
        online(true);
        // The connectivity broadcast is what makes the open screen fetch again.
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        waitFor(() -> relationship.getCount() > 1);
        // Gone, it no longer follows the network (the bus outlives this test).
        add.pause().stop().destroy();
    }

    /** A "provider_action" broadcast shows a notification that stays, whose button opens the provider's dashboard. */
    @Test
    public void providerActionNotification() {
        // Limiting the broadcast to the app's package reaches its own receiver.
        app.sendBroadcast(new Intent("provider_action").setPackage(app.getPackageName()));
        idle();
        // 1005 is the id under which the app posts this notification.
        Notification shown = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(1005);
        // Both flags are required: the notification cannot be swiped away and counts as ongoing.
        assertTrue((shown.flags & Notification.FLAG_NO_CLEAR) != 0 && (shown.flags & Notification.FLAG_ONGOING_EVENT) != 0);
        // Inflating the custom content view makes its button clickable in the test.
        View content = shown.contentView.apply(app, new FrameLayout(app));
        assertTrue(content.findViewById(R.id.flashButton).performClick());
        idle();
        // The dashboard is started from the application context, so the start is recorded on the
        // application's shadow.
        assertEquals(ProviderDashboardActivity.class.getName(), shadowOf((android.app.Application) app).getNextStartedActivity().getComponent().getClassName());
    }
}
