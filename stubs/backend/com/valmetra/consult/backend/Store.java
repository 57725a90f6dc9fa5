package com.valmetra.consult.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

/**
 * Part of the stand-in backend (tests and the start): the in-memory state, kept as the JSON tree
 * read from seed.json: named lists of records ("clients", "users", "countries", ...). Route
 * groups read and change these records; new kinds (e.g. "consultations") start as empty lists.
 * The server handles one request at a time, so no locking is needed.
 */
public class Store {

    private final JsonObject data;
    private final String baseUrl;

    Store(String seed, String baseUrl) {
        this.data = JsonParser.parseString(seed).getAsJsonObject();
        this.baseUrl = baseUrl;
    }

    /** The base URL this backend is reached at (for links it hands out). */
    public String baseUrl() {
        return baseUrl;
    }

    /** A top-level seed entry that is not a list (e.g. "medicalProblems"), or null. */
    public JsonElement get(String name) {
        return data.get(name);
    }

    /** The records of one kind; an absent kind becomes an empty list. */
    public JsonArray list(String kind) {
        if (!data.has(kind)) {
            data.add(kind, new JsonArray());
        }
        return data.getAsJsonArray(kind);
    }

    /** The first record of the kind whose field equals the value (ignoring case), or null. */
    public JsonObject find(String kind, String field, Object value) {
        if (value == null) {
            return null;
        }
        for (JsonElement element : list(kind)) {
            JsonObject record = element.getAsJsonObject();
            if (String.valueOf(value).equalsIgnoreCase(str(record, field))) {
                return record;
            }
        }
        return null;
    }

    /** Adds the record, giving it the next free number in its id field. */
    public JsonObject add(String kind, String idField, JsonObject record) {
        int max = 0;
        for (JsonElement element : list(kind)) {
            max = Math.max(max, num(element.getAsJsonObject(), idField));
        }
        record.addProperty(idField, max + 1);
        list(kind).add(record);
        return record;
    }

    /** A field as a string, or null when absent or null. */
    public static String str(JsonObject record, String field) {
        JsonElement value = record == null ? null : record.get(field);
        return value == null || value.isJsonNull() ? null : value.getAsString();
    }

    /** A field as an int, 0 when absent, null or not a number. */
    public static int num(JsonObject record, String field) {
        return Request.toInt(str(record, field));
    }

    /** True when the string is null or blank. */
    public static boolean blank(String value) {
        return value == null || value.trim().isEmpty();
    }
}
