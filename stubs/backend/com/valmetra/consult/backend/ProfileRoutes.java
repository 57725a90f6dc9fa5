package com.valmetra.consult.backend;

import com.google.gson.JsonObject;

/**
 * Part of the stand-in backend (tests and the start): the member's profile edit (confirmed with
 * the logged-in user's password; a new email address must be verified again) and the request to
 * send the verification mail once more.
 */
public final class ProfileRoutes {

    private ProfileRoutes() {
    }

    public static void register(Router router, Store store) {
        router.add("POST", "api/consult/v1/modify/user/member", request -> update(store, request.body()));
        router.add("POST", "api/consult/v1/send/email", request -> verifyEmail(store, request.body()));
    }

    private static JsonObject update(Store store, JsonObject body) {
        JsonObject user = BookingRoutes.user(store, Store.num(body, "userId"));
        JsonObject loggedIn = BookingRoutes.user(store, Store.num(body, "loggedInUserID"));
        if (user == null) {
            return Reply.failure("Unknown user.");
        }
        if (!String.valueOf(Store.str(body, "password")).equals(Store.str(loggedIn == null ? user : loggedIn, "password"))) {
            return Reply.failure("The password is not correct.");
        }
        for (String field : new String[]{"firstName", "lastName", "emailAddress", "dateOfBirth"}) {
            if (Store.blank(Store.str(body, field))) {
                return Reply.failure("Please enter " + field + ".");
            }
        }
        boolean newEmail = !Store.str(body, "emailAddress").trim().equalsIgnoreCase(Store.str(user, "emailAddress"));
        for (String field : new String[]{"firstName", "lastName", "phoneNumber", "countryCode", "countryAbbreviation", "dateOfBirth",
                "gender", "address1", "address2", "city", "state", "country", "zipCode", "timezone"}) {
            if (body.has(field)) {
                user.add(field, body.get(field));
            }
        }
        if (!Store.blank(Store.str(body, "profilePicLink"))) {
            user.add("profileImageLink", body.get("profilePicLink"));
        }
        if (newEmail) {
            user.addProperty("emailAddress", Store.str(body, "emailAddress").trim());
            user.addProperty("isEmailVerified", "NO");
            AccountRoutes.mail(store, user, "Verify your email address");
        }
        return Reply.success(FamilyRoutes.userDetails(store, user));
    }

    private static JsonObject verifyEmail(Store store, JsonObject body) {
        JsonObject user = BookingRoutes.user(store, Store.num(body, "userId"));
        if (user == null) {
            return Reply.failure("Unknown user.");
        }
        AccountRoutes.mail(store, user, "Verify your email address");
        return Reply.success(FamilyRoutes.userDetails(store, user));
    }
}
