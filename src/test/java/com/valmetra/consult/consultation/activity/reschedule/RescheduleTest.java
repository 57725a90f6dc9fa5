/*
 * Covers rescheduling an upcoming consultation from its detail screen. In one path the member
 * picks a new time. In the other, the member moves to a state where the provider holds no license,
 * which leaves cancelling as the only choice. Both tests start with reschedule, which opens the
 * location step. pick drives the country and state lists and hands their results back by hand.
 * shownTimes finds the day page whose time list is laid out. The checks compare what the screens
 * show with the backend record's fields.
 */
package com.valmetra.consult.consultation.activity.reschedule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.valmetra.consult.ConsultTestCase;
import com.valmetra.consult.R;
import com.valmetra.consult.backend.Store;
import com.valmetra.consult.common.activity.WebViewActivity;
import com.valmetra.consult.consultation.activity.BookingSuccessfulActivity;
import com.valmetra.consult.consultation.activity.ConsultationDetailActivity;
import com.valmetra.consult.consultation.activity.ConsultationDetailTest;
import com.valmetra.consult.schedules.Bookings;
import com.valmetra.consult.schedules.ScheduleTest;
import com.valmetra.consult.utilities.DateUtils;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** Reschedule to another time, and the branch where the provider is not licensed in the new state. */
public class RescheduleTest extends ConsultTestCase {

    /**
     * The extra height lets the date pager lay out its pages, so their time lists get child views.
     */
    @Test
    @Config(qualifiers = "h800dp")
    public void memberMovesAppointmentToAnotherSlot() throws Exception {
        int id = Bookings.book(1, 1001, 2001, 1, 3);
        // The original start is kept so the test can prove that confirming actually changed it.
        String before = Store.str(Bookings.record(id), "startDateTime");

        Activity location = reschedule();
        click(location, R.id.imgCheckTerms);
        click(location, R.id.tvProceed);
        waitFor(() -> shadowOf(location).peekNextStartedActivity() != null);
        Activity slots = next(location);
        ViewGroup pages = slots.findViewById(R.id.viewpager);
        // The polling continues while shownTimes returns null, that is, until some day page shows
        // at least one time.
        waitFor(() -> shownTimes(pages) != null);
        assertTrue(shownTimes(pages).getChildAt(0).findViewById(R.id.llTime).performClick());
        click(slots, R.id.next);
        waitFor(() -> shadowOf(slots).peekNextStartedActivity() != null);
        Activity review = next(slots);
        // At the review step the new time sits only in heldStartDateTime, as epoch milliseconds in
        // a string; startDateTime has not changed yet.
        String held = Store.str(Bookings.record(id), "heldStartDateTime");
        // The review line is built from those held milliseconds as "MMM dd, yyyy | hh:mm a", with
        // a date part and a 12-hour time joined by " | ".
        assertEquals(DateUtils.getDateString(DateUtils.millisecondsToDate(Long.parseLong(held)), "MMM dd, yyyy") + " | "
                        + DateUtils.getDateString(DateUtils.millisecondsToDate(Long.parseLong(held)), "hh:mm a"),
                ((TextView) review.findViewById(R.id.tvConsultationDateTime)).getText().toString());

        click(review, R.id.tvConfirm);
        waitFor(() -> shadowOf(review).peekNextStartedActivity() != null);
        assertTrue(next(review) instanceof BookingSuccessfulActivity);
        // Confirming copies the held time into startDateTime, and it must differ from the original
        // start.
        assertEquals(held, Store.str(Bookings.record(id), "startDateTime"));
        assertFalse(held.equals(before));
    }

