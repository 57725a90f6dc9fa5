package com.valmetra.consult.backend;

import com.google.gson.JsonObject;

import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.util.Base64;

/**
 * Part of the stand-in backend (tests and the start): uploaded files. The multipart upload keeps
 * the part named "file" (its bytes, base64, in the "files" list) under a new name and answers the
 * link it is served back at, "files/{fileName}".
 */
public final class FileRoutes {

    private FileRoutes() {
    }

    public static void register(Router router, Store store) {
        router.add("POST", "api/v1/fileupload", request -> upload(store, request));
        router.add("GET", "files/{fileName}", request -> download(store, request.param("fileName")));
    }

    private static JsonObject upload(Store store, Request request) throws Exception {
        String type = String.valueOf(request.header("Content-Type"));
        int at = type.indexOf("boundary=");
        // ISO-8859-1 keeps one char per byte, so indexes in the text are indexes in the body.
        String body = new String(request.bytes(), StandardCharsets.ISO_8859_1);
        String boundary = at < 0 ? null : "--" + type.substring(at + 9).replace("\"", "").trim();
        int part = boundary == null ? -1 : body.indexOf("name=\"file\"");
        int start = part < 0 ? -1 : body.indexOf("\r\n\r\n", part);
        int end = start < 0 ? -1 : body.indexOf("\r\n" + boundary, start);
        if (end < 0) {
            return Reply.failure("Please choose a file to upload.");
        }
        String headers = body.substring(part, start);
        int nameAt = headers.indexOf("filename=\"");
        String path = nameAt < 0 ? "file" : headers.substring(nameAt + 10, headers.indexOf('"', nameAt + 10));
        JsonObject file = new JsonObject();
        file.addProperty("data", Base64.getEncoder().encodeToString(body.substring(start + 4, end).getBytes(StandardCharsets.ISO_8859_1)));
        store.add("files", "fileID", file);
        String fileName = Store.num(file, "fileID") + "-" + path.substring(path.lastIndexOf('/') + 1).replaceAll("[^A-Za-z0-9._-]", "_");
        file.addProperty("fileName", fileName);
        JsonObject payload = new JsonObject();
        payload.addProperty("s3FileLink", store.baseUrl() + "files/" + fileName);
        return Reply.success(payload);
    }

    private static Reply.Raw download(Store store, String fileName) {
        JsonObject file = store.find("files", "fileName", fileName);
        if (file == null) {
            return new Reply.Raw(404, "text/plain", ("No file " + fileName).getBytes(StandardCharsets.UTF_8));
        }
        String type = URLConnection.guessContentTypeFromName(fileName);
        return new Reply.Raw(200, type == null ? "application/octet-stream" : type, Base64.getDecoder().decode(Store.str(file, "data")));
    }
}
