package com.valmetra.consult.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Part of the stand-in backend (tests and the start): file uploads and the files served back.
 * The single-file upload (a profile picture, a photo) answers {payload{s3FileLink, s3FileName}};
 * the mail upload takes several "files" parts and answers the links in a top-level "files" list.
 * Stored files ("files" records, contents in base64) are fetched at files/{name}; other code may
 * also store files (a report) with {@link #save}.
 */
public final class FileRoutes {

    private FileRoutes() {
    }

    public static void register(Router router, Store store) {
        router.add("POST", "api/v1/fileupload", request -> uploadImage(store, request));
        router.add("POST", "rest/communication/message/upload", request -> uploadFiles(store, request));
        router.add("HEAD", "files/{name}", request -> file(store, request.param("name"), false));
    }

    private static JsonObject uploadImage(Store store, Request request) throws Exception {
        List<Part> files = files(request);
        if (files.isEmpty()) {
            return Reply.failure("Please choose a file to upload.");
        }
        JsonObject file = save(store, files.get(0).fileName, files.get(0).contentType, files.get(0).bytes);
        JsonObject payload = new JsonObject();
        payload.add("s3FileLink", file.get("link"));
        payload.add("s3FileName", file.get("name"));
        return Reply.success(payload);
    }

    private static JsonObject uploadFiles(Store store, Request request) throws Exception {
        JsonArray links = new JsonArray();
        for (Part part : files(request)) {
            links.add(save(store, part.fileName, part.contentType, part.bytes).get("link"));
        }
        if (links.size() == 0) {
            return Reply.failure("Please choose a file to upload.");
        }
        JsonObject reply = Reply.success("files", links);
        reply.add("files", links);
        return reply;
    }

    /**
     * The stored file; without its contents (withBody false) for a HEAD request. GET files/{name}
     * is served through AppointmentRoutes, which makes the consultation documents.
     */
    static Object file(Store store, String name, boolean withBody) {
        JsonObject file = store.find("files", "name", name);
        if (file == null) {
            return new Reply.Raw(404, "text/plain", withBody ? ("No file " + name).getBytes(StandardCharsets.UTF_8) : new byte[0]);
        }
        return new Reply.Raw(200, Store.str(file, "contentType"), withBody ? Base64.getDecoder().decode(Store.str(file, "data")) : new byte[0]);
    }

    /** Stores a file under a new name and returns its record {fileID, name, link, contentType, data}. */
    static JsonObject save(Store store, String fileName, String contentType, byte[] bytes) {
        String base = fileName == null ? "file" : fileName.substring(fileName.replace('\\', '/').lastIndexOf('/') + 1);
        JsonObject file = new JsonObject();
        file.addProperty("contentType", contentType == null ? "application/octet-stream" : contentType);
        file.addProperty("data", Base64.getEncoder().encodeToString(bytes));
        store.add("files", "fileID", file);
        String name = Store.num(file, "fileID") + "-" + base.replaceAll("[^A-Za-z0-9._-]", "_");
        file.addProperty("name", name);
        file.addProperty("link", store.baseUrl() + "files/" + name);
        return file;
    }

    /** One part of a multipart/form-data body. */
    private static final class Part {
        String name;
        String fileName;
        String contentType;
        byte[] bytes;
    }

    /** The parts of the multipart body that carry a file. */
    private static List<Part> files(Request request) throws Exception {
        List<Part> files = new ArrayList<>();
        String type = String.valueOf(request.header("Content-Type"));
        int at = type.indexOf("boundary=");
        if (at < 0) {
            return files;
        }
        String boundary = "--" + type.substring(at + 9).replace("\"", "").trim();
        // ISO-8859-1 maps each byte to one char and back, so file contents survive the split.
        String body = new String(request.bytes(), StandardCharsets.ISO_8859_1);
        for (String chunk : body.split(Pattern.quote(boundary))) {
            int end = chunk.indexOf("\r\n\r\n");
            if (end < 0) {
                continue;
            }
            Part part = new Part();
            for (String header : chunk.substring(0, end).split("\r\n")) {
                String lower = header.toLowerCase();
                if (lower.startsWith("content-disposition:")) {
                    part.name = attribute(header, "name");
                    part.fileName = attribute(header, "filename");
                } else if (lower.startsWith("content-type:")) {
                    part.contentType = header.substring(13).trim();
                }
            }
            String content = chunk.substring(end + 4);
            if (content.endsWith("\r\n")) {
                content = content.substring(0, content.length() - 2);
            }
            part.bytes = content.getBytes(StandardCharsets.ISO_8859_1);
            if (part.fileName != null) {
                files.add(part);
            }
        }
        return files;
    }

    private static String attribute(String header, String name) {
        Matcher matcher = Pattern.compile("(?:^|[;\\s])" + name + "=\"([^\"]*)\"").matcher(header);
        return matcher.find() ? new String(matcher.group(1).getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8) : null;
    }
}
