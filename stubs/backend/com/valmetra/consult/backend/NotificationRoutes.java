/*
 * Keeps app alerts in the store's "notifications" list. notify appends a record marked
 * acknowledged "NO", but only when the user lookup finds the user. The list route returns that
 * user's unacknowledged records in reverse store order. The acknowledge route sets one record to
 * "YES", and only for its owner. The count route gives the unread total together with the size of
 * the provider's on-demand queue.
 */
package com.valmetra.consult.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * Part of the stand-in backend (tests and the start): notifications and badge counts. Routes
 * record a notification (in the "notifications" list) for each event the real server would push;
 * the user's list shows those not yet acknowledged (dismissed), newest first.
 */
public final class NotificationRoutes {

    private NotificationRoutes() {
    }

    public static void register(Router router, Store store) {
        router.add("GET", "api/v1/clients/{clientId}/users/{userId}/notifications",
                request -> list(store, request.paramInt("userId")));
        router.add("PUT", "api/v1/clients/{clientId}/users/{userId}/notification/{notificationId}/acknowledged",
                request -> acknowledge(store, request.paramInt("userId"), request.paramInt("notificationId")));
        router.add("GET", "api/consult/v1/user/notification/count",
                request -> count(store, Request.toInt(request.query("userid"))));
    }

    /** Records an app alert to the user (no-op for user id 0). */
    static void notify(Store store, int userId, JsonObject consultation, String subject, String message) {
        JsonObject user = BookingRoutes.user(store, userId);
        if (user == null) {
            return;
        }
        JsonObject notification = new JsonObject();
        notification.addProperty("userId", userId);
        notification.addProperty("notificationSubject", subject);
        notification.addProperty("notificationMessage", message);
        notification.addProperty("notificationTo", BookingRoutes.name(user));
        notification.addProperty("notificationType", "APP_ALERT");
        notification.addProperty("createdDate", System.currentTimeMillis());
        notification.addProperty("acknowledged", "NO");
        if (consultation != null) {
            notification.add("consultationAppointmentID", consultation.get("consultationAppointmentID"));
        }
        store.add("notifications", "notificationID", notification);
    }

    private static JsonObject list(Store store, int userId) {
        JsonArray unread = unread(store, userId);
        JsonArray notifications = new JsonArray();
        for (int i = unread.size() - 1; i >= 0; i--) {
            notifications.add(unread.get(i));
        }
        return notifications.size() == 0 ? Reply.noData("No notifications.") : Reply.success("notifications", notifications);
    }

    private static JsonObject acknowledge(Store store, int userId, int notificationId) {
        JsonObject notification = store.find("notifications", "notificationID", notificationId);
        if (notification == null || Store.num(notification, "userId") != userId) {
            return Reply.failure("Unknown notification.");
        }
        notification.addProperty("acknowledged", "YES");
        return Reply.success(null);
    }

    /** Unread notifications; for a provider also the on-demand requests waiting. */
    private static JsonObject count(Store store, int userId) {
        JsonObject payload = new JsonObject();
        payload.addProperty("notificationCount", unread(store, userId).size());
        payload.addProperty("waitingRoomCount", OnDemandRoutes.queue(store, userId).size());
        return Reply.success(payload);
    }

    private static JsonArray unread(Store store, int userId) {
        JsonArray unread = new JsonArray();
        for (JsonElement element : store.list("notifications")) {
            JsonObject notification = element.getAsJsonObject();
            if (Store.num(notification, "userId") == userId && "NO".equals(Store.str(notification, "acknowledged"))) {
                unread.add(notification);
            }
        }
        return unread;
    }
}
