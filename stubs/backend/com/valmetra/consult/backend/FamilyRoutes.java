package com.valmetra.consult.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.UUID;

/**
 * Part of the stand-in backend (tests and the start): the user's details with the family
 * (dependents are member users with a "primaryUserID"), adding a dependent and editing one
 * (date of birth, email, own access: giving access mails a registration link).
 */
public final class FamilyRoutes {

    private FamilyRoutes() {
    }

    public static void register(Router router, Store store) {
        router.add("GET", "api/consult/v1/user/details", request -> details(store, Request.toInt(request.query("userid"))));
        router.add("POST", "api/consult/v1/dependent", request -> addDependent(store, request.body()));
        router.add("POST", "api/consult/v1/dependent/edit", request -> editDependent(store, request.body()));
        router.add("GET", "api/consult/v1/dependent", request -> dependent(store,
                Request.toInt(request.query("userid")), Request.toInt(request.query("dependentuserid"))));
    }

    private static JsonObject details(Store store, int userId) {
        JsonObject user = BookingRoutes.user(store, userId);
        return user == null ? Reply.noData("Unknown user.") : Reply.success(userDetails(store, user));
    }

    private static JsonObject addDependent(Store store, JsonObject body) {
        JsonObject primary = BookingRoutes.user(store, Store.num(body, "primaryUserID"));
        JsonObject relationship = store.find("relationships", "relationshipTypeID", Store.num(body, "relationshipTypeId"));
        if (primary == null || relationship == null) {
            return Reply.failure("Please select the relationship.");
        }
        for (String field : new String[]{"firstName", "lastName", "dateOfBirth"}) {
            if (Store.blank(Store.str(body, field))) {
                return Reply.failure("Please enter " + field + ".");
            }
        }
        JsonObject user = new JsonObject();
        for (String field : new String[]{"firstName", "lastName", "dateOfBirth", "gender", "countryCode", "countryAbbreviation",
                "homePhoneNumber", "address1", "address2", "city", "state", "country", "zipCode"}) {
            user.add(field, body.get(field));
        }
        String email = Store.str(body, "secondaryEmail");
        user.addProperty("clientID", Store.num(primary, "clientID"));
        user.addProperty("primaryUserID", Store.num(primary, "userId"));
        user.add("relationshipTypeID", relationship.get("relationshipTypeID"));
        user.add("relationshipName", relationship.get("relationshipName"));
        user.addProperty("giveAccess", "NO");
        user.addProperty("encryptUserToken", UUID.randomUUID().toString());
        user.addProperty("userType", "Member");
        user.add("phoneNumber", body.get("cellPhoneNumber"));
        user.add("emailAddress", Store.blank(email) ? primary.get("emailAddress") : body.get("secondaryEmail"));
        user.addProperty("isEmailVerified", Store.blank(email) ? "YES" : "NO");
        user.add("timezone", primary.get("timezone"));
        store.add("users", "userId", user);
        return Reply.success(null);
    }

    private static JsonObject editDependent(Store store, JsonObject body) {
        JsonObject primary = BookingRoutes.user(store, Store.num(body, "primaryUserID"));
        JsonObject user = BookingRoutes.user(store, Store.num(body, "dependentUserID"));
        if (primary == null || user == null || Store.num(user, "primaryUserID") != Store.num(primary, "userId")) {
            return Reply.failure("This family member is not yours.");
        }
        if (!Store.blank(Store.str(body, "dateOfBirth"))) {
            user.add("dateOfBirth", body.get("dateOfBirth"));
        }
        if (!Store.blank(Store.str(body, "secondaryEmail"))
                && !Store.str(body, "secondaryEmail").equalsIgnoreCase(Store.str(user, "emailAddress"))) {
            user.add("emailAddress", body.get("secondaryEmail"));
            user.addProperty("isEmailVerified", "NO");
        }
        if ("YES".equals(Store.str(body, "giveAccess")) && !"YES".equals(Store.str(user, "giveAccess"))) {
            if (Store.blank(Store.str(body, "secondaryEmail"))) {
                return Reply.failure("Please enter the email address of the family member.");
            }
            AccountRoutes.mail(store, user, "Your registration link");
        }
        if (!Store.blank(Store.str(body, "giveAccess"))) {
            user.add("giveAccess", body.get("giveAccess"));
        }
        return Reply.success(userDetails(store, primary));
    }

