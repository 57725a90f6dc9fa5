/*
 * Drives a provider's More-tab screens under Robolectric against the local backend: the profile,
 * availability ranges, patients, revenue and its report, and the empty and overlap cases. Each
 * test logs in through the inherited helpers and moves between activities by clicking and taking
 * the next started one. It then checks the text on screen and, where the screen saves something,
 * the record in Backend.store(). The default time zone is switched to Pacific before every test
 * and restored after it, so dates built from PACIFIC agree with what the screens compute. Private
 * helpers seed consultations straight into the store, drive the date and time pickers, and hand
 * the time screen's result back to the edit screen, because Robolectric delivers no activity
 * results by itself.
 */
package com.valmetra.consult.more.provider;

import static com.valmetra.consult.Screens.call;
import static com.valmetra.consult.Screens.option;
import static com.valmetra.consult.Screens.row;
import static com.valmetra.consult.Screens.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.valmetra.consult.ConsultTestCase;
import com.valmetra.consult.R;
import com.valmetra.consult.backend.Backend;
import com.valmetra.consult.more.provider.activity.AvailabilityActivity;
import com.valmetra.consult.more.provider.activity.BillPaymentActivity;
import com.valmetra.consult.more.provider.activity.ProvidersActivity;
import com.valmetra.consult.more.provider.activity.RevenueActivity;
import com.valmetra.consult.schedules.fragment.FilterFragment;
import com.wdullaer.materialdatetimepicker.time.TimePickerDialog;

import java.time.DayOfWeek;
import java.time.Duration;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.temporal.TemporalAdjusters;
import java.util.TimeZone;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The practice of provider1 (Emily Carter, Pacific time) from the provider's More tab
 * against the local backend. The device runs in the provider's time zone.
 */
public class ProviderPracticeTest extends ConsultTestCase {

    /**
     * Used both as the device default zone and to turn the chosen dates into the epoch millis the
     * backend is queried and checked with.
     */
    private static final ZoneId PACIFIC = ZoneId.of("America/Los_Angeles");
    private TimeZone deviceZone;

    @Before
    public void pacificTime() {
        deviceZone = TimeZone.getDefault();
        // Must run before login so that every screen formats dates and times in the provider's
        // zone.
        TimeZone.setDefault(TimeZone.getTimeZone(PACIFIC));
    }

    @After
    public void restoreTime() {
        TimeZone.setDefault(deviceZone);
    }

    /** Profile, professional information and credentials. */
    @Test
    public void profileProfessionalInformationAndCredentials() {
        Activity provider = login("provider1", "Provider@123");
        click(provider, R.id.navigation_more);
        click(provider, R.id.tvManageProfile);
        Activity profile = next(provider);
        // The profile loads asynchronously; reading the content before the name arrives would give
        // incomplete text.
        waitFor(() -> ((TextView) profile.findViewById(R.id.tvFullName)).length() > 0);
        String shown = texts(profile.findViewById(R.id.llContent));
        assertTrue(shown, shown.contains("Emily Carter") && shown.contains("+1 5550102001")
                && shown.contains("Sacramento, California, United States.") && shown.contains("https://social.example/emily-carter"));

        click(profile, R.id.llProfessionalInformation);
        shown = texts(next(profile).findViewById(R.id.llContent));
        assertTrue(shown, shown.contains("Doctor of Medicine") && shown.contains("15 years") && shown.contains("Physician")
                && shown.contains("Family Medicine, Internal Medicine") && shown.contains("California") && shown.contains("New York")
                && shown.contains("Mark Hale") && shown.contains("Family physician caring for adults and children."));
        // Every sub-screen is started from the profile screen, so next(profile) is read again
        // rather than following the previous sub-screen.
        click(profile, R.id.llCredentialsAndLicenses);
        shown = texts(next(profile).findViewById(R.id.rcyLicense));
        assertTrue(shown, shown.contains("Medical License") && shown.contains("CA-A123456"));
    }

