package com.valmetra.consult.backend;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * Part of the stand-in backend (tests and the start): the answer envelope
 * {status, payload, exception{code, message}}. Business errors are HTTP 200 with a failure
 * status; their codes are not HTTP codes, so the app shows the message.
 */
public final class Reply {

    public static final String SUCCESS = "SUCCESS";
    public static final String FAILURE = "FAILURE";
    public static final String NO_DATA = "NO_DATA";

    /** Code of a NO_DATA answer, as the app's screens use it. */
    public static final int NO_DATA_CODE = 902;
    /** Code of a business failure. */
    public static final int FAILURE_CODE = 1000;

    private static final Gson GSON = new Gson();

    private Reply() {
    }

    public static JsonObject success(Object payload) {
        JsonObject reply = new JsonObject();
        reply.addProperty("status", SUCCESS);
        if (payload != null) {
            reply.add("payload", payload instanceof JsonElement ? (JsonElement) payload : GSON.toJsonTree(payload));
        }
        return reply;
    }

    /** SUCCESS with a payload object holding one member, e.g. {"countryList": [...]}. */
    public static JsonObject success(String name, JsonElement value) {
        JsonObject payload = new JsonObject();
        payload.add(name, value);
        return success(payload);
    }

    public static JsonObject failure(String message) {
        return status(FAILURE, FAILURE_CODE, message);
    }

    public static JsonObject noData(String message) {
        return status(NO_DATA, NO_DATA_CODE, message);
    }

    public static JsonObject status(String status, int code, String message) {
        JsonObject exception = new JsonObject();
        exception.addProperty("code", code);
        exception.addProperty("message", message);
        JsonObject reply = new JsonObject();
        reply.addProperty("status", status);
        reply.add("exception", exception);
        return reply;
    }

    /** A non-JSON answer (a file, a page). */
    public static final class Raw {
        final int status;
        final String contentType;
        final byte[] bytes;

        public Raw(int status, String contentType, byte[] bytes) {
            this.status = status;
            this.contentType = contentType;
            this.bytes = bytes;
        }
    }
}
