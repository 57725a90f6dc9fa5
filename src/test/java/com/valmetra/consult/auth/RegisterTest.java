/*
 * Covers registration in two tests. The first searches for a clinic, fills the two-step form,
 * resends the verification mail from the success screen and logs in with the new account. The
 * second checks an empty search, a search with no match, a short user name, a mismatched
 * confirmation and a taken user name. Results are checked on screen and in the backend store,
 * through the user record's fields and the count of recorded mails.
 */
package com.valmetra.consult.auth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.valmetra.consult.ConsultTestCase;
import com.valmetra.consult.R;
import com.valmetra.consult.backend.Backend;
import com.valmetra.consult.backend.Store;
import com.valmetra.consult.dashboard.MemberDashboardActivity;
import com.valmetra.consult.utilities.SharedPrefsUtils;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** Find the clinic, register in two steps, resend the verification mail, then log in. */
public class RegisterTest extends ConsultTestCase {

    @Test
    public void newMemberFindsClinicRegistersAndLogsIn() {
        SelectClientActivity select = start(SelectClientActivity.class);
        type(select, R.id.etClinicName, "valley");
        click(select, R.id.tvSearch);
        RecyclerView clinics = select.findViewById(R.id.rcyClient);
        // The search result list fills asynchronously, so the test waits until the first row is
        // bound.
        waitFor(() -> clinics.findViewHolderForAdapterPosition(0) != null);
        assertEquals(1, clinics.getAdapter().getItemCount());
        // performClick returns true only when the row has a click listener, so this asserts the
        // row is selectable before tvSelectClient is tapped.
        assertTrue(clinics.findViewHolderForAdapterPosition(0).itemView.performClick());
        click(select, R.id.tvSelectClient);

        Activity register = next(select);
        // The register screen receives the selected clinic's id, 1, as the clientId extra.
        assertEquals(1, register.getIntent().getIntExtra("clientId", 0));
        TextView terms = register.findViewById(R.id.tvTermAndCondition);
        ClickableSpan[] links = ((Spanned) terms.getText()).getSpans(0, terms.length(), ClickableSpan.class);
        // Exactly two clickable spans are expected: the terms of service link and the privacy
        // policy link.
        assertEquals(2, links.length);
        // The terms links are tapped only after the screen has saved user data to preferences.
        waitFor(() -> SharedPrefsUtils.getUserData(register) != null);
        tapTermsLink(register, R.string.terms_of_service, System.getProperty("consult.baseUrl") + "app/terms");
        tapTermsLink(register, R.string.privacy_policy, System.getProperty("consult.baseUrl") + "app/privacy");
        // Saving that data must not mark the app as logged in.
        assertFalse(SharedPrefsUtils.getBooleanPreference(register, "isLogin", false));
        type(register, R.id.etFirstName, "Nora");
        type(register, R.id.etLastName, "Quinn");
        type(register, R.id.etEmail, "nora.quinn@example.com");
        type(register, R.id.etUsername, "noraquinn");
        type(register, R.id.etPassword, "Nora@2024");
        type(register, R.id.etConfirmPassword, "Nora@2024");
        click(register, R.id.tvNext);
        // Next is validated asynchronously, since a taken user name is reported by the server, and
        // only then does step 2 become visible.
        waitFor(() -> register.findViewById(R.id.llStep2).getVisibility() == View.VISIBLE);
        type(register, R.id.etDOB, "03151990");
        type(register, R.id.etMobile, "5550101234");
        // The country spinner fills asynchronously; at least two entries are needed for
        // setSelection(1) to pick a real index.
        waitFor(() -> ((Spinner) register.findViewById(R.id.spinnerCountry)).getCount() > 1);
        ((Spinner) register.findViewById(R.id.spinnerCountry)).setSelection(1);
        ((Spinner) register.findViewById(R.id.spinnerGender)).setSelection(2);
        // Runs the main looper so the posted spinner selection callbacks fire before the zip code
        // is typed.
        idle();
        type(register, R.id.etZipCode, "10001");
        ((CheckBox) register.findViewById(R.id.chtCareTerm)).setChecked(true);
        click(register, R.id.tvRegisterNow);
        // Registration is asynchronous, so the test waits until the next activity has been
        // started.
        waitFor(() -> shadowOf(register).peekNextStartedActivity() != null);

        Activity done = next(register);
        assertTrue(done instanceof RegisterSuccessfulActivity);
        JsonObject user = Backend.store().find("users", "userName", "noraquinn");
        // The new user is stored against clinic 1, the clinic chosen in the search.
        assertEquals(1, Store.num(user, "clientID"));
        assertEquals("03/15/1990", Store.str(user, "dateOfBirth"));
        // Counting the mails first lets the test prove that the resend adds exactly one.
        int mails = Backend.store().list("mails").size();
        click(done, R.id.tvResendEmail);
        // Other toasts may already exist, so the test waits for this exact text.
        waitFor(() -> ShadowToast.getLatestToast() != null && "Verification email sent successfully".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(mails + 1, Backend.store().list("mails").size());
        click(done, R.id.tvContinue);
        assertTrue(next(done) instanceof LoginActivity);

        // The new account logs in without the verification link being followed.
        assertTrue(login("noraquinn", "Nora@2024") instanceof MemberDashboardActivity);
    }

    @Test
    public void emptySearchNoClinicMistypedConfirmationAndTakenUserNameAreReported() {
        SelectClientActivity select = start(SelectClientActivity.class);
        click(select, R.id.tvSearch);
        // An empty search is rejected at once with a toast, so no wait is needed.
        assertEquals("Please enter a name to search for a clinic", ShadowToast.getTextOfLatestToast());
        // This search uses the identifier field instead of the name field.
        type(select, R.id.etClinicIdentifier, "NONE01");
        click(select, R.id.tvSearch);
        waitFor(() -> select.findViewById(R.id.llError).isShown());
        assertEquals("No clinic matches your search.", WalkThroughTest.text(select, R.id.tvErrorMessage));

        // Starts registration directly with clientId 1, skipping the clinic search.
        RegisterActivity register = start(RegisterActivity.class, new Intent().putExtra("clientId", 1));
        type(register, R.id.etFirstName, "Jane");
        type(register, R.id.etLastName, "Doe");
        type(register, R.id.etEmail, "jane.doe@example.com");
        EditText userName = register.findViewById(R.id.etUsername);
        type(register, R.id.etUsername, "nora5");
        // Moving focus from the user name to the password triggers the check; "nora5" has 5
        // characters, one fewer than the 6 required.
        userName.requestFocus();
        register.findViewById(R.id.etPassword).requestFocus();
        assertEquals("Username must be at least 6 characters: letters, digits, . _ - or @", userName.getError().toString());
        type(register, R.id.etUsername, "member1");
        type(register, R.id.etPassword, "Member@123");
        EditText confirm = register.findViewById(R.id.etConfirmPassword);
        // The confirmation differs from the password only in its last digit.
        type(register, R.id.etConfirmPassword, "Member@124");
        confirm.requestFocus();
        register.findViewById(R.id.etPassword).requestFocus();
        // Next stays disabled while the two passwords differ.
        assertFalse(register.findViewById(R.id.tvNext).isEnabled());
        assertEquals("New password and confirm password do not match", String.valueOf(confirm.getError()));
        type(register, R.id.etConfirmPassword, "Member@123");
        click(register, R.id.tvNext);
        // member1 already exists; the server's rejection comes back asynchronously after Next.
        waitFor(() -> userName.getError() != null);
        assertEquals("This user name is already taken.", userName.getError().toString());
        // A rejected step 1 keeps step 2 hidden.
        assertEquals(View.GONE, register.findViewById(R.id.llStep2).getVisibility());
    }
}
