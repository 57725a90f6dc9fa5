/*
 * Before each test, a consultation of member 1001 with provider 2001 is booked so that it is due
 * now. Each test then drives the location screens shown before joining. The member either confirms
 * the booked state and enters the room, or picks another state or country, which opens a request
 * screen. The provider accepts or declines that request, and the waiting member's screen follows
 * the answer. Each outcome is checked in the backend's consultation record, through fields such as
 * joinedState, providerAcceptForStateChange and consultationStatus.
 */
package com.valmetra.consult.videoConsultation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.valmetra.consult.R;
import com.valmetra.consult.consultation.activity.ConsultationDetailActivity;
import com.valmetra.consult.consultation.activity.locationConfirmation.ConfirmLocationActivity;
import com.valmetra.consult.consultation.activity.locationConfirmation.LocationChangeDeclinedActivity;
import com.valmetra.consult.consultation.activity.locationConfirmation.LocationChangedRequestMemberActivity;
import com.valmetra.consult.consultation.activity.locationConfirmation.LocationChangedRequestProviderActivity;
import com.valmetra.consult.consultation.activity.locationConfirmation.WaitingForLocationChangedResponseActivity;
import com.valmetra.consult.dashboard.ProviderDashboardActivity;
import com.valmetra.consult.fcm.NotificationType;
import com.valmetra.consult.networkhandler.WebConstants;

import org.junit.Before;
import org.junit.Test;

/** The member confirms or changes the location before joining; the provider answers a change. */
public class LocationTest extends VideoTestCase {

    /**
     * Id of the consultation booked fresh for the current test.
     */
    private int id;

    @Before
    public void bookCallDueNow() throws Exception {
        grantCallPermissions();
        // Due now, so the join buttons are open when the member or provider joins.
        id = Consultations.dueNow(1001, 2001);
    }

    @Test
    public void memberConfirmsTheBookedLocationAndJoins() {
        Activity confirm = memberJoins();
        assertTrue(confirm instanceof ConfirmLocationActivity);
        // The confirm screen starts on the booked state, California.
        assertEquals("California", text(confirm, R.id.tvSelectedState));
        tapTermsLink(confirm, R.string.rules_amp_regulation, WebConstants.getWebUrl(confirm) + "/member-location-rules");
        click(confirm, R.id.imgCheckTerms);
        click(confirm, R.id.tvConfirm);

        // Confirming the booked state goes straight to the video room. The backend records the
        // joined state and the member's join time.
        assertTrue(started(confirm) instanceof VideoConsultationRoomActivity);
        JsonObject consultation = Consultations.record(id);
        assertEquals("California", consultation.getAsJsonObject("joinedState").getAsJsonArray("stateList").get(0)
                .getAsJsonObject().get("stateName").getAsString());
        assertTrue(consultation.has("memberJoinDateTime"));
    }

    @Test
    public void memberInAnotherStateAsksTheProviderWhoAccepts() {
        Activity request = requestFrom("Texas");
        // Texas is outside the provider's licence, so the request screen names the provider.
        assertEquals("Dr. Emily Carter is not licensed to practice in the selected location", text(request, R.id.tvProviderName));
        click(request, R.id.tvRequestDoctor);
        Activity waiting = started(request);
        assertTrue(waiting instanceof WaitingForLocationChangedResponseActivity);

        Activity answer = providerJoins();
        assertTrue(answer instanceof LocationChangedRequestProviderActivity);
        // The member's current location reaches the provider's screen asynchronously, so the test
        // waits for Texas before reading the other fields.
        waitFor(() -> "Texas".equals(text(answer, R.id.tvCurrentLocation)));
        assertEquals("Jane Doe", text(answer, R.id.tvPatientName));
        assertEquals("California", text(answer, R.id.tvScheduleLocation));
        tapTermsLink(answer, R.string.terms_amp_conditions, WebConstants.getWebUrl(answer) + "/provider-terms-and-conditions");
        click(answer, R.id.llTermAndCondition);
        click(answer, R.id.tvJoinNow);
        assertTrue(started(answer) instanceof VideoConsultationRoomActivity);
        // Accepting stores YES on the record and takes the provider into the room.
        assertEquals("YES", Consultations.record(id).get("providerAcceptForStateChange").getAsString());

        // Once the waiting screen's clock moves on, it sees the answer, opens the consultation
        // detail with the same appointment id and finishes itself.
        clockTicks(waiting);
        waitFor(() -> nextIntent(waiting) != null);
        assertEquals(ConsultationDetailActivity.class.getName(), nextIntent(waiting).getComponent().getClassName());
        assertEquals(id, nextIntent(waiting).getIntExtra("appointmentId", 0));
        assertTrue(waiting.isFinishing());
    }

