package com.valmetra.consult.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalTime;
import java.time.ZoneId;
import java.util.Map;

/**
 * Part of the stand-in backend (tests and the start): consultation booking by a member. Current
 * location, creating the consultation, the providers and their free slots (generated from the
 * "availability" collections minus the slots other consultations hold), choosing provider, slot
 * and reason, and booking with or without payment. Also the shared builders of the consultation
 * object ("consultations" records plus the patient, provider, type and problem they refer to by
 * id) that the other consultation routes answer with.
 */
public final class BookingRoutes {

    static final String CREATED = "APPOINTMENT_CREATED";
    static final String BOOKED = "APPOINTMENT_BOOKED";
    static final String COMPLETED = "APPOINTMENT_COMPLETED";
    static final String ONDEMAND = "ONDEMAND";
    /** Length of one bookable slot and of an on-demand consultation. */
    static final long SLOT_LENGTH = 30 * 60 * 1000L;
    private static final long DAY = 24 * 60 * 60 * 1000L;

    private BookingRoutes() {
    }

    public static void register(Router router, Store store) {
        router.add("POST", "api/consult/v1/user/currentstate", request -> changeState(store, request.body()));
        router.add("POST", "api/consult/v1/consultation/type", request -> create(store, request.body()));
        router.add("POST", "api/consult/v1/consultation/provider", request -> providerList(store, request.body()));
        router.add("GET", "api/consult/v1/provider/details", request -> providerDetails(store,
                Request.toInt(request.query("providerid")), request.queryLong("currenttimestamp")));
        router.add("POST", "api/consult/v1/consultation/provider/save", request -> selectProvider(store, request.body()));
        router.add("GET", "api/consult/v1/consultation/bookslots", request -> slotList(store,
                Request.toInt(request.query("providerid")), request.queryLong("startdatetime"), request.queryLong("enddatetime")));
        router.add("POST", "api/consult/v1/consultation/bookslots", request -> bookSlot(store, request.body()));
        router.add("POST", "api/consult/v1/consultation/reason", request -> reason(store, request.body()));
        router.add("POST", "api/consult/v1/consultation/detail", request -> appointmentDetails(store, request.body()));
        router.add("GET", "api/consult/v1/consultation", request -> consultation(store,
                Request.toInt(request.query("consultationappointmentid"))));
        router.add("POST", "api/consult/v1/consultation/payment", request -> pay(store, request.body()));
        router.add("POST", "api/consult/v1/consultation/without/payment", request -> book(store, request.body()));
    }

    /** Stores the patient's current state; answers that location. */
    private static JsonObject changeState(Store store, JsonObject body) {
        JsonObject user = user(store, Store.num(body, "userID"));
        JsonObject location = location(store, Store.num(body, "stateID"));
        if (user == null || location == null) {
            return Reply.failure("Please select a valid state.");
        }
        user.addProperty("currentStateID", Store.num(body, "stateID"));
        return Reply.success(location);
    }

    /** Creates the consultation (APPOINTMENT_CREATED) of the chosen type for the patient. */
    private static JsonObject create(Store store, JsonObject body) {
        JsonObject patient = user(store, Store.num(body, "patientID"));
        JsonObject booker = user(store, Store.num(body, "userID"));
        JsonObject setting = store.find("consultationTypes", "consultationSettingID", Store.num(body, "clientConsultationSettingID"));
        String mode = Store.str(body, "consultationType");
        if (patient == null || booker == null || setting == null || !("SCHEDULED".equals(mode) || ONDEMAND.equals(mode))) {
            return Reply.failure("Please select a consultation type.");
        }
        double fee = setting.get("price").getAsDouble();
        JsonObject consultation = new JsonObject();
        consultation.addProperty("clientID", Store.num(patient, "clientID"));
        consultation.addProperty("patientID", Store.num(patient, "userId"));
        consultation.addProperty("bookerID", Store.num(booker, "userId"));
        consultation.addProperty("providerID", 0);
        consultation.addProperty("consultationSettingID", Store.num(setting, "consultationSettingID"));
        consultation.addProperty("consultationMode", mode);
        consultation.addProperty("consultationStatus", CREATED);
        consultation.addProperty("isNewAppointment", "YES");
        consultation.addProperty("isJoinStateNotSupportedByProvider", "NO");
        consultation.addProperty("memberRequestedForStateChange", "NO");
        consultation.addProperty("isSummary", "NO");
        consultation.addProperty("isReview", "NO");
        consultation.addProperty("isPCP", "NO");
        consultation.addProperty("fee", fee);
        consultation.addProperty("tax", 0.0);
        consultation.addProperty("discount", 0.0);
        consultation.addProperty("totalConsultationAmount", fee);
        consultation.addProperty("stripePublishKey", "pk_test_stand_in");
        consultation.add("bookedState", currentLocation(store, patient));
        consultation.addProperty("isVideoRecordingAllowed", Store.str(client(store, patient), "isVideoRecordingAllowed"));
        consultation.addProperty("isRecordingStarted", "NO");
        consultation.add("photo", new JsonArray());
        store.add("consultations", "consultationAppointmentID", consultation);
        return reply(store, consultation);
    }

