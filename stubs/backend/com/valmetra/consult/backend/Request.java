package com.valmetra.consult.backend;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/**
 * Part of the stand-in backend (tests and the start): one incoming request with its path
 * parameters, query parameters, headers and body.
 */
public class Request {

    private final HttpExchange exchange;
    private final Map<String, String> params;
    private final Map<String, String> query = new HashMap<>();
    private byte[] bytes;

    Request(HttpExchange exchange, Map<String, String> params) {
        this.exchange = exchange;
        this.params = params;
        String raw = exchange.getRequestURI().getRawQuery();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    query.put(decode(pair.substring(0, eq)), decode(pair.substring(eq + 1)));
                } else if (!pair.isEmpty()) {
                    query.put(decode(pair), "");
                }
            }
        }
    }

    /** A request header, or null. */
    public String header(String name) {
        return exchange.getRequestHeaders().getFirst(name);
    }

    /** The "clientid" header, 0 when absent. */
    public int clientId() {
        return toInt(header("clientid"));
    }

    /** A path parameter named in the route pattern ("{userId}" -> "userId"). */
    public String param(String name) {
        return params.get(name);
    }

    public int paramInt(String name) {
        return toInt(param(name));
    }

    /** A query parameter, or null. */
    public String query(String name) {
        return query.get(name);
    }

    public long queryLong(String name) {
        String value = query(name);
        return value == null || value.isEmpty() ? 0 : Long.parseLong(value.trim());
    }

    /** The raw body. */
    public byte[] bytes() throws IOException {
        if (bytes == null) {
            bytes = exchange.getRequestBody().readAllBytes();
        }
        return bytes;
    }

    /** The JSON body as an object (empty when there is none). */
    public JsonObject body() throws IOException {
        String text = new String(bytes(), StandardCharsets.UTF_8).trim();
        return text.isEmpty() ? new JsonObject() : JsonParser.parseString(text).getAsJsonObject();
    }

    static int toInt(String value) {
        try {
            return value == null ? 0 : Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    static String decode(String value) {
        return URLDecoder.decode(value, StandardCharsets.UTF_8);
    }
}
