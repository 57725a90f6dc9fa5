/*
 * Robolectric tests that drive the instant consultation screens as a provider and as a guest,
 * against the local backend. The createLink and textedLink helpers log in, fill the form and
 * generate a link, and each screen that opens is followed with next(). What the app sent or
 * recorded is read back from the backend store through last(), which takes the newest record of a
 * kind such as "mails", "texts" or "instantConsultations". Wherever a result depends on a backend
 * reply, waitFor polls the condition instead of asserting it at once.
 */
package com.valmetra.consult.instant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.valmetra.consult.ConsultTestCase;
import com.valmetra.consult.R;
import com.valmetra.consult.auth.RegisterActivity;
import com.valmetra.consult.backend.Backend;
import com.valmetra.consult.backend.Store;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * A provider creates an instant consultation link, shares it, joins the call, sees the
 * history and keeps a note; a guest opens the shared link, joins, and is offered to register.
 */
public class InstantConsultationTest extends ConsultTestCase {

    /**
     * The generated link is shown in the link field and the join field, copied to the clipboard,
     * and sent by mail and by text, and the backend records each send.
     */
    @Test
    public void providerCreatesLinkAndSharesIt() {
        CreateInstantConsultationActivity create = createLink();
        String link = text(create, R.id.etConsultationLink);
        assertTrue(link, link.matches("http://127\\.0\\.0\\.1:\\d+/instant/\\w+"));
        // Generating also fills the join field, so the provider can join without pasting the link.
        assertEquals(link, text(create, R.id.etInstantConsultationLink));

        click(create, R.id.tvCopyLink);
        assertEquals(link, clipboard(create));

        type(create, R.id.etEmail, "sam.lee@example.com");
        click(create, R.id.tvEmailLink);
        // The send finishes only after a backend reply, so the toast text is polled until it
        // matches the success string.
        waitFor(() -> create.getString(R.string.instant_consultation_link_sent_successfully_by_mail).equals(ShadowToast.getTextOfLatestToast()));
        type(create, R.id.etPhoneNumber, "555 010 9999");
        click(create, R.id.tvTextLink);
        waitFor(() -> create.getString(R.string.instant_consultation_link_sent_successfully_by_sms).equals(ShadowToast.getTextOfLatestToast()));

        // last() returns the newest record of each kind, which is the mail and the text sent just
        // above.
        JsonObject mail = last("mails");
        JsonObject sms = last("texts");
        assertEquals("sam.lee@example.com", Store.str(mail, "to"));
        assertEquals("555 010 9999", Store.str(sms, "to"));
        // The texted link is the shown link with a query whose first parameter is room.
        assertTrue(Store.str(sms, "link").startsWith(link + "?room="));
        // The patient's full name sits inside the query with its space encoded as %20, and at
        // least one more parameter follows it.
        assertTrue(Store.str(sms, "link").contains("&name=Sam%20Lee&"));
    }

    /**
     * Joining opens the call room, and the backend records the consultation's start time and, once
     * the call ends, its end time.
     */
    @Test
    public void providerJoinsTheCallAndEndsIt() {
        CreateInstantConsultationActivity create = createLink();
        click(create, R.id.tvJoinConsultationLink);
        // peekNextStartedActivity leaves the intent queued, so next() can still take it.
        waitFor(() -> shadowOf(create).peekNextStartedActivity() != null);
        Activity room = next(create);
        // "Connected" in the toolbar status marks the room as joined.
        waitFor(() -> "Connected".equals(text(room, R.id.toolbarStatusText)));
        // The record is read once and then polled, so the wait relies on the store handing back
        // the live JsonObject that the backend later updates.
        JsonObject consultation = last("instantConsultations");
        waitFor(() -> consultation.has("consultStartDateTime"));

        endCall(room);
        waitFor(room::isFinishing);
        // The end time is checked only after the room finishes, because ending the call writes it.
        assertTrue(consultation.has("consultEndDateTime"));
        // The provider goes back to the link screen, not to the guest's learn-more screen.
        assertFalse(String.valueOf(shadowOf(room).getNextStartedActivity()).contains("InstantLearnMoreActivity"));
    }

