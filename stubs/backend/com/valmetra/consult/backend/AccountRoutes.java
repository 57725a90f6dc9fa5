package com.valmetra.consult.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.UUID;

/**
 * Part of the stand-in backend (tests and the start): the account routes. Clinic lookup and
 * identify, user name check, registration, login (user name and password in the "oauthclient"
 * and "oauthbasic" headers; without them, the switch to a dependent's account), forgot password /
 * user name, verification mail, change password and logout. Mails are not sent but recorded in
 * the "mails" list.
 */
public final class AccountRoutes {

    private AccountRoutes() {
    }

    public static void register(Router router, Store store) {
        router.add("POST", "api/consult/v1/client/lookup", request -> lookupClinic(store, request.body()));
        router.add("POST", "api/consult/v1/client/identify", request -> identifyClient(store, request.body()));
        router.add("POST", "api/consult/v1/user/validate/member", request -> validateUserName(store, request.body()));
        router.add("POST", "api/consult/v1/user/member", request -> register(store, request.clientId(), request.body()));
        router.add("POST", "api/consult/v1/user/login", request -> login(store, request));
        router.add("POST", "api/v1/resetpassword", request -> forgotPassword(store, request.body()));
        router.add("POST", "api/v1/forgotusername", request -> forgotUserName(store, request.body()));
        router.add("POST", "api/consult/v1/user/resend/mail", request -> resendMail(store, request.body()));
        router.add("PUT", "api/v1/clients/{clientId}/users/{userId}/changepassword",
                request -> changePassword(store, request.paramInt("userId"), request.body()));
        router.add("POST", "api/consult/v1/user/logout", request -> logout(store, request.body()));
    }

    /** Clinics matching every non-blank field: identifier exactly, clinic and provider name in part. */
    private static JsonObject lookupClinic(Store store, JsonObject body) {
        String identifier = Store.str(body, "clientIdentifier");
        String clinicName = lower(Store.str(body, "clinicName"));
        String providerName = lower(Store.str(body, "providerName"));
        JsonArray clientList = new JsonArray();
        for (JsonElement element : store.list("clients")) {
            JsonObject client = element.getAsJsonObject();
            JsonArray providerListing = new JsonArray();
            boolean providerFound = Store.blank(providerName);
            for (JsonElement u : store.list("users")) {
                JsonObject user = u.getAsJsonObject();
                if ("Provider".equals(Store.str(user, "userType")) && Store.num(user, "clientID") == Store.num(client, "clientID")) {
                    String name = Store.str(user, "firstName") + " " + Store.str(user, "lastName");
                    providerListing.add(name);
                    providerFound |= !Store.blank(providerName) && name.toLowerCase().contains(providerName);
                }
            }
            if ((Store.blank(identifier) || identifier.trim().equalsIgnoreCase(Store.str(client, "clientIdentifier")))
                    && (Store.blank(clinicName) || lower(Store.str(client, "clientName")).contains(clinicName))
                    && providerFound) {
                JsonObject item = new JsonObject();
                item.add("clientID", client.get("clientID"));
                item.add("clientName", client.get("clientName"));
                item.add("clientIdentifier", client.get("clientIdentifier"));
                item.add("clientLogoURL", client.get("clientLogoURL"));
                item.add("providerListing", providerListing);
                clientList.add(item);
            }
        }
        return clientList.size() == 0 ? Reply.noData("No clinic matches your search.") : Reply.success("clientList", clientList);
    }

    /** The client's settings; with no client id, those of the first (default) client. */
    private static JsonObject identifyClient(Store store, JsonObject body) {
        int clientId = Store.num(body, "clientID");
        JsonObject client = clientId > 0 ? store.find("clients", "clientID", clientId)
                : store.list("clients").get(0).getAsJsonObject();
        return client == null ? Reply.failure("Unknown client.") : Reply.success(client);
    }

    private static JsonObject validateUserName(Store store, JsonObject body) {
        String userName = Store.str(body, "userName");
        if (Store.blank(userName)) {
            return Reply.failure("Please enter a user name.");
        }
        if (store.find("users", "userName", userName.trim()) != null) {
            return Reply.failure("This user name is already taken.");
        }
        return Reply.success(null);
    }

    /**
     * Creates a member of the client in the clientid header (with none, the default client, as
     * identify answers it), with an unverified email address.
     */
    private static JsonObject register(Store store, int clientId, JsonObject body) {
        if (clientId <= 0) {
            clientId = Store.num(store.list("clients").get(0).getAsJsonObject(), "clientID");
        }
        if (store.find("clients", "clientID", clientId) == null) {
            return Reply.failure("Please select your clinic first.");
        }
        for (String field : new String[]{"firstName", "lastName", "userName", "password", "emailAddress", "dateOfBirth"}) {
            if (Store.blank(Store.str(body, field))) {
                return Reply.failure("Please enter " + field + ".");
            }
        }
        if (store.find("users", "userName", Store.str(body, "userName").trim()) != null) {
            return Reply.failure("This user name is already taken.");
        }
        JsonObject user = new JsonObject();
        for (String field : new String[]{"firstName", "lastName", "userName", "password", "emailAddress", "dateOfBirth",
                "gender", "phoneNumber", "countryCode", "countryAbbreviation", "country", "zipCode", "timezone"}) {
            if (body.has(field)) {
                user.add(field, body.get(field));
            }
        }
        user.addProperty("userName", Store.str(body, "userName").trim());
        user.addProperty("clientID", clientId);
        user.addProperty("userType", "Member");
        user.addProperty("isEmailVerified", "NO");
        store.add("users", "userId", user);
        mail(store, user, "Verify your email address");
        return Reply.success(loginPayload(store, user));
    }

