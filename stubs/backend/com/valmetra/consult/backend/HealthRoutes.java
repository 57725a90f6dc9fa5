package com.valmetra.consult.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Map;

/**
 * Part of the stand-in backend (tests and the start): the member's health profile ("health" on
 * the user): health history, behavioural health, lifestyle and family history. Each save names
 * its section in "myHealthType" and replaces that section's answers; the entries of a health
 * history list (diagnosis, medication, allergy, procedures) sent in "userHealthDetails" are added
 * to the stored ones, numbered in "userHealthDetailsID". Every answer is the whole profile.
 */
public final class HealthRoutes {

    private HealthRoutes() {
    }

    public static void register(Router router, Store store) {
        router.add("GET", "api/consult/v1/member/myhealth", request -> myHealth(store, Request.toInt(request.query("userid"))));
        router.add("POST", "api/consult/v1/member/myhealth", request -> save(store, request.body()));
    }

    private static JsonObject myHealth(Store store, int userId) {
        JsonObject user = BookingRoutes.user(store, userId);
        return user == null ? Reply.failure("Unknown user.") : Reply.success(profile(user));
    }

    private static JsonObject save(Store store, JsonObject body) {
        JsonObject user = BookingRoutes.user(store, Store.num(body, "userId"));
        String section = section(Store.str(body, "myHealthType"));
        if (user == null || section == null) {
            return Reply.failure("Unknown health profile.");
        }
        JsonObject health = profile(user);
        JsonObject old = health.has(section) ? health.getAsJsonObject(section) : new JsonObject();
        JsonObject answers = body.deepCopy();
        answers.remove("userId");
        for (String list : new String[]{"diagnosis", "medication", "allergy", "procedures"}) {
            if (answers.has(list) && answers.get(list).isJsonObject()) {
                JsonArray details = old.has(list) && old.getAsJsonObject(list).has("userHealthDetails")
                        ? old.getAsJsonObject(list).getAsJsonArray("userHealthDetails") : new JsonArray();
                JsonElement added = answers.getAsJsonObject(list).get("userHealthDetails");
                if (added != null && added.isJsonArray()) {
                    for (JsonElement entry : added.getAsJsonArray()) {
                        entry.getAsJsonObject().addProperty("userHealthDetailsID", details.size() + 1);
                        details.add(entry);
                    }
                }
                answers.getAsJsonObject(list).add("userHealthDetails", details);
            }
        }
        String idField = "healthHistory".equals(section) ? "userHealthID" : "behavioralHealthHistory".equals(section)
                ? "userBehavioralHealthID" : "lifestyle".equals(section) ? "userLifeStyleID" : null;
        if (idField != null) {
            answers.addProperty(idField, Store.num(user, "userId"));
        }
        health.add(section, answers);
        return Reply.success(profile(user));
    }

    /** The user's stored profile (created empty), as the MyHealthResponse payload. */
    static JsonObject profile(JsonObject user) {
        if (!user.has("health")) {
            user.add("health", new JsonObject());
        }
        return user.getAsJsonObject("health");
    }

    private static String section(String myHealthType) {
        for (Map.Entry<String, String> entry : Map.of("HEALTH_HISTORY", "healthHistory", "BEHAVIORAL_HEALTH",
                "behavioralHealthHistory", "LIFE_STYLE", "lifestyle", "FAMILY_HEALTH", "familyHistory").entrySet()) {
            if (entry.getKey().equals(myHealthType)) {
                return entry.getValue();
            }
        }
        return null;
    }
}
