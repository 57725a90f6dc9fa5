/*
 * Before each test, provider1 signs in and a consultation due now is booked. The provider then
 * joins and ends it through the backend's routes, and the end reply is kept, parsed as
 * JoinAndEndConsultationResponse. Tests open the post-call summary from that reply, the later
 * summary from a fresh GET of the consultation, or AddPrescriptionActivity directly. Through these
 * screens they add or remove diagnoses, prescriptions, treatment files and advice, and each change
 * is then checked on the backend record. The summary screen is an expandable list, so section
 * opens a group by index before its views are used. prescribe and choose fill the prescription
 * form, waiting for the spinner answers before each selection.
 */
package com.valmetra.consult.videoConsultation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.ExpandableListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.valmetra.consult.R;
import com.valmetra.consult.backend.Backend;
import com.valmetra.consult.consultation.model.FinalConsultationDetailsResponse;
import com.valmetra.consult.dashboard.ProviderDashboardActivity;
import com.valmetra.consult.eprescription.provider.AddEPrescriptionActivity;
import com.valmetra.consult.videoConsultation.model.JoinAndEndConsultationResponse;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** The provider documents the consultation after the call: summary, diagnoses, prescriptions. */
public class SummaryTest extends VideoTestCase {

    private int id;
    /**
     * The end reply. Its payload carries the appointment details that the summary and prescription
     * screens are started with.
     */
    private JoinAndEndConsultationResponse ended;

    @Before
    public void holdTheCall() throws Exception {
        login("provider1", "Provider@123");
        id = Consultations.dueNow(1001, 2001);
        // Holding the call through the backend routes means no video room activity is started in
        // these tests.
        ended = new Gson().fromJson(Consultations.heldAndEnded(id, 2001), JoinAndEndConsultationResponse.class);
    }

    @Test
    public void providerSubmitsTheSummaryRightAfterTheCall() throws Exception {
        Activity summary = postCallSummary();
        assertEquals("Jane Doe", text(summary, R.id.tvNameMember));
        // Name and complaint come from the end reply, with no further loading.
        assertEquals("Cold / Flu", text(summary, R.id.tvChiefComplaint));
        // Group 4 of the summary list holds the treatment plan.
        section(summary, 4);
        click(summary, R.id.tvAddTreatmentPlan);
        // Read-storage permission is granted before the dialog choice that opens a file picker.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        // A small file in the cache directory stands for the document the provider picks.
        File plan = new File(summary.getCacheDir(), "plan.pdf");
        Files.write(plan.toPath(), "Rest for two days.".getBytes(StandardCharsets.UTF_8));
        // Answers the picker intent the dialog started with that file's URI.
        shadowOf(summary).receiveResult(shadowOf(summary).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(plan)));
        // Advances the main looper by one second so the upload's queued work runs before the list
        // is checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        waitFor(() -> ((RecyclerView) summary.findViewById(R.id.rcyTreatmentPlan)).getAdapter() != null);
        click(summary, R.id.llExpandHeader);
        type(summary, R.id.etAdditionalAdvice, "Drink fluids and rest.");
        // Ticking the follow-up physician box is what makes the record's isPCP read YES.
        click(summary, R.id.checkFollowUpPhysician);
        click(summary, R.id.tvSubmitWithoutIssue);