    /** Providers of the clinic licensed in the booked state, with their first free slot in the window. */
    private static JsonObject providerList(Store store, JsonObject body) {
        JsonObject consultation = find(store, Store.num(body, "consultationAppointmentID"));
        if (consultation == null) {
            return Reply.failure("Unknown consultation.");
        }
        long from = parse(Store.str(body, "startDateTime"));
        long to = parse(Store.str(body, "endDateTime"));
        JsonArray providerListing = new JsonArray();
        for (JsonElement element : store.list("users")) {
            JsonObject user = element.getAsJsonObject();
            int providerId = Store.num(user, "userId");
            if ("Provider".equals(Store.str(user, "userType")) && Store.num(user, "clientID") == Store.num(consultation, "clientID")
                    && licensed(store, consultation, providerId, bookedStateId(consultation))) {
                JsonObject provider = provider(store, providerId);
                provider.addProperty("nextAvailable", nextAvailable(slots(store, providerId, from, to, 0)));
                providerListing.add(provider);
            }
        }
        return providerListing.size() == 0 ? Reply.noData("No provider is available in your state.")
                : Reply.success("providerListing", providerListing);
    }

    /** The provider with reviews and the free slots of the coming days. */
    private static JsonObject providerDetails(Store store, int providerId, long now) {
        if (user(store, providerId) == null) {
            return Reply.failure("Unknown provider.");
        }
        long from = now > 0 ? now : System.currentTimeMillis();
        JsonArray days = slots(store, providerId, from, from + 7 * DAY, 0);
        JsonObject provider = provider(store, providerId);
        provider.addProperty("nextAvailable", nextAvailable(days));
        provider.add("availabilityDetails", days);
        return Reply.success(provider);
    }

    private static JsonObject selectProvider(Store store, JsonObject body) {
        JsonObject consultation = find(store, Store.num(body, "consultationAppointmentID"));
        int providerId = Store.num(body, "providerID");
        if (consultation == null || user(store, providerId) == null) {
            return Reply.failure("Please select a provider.");
        }
        if (!licensed(store, consultation, providerId, bookedStateId(consultation))) {
            return Reply.failure("This provider is not licensed in your state.");
        }
        consultation.addProperty("providerID", providerId);
        return reply(store, consultation);
    }

    private static JsonObject slotList(Store store, int providerId, long from, long to) {
        JsonArray days = slots(store, providerId, from, to, 0);
        return days.size() == 0 ? Reply.noData("No time slot is available.") : Reply.success("availabilityDetailsList", days);
    }

    /**
     * Takes the slot; for a reschedule ("NO") only holds it until consultation/reschedule. A slot
     * of a provider not chosen yet chooses that provider.
     */
    private static JsonObject bookSlot(Store store, JsonObject body) {
        JsonObject consultation = find(store, Store.num(body, "consultationAppointmentID"));
        long start = parse(Store.str(body, "appointmentStartDateTime"));
        int slotProviderId = Store.num(store.find("slots", "availabilityslotID", Store.num(body, "availabilitySlotID")), "providerID");
        if (consultation != null && Store.num(consultation, "providerID") == 0 && slotProviderId > 0) {
            // A slot picked on a provider's availability page (no provider chosen yet) chooses that provider.
            if (!licensed(store, consultation, slotProviderId, bookedStateId(consultation))) {
                return Reply.failure("This provider is not licensed in your state.");
            }
            consultation.addProperty("providerID", slotProviderId);
        }
        if (consultation == null || Store.num(consultation, "providerID") == 0) {
            return Reply.failure("Please select a provider first.");
        }
        if (!free(store, consultation, start)) {
            return Reply.failure("This time slot is no longer available. Please select another one.");
        }
        if ("NO".equals(Store.str(body, "isNewAppointment"))) {
            consultation.addProperty("heldStartDateTime", String.valueOf(start));
            // The answer shows the appointment at the held time, which the reschedule review shows.
            JsonObject held = reply(store, consultation);
            held.getAsJsonObject("payload").addProperty("startDateTime", String.valueOf(start));
            held.getAsJsonObject("payload").addProperty("endDateTime", String.valueOf(start + SLOT_LENGTH));
            return held;
        } else {
            consultation.addProperty("startDateTime", String.valueOf(start));
            consultation.addProperty("endDateTime", String.valueOf(start + SLOT_LENGTH));
        }
        return reply(store, consultation);
    }

