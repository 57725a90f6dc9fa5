package com.valmetra.consult.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * Part of the stand-in backend (tests and the start): what e-prescribing needs from a member. The
 * profile fields the prescription carries (name, birth date, gender, address, phone), the search
 * of the DoseSpot-style pharmacy directory ("pharmacies") and the pharmacy the member chose
 * ("doseSpotPharmacyID" on the user).
 */
public final class EPrescriptionRoutes {

    private EPrescriptionRoutes() {
    }

    public static void register(Router router, Store store) {
        router.add("POST", "api/consult/v1/eprescription/modify/user/member", request -> updateProfile(store, request.body()));
        router.add("GET", "api/consult/v1/dosespot/pharmacy", request -> search(store, request.query("search")));
        router.add("GET", "api/consult/v1/user/dosespot/pharmacy", request -> pharmacy(store, Request.toInt(request.query("userid"))));
        router.add("POST", "api/consult/v1/user/dosespot/pharmacy", request -> setPharmacy(store, request.body()));
    }

    /**
     * Saves the fields (all but the second address line and the e-mail address are required; a new
     * address must be verified again); answers the user's details.
     */
    private static JsonObject updateProfile(Store store, JsonObject body) {
        JsonObject user = BookingRoutes.user(store, Store.num(body, "userId"));
        if (user == null) {
            return Reply.failure("Unknown user.");
        }
        for (String field : new String[]{"firstName", "lastName", "dateOfBirth", "gender", "phoneNumber", "address1", "city", "zipCode"}) {
            if (Store.blank(Store.str(body, field))) {
                return Reply.failure("Please enter " + field + ".");
            }
        }
        if (BookingRoutes.location(store, Store.num(body, "state")) == null) {
            return Reply.failure("Please select the state.");
        }
        for (String field : new String[]{"firstName", "lastName", "dateOfBirth", "gender", "phoneNumber", "countryCode",
                "countryAbbreviation", "address1", "address2", "city", "state", "country", "zipCode"}) {
            if (body.has(field)) {
                user.add(field, body.get(field));
            }
        }
        String email = Store.str(body, "emailAddress");
        if (!Store.blank(email) && !email.trim().equalsIgnoreCase(Store.str(user, "emailAddress"))) {
            user.addProperty("emailAddress", email.trim());
            user.addProperty("isEmailVerified", "NO");
            AccountRoutes.mail(store, user, "Verify your email address");
        }
        return Reply.success(FamilyRoutes.userDetails(store, user));
    }

    /** Pharmacies whose name, city, state or zip contains the text. */
    private static JsonObject search(Store store, String text) {
        JsonArray pharmacyList = new JsonArray();
        String search = text == null ? "" : text.trim().toLowerCase();
        for (JsonElement element : store.list("pharmacies")) {
            JsonObject pharmacy = element.getAsJsonObject();
            for (String field : new String[]{"storeName", "city", "state", "zip"}) {
                if (!search.isEmpty() && String.valueOf(Store.str(pharmacy, field)).toLowerCase().contains(search)) {
                    pharmacyList.add(pharmacy);
                    break;
                }
            }
        }
        return pharmacyList.size() == 0 ? Reply.noData("No pharmacy was found near " + text + ".")
                : Reply.success("pharmacyList", pharmacyList);
    }

    private static JsonObject pharmacy(Store store, int userId) {
        JsonObject pharmacy = chosen(store, BookingRoutes.user(store, userId));
        return pharmacy == null ? Reply.noData("No pharmacy is selected.") : Reply.success(pharmacy);
    }

    private static JsonObject setPharmacy(Store store, JsonObject body) {
        JsonObject user = BookingRoutes.user(store, Store.num(body, "userID"));
        JsonObject pharmacy = store.find("pharmacies", "doseSpotPharmacyID", Store.num(body, "doseSpotPharmacyID"));
        if (user == null || pharmacy == null) {
            return Reply.failure("Please select a pharmacy.");
        }
        user.add("doseSpotPharmacyID", pharmacy.get("doseSpotPharmacyID"));
        return Reply.success(pharmacy);
    }

    /** The user's chosen pharmacy, or null. */
    static JsonObject chosen(Store store, JsonObject user) {
        return user == null ? null : store.find("pharmacies", "doseSpotPharmacyID", Store.num(user, "doseSpotPharmacyID"));
    }
}
