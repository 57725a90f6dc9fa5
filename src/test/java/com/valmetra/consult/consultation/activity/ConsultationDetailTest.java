/*
 * End-to-end checks of a single consultation screen, driven through the app's own UI against the
 * test backend. Each test first seeds a booking with Bookings, then open walks from sign-in
 * through the Schedule tab to that booking's detail screen. From there the tests reach the section
 * screens through option, or exercise the menu downloads and the cancel form. Each test then
 * checks both what the screens show and what the backend record now holds.
 */
package com.valmetra.consult.consultation.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.valmetra.consult.ConsultTestCase;
import com.valmetra.consult.R;
import com.valmetra.consult.backend.Backend;
import com.valmetra.consult.backend.Store;
import com.valmetra.consult.consultation.activity.reschedule.ConsultationCancelledSuccessfulActivity;
import com.valmetra.consult.dashboard.ProviderDashboardActivity;
import com.valmetra.consult.schedules.Bookings;
import com.valmetra.consult.schedules.ScheduleTest;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowToast;

/** One consultation and its sections, its invoice and summary, cancelling it. */
public class ConsultationDetailTest extends ConsultTestCase {

    @Test
    public void memberOpensAConsultationAndItsSections() throws Exception {
        // The returned id is the appointment id that the detail screen is expected to print in its
        // id field.
        int id = Bookings.book(1, 1001, 2001, 1, 1);

        ConsultationDetailActivity detail = open("member1", "Member@123", false);
        assertEquals(String.valueOf(id), text(detail, R.id.tvAppointmentId));
        assertEquals("Dr. Emily Carter", text(detail, R.id.tvNameDoctor));
        assertEquals("Cold / Flu", text(detail, R.id.tvChiefComplaint));
        assertEquals("Pending", text(detail, R.id.tvStatus));
        assertEquals(View.VISIBLE, detail.findViewById(R.id.tvReschedule).getVisibility());

        // Each option row starts its own screen from the detail, so next(detail) returns the
        // section that was just tapped.
        option(detail, "Overview");
        Activity overview = next(detail);
        assertEquals("Jane Doe", text(overview, R.id.tvAppointmentFor));
        assertEquals("MILD", text(overview, R.id.tvImpact));

        option(detail, "Health History");
        Activity health = next(detail);
        assertEquals("5' 6\"", text(health, R.id.tvHeight));
        // The health conditions are added as child views of one container, so child 0 holds the
        // first listed condition.
        assertEquals("Seasonal allergies", ((TextView) ((LinearLayout) health.findViewById(R.id.llHealthCondition)).getChildAt(0)
                .findViewById(R.id.tvText)).getText().toString());
    }

    @Test
    public void memberDownloadsAndOpensInvoiceAndSummary() throws Exception {
        int id = Bookings.book(2, 1004, 2003, 3, 1);
        // The booking must be completed before it shows up in the History list, which open(…,
        // true) reads.
        JsonObject consultation = Bookings.complete(id);
        // These summary fields are added to the completed record so that the menu's Summary item
        // has a file name and a download URL on the test backend.
        consultation.addProperty("isSummary", "YES");
        consultation.add("summaryDetails", JsonParser.parseString("{additionalAdvice:'Drink fluids'}"));
        consultation.addProperty("summaryFileName", "summary-" + id + ".pdf");
        consultation.addProperty("summaryURL", Backend.store().baseUrl() + "files/summary-" + id + ".pdf");
        // Granting write storage up front lets both downloads be queued without any permission
        // prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);

        ConsultationDetailActivity detail = open("member3", "Member@123", true);
        click(detail, R.id.imgMenu);
        click(detail, R.id.llInvoice);
        click(detail, R.id.imgMenu);
        click(detail, R.id.llSummary);
        ShadowDownloadManager downloads = shadowOf((DownloadManager) detail.getSystemService(Context.DOWNLOAD_SERVICE));
        // Requests are numbered in the order they were queued, so request 0 is the invoice and
        // request 1 is the summary, because Invoice was tapped first.
        String invoiceUrl = shadowOf(downloads.getRequest(0)).getUri().toString();
        // The file is fetched from the backend and its text is searched, which proves the invoice
        // total was filled in.
        assertTrue(read(invoiceUrl).contains("(Total: $40.0)"));
        assertTrue(read(shadowOf(downloads.getRequest(1)).getUri().toString()).contains("(Advice: Drink fluids)"));

        // Once the invoice is downloaded, the Invoice option opens a PDF viewer on the same URL
        // instead of downloading it again.
        option(detail, "Invoice");
        Intent view = shadowOf(detail).getNextStartedActivity();
        assertEquals(invoiceUrl, view.getDataString());
        assertEquals("application/pdf", view.getType());
    }

