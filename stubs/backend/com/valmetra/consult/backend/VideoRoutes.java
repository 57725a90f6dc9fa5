package com.valmetra.consult.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * Part of the stand-in backend (tests and the start): what happens in and right after the video
 * call. Ending the call (each side records its end; the consultation completes once the provider
 * has been in it), recording and playing it back, the provider's in-call notes, the summaries
 * (the provider's clinical summary, the member's report of a problem), and
 * the translation of the advice (no translation engine: the text comes back marked with the
 * target language).
 */
public final class VideoRoutes {

    private VideoRoutes() {
    }

    public static void register(Router router, Store store) {
        router.add("POST", "api/consult/v1/consultation/end", request -> end(store, request.body()));
        router.add("POST", "api/consult/v1/consultation/recording", request -> record(store, request.body()));
        router.add("GET", "api/consult/v1/consultation/recording", request -> recording(store,
                Request.toInt(request.query("consultationappointmentid"))));
        router.add("POST", "api/consult/v1/consultation/notes", request -> addNote(store, request.body()));
        router.add("POST", "api/consult/v1/consultation/summary", request -> summary(store, request.body()));
        router.add("POST", "translate/summary", request -> translate(request.body()));
    }

    /** The user leaves the call; answers the consultation as the summary screens read it. */
    private static JsonObject end(Store store, JsonObject body) {
        JsonObject consultation = BookingRoutes.find(store, Store.num(body, "consultationAppointmentID"));
        String status = Store.str(consultation, "consultationStatus");
        if (consultation == null || !(BookingRoutes.BOOKED.equals(status) || BookingRoutes.COMPLETED.equals(status))) {
            return Reply.failure("This consultation is not open.");
        }
        long now = body.has("currentTimeStamp") ? body.get("currentTimeStamp").getAsLong() : System.currentTimeMillis();
        int id = Store.num(consultation, "consultationAppointmentID");
        boolean provider = Store.num(body, "userID") == Store.num(consultation, "providerID");
        consultation.addProperty(provider ? "providerEndDateTime" : "memberEndDateTime", String.valueOf(now));
        if (BookingRoutes.BOOKED.equals(status) && consultation.has("providerJoinDateTime")) {
            consultation.addProperty("consultationStatus", BookingRoutes.COMPLETED);
            consultation.addProperty("closedDateTime", String.valueOf(now));
            if ("YES".equals(Store.str(consultation, "isRecordingStarted"))) {
                consultation.addProperty("videoURL", store.baseUrl() + "files/recording-" + id + ".mp4");
            }
        }
        NotificationRoutes.notify(store, provider ? Store.num(consultation, "patientID") : Store.num(consultation, "providerID"),
                consultation, "Consultation ended", "The consultation #" + id + " was ended by the " + (provider ? "provider." : "member."));
        JsonObject payload = new JsonObject();
        payload.addProperty("roomName", "consultation-" + id);
        payload.add("consultationAppointmentDetails", BookingRoutes.details(store, consultation));
        return Reply.success(payload);
    }

    private static JsonObject record(Store store, JsonObject body) {
        JsonObject consultation = BookingRoutes.find(store, Store.num(body, "consultationAppointmentID"));
        if (consultation == null || !BookingRoutes.BOOKED.equals(Store.str(consultation, "consultationStatus"))) {
            return Reply.failure("This consultation is not open.");
        }
        if (!"YES".equals(Store.str(consultation, "isVideoRecordingAllowed"))) {
            return Reply.failure("Your clinic does not allow recording consultations.");
        }
        consultation.addProperty("isRecordingStarted", "YES");
        return BookingRoutes.reply(store, consultation);
    }

    private static JsonObject recording(Store store, int consultationId) {
        JsonObject consultation = BookingRoutes.find(store, consultationId);
        if (consultation == null || Store.blank(Store.str(consultation, "videoURL"))) {
            return Reply.noData("No recording is available for this consultation.");
        }
        JsonObject payload = new JsonObject();
        payload.add("s3FileLink", consultation.get("videoURL"));
        return Reply.success(payload);
    }

