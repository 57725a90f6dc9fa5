/*
 * Robolectric tests of secure messaging among a clinic's member and providers: compose, drafts,
 * view, reply, reply-all, forward, delete, attachments and failure paths. A test either drives the
 * real screens from a dashboard returned by login, or seeds chains straight through the backend's
 * HTTP endpoints with send and call. Outcomes are checked on screen (toasts, list rows, dialogs)
 * and in the backend store collections "mailChains" and "files". attachFrom walks the attachment
 * sheet and its permission request; attachPhoto and takePhotoWhileRecreated then feed a picker or
 * camera result back to the screen. openFromInbox goes from the newest inbox chain to its view
 * screen and takes one menu action.
 */
package com.valmetra.consult.messages;

import static com.valmetra.consult.Screens.call;
import static com.valmetra.consult.Screens.pick;
import static com.valmetra.consult.Screens.row;
import static com.valmetra.consult.Screens.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.DownloadManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.Spinner;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.valmetra.consult.ConsultTestCase;
import com.valmetra.consult.R;
import com.valmetra.consult.Screens;
import com.valmetra.consult.backend.Backend;
import com.valmetra.consult.messages.activity.ComposeEmailActivity;
import com.valmetra.consult.messages.activity.ForwardEmailActivity;
import com.valmetra.consult.messages.activity.ViewSmailActivity;
import com.valmetra.consult.messages.model.SMailListResponse;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Secure messages between a member (member1, Jane Doe) and the providers of her clinic
 * (provider1 Emily Carter, provider2 Raj Patel) through the local backend.
 */
public class MessagesTest extends ConsultTestCase {

    /** A message with a photo written by the member reaches the provider's inbox. */
    @Test
    public void composedMessageWithPhotoReachesProviderInbox() throws Exception {
        // composeTo logs in as member1 and picks the recipient once the contact list has loaded.
        ComposeEmailActivity compose = composeTo("Emily Carter");
        type(compose, R.id.edt_subject, "Rash");
        type(compose, R.id.edt_message, "The rash is back, see the photo.");
        // attachPhoto also asserts that the strip now lists exactly one file.
        attachPhoto(compose, R.id.rcyAttachedDocument, 1);
        // The second toolbar icon sends; the screen finishes only after the backend accepts the
        // message.
        click(compose, R.id.imgMenuIcon2);
        waitFor(compose::isFinishing);
        assertEquals("S-Mail sent successfully", ShadowToast.getTextOfLatestToast());

        // A fresh login as provider1 opens another dashboard, and inbox() waits until at least one
        // row is listed.
        RecyclerView inbox = inbox(login("provider1", "Provider@123"));
        String shown = texts(row(inbox, 0));
        assertTrue(shown, shown.contains("Jane Doe") && shown.contains("Rash") && shown.contains("The rash is back, see the photo."));
        // The inbox row shows its attachment icon because the message carries a file.
        assertEquals(View.VISIBLE, row(inbox, 0).findViewById(R.id.imgAttachment).getVisibility());
    }