    private static JsonObject reason(Store store, JsonObject body) {
        JsonObject consultation = find(store, Store.num(body, "consultationAppointmentID"));
        if (consultation == null) {
            return Reply.failure("Unknown consultation.");
        }
        if (problem(store, Store.num(body, "medicalProblemID")) == null) {
            return Reply.failure("Please select the reason for your visit.");
        }
        consultation.addProperty("medicalProblemID", Store.num(body, "medicalProblemID"));
        for (String field : new String[]{"problemStartFrom", "severityLevel", "otherInformation"}) {
            consultation.add(field, body.get(field));
        }
        JsonArray photo = new JsonArray();
        if (body.has("photosURL") && body.get("photosURL").isJsonArray()) {
            for (JsonElement url : body.getAsJsonArray("photosURL")) {
                JsonObject file = new JsonObject();
                file.addProperty("fileName", url.getAsString().substring(url.getAsString().lastIndexOf('/') + 1));
                file.add("fileURL", url);
                photo.add(file);
            }
        }
        consultation.add("photo", photo);
        return reply(store, consultation);
    }

    private static JsonObject appointmentDetails(Store store, JsonObject body) {
        JsonObject consultation = find(store, Store.num(body, "consultationAppointmentID"));
        if (consultation == null) {
            return Reply.failure("Unknown consultation.");
        }
        consultation.add("isNewAppointment", body.get("isNewAppointment"));
        consultation.add("appointmentMode", body.get("appointmentMode"));
        return reply(store, consultation);
    }

    private static JsonObject consultation(Store store, int consultationId) {
        JsonObject consultation = find(store, consultationId);
        return consultation == null ? Reply.failure("Unknown consultation.") : reply(store, consultation);
    }

    /** Records the card payment (nothing is charged), then books. */
    private static JsonObject pay(Store store, JsonObject body) {
        if (Store.blank(Store.str(body, "stripeToken"))) {
            return Reply.failure("Your card was not accepted.");
        }
        JsonObject answer = book(store, body);
        if (Reply.SUCCESS.equals(Store.str(answer, "status"))) {
            JsonObject consultation = find(store, Store.num(body, "consultationAppointmentID"));
            JsonObject payment = new JsonObject();
            for (String field : new String[]{"consultationAppointmentID", "stripeToken", "lastFour", "cardType"}) {
                payment.add(field, body.get(field));
            }
            payment.add("amount", consultation.get("totalConsultationAmount"));
            payment.addProperty("paidDate", System.currentTimeMillis());
            store.list("payments").add(payment);
            String fileName = "invoice-" + Store.num(consultation, "consultationAppointmentID") + ".pdf";
            consultation.addProperty("invoiceFileName", fileName);
            consultation.addProperty("invoiceURL", store.baseUrl() + "files/" + fileName);
            answer = reply(store, consultation);
        }
        return answer;
    }

    /** APPOINTMENT_CREATED -> APPOINTMENT_BOOKED; an on-demand one starts now and joins the queue. */
    private static JsonObject book(Store store, JsonObject body) {
        JsonObject consultation = find(store, Store.num(body, "consultationAppointmentID"));
        if (consultation == null || !CREATED.equals(Store.str(consultation, "consultationStatus"))) {
            return Reply.failure("This consultation cannot be booked.");
        }
        boolean onDemand = ONDEMAND.equals(Store.str(consultation, "consultationMode"));
        if (!onDemand && (Store.num(consultation, "providerID") == 0 || consultation.get("startDateTime") == null)) {
            return Reply.failure("Please select a provider and a time slot.");
        }
        long now = System.currentTimeMillis();
        consultation.addProperty("consultationStatus", BOOKED);
        consultation.addProperty("bookingDateTime", String.valueOf(now));
        String patientName = name(user(store, Store.num(consultation, "patientID")));
        if (onDemand) {
            consultation.addProperty("startDateTime", String.valueOf(now));
            consultation.addProperty("endDateTime", String.valueOf(now + SLOT_LENGTH));
            for (JsonElement element : store.list("users")) {
                int providerId = Store.num(element.getAsJsonObject(), "userId");
                if (OnDemandRoutes.mayTake(store, consultation, element.getAsJsonObject())) {
                    NotificationRoutes.notify(store, providerId, consultation, "On-demand request",
                            patientName + " is waiting for a consultation.");
                }
            }
        } else {
            NotificationRoutes.notify(store, Store.num(consultation, "providerID"), consultation, "New appointment",
                    patientName + " booked an appointment with you.");
        }
        NotificationRoutes.notify(store, Store.num(consultation, "bookerID"), consultation, "Appointment booked",
                "Your consultation for " + patientName + " is booked.");
        return reply(store, consultation);
    }

