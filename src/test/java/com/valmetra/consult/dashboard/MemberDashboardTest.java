/*
 * Checks the member home screen: the family carousel, the banner for an ongoing consultation, the
 * notification bell, the hand-off to booking and a tab switch. The static consultation helper puts
 * a booked consultation straight into the backend store, and the provider tests use it too. The
 * text overloads read a TextView's text either inside a given row view or anywhere on a screen.
 * The test seeds data, signs in, waits for the asynchronous loads and then taps through.
 */
package com.valmetra.consult.dashboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.valmetra.consult.ConsultTestCase;
import com.valmetra.consult.R;
import com.valmetra.consult.backend.Backend;
import com.valmetra.consult.backend.Store;
import com.valmetra.consult.consultation.activity.ConsultationDetailActivity;
import com.valmetra.consult.consultation.activity.reschedule.SelectLocationActivity;
import com.valmetra.consult.health.PatientMyHealthFragment;

import org.junit.Test;

/** The member's home: family carousel, ongoing-consultation banner, badge and tabs. */
public class MemberDashboardTest extends ConsultTestCase {

    /** Adds a booked consultation of the patient (clinic 1) to the backend, as booking leaves it. */
    public static JsonObject consultation(int patientId, int providerId, String mode, long start) {
        JsonObject consultation = new JsonObject();
        consultation.addProperty("clientID", 1);
        consultation.addProperty("patientID", patientId);
        // The patient is also the booker, as when a member books for themselves.
        consultation.addProperty("bookerID", patientId);
        consultation.addProperty("providerID", providerId);
        consultation.addProperty("consultationSettingID", 1);
        consultation.addProperty("consultationMode", mode);
        consultation.addProperty("consultationStatus", "APPOINTMENT_BOOKED");
        consultation.addProperty("bookingDateTime", String.valueOf(System.currentTimeMillis()));
        consultation.addProperty("startDateTime", String.valueOf(start));
        // The end time is 30 minutes after the start: 30 × 60 × 1000 = 1,800,000 ms.
        consultation.addProperty("endDateTime", String.valueOf(start + 30 * 60 * 1000L));
        // The returned object carries the consultationAppointmentID that the store gave it. Tests
        // read that id back, and they change the object's fields in place to alter what the
        // backend reports.
        return Backend.store().add("consultations", "consultationAppointmentID", consultation);
    }

    public static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /**
     * Searches the whole window of the screen, so views inside its fragments are found as well.
     */
    public static String text(Activity screen, int id) {
        return text(screen.getWindow().getDecorView(), id);
    }

    @Test
    public void homeShowsFamilyOngoingConsultationAndBadge() {
        // The consultation started one minute ago and the member has joined, which is the state
        // the ongoing-consultation banner needs.
        JsonObject ongoing = consultation(1001, 2001, "SCHEDULED", System.currentTimeMillis() - 60000);
        ongoing.addProperty("memberJoinDateTime", String.valueOf(System.currentTimeMillis()));
        Activity home = login("member1", "Member@123");
        RecyclerView family = home.findViewById(R.id.rcyDependentMember);
        // The carousel and the banner load separately, so the test waits for both: two family rows
        // and a visible banner.
        waitFor(() -> family.getChildCount() == 2 && home.findViewById(R.id.llConsultationProgress).isShown());
        assertEquals("Jane Doe", text(family.getChildAt(0), R.id.tvMemberName));
        assertEquals("Child", text(family.getChildAt(1), R.id.tvRelationship));
        // The count of unread notifications (the seeded welcome) is drawn on the bell.
        assertTrue(((ImageView) home.findViewById(R.id.imgMenu)).getDrawable() instanceof BitmapDrawable);

        click(home, R.id.llConsultationProgress);
        Intent detail = shadowOf(home).getNextStartedActivity();
        assertEquals(ConsultationDetailActivity.class.getName(), detail.getComponent().getClassName());
        // The banner passes the seeded consultation's id as the appointmentId extra, so the detail
        // screen opens that consultation.
        assertEquals(Store.num(ongoing, "consultationAppointmentID"), detail.getIntExtra("appointmentId", 0));

        // Picking the second carousel member, the child, makes that person the one the booking is
        // for.
        assertTrue(family.getChildAt(1).findViewById(R.id.rlDependentMember).performClick());
        click(home, R.id.tvGetStarted);
        Intent booking = shadowOf(home).getNextStartedActivity();
        assertEquals(SelectLocationActivity.class.getName(), booking.getComponent().getClassName());
        // The booking flow receives the selected person's user id, not the signed-in member's.
        assertEquals(1003, booking.getIntExtra("userId", 0));

        // The bottom tab swaps the fragment in the container without starting a new screen.
        click(home, R.id.navigation_my_healthy);
        assertTrue(((FragmentActivity) home).getSupportFragmentManager().findFragmentById(R.id.containerView) instanceof PatientMyHealthFragment);
    }
}
