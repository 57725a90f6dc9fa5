/*
 * Serves a provider's practice data from the in-memory store. The profile merges the user record,
 * the optional "providerProfiles" details and BookingRoutes lookups. Patient lists come from the
 * shared consultations helper, which keeps only assigned, started consultations that are not in
 * the created status, sorted by start time, and treats a zero id as matching any. Revenue and its
 * CSV report both build their rows through reports, so they filter alike. A row counts as received
 * when a payment record exists for its appointment.
 */
package com.valmetra.consult.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Part of the stand-in backend (tests and the start): a provider's practice. The profile with
 * professional information, references and credentials ("providers" and "providerProfiles"
 * records), the patients seen (latest consultation of each) and one patient's consultations, and
 * the revenue of the consultations booked in a period (received when paid by card, else pending)
 * with its report as a CSV file.
 */
public final class PracticeRoutes {

    private PracticeRoutes() {
    }

    public static void register(Router router, Store store) {
        router.add("GET", "api/consult/v1/provider", request -> profile(store, Request.toInt(request.query("userid"))));
        router.add("GET", "api/consult/v1/provider/patient", request -> patients(store, Request.toInt(request.query("providerid"))));
        router.add("GET", "api/consult/v1/patient/consultation", request -> patientConsultations(store, request.clientId(),
                Request.toInt(request.query("patientid"))));
        router.add("GET", "api/consult/v1/consultation/summary/report", request -> revenue(store, Request.toInt(request.query("userid")),
                request.queryLong("starttime"), request.queryLong("endtime")));
        router.add("GET", "api/consult/v1/consultation/download/report", request -> report(store, Request.toInt(request.query("userid")),
                request.queryLong("starttime"), request.queryLong("endtime")));
    }

    private static JsonObject profile(Store store, int userId) {
        JsonObject user = BookingRoutes.user(store, userId);
        JsonObject record = store.find("providers", "userId", userId);
        if (user == null || record == null) {
            return Reply.failure("Unknown provider.");
        }
        JsonObject details = store.find("providerProfiles", "userId", userId);
        JsonObject payload = details == null ? new JsonObject() : details.deepCopy();
        payload.remove("userId");
        payload.remove("credentials");
        payload.remove("highestLevelEducation");
        for (String field : new String[]{"firstName", "lastName", "countryCode", "dateOfBirth", "gender", "address1", "address2", "city", "zipCode"}) {
            payload.add(field, user.get(field));
        }
        payload.add("emailID", user.get("emailAddress"));
        payload.add("mobileNumber", user.get("phoneNumber"));
        payload.add("profilePicLink", user.get("profileImageLink"));
        payload.add("timezoneDetailsResponse", store.find("timezones", "timeZone", Store.str(user, "timezone")));
        JsonObject home = BookingRoutes.location(store, Store.num(user, "state"));
        if (home != null) {
            payload.add("state", home.getAsJsonArray("stateList").get(0));
            payload.add("country", home);
        }
        JsonObject provider = BookingRoutes.provider(store, userId);
        for (String field : new String[]{"degreeTitle", "summary", "yearsInPractice", "providerType"}) {
            payload.add(field, provider.get(field));
        }
        payload.add("specialty", provider.get("speciality"));
        payload.add("highestLevelEducation", named(details == null ? null : Store.str(details, "highestLevelEducation")));
        JsonArray states = new JsonArray();
        for (JsonElement id : record.getAsJsonArray("licensedStateIDs")) {
            JsonObject location = BookingRoutes.location(store, id.getAsInt());
            if (location != null) {
                states.add(location.getAsJsonArray("stateList").get(0));
            }
        }
        if (states.size() > 0) {
            // The first licensed state found becomes the primary one and the rest stay as other
            // states. With no known licensed state, the primary key is left out altogether.
            payload.add("primaryStateOfPractice", states.remove(0));
        }
        payload.add("otherStatesOfPractice", states);
        JsonArray credentialResponses = new JsonArray();
        if (details != null && details.has("credentials")) {
            for (JsonElement element : details.getAsJsonArray("credentials")) {
                JsonObject credential = element.getAsJsonObject().deepCopy();
                credential.add("credentialType", named(Store.str(credential, "credentialType")));
                JsonObject location = BookingRoutes.location(store, Store.num(credential, "stateID"));
                if (location != null) {
                    credential.add("state", location.getAsJsonArray("stateList").get(0));
                    credential.add("country", location);
                }
                credentialResponses.add(credential);
            }
        }
        payload.add("credentialResponses", credentialResponses);
        return Reply.success(payload);
    }

