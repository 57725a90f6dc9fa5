/*
 * Drives the video consultation screens under Robolectric, from a provider's or member's dashboard
 * through the call room to the summary screens. Before each test a consultation due now is booked,
 * and its id ties the screens to the stored record. Each test acts on the views, then checks both
 * the screens and that record through Consultations.record. The helpers inherited from
 * VideoTestCase carry the flow from one screen to the next: started waits for the next launched
 * activity, and waitFor and idle let queued work and backend answers complete.
 */
package com.valmetra.consult.videoConsultation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.net.Uri;
import android.view.View;
import android.widget.RatingBar;
import android.widget.ToggleButton;

import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.valmetra.consult.R;
import com.valmetra.consult.backend.Backend;
import com.valmetra.consult.backend.Store;
import com.valmetra.consult.fcm.NotificationService;

import java.util.HashMap;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Joining directly, the call, chat, notes, and the member's rating after the call. */
public class VideoRoomTest extends VideoTestCase {

    /**
     * Id of the consultation booked before each test. Assertions use it to read its record, and
     * expected values such as the link token and the recording file name are built from it.
     */
    private int id;

    @Before
    public void bookCallDueNow() throws Exception {
        id = Consultations.dueNow(1001, 2001);
    }

    @Test
    public void providerJoinsDirectlyOnceCameraAndMicrophoneAreAllowed() {
        Activity dashboard = login("provider1", "Provider@123");
        waitFor(() -> dashboard.findViewById(R.id.tvJoinNow) != null && dashboard.findViewById(R.id.tvJoinNow).isEnabled());
        click(dashboard, R.id.tvJoinNow);
        // Removes the intent queued by the tap from Robolectric's started-activity queue. Without
        // this, started(dashboard) below would return that screen instead of the room, which is
        // launched only after the permission answer.
        shadowOf(dashboard).getNextStartedActivity();
        grantCallPermissions();
        // Replays the dashboard's last permission request by hand; Robolectric does not answer it
        // by itself.
        int request = shadowOf(dashboard).getLastRequestedPermission().requestCode;
        String[] permissions = shadowOf(dashboard).getLastRequestedPermission().requestedPermissions;
        // A new int array is all zeros, and 0 is PackageManager.PERMISSION_GRANTED, so every
        // requested permission is reported as granted.
        int[] granted = new int[permissions.length];
        dashboard.onRequestPermissionsResult(request, permissions, granted);

        Activity room = started(dashboard);
        assertEquals("Consultation with Jane Doe", text(room, R.id.tvToolbarTitle));
        waitFor(() -> "Connected".equals(text(room, R.id.toolbarStatusText)));
        // Joining must also reach the backend, which stamps the provider's join time on the
        // record.
        assertTrue(Consultations.record(id).has("providerJoinDateTime"));
    }

    @Test
    public void providerHoldsTheCallRecordsAndEndsIt() {
        grantCallPermissions();
        Activity room = providerJoins();
        waitFor(() -> "Connected".equals(text(room, R.id.toolbarStatusText)));
        click(room, R.id.microphone_privacy);
        click(room, R.id.camera_privacy);
        // One click on each privacy toggle turns it on, so both toggles must now read checked.
        assertTrue(((ToggleButton) room.findViewById(R.id.microphone_privacy)).isChecked());
        assertTrue(((ToggleButton) room.findViewById(R.id.camera_privacy)).isChecked());
        click(room, R.id.speaker_switch);
        // The speaker switch only opens the audio choices; the speaker phone takes effect through
        // tvSpeakerPhone below, as the toast and the shadow AudioManager show.
        assertEquals(View.VISIBLE, room.findViewById(R.id.llAudioFilter).getVisibility());
        click(room, R.id.tvSpeakerPhone);
        assertEquals("Speaker Phone", toast());
        assertTrue(((AudioManager) room.getSystemService(Context.AUDIO_SERVICE)).isSpeakerphoneOn());

        click(room, R.id.imgContextMenu);
        click(room, R.id.llRecordVideo);
        waitFor(() -> room.findViewById(R.id.llRecording).getVisibility() == View.VISIBLE);
        assertEquals("YES", Consultations.record(id).get("isRecordingStarted").getAsString());

        click(room, R.id.connect);
        // The connect button ends the call only after the dialog's OK; without that click no
        // summary screen is started.
        clickInDialog(R.id.btnOk);
        Activity summary = started(room);
        assertTrue(summary instanceof ProviderConferenceSummaryActivity);
        assertEquals(String.valueOf(id), text(summary, R.id.tvAppointmentId));
        JsonObject consultation = Consultations.record(id);
        assertEquals("APPOINTMENT_COMPLETED", consultation.get("consultationStatus").getAsString());
        assertTrue(consultation.has("providerEndDateTime"));
        // Recording was started above, so ending the call stores a video URL named after the
        // consultation, e.g. "recording-42.mp4" for id 42.
        assertTrue(consultation.get("videoURL").getAsString().endsWith("recording-" + id + ".mp4"));
    }

    @Test
    public void chatMessageReachesTheOtherSide() {
        grantCallPermissions();
        Activity providerRoom = providerJoins();
        Activity memberRoom = memberJoinsRoom();
        waitFor(() -> "Connected".equals(text(memberRoom, R.id.toolbarStatusText)));

        click(memberRoom, R.id.imgChat);
        Activity chat = started(memberRoom);
        type(chat, R.id.etChatText, "Can you hear me?");
        click(chat, R.id.llSend);
        assertEquals(1, ((RecyclerView) chat.findViewById(R.id.rcyChat)).getAdapter().getItemCount());

        // The provider's unread badge must count the member's single message before the chat is
        // opened, and it is hidden once the chat is opened.
        waitFor(() -> "1".equals(text(providerRoom, R.id.tvChatCount)));
        click(providerRoom, R.id.imgChat);
        Activity providerChat = started(providerRoom);
        RecyclerView messages = providerChat.findViewById(R.id.rcyChat);
        assertEquals(1, messages.getAdapter().getItemCount());
        assertEquals(View.GONE, providerRoom.findViewById(R.id.tvChatCount).getVisibility());
    }