    private static JsonObject dependent(Store store, int userId, int dependentUserId) {
        JsonObject user = BookingRoutes.user(store, dependentUserId);
        if (user == null || Store.num(user, "primaryUserID") != userId) {
            return Reply.noData("No such family member.");
        }
        return Reply.success(member(store, user, Store.str(user, "relationshipName")));
    }

    /**
     * The GetUserDependentList payload: the user's profile and "dependentUsers": the user, then
     * their dependents (for a dependent: the primary member).
     */
    static JsonObject userDetails(Store store, JsonObject user) {
        JsonObject payload = new JsonObject();
        for (String field : new String[]{"firstName", "lastName", "countryCode", "countryAbbreviation", "dateOfBirth", "gender",
                "address1", "address2", "city", "zipCode", "profileImageLink", "isEmailVerified"}) {
            payload.add(field, user.get(field));
        }
        payload.add("emailID", user.get("emailAddress"));
        payload.add("cellPhoneNumber", user.get("phoneNumber"));
        addHome(store, user, payload);
        payload.add("timezoneDetailsResponse", store.find("timezones", "timeZone", Store.str(user, "timezone")));
        JsonArray dependentUsers = new JsonArray();
        dependentUsers.add(member(store, user, "Self"));
        int userId = Store.num(user, "userId");
        for (JsonElement element : store.list("users")) {
            JsonObject other = element.getAsJsonObject();
            if (Store.num(other, "primaryUserID") == userId) {
                dependentUsers.add(member(store, other, Store.str(other, "relationshipName")));
            } else if (Store.num(user, "primaryUserID") == Store.num(other, "userId")) {
                dependentUsers.add(member(store, other, "Primary member"));
            }
        }
        payload.add("dependentUsers", dependentUsers);
        return payload;
    }

    /** One entry of dependentUsers. */
    private static JsonObject member(Store store, JsonObject user, String relationshipName) {
        if (!user.has("encryptUserToken")) {
            user.addProperty("encryptUserToken", UUID.randomUUID().toString());
        }
        boolean dependent = user.has("primaryUserID");
        String giveAccess = dependent ? Store.str(user, "giveAccess") : "YES";
        boolean active = !dependent || "NO".equals(giveAccess) || "YES".equals(Store.str(user, "isEmailVerified"));
        JsonObject member = new JsonObject();
        member.add("userID", user.get("userId"));
        for (String field : new String[]{"firstName", "lastName", "dateOfBirth", "isEmailVerified", "encryptUserToken"}) {
            member.add(field, user.get(field));
        }
        member.add("emailID", user.get("emailAddress"));
        member.add("imageLink", user.get("profileImageLink"));
        member.addProperty("relationshipName", relationshipName);
        member.addProperty("giveAccess", giveAccess);
        member.addProperty("switchAccount", !dependent || "NO".equals(giveAccess) ? "YES" : "NO");
        member.addProperty("accountStatus", active ? "YES" : "NO");
        member.addProperty("statusMessage", active ? "Active" : "Pending");
        member.addProperty("isEPrescriptionMandatoryFieldFilled", ePrescriptionFieldsFilled(store, user) ? "YES" : "NO");
        addHome(store, user, member);
        if (Store.num(user, "currentStateID") > 0) {
            member.add("currentStateLocation", BookingRoutes.currentLocation(store, user));
        }
        return member;
    }

    /** Adds "country" {countryID, countryName, countryAbbreviation} and "state" of the user's home state. */
    private static void addHome(Store store, JsonObject user, JsonObject target) {
        JsonObject home = BookingRoutes.location(store, Store.num(user, "state"));
        if (home != null) {
            target.add("state", home.getAsJsonArray("stateList").get(0));
            home.remove("stateList");
            target.add("country", home);
        }
    }

    /** When the clinic prescribes electronically, the patient needs a full address and phone. */
    private static boolean ePrescriptionFieldsFilled(Store store, JsonObject user) {
        if (!"YES".equals(Store.str(BookingRoutes.client(store, user), "ePharmacyIndicator"))) {
            return true;
        }
        for (String field : new String[]{"firstName", "lastName", "dateOfBirth", "gender", "address1", "city", "zipCode", "phoneNumber"}) {
            if (Store.blank(Store.str(user, field))) {
                return false;
            }
        }
        return Store.num(user, "state") > 0;
    }
}