    /** A new evening range on a coming Monday; members booking provider1 then find its slots. */
    @Test
    public void addedAvailabilityShowsToMembersBooking() throws Exception {
        // Lands on a Monday at least eight days ahead. For example, from a Wednesday, plusWeeks(1)
        // gives the next Wednesday and next(MONDAY) the Monday after it, 12 days out; from a
        // Monday, plusWeeks(1) is already a Monday, and next() skips to the one after, 14 days
        // out.
        LocalDate monday = LocalDate.now(PACIFIC).plusWeeks(1).with(TemporalAdjusters.next(DayOfWeek.MONDAY));
        Activity provider = login("provider1", "Provider@123");
        option(provider, "Availability Slot");
        AvailabilityActivity list = (AvailabilityActivity) next(provider);
        RecyclerView slots = list.findViewById(R.id.rcyAvailabilitySlot);
        // The seeded provider has exactly one collection; a count of 1 shows the list has loaded
        // before its text is read.
        waitFor(() -> slots.getAdapter().getItemCount() == 1);
        assertTrue(texts(slots).contains("Dec 31, 2023 - Dec 31, 2099"));

        click(list, R.id.llAddAvailabilitySlot);
        AppCompatActivity edit = (AppCompatActivity) next(list);
        // Start and end on the same Monday make a one-day range, so only that weekday can carry
        // times.
        pickDate(edit, R.id.llStartDate, monday);
        pickDate(edit, R.id.llEndDate, monday);
        // Position 2 of this screen's spinner is checked to be "Specific Days" inside the helper;
        // the test expects Monday to be preselected for the one-day range.
        AppCompatActivity time = specificDays(edit, 2);
        assertTrue(time.findViewById(R.id.tvMon).isSelected());
        // Whole hours 18 and 19 are expected to show as "06:00 PM - 07:00 PM" once added.
        pickTime(time, R.id.llStartTime, 18);
        pickTime(time, R.id.llEndTime, 19);
        addTime(edit, time);
        assertTrue(texts(edit.findViewById(R.id.rcyEditSlot)).contains("06:00 PM - 07:00 PM"));
        click(edit, R.id.tvSave);
        waitFor(edit::isFinishing);
        assertEquals("Availability Added Successfully", ShadowToast.getTextOfLatestToast());
        // Robolectric does not pass the finished edit screen's result back on its own; feeding
        // RESULT_OK by hand makes the list reload, which the wait for two rows then confirms.
        shadowOf(list).receiveResult(new Intent(list, edit.getClass()), Activity.RESULT_OK, new Intent());
        waitFor(() -> slots.getAdapter().getItemCount() == 2);

        // Midnight of that Monday in Pacific time; the query window runs 24 hours from it.
        long day = monday.atStartOfDay(PACIFIC).toInstant().toEpochMilli();
        String bookable = call("GET", "api/consult/v1/consultation/bookslots?providerid=2001&startdatetime=" + day
                + "&enddatetime=" + (day + 24 * 3600 * 1000L), null).toString();
        // The bookable slot start times come back as quoted millisecond strings, so they are
        // matched with their quotes.
        long evening = monday.atTime(18, 0).atZone(PACIFIC).toInstant().toEpochMilli();
        // With half-hour slots, an 18:00 to 19:00 range yields starts at 18:00 and 18:30 only.
        assertTrue(bookable, bookable.contains("\"" + evening + "\"") && bookable.contains("\"" + (evening + 30 * 60 * 1000L) + "\""));
        // A start at 19:00 would run past the end of the range, so it must not be offered.
        assertFalse(bookable.contains("\"" + (evening + 60 * 60 * 1000L) + "\""));
    }

    /** Friday taken off the working days of a range, then one time range deleted. */
    @Test
    public void editedDaysAndDeletedTimeAreSaved() {
        AvailabilityActivity list = editTheCollection();
        RecyclerView slots = list.findViewById(R.id.rcyAvailabilitySlot);
        // The helper leaves the edit screen started but not yet taken from the list.
        Activity edit = next(list);
        RecyclerView groups = edit.findViewById(R.id.rcyEditSlot);
        // Clicking Friday in the first day group turns it off; the store must then hold only MON
        // to THU for that group.
        row(groups, 0).findViewById(R.id.tvFri).performClick();
        click(edit, R.id.tvSave);
        waitFor(edit::isFinishing);
        assertEquals("Availability modified successfully", ShadowToast.getTextOfLatestToast());
        JsonObject collection = Backend.store().find("availability", "availabilityCollectionID", 1);
        assertEquals("[\"MON\",\"TUE\",\"WED\",\"THU\"]",
                collection.getAsJsonArray("daysOfTheWeekCollection").get(0).getAsJsonObject().get("daysOfTheWeeks").toString());

        // The second week-day group of the collection's first row, whose first time is deleted
        // below.
        RecyclerView weekGroups = row(slots, 0).findViewById(R.id.rcySlotWeekDays);
        RecyclerView weekendTimes = row(weekGroups, 1).findViewById(R.id.rcySlotTime);
        row(weekendTimes, 0).findViewById(R.id.imgDeleteTime).performClick();
        // Deleting asks for confirmation in a dialog first.
        ShadowDialog.getLatestDialog().findViewById(R.id.btnOk).performClick();
        // The delete request is asynchronous, so the test waits for its toast before reading the
        // store.
        waitFor(() -> "Slot deleted successfully".equals(ShadowToast.getTextOfLatestToast()));
        // One day group remains in the stored collection, so deleting that group's time took the
        // whole group with it.
        assertEquals(1, Backend.store().find("availability", "availabilityCollectionID", 1).getAsJsonArray("daysOfTheWeekCollection").size());
    }

