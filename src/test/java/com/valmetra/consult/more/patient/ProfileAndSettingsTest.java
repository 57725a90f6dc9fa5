/*
 * Exercises the member's profile, edit-profile, settings, help, about, education and invoice
 * screens through the UI, asserting on shown text and on what the local backend store and shared
 * preferences hold afterwards. The private helpers chain together: profile opens More and then
 * Manage profile from a dashboard and waits until the edit link and time zone are filled, and edit
 * opens the edit screen from there and steps the main looper until a time zone is selected.
 * drawnIn tells themes apart by comparing one resolved background attribute. Several tests keep
 * the first dashboard and reopen screens from it, so the order of steps inside a test matters.
 */
package com.valmetra.consult.more.patient;

import static com.valmetra.consult.Screens.option;
import static com.valmetra.consult.Screens.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.hardware.fingerprint.FingerprintManager;
import android.net.Uri;
import android.os.Looper;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import android.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.valmetra.consult.BuildConfig;
import com.valmetra.consult.ConsultTestCase;
import com.valmetra.consult.R;
import com.valmetra.consult.backend.Backend;
import com.valmetra.consult.common.ClientConstants;
import com.valmetra.consult.dashboard.MemberDashboardActivity;
import com.valmetra.consult.more.AboutActivity;
import com.valmetra.consult.more.patient.activity.EditProfileActivity;
import com.valmetra.consult.more.patient.activity.MemberInvoiceActivity;
import com.valmetra.consult.more.patient.activity.MemberProfileActivity;
import com.valmetra.consult.setting.SettingActivity;
import com.valmetra.consult.utilities.DateUtils;
import com.valmetra.consult.utilities.SharedPrefsUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowFingerprintManager;
import org.robolectric.shadows.ShadowToast;

/** The member's More tab, profile, settings and information screens against the local backend. */
public class ProfileAndSettingsTest extends ConsultTestCase {

    /** The member's own profile as the backend holds it. */
    @Test
    public void profileShowsTheMembersDetails() {
        Activity profile = profile(login("member1", "Member@123"));
        // texts collects the visible text under the content layout into one string; it is also
        // passed as the assertion message, so a failure prints what was actually shown.
        String shown = texts(profile.findViewById(R.id.llContent));
        assertTrue(shown, shown.contains("Jane Doe") && shown.contains("jane.doe@example.com") && shown.contains("Apr 12, 1985")
                && shown.contains("+1 5550101001") && shown.contains("12 Oak Street, Sacramento, California, United States.")
                && shown.contains("(UTC-08:00) Pacific Time"));
    }

