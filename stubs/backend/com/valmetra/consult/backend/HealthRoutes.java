package com.valmetra.consult.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * Part of the stand-in backend (tests and the start): the member's health profile
 * ("healthProfiles", one a user: healthHistory, behavioralHealthHistory, familyHistory,
 * lifestyle). A save names its section in "myHealthType" and answers the whole profile. The health
 * history keeps what a save leaves out: a category's "selected" answer is replaced when sent and
 * the entries sent in its userHealthDetails are added to the stored ones.
 */
public final class HealthRoutes {

    private static final String[] CATEGORIES = {"diagnosis", "medication", "allergy", "procedures"};

    private HealthRoutes() {
    }

    public static void register(Router router, Store store) {
        router.add("GET", "api/consult/v1/member/myhealth", request -> myHealth(store, Request.toInt(request.query("userid"))));
        router.add("POST", "api/consult/v1/member/myhealth", request -> save(store, request.body()));
    }

    private static JsonObject myHealth(Store store, int userId) {
        return BookingRoutes.user(store, userId) == null ? Reply.failure("Unknown user.") : Reply.success(profile(store, userId));
    }

    private static JsonObject save(Store store, JsonObject body) {
        int userId = Store.num(body, "userId");
        if (BookingRoutes.user(store, userId) == null) {
            return Reply.failure("Unknown user.");
        }
        JsonObject profile = profile(store, userId);
        String type = String.valueOf(Store.str(body, "myHealthType"));
        body.remove("userId");
        switch (type) {
            case "HEALTH_HISTORY":
                saveHealthHistory(profile, body, userId);
                break;
            case "BEHAVIORAL_HEALTH":
                body.addProperty("userBehavioralHealthID", userId);
                profile.add("behavioralHealthHistory", body);
                break;
            case "LIFE_STYLE":
                body.addProperty("userLifeStyleID", userId);
                profile.add("lifestyle", body);
                break;
            case "FAMILY_HEALTH":
                profile.add("familyHistory", body);
                break;
            default:
                return Reply.failure("Unknown health profile section.");
        }
        return Reply.success(profile);
    }

    private static void saveHealthHistory(JsonObject profile, JsonObject body, int userId) {
        JsonObject history = profile.has("healthHistory") ? profile.getAsJsonObject("healthHistory") : new JsonObject();
        history.addProperty("userHealthID", userId);
        history.addProperty("myHealthType", "HEALTH_HISTORY");
        for (String field : new String[]{"height", "weight", "pregnant", "breastfeeding", "lastMenstrualCycle"}) {
            if (body.has(field) && !body.get(field).isJsonNull()) {
                history.add(field, body.get(field));
            }
        }
        for (String category : CATEGORIES) {
            if (!body.has(category) || !body.get(category).isJsonObject()) {
                continue;
            }
            JsonObject sent = body.getAsJsonObject(category);
            JsonObject stored = history.has(category) ? history.getAsJsonObject(category) : new JsonObject();
            if (!stored.has("userHealthDetails")) {
                stored.add("userHealthDetails", new JsonArray());
            }
            if (!Store.blank(Store.str(sent, "selected"))) {
                stored.add("selected", sent.get("selected"));
            }
            if (sent.has("userHealthDetails") && sent.get("userHealthDetails").isJsonArray()) {
                JsonArray entries = stored.getAsJsonArray("userHealthDetails");
                for (JsonElement entry : sent.getAsJsonArray("userHealthDetails")) {
                    entry.getAsJsonObject().addProperty("userHealthDetailsID", entries.size() + 1);
                    entries.add(entry);
                }
            }
            history.add(category, stored);
        }
        profile.add("healthHistory", history);
    }

    /** The user's profile record, made (empty) on first use. */
    static JsonObject profile(Store store, int userId) {
        JsonObject profile = store.find("healthProfiles", "userId", userId);
        if (profile == null) {
            profile = new JsonObject();
            profile.addProperty("userId", userId);
            store.list("healthProfiles").add(profile);
        }
        return profile;
    }
}