    /** A time for Monday and Tuesday starts its own group instead of joining the two weekend days. */
    @Test
    public void timeForOtherDaysOfTheSameCountIsANewGroup() {
        // Here the "Specific Days" entry sits at position 3 of the spinner, as the helper's
        // assertion checks.
        AppCompatActivity edit = (AppCompatActivity) next(editTheCollection());
        AppCompatActivity time = specificDays(edit, 3);
        // Turning these five days off leaves only Monday and Tuesday selected, the same number of
        // days as the weekend group.
        for (int day : new int[]{R.id.tvWed, R.id.tvThu, R.id.tvFri, R.id.tvSat, R.id.tvSun}) {
            click(time, day);
        }
        pickTime(time, R.id.llStartTime, 20);
        pickTime(time, R.id.llEndTime, 21);
        addTime(edit, time);
        RecyclerView groups = edit.findViewById(R.id.rcyEditSlot);
        // The two existing groups plus the new one, added last at index 2.
        assertEquals(3, groups.getAdapter().getItemCount());
        assertTrue(texts(row(groups, 2)).contains("08:00 PM - 09:00 PM"));
        // The group at index 1 still has its single time, so the new time did not join it.
        assertEquals(1, ((RecyclerView) row(groups, 1).findViewById(R.id.rcySlotTime)).getAdapter().getItemCount());
    }