    /** A new name, e-mail address and photo are saved with the password; the new address is verified again. */
    @Test
    public void editedProfileWithPhotoIsSavedAndEmailVerified() throws Exception {
        Activity member = login("member1", "Member@123");
        EditProfileActivity edit = edit(profile(member));
        type(edit, R.id.etFirstName, "Janet");
        type(edit, R.id.etEmail, "janet.doe@example.com");
        // A real 32 by 32 JPEG at quality 90 is written to the cache directory so that the picked
        // file has image content to upload.
        File photo = new File(edit.getCacheDir(), "me.jpg");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(32, 32, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // The storage permission is granted before the image click, so the flow runs with the
        // permission already held.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        click(edit, R.id.imgEditProfileImage);
        AlertDialog choose = (AlertDialog) ShadowDialog.getLatestDialog();
        // Selects the second entry of the chooser dialog's list, which starts an activity for a
        // result.
        choose.getListView().performItemClick(null, 1, 1);
        // The started activity is answered with RESULT_OK and an intent whose data is the file URI
        // of the photo.
        shadowOf(edit).receiveResult(shadowOf(edit).getNextStartedActivity(), Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        // Advancing the main looper by one second lets work posted with a delay after the result
        // run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // One entry in the backend's files collection marks the photo as uploaded before the form
        // is saved.
        waitFor(() -> Backend.store().list("files").size() == 1);
        // Save first asks for the password; the profile is sent only after the password is typed
        // and submitted.
        click(edit, R.id.tvSave);
        type(edit, R.id.etPass, "Member@123");
        click(edit, R.id.tvSubmit);
        waitFor(edit::isFinishing);

        JsonObject user = Backend.store().find("users", "userId", 1001);
        assertEquals("Janet", user.get("firstName").getAsString());
        // Changing the address resets isEmailVerified to NO in the stored record.
        assertEquals("NO", user.get("isEmailVerified").getAsString());
        assertTrue(user.get("profileImageLink").getAsString().endsWith("me.jpg"));
        // The profile is reopened from the same dashboard so it shows the saved name rather than
        // the cached one.
        MemberProfileActivity profile = profile(member);
        assertEquals("Janet Doe", ((TextView) profile.findViewById(R.id.tvFullName)).getText().toString());
        EditProfileActivity again = edit(profile);
        // Because the new address is unverified, the edit screen offers verify-now.
        assertEquals(View.VISIBLE, again.findViewById(R.id.tvVerifyNow).getVisibility());
        click(again, R.id.tvVerifyNow);
        // The mail count reaches two; the mail at index 1 is the later one and must go to the new
        // address.
        waitFor(() -> Backend.store().list("mails").size() == 2);
        assertEquals("janet.doe@example.com", Backend.store().list("mails").get(1).getAsJsonObject().get("to").getAsString());
    }

    /**
     * With no theme stored the app is drawn dark, as Settings shows it; theme, language and
     * fingerprint are stored; back leads to the dashboard's More tab in the new theme.
     */
    @Test
    public void settingsAreStoredAndApplied() {
        Activity member = login("member1", "Member@123");
        // No theme is stored at this point, and the dashboard resolves the same background as the
        // dark style.
        assertTrue(drawnIn(member, R.style.themeValmetraDark));
        option(member, "Settings");
        SettingActivity settings = (SettingActivity) next(member);
        assertTrue(drawnIn(settings, R.style.themeValmetraDark));
        // Opening Settings finishes the dashboard, which is why back later has to start a new one.
        assertTrue(member.isFinishing());
        FingerprintManager fingerprints = (FingerprintManager) settings.getSystemService(Context.FINGERPRINT_SERVICE);
        ShadowFingerprintManager reader = Shadow.extract(fingerprints);
        reader.setIsHardwareDetected(true);
        // The shadow reports fingerprint hardware with one enrolled fingerprint, so choosing yes
        // for fingerprint can be accepted.
        reader.setDefaultFingerprints(1);
        click(settings, R.id.llFingerPrintYes);
        click(settings, R.id.llSpanish);
        click(settings, R.id.llLightTheme);
        // All three choices are stored as soon as each is clicked, before leaving the screen.
        assertEquals("YES", SharedPrefsUtils.getFingerPrint(settings));
        assertEquals("Spanish", SharedPrefsUtils.getStringPreference(settings, "language"));
        assertEquals("Light", SharedPrefsUtils.getAppTheme(settings));

        settings.onBackPressed();
        // Back starts a new dashboard, because the first one was finished when Settings opened.
        Activity dashboard = next(settings);
        assertTrue(dashboard instanceof MemberDashboardActivity);
        // A present option list shows the new dashboard opened on its More tab.
        assertTrue(dashboard.findViewById(R.id.rcyOption) != null);
        // The new dashboard resolves the background of the light style, so the stored theme is
        // applied.
        assertTrue(drawnIn(dashboard, R.style.valmetraThemeLight));
    }

    /**
     * Spanish chosen in Settings is shown on the More tab and the screens opened from it, and
     * signing in again in Spanish reaches the member's dashboard; English brings English back.
     */
    @Test
    public void chosenLanguageIsShownUntilEnglishIsChosen() {
        Activity member = login("member1", "Member@123");
        option(member, "Settings");
        SettingActivity settings = (SettingActivity) next(member);
        click(settings, R.id.llSpanish);
        settings.onBackPressed();
        Activity dashboard = next(settings);
        // Configuración is how the Spanish list labels Settings, so the dashboard's options are
        // translated.
        assertTrue(texts(dashboard.findViewById(R.id.rcyOption)).contains("Configuración"));
        option(dashboard, "Facturas");
        // The screen opened from the Spanish Invoices option shows the Spanish title as well.
        assertEquals("Facturas", ((TextView) next(dashboard).findViewById(R.id.tvToolbarTitle)).getText().toString());

        // Signing in again while Spanish is stored must still reach the member dashboard.
        Activity again = login("member1", "Member@123");
        assertTrue(again instanceof MemberDashboardActivity);
        option(again, "Configuración");
        settings = (SettingActivity) next(again);
        click(settings, R.id.llEnglish);
        settings.onBackPressed();
        // After English is chosen, the dashboard started by back lists Settings in English again.
        assertTrue(texts(next(settings).findViewById(R.id.rcyOption)).contains("Settings"));
    }

    /** Whether the screen is drawn with the app background of that theme. */
    private static boolean drawnIn(Activity activity, int style) {
        TypedValue shown = new TypedValue();
        TypedValue wanted = new TypedValue();
        // Resolving with true follows references, so a colour given through another resource still
        // compares by its final value.
        activity.getTheme().resolveAttribute(R.attr.themeAppBg, shown, true);
        android.content.res.Resources.Theme theme = activity.getResources().newTheme();
        // A fresh theme built from the style alone gives the value that style would draw.
        theme.applyStyle(style, true);
        theme.resolveAttribute(R.attr.themeAppBg, wanted, true);
        // Only this one attribute is compared, so two styles with the same background cannot be
        // told apart.
        return wanted.data == shown.data;
    }

    /** Help & support opens the map at the clinic's coordinates; about shows version and build date; education opens its page. */
    @Test
    public void helpAboutAndEducation() {
        Activity member = login("member1", "Member@123");
        option(member, "Help & Support");
        Activity help = next(member);
        click(help, R.id.imgMap);
        // The expected URI has the form geo:lat,lng?q=lat,lng(label), with the clinic coordinates
        // repeated as the query and the name in parentheses.
        assertEquals("geo:" + ClientConstants.COMPANY_LATITUDE + "," + ClientConstants.COMPANY_LONGITUDE + "?q="
                + ClientConstants.COMPANY_LATITUDE + "," + ClientConstants.COMPANY_LONGITUDE + "(Northwind Health)",
                shadowOf(help).getNextStartedActivity().getDataString());

        option(member, "About");
        AboutActivity about = (AboutActivity) next(member);
        // The version shown is expected to be exactly 1.0.0.
        assertEquals("1.0.0", ((TextView) about.findViewById(R.id.tvVersion)).getText().toString());
        // The build date is BUILD_TIME formatted as the full month name, a two-digit day and a
        // four-digit year.
        assertEquals(DateUtils.getDateString(BuildConfig.BUILD_TIME, "MMMM dd, yyyy"), ((TextView) about.findViewById(R.id.tvBuildDate)).getText().toString());

        option(member, "Education");
        Activity education = next(member);
        // The url extra is EDUCATION_URL with the member id 1001 appended.
        assertEquals(ClientConstants.EDUCATION_URL + 1001, education.getIntent().getStringExtra("url"));
        assertTrue(texts(education.getWindow().getDecorView()).contains("Education"));
    }

    /** The invoices screen opens from the More tab with its title. */
    @Test
    public void invoicesOpenFromMoreTab() {
        Activity member = login("member1", "Member@123");
        option(member, "Invoices");
        Activity invoices = next(member);
        assertTrue(invoices instanceof MemberInvoiceActivity);
        assertEquals("Invoices", ((TextView) invoices.findViewById(R.id.tvToolbarTitle)).getText().toString());
    }

    /** Saving needs a first name, and the server refuses a wrong password with its message. */
    @Test
    public void editProfileNeedsNameAndRightPassword() {
        EditProfileActivity edit = edit(profile(login("member1", "Member@123")));
        type(edit, R.id.etFirstName, "");
        click(edit, R.id.tvSave);
        // An empty first name is refused as an error on that field, using the app's own string
        // resource.
        assertEquals(edit.getString(R.string.enter_first_name), ((TextView) edit.findViewById(R.id.etFirstName)).getError().toString());
        // The password box stays GONE, so a failed check never reaches the password step.
        assertEquals(View.GONE, edit.findViewById(R.id.llCheckPass).getVisibility());

        type(edit, R.id.etFirstName, "Jane");
        click(edit, R.id.tvSave);
        // With a valid name the password box appears; a wrong password is sent to the server.
        type(edit, R.id.etPass, "Wrong@123");
        click(edit, R.id.tvSubmit);
        waitFor(() -> "The password is not correct.".equals(ShadowToast.getTextOfLatestToast()));
        // The server's refusal leaves the stored first name as Jane.
        assertEquals("Jane", Backend.store().find("users", "userId", 1001).get("firstName").getAsString());
    }

    /** More tab → Manage profile, once the profile has loaded. */
    private static MemberProfileActivity profile(Activity dashboard) {
        click(dashboard, R.id.navigation_more);
        click(dashboard, R.id.tvManageProfile);
        MemberProfileActivity profile = (MemberProfileActivity) next(dashboard);
        // The profile counts as loaded once the edit link is visible and the time zone text is
        // filled.
        waitFor(() -> profile.findViewById(R.id.tvEditProfile).getVisibility() == View.VISIBLE
                && ((TextView) profile.findViewById(R.id.tvTimeZone)).length() > 0);
        return profile;
    }

    /** Profile → Edit, once its country, state and time zone lists have loaded. */
    private static EditProfileActivity edit(Activity profile) {
        click(profile, R.id.tvEditProfile);
        EditProfileActivity edit = (EditProfileActivity) next(profile);
        android.widget.Spinner timeZones = edit.findViewById(R.id.spinnerTimeZone);
        waitFor(() -> {
            // Each check advances the main looper by 50 ms so that the posted list loading can
            // progress between polls.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            // A position above 0 means a time zone other than the first entry has been selected.
            return timeZones.getSelectedItemPosition() > 0;
        });
        return edit;
    }
}
