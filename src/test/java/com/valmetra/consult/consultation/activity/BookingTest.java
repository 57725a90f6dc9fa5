package com.valmetra.consult.consultation.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Looper;
import android.os.Parcel;
import android.provider.Settings;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TextClock;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.test.platform.app.InstrumentationRegistry;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.JsonObject;
import com.valmetra.consult.R;
import com.valmetra.consult.Screens;
import com.valmetra.consult.backend.Backend;
import com.valmetra.consult.backend.Store;
import com.valmetra.consult.consultation.activity.locationConfirmation.SelectCountryStateActivity;
import com.valmetra.consult.dashboard.MemberDashboardActivity;
import com.valmetra.consult.health.healthprofile.HealthProfileActivity;
import com.valmetra.consult.networkhandler.WebConstants;

import java.io.File;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Locale;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowToast;

/** Booking a consultation from the member's home screen. */
public class BookingTest extends BookingTestCase {

    /** The person picked on the home carousel is the patient; the member books. */
    @Test
    public void startsForTheDependentPickedOnHome() {
        Activity location = getStarted("member1", 1);
        assertEquals(1003, location.getIntent().getIntExtra("userId", 0));
        assertEquals("California", text(location, R.id.tvSelectedState));
        after(confirmLocation(location), R.id.tvConsultDoctor);
        JsonObject consultation = record("consultations", "consultationAppointmentID", 1);
        assertEquals(1003, Store.num(consultation, "patientID"));
        assertEquals(1001, Store.num(consultation, "bookerID"));
    }

    /** The member changes the state shown and confirms it; the booking runs in that state. */
    @Test
    public void confirmsTheStateOfTheConsultation() {
        Activity location = getStarted("member1", 0);
        assertEquals("United States", text(location, R.id.tvSelectedCountry));
        pick(location, R.id.llSelectedState, 1);
        assertEquals("New York", text(location, R.id.tvSelectedState));
        tapTermsLink(location, R.string.rules_amp_regulation, WebConstants.getWebUrl(location) + "/member-location-rules");
        assertEquals("NY, US", text(confirmLocation(location), R.id.tvLocation));
        assertEquals(2, Store.num(record("users", "userId", 1001), "currentStateID"));
    }