    /**
     * A draft is saved on leaving, found under Drafts, resumed and sent; its photo goes with it, uploaded once, though
     * sends without a recipient were refused before and after.
     */
    @Test
    public void draftIsSavedResumedAndSent() throws Exception {
        Activity member = login("member1", "Member@123");
        click(member, R.id.navigation_messages);
        click(member, R.id.llCompose);
        ComposeEmailActivity compose = (ComposeEmailActivity) next(member);
        type(compose, R.id.edt_subject, "Follow-up");
        type(compose, R.id.edt_message, "When is my next visit?");
        attachPhoto(compose, R.id.rcyAttachedDocument, 1);
        click(compose, R.id.imgMenuIcon2);
        // The first send has no recipient and is refused with a toast, before any draft exists.
        waitFor(() -> "Please select email".equals(ShadowToast.getTextOfLatestToast()));
        compose.onBackPressed();
        // Yes in the leave dialog saves the draft, and the screen finishes once that is done.
        ShadowDialog.getLatestDialog().findViewById(R.id.tvYes).performClick();
        waitFor(compose::isFinishing);

        Spinner labels = member.findViewById(R.id.spinnerMessageType);
        // Position 2 of the label spinner is the drafts box; false skips the selection animation.
        labels.setSelection(2, false);
        // Advancing the main looper by 100 ms runs the tasks the selection listener scheduled.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        RecyclerView drafts = member.findViewById(R.id.rcySmail);
        // Exactly one draft, with the typed subject, must be listed.
        waitFor(() -> drafts.getAdapter().getItemCount() == 1 && texts(drafts).contains("Follow-up"));
        row(drafts, 0).findViewById(R.id.llParent).performClick();
        ComposeEmailActivity resumed = (ComposeEmailActivity) next(member);
        // The resumed draft fills its fields after loading, so the subject is polled.
        waitFor(() -> "Follow-up".equals(((EditText) resumed.findViewById(R.id.edt_subject)).getText().toString()));
        RecyclerView attached = resumed.findViewById(R.id.rcyAttachedDocument);
        // The saved photo must come back in the attachment strip.
        waitFor(() -> attached.getAdapter().getItemCount() == 1);
        click(resumed, R.id.imgMenuIcon2);
        // The draft has no recipient, so sending is refused again.
        assertEquals("Please select a contact name", ShadowToast.getTextOfLatestToast());
        AutoCompleteTextView to = resumed.findViewById(R.id.txt_toid);
        // The contact adapter fills only after a backend reply, and pick needs it.
        waitFor(() -> to.getAdapter() != null && to.getAdapter().getCount() > 0);
        pick(to, "Raj Patel");
        click(resumed, R.id.imgMenuIcon2);
        waitFor(resumed::isFinishing);

        assertTrue(texts(row(inbox(login("provider2", "Provider@123")), 0)).contains("When is my next visit?"));
        // The same drafts query (labelid=3) used elsewhere in this class now gives NO_DATA, so
        // sending consumed the draft.
        assertEquals("NO_DATA", call("GET", "api/v2/clients/1/users/1001/messages/chains?start=1&end=50&labelid=3", null)
                .get("status").getAsString());
        JsonObject sent = Backend.store().list("mailChains").get(0).getAsJsonObject().getAsJsonArray("messages").get(0).getAsJsonObject();
        assertEquals(1, sent.getAsJsonArray("files").size());
        // One file in the sent message and one upload in the store show the photo was uploaded
        // once, though it went through a draft first.
        assertEquals(1, Backend.store().list("files").size());
    }

    /** The provider reads the message, opens and downloads its attachment, then trashes it. */
    @Test
    public void providerReadsOpensDownloadsAndTrashes() throws Exception {
        // The file is uploaded first, and its returned link is attached when the message is
        // seeded.
        String link = Screens.upload("results.pdf", "%PDF-1.4 lab results".getBytes());
        // User 1001 writes to 2001; the provider1 inbox showing the member's name ties these ids
        // to member1 and provider1.
        send(1001, "2001", "Lab results", "Here are my lab results.", link);
        Activity provider = login("provider1", "Provider@123");
        RecyclerView inbox = inbox(provider);
        row(inbox, 0).findViewById(R.id.llParent).performClick();
        ViewSmailActivity view = (ViewSmailActivity) next(provider);
        RecyclerView mails = view.findViewById(R.id.rcyMails);
        // The chain holds one message, so the adapter count is polled until it reaches 1.
        waitFor(() -> mails.getAdapter().getItemCount() == 1);
        String shown = texts(mails);
        assertTrue(shown, shown.contains("Jane Doe") && shown.contains("Here are my lab results.") && shown.contains("results.pdf"));

        RecyclerView attachments = row(mails, 0).findViewById(R.id.rcyAttachment);
        row(attachments, 0).findViewById(R.id.llParent).performClick();
        Activity file = next(view);
        // The download option appears only once the file screen has loaded.
        waitFor(() -> file.findViewById(R.id.llDownload).getVisibility() == View.VISIBLE);
        // The storage permission is granted in advance, so tapping download queues the request
        // instead of asking.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        click(file, R.id.tvDownload);
        DownloadManager downloads = (DownloadManager) file.getSystemService(Context.DOWNLOAD_SERVICE);
        // The first queued download request must point at the uploaded link.
        assertEquals(link, shadowOf(shadowOf(downloads).getRequest(0)).getUri().toString());

        click(view, R.id.imgMenuIcon1);
        // The first dialog is the menu and the next confirms the delete; both are taken from the
        // latest shown dialog.
        ShadowDialog.getLatestDialog().findViewById(R.id.layout_delete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btnOk).performClick();
        waitFor(view::isFinishing);
        assertEquals("Deleted successfully", ShadowToast.getTextOfLatestToast());
        // Afterwards the provider's label 1 listing is empty, so the deleted chain no longer
        // appears there.
        assertEquals("NO_DATA", call("GET", "api/v2/clients/1/users/2001/messages/chains?start=1&end=50&labelid=1", null)
                .get("status").getAsString());
    }

