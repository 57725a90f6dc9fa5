/*
 * Checks the provider's More tab: the password change reuses the member test's changePassword on
 * the provider profile screen, and logout without network is followed into what happens once the
 * network returns. The offline test records the push token, goes offline, logs out, takes the
 * alarm scheduled then, restores the network and fires that alarm by hand. It then expects the
 * online-logout flag to be set, a different token and no alarm still scheduled.
 */
package com.valmetra.consult.more.provider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.valmetra.consult.ConsultTestCase;
import com.valmetra.consult.R;
import com.valmetra.consult.Screens;
import com.valmetra.consult.auth.LoginActivity;
import com.valmetra.consult.backend.Backend;
import com.valmetra.consult.backend.Store;
import com.valmetra.consult.common.Infrastructure;
import com.valmetra.consult.more.patient.PatientMoreTest;
import com.valmetra.consult.more.provider.activity.ProviderProfileActivity;
import com.valmetra.consult.utilities.SharedPrefsUtils;

import androidx.startup.InitializationProvider;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** For a provider: change the password; log out offline, re-registering for push once online. */
public class ProviderMoreTest extends ConsultTestCase {

    @Test
    public void providerChangesPassword() {
        Activity dashboard = login("provider1", "Provider@123");
        click(dashboard, R.id.navigation_more);
        click(dashboard, R.id.tvManageProfile);
        Activity profile = next(dashboard);
        assertTrue(profile instanceof ProviderProfileActivity);
        // Typing starts only after the static Infrastructure.dialog has been cleared.
        waitFor(() -> Infrastructure.dialog == null);
        PatientMoreTest.changePassword(profile, "Provider@123", "Provider@456", "Provider@456");
        waitFor(() -> "Password changed successfully".equals(ShadowToast.getTextOfLatestToast()));
        // Provider user 2001 holds the new password once the success toast has appeared.
        assertEquals("Provider@456", Store.str(Backend.store().find("users", "userId", 2001), "password"));
    }

    @Test
    public void offlineLogoutReRegistersForPushOnceOnline() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // Setting up the androidx startup provider under the app's authority runs its
        // initializers, as an installed app would.
        Robolectric.setupContentProvider(InitializationProvider.class, "com.valmetra.consult.androidx-startup");
        Activity dashboard = login("provider1", "Provider@123");
        click(dashboard, R.id.navigation_more);
        // The token held before logout is kept for comparison after re-registration.
        String token = SharedPrefsUtils.getStringPreference(context, "fcmToken");

        ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = connectivity.getActiveNetworkInfo();
        shadowOf(connectivity).setActiveNetworkInfo(null);
        Screens.option(dashboard, "Logout");
        ShadowDialog.getLatestDialog().findViewById(R.id.tvYes).performClick();
        assertTrue(next(dashboard) instanceof LoginActivity);
        assertFalse(SharedPrefsUtils.getBooleanPreference(context, "isLogin", true));
        // Both defaults are true, so only stored false values pass: logged out, and the online
        // logout not yet completed.
        assertFalse(SharedPrefsUtils.getBooleanPreference(context, "checkLogoutWithOnline", true));
        ShadowAlarmManager alarms = shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE));
        // The alarm scheduled by the offline logout is captured so it can be fired after the
        // network returns.
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();

        shadowOf(connectivity).setActiveNetworkInfo(network);
        // Sending the alarm's PendingIntent directly runs its work without advancing the clock.
        alarm.operation.send();
        // The default false means only a stored true ends the wait.
        waitFor(() -> SharedPrefsUtils.getBooleanPreference(context, "checkLogoutWithOnline", false));
        // A token different from the one recorded before logout shows a new push registration.
        assertNotEquals(token, SharedPrefsUtils.getStringPreference(context, "fcmToken"));
        // No further alarm is scheduled once the work has succeeded online.
        assertNull(alarms.getNextScheduledAlarm());
    }
}