    /** With location off, the screen opens the location settings; once the member turns it on there, it asks for the location. */
    @Test
    public void readsTheLocationTurnedOnInTheSettingsItOpened() {
        ShadowLocationManager locationManager = shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE));
        locationManager.setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        Activity location = getStarted("member1", 0);
        Intent settings = shadowOf(location).getNextStartedActivityForResult().intent;
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, settings.getAction());

        InstrumentationRegistry.getInstrumentation().callActivityOnPause(location);
        locationManager.setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        locationManager.setLastKnownLocation(LocationManager.GPS_PROVIDER, null);
        shadowOf(location).receiveResult(settings, Activity.RESULT_OK, null);
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(location);
        idle();
        assertEquals(1, locationManager.getLocationUpdateListeners(LocationManager.GPS_PROVIDER).size());
    }

    /** A country the clinic doesn't serve is refused; a state without licensed doctors has none to list. */
    @Test
    public void refusesPlacesOutsideTheServiceAndStatesWithoutDoctors() {
        Activity location = getStarted("member1", 0);
        pick(location, R.id.llSelectedCountry, 1);
        assertEquals(location.getString(R.string.select_state), text(location, R.id.tvSelectedState));
        pick(location, R.id.llSelectedState, 0);
        click(location, R.id.imgCheckTerms);
        click(location, R.id.tvProceed);
        assertEquals(location.getString(R.string.this_service_is_currently_not_available_at_your_location), ShadowToast.getTextOfLatestToast());

        pick(location, R.id.llSelectedCountry, 0);
        pick(location, R.id.llSelectedState, 2);
        Activity types = after(location, R.id.tvProceed);
        waitFor(() -> ((ViewPager) types.findViewById(R.id.viewpager)).getAdapter() != null);
        Activity doctors = after(types, R.id.tvScheduleAppointment);
        waitFor(() -> text(doctors, R.id.tvErrorMessage).equals("No provider is available in your state."));
    }

    /** Consult Now makes an on-demand consultation, Schedule a scheduled one; View More shows the type. */
    @Test
    public void choosesOnDemandOrScheduled() {
        Activity types = confirmLocation(getStarted("member1", 0));
        types.findViewById(R.id.tvViewMore).performClick();
        assertTrue(text(next(types), R.id.tvCondition).contains("Skin rashes"));
        assertTrue(after(types, R.id.tvConsultDoctor) instanceof ReasonForVisitActivity);
        assertTrue(after(types, R.id.tvScheduleAppointment) instanceof SelectDoctorActivity);
        assertEquals("ONDEMAND", Store.str(record("consultations", "consultationAppointmentID", 1), "consultationMode"));
        assertEquals("SCHEDULED", Store.str(record("consultations", "consultationAppointmentID", 2), "consultationMode"));
    }

    /** The filter ("Any" speciality, 4 stars up) keeps both doctors; the one searched for is booked. */
    @Test
    public void filtersSearchesAndChoosesADoctor() {
        Activity doctors = consultationType("member2", 0, R.id.tvScheduleAppointment);
        RecyclerView list = doctors.findViewById(R.id.rcyDoctor);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 2);
        click(doctors, R.id.imgMenuFilter);
        Activity filter = next(doctors);
        ((RadioButton) filter.findViewById(R.id.rb_any)).setChecked(true);
        click(filter, R.id.rating4);
        click(filter, R.id.tvApply);
        shadowOf(doctors).receiveResult(shadowOf(doctors).getNextStartedActivityForResult().intent, shadowOf(filter).getResultCode(), shadowOf(filter).getResultIntent());
        assertEquals(2, list.getAdapter().getItemCount());

        type(doctors, R.id.etSearch, "patel");
        waitFor(() -> list.getAdapter().getItemCount() == 1);
        clickRow(doctors, R.id.rcyDoctor, 0, R.id.tvSchedule);
        waitFor(() -> shadowOf(doctors).peekNextStartedActivity() != null);
        assertEquals("Dr. Raj Patel", text(next(doctors), R.id.tvDoctorName));
        assertEquals(2002, Store.num(record("consultations", "consultationAppointmentID", 1), "providerID"));
    }

    /** The doctor's profile, reviews and availability; a slot taken there books that doctor. */
    @Test
    public void showsTheDoctorsProfileReviewsAndAvailability() {
        Activity doctors = consultationType("member1", 0, R.id.tvScheduleAppointment);
        clickRow(doctors, R.id.rcyDoctor, 0, R.id.llParent);
        Activity profile = next(doctors);
        waitFor(() -> text(profile, R.id.tvRating).equals("4.5/5"));
        click(profile, R.id.llReviews);
        assertEquals("Very thorough and kind.", text(next(profile), R.id.tvReview));
        click(profile, R.id.llOverview);
        assertEquals("Family physician caring for adults and children.", text(next(profile), R.id.tvProviderSummary));
        click(profile, R.id.llAvailability);
        Activity availability = next(profile);
        firstSlot(availability).performClick();
        assertTrue(after(availability, R.id.tvSchedule) instanceof ReasonForVisitActivity);
        assertEquals(2001, Store.num(record("consultations", "consultationAppointmentID", 1), "providerID"));
    }

    /** Next needs a slot; a slot taken meanwhile is refused with the server's message; a slot of the next day is booked. */
    @Test
    public void picksTheTimeSlot() throws ParseException {
        Activity slots = slots();
        click(slots, R.id.next);
        assertEquals(slots.getString(R.string.select_availability_slot), ShadowToast.getTextOfLatestToast());

        firstSlot(slots);
        // The pager opens on the device's today, which is the provider's second day in the hours
        // when the provider's zone is still on the day before.
        int today = ((ViewPager) slots.findViewById(R.id.viewpager)).getCurrentItem();
        click(slots, R.id.imgRight);
        View slot = shownSlot(slots, today + 1);
        long start = startOf(slot);
        slot.performClick();
        JsonObject other = record("consultations", "consultationAppointmentID", 1).deepCopy();
        Backend.store().add("consultations", "consultationAppointmentID", other).addProperty("consultationStatus", "APPOINTMENT_BOOKED");
        other.addProperty("startDateTime", start);
        click(slots, R.id.next);
        waitFor(() -> "This time slot is no longer available. Please select another one.".equals(ShadowToast.getTextOfLatestToast()));

        other.addProperty("consultationStatus", "APPOINTMENT_CANCELLED_BY_MEMBER");
        assertTrue(after(slots, R.id.next) instanceof ReasonForVisitActivity);
        assertEquals(start, record("consultations", "consultationAppointmentID", 1).get("startDateTime").getAsLong());
    }

    /** The reason for the visit needs a problem; with a photo attached it reaches the consultation. */
    @Test
    public void givesTheReasonWithAnAttachment() throws Exception {
        Activity reason = consultationType("member1", 0, R.id.tvConsultDoctor);
        click(reason, R.id.tvNext);
        assertEquals(reason.getString(R.string.select_medical_problem), ShadowToast.getTextOfLatestToast());

        describe(reason);
        click(reason, R.id.imgUpload);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        File photo = new File(reason.getCacheDir(), "rash.jpg");
        Files.write(photo.toPath(), new byte[]{1, 2, 3});
        shadowOf(reason).receiveResult(shadowOf(reason).getNextStartedActivity(), Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        RecyclerView files = reason.findViewById(R.id.rcyImages);
        waitFor(() -> files.getAdapter().getItemCount() == 1);
        assertTrue(text(Screens.row(files, 0), R.id.tvAttachmentName).endsWith("rash.jpg"));
        assertTrue(after(reason, R.id.tvNext) instanceof HealthProfileActivity);

        JsonObject consultation = record("consultations", "consultationAppointmentID", 1);
        assertEquals("Fever", text(reason, R.id.tvMedicalProblem));
        assertEquals(2, Store.num(consultation, "medicalProblemID"));
        String url = Store.str(consultation.getAsJsonArray("photo").get(0).getAsJsonObject(), "fileURL");
        assertArrayEquals(new byte[]{1, 2, 3}, new URL(url).openStream().readAllBytes());
    }

    /** The review shows the booking; confirming it (this clinic takes no payment) books it. */
    @Test
    public void reviewsAndConfirmsTheBooking() {
        Activity review = scheduledReview();
        assertEquals("Jane Doe", text(review, R.id.tvPatientName));
        assertEquals("Fever", text(review, R.id.tvComplaint));
        assertEquals("$50.0", text(review, R.id.tvTotalAmount));
        assertTrue(after(review, R.id.proceedForPayment) instanceof BookingSuccessfulActivity);
        assertEquals("APPOINTMENT_BOOKED", Store.str(record("consultations", "consultationAppointmentID", 1), "consultationStatus"));
    }

    /** A consultation that can no longer be booked (cancelled meanwhile) shows the server's message. */
    @Test
    public void bookingWhatCannotBeBookedShowsServersMessage() {
        Activity review = scheduledReview();
        record("consultations", "consultationAppointmentID", 1).addProperty("consultationStatus", "APPOINTMENT_CANCELLED_BY_MEMBER");
        click(review, R.id.proceedForPayment);
        waitFor(() -> "This consultation cannot be booked.".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(null, shadowOf(review).peekNextStartedActivity());
    }

    /** The confirmation shows who and which consultation, and opens it. */
    @Test
    public void showsTheConfirmation() {
        Activity done = after(scheduledReview(), R.id.proceedForPayment);
        assertEquals("Jane Doe (Self)", text(done, R.id.tvPatient));
        assertEquals("1", text(done, R.id.tvConsultationId));
        Activity detail = after(done, R.id.tvViewSchedules);
        assertTrue(detail instanceof ConsultationDetailActivity);
        assertEquals(1, detail.getIntent().getIntExtra("appointmentId", 0));
    }

    /** The waiting room polls on each clock tick and opens the consultation once a doctor accepted. */
    @Test
    public void waitsUntilADoctorAccepts() throws Exception {
        Activity room = waitingRoom();
        waitFor(() -> text(room, R.id.tvRemainingTime).startsWith("00:01:"));
        HttpURLConnection accept = (HttpURLConnection) new URL(System.getProperty("consult.baseUrl") + "api/consult/v1/consultation/accept").openConnection();
        accept.setRequestMethod("POST");
        accept.setDoOutput(true);
        try (OutputStream out = accept.getOutputStream()) {
            out.write("{\"consultationAppointmentID\": 1, \"providerID\": 2001}".getBytes(StandardCharsets.UTF_8));
        }
        assertEquals(200, accept.getResponseCode());
        // Robolectric keeps the window hidden, so the clock does not tick by itself: set the next minute.
        ((TextClock) room.findViewById(R.id.textClock)).setText("10:01 AM");
        waitFor(() -> shadowOf(room).peekNextStartedActivity() != null);
        Activity detail = next(room);
        assertTrue(detail instanceof ConsultationDetailActivity);
        assertEquals(1, detail.getIntent().getIntExtra("appointmentId", 0));
    }

    /** When no doctor accepts in time, the member is told and sent home. */
    @Test
    public void waitingRoomSendsHomeWhenNoDoctorAccepts() {
        Activity room = waitingRoom();
        // The countdown starts once the consultation's booking time has arrived.
        waitFor(() -> !text(room, R.id.tvRemainingTime).isEmpty());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(2));
        Dialog alert = ShadowDialog.getShownDialogs().stream().filter(dialog -> dialog.findViewById(R.id.tvOk) != null).findFirst().get();
        assertEquals(room.getString(R.string.providers_are_busy), ((TextView) alert.findViewById(R.id.tvMessage)).getText().toString());
        alert.findViewById(R.id.tvOk).performClick();
        assertTrue(next(room) instanceof MemberDashboardActivity);
    }

    /** The older step, which nothing starts: it shows who the consultation is for and saves new/video. */
    @Test
    public void savesTheAppointmentDetails() {
        after(confirmLocation(getStarted("member1", 1)), R.id.tvConsultDoctor);
        Activity details = start(AppointmentDetailsActivity.class);
        RecyclerView people = details.findViewById(R.id.rcyAppointmentFor);
        assertEquals("Lily Doe (Child)", text(people.findViewHolderForAdapterPosition(1).itemView, R.id.tvMemberName));
        assertTrue(after(details, R.id.next) instanceof ReasonForVisitActivity);
        assertEquals("VIDEO", Store.str(record("consultations", "consultationAppointmentID", 1), "appointmentMode"));
    }

    /** Picks an entry of the country or state list that the row opens, as SelectCountryStateActivity returns it. */
    private static void pick(Activity location, int row, int entry) {
        click(location, row);
        // The list gets its own copy of the extras, as from another process.
        Parcel parcel = Parcel.obtain();
        shadowOf(location).getNextStartedActivity().writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        Activity list = start(SelectCountryStateActivity.class, Intent.CREATOR.createFromParcel(parcel));
        clickRow(list, R.id.rcyState, entry, R.id.llState);
        shadowOf(location).receiveResult(shadowOf(location).getNextStartedActivityForResult().intent,
                shadowOf(list).getResultCode(), shadowOf(list).getResultIntent());
    }

    /** The slot screen of the first doctor listed for member1. */
    private static Activity slots() {
        Activity doctors = consultationType("member1", 0, R.id.tvScheduleAppointment);
        clickRow(doctors, R.id.rcyDoctor, 0, R.id.tvSchedule);
        waitFor(() -> shadowOf(doctors).peekNextStartedActivity() != null);
        return next(doctors);
    }

    private static View firstSlot(Activity slots) {
        ViewPager pager = slots.findViewById(R.id.viewpager);
        waitFor(() -> pager.getAdapter() != null);
        idle();
        return pager.findViewById(R.id.llTime);
    }

    /** The first slot of the day the pager shows, which must be the day at that position. */
    private static View shownSlot(Activity slots, int day) {
        ViewPager pager = slots.findViewById(R.id.viewpager);
        assertEquals(day, pager.getCurrentItem());
        assertTrue(pager.getWidth() > 0);
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (pager.getChildAt(i).getLeft() == day * pager.getWidth()) {
                return pager.getChildAt(i).findViewById(R.id.llTime);
            }
        }
        throw new AssertionError("no page shown");
    }

    /** The start of the slot as its page (the day) and its row (the time) show it. */
    private static long startOf(View slot) throws ParseException {
        View page = slot;
        while (!(page.getParent() instanceof ViewPager)) {
            page = (View) page.getParent();
        }
        String when = text(page, R.id.tvDate) + " " + text(slot, R.id.tvTime);
        return new SimpleDateFormat("MMM dd, yyyy hh:mm a", Locale.getDefault()).parse(when).getTime();
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /** The review of a scheduled booking of member1, who chose a pharmacy before. */
    private static Activity scheduledReview() {
        record("users", "userId", 1001).addProperty("doseSpotPharmacyID", 1);
        Activity slots = slots();
        firstSlot(slots).performClick();
        Activity reason = after(slots, R.id.next);
        describe(reason);
        return review(after(reason, R.id.tvSkipHealthHistory));
    }

    /** The waiting room of an on-demand booking of member1, who chose a pharmacy before. */
    private static Activity waitingRoom() {
        record("users", "userId", 1001).addProperty("doseSpotPharmacyID", 1);
        Activity reason = consultationType("member1", 0, R.id.tvConsultDoctor);
        describe(reason);
        return after(review(after(reason, R.id.tvSkipHealthHistory)), R.id.proceedForPayment);
    }

    private static Activity review(Activity pharmacy) {
        waitFor(() -> text(pharmacy, R.id.pharmacyName).equals("Main Street Pharmacy"));
        Activity review = after(pharmacy, R.id.tvNext);
        waitFor(() -> !text(review, R.id.tvTotalAmount).isEmpty());
        return review;
    }

}