    /** Each patient the provider has an appointment with, by the latest one. */
    private static JsonObject patients(Store store, int providerId) {
        Map<Integer, JsonObject> latest = new LinkedHashMap<>();
        for (JsonObject consultation : consultations(store, providerId, 0, 0)) {
            // The list is sorted by start, so a later consultation overwrites an earlier one,
            // while LinkedHashMap keeps each patient at the position of its first insert. For
            // example, patient 7 with starts 100 and 300 gives one row, for the consultation
            // starting at 300.
            latest.put(Store.num(consultation, "patientID"), consultation);
        }
        JsonArray patientList = new JsonArray();
        for (JsonObject consultation : latest.values()) {
            patientList.add(row(store, consultation));
        }
        return patientList.size() == 0 ? Reply.noData("You have no patients yet.") : Reply.success("patientList", patientList);
    }

    /** The patient's appointments with the providers of the clinic, latest first. */
    private static JsonObject patientConsultations(Store store, int clientId, int patientId) {
        List<JsonObject> found = consultations(store, 0, patientId, clientId);
        JsonArray patientList = new JsonArray();
        // The helper sorts oldest first, so walking it backwards gives the latest first.
        for (int i = found.size() - 1; i >= 0; i--) {
            patientList.add(row(store, found.get(i)));
        }
        return patientList.size() == 0 ? Reply.noData("No consultations.") : Reply.success("patientList", patientList);
    }

    private static JsonObject revenue(Store store, int providerId, long from, long to) {
        JsonArray consultationReports = reports(store, providerId, from, to);
        if (consultationReports.size() == 0) {
            return Reply.noData("No revenue in this period.");
        }
        double total = 0;
        double received = 0;
        String currency = "";
        for (JsonElement element : consultationReports) {
            double amount = Double.parseDouble(Store.str(element.getAsJsonObject(), "amount"));
            total += amount;
            received += "Received".equals(Store.str(element.getAsJsonObject(), "status")) ? amount : 0;
            currency = Store.str(element.getAsJsonObject(), "currency");
        }
        JsonObject report = new JsonObject();
        report.addProperty("currency", currency);
        report.addProperty("totalRevenueAmount", money(total));
        report.addProperty("receivedAmount", money(received));
        // Pending is whatever has not been received: a total of 50.00 with 30.00 received gives a
        // pending amount of 20.00.
        report.addProperty("pendingAmount", money(total - received));
        report.add("consultationReports", consultationReports);
        JsonArray providerReports = new JsonArray();
        providerReports.add(report);
        return Reply.success("providerReports", providerReports);
    }

    /** The revenue rows of the period as a CSV file, served back at its link. */
    private static JsonObject report(Store store, int providerId, long from, long to) {
        JsonArray consultationReports = reports(store, providerId, from, to);
        if (consultationReports.size() == 0) {
            return Reply.noData("No revenue in this period.");
        }
        StringBuilder csv = new StringBuilder("Invoice,Consultation,Type,Booked on,Due date,Amount,Status\n");
        for (JsonElement element : consultationReports) {
            JsonObject row = element.getAsJsonObject();
            csv.append(String.join(",", Store.str(row, "invoiceNO"), Store.str(row, "consultationAppointmentID"),
                    Store.str(row, "consultationType"), Store.str(row, "consultationGeneratedON"), Store.str(row, "consultationDueDate"),
                    Store.str(row, "currency") + Store.str(row, "amount"), Store.str(row, "status"))).append('\n');
        }
        JsonObject file = FileRoutes.save(store, "revenue-report-" + providerId + ".csv", "text/csv",
                csv.toString().getBytes(StandardCharsets.UTF_8));
        JsonObject payload = new JsonObject();
        payload.add("s3FileLink", file.get("link"));
        payload.add("s3FileName", file.get("name"));
        return Reply.success(payload);
    }

