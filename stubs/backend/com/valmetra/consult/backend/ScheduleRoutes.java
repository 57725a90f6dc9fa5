package com.valmetra.consult.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Part of the stand-in backend (tests and the start): the schedule lists, cancelling, moving an
 * appointment, joining it, and the licensing conflict when the member is in a state where the
 * provider may not practise (the member asks the provider; the provider accepts by joining or
 * declines).
 */
public final class ScheduleRoutes {

    private ScheduleRoutes() {
    }

    public static void register(Router router, Store store) {
        router.add("GET", "api/consult/v1/consultation/schedule", request -> schedule(store, Request.toInt(request.query("userid")),
                request.queryLong("from"), request.queryLong("to"), "YES".equalsIgnoreCase(request.query("ishistory"))));
        router.add("POST", "api/consult/v1/consultation/cancel",
                request -> cancel(store, request.body(), "APPOINTMENT_CANCELLED_BY_MEMBER"));
        router.add("POST", "api/consult/v1/consultation/provider/cancel",
                request -> cancel(store, request.body(), "APPOINTMENT_CANCELLED_BY_PROVIDER"));
        router.add("POST", "api/consult/v1/consultation/reschedule/state", request -> rescheduleState(store, request.body()));
        router.add("POST", "api/consult/v1/consultation/reschedule", request -> reschedule(store, request.body()));
        router.add("POST", "api/consult/v1/consultation/join", request -> join(store, request.body()));
        router.add("POST", "api/consult/v1/consultation/provider/request", request -> requestDoctor(store, request.body()));
        router.add("POST", "api/consult/v1/consultation/ongoing/cancel", request -> cancelOngoing(store, request.body()));
        router.add("GET", "api/consult/v1/consultation/latest", request -> latest(store, Request.toInt(request.query("userid")),
                request.queryLong("currentTimeStamp")));
    }

