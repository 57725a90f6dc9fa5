package com.valmetra.consult.backend;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Part of the stand-in backend (tests and the start): dispatches a request by method and path
 * (patterns like "api/v1/clients/{clientId}/users/{userId}/changepassword") to its handler and
 * writes the handler's answer as JSON (or as is, for a Reply.Raw). Unknown routes get 404.
 */
public class Router implements HttpHandler {

    /** Computes the answer to one request: a JSON tree, any object for Gson, or a Reply.Raw. */
    public interface Handler {
        Object handle(Request request) throws Exception;
    }

    private static final Gson GSON = new Gson();

    private final List<String[]> patterns = new ArrayList<>();
    private final List<String> methods = new ArrayList<>();
    private final List<Handler> handlers = new ArrayList<>();

    public void add(String method, String pattern, Handler handler) {
        methods.add(method);
        patterns.add(trim(pattern).split("/"));
        handlers.add(handler);
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        try {
            String[] path = trim(exchange.getRequestURI().getRawPath()).split("/");
            for (int i = 0; i < handlers.size(); i++) {
                Map<String, String> params = match(patterns.get(i), path);
                if (params != null && methods.get(i).equals(exchange.getRequestMethod())) {
                    Object answer = handlers.get(i).handle(new Request(exchange, params));
                    if (answer instanceof Reply.Raw) {
                        Reply.Raw raw = (Reply.Raw) answer;
                        send(exchange, raw.status, raw.contentType, raw.bytes);
                    } else {
                        send(exchange, 200, "application/json; charset=utf-8",
                                GSON.toJson(answer).getBytes(StandardCharsets.UTF_8));
                    }
                    return;
                }
            }
            send(exchange, 404, "text/plain", ("No route " + exchange.getRequestMethod() + " "
                    + exchange.getRequestURI().getPath()).getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            e.printStackTrace();
            send(exchange, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        } finally {
            exchange.close();
        }
    }

    private static Map<String, String> match(String[] pattern, String[] path) {
        if (pattern.length != path.length) {
            return null;
        }
        Map<String, String> params = new HashMap<>();
        for (int i = 0; i < pattern.length; i++) {
            if (pattern[i].startsWith("{")) {
                params.put(pattern[i].substring(1, pattern[i].length() - 1), Request.decode(path[i]));
            } else if (!pattern[i].equals(path[i])) {
                return null;
            }
        }
        return params;
    }

    private static String trim(String path) {
        return path.replaceAll("^/+|/+$", "");
    }

    private static void send(HttpExchange exchange, int status, String contentType, byte[] bytes) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", contentType);
        exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