    /** The provider answers to all; the answer comes back to the member's inbox in the same chain. */
    @Test
    public void replyToAllComesBackToMember() throws Exception {
        // The member's message to provider1 is seeded through the backend, not the UI.
        send(1001, "2001", "Rash", "The rash is back.");
        Activity provider = login("provider1", "Provider@123");
        row(inbox(provider), 0).findViewById(R.id.llParent).performClick();
        ViewSmailActivity view = (ViewSmailActivity) next(provider);
        waitFor(() -> ((RecyclerView) view.findViewById(R.id.rcyMails)).getAdapter().getItemCount() == 1);
        click(view, R.id.imgMenuIcon1);
        ShadowDialog.getLatestDialog().findViewById(R.id.layout_reply_all).performClick();
        Activity reply = next(view);
        // Reply-all prefixes the chain's subject with "Re: ".
        assertEquals("Re: Rash", ((EditText) reply.findViewById(R.id.edt_subject)).getText().toString());
        type(reply, R.id.edt_message, "Please book a visit for tomorrow.");
        click(reply, R.id.imgMenuIcon2);
        waitFor(reply::isFinishing);

        String shown = texts(row(inbox(login("member1", "Member@123")), 0));
        assertTrue(shown, shown.contains("Emily Carter") && shown.contains("Please book a visit for tomorrow."));
        // The seeded chain is the first one, id 1, and after the answer it holds two messages.
        JsonObject chain = call("GET", "api/v1/clients/1/users/1001/messages/chains/1", null).getAsJsonObject("payload").getAsJsonObject("chain");
        assertEquals(2, chain.getAsJsonArray("message").size());
    }

    /** The member forwards a provider's message to another provider of the clinic. */
    @Test
    public void forwardReachesAnotherProvider() throws Exception {
        // This time provider1 (2001) writes to the member (1001), so the chain appears in the
        // member's inbox.
        send(2001, "1001", "Diet plan", "Eat more greens.");
        Activity member = login("member1", "Member@123");
        row(inbox(member), 0).findViewById(R.id.llParent).performClick();
        ViewSmailActivity view = (ViewSmailActivity) next(member);
        waitFor(() -> ((RecyclerView) view.findViewById(R.id.rcyMails)).getAdapter().getItemCount() == 1);
        click(view, R.id.imgMenuIcon1);
        ShadowDialog.getLatestDialog().findViewById(R.id.layout_forward).performClick();
        Activity forward = next(view);
        // Forward quotes the original text in the message body.
        assertTrue(((EditText) forward.findViewById(R.id.edt_message)).getText().toString().contains("Eat more greens."));
        AutoCompleteTextView to = forward.findViewById(R.id.txt_toid);
        waitFor(() -> to.getAdapter() != null && to.getAdapter().getCount() > 0);
        pick(to, "Raj Patel");
        click(forward, R.id.imgMenuIcon2);
        waitFor(forward::isFinishing);

        String shown = texts(row(inbox(login("provider2", "Provider@123")), 0));
        assertTrue(shown, shown.contains("Jane Doe") && shown.contains("Diet plan") && shown.contains("Eat more greens."));
    }

    /** An empty mailbox, a message without recipient or subject, and a chain the user cannot see. */
    @Test
    public void emptyBoxMissingFieldsAndUnknownChain() throws Exception {
        // member2 has no chains, so the error layout with its empty text appears instead of a
        // list.
        Activity member = login("member2", "Member@123");
        click(member, R.id.navigation_messages);
        waitFor(() -> member.findViewById(R.id.llError).getVisibility() == View.VISIBLE);
        assertTrue(texts(member.findViewById(R.id.llError)).contains("No messages."));

        click(member, R.id.llCompose);
        ComposeEmailActivity compose = (ComposeEmailActivity) next(member);
        AutoCompleteTextView to = compose.findViewById(R.id.txt_toid);
        waitFor(() -> to.getAdapter() != null && to.getAdapter().getCount() > 0);
        type(compose, R.id.edt_message, "Hello");
        click(compose, R.id.imgMenuIcon2);
        // A recipient is checked before the subject: with both missing, the recipient error comes
        // first.
        assertEquals("Please select a contact name", ShadowToast.getTextOfLatestToast());
        pick(to, "Emily Carter");
        click(compose, R.id.imgMenuIcon2);
        assertEquals("Please enter a subject", ShadowToast.getTextOfLatestToast());
        // Neither refused send reached the backend.
        assertEquals(0, Backend.store().list("mailChains").size());

        // No chain 99 exists for this user, so the view shows its unavailable message.
        ViewSmailActivity view = start(ViewSmailActivity.class, new Intent().putExtra("messageChainId", 99));
        waitFor(() -> view.findViewById(R.id.llError).getVisibility() == View.VISIBLE);
        assertTrue(texts(view.findViewById(R.id.llError)).contains("This message is no longer available."));
        // With no message shown, the menu offers no reply, forward or delete to tap.
        click(view, R.id.imgMenuIcon1);
        // After tapping the menu, no dialog that is showing holds the reply option.
        assertTrue(ShadowDialog.getShownDialogs().stream().noneMatch(dialog -> dialog.isShowing() && dialog.findViewById(R.id.layout_reply) != null));
    }