        assertTrue(started(summary) instanceof ProviderDashboardActivity);
        assertEquals("Consultation Summary Submitted Successfully", toast());
        JsonObject consultation = Consultations.record(id);
        assertEquals("YES", consultation.get("isSummary").getAsString());
        assertEquals("YES", consultation.get("isPCP").getAsString());
        assertEquals("Drink fluids and rest.", consultation.getAsJsonObject("summaryDetails").get("additionalAdvice").getAsString());
        // The stored treatment link is served by the backend, and reading it back returns the
        // uploaded bytes.
        String link = consultation.getAsJsonArray("treatments").get(0).getAsJsonObject().get("fileURL").getAsString();
        try (InputStream in = new URL(link).openStream()) {
            assertEquals("Rest for two days.", new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
    }

    @Test
    public void adviceIsTranslatedIntoThePatientsLanguage() throws Exception {
        // Stores the summary directly with fax set to NO, so only the advice shows when the later
        // screen opens.
        submit("Drink fluids and rest.", "NO");
        Activity summary = laterSummary();
        // The advice header is the view above its content (the list's group headers share its id).
        View content = summary.findViewById(R.id.llExpandContent);
        ViewGroup parent = (ViewGroup) content.getParent();
        assertTrue(parent.getChildAt(parent.indexOfChild(content) - 1).performClick());
        idle();
        // The expanded advice shows the stored text untranslated at first.
        assertEquals("Drink fluids and rest.", text(summary, R.id.tvAdditionalAdvice));
        ((Spinner) summary.findViewById(R.id.spinnerLanguage)).setSelection(1);
        idle();
        // Picking the language at spinner position 1 reloads the advice, and the test waits for
        // the translated text with its [es] prefix.
        waitFor(() -> text(summary, R.id.tvAdditionalAdvice).equals("[es] Drink fluids and rest."));
    }

    @Test
    public void providerAddsAndRemovesADiagnosis() {
        Activity summary = postCallSummary();
        // Group 1 holds the diagnoses.
        section(summary, 1);
        click(summary, R.id.tvSelectDiagnosis);
        Activity add = started(summary);
        type(add, R.id.etSearch, "fever");
        RecyclerView found = add.findViewById(R.id.rcyDiagnosis);
        // The search for fever must yield exactly one match.
        waitFor(() -> found.getAdapter() != null && found.getAdapter().getItemCount() == 1);
        found.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.imgSelect).performClick();
        click(add, R.id.tvAdd);
        waitFor(add::isFinishing);
        // Delivers the add screen's result to the summary, which then lists the new diagnosis.
        returnResult(summary, add);
        section(summary, 1);
        RecyclerView diagnoses = summary.findViewById(R.id.rcyDiagnosis);
        assertEquals(1, diagnoses.getAdapter().getItemCount());
        // The selected match is stored with diagnosis id 2.
        assertEquals(2, Consultations.record(id).getAsJsonArray("diagnosisDetail").get(0).getAsJsonObject().get("diagnosisID").getAsInt());

        diagnoses.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.imgDelete).performClick();
        // Deleting goes through a confirmation dialog.
        clickInDialog(R.id.btnOk);
        waitFor(() -> "Diagnosis deleted successfully".equals(toast()));
        assertEquals(0, Consultations.record(id).getAsJsonArray("diagnosisDetail").size());
    }

    @Test
    public void providerPrescribesAndRemovesAMedication() {
        Activity summary = postCallSummary();
        // Group 2 holds the prescriptions. It is reopened after the printable choice and after
        // each return, so its views are laid out again.
        section(summary, 2);
        click(summary, R.id.tvPrintablePrescription);
        section(summary, 2);
        click(summary, R.id.tvAddPrescription);
        Activity add = started(summary);
        prescribe(add, "Amox");
        // A refill count is typed on top of the defaults that prescribe picks.
        type(add, R.id.etRefillCount, "1");
        click(add, R.id.tvAdd);
        waitFor(add::isFinishing);
        returnResult(summary, add);
        section(summary, 2);
        RecyclerView medications = summary.findViewById(R.id.rcyPrescription);
        assertEquals(1, medications.getAdapter().getItemCount());
        // The search Amox resolves to Amoxicillin.
        assertEquals("Amoxicillin", ((TextView) medications.findViewHolderForAdapterPosition(0).itemView
                .findViewById(R.id.tvMedication)).getText().toString());

        medications.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.imgDelete).performClick();
        clickInDialog(R.id.btnOk);
        waitFor(() -> "Prescription deleted successfully".equals(toast()));
        section(summary, 2);
        // Once the last line is removed the adapter may be null, which counts as zero.
        assertEquals(0, ((RecyclerView) summary.findViewById(R.id.rcyPrescription)).getAdapter() == null ? 0
                : ((RecyclerView) summary.findViewById(R.id.rcyPrescription)).getAdapter().getItemCount());
        assertEquals(0, Consultations.record(id).getAsJsonObject("prescriptionDetail").getAsJsonArray("medications").size());
    }

    @Test
    public void prescriptionRules() throws Exception {
        // Opened straight from the end reply, without the summary screen.
        Activity add = start(AddPrescriptionActivity.class, new Intent().putExtra("consultationDetails",
                ended.getPayload().getConsultationAppointmentDetails()));
        click(add, R.id.tvAdd);
        // Adding with no medication chosen is refused with a toast.
        assertEquals("Please select medication", toast());
        prescribe(add, "Ibup");
        click(add, R.id.tvAdd);
        waitFor(add::isFinishing);

        // Reloads the saved consultation so the edit screen gets the stored medication line.
        FinalConsultationDetailsResponse saved = laterDetails();
        Activity edit = start(AddPrescriptionActivity.class, new Intent().putExtra("consultationDetails", saved.getPayload())
                .putExtra("medicationDetails", saved.getPayload().getPrescriptionDetail().getMedications().get(0)));
        // Waits until the answers have filled the spinners and the saved dosage is selected again
        // at position 1.
        waitFor(() -> answered(edit) && ((Spinner) edit.findViewById(R.id.spinnerDosage)).getSelectedItemPosition() == 1);
        ((Spinner) edit.findViewById(R.id.spinnerIntakeMethod)).setSelection(1);
        type(edit, R.id.etRefillCount, "3");
        click(edit, R.id.tvAdd);
        waitFor(edit::isFinishing);
        JsonArray lines = Consultations.record(id).getAsJsonObject("prescriptionDetail").getAsJsonArray("medications");
        // Editing replaces the line rather than adding one: still one medication, now with refill
        // count 3.
        assertEquals(1, lines.size());
        assertEquals(3, lines.get(0).getAsJsonObject().get("refillCount").getAsInt());
    }

    @Test
    public void providerPicksASuggestionOfTheFilteredList() {
        // Two extra medicines whose names contain Acet. Before filtering, the suggestion adapter
        // has both.
        Backend.store().list("medicines").add(JsonParser.parseString("{id:4,proprietrayName:'Tylenol',productDetail:{name:'Acetaminophen',"
                + "strengths:[{strength:'500',unit:'mg',routes:[{routeName:'Oral'}]}]}}"));
        Backend.store().list("medicines").add(JsonParser.parseString("{id:5,proprietrayName:'Acetaminophen PM',productDetail:{name:'Acetaminophen and Diphenhydramine',"
                + "strengths:[{strength:'500',unit:'mg',routes:[{routeName:'Oral'}]}]}}"));
        Activity add = start(AddPrescriptionActivity.class, new Intent().putExtra("consultationDetails",
                ended.getPayload().getConsultationAppointmentDetails()));
        AutoCompleteTextView name = add.findViewById(R.id.etMedicineName);
        name.setText("Acet");
        waitFor(() -> name.getAdapter() != null && name.getAdapter().getCount() == 2);
        // The drop-down filters the answer by the typed text: only "Acetaminophen PM" shows.
        ((ArrayAdapter<?>) name.getAdapter()).getFilter().filter("Acet");
        // After filtering only one suggestion remains, so position 0 is that medicine.
        waitFor(() -> name.getAdapter().getCount() == 1);
        choose(add);
        click(add, R.id.tvAdd);
        waitFor(add::isFinishing);
        // The stored line points at medicine 5, the suggestion left by the filter.
        assertEquals(5, Consultations.record(id).getAsJsonObject("prescriptionDetail").getAsJsonArray("medications").get(0)
                .getAsJsonObject().getAsJsonObject("medication").get("medicationID").getAsInt());
    }

    @Test
    public void providerEPrescribesOnTheWebPage() {
        Activity summary = postCallSummary();
        section(summary, 2);
        click(summary, R.id.tvEPrescription);
        Activity page = started(summary);
        assertTrue(page instanceof AddEPrescriptionActivity);
        // The web page's address is the backend base URL plus eprescription/ and the consultation
        // id.
        assertEquals(Backend.store().baseUrl() + "eprescription/" + id, page.getIntent().getStringExtra("url"));
        click(page, R.id.tvProceed);
        waitFor(page::isFinishing);
        // Proceeding finishes the page and stamps the e-prescription completion time on the
        // record.
        assertTrue(Consultations.record(id).has("ePrescriptionCompletedDateTime"));
    }

    @Test
    public void providerResendsThePrescriptionToThePharmacy() throws Exception {
        Activity add = start(AddPrescriptionActivity.class, new Intent().putExtra("consultationDetails",
                ended.getPayload().getConsultationAppointmentDetails()));
        prescribe(add, "Amox");
        click(add, R.id.tvAdd);
        waitFor(add::isFinishing);
        // Submitting with fax set to YES records the offline status F for one prescribed line.
        submit("Take with food.", "YES");
        assertEquals("F", Consultations.record(id).getAsJsonObject("summaryDetails").get("offlinePrescriptionStatus").getAsString());

        Activity summary = laterSummary();
        section(summary, 2);
        // With that status the later summary offers a retry.
        assertEquals(View.VISIBLE, summary.findViewById(R.id.tvSendRetry).getVisibility());
        // Gives the record the first stored pharmacy, so the retry can name where the prescription
        // went.
        Consultations.record(id).add("doseSpotPharmacyDetails", Backend.store().list("pharmacies").get(0));
        click(summary, R.id.tvSendRetry);
        // The toast gives the medication count and the pharmacy name, and the retry button is
        // hidden afterwards.
        waitFor(() -> "The prescription (1 medication) was sent to Main Street Pharmacy.".equals(toast()));
        assertEquals(View.GONE, summary.findViewById(R.id.tvSendRetry).getVisibility());
    }

    @Test
    public void providerPlaysTheRecording() throws Exception {
        // The recording URL points at a file under the backend's base URL, and the player must be
        // handed exactly that URI.
        Consultations.record(id).addProperty("videoURL", Backend.store().baseUrl() + "files/recording-" + id + ".mp4");
        Activity summary = laterSummary();
        section(summary, 0);
        click(summary, R.id.llVideoUrl);
        Activity player = started(summary);
        waitFor(() -> (Backend.store().baseUrl() + "files/recording-" + id + ".mp4")
                .equals(shadowOf((VideoView) player.findViewById(R.id.videoPlayerView)).getVideoURIString()));

        // Without a videoURL the player, started with only the appointment id, shows a toast
        // instead.
        Consultations.record(id).remove("videoURL");
        start(VideoPlayerActivity.class, new Intent().putExtra("appointmentId", id));
        waitFor(() -> "No recording is available for this consultation.".equals(toast()));
    }

    private Activity postCallSummary() {
        // The post-call screen is started with the whole end reply, as the room would pass it.
        return start(ProviderConferenceSummaryActivity.class, new Intent().putExtra("joinEndConsultationResponse", ended));
    }

    /** The summary screen the consultation detail opens later, with the consultation as it is now. */
    private Activity laterSummary() throws Exception {
        // Details are fetched again for each call, so changes made earlier in the test are
        // included.
        return start(SummaryTabDetailsActivity.class, new Intent().putExtra("consultationDetails", laterDetails()));
    }

    private FinalConsultationDetailsResponse laterDetails() throws Exception {
        return new Gson().fromJson(Consultations.call("GET", "api/consult/v1/consultation?consultationappointmentid=" + id, null),
                FinalConsultationDetailsResponse.class);
    }

    /** Submits the summary through the route the summary screens call. */
    private void submit(String advice, String fax) throws Exception {
        // Provider 2001 submits with no issues, no primary-care follow-up and an empty treatment
        // plan. The advice and fax flag are taken from the arguments.
        Consultations.call("POST", "api/consult/v1/consultation/summary", "{userID:2001,consultationAppointmentID:" + id
                + ",additionalAdvice:'" + advice + "',withAnyIssues:'NO',issues:'',isSubmit:'YES',pcp:'NO',treatmentPlan:[],isSendPharmacyViaFAX:'" + fax + "'}");
    }

    /** Opens the section (group) of the summary list and lets its views lay out. */
    private static void section(Activity summary, int group) {
        ExpandableListView sections = summary.findViewById(R.id.endSummaryExpandableListView);
        sections.expandGroup(group);
        // Selecting the group scrolls the list to it, so its child views are created before
        // lookups.
        sections.setSelectedGroup(group);
        idle();
    }

    /** Searches the medicine, picks the first match and its first dosage, quantity, frequency and route. */
    private static void prescribe(Activity add, String search) {
        AutoCompleteTextView name = add.findViewById(R.id.etMedicineName);
        name.setText(search);
        // The suggestion adapter is filled asynchronously from the backend search.
        waitFor(() -> name.getAdapter() != null && name.getAdapter().getCount() > 0);
        choose(add);
    }

    /** Picks the first suggestion shown and its first dosage, quantity, frequency and route. */
    private static void choose(Activity add) {
        ((AutoCompleteTextView) add.findViewById(R.id.etMedicineName)).getOnItemClickListener().onItemClick(null, null, 0, 0);
        // Answers rebuild every spinner, so each selection waits for them first. Selecting too
        // early would be undone by the rebuild.
        waitFor(() -> answered(add));
        ((Spinner) add.findViewById(R.id.spinnerDosage)).setSelection(1);
        // The dosage choice is settled before the other spinners are set.
        idle();
        ((Spinner) add.findViewById(R.id.spinnerQuantity)).setSelection(1);
        ((Spinner) add.findViewById(R.id.spinnerFrequency)).setSelection(1);
        ((Spinner) add.findViewById(R.id.spinnerIntakeMethod)).setSelection(1);
        idle();
    }

    /** Each frequency or quantity answer rebuilds every spinner, so both come before a choice. */
    private static boolean answered(Activity add) {
        // Holds once both the quantity and frequency spinners have more than one entry.
        return ((Spinner) add.findViewById(R.id.spinnerQuantity)).getCount() > 1
                && ((Spinner) add.findViewById(R.id.spinnerFrequency)).getCount() > 1;
    }
}