    // ---- shared by the consultation routes ----

    /** The stored consultation record, or null. */
    static JsonObject find(Store store, int consultationId) {
        return store.find("consultations", "consultationAppointmentID", consultationId);
    }

    /** SUCCESS with the full consultation object. */
    static JsonObject reply(Store store, JsonObject consultation) {
        return Reply.success(details(store, consultation));
    }

    /**
     * The consultation object of the app: the record's own fields plus patient, loggedInUser,
     * providerDetailResponse, consultationTypeDetails, medicalProblem, dependentList (the booker
     * as "Self" and the booker's dependents) and the sections of AppointmentRoutes.
     */
    static JsonObject details(Store store, JsonObject consultation) {
        JsonObject details = consultation.deepCopy();
        details.add("patient", patient(store, user(store, Store.num(consultation, "patientID"))));
        details.add("loggedInUser", patient(store, user(store, Store.num(consultation, "bookerID"))));
        int providerId = Store.num(consultation, "providerID");
        if (providerId > 0) {
            details.add("providerDetailResponse", provider(store, providerId));
        }
        JsonObject setting = store.find("consultationTypes", "consultationSettingID", Store.num(consultation, "consultationSettingID"));
        if (setting != null) {
            JsonObject type = new JsonObject();
            for (String field : new String[]{"consultationSettingID", "consultationTagName", "name", "price", "currency", "cancellationFee"}) {
                type.add(field, setting.get(field));
            }
            details.add("consultationTypeDetails", type);
        }
        details.add("medicalProblem", problem(store, Store.num(consultation, "medicalProblemID")));
        JsonArray dependentList = new JsonArray();
        for (JsonElement element : store.list("users")) {
            JsonObject user = element.getAsJsonObject();
            boolean self = Store.num(user, "userId") == Store.num(consultation, "bookerID");
            if (self || Store.num(user, "primaryUserID") == Store.num(consultation, "bookerID")) {
                JsonObject dependent = new JsonObject();
                dependent.add("userID", user.get("userId"));
                dependent.add("firstName", user.get("firstName"));
                dependent.add("lastName", user.get("lastName"));
                dependent.add("imageLink", user.get("profileImageLink"));
                dependent.addProperty("relationshipName", self ? "Self" : Store.str(user, "relationshipName"));
                dependentList.add(dependent);
            }
        }
        details.add("dependentList", dependentList);
        AppointmentRoutes.sections(store, consultation, details);
        return details;
    }

    /** A user as the app's Patient: name, picture, clinic settings and current location. */
    static JsonObject patient(Store store, JsonObject user) {
        if (user == null) {
            return null;
        }
        JsonObject patient = new JsonObject();
        for (String field : new String[]{"userId", "firstName", "lastName", "profileImageLink", "gender"}) {
            patient.add(field, user.get(field));
        }
        patient.add("clientDetails", client(store, user));
        patient.add("currentStateLocation", currentLocation(store, user));
        return patient;
    }

    /** A provider as the app's ProviderDetails (without slots). */
    static JsonObject provider(Store store, int providerId) {
        JsonObject user = user(store, providerId);
        JsonObject record = store.find("providers", "userId", providerId);
        if (record == null) {
            record = new JsonObject();
        }
        JsonObject provider = new JsonObject();
        provider.addProperty("providerUserID", providerId);
        provider.add("title", named(Store.str(record, "title")));
        for (String field : new String[]{"firstName", "lastName", "gender", "profileImageLink"}) {
            provider.add(field, user.get(field));
        }
        for (String field : new String[]{"degreeTitle", "summary", "yearsInPractice", "averageRating", "ePrescriptionStatus",
                "ePrescriptionEnabled", "consultationEPrescriptionAllowed", "applicationStatus"}) {
            provider.add(field, record.get(field));
        }
        JsonObject type = store.find("providerTypes", "id", Store.num(record, "providerTypeID"));
        provider.add("providerType", named(Store.str(type, "name")));
        JsonArray speciality = new JsonArray();
        if (record.has("specialityIDs")) {
            for (JsonElement id : record.getAsJsonArray("specialityIDs")) {
                speciality.add(named(Store.str(store.find("specialities", "id", id.getAsInt()), "name")));
            }
        }
        provider.add("speciality", speciality);
        provider.add("reviews", record.has("reviews") ? record.get("reviews") : new JsonArray());
        return provider;
    }

