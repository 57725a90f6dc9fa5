package com.valmetra.consult.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.Instant;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * Part of the stand-in backend (tests and the start): a provider's availability, kept in the
 * "availability" records in the shape the app reads (collection with date range, week-day groups,
 * time ranges) and from which BookingRoutes builds the bookable slots. Listing, adding and
 * changing a collection (ranges of one collection must not overlap another's on a shared day),
 * deleting a collection or one time range. Booked consultations are kept when their range goes.
 */
public final class AvailabilityRoutes {

    private static final long MINUTE = 60 * 1000L;

    private AvailabilityRoutes() {
    }

    public static void register(Router router, Store store) {
        router.add("POST", "api/consult/v1/availability", request -> list(store, request.body()));
        router.add("POST", "api/consult/v1/availability/add", request -> save(store, request.body(), false));
        router.add("POST", "api/consult/v1/availability/modify", request -> save(store, request.body(), true));
        router.add("POST", "api/consult/v1/availability/delete", request -> delete(store, request.body()));
        router.add("POST", "api/consult/v1/availability/time/delete", request -> deleteTime(store, request.body()));
    }

    /** The provider's collections overlapping the window (all of them without one), by start date. */
    private static JsonObject list(Store store, JsonObject body) {
        int userId = Store.num(body, "userID");
        long from = BookingRoutes.time(body, "startDateTime");
        long to = BookingRoutes.time(body, "endDateTime");
        List<JsonObject> found = new ArrayList<>();
        for (JsonElement element : store.list("availability")) {
            JsonObject collection = element.getAsJsonObject();
            if (Store.num(collection, "userID") == userId && (from == 0 || to == 0
                    || (BookingRoutes.time(collection, "startDate") <= to && BookingRoutes.time(collection, "endDate") >= from))) {
                found.add(collection);
            }
        }
        found.sort(Comparator.comparingLong(collection -> BookingRoutes.time(collection, "startDate")));
        JsonArray availabilitySlots = new JsonArray();
        for (JsonObject collection : found) {
            availabilitySlots.add(collection.deepCopy());
        }
        return availabilitySlots.size() == 0 ? Reply.noData("No availability slot is added.")
                : Reply.success("availabilitySlots", availabilitySlots);
    }

    /** Adds a collection, or (modify) replaces the provider's collection of that id. */
    private static JsonObject save(Store store, JsonObject body, boolean modify) {
        int userId = Store.num(body, "userID");
        JsonObject provider = BookingRoutes.user(store, userId);
        JsonObject existing = modify ? own(store, userId, Store.num(body, "availabilityCollectionID")) : null;
        if (provider == null || !"Provider".equals(Store.str(provider, "userType")) || (modify && existing == null)) {
            return Reply.failure("This availability cannot be saved.");
        }
        long startDate = BookingRoutes.time(body, "startDate");
        long endDate = BookingRoutes.time(body, "endDate");
        if (startDate == 0 || endDate < startDate) {
            return Reply.failure("The end date must not be before the start date.");
        }
        JsonArray groups = body.has("daysOfTheWeekCollection") ? body.getAsJsonArray("daysOfTheWeekCollection") : new JsonArray();
        ZoneId zone = zone(provider);
        long[] next = {maxId(store, "dayOfTheWeekCollectionID") + 1, maxId(store, "timeCollectionID") + 1};
        JsonArray daysOfTheWeekCollection = new JsonArray();
        for (JsonElement element : groups) {
            JsonObject group = element.getAsJsonObject();
            JsonArray times = new JsonArray();
            for (JsonElement range : group.getAsJsonArray("availabilityTimes")) {
                long start = BookingRoutes.time(range.getAsJsonObject(), "startDateTime") / MINUTE * MINUTE;
                long end = BookingRoutes.time(range.getAsJsonObject(), "endDateTime") / MINUTE * MINUTE;
                if (minuteOfDay(end, zone) <= minuteOfDay(start, zone)) {
                    return Reply.failure("The end time must be after the start time.");
                }
                JsonObject time = new JsonObject();
                time.addProperty("timeCollectionID", id(range.getAsJsonObject(), "timeCollectionID", next, 1));
                time.addProperty("startDateTime", String.valueOf(start));
                time.addProperty("endDateTime", String.valueOf(end));
                times.add(time);
            }
            if (times.size() == 0 || group.getAsJsonArray("daysOfTheWeeks") == null || group.getAsJsonArray("daysOfTheWeeks").size() == 0) {
                continue;
            }
            JsonObject day = new JsonObject();
            day.addProperty("dayOfTheWeekCollectionID", id(group, "dayOfTheWeekCollectionID", next, 0));
            day.addProperty("userID", userId);
            day.add("daysOfTheWeeks", group.getAsJsonArray("daysOfTheWeeks"));
            day.add("availabilityTimes", times);
            daysOfTheWeekCollection.add(day);
        }
        if (daysOfTheWeekCollection.size() == 0) {
            return Reply.failure("Please add the days and times of your availability.");
        }
        JsonObject collection = new JsonObject();
        collection.addProperty("userID", userId);
        collection.addProperty("startDate", String.valueOf(startDate));
        collection.addProperty("endDate", String.valueOf(endDate));
        collection.add("daysOfTheWeekCollection", daysOfTheWeekCollection);
        for (JsonElement element : store.list("availability")) {
            if (element != existing && Store.num(element.getAsJsonObject(), "userID") == userId
                    && overlaps(collection, element.getAsJsonObject(), zone)) {
                return Reply.failure("This availability overlaps one you already have.");
            }
        }
        if (existing != null) {
            collection.add("availabilityCollectionID", existing.get("availabilityCollectionID"));
            store.list("availability").set(indexOf(store.list("availability"), existing), collection);
        } else {
            store.add("availability", "availabilityCollectionID", collection);
        }
        return Reply.success(null);
    }

    private static JsonObject delete(Store store, JsonObject body) {
        JsonObject collection = own(store, Store.num(body, "userID"), Store.num(body, "availabilityCollectionID"));
        if (collection == null) {
            return Reply.failure("This availability is no longer there.");
        }
        store.list("availability").remove(collection);
        return Reply.success(null);
    }

    /** Removes one time range; a day group without ranges and a collection without groups go too. */
    private static JsonObject deleteTime(Store store, JsonObject body) {
        int userId = Store.num(body, "userID");
        long timeId = BookingRoutes.time(body, "timeCollectionID");
        for (JsonElement element : store.list("availability")) {
            JsonObject collection = element.getAsJsonObject();
            if (Store.num(collection, "userID") != userId) {
                continue;
            }
            JsonArray groups = collection.getAsJsonArray("daysOfTheWeekCollection");
            for (JsonElement group : groups) {
                JsonArray times = group.getAsJsonObject().getAsJsonArray("availabilityTimes");
                for (JsonElement time : times) {
                    if (BookingRoutes.time(time.getAsJsonObject(), "timeCollectionID") == timeId) {
                        times.remove(time);
                        if (times.size() == 0) {
                            groups.remove(group);
                        }
                        if (groups.size() == 0) {
                            store.list("availability").remove(collection);
                        }
                        return Reply.success(null);
                    }
                }
            }
        }
        return Reply.failure("This time slot is no longer there.");
    }

    // ---- helpers ----

    private static JsonObject own(Store store, int userId, int collectionId) {
        JsonObject collection = store.find("availability", "availabilityCollectionID", collectionId);
        return collection != null && Store.num(collection, "userID") == userId ? collection : null;
    }

    /** Both collections cover a common date, on a common week day, at a common time of day. */
    private static boolean overlaps(JsonObject a, JsonObject b, ZoneId zone) {
        if (BookingRoutes.time(a, "startDate") > BookingRoutes.time(b, "endDate")
                || BookingRoutes.time(b, "startDate") > BookingRoutes.time(a, "endDate")) {
            return false;
        }
        for (JsonElement groupA : a.getAsJsonArray("daysOfTheWeekCollection")) {
            for (JsonElement groupB : b.getAsJsonArray("daysOfTheWeekCollection")) {
                boolean sharedDay = false;
                for (JsonElement day : groupA.getAsJsonObject().getAsJsonArray("daysOfTheWeeks")) {
                    sharedDay |= groupB.getAsJsonObject().getAsJsonArray("daysOfTheWeeks").contains(day);
                }
                if (!sharedDay) {
                    continue;
                }
                for (JsonElement timeA : groupA.getAsJsonObject().getAsJsonArray("availabilityTimes")) {
                    for (JsonElement timeB : groupB.getAsJsonObject().getAsJsonArray("availabilityTimes")) {
                        if (minuteOfDay(BookingRoutes.time(timeA.getAsJsonObject(), "startDateTime"), zone)
                                < minuteOfDay(BookingRoutes.time(timeB.getAsJsonObject(), "endDateTime"), zone)
                                && minuteOfDay(BookingRoutes.time(timeB.getAsJsonObject(), "startDateTime"), zone)
                                < minuteOfDay(BookingRoutes.time(timeA.getAsJsonObject(), "endDateTime"), zone)) {
                            return true;
                        }
                    }
                }
            }
        }
        return false;
    }

    /** The id the app sent, or for a new one (0) the next free one, next[slot]. */
    private static long id(JsonObject record, String field, long[] next, int slot) {
        long id = BookingRoutes.time(record, field);
        return id > 0 ? id : next[slot]++;
    }

    /** The highest id of the field (a day group's or a time range's) in use. */
    private static long maxId(Store store, String field) {
        long max = 0;
        for (JsonElement collection : store.list("availability")) {
            for (JsonElement group : collection.getAsJsonObject().getAsJsonArray("daysOfTheWeekCollection")) {
                max = Math.max(max, BookingRoutes.time(group.getAsJsonObject(), field));
                for (JsonElement time : group.getAsJsonObject().getAsJsonArray("availabilityTimes")) {
                    max = Math.max(max, BookingRoutes.time(time.getAsJsonObject(), field));
                }
            }
        }
        return max;
    }

    private static int indexOf(JsonArray array, JsonObject record) {
        for (int i = 0; i < array.size(); i++) {
            if (array.get(i) == record) {
                return i;
            }
        }
        return -1;
    }

    private static int minuteOfDay(long time, ZoneId zone) {
        return Instant.ofEpochMilli(time).atZone(zone).toLocalTime().toSecondOfDay() / 60;
    }

    private static ZoneId zone(JsonObject user) {
        try {
            return ZoneId.of(Store.str(user, "timezone"));
        } catch (RuntimeException e) {
            return ZoneId.of("UTC");
        }
    }
}
