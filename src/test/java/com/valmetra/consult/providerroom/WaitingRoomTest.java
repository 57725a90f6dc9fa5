/*
 * Covers the provider's waiting-room queue for on-demand consultations. The first test has a
 * member wait, then a provider accepts from the queue. It checks that the provider is sent to the
 * consultation detail and the record gets provider 2001. It then checks that the member's waiting
 * screen moves to the same detail. The second test starts from an empty queue, adds a request, and
 * has provider 2002 accept it through the backend first. A later tap by provider1 then gets a
 * refusal toast and leaves the record with 2002.
 */
package com.valmetra.consult.providerroom;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.valmetra.consult.ConsultTestCase;
import com.valmetra.consult.R;
import com.valmetra.consult.consultation.activity.ConsultationDetailActivity;
import com.valmetra.consult.consultation.activity.WaitingRoomActivity;
import com.valmetra.consult.videoConsultation.Consultations;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** The provider sees the members waiting for an on-demand consultation and accepts one. */
public class WaitingRoomTest extends ConsultTestCase {

    @Test
    public void providerAcceptsAWaitingMemberWhoseWaitingScreenThenMovesOn() throws Exception {
        // Creates an on-demand request for member 1001 and returns its appointment id.
        int id = Consultations.onDemand(1001);
        login("member1", "Member@123");
        // The member's waiting screen stays open while the provider logs in within the same test.
        Activity waiting = start(WaitingRoomActivity.class, new Intent().putExtra("appointmentId", id));

        Activity dashboard = login("provider1", "Provider@123");
        ((BottomNavigationView) dashboard.findViewById(R.id.bottom_navigation)).setSelectedItemId(R.id.navigation_waiting_room);
        idle();
        RecyclerView queue = dashboard.findViewById(R.id.rcyProviderWaitingRoom);
        // The queue's adapter is set asynchronously, so both null and the row count are checked.
        waitFor(() -> queue.getAdapter() != null && queue.getAdapter().getItemCount() == 1);
        assertEquals("Jane Doe", ((TextView) queue.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tvNameMember)).getText().toString());
        queue.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tvAccept).performClick();
        waitFor(() -> shadowOf(dashboard).peekNextStartedActivity() != null);
        Intent detail = shadowOf(dashboard).getNextStartedActivity();
        assertEquals(ConsultationDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(id, detail.getIntExtra("appointmentId", 0));
        // Accepting writes the accepting provider's id onto the consultation record.
        assertEquals(2001, Consultations.record(id).get("providerID").getAsInt());

        TextView clock = waiting.findViewById(R.id.textClock);
        // Appends a character so the clock's text changes; the test then waits for the waiting
        // screen to start the consultation detail.
        clock.setText(clock.getText() + "'");
        waitFor(() -> shadowOf(waiting).peekNextStartedActivity() != null);
        assertEquals(ConsultationDetailActivity.class.getName(), shadowOf(waiting).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void emptyQueueAndARequestTakenByAnotherProvider() throws Exception {
        Activity dashboard = login("provider1", "Provider@123");
        ((BottomNavigationView) dashboard.findViewById(R.id.bottom_navigation)).setSelectedItemId(R.id.navigation_waiting_room);
        idle();
        waitFor(() -> "No member is waiting.".equals(((TextView) dashboard.findViewById(R.id.tvErrorMessage)).getText().toString()));

        // The request is created only after the empty message shows, so the queue has to refresh
        // to list it.
        int id = Consultations.onDemand(1002);
        TextView clock = dashboard.findViewById(R.id.textClock);
        clock.setText(clock.getText() + "'");
        RecyclerView queue = dashboard.findViewById(R.id.rcyProviderWaitingRoom);
        waitFor(() -> queue.getAdapter() != null && queue.getAdapter().getItemCount() == 1);
        // Provider 2002 takes the request through the backend before provider1 taps accept on the
        // row that is still shown.
        Consultations.call("POST", "api/consult/v1/consultation/accept", "{consultationAppointmentID:" + id + ",providerID:2002}");
        queue.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tvAccept).performClick();
        waitFor(() -> "Another provider has already accepted this request.".equals(ShadowToast.getTextOfLatestToast()));
        // The refused accept must not overwrite the provider who took the request first.
        assertEquals(2002, Consultations.record(id).get("providerID").getAsInt());
    }
}
