/*
 * Drives a member's More tab through the real screens and checks the results both in shared
 * preferences and in the local backend store. Most tests start from openMore, which signs in
 * member1 and selects the More navigation item; openProfile goes on to Manage profile and waits
 * until the change-password link is shown. changePassword is public and static because the
 * provider test reuses it on its own profile screen. switchTo clears the recorded toasts before
 * each switch, so the success toast it waits for belongs to that switch and not to an earlier one.
 */
package com.valmetra.consult.more.patient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.valmetra.consult.ConsultTestCase;
import com.valmetra.consult.R;
import com.valmetra.consult.Screens;
import com.valmetra.consult.auth.LoginActivity;
import com.valmetra.consult.backend.Backend;
import com.valmetra.consult.backend.Store;
import com.valmetra.consult.more.patient.activity.MemberProfileActivity;
import com.valmetra.consult.utilities.SharedPrefsUtils;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** A member changes the password, logs out and switches accounts, from the More tab of the dashboard. */
public class PatientMoreTest extends ConsultTestCase {

    @Test
    public void memberChangesPassword() {
        Activity profile = openProfile();
        changePassword(profile, "Member@123", "Member@456", "Member@456");
        // Waiting for the success toast before reading the store keeps the assertion from running
        // ahead of the request; user 1001 is the record whose password is checked.
        waitFor(() -> "Password changed successfully".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("Member@456", Store.str(Backend.store().find("users", "userId", 1001), "password"));
    }

    @Test
    public void wrongOrMismatchedPasswordsAreRefused() {
        Activity profile = openProfile();
        changePassword(profile, "Member@123", "Member@456", "Member@789");
        // A mismatch is refused as an error on the confirm field itself, so it can be asserted at
        // once without waiting for a toast.
        assertEquals("New password and confirm password do not match", ((EditText) profile.findViewById(R.id.etConfirmPass)).getError().toString());

        // This time the new passwords agree, so the only thing wrong is the current password, and
        // the refusal arrives as a toast.
        changePassword(profile, "Wrong@123", "Member@456", "Member@456");
        waitFor(() -> "The current password is not correct.".equals(ShadowToast.getTextOfLatestToast()));
        // The stored password is still the original Member@123, so neither refused attempt changed
        // the record.
        assertEquals("Member@123", Store.str(Backend.store().find("users", "userId", 1001), "password"));
    }

    @Test
    public void memberLogsOut() {
        Activity dashboard = openMore();
        Screens.option(dashboard, "Logout");
        // The logout confirmation is answered through the yes view of the most recently shown
        // dialog.
        ShadowDialog.getLatestDialog().findViewById(R.id.tvYes).performClick();
        // Logout starts the next screen only after its work completes, so the test waits until
        // some activity has been started.
        waitFor(() -> shadowOf(dashboard).peekNextStartedActivity() != null);
        assertTrue(next(dashboard) instanceof LoginActivity);
        // Passing true as the default means a missing key would fail, so only an explicit stored
        // false passes.
        assertFalse(SharedPrefsUtils.getBooleanPreference(dashboard, "isLogin", true));
        assertEquals("", SharedPrefsUtils.getStringPreference(dashboard, "userDetails"));
        // JsonObject.get returns null when the member is absent, so this passes only if the
        // backend removed the access token from user 1001.
        assertNull(Backend.store().find("users", "userId", 1001).get("oauthAccessToken"));
    }

    @Test
    public void memberSwitchesToDependentAndBack() {
        Activity dashboard = openMore();
        switchTo(dashboard, "Lily Doe");
        // Switching to the dependent Lily Doe makes 1003 the current user id and marks the account
        // type as switchAccount.
        assertEquals(1003, SharedPrefsUtils.getUserId(dashboard));
        assertEquals("switchAccount", SharedPrefsUtils.getStringPreference(dashboard, "accountType"));

        switchTo(dashboard, "Jane Doe");
        assertEquals(1001, SharedPrefsUtils.getUserId(dashboard));
        assertEquals("loginAccount", SharedPrefsUtils.getStringPreference(dashboard, "accountType"));
        // Switching back restores user 1001 with loginAccount, and the dashboard header shows the
        // member's name again.
        assertEquals("Jane Doe", ((TextView) dashboard.findViewById(R.id.tvUser)).getText().toString());
    }

    @Test
    public void dependentWithoutNumberShowsNoNumber() {
        Activity dashboard = openMore();
        switchTo(dashboard, "Lily Doe");
        click(dashboard, R.id.tvManageProfile);
        Activity profile = next(dashboard);
        // A filled full name shows that the dependent's profile has loaded before the number field
        // is read.
        waitFor(() -> ((TextView) profile.findViewById(R.id.tvFullName)).length() > 0);
        // The dependent has no mobile number, so the field holds only the prefix "+1 " with its
        // trailing space.
        assertEquals("+1 ", ((TextView) profile.findViewById(R.id.tvMobileNumber)).getText().toString());
    }

    @Test
    public void profileOpenedOfflineLoadsOnRetry() {
        Activity dashboard = openMore();
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // The current network is kept so it can be restored after the offline step.
        NetworkInfo network = connectivity.getActiveNetworkInfo();
        shadowOf(connectivity).setActiveNetworkInfo(null);
        click(dashboard, R.id.tvManageProfile);
        Activity profile = next(dashboard);
        // With no active network the retry view is already shown when the profile opens, without
        // waiting.
        assertTrue(profile.findViewById(R.id.llRetry).isShown());
        shadowOf(connectivity).setActiveNetworkInfo(network);
        click(profile, R.id.llRetry);
        // Once the network is back, a single retry loads the profile far enough to show the
        // change-password link.
        waitFor(() -> profile.findViewById(R.id.tvChangePassword).isShown());
    }

    private static Activity openMore() {
        Activity dashboard = login("member1", "Member@123");
        click(dashboard, R.id.navigation_more);
        return dashboard;
    }

    private static Activity openProfile() {
        Activity dashboard = openMore();
        click(dashboard, R.id.tvManageProfile);
        Activity profile = next(dashboard);
        assertTrue(profile instanceof MemberProfileActivity);
        // Waiting here lets every caller rely on the change-password link being available.
        waitFor(() -> profile.findViewById(R.id.tvChangePassword).isShown());
        return profile;
    }

    /** Opens the profile's change-password form, fills it and submits it. */
    public static void changePassword(Activity profile, String current, String newPassword, String confirm) {
        // The form is opened first; the three fields are then filled in order and submitted
        // together.
        click(profile, R.id.tvChangePassword);
        type(profile, R.id.etCurrentPass, current);
        type(profile, R.id.etNewPass, newPassword);
        type(profile, R.id.etConfirmPass, confirm);
        click(profile, R.id.tvSubmit);
    }

    private static void switchTo(Activity dashboard, String name) {
        // Without this reset, the toast left by a previous switch would satisfy the wait below
        // immediately.
        ShadowToast.reset();
        click(dashboard, R.id.tvSwitchAccount);
        RecyclerView accounts = dashboard.findViewById(R.id.rcySwitchAccount);
        // getText returns a CharSequence, so contentEquals is used; the wait ends only when the
        // first row holds the wanted name.
        waitFor(() -> accounts.findViewHolderForAdapterPosition(0) != null
                && name.contentEquals(((TextView) accounts.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tvUser)).getText()));
        // Exactly one account is offered: the dependent when the member is active, and the member
        // when the dependent is active.
        assertEquals(1, accounts.getAdapter().getItemCount());
        accounts.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.llSwitchUserItem).performClick();
        waitFor(() -> "Switched account successfully".equals(ShadowToast.getTextOfLatestToast()));
    }
}
