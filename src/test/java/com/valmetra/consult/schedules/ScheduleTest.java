/*
 * Books five consultations of member 1001 with provider 2001 through Bookings, moves two of them
 * to fixed times and completes two others, then signs in as each side and checks the Schedule tab.
 * The upcoming and history lists are checked against the filter dialog behind imgMenu2, whose
 * choices change how many rows each list shows. The static helpers scheduleOf, rows and text are
 * public, so other tests can open the tab and read list rows the same way.
 */
package com.valmetra.consult.schedules;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.valmetra.consult.ConsultTestCase;
import com.valmetra.consult.R;

import java.util.Calendar;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** Upcoming and past consultations of a member and a provider, filtered by days. */
public class ScheduleTest extends ConsultTestCase {

    @Test
    public void memberAndProviderSeeTheirAppointmentsByDays() throws Exception {
        // The five bookings differ only in their last argument, and the two completions differ in
        // whether a second number is passed.
        int today = Bookings.book(1, 1001, 2001, 1, 0);
        int soon = Bookings.book(1, 1001, 2001, 1, 1);
        int later = Bookings.book(1, 1001, 2001, 1, 10);
        Calendar day = Calendar.getInstance();
        day.set(Calendar.HOUR_OF_DAY, 23);
        day.set(Calendar.MINUTE, 59);
        day.set(Calendar.SECOND, 59);
        // Starts one minute from now but never later than 23:59:59 today, so it stays on today's
        // date. At 23:59:30, for example, now plus 60 s would fall on the next day, and the cap
        // keeps it at 23:59:59.
        moveTo(today, Math.min(System.currentTimeMillis() + 60 * 1000L, day.getTimeInMillis()));
        // Steps back to 11:59:59 today. Adding 24 hours below then puts this booking at 11:59:59
        // tomorrow, outside the Today filter.
        day.add(Calendar.HOUR_OF_DAY, -12);
        moveTo(soon, day.getTimeInMillis() + 24 * 60 * 60 * 1000L);
        int past = Bookings.book(1, 1001, 2001, 1, 2);
        Bookings.complete(past);
        int older = Bookings.book(1, 1001, 2001, 1, 3);
        Bookings.complete(older, 40);

        Activity member = scheduleOf("member1", "Member@123");
        RecyclerView upcoming = member.findViewById(R.id.rcyScheduleUpcoming);
        // The default filter lists only two upcoming rows. The third booking appears only after
        // the one-month filter is picked below.
        waitFor(() -> rows(upcoming) == 2);
        assertEquals(String.valueOf(soon), text(upcoming, 1, R.id.tvAppointmentId));
        assertEquals("Dr. Emily Carter", text(upcoming, 1, R.id.tvNameDoctor));
        // The row for tomorrow's booking has its in-progress label hidden.
        assertEquals(View.GONE, upcoming.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.tvInProgress).getVisibility());

        click(member, R.id.imgMenu2);
        // On the upcoming tab the filter dialog offers Today.
        assertEquals(View.VISIBLE, ShadowDialog.getLatestDialog().findViewById(R.id.tvToday).getVisibility());
        ShadowDialog.getLatestDialog().findViewById(R.id.tvToday).performClick();
        // Today leaves only the booking moved into today.
        waitFor(() -> rows(upcoming) == 1);
        assertEquals(String.valueOf(today), text(upcoming, 0, R.id.tvAppointmentId));
        click(member, R.id.imgMenu2);
        ShadowDialog.getLatestDialog().findViewById(R.id.tvOneMonth).performClick();
        waitFor(() -> rows(upcoming) == 3);
        assertEquals(String.valueOf(later), text(upcoming, 2, R.id.tvAppointmentId));

        // Switching to history shows completed consultations, not the upcoming list.
        click(member, R.id.tvHistory);
        RecyclerView history = member.findViewById(R.id.rcyScheduleHistory);
        // By default only one completed row shows. The other appears under the three-month filter.
        waitFor(() -> rows(history) == 1);
        assertEquals(String.valueOf(past), text(history, 0, R.id.tvAppointmentId));
        assertEquals("Completed", text(history, 0, R.id.tvStatus));
        click(member, R.id.imgMenu2);
        // On the history tab the same dialog hides the Today choice.
        assertEquals(View.GONE, ShadowDialog.getLatestDialog().findViewById(R.id.tvToday).getVisibility());
        ShadowDialog.getLatestDialog().findViewById(R.id.tvThreeMonths).performClick();
        waitFor(() -> rows(history) == 2);
        assertEquals(String.valueOf(older), text(history, 1, R.id.tvAppointmentId));

        Activity provider = scheduleOf("provider1", "Provider@123");
        RecyclerView providerList = provider.findViewById(R.id.rcyScheduleUpcoming);
        // The provider's default upcoming list has the same two rows and names the member instead
        // of the doctor.
        waitFor(() -> rows(providerList) == 2);
        assertEquals("Jane Doe", text(providerList, 0, R.id.tvNameMember));
    }

    @Test
    public void emptyScheduleShowsServersMessage() {
        // Provider2 has no bookings here, so the list is replaced by the message view.
        Activity provider = scheduleOf("provider2", "Provider@123");
        TextView message = provider.findViewById(R.id.tvErrorMessage);
        waitFor(() -> message.isShown());
        assertEquals("No appointments.", message.getText().toString());
    }

    /** Moves the booked consultation to start at that time, for 30 minutes. */
    private static void moveTo(int id, long start) {
        // Both times are stored as epoch milliseconds in string form. The end is the start plus
        // 1,800,000 ms.
        Bookings.record(id).addProperty("startDateTime", String.valueOf(start));
        Bookings.record(id).addProperty("endDateTime", String.valueOf(start + 30 * 60 * 1000L));
    }

    /** Signs in and opens the Schedule tab of the dashboard. */
    public static Activity scheduleOf(String user, String password) {
        // Selecting the bottom-navigation item opens the schedule. idle then runs the pending
        // main-thread work so the lists exist before the caller looks them up.
        Activity dashboard = login(user, password);
        ((BottomNavigationView) dashboard.findViewById(R.id.bottom_navigation)).setSelectedItemId(R.id.navigation_schedule);
        idle();
        return dashboard;
    }

    public static int rows(RecyclerView list) {
        // A list whose adapter is not yet set counts as zero rows, so waitFor can poll before data
        // arrives.
        return list.getAdapter() == null ? 0 : list.getAdapter().getItemCount();
    }

    public static String text(RecyclerView list, int row, int id) {
        // Scrolling first makes RecyclerView lay out the row. findViewHolderForAdapterPosition
        // returns null for rows that are not attached.
        list.scrollToPosition(row);
        idle();
        return ((TextView) list.findViewHolderForAdapterPosition(row).itemView.findViewById(id)).getText().toString();
    }
}