    @Test
    public void providerTakesNotesDuringTheCall() {
        grantCallPermissions();
        Activity room = providerJoins();
        click(room, R.id.imgContextMenu);
        click(room, R.id.llNotes);
        Activity notes = started(room);
        type(notes, R.id.etNotes, "Sore throat for three days.");
        click(notes, R.id.tvSubmit);
        // Submitting saves the note and closes the notes screen; the record is read only after it
        // finishes.
        waitFor(notes::isFinishing);
        assertEquals("Sore throat for three days.", Consultations.record(id).getAsJsonArray("notesDetails").get(0)
                .getAsJsonObject().get("text").getAsString());

        // The sent note is no longer a draft: the notes open empty again.
        click(room, R.id.imgContextMenu);
        click(room, R.id.llNotes);
        assertEquals("", text(started(room), R.id.etNotes));
    }

    @Test
    public void memberRatesTheDoctorAfterTheProviderEndsTheCall() {
        grantCallPermissions();
        Activity room = memberJoinsRoom();
        waitFor(() -> "Connected".equals(text(room, R.id.toolbarStatusText)));
        // The provider was in the call and ended it.
        Consultations.record(id).addProperty("providerJoinDateTime", String.valueOf(System.currentTimeMillis()));
        Map<String, String> data = new HashMap<>();
        data.put("messageTypeID", "7");
        data.put("appointmentID", String.valueOf(id));
        // Delivers a backend push with this appointment id through NotificationService, as if sent
        // during the call; the member's room must close in response.
        FirebaseMessagingService.deliver(RuntimeEnvironment.getApplication(), NotificationService.class, new RemoteMessage("backend", data));
        waitFor(room::isFinishing);

        Activity summary = started(room);
        assertTrue(summary instanceof MemberConferenceSummaryActivity);
        assertEquals("Dr. Emily Carter", text(summary, R.id.tvDoctorName));
        ((RatingBar) summary.findViewById(R.id.rating)).setRating(4);
        type(summary, R.id.etComments, "Very helpful.");
        click(summary, R.id.tv_submit);
        waitFor(summary::isFinishing);
        JsonObject consultation = Consultations.record(id);
        assertTrue(consultation.has("memberEndDateTime"));
        assertEquals("Very helpful.", consultation.getAsJsonObject("reviewDetails").get("ratingComments").getAsString());
        // The room heard the end message and then its own disconnect, and asked to end once.
        int told = 0;
        // Counts every stored notification with the end subject; two end requests from the room
        // would make this 2.
        for (JsonElement notification : Backend.store().list("notifications")) {
            told += "Consultation ended".equals(Store.str(notification.getAsJsonObject(), "notificationSubject")) ? 1 : 0;
        }
        assertEquals(1, told);
    }

    /** Leaving the call with back starts no end of the consultation on the closed room. */
    @Test
    public void memberLeavingTheCallWithBackEndsNothingOnTheClosedRoom() {
        grantCallPermissions();
        Activity room = memberJoinsRoom();
        waitFor(() -> "Connected".equals(text(room, R.id.toolbarStatusText)));
        // Baseline count, so that any dialog shown while leaving, such as an end confirmation,
        // makes the check below fail.
        int dialogs = ShadowDialog.getShownDialogs().size();

        room.onBackPressed();
        // Drives the room through to destroyed, so work that arrives after back meets a closed
        // activity.
        controllerOf(room).pause().stop().destroy();
        idle();
        assertEquals(dialogs, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void roomOpenedFromALinkJoinsTheLinkedRoom() {
        login("provider1", "Provider@123");
        // The link's query carries the room host, a token and a resource id built from the
        // consultation id, e.g. token-42 and consultation-42 for id 42.
        Activity room = start(VideoConsultationRoomActivity.class, new Intent(Intent.ACTION_VIEW,
                Uri.parse("consult://room?host=127.0.0.1&token=token-" + id + "&displayName=Emily&resourceId=consultation-" + id)));
        waitFor(() -> "Connected".equals(text(room, R.id.toolbarStatusText)));
    }

    @Test
    public void postCallRules() {
        grantCallPermissions();
        Activity room = memberJoinsRoom();
        waitFor(() -> "Connected".equals(text(room, R.id.toolbarStatusText)));
        click(room, R.id.connect);
        clickInDialog(R.id.btnOk);
        Activity summary = started(room);
        // The member ending the call does not set the provider's end time.
        assertFalse(Consultations.record(id).has("providerEndDateTime"));

        click(summary, R.id.tv_submit);
        // Submitting without a rating is refused with a toast and nothing is sent.
        assertEquals("Please provide rating", toast());
        click(summary, R.id.tvWithIssues);
        click(summary, R.id.llOther);
        click(summary, R.id.tvSubmitWithIssue);
        // Choosing Other as the issue makes a written reason required; the submit with the reason
        // typed then stores it as the member report.
        assertEquals("Please enter reason", toast());
        type(summary, R.id.etSummary, "The video froze.");
        click(summary, R.id.tvSubmitWithIssue);
        waitFor(() -> Consultations.record(id).has("memberReport"));
        assertEquals("The video froze.", Consultations.record(id).getAsJsonObject("memberReport").get("additionalAdvice").getAsString());
    }
}