    /** Adds the note on top (the screens show the newest one). */
    private static JsonObject addNote(Store store, JsonObject body) {
        JsonObject consultation = BookingRoutes.find(store, Store.num(body, "consultationAppointmentID"));
        if (consultation == null) {
            return Reply.failure("Unknown consultation.");
        }
        if (Store.blank(Store.str(body, "notes"))) {
            return Reply.failure("Please enter your notes.");
        }
        JsonObject note = new JsonObject();
        note.add("text", body.get("notes"));
        note.addProperty("notesCreationTimestamp", Store.blank(Store.str(body, "currentTimeStamp"))
                ? String.valueOf(System.currentTimeMillis()) : Store.str(body, "currentTimeStamp"));
        JsonArray notesDetails = new JsonArray();
        notesDetails.add(note);
        if (consultation.has("notesDetails")) {
            notesDetails.addAll(consultation.getAsJsonArray("notesDetails"));
        }
        consultation.add("notesDetails", notesDetails);
        return BookingRoutes.reply(store, consultation);
    }

    /**
     * The provider saves or submits the summary (a submitted one is final; a prescription to be
     * faxed is sent to the consultation's pharmacy); the member reports a problem with the call.
     */
    private static JsonObject summary(Store store, JsonObject body) {
        JsonObject consultation = BookingRoutes.find(store, Store.num(body, "consultationAppointmentID"));
        if (consultation == null) {
            return Reply.failure("Unknown consultation.");
        }
        int id = Store.num(consultation, "consultationAppointmentID");
        if (Store.num(body, "userID") != Store.num(consultation, "providerID")) {
            JsonObject report = new JsonObject();
            report.add("issue", body.get("issues"));
            report.add("additionalAdvice", body.get("additionalAdvice"));
            consultation.add("memberReport", report);
            NotificationRoutes.notify(store, Store.num(consultation, "providerID"), consultation, "Problem reported",
                    "The member reported a problem with the consultation #" + id + ": " + Store.str(body, "issues"));
            return BookingRoutes.reply(store, consultation);
        }
        if ("YES".equals(Store.str(consultation, "isSummary"))) {
            return Reply.failure("The summary of this consultation has already been submitted.");
        }
        JsonObject summary = new JsonObject();
        summary.addProperty("summaryDate", String.valueOf(System.currentTimeMillis()));
        summary.add("withAnyIssue", body.get("withAnyIssues"));
        summary.add("issue", body.get("issues"));
        summary.add("additionalAdvice", body.get("additionalAdvice"));
        summary.add("isSendPharmacyViaFAX", body.get("isSendPharmacyViaFAX"));
        consultation.add("summaryDetails", summary);
        consultation.add("treatments", body.has("treatmentPlan") ? body.get("treatmentPlan") : new JsonArray());
        consultation.addProperty("isPCP", "YES".equals(Store.str(body, "pcp")) ? "YES" : "NO");
        if (body.has("prescriptionNote") && !body.get("prescriptionNote").isJsonNull()) {
            PrescriptionRoutes.prescription(consultation).add("notes", body.get("prescriptionNote"));
        }
        if ("YES".equals(Store.str(body, "isSubmit"))) {
            consultation.addProperty("isSummary", "YES");
            consultation.addProperty("summaryFileName", "summary-" + id + ".pdf");
            consultation.addProperty("summaryURL", store.baseUrl() + "files/summary-" + id + ".pdf");
            if ("YES".equals(Store.str(body, "isSendPharmacyViaFAX"))) {
                PrescriptionRoutes.fax(store, consultation);
            }
            NotificationRoutes.notify(store, Store.num(consultation, "bookerID"), consultation, "Consultation summary",
                    "The summary of your consultation #" + id + " is ready.");
        }
        return BookingRoutes.reply(store, consultation);
    }

    /** Stand-in for the translation engine: the text marked with the target language. */
    private static JsonObject translate(JsonObject body) {
        String languageCode = Store.str(body, "languageCode");
        String summary = Store.str(body, "summary");
        if (Store.blank(languageCode) || Store.blank(summary)) {
            return Reply.failure("Nothing to translate.");
        }
        JsonObject payload = new JsonObject();
        payload.addProperty("languageCode", languageCode);
        payload.addProperty("summary", "en".equals(languageCode) ? summary : "[" + languageCode + "] " + summary);
        return Reply.success(payload);
    }
}
