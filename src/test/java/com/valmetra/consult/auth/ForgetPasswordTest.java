/*
 * Drives the forgot-credentials screen reached from login through two Robolectric tests. One test
 * requests a password reset by user name and then a user name by email and date of birth. For each
 * request it reads the success dialog's message and the subject of the newest mail in the backend
 * store. The other test checks the empty-email field error and the toast for an unknown user name.
 * openFromLogin starts LoginActivity, taps its forgot link and returns the activity that tap
 * started; each flow begins there.
 */
package com.valmetra.consult.auth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.widget.EditText;
import android.widget.TextView;

import com.valmetra.consult.ConsultTestCase;
import com.valmetra.consult.R;
import com.valmetra.consult.backend.Backend;
import com.valmetra.consult.backend.Store;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** From the login screen, recover a forgotten password and a forgotten user name by mail. */
public class ForgetPasswordTest extends ConsultTestCase {

    @Test
    public void passwordAndUserNameAreMailed() {
        Activity forgot = openFromLogin();
        click(forgot, R.id.tvForgotPasswordView);
        type(forgot, R.id.etUsername, "member1");
        click(forgot, R.id.tvForgotPassword);
        // The request completes asynchronously, so the test polls until the success dialog's
        // message can be read.
        waitFor(() -> sentTo() != null);
        assertEquals("A link to reset your password has been sent to j***@example.com", sentTo());
        assertEquals("Reset your password", lastMail());

        forgot = openFromLogin();
        click(forgot, R.id.tvForgotUsernameView);
        type(forgot, R.id.etEmail, "jane.doe@example.com");
        type(forgot, R.id.etDOB, "04121985");
        click(forgot, R.id.tvForgotUsername);
        // The first request's dialog may still be the latest one, so requiring the "Your username"
        // prefix waits for the second request's dialog instead.
        waitFor(() -> sentTo() != null && sentTo().startsWith("Your username"));
        assertEquals("Your username has been sent to j***@example.com", sentTo());
        assertEquals("Your user name", lastMail());
    }

    @Test
    public void emptyFieldsAndUnknownUserAreReported() {
        Activity forgot = openFromLogin();
        click(forgot, R.id.tvForgotUsernameView);
        click(forgot, R.id.tvForgotUsername);
        assertEquals("Please enter email address", ((EditText) forgot.findViewById(R.id.etEmail)).getError().toString());

        forgot.onBackPressed();
        click(forgot, R.id.tvForgotPasswordView);
        type(forgot, R.id.etUsername, "nobody1");
        click(forgot, R.id.tvForgotPassword);
        waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals("No account has this user name.", ShadowToast.getTextOfLatestToast());
        // The failed lookup must leave no success dialog on screen, whether none was created or
        // the latest one is hidden.
        assertTrue(ShadowDialog.getLatestDialog() == null || !ShadowDialog.getLatestDialog().isShowing());
    }

    private static Activity openFromLogin() {
        LoginActivity login = start(LoginActivity.class);
        click(login, R.id.tvForgotPassword);
        return next(login);
    }

    /** The message of the success dialog on screen, or null. */
    private static String sentTo() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // A dialog without the success message view also yields null, so waitFor keeps polling.
        TextView message = dialog == null ? null : dialog.findViewById(R.id.tvSuccessSubMessage);
        return message == null ? null : message.getText().toString();
    }

    private static String lastMail() {
        // Expects at least one mail in the store's "mails" list and reads the subject of the last
        // one added.
        return Store.str(Backend.store().list("mails").get(Backend.store().list("mails").size() - 1).getAsJsonObject(), "subject");
    }
}
