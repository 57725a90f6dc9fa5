package com.valmetra.consult.backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

/**
 * Part of the stand-in backend (tests and the start): file upload and download. An uploaded file
 * (multipart part "file", its filename the device path) is kept in the "files" list and served
 * back at the link the upload answers with.
 */
public final class FileRoutes {

    private FileRoutes() {
    }

    public static void register(Router router, Store store) {
        router.add("POST", "api/v1/fileupload", request -> upload(store, request));
        router.add("GET", "files/{name}", request -> download(store, request.param("name")));
    }

    private static JsonObject upload(Store store, Request request) throws Exception {
        String type = String.valueOf(request.header("Content-Type"));
        int at = type.indexOf("boundary=");
        if (at < 0) {
            return Reply.failure("Please choose a file.");
        }
        // ISO-8859-1 keeps one char per byte, so indexes in the text are indexes in the bytes.
        byte[] bytes = request.bytes();
        String text = new String(bytes, StandardCharsets.ISO_8859_1);
        String boundary = "--" + type.substring(at + 9).replace("\"", "").trim();
        int part = text.indexOf("name=\"file\"");
        int headersEnd = part < 0 ? -1 : text.indexOf("\r\n\r\n", part);
        int end = headersEnd < 0 ? -1 : text.indexOf("\r\n" + boundary, headersEnd);
        if (end < 0) {
            return Reply.failure("Please choose a file.");
        }
        String headers = text.substring(text.lastIndexOf(boundary, part), headersEnd) + "\r\n";
        int nameAt = headers.indexOf("filename=\"");
        String path = nameAt < 0 ? "file" : headers.substring(nameAt + 10, headers.indexOf('"', nameAt + 10));
        int typeAt = headers.indexOf("Content-Type:");
        JsonObject file = new JsonObject();
        file.addProperty("fileName", (store.list("files").size() + 1) + "-" + path.substring(path.lastIndexOf('/') + 1));
        file.addProperty("contentType", typeAt < 0 ? "application/octet-stream"
                : headers.substring(typeAt + 13, headers.indexOf("\r\n", typeAt)).trim());
        byte[] content = new byte[end - headersEnd - 4];
        System.arraycopy(bytes, headersEnd + 4, content, 0, content.length);
        file.addProperty("data", Base64.getEncoder().encodeToString(content));
        store.list("files").add(file);
        JsonObject payload = new JsonObject();
        payload.addProperty("s3FileLink", store.baseUrl() + "files/" + Store.str(file, "fileName"));
        return Reply.success(payload);
    }

    private static Reply.Raw download(Store store, String name) {
        for (JsonElement element : store.list("files")) {
            JsonObject file = element.getAsJsonObject();
            if (name.equals(Store.str(file, "fileName"))) {
                return new Reply.Raw(200, Store.str(file, "contentType"), Base64.getDecoder().decode(Store.str(file, "data")));
            }
        }
        return new Reply.Raw(404, "text/plain", ("No file " + name).getBytes(StandardCharsets.UTF_8));
    }
}
