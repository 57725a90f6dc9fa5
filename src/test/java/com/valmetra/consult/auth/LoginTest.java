/*
 * Logs in through LoginActivity with the shared login helper and checks where each account lands.
 * A member reaches the member dashboard with user and client ids stored in shared preferences, and
 * a provider reaches the provider dashboard. A wrong password shows the server's toast and leaves
 * the isLogin flag false.
 */
package com.valmetra.consult.auth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.valmetra.consult.ConsultTestCase;
import com.valmetra.consult.R;
import com.valmetra.consult.dashboard.MemberDashboardActivity;
import com.valmetra.consult.dashboard.ProviderDashboardActivity;
import com.valmetra.consult.utilities.SharedPrefsUtils;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** Log in as a member and as a provider; a wrong password shows the server's message. */
public class LoginTest extends ConsultTestCase {

    @Test
    public void memberAndProviderReachTheirDashboards() {
        Activity member = login("member1", "Member@123");
        assertTrue(member instanceof MemberDashboardActivity);
        // 1001 and 1 are the user and client ids the backend data holds for member1.
        assertEquals(1001, SharedPrefsUtils.getUserId(member));
        assertEquals(1, SharedPrefsUtils.getClientId(member));

        assertTrue(login("provider1", "Provider@123") instanceof ProviderDashboardActivity);
    }

    @Test
    public void wrongPasswordShowsServersMessage() {
        LoginActivity login = start(LoginActivity.class);
        type(login, R.id.etUsername, "member1");
        type(login, R.id.etPassword, "Wrong@1234");
        click(login, R.id.tvLogin);
        // The toast appears only after the asynchronous login response, hence the polling.
        waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals("Invalid user name or password.", ShadowToast.getTextOfLatestToast());
        // With the default false, this fails only if a failed login still stored the flag as true.
        assertFalse(SharedPrefsUtils.getBooleanPreference(login, "isLogin", false));
    }
}