    @Test
    public void providerNotLicensedInTheNewStateLeavesOnlyCancelling() throws Exception {
        int id = Bookings.book(1, 1001, 2001, 1, 3);

        Activity location = reschedule();
        // Proceeding before the terms box is ticked only shows a toast, and the location screen
        // stays.
        click(location, R.id.tvProceed);
        assertEquals("Please agree to the terms and conditions", ShadowToast.getTextOfLatestToast());
        // The country is picked before the state, so that the state list belongs to that country.
        pick(location, R.id.llSelectedCountry, "United States");
        pick(location, R.id.llSelectedState, "Texas");
        assertEquals("Texas", ((TextView) location.findViewById(R.id.tvSelectedState)).getText().toString());
        click(location, R.id.imgCheckTerms);
        click(location, R.id.tvProceed);
        waitFor(() -> shadowOf(location).peekNextStartedActivity() != null);
        Activity notLicensed = next(location);
        // The provider is not licensed in the new state, so proceeding opens the not-licensed
        // screen instead of the time picker.
        assertTrue(notLicensed instanceof ProviderNotLicensedActivity);
        assertTrue(((TextView) notLicensed.findViewById(R.id.tvProviderName)).getText().toString().contains("Dr. Emily Carter"));

        click(notLicensed, R.id.tvRulesRegulation);
        Intent rules = shadowOf(notLicensed).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), rules.getComponent().getClassName());
        // The rules link opens the in-app web view on the member terms page.
        assertTrue(rules.getStringExtra("url").endsWith("/member-terms-and-conditions"));

        click(notLicensed, R.id.tvCancelAppointment);
        waitFor(() -> shadowOf(notLicensed).peekNextStartedActivity() != null);
        assertTrue(next(notLicensed) instanceof ConsultationCancelledSuccessfulActivity);
        // Cancelling from this screen stores its own status, not the plain member-cancel status.
        assertEquals("MEMBER_STATE_CHANGE_CANCELLED", Store.str(Bookings.record(id), "consultationStatus"));
    }

    /** Opens the member's upcoming consultation and taps Reschedule. */
    private static Activity reschedule() {
        ConsultationDetailActivity detail = ConsultationDetailTest.open("member1", "Member@123", false);
        click(detail, R.id.tvReschedule);
        Activity location = next(detail);
        assertTrue(location instanceof SelectLocationActivity);
        // The location permission request it makes on opening is left unanswered.
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", shadowOf(location).getNextStartedActivity().getAction());
        return location;
    }

    /** The list of times on the page of the day picker that is laid out, or null. */
    private static RecyclerView shownTimes(ViewGroup pages) {
        // The pager holds only the pages it has created, so the loop checks just those.
        for (int i = 0; i < pages.getChildCount(); i++) {
            RecyclerView times = pages.getChildAt(i).findViewById(R.id.rcyAvailability);
            // A page's list can exist before it has rows; requiring a child view means the times
            // are on screen and can be tapped.
            if (times != null && times.getChildCount() > 0) {
                return times;
            }
        }
        return null;
    }

    /** Taps the field, picks the name in the list it opens and hands the choice back. */
    private static void pick(Activity location, int field, String name) {
        click(location, field);
        // The request is peeked, not taken, so the same intent can be paired with the list's
        // result later.
        Intent request = shadowOf(location).peekNextStartedActivity();
        Activity list = next(location);
        RecyclerView rows = list.findViewById(R.id.rcyState);
        waitFor(() -> ScheduleTest.rows(rows) > 0);
        for (int i = 0; i < ScheduleTest.rows(rows); i++) {
            rows.scrollToPosition(i);
            idle();
            View row = rows.findViewHolderForAdapterPosition(i).itemView;
            // If no row carries the name, nothing is clicked and the finishing check below fails.
            if (name.equals(((TextView) row.findViewById(R.id.stateName)).getText().toString())) {
                row.findViewById(R.id.llState).performClick();
                break;
            }
        }
        // A tap on a row sets the result and closes the list; this check confirms that a row was
        // chosen.
        assertTrue(list.isFinishing());
        // The list's result code and intent are delivered to the location screen by hand, tied to
        // the request that opened the list.
        shadowOf(location).receiveResult(request, shadowOf(list).getResultCode(), shadowOf(list).getResultIntent());
        idle();
    }
}
