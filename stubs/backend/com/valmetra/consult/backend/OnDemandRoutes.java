package com.valmetra.consult.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * Part of the stand-in backend (tests and the start): the on-demand queue of providers. A booked
 * on-demand consultation waits for a provider for two minutes (the app's waiting time); a
 * provider of the clinic licensed in the member's state may take it, the first one wins.
 */
public final class OnDemandRoutes {

    /** How long a member waits for a provider, as the app counts it. */
    static final long WAITING_TIME = 2 * 60 * 1000L;

    private OnDemandRoutes() {
    }

    public static void register(Router router, Store store) {
        router.add("GET", "api/consult/v1/consultation/ondemand/waitingroom",
                request -> waitingRoom(store, Request.toInt(request.query("userid"))));
        router.add("POST", "api/consult/v1/consultation/accept", request -> accept(store, request.body()));
    }

    private static JsonObject waitingRoom(Store store, int providerId) {
        JsonArray scheduleList = queue(store, providerId);
        return scheduleList.size() == 0 ? Reply.noData("No member is waiting.") : Reply.success("scheduleList", scheduleList);
    }

    /** The waiting consultations the provider may take. */
    static JsonArray queue(Store store, int providerId) {
        JsonArray queue = new JsonArray();
        JsonObject provider = BookingRoutes.user(store, providerId);
        for (JsonElement element : store.list("consultations")) {
            if (provider != null && mayTake(store, element.getAsJsonObject(), provider)) {
                queue.add(BookingRoutes.details(store, element.getAsJsonObject()));
            }
        }
        return queue;
    }

    /** True when the consultation waits in the queue and the user is a provider who may take it. */
    static boolean mayTake(Store store, JsonObject consultation, JsonObject user) {
        return "Provider".equals(Store.str(user, "userType")) && Store.num(user, "clientID") == Store.num(consultation, "clientID")
                && BookingRoutes.ONDEMAND.equals(Store.str(consultation, "consultationMode"))
                && BookingRoutes.BOOKED.equals(Store.str(consultation, "consultationStatus"))
                && Store.num(consultation, "providerID") == 0
                && BookingRoutes.time(consultation, "bookingDateTime") + WAITING_TIME >= System.currentTimeMillis()
                && BookingRoutes.licensed(store, consultation, Store.num(user, "userId"), BookingRoutes.bookedStateId(consultation));
    }

    /** Assigns the provider; the consultation starts now. */
    private static JsonObject accept(Store store, JsonObject body) {
        JsonObject consultation = BookingRoutes.find(store, Store.num(body, "consultationAppointmentID"));
        JsonObject provider = BookingRoutes.user(store, Store.num(body, "providerID"));
        if (consultation == null || provider == null) {
            return Reply.failure("Unknown request.");
        }
        if (Store.num(consultation, "providerID") > 0) {
            return Reply.failure("Another provider has already accepted this request.");
        }
        if (!mayTake(store, consultation, provider)) {
            return Reply.failure("This request is no longer waiting.");
        }
        long now = System.currentTimeMillis();
        consultation.addProperty("providerID", Store.num(provider, "userId"));
        consultation.addProperty("startDateTime", String.valueOf(now));
        consultation.addProperty("endDateTime", String.valueOf(now + BookingRoutes.SLOT_LENGTH));
        NotificationRoutes.notify(store, Store.num(consultation, "bookerID"), consultation, "Provider found",
                BookingRoutes.name(provider) + " accepted your consultation request.");
        return BookingRoutes.reply(store, consultation);
    }
}