    /** Opens the Messages tab of the dashboard and waits for the inbox to list something. */
    private static RecyclerView inbox(Activity dashboard) {
        click(dashboard, R.id.navigation_messages);
        RecyclerView inbox = dashboard.findViewById(R.id.rcySmail);
        // The helper waits for at least one row, so it cannot open an empty inbox.
        waitFor(() -> inbox.getAdapter().getItemCount() > 0);
        return inbox;
    }

    /**
     * Attaches a photo from the gallery, through the attachment sheet, as the user would; the strip then lists the given count.
     * The member refuses the camera and, as recent Android does, write storage is refused too: the gallery needs only reading.
     */
    private static void attachPhoto(AppCompatActivity screen, int strip, int listed) throws Exception {
        // A real JPEG is written to the cache dir, so the picked URI points at a readable image.
        File photo = writePhoto(new File(screen.getCacheDir(), "rash.jpg"));
        // Request code 20 is the gallery's; the grants line up with camera, write storage and read
        // storage as asked in attachFrom.
        Intent gallery = attachFrom(screen, R.id.tv_photo, 20, new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_GRANTED});
        assertEquals(Intent.ACTION_PICK, gallery.getAction());
        // The result is matched to the picker intent taken above and carries the photo's file URI.
        shadowOf(screen).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        idle();
        // The count is passed in because a forward may already carry the chain's attachment.
        assertEquals(listed, ((RecyclerView) screen.findViewById(strip)).getAdapter().getItemCount());
    }

    /** Takes an option of the attachment sheet; an interrupted permission request opens nothing, then the given answer opens the camera or picker returned. */
    private static Intent attachFrom(AppCompatActivity screen, int option, int requestCode, int[] grants) {
        // The first toolbar icon opens the attachment sheet, found by its fragment tag.
        click(screen, R.id.imgMenuIcon1);
        DialogFragment sheet = (DialogFragment) screen.getSupportFragmentManager().findFragmentByTag("add_photo_dialog_fragment");
        sheet.getDialog().findViewById(option).performClick();
        idle();
        // Under Robolectric a permission request shows up as a started activity with this action.
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", shadowOf(screen).getNextStartedActivity().getAction());
        // Empty arrays model a request the system interrupted, and the screen must open nothing
        // for it.
        screen.onRequestPermissionsResult(requestCode, new String[0], new int[0]);
        assertEquals(null, shadowOf(screen).getNextStartedActivity());
        // The real answer names the three permissions in the order the grants array follows.
        screen.onRequestPermissionsResult(requestCode, new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE}, grants);
        return shadowOf(screen).getNextStartedActivity();
    }

    private static File writePhoto(File photo) throws Exception {
        try (FileOutputStream out = new FileOutputStream(photo)) {
            // A 64 by 48 bitmap is written as a JPEG at quality 90, and try-with-resources closes
            // the stream.
            Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return photo;
    }

    /** A photo taken while the system recreates the compose, reply or forward screen behind the camera (a rotation, or the process reclaimed) still joins the strip. */
    @Test
    public void cameraPhotoJoinsTheStripOfTheRecreatedScreen() throws Exception {
        // A camera activity is registered for ACTION_IMAGE_CAPTURE, so the capture intent resolves
        // to something under Robolectric.
        ResolveInfo camera = new ResolveInfo();
        camera.activityInfo = new ActivityInfo();
        camera.activityInfo.packageName = "camera";
        camera.activityInfo.name = "camera.Capture";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), camera);
        // Compose uses rcyAttachedDocument; reply and forward use mRecyclerAttachedDocument.
        takePhotoWhileRecreated(composeTo("Emily Carter"), R.id.rcyAttachedDocument);
        // A chain from provider1 is seeded so the member has something to reply to and forward.
        send(2001, "1001", "Diet plan", "Eat more greens.");
        Activity member = login("member1", "Member@123");
        for (int action : new int[]{R.id.layout_reply, R.id.layout_forward}) {
            takePhotoWhileRecreated((AppCompatActivity) openFromInbox(member, action), R.id.mRecyclerAttachedDocument);
        }
    }

    private static void takePhotoWhileRecreated(AppCompatActivity screen, int strip) throws Exception {
        // Request code 10 is the camera's, with every permission granted.
        Intent capture = attachFrom(screen, R.id.tv_camera, 10, new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        // The camera writes to the EXTRA_OUTPUT location, so the photo is written there before the
        // result comes back.
        writePhoto(new File(((Uri) capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()));
        // A rotation, or the process reclaimed, while the camera is open.
        Activity recreated = controllerOf(screen).recreate().get();
        // The result goes to the recreated instance with an empty data intent, because the photo
        // is already at the output location.
        shadowOf(recreated).receiveResult(capture, Activity.RESULT_OK, new Intent());
        idle();
        // One item in the new strip shows the output location survived recreation.
        assertEquals(1, ((RecyclerView) recreated.findViewById(strip)).getAdapter().getItemCount());
    }

    /** A message sent by one user to others (comma-separated ids), as their own device would send it. */
    private static void send(int from, String to, String subject, String message, String... files) throws Exception {
        JsonObject body = new JsonObject();
        JsonArray links = new JsonArray();
        // No files gives an empty array, which the body still carries.
        for (String file : files) {
            links.add(file);
        }
        body.add("files", links);
        body.addProperty("userID", from);
        // Recipients are one string of comma-separated ids.
        body.addProperty("toIDs", to);
        body.addProperty("subject", subject);
        body.addProperty("message", message);
        // The post must answer SUCCESS, so a refused seed fails the test here.
        assertEquals("SUCCESS", call("POST", "api/v1/clients/1/users/" + from + "/messages/compose", body).get("status").getAsString());
    }

    /** An upload that fails (the server is gone) closes its progress, so the screen is usable again. */
    @Test
    public void failedUploadClosesItsProgress() throws Exception {
        ComposeEmailActivity compose = composeWithPhoto();
        // Stopping the backend makes every later request fail.
        Backend.stop();
        click(compose, R.id.imgMenuIcon2);
        waitFor(() -> compose.getString(R.string.server_error_message).equals(ShadowToast.getTextOfLatestToast()));
        Dialog upload = ShadowDialog.getLatestDialog();
        // The latest dialog is the upload's progress dialog, and it must be closed.
        assertTrue(upload instanceof ProgressDialog);
        assertFalse(upload.isShowing());
    }

    /** Turning the device while the attachment sheet is open recreates the screen without the sheet. */
    @Test
    public void attachmentSheetOpenOnRotation() {
        Activity member = login("member1", "Member@123");
        click(member, R.id.navigation_messages);
        click(member, R.id.llCompose);
        // The activity is built from the started intent with its own controller, so the test can
        // call recreate on it.
        ActivityController<ComposeEmailActivity> compose = Robolectric.buildActivity(ComposeEmailActivity.class, shadowOf(member).getNextStartedActivity()).setup();
        click(compose.get(), R.id.imgMenuIcon1);
        compose.recreate();
        idle();
        // No fragment with the sheet's tag is left after recreation.
        assertEquals(null, compose.get().getSupportFragmentManager().findFragmentByTag("add_photo_dialog_fragment"));
        // The controller is taken through teardown, since it was built outside next().
        compose.pause().stop().destroy();
    }

    /** Saving the draft while offline keeps the compose or forward screen and what was typed, for a later try. */
    @Test
    public void draftSavedOfflineKeepsTheMessage() throws Exception {
        // The seeded chain is what the forward screen opens.
        send(2001, "1001", "Diet plan", "Eat more greens.");
        ComposeEmailActivity compose = composeTo("Emily Carter");
        type(compose, R.id.edt_subject, "Follow-up");
        Activity forward = openFromInbox(login("member1", "Member@123"), R.id.layout_forward);
        ConnectivityManager connectivity = (ConnectivityManager) compose.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes the device look offline.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        for (Activity screen : new Activity[]{compose, forward}) {
            screen.onBackPressed();
            // Yes asks to save the draft, but offline that shows the no-internet toast and the
            // screen stays open.
            ShadowDialog.getLatestDialog().findViewById(R.id.tvYes).performClick();
            idle();
            assertEquals(screen.getString(R.string.no_internet_connection_message), ShadowToast.getTextOfLatestToast());
            assertFalse(screen.isFinishing());
        }
        assertEquals("Follow-up", ((EditText) compose.findViewById(R.id.edt_subject)).getText().toString());
        assertTrue(((EditText) forward.findViewById(R.id.edt_message)).getText().toString().contains("Eat more greens."));
    }

    /** Retry after an offline send keeps the attached photo, and the message then goes out with it. */
    @Test
    public void retryAfterOfflineSendKeepsTheAttachment() throws Exception {
        ComposeEmailActivity compose = composeWithPhoto();
        ConnectivityManager connectivity = (ConnectivityManager) compose.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The current network is kept so it can be restored before the retry.
        NetworkInfo network = connectivity.getActiveNetworkInfo();
        shadowOf(connectivity).setActiveNetworkInfo(null);
        click(compose, R.id.imgMenuIcon2);
        // The offline send shows the error layout with Retry.
        assertEquals(View.VISIBLE, compose.findViewById(R.id.llError).getVisibility());
        shadowOf(connectivity).setActiveNetworkInfo(network);
        click(compose, R.id.llRetry);
        RecyclerView attached = compose.findViewById(R.id.rcyAttachedDocument);
        assertEquals(1, attached.getAdapter().getItemCount());
        // Exactly one item decoration means retry rebuilt the strip without adding another
        // decoration.
        assertEquals(1, attached.getItemDecorationCount());
        click(compose, R.id.imgMenuIcon2);
        waitFor(compose::isFinishing);
        JsonObject sent = Backend.store().list("mailChains").get(0).getAsJsonObject().getAsJsonArray("messages").get(0).getAsJsonObject();
        // The sent message carries the single photo.
        assertEquals(1, sent.getAsJsonArray("files").size());
    }

    /** A new message of member1 to Emily Carter with a subject, a text and a photo, ready to send. */
    private static ComposeEmailActivity composeWithPhoto() throws Exception {
        ComposeEmailActivity compose = composeTo("Emily Carter");
        type(compose, R.id.edt_subject, "Rash");
        type(compose, R.id.edt_message, "See the photo.");
        attachPhoto(compose, R.id.rcyAttachedDocument, 1);
        return compose;
    }

    /** Opens a new message of member1 from the Messages tab, addressed to the named contact. */
    private static ComposeEmailActivity composeTo(String name) {
        Activity member = login("member1", "Member@123");
        click(member, R.id.navigation_messages);
        click(member, R.id.llCompose);
        ComposeEmailActivity compose = (ComposeEmailActivity) next(member);
        AutoCompleteTextView to = compose.findViewById(R.id.txt_toid);
        // Contacts load from the backend, so the adapter is polled before picking.
        waitFor(() -> to.getAdapter() != null && to.getAdapter().getCount() > 0);
        pick(to, name);
        return compose;
    }

    /** A member whose clinic has no one else to write to opens reply and forward: the recipient list is empty. */
    @Test
    public void replyAndForwardWithNoContactsOfferNoRecipient() throws Exception {
        send(2003, "1004", "Check-up", "Your results are fine.");
        // The sender's user record loses its userName before member3 logs in.
        Backend.store().find("users", "userId", 2003).remove("userName");
        Activity member = login("member3", "Member@123");
        for (int action : new int[]{R.id.layout_reply, R.id.layout_forward}) {
            AutoCompleteTextView to = openFromInbox(member, action).findViewById(R.id.txt_toid);
            // Only the adapter's existence is awaited, because its count is expected to stay 0.
            waitFor(() -> to.getAdapter() != null);
            assertEquals(0, to.getAdapter().getCount());
        }
    }

    /** A reply refused after its photo was uploaded (the provider left the clinic meanwhile) no longer shows the photo, whose delete crashed. */
    @Test
    public void replyRefusedAfterUploadEmptiesItsStrip() throws Exception {
        AppCompatActivity reply = openWithPhoto(R.id.layout_reply);
        // Moving provider 2001 to client 2 after the photo upload makes the server refuse the
        // reply.
        Backend.store().find("users", "userId", 2001).addProperty("clientID", 2);
        click(reply, R.id.imgMenuIcon2);
        waitFor(() -> "Message Not Sent".equals(ShadowToast.getTextOfLatestToast()));
        // The strip must have no child views after the refusal.
        assertEquals(0, ((RecyclerView) reply.findViewById(R.id.mRecyclerAttachedDocument)).getChildCount());
    }

    /** A chain whose subject and message hold an emoji keeps the rest of them in the reply subject and the forwarded quote. */
    @Test
    public void emojiInChainKeepsReplySubjectAndForwardQuote() throws Exception {
        // The surrogate pair stands for a character outside the basic plane; the asserts show it
        // removed and the spaces around it kept, e.g. "greens  daily" with two spaces.
        send(2001, "1001", "Diet plan \uD83E\uDD66", "Eat more greens \uD83E\uDD66 daily.");
        Activity member = login("member1", "Member@123");
        assertEquals("Re: Diet plan ", ((EditText) openFromInbox(member, R.id.layout_reply).findViewById(R.id.edt_subject)).getText().toString());
        String quote = ((EditText) openFromInbox(member, R.id.layout_forward).findViewById(R.id.edt_message)).getText().toString();
        assertTrue(quote, quote.contains("Eat more greens  daily."));
    }

    /** A draft whose subject and message hold an emoji opens with the rest of them. */
    @Test
    public void draftWithEmojiOpensWithItsSubjectAndMessage() throws Exception {
        JsonObject draft = new JsonObject();
        draft.addProperty("userID", 1001);
        draft.addProperty("toIDs", "2001");
        draft.addProperty("subject", "Diet plan \uD83E\uDD66");
        draft.addProperty("message", "Eat more greens \uD83E\uDD66 daily.");
        // The draft is posted straight to the drafts endpoint and then read back from the drafts
        // listing.
        assertEquals("SUCCESS", call("POST", "api/v1/clients/1/users/1001/messages/drafts", draft).get("status").getAsString());
        JsonObject chain = call("GET", "api/v2/clients/1/users/1001/messages/chains?start=1&end=50&labelid=3", null)
                .getAsJsonObject("payload").getAsJsonArray("chains").get(0).getAsJsonObject();
        login("member1", "Member@123");
        // The screen is started as the drafts list would start it: "from" 4, the chain id, and the
        // chain parsed by Gson into the list model.
        ComposeEmailActivity resumed = start(ComposeEmailActivity.class, new Intent().putExtra("from", 4).putExtra("chainId", chain.get("chainID").getAsInt())
                .putExtra("messageData", new Gson().fromJson(chain, SMailListResponse.PayloadBean.ChainsBean.class)));
        ViewGroup chips = resumed.findViewById(R.id.chip_group);
        // One chip stands for the single recipient, 2001, and shows that the draft has loaded.
        waitFor(() -> chips.getChildCount() == 1);
        assertEquals("Diet plan ", ((EditText) resumed.findViewById(R.id.edt_subject)).getText().toString());
        assertEquals("Eat more greens  daily.", ((EditText) resumed.findViewById(R.id.edt_message)).getText().toString());
    }

    /** Saving a forward that carries the chain's attachment, with no new file, saves a draft with it. */
    @Test
    public void forwardWithCarriedAttachmentIsSavedAsDraft() throws Exception {
        String link = Screens.upload("results.pdf", "%PDF-1.4 lab results".getBytes());
        send(2001, "1001", "Lab results", "Here are your lab results.", link);
        Activity forward = openFromInbox(login("member1", "Member@123"), R.id.layout_forward);
        forward.onBackPressed();
        ShadowDialog.getLatestDialog().findViewById(R.id.tvYes).performClick();
        waitFor(forward::isFinishing);
        assertEquals("Save Draft", ShadowToast.getTextOfLatestToast());
        JsonObject drafts = call("GET", "api/v2/clients/1/users/1001/messages/chains?start=1&end=50&labelid=3", null);
        // The saved draft has attachmentStatus true, so the carried attachment went with it
        // without a new upload.
        assertTrue(drafts.toString(), drafts.getAsJsonObject("payload").getAsJsonArray("chains").get(0).getAsJsonObject().get("attachmentStatus").getAsBoolean());
    }

    /** A failed attachment upload closes the upload progress dialog, and Retry then keeps the photo and the text. */
    @Test
    public void failedForwardUploadClosesProgress() throws Exception {
        AppCompatActivity forward = openWithPhoto(R.id.layout_forward);
        Backend.stop();
        click(forward, R.id.imgMenuIcon2);
        // The progress dialog is captured right after tapping send, then awaited until the failed
        // upload closes it.
        Dialog upload = ShadowDialog.getLatestDialog();
        assertTrue(upload instanceof ProgressDialog);
        waitFor(() -> !upload.isShowing());
        assertEquals(View.VISIBLE, forward.findViewById(R.id.llError).getVisibility());
        click(forward, R.id.llRetry);
        RecyclerView attached = forward.findViewById(R.id.mRecyclerAttachedDocument);
        assertEquals(1, attached.getAdapter().getItemCount());
        // Retry keeps one item and one decoration, as on the compose screen.
        assertEquals(1, attached.getItemDecorationCount());
        assertEquals("See the photo.", ((EditText) forward.findViewById(R.id.edt_message)).getText().toString());
    }

    /** A forward sent again after its subject was missing keeps the chain's attachment and uploads the new photo once. */
    @Test
    public void forwardSentAgainKeepsAttachmentsAndUploadsOnce() throws Exception {
        String link = Screens.upload("results.pdf", "%PDF-1.4 lab results".getBytes());
        send(2001, "1001", "Lab results", "Here are your lab results.", link);
        ForwardEmailActivity forward = (ForwardEmailActivity) openFromInbox(login("member1", "Member@123"), R.id.layout_forward);
        AutoCompleteTextView to = forward.findViewById(R.id.txt_toid);
        waitFor(() -> to.getAdapter() != null && to.getAdapter().getCount() > 0);
        pick(to, "Raj Patel");
        // The subject is cleared so the first send is refused after the photo is attached.
        type(forward, R.id.edt_subject, "");
        attachPhoto(forward, R.id.mRecyclerAttachedDocument, 2);
        click(forward, R.id.imgMenuIcon2);
        waitFor(() -> "Please enter a subject".equals(ShadowToast.getTextOfLatestToast()));
        type(forward, R.id.edt_subject, "Lab results");
        click(forward, R.id.imgMenuIcon2);
        waitFor(forward::isFinishing);

        // Two files in the store, the seeded upload and the new photo, mean the photo was not
        // uploaded again on the second send.
        assertEquals(2, Backend.store().list("files").size());
        // The forwarded chain is found by forwardedFromChainID 1, the seeded chain.
        JsonObject chain = Backend.store().find("mailChains", "forwardedFromChainID", 1);
        JsonArray files = chain.getAsJsonArray("messages").get(0).getAsJsonObject().getAsJsonArray("files");
        assertEquals(files.toString(), 2, files.size());
        // The chain's carried attachment link is kept beside the new photo.
        assertTrue(files.toString(), files.toString().contains(link));
    }

    /** A forward the server refuses (the chain was deleted meanwhile) is not reported as sent. */
    @Test
    public void refusedForwardIsNotReportedAsSent() throws Exception {
        send(2001, "1001", "Diet plan", "Eat more greens.");
        Activity forward = openFromInbox(login("member1", "Member@123"), R.id.layout_forward);
        AutoCompleteTextView to = forward.findViewById(R.id.txt_toid);
        waitFor(() -> to.getAdapter() != null && to.getAdapter().getCount() > 0);
        pick(to, "Raj Patel");
        JsonObject trash = new JsonObject();
        trash.addProperty("userID", 1001);
        JsonArray chainIds = new JsonArray();
        chainIds.add(1);
        trash.add("chainIDs", chainIds);
        // Chain 1 is moved to trash through the backend while the forward screen is still open.
        call("PUT", "rest/communication/message/trash", trash);
        click(forward, R.id.imgMenuIcon2);
        waitFor(() -> "Message Not Sent".equals(ShadowToast.getTextOfLatestToast()));
        // After the refusal the forward screen stays open.
        assertTrue(!forward.isFinishing());
    }

    /** member1's reply or forward screen on a chain from provider1, with a photo attached and a text typed. */
    private static AppCompatActivity openWithPhoto(int action) throws Exception {
        send(2001, "1001", "Diet plan", "Eat more greens.");
        AppCompatActivity screen = (AppCompatActivity) openFromInbox(login("member1", "Member@123"), action);
        attachPhoto(screen, R.id.mRecyclerAttachedDocument, 1);
        // The text is typed after attaching, so Retry tests can check it was kept.
        type(screen, R.id.edt_message, "See the photo.");
        return screen;
    }

    /** Opens the newest chain of the inbox and takes the menu action (reply, forward...) on it. */
    private static Activity openFromInbox(Activity dashboard, int action) {
        row(inbox(dashboard), 0).findViewById(R.id.llParent).performClick();
        ViewSmailActivity view = (ViewSmailActivity) next(dashboard);
        // The view screen is ready once its single message is listed.
        waitFor(() -> ((RecyclerView) view.findViewById(R.id.rcyMails)).getAdapter().getItemCount() == 1);
        click(view, R.id.imgMenuIcon1);
        // action is a view id in the menu dialog, such as layout_reply or layout_forward.
        ShadowDialog.getLatestDialog().findViewById(action).performClick();
        return next(view);
    }
}