    @Test
    public void guestOpensTheSentLinkThenLearnsMoreAndRegisters() {
        // The phone hands the tapped link to the screen whose intent filter takes it.
        Intent open = textedLink();
        // The package manager resolves the VIEW intent through the manifest's intent filters,
        // which is how a tapped link picks its screen.
        assertEquals(InstantConsultationRoomActivity.class.getName(),
                RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(open, 0).activityInfo.name);
        // The room starts with the same VIEW intent, so it reads the room and name from the link's
        // query.
        Activity room = start(InstantConsultationRoomActivity.class, open);
        waitFor(() -> "Connected".equals(text(room, R.id.toolbarStatusText)));

        // For the guest, ending the call leads on to the learn-more screen.
        endCall(room);
        waitFor(() -> shadowOf(room).peekNextStartedActivity() != null);
        Activity learnMore = next(room);
        assertTrue(learnMore instanceof InstantLearnMoreActivity);
        click(learnMore, R.id.tvLearnMore);
        Activity register = next(learnMore);
        click(register, R.id.tvRegister);
        // The register screen only starts RegisterActivity, so the check stops at the intent and
        // does not launch it.
        assertEquals(RegisterActivity.class.getName(), shadowOf(register).getNextStartedActivity().getComponent().getClassName());
    }

    /** A guest who leaves the call with back is sent to no further screen once the room has closed. */
    @Test
    public void guestLeavingTheCallWithBackOpensNoScreenAfterwards() {
        // The guest enters straight from the texted link, with no login of its own in this test.
        Activity room = start(InstantConsultationRoomActivity.class, textedLink());
        waitFor(() -> "Connected".equals(text(room, R.id.toolbarStatusText)));
        // Activities started while joining are cleared, so the null check below sees only what
        // back and teardown start.
        shadowOf(room).clearNextStartedActivities();

        // Back is pressed first and the lifecycle is then driven to destroy, with idle() running
        // anything posted meanwhile.
        room.onBackPressed();
        controllerOf(room).pause().stop().destroy();
        idle();
        // A null here means nothing was started after the room closed.
        assertNull(shadowOf(room).getNextStartedActivity());
    }

    /**
     * The history screen lists the generated link with the patient's name and MRN, and its row
     * copy button puts the link on the clipboard.
     */
    @Test
    public void historyListsTheLinksAndCopiesOne() {
        CreateInstantConsultationActivity create = createLink();
        String link = text(create, R.id.etConsultationLink);
        click(create, R.id.tvViewHistory);
        Activity history = next(create);
        RecyclerView list = history.findViewById(R.id.rcyInstantConsultation);
        // The list fills after a backend reply, so the child count is polled until exactly one row
        // is shown.
        waitFor(() -> list.getChildCount() == 1);
        // First and last name are shown joined by one space.
        assertEquals("Sam Lee", ((TextView) list.getChildAt(0).findViewById(R.id.tvPatientName)).getText().toString());
        assertEquals("MRN-7", ((TextView) list.getChildAt(0).findViewById(R.id.tvMRN)).getText().toString());

        list.getChildAt(0).findViewById(R.id.tvCopyLink).performClick();
        assertEquals(link, clipboard(history));
    }

    /** Nothing in the app opens the notes screen; it is started as its extras say. */
    @Test
    public void noteIsSavedOnTheConsultation() {
        CreateInstantConsultationActivity create = createLink();
        click(create, R.id.tvJoinConsultationLink);
        waitFor(() -> shadowOf(create).peekNextStartedActivity() != null);
        // The join intent's extras are copied into a fresh intent, giving the notes screen the
        // consultation details it expects.
        Intent details = new Intent().putExtras(shadowOf(create).getNextStartedActivity());
        Activity notes = start(InstantConsultationNotesActivity.class, details);

        type(notes, R.id.etNote, "Follow up in a week");
        click(notes, R.id.tvSave);
        waitFor(notes::isFinishing);
        // The notes screen sets RESULT_OK before it finishes.
        assertEquals(Activity.RESULT_OK, shadowOf(notes).getResultCode());
        assertEquals("Follow up in a week", Store.str(last("instantConsultations"), "note"));
    }