    /**
     * Checks user name and password; without them, switches from the signed-in user to the account
     * of the token sent: a dependent, the guardian, or back to the user's own.
     */
    private static JsonObject login(Store store, Request request) throws Exception {
        JsonObject body = request.body();
        String userName = request.header("oauthclient");
        JsonObject user;
        if (userName == null) {
            user = store.find("users", "encryptUserToken", Store.str(body, "encryptedToken"));
            int userId = Store.num(body, "userID");
            JsonObject from = store.find("users", "userId", userId);
            if (user == null || from == null || (Store.num(user, "userId") != userId && Store.num(user, "primaryUserID") != userId
                    && Store.num(from, "primaryUserID") != Store.num(user, "userId"))) {
                return Reply.failure("You cannot switch to this account.");
            }
        } else {
            user = store.find("users", "userName", userName.trim());
            if (user == null || !String.valueOf(request.header("oauthbasic")).equals(Store.str(user, "password"))) {
                return Reply.failure("Invalid user name or password.");
            }
            user.addProperty("oauthAccessToken", UUID.randomUUID().toString());
        }
        if (body.has("deviceToken")) {
            user.add("deviceToken", body.get("deviceToken"));
        }
        return Reply.success(loginPayload(store, user));
    }

    /** The LoginResponse payload of a user: profile, country/state, client settings, token. */
    static JsonObject loginPayload(Store store, JsonObject user) {
        JsonObject payload = new JsonObject();
        for (String field : new String[]{"userId", "userName", "firstName", "lastName", "emailAddress", "userType",
                "profileImageLink", "gender", "phoneNumber", "countryCode", "countryAbbreviation", "city", "zipCode",
                "dateOfBirth", "timezone", "isEmailVerified", "oauthAccessToken"}) {
            if (user.has(field)) {
                payload.add(field, user.get(field));
            }
        }
        JsonObject country = store.find("countries", "countryID", Store.num(user, "country"));
        if (country != null) {
            JsonObject countryBean = country.deepCopy();
            countryBean.remove("stateList");
            payload.add("country", countryBean);
            for (JsonElement state : country.getAsJsonArray("stateList")) {
                if (Store.num(state.getAsJsonObject(), "stateID") == Store.num(user, "state")) {
                    payload.add("state", state);
                }
            }
        }
        payload.add("clientDetails", store.find("clients", "clientID", Store.num(user, "clientID")));
        payload.addProperty("isDependentUser", user.has("primaryUserID") ? "YES" : "NO");
        payload.addProperty("isEditProfileAllowed", "YES");
        return payload;
    }

    private static JsonObject forgotPassword(Store store, JsonObject body) {
        JsonObject user = store.find("users", "userName", trim(Store.str(body, "username")));
        if (user == null) {
            return Reply.failure("No account has this user name.");
        }
        user.addProperty("resetToken", UUID.randomUUID().toString());
        mail(store, user, "Reset your password");
        return Reply.success(emailPayload(user));
    }

    private static JsonObject forgotUserName(Store store, JsonObject body) {
        String email = trim(Store.str(body, "emailID"));
        String dob = trim(Store.str(body, "dob"));
        for (JsonElement element : store.list("users")) {
            JsonObject user = element.getAsJsonObject();
            if (email != null && email.equalsIgnoreCase(Store.str(user, "emailAddress"))
                    && dob != null && dob.equals(Store.str(user, "dateOfBirth"))) {
                mail(store, user, "Your user name");
                return Reply.success(emailPayload(user));
            }
        }
        return Reply.failure("No account has this email address and date of birth.");
    }

    private static JsonObject resendMail(Store store, JsonObject body) {
        JsonObject user = store.find("users", "userId", Store.num(body, "userId"));
        if (user == null) {
            return Reply.failure("Unknown user.");
        }
        mail(store, user, user.has("primaryUserID") ? "Your registration link" : "Verify your email address");
        return Reply.success(null);
    }

    private static JsonObject changePassword(Store store, int userId, JsonObject body) {
        JsonObject user = store.find("users", "userId", userId);
        String newPassword = Store.str(body, "passwordNew");
        if (user == null || !String.valueOf(Store.str(body, "oldPassword")).equals(Store.str(user, "password"))) {
            return Reply.failure("The current password is not correct.");
        }
        if (Store.blank(newPassword) || !newPassword.equals(Store.str(body, "confirmPassword"))) {
            return Reply.failure("The new passwords do not match.");
        }
        user.addProperty("password", newPassword);
        return Reply.success(null);
    }

    private static JsonObject logout(Store store, JsonObject body) {
        JsonObject user = store.find("users", "userId", Store.num(body, "userID"));
        if (user == null) {
            return Reply.failure("Unknown user.");
        }
        user.remove("oauthAccessToken");
        user.remove("deviceToken");
        return Reply.success(null);
    }

    /** Records a mail to the user instead of sending it. */
    static void mail(Store store, JsonObject user, String subject) {
        JsonObject mail = new JsonObject();
        mail.add("userId", user.get("userId"));
        mail.add("to", user.get("emailAddress"));
        mail.addProperty("subject", subject);
        mail.addProperty("sentDate", System.currentTimeMillis());
        store.list("mails").add(mail);
    }

    /** {emailAddress} with the address masked, e.g. "j***@example.com". */
    private static JsonObject emailPayload(JsonObject user) {
        String email = String.valueOf(Store.str(user, "emailAddress"));
        int at = email.indexOf('@');
        JsonObject payload = new JsonObject();
        payload.addProperty("emailAddress", at > 1 ? email.charAt(0) + "***" + email.substring(at) : email);
        return payload;
    }

    private static String lower(String value) {
        return value == null ? null : value.trim().toLowerCase();
    }

    private static String trim(String value) {
        return value == null ? null : value.trim();
    }
}
