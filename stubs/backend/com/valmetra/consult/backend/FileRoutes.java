package com.valmetra.consult.backend;

import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Part of the stand-in backend (tests and the start): file upload (the multipart part "file",
 * whose file name is the device path) into the "files" list, and the download of a stored file
 * at the link the upload answers with (files/{fileName}, served through AppointmentRoutes).
 */
public final class FileRoutes {

    private static final Pattern FILE_NAME = Pattern.compile("filename=\"([^\"]*)\"");

    private FileRoutes() {
    }

    public static void register(Router router, Store store) {
        router.add("POST", "api/v1/fileupload", request -> upload(store, request));
    }

    /** Stores the part named "file"; answers {s3FileLink}. */
    private static JsonObject upload(Store store, Request request) throws Exception {
        String contentType = request.header("Content-Type");
        int boundaryAt = contentType == null ? -1 : contentType.indexOf("boundary=");
        if (boundaryAt < 0) {
            return Reply.failure("Please choose a file.");
        }
        String boundary = "--" + contentType.substring(boundaryAt + "boundary=".length()).replace("\"", "").trim();
        // ISO-8859-1 keeps every byte as one char, so the content is cut out unchanged.
        String body = new String(request.bytes(), StandardCharsets.ISO_8859_1);
        for (String part : body.split(Pattern.quote(boundary))) {
            int headersEnd = part.indexOf("\r\n\r\n");
            Matcher name = FILE_NAME.matcher(headersEnd < 0 ? "" : part.substring(0, headersEnd));
            if (part.substring(0, Math.max(headersEnd, 0)).contains("name=\"file\"") && name.find()) {
                String content = part.substring(headersEnd + 4, part.length() - 2);
                String path = name.group(1);
                JsonObject file = new JsonObject();
                file.addProperty("clientID", request.clientId());
                file.addProperty("data", Base64.getEncoder().encodeToString(content.getBytes(StandardCharsets.ISO_8859_1)));
                store.add("files", "fileID", file);
                file.addProperty("fileName", Store.num(file, "fileID") + "_" + path.substring(path.lastIndexOf('/') + 1));
                JsonObject payload = new JsonObject();
                payload.addProperty("s3FileLink", store.baseUrl() + "files/" + Store.str(file, "fileName"));
                return Reply.success(payload);
            }
        }
        return Reply.failure("Please choose a file.");
    }

    /** The stored file; AppointmentRoutes serves files/{fileName} and hands on to this. */
    static Object download(Store store, String fileName) {
        JsonObject file = store.find("files", "fileName", fileName);
        if (file == null) {
            return new Reply.Raw(404, "text/plain", ("No file " + fileName).getBytes(StandardCharsets.UTF_8));
        }
        return new Reply.Raw(200, "application/octet-stream", Base64.getDecoder().decode(Store.str(file, "data")));
    }
}