    // ---- helpers ----

    /** Booked, completed or cancelled consultations (of the provider / patient / clinic), by start. */
    private static List<JsonObject> consultations(Store store, int providerId, int patientId, int clientId) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonElement element : store.list("consultations")) {
            JsonObject consultation = element.getAsJsonObject();
            if (Store.num(consultation, "providerID") > 0 && BookingRoutes.time(consultation, "startDateTime") > 0
                    && !BookingRoutes.CREATED.equals(Store.str(consultation, "consultationStatus"))
                    && (providerId == 0 || Store.num(consultation, "providerID") == providerId)
                    && (patientId == 0 || Store.num(consultation, "patientID") == patientId)
                    && (clientId == 0 || Store.num(consultation, "clientID") == clientId)) {
                found.add(consultation);
            }
        }
        found.sort(Comparator.comparingLong(consultation -> BookingRoutes.time(consultation, "startDateTime")));
        return found;
    }

    /** One row of the patient lists: the patient and the consultation. */
    private static JsonObject row(Store store, JsonObject consultation) {
        JsonObject patient = BookingRoutes.user(store, Store.num(consultation, "patientID"));
        JsonObject details = BookingRoutes.details(store, consultation);
        JsonObject row = new JsonObject();
        row.add("userID", patient.get("userId"));
        row.add("firstName", patient.get("firstName"));
        row.add("lastName", patient.get("lastName"));
        row.add("profilePicLink", patient.get("profileImageLink"));
        row.add("consultationType", consultation.get("consultationMode"));
        for (String field : new String[]{"consultationAppointmentID", "consultationStatus", "startDateTime", "endDateTime", "isSummary", "medicalProblem"}) {
            row.add(field, details.get(field));
        }
        return row;
    }

    /** The provider's booked or completed consultations booked in [from, to], oldest first. */
    private static JsonArray reports(Store store, int providerId, long from, long to) {
        JsonArray reports = new JsonArray();
        for (JsonObject consultation : consultations(store, providerId, 0, 0)) {
            String status = Store.str(consultation, "consultationStatus");
            long booked = BookingRoutes.time(consultation, "bookingDateTime");
            if (!(BookingRoutes.active(consultation) || BookingRoutes.COMPLETED.equals(status)) || booked < from || booked > to) {
                continue;
            }
            int id = Store.num(consultation, "consultationAppointmentID");
            JsonObject setting = store.find("consultationTypes", "consultationSettingID", Store.num(consultation, "consultationSettingID"));
            JsonObject report = new JsonObject();
            report.addProperty("consultationAppointmentID", id);
            // The id is zero-padded to five digits, so id 42 gives "INV-00042".
            report.addProperty("invoiceNO", String.format(Locale.US, "INV-%05d", id));
            report.addProperty("consultationGeneratedON", String.valueOf(booked));
            report.add("consultationDueDate", consultation.get("startDateTime"));
            report.addProperty("amount", money(consultation.get("totalConsultationAmount").getAsDouble()));
            report.addProperty("status", store.find("payments", "consultationAppointmentID", id) != null ? "Received" : "Pending");
            report.add("consultationType", consultation.get("consultationMode"));
            report.addProperty("currency", setting == null ? "$" : Store.str(setting, "currency"));
            reports.add(report);
        }
        return reports;
    }

    private static String money(double amount) {
        return String.format(Locale.US, "%.2f", amount);
    }

    private static JsonObject named(String name) {
        JsonObject named = new JsonObject();
        named.addProperty("name", name);
        return named;
    }
}