    /**
     * Booked consultations of the user (patient, booker or provider). Upcoming: not closed and
     * not ended before "from"; history: starting in the window, or closed in it.
     */
    private static JsonObject schedule(Store store, int userId, long from, long to, boolean history) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonElement element : store.list("consultations")) {
            JsonObject consultation = element.getAsJsonObject();
            long start = BookingRoutes.time(consultation, "startDateTime");
            long closed = BookingRoutes.time(consultation, "closedDateTime");
            boolean open = BookingRoutes.active(consultation);
            if (!involves(consultation, userId) || start == 0
                    || BookingRoutes.CREATED.equals(Store.str(consultation, "consultationStatus"))) {
                continue;
            }
            if (history ? (start >= from && start <= to) || (closed >= from && closed <= to)
                    : open && BookingRoutes.time(consultation, "endDateTime") >= from && start <= to) {
                found.add(consultation);
            }
        }
        found.sort(Comparator.comparingLong(consultation -> BookingRoutes.time(consultation, "startDateTime")));
        if (history) {
            Collections.reverse(found);
        }
        JsonArray scheduleList = new JsonArray();
        for (JsonObject consultation : found) {
            scheduleList.add(BookingRoutes.details(store, consultation));
        }
        return scheduleList.size() == 0 ? Reply.noData("No appointments.") : Reply.success("scheduleList", scheduleList);
    }

    private static JsonObject cancel(Store store, JsonObject body, String status) {
        JsonObject consultation = BookingRoutes.find(store, Store.num(body, "consultationAppointmentID"));
        if (consultation == null || !BookingRoutes.active(consultation)) {
            return Reply.failure("This appointment can no longer be cancelled.");
        }
        close(consultation, status, Store.str(body, "reasonForCancellation"));
        boolean byMember = status.endsWith("MEMBER");
        String message = "The appointment #" + Store.num(consultation, "consultationAppointmentID") + " was cancelled by the "
                + (byMember ? "member." : "provider.");
        if (byMember) {
            NotificationRoutes.notify(store, Store.num(consultation, "providerID"), consultation, "Appointment cancelled", message);
        } else {
            NotificationRoutes.notify(store, Store.num(consultation, "bookerID"), consultation, "Appointment cancelled", message);
        }
        return BookingRoutes.reply(store, consultation);
    }

    /** New state for a reschedule; flags it when the provider is not licensed there. */
    private static JsonObject rescheduleState(Store store, JsonObject body) {
        JsonObject consultation = BookingRoutes.find(store, Store.num(body, "consultationAppointmentID"));
        int stateId = Store.num(body, "stateID");
        JsonObject location = BookingRoutes.location(store, stateId);
        if (consultation == null || location == null) {
            return Reply.failure("Please select a valid state.");
        }
        consultation.add("bookedState", location);
        consultation.addProperty("isJoinStateNotSupportedByProvider",
                BookingRoutes.licensed(store, consultation, Store.num(consultation, "providerID"), stateId) ? "NO" : "YES");
        return BookingRoutes.reply(store, consultation);
    }

    /** Moves the appointment to the slot held by bookslots (or the one sent); the old one is freed. */
    private static JsonObject reschedule(Store store, JsonObject body) {
        JsonObject consultation = BookingRoutes.find(store, Store.num(body, "consultationAppointmentID"));
        if (consultation == null || !BookingRoutes.BOOKED.equals(Store.str(consultation, "consultationStatus"))) {
            return Reply.failure("This appointment cannot be rescheduled.");
        }
        long start = BookingRoutes.parse(Store.str(body, "appointmentStartDateTime"));
        if (start == 0) {
            start = BookingRoutes.time(consultation, "heldStartDateTime");
        }
        if (!BookingRoutes.free(store, consultation, start)) {
            return Reply.failure("This time slot is no longer available. Please select another one.");
        }
        consultation.addProperty("startDateTime", String.valueOf(start));
        consultation.addProperty("endDateTime", String.valueOf(start + BookingRoutes.SLOT_LENGTH));
        consultation.addProperty("isNewAppointment", "NO");
        consultation.remove("heldStartDateTime");
        NotificationRoutes.notify(store, Store.num(consultation, "providerID"), consultation, "Appointment rescheduled",
                "The appointment #" + Store.num(consultation, "consultationAppointmentID") + " was moved to a new time.");
        return BookingRoutes.reply(store, consultation);
    }

    /**
     * The provider or the patient enters the call. A patient in a state where the provider is
     * not licensed does not enter: the answer flags isJoinStateNotSupportedByProvider until the
     * provider accepts the request (by joining with the state the member is in).
     */
    private static JsonObject join(Store store, JsonObject body) {
        JsonObject consultation = BookingRoutes.find(store, Store.num(body, "consultationAppointmentID"));
        if (consultation == null || !BookingRoutes.BOOKED.equals(Store.str(consultation, "consultationStatus"))) {
            return Reply.failure("This consultation is not open.");
        }
        int userId = Store.num(body, "userID");
        int providerId = Store.num(consultation, "providerID");
        long now = body.has("currentTimeStamp") ? body.get("currentTimeStamp").getAsLong() : System.currentTimeMillis();
        int id = Store.num(consultation, "consultationAppointmentID");
        if (userId == providerId) {
            consultation.addProperty("providerJoinDateTime", String.valueOf(now));
            consultation.remove("providerEndDateTime");
            if ("YES".equals(Store.str(consultation, "memberRequestedForStateChange")) && Store.num(body, "stateID") > 0) {
                consultation.addProperty("providerAcceptForStateChange", "YES");
                consultation.addProperty("isJoinStateNotSupportedByProvider", "NO");
            }
            NotificationRoutes.notify(store, Store.num(consultation, "patientID"), consultation, "Provider joined",
                    "Your provider joined the consultation #" + id + ".");
        } else {
            int stateId = Store.num(body, "stateID");
            JsonObject location = BookingRoutes.location(store, stateId);
            if (location != null) {
                consultation.add("joinedState", location);
            }
            if ("YES".equals(Store.str(consultation, "providerAcceptForStateChange"))
                    || BookingRoutes.licensed(store, consultation, providerId, stateId)) {
                consultation.addProperty("memberJoinDateTime", String.valueOf(now));
                consultation.remove("memberEndDateTime");
                consultation.addProperty("isJoinStateNotSupportedByProvider", "NO");
                NotificationRoutes.notify(store, providerId, consultation, "Patient joined",
                        "Your patient joined the consultation #" + id + ".");
            } else {
                consultation.addProperty("isJoinStateNotSupportedByProvider", "YES");
            }
        }
        JsonObject payload = new JsonObject();
        payload.addProperty("roomName", "consultation-" + id);
        payload.addProperty("videoToken", "token-" + id + "-" + userId);
        payload.addProperty("videoHost", "127.0.0.1");
        payload.add("consultationAppointmentDetails", BookingRoutes.details(store, consultation));
        return Reply.success(payload);
    }

    /** The member asks the provider to see them in the state they are in now. */
    private static JsonObject requestDoctor(Store store, JsonObject body) {
        JsonObject consultation = BookingRoutes.find(store, Store.num(body, "consultationAppointmentID"));
        if (consultation == null || !BookingRoutes.active(consultation)) {
            return Reply.failure("This consultation is not open.");
        }
        consultation.addProperty("memberRequestedForStateChange", "YES");
        consultation.remove("providerAcceptForStateChange");
        NotificationRoutes.notify(store, Store.num(consultation, "providerID"), consultation, "Location change request",
                BookingRoutes.name(BookingRoutes.user(store, Store.num(consultation, "patientID")))
                        + " is in another state and asks you to go on with the consultation.");
        return BookingRoutes.reply(store, consultation);
    }

    /** Ends a licensing conflict: the member cancels, or the provider declines the request. */
    private static JsonObject cancelOngoing(Store store, JsonObject body) {
        JsonObject consultation = BookingRoutes.find(store, Store.num(body, "consultationAppointmentID"));
        if (consultation == null || !BookingRoutes.active(consultation)) {
            return Reply.failure("This consultation is not open.");
        }
        if (Store.num(body, "userID") == Store.num(consultation, "providerID")) {
            close(consultation, "PROVIDER_STATE_CHANGE_CANCELLED", Store.str(body, "reasonForCancellation"));
            consultation.addProperty("providerAcceptForStateChange", "NO");
            NotificationRoutes.notify(store, Store.num(consultation, "patientID"), consultation, "Request declined",
                    "The provider cannot see you in your current state.");
        } else {
            close(consultation, "MEMBER_STATE_CHANGE_CANCELLED", Store.str(body, "reasonForCancellation"));
            NotificationRoutes.notify(store, Store.num(consultation, "providerID"), consultation, "Consultation cancelled",
                    "The member cancelled the consultation #" + Store.num(consultation, "consultationAppointmentID") + ".");
        }
        return BookingRoutes.reply(store, consultation);
    }

    /** The user's booked consultation that started last (up to now, or joined early). */
    private static JsonObject latest(Store store, int userId, long now) {
        JsonObject latest = null;
        for (JsonElement element : store.list("consultations")) {
            JsonObject consultation = element.getAsJsonObject();
            long start = BookingRoutes.time(consultation, "startDateTime");
            if (involves(consultation, userId) && BookingRoutes.BOOKED.equals(Store.str(consultation, "consultationStatus"))
                    && start > 0 && (start <= (now > 0 ? now : System.currentTimeMillis()) || consultation.has("memberJoinDateTime"))
                    && (latest == null || start > BookingRoutes.time(latest, "startDateTime"))) {
                latest = consultation;
            }
        }
        return latest == null ? Reply.noData("No consultation in progress.") : BookingRoutes.reply(store, latest);
    }

    private static boolean involves(JsonObject consultation, int userId) {
        return userId > 0 && (Store.num(consultation, "patientID") == userId || Store.num(consultation, "bookerID") == userId
                || Store.num(consultation, "providerID") == userId);
    }

    private static void close(JsonObject consultation, String status, String reason) {
        consultation.addProperty("consultationStatus", status);
        consultation.addProperty("reasonForCancellation", reason);
        consultation.addProperty("closedDateTime", String.valueOf(System.currentTimeMillis()));
    }
}