    /**
     * Bookable slots of the provider starting in [from, to) and not in the past, by day:
     * [{date, slotDurations:[{availabilityslotID, slotStartTime, slotStatus}]}]. The slot id is
     * given once per provider and start and kept in "slots". Slots overlapping an active consultation other than
     * exceptId (or the slot it holds for a reschedule) are "Booked".
     */
    static JsonArray slots(Store store, int providerId, long from, long to, int exceptId) {
        ZoneId zone = zone(user(store, providerId));
        long now = System.currentTimeMillis();
        to = Math.min(to, from + 60 * DAY);
        JsonArray days = new JsonArray();
        for (LocalDate day = Instant.ofEpochMilli(from).atZone(zone).toLocalDate();
             day.atStartOfDay(zone).toInstant().toEpochMilli() < to; day = day.plusDays(1)) {
            long dayStart = day.atStartOfDay(zone).toInstant().toEpochMilli();
            String weekDay = day.getDayOfWeek().name().substring(0, 3);
            JsonArray slotDurations = new JsonArray();
            for (JsonElement element : store.list("availability")) {
                JsonObject collection = element.getAsJsonObject();
                if (Store.num(collection, "userID") != providerId || dayStart + DAY <= time(collection, "startDate")
                        || dayStart > time(collection, "endDate")) {
                    continue;
                }
                for (JsonElement group : collection.getAsJsonArray("daysOfTheWeekCollection")) {
                    if (!group.getAsJsonObject().getAsJsonArray("daysOfTheWeeks").toString().contains("\"" + weekDay + "\"")) {
                        continue;
                    }
                    for (JsonElement range : group.getAsJsonObject().getAsJsonArray("availabilityTimes")) {
                        LocalTime startTime = Instant.ofEpochMilli(time(range.getAsJsonObject(), "startDateTime")).atZone(zone).toLocalTime();
                        LocalTime endTime = Instant.ofEpochMilli(time(range.getAsJsonObject(), "endDateTime")).atZone(zone).toLocalTime();
                        long end = day.atTime(endTime).atZone(zone).toInstant().toEpochMilli();
                        for (long start = day.atTime(startTime).atZone(zone).toInstant().toEpochMilli();
                             start + SLOT_LENGTH <= end; start += SLOT_LENGTH) {
                            if (start >= from && start >= now && start < to) {
                                JsonObject slot = new JsonObject();
                                slot.addProperty("availabilityslotID", slotId(store, providerId, start));
                                slot.addProperty("slotStartTime", String.valueOf(start));
                                slot.addProperty("slotStatus", taken(store, providerId, start, exceptId) ? "Booked" : "Available");
                                slotDurations.add(slot);
                            }
                        }
                    }
                }
            }
            if (slotDurations.size() > 0) {
                JsonObject date = new JsonObject();
                date.addProperty("date", String.valueOf(dayStart));
                date.add("slotDurations", slotDurations);
                days.add(date);
            }
        }
        return days;
    }

    /** The number of the provider's slot at that start, given on first use. */
    private static int slotId(Store store, int providerId, long start) {
        String key = providerId + "@" + start;
        JsonObject slot = store.find("slots", "key", key);
        if (slot == null) {
            slot = new JsonObject();
            slot.addProperty("key", key);
            slot.addProperty("providerID", providerId);
            store.add("slots", "availabilityslotID", slot);
        }
        return Store.num(slot, "availabilityslotID");
    }

    /** True when start is an available slot of the consultation's provider. */
    static boolean free(Store store, JsonObject consultation, long start) {
        JsonArray days = slots(store, Store.num(consultation, "providerID"), start, start + 1,
                Store.num(consultation, "consultationAppointmentID"));
        return days.size() > 0 && days.toString().contains("\"Available\"");
    }

