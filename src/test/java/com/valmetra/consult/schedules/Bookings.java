package com.valmetra.consult.schedules;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.valmetra.consult.backend.Backend;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * Test setup: books consultations through the backend's booking routes, in the order the booking
 * screens call them, so the schedule screens have appointments to show.
 */
public final class Bookings {

    private static final long DAY = 24 * 60 * 60 * 1000L;

    private Bookings() {
    }

    /**
     * Books the member's first free slot with the provider starting daysAhead days from now (a
     * paid booking when the clinic takes payment); returns the consultation id.
     */
    public static int book(int clientId, int memberId, int providerId, int settingId, int daysAhead) throws Exception {
        JsonObject created = call("POST", "api/consult/v1/consultation/type", clientId,
                "{userID:" + memberId + ",patientID:" + memberId + ",clientConsultationSettingID:" + settingId
                        + ",consultationType:'SCHEDULED'}");
        int id = created.getAsJsonObject("payload").get("consultationAppointmentID").getAsInt();
        call("POST", "api/consult/v1/consultation/provider/save", clientId,
                "{consultationAppointmentID:" + id + ",providerID:" + providerId + "}");
        long from = System.currentTimeMillis() + daysAhead * DAY;
        JsonObject slots = call("GET", "api/consult/v1/consultation/bookslots?providerid=" + providerId
                + "&startdatetime=" + from + "&enddatetime=" + (from + 7 * DAY), clientId, null);
        String start = null;
        for (JsonElement day : slots.getAsJsonObject("payload").getAsJsonArray("availabilityDetailsList")) {
            for (JsonElement slot : day.getAsJsonObject().getAsJsonArray("slotDurations")) {
                if (start == null && "Available".equals(slot.getAsJsonObject().get("slotStatus").getAsString())) {
                    start = slot.getAsJsonObject().get("slotStartTime").getAsString();
                }
            }
        }
        call("POST", "api/consult/v1/consultation/bookslots", clientId,
                "{consultationAppointmentID:" + id + ",appointmentStartDateTime:'" + start + "',isNewAppointment:'YES'}");
        call("POST", "api/consult/v1/consultation/reason", clientId,
                "{consultationAppointmentID:" + id + ",medicalProblemID:" + (settingId == 2 ? 5 : 1) + ",severityLevel:'MILD'}");
        JsonObject booked = clientId == 2
                ? call("POST", "api/consult/v1/consultation/payment", clientId,
                "{consultationAppointmentID:" + id + ",stripeToken:'tok_test',lastFour:'4242',cardType:'Visa'}")
                : call("POST", "api/consult/v1/consultation/without/payment", clientId, "{consultationAppointmentID:" + id + "}");
        if (!"SUCCESS".equals(booked.get("status").getAsString())) {
            throw new AssertionError("booking failed: " + booked);
        }
        return id;
    }

    /** Moves a booked consultation to yesterday and marks it held and completed. */
    public static JsonObject complete(int id) {
        return complete(id, 1);
    }

    /** Moves a booked consultation to daysAgo days back and marks it held and completed. */
    public static JsonObject complete(int id, int daysAgo) {
        JsonObject consultation = record(id);
        long start = System.currentTimeMillis() - daysAgo * DAY;
        consultation.addProperty("startDateTime", String.valueOf(start));
        consultation.addProperty("endDateTime", String.valueOf(start + 30 * 60 * 1000L));
        consultation.addProperty("closedDateTime", String.valueOf(start + 30 * 60 * 1000L));
        consultation.addProperty("consultationStatus", "APPOINTMENT_COMPLETED");
        return consultation;
    }

    /** The backend's record of the consultation. */
    public static JsonObject record(int id) {
        return Backend.store().find("consultations", "consultationAppointmentID", id);
    }

    /** Calls a route of the local backend directly, as test setup does. */
    public static JsonObject call(String method, String path, int clientId, String body) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(System.getProperty("consult.baseUrl") + path).openConnection();
        connection.setRequestMethod(method);
        connection.setRequestProperty("clientid", String.valueOf(clientId));
        if (body != null) {
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(JsonParser.parseString(body).toString().getBytes(StandardCharsets.UTF_8));
            }
        }
        try (InputStream in = connection.getInputStream()) {
            return JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
        }
    }
}