    @Test
    public void memberCancelsWithReasonAndProviderDeclines() throws Exception {
        int mine = Bookings.book(1, 1001, 2001, 1, 1);
        ConsultationDetailActivity detail = open("member1", "Member@123", false);
        // The cancel form checks its fields in order: first that a reason is chosen, then, for
        // Other, that text was typed. Each failure shows a toast and starts nothing.
        click(detail, R.id.tvDeclineRequest);
        click(detail, R.id.tvCancelAppointment);
        assertEquals("Please select reason for cancellation", ShadowToast.getTextOfLatestToast());
        click(detail, R.id.llOther);
        click(detail, R.id.tvCancelAppointment);
        assertEquals("Please enter reason", ShadowToast.getTextOfLatestToast());
        type(detail, R.id.etReasonCancellation, "Feeling better");
        click(detail, R.id.tvCancelAppointment);
        waitFor(() -> shadowOf(detail).peekNextStartedActivity() != null);
        assertTrue(next(detail) instanceof ConsultationCancelledSuccessfulActivity);
        // The backend record now carries the member-side cancel status and the typed reason.
        assertEquals("APPOINTMENT_CANCELLED_BY_MEMBER", Store.str(Bookings.record(mine), "consultationStatus"));
        assertEquals("Feeling better", Store.str(Bookings.record(mine), "reasonForCancellation"));

        // The member's first booking is already cancelled, so this second booking is the
        // provider's first upcoming row, and its member name is checked.
        int other = Bookings.book(1, 1002, 2001, 1, 2);
        ConsultationDetailActivity provider = open("provider1", "Provider@123", false);
        assertEquals("John Smith", text(provider, R.id.tvNameMember));
        click(provider, R.id.tvDeclineRequest);
        click(provider, R.id.llPatientIllness);
        click(provider, R.id.tvCancelAppointment);
        waitFor(() -> shadowOf(provider).peekNextStartedActivity() != null);
        Activity cancelled = next(provider);
        assertEquals("APPOINTMENT_CANCELLED_BY_PROVIDER", Store.str(Bookings.record(other), "consultationStatus"));
        // The sleep gives the cancelled screen time to move on to the provider dashboard by itself
        // before the test polls for that start.
        Thread.sleep(5000);
        waitFor(() -> shadowOf(cancelled).peekNextStartedActivity() != null);
        assertEquals(ProviderDashboardActivity.class.getName(), shadowOf(cancelled).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void cancellingWhatTheProviderCancelledShowsServersMessage() throws Exception {
        int id = Bookings.book(1, 1001, 2001, 1, 1);
        ConsultationDetailActivity detail = open("member1", "Member@123", false);
        // The status is changed in the backend only after the detail screen has loaded. The screen
        // still offers cancelling, but the server's reply is a refusal.
        Bookings.record(id).addProperty("consultationStatus", "APPOINTMENT_CANCELLED_BY_PROVIDER");
        click(detail, R.id.tvDeclineRequest);
        click(detail, R.id.llRecoverForIllness);
        click(detail, R.id.tvCancelAppointment);
        waitFor(() -> "This appointment can no longer be cancelled.".equals(ShadowToast.getTextOfLatestToast()));
        // Because of the refusal, no success screen is started and the member stays on the detail.
        assertEquals(null, shadowOf(detail).peekNextStartedActivity());
    }

    /** Signs in, opens the Schedule tab and the first upcoming (or past) consultation. */
    public static ConsultationDetailActivity open(String user, String password, boolean past) {
        // Signs in and lands on the Schedule tab of the dashboard.
        Activity dashboard = ScheduleTest.scheduleOf(user, password);
        // Past consultations are listed under the History tab, which has its own list view.
        if (past) {
            click(dashboard, R.id.tvHistory);
        }
        RecyclerView list = dashboard.findViewById(past ? R.id.rcyScheduleHistory : R.id.rcyScheduleUpcoming);
        // The rows come from the backend asynchronously, so the test polls until the list has at
        // least one.
        waitFor(() -> ScheduleTest.rows(list) > 0);
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        ConsultationDetailActivity detail = (ConsultationDetailActivity) next(dashboard);
        // The appointment id text is filled only after the detail request has answered, so a
        // non-empty id means the screen is loaded.
        waitFor(() -> !text(detail, R.id.tvAppointmentId).isEmpty());
        return detail;
    }

    /** Taps the option row with the title. */
    public static void option(Activity detail, String title) {
        RecyclerView options = detail.findViewById(R.id.rcyOptions);
        // Each row is scrolled to and laid out before it is read, because a view holder exists
        // only for positions that are bound.
        for (int i = 0; i < ScheduleTest.rows(options); i++) {
            options.scrollToPosition(i);
            idle();
            View row = options.findViewHolderForAdapterPosition(i).itemView;
            if (title.equals(((TextView) row.findViewById(R.id.tvOptionName)).getText().toString())) {
                // performClick returns true only if a click listener handled the tap.
                assertTrue(row.findViewById(R.id.llOption).performClick());
                return;
            }
        }
        // Reached when no row's title matches, including when the list is empty.
        throw new AssertionError("no option " + title);
    }

    /**
     * Reads the file behind the URL. ISO-8859-1 maps every byte to one character, so binary PDF
     * bytes decode without errors and plain ASCII markers stay searchable.
     */
    static String read(String url) throws Exception {
        try (InputStream in = new URL(url).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.ISO_8859_1);
        }
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
