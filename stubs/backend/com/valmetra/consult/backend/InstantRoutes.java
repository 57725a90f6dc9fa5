package com.valmetra.consult.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.UUID;

/**
 * Part of the stand-in backend (tests and the start): instant consultations. A provider creates a
 * link for a named patient; its last path segment is the token the link is looked up by. Sending
 * the link by email or SMS records the message ("mails", "texts") with the guest's link, which
 * carries the room, video token, name and video host as query parameters. The provider's start
 * and end times and the note are kept; the provider's history lists them, newest first.
 */
public final class InstantRoutes {

    /** The video host of instant rooms, as the app uses it. */
    static final String VIDEO_HOST = "prod.vidyo.io";

    private InstantRoutes() {
    }

    public static void register(Router router, Store store) {
        router.add("POST", "api/consult/v1/consultation/createinstantconsult", request -> create(store, request.clientId(), request.body()));
        router.add("POST", "api/consult/v1/consultation/sendinstantconsultlinkbyemail", request -> send(store, request.body(), "email"));
        router.add("POST", "api/consult/v1/consultation/sendinstantconsultlinkbysms", request -> send(store, request.body(), "mobileNumber"));
        router.add("POST", "api/consult/v1/consultation/updateinstantconsult", request -> update(store, request.body()));
        router.add("GET", "api/consult/v1/consultation/instantconsult/instanttoken/{token}", request -> details(store, request.param("token")));
        router.add("GET", "api/consult/v1/consultation/instantconsult/provider/{userId}", request -> history(store, request.paramInt("userId")));
    }

    private static JsonObject create(Store store, int clientId, JsonObject body) {
        JsonObject provider = BookingRoutes.user(store, Store.num(body, "providerID"));
        if (provider == null || !"Provider".equals(Store.str(provider, "userType")) || Store.num(provider, "clientID") != clientId) {
            return Reply.failure("Only a provider of the clinic can create an instant consultation.");
        }
        for (String field : new String[]{"patientFirstName", "patientLastName"}) {
            if (Store.blank(Store.str(body, field))) {
                return Reply.failure("Please enter " + field + ".");
            }
        }
        JsonObject consultation = new JsonObject();
        for (String field : new String[]{"providerID", "providerTypeID", "createdByUserName", "createdDate", "mrn",
                "patientFirstName", "patientLastName", "cardPaymentRequired"}) {
            consultation.add(field, body.get(field));
        }
        if (Store.blank(Store.str(body, "createdDate"))) {
            consultation.addProperty("createdDate", String.valueOf(System.currentTimeMillis()));
        }
        String token = UUID.randomUUID().toString().replace("-", "");
        consultation.addProperty("clientID", clientId);
        consultation.addProperty("instantToken", token);
        consultation.addProperty("consultationLinkURL", store.baseUrl() + "instant/" + token);
        consultation.addProperty("consultationMappingToken", "instant" + token.substring(0, 12));
        consultation.addProperty("vidyoToken", UUID.randomUUID().toString());
        store.add("instantConsultations", "instantConsultationID", consultation);
        return Reply.success(payload(consultation));
    }

    /** Records the guest's link sent to the email address or mobile number of the body. */
    private static JsonObject send(Store store, JsonObject body, String field) {
        JsonObject consultation = find(store, body);
        String to = Store.str(body, field);
        if (consultation == null) {
            return Reply.failure("This consultation link is not valid.");
        }
        if (Store.blank(to)) {
            return Reply.failure("Please enter " + field + ".");
        }
        consultation.addProperty(field, to.trim());
        JsonObject message = new JsonObject();
        message.addProperty("to", to.trim());
        message.addProperty("subject", "Your consultation link");
        message.addProperty("link", guestLink(consultation));
        message.addProperty("sentDate", System.currentTimeMillis());
        store.list("email".equals(field) ? "mails" : "texts").add(message);
        return Reply.success(payload(consultation));
    }

    /** Keeps the start and end times and the note the body carries. */
    private static JsonObject update(Store store, JsonObject body) {
        JsonObject consultation = find(store, body);
        if (consultation == null) {
            return Reply.failure("This consultation link is not valid.");
        }
        for (String field : new String[]{"consultStartDateTime", "consultEndDateTime", "note"}) {
            if (body.has(field) && !body.get(field).isJsonNull()) {
                consultation.add(field, body.get(field));
            }
        }
        return Reply.success(payload(consultation));
    }

    private static JsonObject details(Store store, String token) {
        JsonObject consultation = store.find("instantConsultations", "instantToken", token);
        return consultation == null ? Reply.failure("This consultation link is not valid.") : Reply.success(payload(consultation));
    }

    private static JsonObject history(Store store, int providerId) {
        JsonArray payload = new JsonArray();
        for (JsonElement element : store.list("instantConsultations")) {
            JsonObject consultation = element.getAsJsonObject();
            if (Store.num(consultation, "providerID") == providerId) {
                JsonObject item = payload(consultation);
                for (String field : new String[]{"createdDate", "mrn", "patientFirstName", "patientLastName"}) {
                    item.add(field, consultation.get(field));
                }
                long start = BookingRoutes.time(consultation, "consultStartDateTime");
                long end = BookingRoutes.time(consultation, "consultEndDateTime");
                if (start > 0 && end >= start) {
                    item.addProperty("duration", String.valueOf((end - start) / 1000));
                }
                payload.add(item);
            }
        }
        if (payload.size() == 0) {
            return Reply.noData("No instant consultations yet.");
        }
        JsonArray newestFirst = new JsonArray();
        for (int i = payload.size() - 1; i >= 0; i--) {
            newestFirst.add(payload.get(i));
        }
        return Reply.success(newestFirst);
    }

    /** The consultation a sent InstantConsultationData belongs to: by its room, else its link. */
    private static JsonObject find(Store store, JsonObject body) {
        JsonObject consultation = store.find("instantConsultations", "consultationMappingToken", Store.str(body, "consultationMappingToken"));
        return consultation != null ? consultation : store.find("instantConsultations", "consultationLinkURL", Store.str(body, "consultationLinkURL"));
    }

    /** The InstantConsultationData payload. */
    private static JsonObject payload(JsonObject consultation) {
        JsonObject payload = new JsonObject();
        for (String field : new String[]{"consultationLinkURL", "consultationMappingToken", "vidyoToken", "consultStartDateTime",
                "consultEndDateTime", "email", "mobileNumber", "note"}) {
            payload.add(field, consultation.get(field));
        }
        return payload;
    }

    /** The link a guest opens the room with: the consultation link with room, token, name and host. */
    static String guestLink(JsonObject consultation) {
        return Store.str(consultation, "consultationLinkURL")
                + "?room=" + encode(Store.str(consultation, "consultationMappingToken"))
                + "&token=" + encode(Store.str(consultation, "vidyoToken"))
                + "&name=" + encode(Store.str(consultation, "patientFirstName") + " " + Store.str(consultation, "patientLastName"))
                + "&host=" + VIDEO_HOST;
    }

    private static String encode(String value) {
        return URLEncoder.encode(value, StandardCharsets.UTF_8).replace("+", "%20");
    }
}