    @Test
    public void providerDeclinesTheChangeAndTheMemberIsTold() {
        Activity request = requestFrom("Texas");
        click(request, R.id.tvRequestDoctor);
        Activity waiting = started(request);
        Activity answer = providerJoins();
        waitFor(() -> "Texas".equals(text(answer, R.id.tvCurrentLocation)));
        click(answer, R.id.tvJoinNow);
        // Joining without ticking the terms is refused with a toast, and the screen stays open.
        assertEquals("Please accept the terms & conditions to join", toast());
        click(answer, R.id.tvDeclineRequest);
        waitFor(answer::isFinishing);
        // Declining finishes the provider's screen and sets the consultation's status to the
        // provider-cancelled value.
        assertEquals("PROVIDER_STATE_CHANGE_CANCELLED", Consultations.record(id).get("consultationStatus").getAsString());

        clockTicks(waiting);
        waitFor(() -> nextIntent(waiting) != null);
        // The waiting member is sent to the declined screen, which carries its own member terms
        // link.
        assertEquals(LocationChangeDeclinedActivity.class.getName(), nextIntent(waiting).getComponent().getClassName());
        tapTermsLink(next(waiting), R.string.terms_amp_conditions, WebConstants.getWebUrl(waiting) + "/member-terms-and-conditions");
    }

    /** The request notice opens the screen before the member joined: there is no current location to join with. */
    @Test
    public void providerOpensARequestBeforeTheMemberJoined() {
        login("provider1", "Provider@123");
        // The notice extras arrive as strings, as a push message would deliver them, and the
        // dashboard forwards them to the request screen.
        Activity dashboard = start(ProviderDashboardActivity.class, new Intent()
                .putExtra("messageTypeID", String.valueOf(NotificationType.ONDEMAND_MEMBER_REQUEST_FOR_DOCTOR.getValue()))
                .putExtra("appointmentID", String.valueOf(id)));
        Activity answer = started(dashboard);
        assertTrue(answer instanceof LocationChangedRequestProviderActivity);
        // The scheduled location still loads even though no member location exists yet.
        waitFor(() -> "California".equals(text(answer, R.id.tvScheduleLocation)));
        click(answer, R.id.llTermAndCondition);
        click(answer, R.id.tvJoinNow);
        // Joining then fails with the generic server error toast, and the screen is not closed.
        assertEquals(answer.getString(R.string.server_error_message), toast());
        assertFalse(answer.isFinishing());
    }

    @Test
    public void memberMustAgreeToTheRulesOrMayCancel() {
        Activity confirm = memberJoins();
        click(confirm, R.id.tvConfirm);
        // Confirming without agreeing to the rules is refused with a toast.
        assertEquals("Please agree to the terms and conditions", toast());

        Activity request = requestFrom("Texas");
        click(request, R.id.tvCancelAppointment);
        waitFor(request::isFinishing);
        // Cancelling on the request screen finishes it and sets the member-cancelled status.
        assertEquals("MEMBER_STATE_CHANGE_CANCELLED", Consultations.record(id).get("consultationStatus").getAsString());
    }

    @Test
    public void memberWhoChangesTheCountryPicksAStateOfIt() {
        Activity confirm = memberJoins();
        // The country picker lists two countries, and position 1 is Canada.
        pick(confirm, R.id.llSelectedCountry, 2, 1);
        assertEquals("Canada", text(confirm, R.id.tvSelectedCountry));
        click(confirm, R.id.imgCheckTerms);
        click(confirm, R.id.tvConfirm);
        // Changing the country leaves no state selected, so confirming asks for one.
        assertEquals("Please select state", toast());

        pick(confirm, R.id.llSelectedState, 2, 0);
        assertEquals("Ontario", text(confirm, R.id.tvSelectedState));
        click(confirm, R.id.tvConfirm);
        // Ontario differs from the booked state, so confirming leads to the request screen. The
        // new state is already stored as the joined state.
        assertTrue(started(confirm) instanceof LocationChangedRequestMemberActivity);
        assertEquals("Ontario", Consultations.record(id).getAsJsonObject("joinedState").getAsJsonArray("stateList").get(0)
                .getAsJsonObject().get("stateName").getAsString());
    }

    /** Opens the picker of that row, which must list count entries, and picks the one at position. */
    private static void pick(Activity confirm, int row, int count, int position) {
        // The row opens a picker activity whose list is filled asynchronously.
        click(confirm, row);
        Activity picker = started(confirm);
        RecyclerView list = picker.findViewById(R.id.rcyState);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0);
        assertEquals(count, list.getAdapter().getItemCount());
        // The click goes to the row's llState view, which handles the selection.
        list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.llState).performClick();
        idle();
        // Hands the picker's result back to the confirm screen, as closing the picker would.
        returnResult(confirm, picker);
    }

    /** Member1 joins, picks another state than the booked one and confirms: the request screen. */
    private Activity requestFrom(String state) {
        Activity confirm = memberJoins();
        // For the booked country the state picker lists three states. The one at position 2 must
        // be the state the caller expects.
        pick(confirm, R.id.llSelectedState, 3, 2);
        assertEquals(state, text(confirm, R.id.tvSelectedState));
        click(confirm, R.id.imgCheckTerms);
        click(confirm, R.id.tvConfirm);
        Activity request = started(confirm);
        assertTrue(request instanceof LocationChangedRequestMemberActivity);
        return request;
    }
}
