package com.valmetra.consult.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Part of the stand-in backend (tests and the start): the member's preferred pharmacy
 * ("userPharmacies", one a user) and look-alikes of the two Places calls the pharmacy map makes
 * (RetrofitClient sends their absolute URLs here when consult.baseUrl is set). Places answers
 * come from the seed's "pharmacies", in the Places JSON shape: a text search "name in area"
 * matches the pharmacies of that city, state or zip code, a plain one those within the radius of
 * the location, nearest first; the place id is "pharmacy" and the pharmacy's number.
 */
public final class PharmacyRoutes {

    private static final String PLACE_ID = "pharmacy";

    private PharmacyRoutes() {
    }

    public static void register(Router router, Store store) {
        router.add("GET", "maps/api/place/textsearch/json", request -> textSearch(store, request));
        router.add("GET", "maps/api/place/details/json", request -> placeDetails(store, request.query("placeid")));
        router.add("GET", "api/consult/v1/user/pharmacy", request -> pharmacy(store, Request.toInt(request.query("userid"))));
        router.add("POST", "api/consult/v1/user/pharmacy", request -> setPharmacy(store, request.body()));
    }

    private static JsonObject textSearch(Store store, Request request) {
        String query = request.query("query");
        double[] centre = latLong(request.query("location"));
        if (Store.blank(query) || centre == null) {
            return places("INVALID_REQUEST", "Missing the query or location parameter.");
        }
        // "+" stands for a space in the query the app builds, e.g. "pharmacy+in+Sacramento".
        String text = query.replace('+', ' ').trim().toLowerCase();
        String name = text;
        String area = null;
        int in = text.indexOf(" in ");
        if (in >= 0) {
            name = text.substring(0, in).trim();
            area = text.substring(in + 4).trim();
        }
        double radius = Store.blank(request.query("radius")) ? 50000 : Double.parseDouble(request.query("radius"));
        List<JsonObject> found = new ArrayList<>();
        for (JsonElement element : store.list("pharmacies")) {
            JsonObject pharmacy = element.getAsJsonObject();
            boolean named = name.equals(PLACE_ID) || Store.str(pharmacy, "storeName").toLowerCase().contains(name);
            boolean near = area != null ? inArea(pharmacy, area) : distance(centre, pharmacy) <= radius;
            if (named && near) {
                found.add(pharmacy);
            }
        }
        found.sort((a, b) -> Double.compare(distance(centre, a), distance(centre, b)));
        JsonArray results = new JsonArray();
        for (JsonObject pharmacy : found) {
            JsonObject location = new JsonObject();
            location.addProperty("lat", Double.parseDouble(Store.str(pharmacy, "latitude")));
            location.addProperty("lng", Double.parseDouble(Store.str(pharmacy, "longitude")));
            JsonObject geometry = new JsonObject();
            geometry.add("location", location);
            JsonObject result = new JsonObject();
            result.add("geometry", geometry);
            result.addProperty("formatted_address", address(pharmacy));
            result.addProperty("icon", "");
            result.add("name", pharmacy.get("storeName"));
            result.addProperty("place_id", PLACE_ID + Store.num(pharmacy, "doseSpotPharmacyID"));
            results.add(result);
        }
        JsonObject answer = places(results.size() == 0 ? "ZERO_RESULTS" : "OK", null);
        answer.add("results", results);
        return answer;
    }

    private static JsonObject placeDetails(Store store, String placeId) {
        JsonObject pharmacy = placeId == null || !placeId.startsWith(PLACE_ID) ? null
                : store.find("pharmacies", "doseSpotPharmacyID", Request.toInt(placeId.substring(PLACE_ID.length())));
        if (pharmacy == null) {
            return places("NOT_FOUND", "The place id is not known.");
        }
        JsonObject result = new JsonObject();
        result.add("name", pharmacy.get("storeName"));
        result.add("formatted_phone_number", pharmacy.get("primaryPhone"));
        JsonObject answer = places("OK", null);
        answer.add("result", result);
        return answer;
    }

    private static JsonObject pharmacy(Store store, int userId) {
        JsonObject pharmacy = store.find("userPharmacies", "userId", userId);
        return pharmacy == null ? Reply.noData("You have not chosen a pharmacy yet.") : Reply.success(pharmacy);
    }

    /** Keeps the place as the user's preferred pharmacy, in place of the one before. */
    private static JsonObject setPharmacy(Store store, JsonObject body) {
        int userId = Store.num(body, "userId");
        if (BookingRoutes.user(store, userId) == null || Store.blank(Store.str(body, "placeName"))) {
            return Reply.failure("Please choose a pharmacy.");
        }
        JsonObject old = store.find("userPharmacies", "userId", userId);
        if (old != null) {
            store.list("userPharmacies").remove(old);
        }
        store.list("userPharmacies").add(body);
        return Reply.success(body);
    }

    private static JsonObject places(String status, String errorMessage) {
        JsonObject answer = new JsonObject();
        answer.addProperty("status", status);
        if (errorMessage != null) {
            answer.addProperty("error_message", errorMessage);
        }
        return answer;
    }

    private static String address(JsonObject pharmacy) {
        String street = Store.str(pharmacy, "addressLine1")
                + (Store.blank(Store.str(pharmacy, "addressLine2")) ? "" : " " + Store.str(pharmacy, "addressLine2"));
        return street + ", " + Store.str(pharmacy, "city") + ", " + Store.str(pharmacy, "state") + " " + Store.str(pharmacy, "zip");
    }

    /** True when every word of the area is the pharmacy's city, state or zip code (or a word of them). */
    private static boolean inArea(JsonObject pharmacy, String area) {
        Set<String> words = new HashSet<>(Arrays.asList((Store.str(pharmacy, "city") + " " + Store.str(pharmacy, "state")
                + " " + Store.str(pharmacy, "zip")).toLowerCase().split("[^a-z0-9]+")));
        for (String word : area.split("[^a-z0-9]+")) {
            if (!word.isEmpty() && !words.contains(word)) {
                return false;
            }
        }
        return true;
    }

    private static double[] latLong(String location) {
        try {
            String[] parts = location.split(",");
            return new double[]{Double.parseDouble(parts[0].trim()), Double.parseDouble(parts[1].trim())};
        } catch (RuntimeException e) {
            return null;
        }
    }

    /** The distance in metres between the point and the pharmacy (haversine). */
    private static double distance(double[] point, JsonObject pharmacy) {
        double lat1 = Math.toRadians(point[0]);
        double lat2 = Math.toRadians(Double.parseDouble(Store.str(pharmacy, "latitude")));
        double dLat = lat2 - lat1;
        double dLong = Math.toRadians(Double.parseDouble(Store.str(pharmacy, "longitude")) - point[1]);
        double h = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(lat1) * Math.cos(lat2) * Math.sin(dLong / 2) * Math.sin(dLong / 2);
        return 2 * 6371000 * Math.asin(Math.sqrt(h));
    }
}