    /** provider1's availability list, after Edit was chosen on its one collection. */
    private AvailabilityActivity editTheCollection() {
        Activity provider = login("provider1", "Provider@123");
        option(provider, "Availability Slot");
        AvailabilityActivity list = (AvailabilityActivity) next(provider);
        RecyclerView slots = list.findViewById(R.id.rcyAvailabilitySlot);
        waitFor(() -> slots.getAdapter().getItemCount() == 1);
        // The row menu opens a dialog whose Edit entry starts the edit screen.
        row(slots, 0).findViewById(R.id.imgMenu).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.llEdit).performClick();
        return list;
    }

    /** The time screen opened from the edit screen, with "Specific Days" picked at that position of its list. */
    private static AppCompatActivity specificDays(AppCompatActivity edit, int position) {
        click(edit, R.id.tvAddMultipleTime);
        AppCompatActivity time = (AppCompatActivity) next(edit);
        Spinner days = time.findViewById(R.id.spinnerAvailability);
        // Selecting without animation, then idling the main looper for 100 ms, lets the spinner's
        // selection callback run before the selection is checked.
        days.setSelection(position, false);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals("Specific Days", days.getSelectedItem().toString());
        return time;
    }

    /** Adds the time picked on the time screen to the edit screen. */
    private static void addTime(AppCompatActivity edit, AppCompatActivity time) {
        click(time, R.id.add);
        // Hands the time screen's result intent to the edit screen by hand, since Robolectric does
        // not do it; idle() lets the edit screen process it.
        shadowOf(edit).receiveResult(new Intent(edit, time.getClass()), Activity.RESULT_OK, shadowOf(time).getResultIntent());
        idle();
    }

    /** The patients seen, and one patient's consultations, each opening its detail. */
    @Test
    public void patientsAndTheirConsultations() {
        // Patient 1001 gets two consultations, one three days ago and one in two days, and 1002
        // gets one, so the patients list shows two rows.
        consultation(1001, "APPOINTMENT_COMPLETED", -3, false);
        consultation(1001, "APPOINTMENT_BOOKED", 2, false);
        consultation(1002, "APPOINTMENT_BOOKED", 1, false);
        Activity provider = login("provider1", "Provider@123");
        option(provider, "Patients");
        Activity patients = next(provider);
        RecyclerView list = patients.findViewById(R.id.rcyPatient);
        waitFor(() -> list.getAdapter().getItemCount() == 2);
        String shown = texts(list);
        assertTrue(shown, shown.contains("Jane Doe") && shown.contains("John Smith") && shown.contains("Fever") && shown.contains("Scheduled"));

        // Opening the first row is expected to show the patient whose title is checked below.
        row(list, 0).findViewById(R.id.llParent).performClick();
        Activity history = next(patients);
        assertEquals("Jane Doe", ((TextView) history.findViewById(R.id.tvToolbarTitle)).getText().toString());
        RecyclerView consultations = history.findViewById(R.id.rcyPatientConsultation);
        waitFor(() -> consultations.getAdapter().getItemCount() == 2);
        assertTrue(texts(row(consultations, 0)).contains("2"));
        row(consultations, 1).findViewById(R.id.llParent).performClick();
        // The second consultation in this patient's history is expected to open the detail of
        // appointment 1, the first consultation seeded above.
        assertEquals(1, shadowOf(history).getNextStartedActivity().getIntExtra("appointmentId", 0));
    }

    /** The revenue of the last days (one consultation paid, one not) and its report download. */
    @Test
    public void revenueAndReportDownload() throws Exception {
        // One paid consultation from yesterday and one unpaid for tomorrow, each 50.0: the total
        // is $100.00, with $50.00 received and $50.00 pending.
        consultation(1001, "APPOINTMENT_COMPLETED", -1, true);
        consultation(1002, "APPOINTMENT_BOOKED", 1, false);
        Activity provider = login("provider1", "Provider@123");
        option(provider, "Revenue");
        Activity revenue = next(provider);
        RecyclerView list = revenue.findViewById(R.id.rcyRevenue);
        waitFor(() -> list.getAdapter().getItemCount() == 2);
        assertEquals("$100.00", ((TextView) revenue.findViewById(R.id.tvAmountTotal)).getText().toString());
        assertEquals("$50.00", ((TextView) revenue.findViewById(R.id.tvAmountReceived)).getText().toString());
        assertEquals("$50.00", ((TextView) revenue.findViewById(R.id.tvAmountPending)).getText().toString());
        assertTrue(texts(list).contains("INV-00001") && texts(list).contains("Received") && texts(list).contains("Pending"));

        // Granting storage access lets the download go ahead without a permission prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        click(revenue, R.id.imgDownload);
        DownloadManager downloads = (DownloadManager) revenue.getSystemService(Context.DOWNLOAD_SERVICE);
        // The shadow DownloadManager records enqueued requests instead of downloading, so the link
        // can be read from the first one.
        waitFor(() -> shadowOf(downloads).getRequestCount() == 1);
        String link = shadowOf(shadowOf(downloads).getRequest(0)).getUri().toString();
        // Fetches the report link directly over HTTP to check its CSV content, including the row
        // of the unpaid second consultation.
        okhttp3.Response report = new okhttp3.OkHttpClient().newCall(new okhttp3.Request.Builder().url(link).build()).execute();
        assertTrue(report.body().string().contains("INV-00002,2,SCHEDULED"));
    }

    /** The days filter left open on the revenue screen comes back after a rotation, still without Today. */
    @Test
    public void revenueFilterComesBackAfterRotation() {
        Activity provider = login("provider1", "Provider@123");
        option(provider, "Revenue");
        // The revenue screen is built through an ActivityController from the intent the More tab
        // started, so it can be recreated; setup() runs it up to resumed.
        ActivityController<RevenueActivity> controller = Robolectric.buildActivity(RevenueActivity.class,
                shadowOf(provider).getNextStartedActivity()).setup();
        click(controller.get(), R.id.imgMenu);
        // Recreating the activity stands for a rotation; the open filter should come back through
        // the fragment manager under its tag.
        controller.recreate();
        idle();
        FilterFragment filter = (FilterFragment) controller.get().getSupportFragmentManager().findFragmentByTag("filterSchedule");
        // After the rotation, the restored filter must still hide the Today option.
        assertEquals(View.GONE, filter.getView().findViewById(R.id.tvToday).getVisibility());
        // Takes the controlled activity through the rest of its lifecycle.
        controller.pause().stop().destroy();
    }

    /** Bill & payment and Providers open from the More tab with their titles. */
    @Test
    public void billPaymentAndProviders() {
        Activity provider = login("provider1", "Provider@123");
        option(provider, "Bill & Payment");
        Activity bill = next(provider);
        assertTrue(bill instanceof BillPaymentActivity);
        assertTrue(texts(bill.getWindow().getDecorView()).contains("Bill & Payment"));
        option(provider, "Providers");
        Activity providers = next(provider);
        assertTrue(providers instanceof ProvidersActivity);
        assertTrue(texts(providers.getWindow().getDecorView()).contains("Providers"));
    }

    /** Empty lists, a range without dates, and a range that overlaps the seeded one. */
    @Test
    public void noPatientsNoRevenueMissingDatesAndOverlap() {
        // provider2 has no consultations, so both lists show their empty messages.
        Activity provider = login("provider2", "Provider@123");
        option(provider, "Patients");
        Activity patients = next(provider);
        waitFor(() -> texts(patients.findViewById(R.id.llError)).contains("You have no patients yet."));
        option(provider, "Revenue");
        Activity revenue = next(provider);
        waitFor(() -> texts(revenue.findViewById(R.id.llError)).contains("No revenue in this period."));

        option(provider, "Availability Slot");
        Activity list = next(provider);
        click(list, R.id.llAddAvailabilitySlot);
        AppCompatActivity edit = (AppCompatActivity) next(list);
        click(edit, R.id.tvAddMultipleTime);
        // Adding a time before any start date is picked is refused with this toast.
        assertEquals("Please select start date", ShadowToast.getTextOfLatestToast());

        // A deep copy keeps the stored record unchanged; without its id, posting it adds a new
        // range identical to the existing one, which must overlap.
        JsonObject range = Backend.store().find("availability", "userID", 2002).deepCopy();
        range.remove("availabilityCollectionID");
        assertEquals("This availability overlaps one you already have.", post("api/consult/v1/availability/add", range));
    }

    /**
     * Expects an error body and returns the message from its "exception" object; checked
     * exceptions become AssertionError so callers need no throws clause.
     */
    private static String post(String path, JsonObject body) {
        try {
            JsonObject answer = call("POST", path, body);
            return answer.getAsJsonObject("exception").get("message").getAsString();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** Picks the date in the date dialog that the row opens. */
    private static void pickDate(Activity screen, int row, LocalDate date) {
        click(screen, row);
        DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePickerDialog months are zero-based, so March (3) is passed as 2.
        dialog.updateDate(date.getYear(), date.getMonthValue() - 1, date.getDayOfMonth());
        // Pressing the positive button delivers the date to the screen's listener.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    /** Picks the full hour in the time picker that the row opens. */
    private static void pickTime(AppCompatActivity screen, int row, int hour) {
        click(screen, row);
        // The time picker is a fragment found by its tag; its listener is called directly with the
        // hour and zero minutes and seconds, then the picker is dismissed.
        TimePickerDialog picker = (TimePickerDialog) screen.getSupportFragmentManager().findFragmentByTag("TimePickerDialog");
        picker.getOnTimeSetListener().onTimeSet(picker, hour, 0, 0);
        picker.dismiss();
        idle();
    }

    /**
     * A consultation of provider1 with the patient for a fever, booked now and starting the given
     * number of days from now (paid by card or not), as the member's booking leaves it.
     */
    private static void consultation(int patientId, String status, int days, boolean paid) {
        // A negative number of days puts the start in the past; for example, -3 gives now minus
        // 259,200,000 ms.
        long start = System.currentTimeMillis() + days * 24 * 3600 * 1000L;
        JsonObject consultation = new JsonObject();
        consultation.addProperty("clientID", 1);
        consultation.addProperty("patientID", patientId);
        consultation.addProperty("bookerID", patientId);
        consultation.addProperty("providerID", 2001);
        consultation.addProperty("consultationSettingID", 1);
        consultation.addProperty("consultationMode", "SCHEDULED");
        consultation.addProperty("consultationStatus", status);
        consultation.addProperty("isSummary", "NO");
        consultation.addProperty("isReview", "NO");
        consultation.addProperty("medicalProblemID", 2);
        consultation.addProperty("totalConsultationAmount", 50.0);
        consultation.addProperty("startDateTime", String.valueOf(start));
        // Each consultation lasts 30 minutes.
        consultation.addProperty("endDateTime", String.valueOf(start + 30 * 60 * 1000L));
        consultation.addProperty("bookingDateTime", String.valueOf(System.currentTimeMillis()));
        // The payment below reads the id back from this same object, so it relies on add having
        // put consultationAppointmentID on it.
        Backend.store().add("consultations", "consultationAppointmentID", consultation);
        if (paid) {
            JsonObject payment = new JsonObject();
            payment.add("consultationAppointmentID", consultation.get("consultationAppointmentID"));
            // A payment is linked to its consultation only by that id.
            Backend.store().list("payments").add(payment);
        }
    }
}
