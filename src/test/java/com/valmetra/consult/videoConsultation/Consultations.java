package com.valmetra.consult.videoConsultation;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.valmetra.consult.backend.Backend;
import com.valmetra.consult.schedules.Bookings;


/**
 * Test setup: consultations booked through the backend's booking routes in the order the booking
 * screens call them (clinic 1), then moved to start now, so the join buttons are open.
 */
public final class Consultations {

    private static final long DAY = 24 * 60 * 60 * 1000L;

    private Consultations() {
    }

    /** A scheduled consultation of the member with the provider that is due now; returns its id. */
    public static int dueNow(int memberId, int providerId) throws Exception {
        int id = create(memberId, "SCHEDULED");
        call("POST", "api/consult/v1/consultation/provider/save", "{consultationAppointmentID:" + id + ",providerID:" + providerId + "}");
        long from = System.currentTimeMillis();
        JsonObject slots = call("GET", "api/consult/v1/consultation/bookslots?providerid=" + providerId
                + "&startdatetime=" + from + "&enddatetime=" + (from + 7 * DAY), null);
        String start = null;
        for (JsonElement day : slots.getAsJsonObject("payload").getAsJsonArray("availabilityDetailsList")) {
            for (JsonElement slot : day.getAsJsonObject().getAsJsonArray("slotDurations")) {
                if (start == null && "Available".equals(slot.getAsJsonObject().get("slotStatus").getAsString())) {
                    start = slot.getAsJsonObject().get("slotStartTime").getAsString();
                }
            }
        }
        call("POST", "api/consult/v1/consultation/bookslots", "{consultationAppointmentID:" + id
                + ",appointmentStartDateTime:'" + start + "',isNewAppointment:'YES'}");
        book(id);
        JsonObject consultation = record(id);
        long now = System.currentTimeMillis() - 60 * 1000L;
        consultation.addProperty("startDateTime", String.valueOf(now));
        consultation.addProperty("endDateTime", String.valueOf(now + 30 * 60 * 1000L));
        return id;
    }

    /** An on-demand consultation of the member, waiting for a provider; returns its id. */
    public static int onDemand(int memberId) throws Exception {
        int id = create(memberId, "ONDEMAND");
        book(id);
        return id;
    }

    /** The provider joins and ends the call through the routes the room calls; the end reply. */
    static JsonObject heldAndEnded(int id, int providerId) throws Exception {
        String body = "{consultationAppointmentID:'" + id + "',userID:" + providerId + ",currentTimeStamp:" + System.currentTimeMillis() + "}";
        call("POST", "api/consult/v1/consultation/join", body);
        return call("POST", "api/consult/v1/consultation/end", body);
    }

    /** The backend's record of the consultation. */
    public static JsonObject record(int id) {
        return Backend.store().find("consultations", "consultationAppointmentID", id);
    }

    private static int create(int memberId, String mode) throws Exception {
        JsonObject created = call("POST", "api/consult/v1/consultation/type", "{userID:" + memberId + ",patientID:" + memberId
                + ",clientConsultationSettingID:1,consultationType:'" + mode + "'}");
        int id = created.getAsJsonObject("payload").get("consultationAppointmentID").getAsInt();
        call("POST", "api/consult/v1/consultation/reason", "{consultationAppointmentID:" + id + ",medicalProblemID:1,severityLevel:'MILD'}");
        return id;
    }

    private static void book(int id) throws Exception {
        JsonObject booked = call("POST", "api/consult/v1/consultation/without/payment", "{consultationAppointmentID:" + id + "}");
        if (!"SUCCESS".equals(booked.get("status").getAsString())) {
            throw new AssertionError("booking failed: " + booked);
        }
    }

    public static JsonObject call(String method, String path, String body) throws Exception {
        return Bookings.call(method, path, 1, body);
    }
}