    /** Leaving the notes screen with an unsaved note asks first, and Yes saves it. */
    @Test
    public void unsavedNoteIsOfferedOnBack() {
        CreateInstantConsultationActivity create = createLink();
        click(create, R.id.tvJoinConsultationLink);
        waitFor(() -> shadowOf(create).peekNextStartedActivity() != null);
        Activity notes = start(InstantConsultationNotesActivity.class, new Intent().putExtras(shadowOf(create).getNextStartedActivity()));

        type(notes, R.id.etNote, "Follow up in a week");
        notes.onBackPressed();
        // Back with unsaved text must not finish the screen; it opens a confirmation dialog first.
        assertFalse(notes.isFinishing());
        ShadowDialog.getLatestDialog().findViewById(R.id.tvYes).performClick();
        waitFor(notes::isFinishing);
        assertEquals("Follow up in a week", Store.str(last("instantConsultations"), "note"));
    }

    @Test
    public void missingNamesLinkOrConsultationAreReported() {
        // Errors are checked in order: an empty form, emailing with no link, joining an unknown
        // link, then an empty history.
        Activity dashboard = login("provider1", "Provider@123");
        click(dashboard, R.id.tvInstantConsult);
        CreateInstantConsultationActivity create = (CreateInstantConsultationActivity) next(dashboard);
        click(create, R.id.tvGenerateLink);
        // With the first name empty, generating sets a field error and nothing reaches the
        // backend, as the empty list shows.
        assertEquals("Please enter first name", ((TextView) create.findViewById(R.id.etFirstName)).getError().toString());
        assertEquals(0, Backend.store().list("instantConsultations").size());

        type(create, R.id.etEmail, "sam.lee@example.com");
        click(create, R.id.tvEmailLink);
        // Emailing with no link is refused locally, so the toast is checked at once without
        // waiting.
        assertEquals(create.getString(R.string.error_empty_consultation_link_message), ShadowToast.getTextOfLatestToast());

        // A link whose id the backend does not know makes joining fail with the generic server
        // error toast.
        type(create, R.id.etInstantConsultationLink, "http://127.0.0.1/instant/unknown");
        click(create, R.id.tvJoinConsultationLink);
        waitFor(() -> create.getString(R.string.server_error_message).equals(ShadowToast.getTextOfLatestToast()));

        click(create, R.id.tvViewHistory);
        Activity history = next(create);
        // No link was generated in this test, so history shows its empty message.
        waitFor(() -> "No instant consultations yet.".equals(text(history, R.id.tvErrorMessage)));
    }

    /** Signs the provider in, opens Consult Now from the home tab and generates a link for Sam Lee. */
    private static CreateInstantConsultationActivity createLink() {
        Activity dashboard = login("provider1", "Provider@123");
        click(dashboard, R.id.tvInstantConsult);
        CreateInstantConsultationActivity create = (CreateInstantConsultationActivity) next(dashboard);
        type(create, R.id.etFirstName, "Sam");
        type(create, R.id.etLastName, "Lee");
        type(create, R.id.etMRN, "MRN-7");
        click(create, R.id.tvGenerateLink);
        // A non-empty link field is the sign that the backend answered the generate request.
        waitFor(() -> text(create, R.id.etConsultationLink).length() > 0);
        return create;
    }

    /** The link texted to Sam Lee's phone, as the phone hands it on when tapped. */
    private static Intent textedLink() {
        CreateInstantConsultationActivity create = createLink();
        type(create, R.id.etPhoneNumber, "5550109999");
        click(create, R.id.tvTextLink);
        // The wait expects this to be the only text sent in the test, since it waits for exactly
        // one record.
        waitFor(() -> Backend.store().list("texts").size() == 1);
        // The URI is the link exactly as the backend stored it, room and name query included.
        return new Intent(Intent.ACTION_VIEW, Uri.parse(Store.str(last("texts"), "link")));
    }

    /** Taps the call button and confirms ending the call. */
    private static void endCall(Activity room) {
        click(room, R.id.connect);
        // Ending needs the confirmation dialog's OK, and idle() then runs the work it posts.
        ShadowDialog.getLatestDialog().findViewById(R.id.btnOk).performClick();
        idle();
    }

    private static String text(Activity activity, int id) {
        // EditText extends TextView, so this reads input fields and labels alike.
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static String clipboard(Activity activity) {
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        // Reads the first item of the primary clip; if nothing was copied, getPrimaryClip returns
        // null and this throws.
        return clipboard.getPrimaryClip().getItemAt(0).getText().toString();
    }

    private static JsonObject last(String kind) {
        // The list is fetched twice, once for its size and once for the element; with no record of
        // that kind the index is -1 and the get throws.
        return Backend.store().list(kind).get(Backend.store().list(kind).size() - 1).getAsJsonObject();
    }
}