    private static boolean taken(Store store, int providerId, long start, int exceptId) {
        for (JsonElement element : store.list("consultations")) {
            JsonObject consultation = element.getAsJsonObject();
            if (Store.num(consultation, "providerID") != providerId || Store.num(consultation, "consultationAppointmentID") == exceptId
                    || !active(consultation)) {
                continue;
            }
            for (String field : new String[]{"startDateTime", "heldStartDateTime"}) {
                long begin = time(consultation, field);
                if (begin > 0 && begin < start + SLOT_LENGTH && start < begin + SLOT_LENGTH) {
                    return true;
                }
            }
        }
        return false;
    }

    private static String nextAvailable(JsonArray days) {
        for (JsonElement day : days) {
            for (JsonElement slot : day.getAsJsonObject().getAsJsonArray("slotDurations")) {
                if ("Available".equals(Store.str(slot.getAsJsonObject(), "slotStatus"))) {
                    return Store.str(slot.getAsJsonObject(), "slotStartTime");
                }
            }
        }
        return null;
    }

    /** Created or booked (not cancelled, not completed). */
    static boolean active(JsonObject consultation) {
        String status = Store.str(consultation, "consultationStatus");
        return CREATED.equals(status) || BOOKED.equals(status) || "APPOINTMENT_RESCHEDULED".equals(status);
    }

    /**
     * True when the provider may see a patient in the state: the clinic checks no location, the
     * state is unknown, or it is one of the provider's licensed states.
     */
    static boolean licensed(Store store, JsonObject consultation, int providerId, int stateId) {
        JsonObject client = store.find("clients", "clientID", Store.num(consultation, "clientID"));
        JsonObject record = store.find("providers", "userId", providerId);
        return "NO".equals(Store.str(client, "isLocationCheck")) || stateId == 0
                || (record != null && record.getAsJsonArray("licensedStateIDs").contains(new JsonPrimitive(stateId)));
    }

    static int bookedStateId(JsonObject consultation) {
        JsonElement state = consultation.get("bookedState");
        return state == null || state.isJsonNull() ? 0
                : Store.num(state.getAsJsonObject().getAsJsonArray("stateList").get(0).getAsJsonObject(), "stateID");
    }

    /** {countryID, countryName, countryAbbreviation, stateList:[the state]}, or null. */
    static JsonObject location(Store store, int stateId) {
        for (JsonElement element : store.list("countries")) {
            for (JsonElement state : element.getAsJsonObject().getAsJsonArray("stateList")) {
                if (Store.num(state.getAsJsonObject(), "stateID") == stateId) {
                    JsonObject location = element.getAsJsonObject().deepCopy();
                    JsonArray stateList = new JsonArray();
                    stateList.add(state);
                    location.add("stateList", stateList);
                    return location;
                }
            }
        }
        return null;
    }

    /** The user's current location (set on booking), else the home state's; null when neither. */
    static JsonObject currentLocation(Store store, JsonObject user) {
        int stateId = Store.num(user, "currentStateID");
        return location(store, stateId > 0 ? stateId : Store.num(user, "state"));
    }

    static JsonObject user(Store store, int userId) {
        return store.find("users", "userId", userId);
    }

    static JsonObject client(Store store, JsonObject user) {
        return store.find("clients", "clientID", Store.num(user, "clientID"));
    }

    static String name(JsonObject user) {
        return user == null ? "" : Store.str(user, "firstName") + " " + Store.str(user, "lastName");
    }

    /** A time field (epoch ms as a string or number), 0 when absent. */
    static long time(JsonObject record, String field) {
        return parse(Store.str(record, field));
    }

    static long parse(String value) {
        try {
            return value == null ? 0 : Long.parseLong(value.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** The medical problem {groupID, name} of any category, or null. */
    private static JsonObject problem(Store store, int groupId) {
        for (Map.Entry<String, JsonElement> category : store.get("medicalProblems").getAsJsonObject().entrySet()) {
            for (JsonElement problem : category.getValue().getAsJsonArray()) {
                if (Store.num(problem.getAsJsonObject(), "groupID") == groupId) {
                    return problem.getAsJsonObject();
                }
            }
        }
        return null;
    }

    private static JsonObject named(String name) {
        JsonObject named = new JsonObject();
        named.addProperty("name", name);
        return named;
    }

    private static ZoneId zone(JsonObject user) {
        try {
            return ZoneId.of(Store.str(user, "timezone"));
        } catch (RuntimeException e) {
            return ZoneId.of("UTC");
        }
    }
}
