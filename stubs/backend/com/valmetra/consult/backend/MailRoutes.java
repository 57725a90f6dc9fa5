package com.valmetra.consult.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * Part of the stand-in backend (tests and the start): secure messages between the users of one
 * clinic. A chain ("mailChains" records) holds its users, its messages and, per user, the label it
 * sits under (1 inbox, 2 sent, 3 draft) with a read flag. Sending puts the chain in the author's
 * sent box and in each recipient's inbox; a draft sits in the author's draft box until sent;
 * trash takes the chain out of the user's boxes. Attachments are links from the upload route.
 */
public final class MailRoutes {

    static final int INBOX = 1;
    static final int SENT = 2;
    static final int DRAFT = 3;

    private MailRoutes() {
    }

    public static void register(Router router, Store store) {
        router.add("GET", "api/v2/clients/{clientId}/users/{userId}/messages/chains",
                request -> chains(store, request.paramInt("userId"), Request.toInt(request.query("labelid"))));
        router.add("GET", "api/v1/clients/{clientId}/users/{userId}/messages/chains/{chainId}",
                request -> chain(store, request.paramInt("userId"), request.paramInt("chainId")));
        router.add("GET", "api/v1/clients/{clientId}/users/{userId}/messages/contacts",
                request -> contacts(store, request.paramInt("userId")));
        router.add("POST", "api/v1/clients/{clientId}/users/{userId}/messages/compose",
                request -> send(store, request.paramInt("userId"), request.body(), null));
        router.add("POST", "api/v1/clients/{clientId}/users/{userId}/messages/reply",
                request -> reply(store, request.paramInt("userId"), request.body()));
        router.add("POST", "api/v1/clients/{clientId}/users/{userId}/messages/forward",
                request -> forward(store, request.paramInt("userId"), request.body()));
        router.add("POST", "api/v1/clients/{clientId}/users/{userId}/messages/drafts",
                request -> saveDraft(store, request.paramInt("userId"), request.body(), false));
        router.add("PUT", "api/v1/clients/{clientId}/users/{userId}/messages/drafts",
                request -> saveDraft(store, request.paramInt("userId"), request.body(), true));
        router.add("POST", "api/v1/clients/{clientId}/users/{userId}/messages/drafts/compose",
                request -> sendDraft(store, request.paramInt("userId"), request.body()));
        router.add("PUT", "rest/communication/message/trash", request -> trash(store, request.body()));
    }

    /** The user's chains under the label, latest first. */
    private static JsonObject chains(Store store, int userId, int labelId) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonElement element : store.list("mailChains")) {
            JsonObject box = box(element.getAsJsonObject(), userId);
            if (box != null && Store.num(box, "labelID") == labelId) {
                found.add(element.getAsJsonObject());
            }
        }
        found.sort(Comparator.comparingLong(chain -> -latest(chain).get("createdDate").getAsLong()));
        JsonArray chains = new JsonArray();
        for (JsonObject chain : found) {
            JsonObject latest = latest(chain);
            JsonObject other = BookingRoutes.user(store, otherParty(chain, userId, labelId));
            boolean attachments = false;
            for (JsonElement message : chain.getAsJsonArray("messages")) {
                attachments |= message.getAsJsonObject().getAsJsonArray("files").size() > 0;
            }
            JsonObject row = new JsonObject();
            row.add("chainID", chain.get("chainID"));
            row.add("subject", latest.get("subject"));
            row.add("message", latest.get("message"));
            row.addProperty("firstName", other == null ? "" : Store.str(other, "firstName"));
            row.addProperty("lastName", other == null ? "" : Store.str(other, "lastName"));
            row.add("createdDate", latest.get("createdDate"));
            row.add("chainStatus", box(chain, userId).get("status"));
            row.addProperty("attachmentStatus", attachments);
            chains.add(row);
        }
        return chains.size() == 0 ? Reply.noData("No messages.") : Reply.success("chains", chains);
    }

    /** The chain with its users and messages (oldest first); reading it marks it read for the user. */
    private static JsonObject chain(Store store, int userId, int chainId) {
        JsonObject chain = store.find("mailChains", "chainID", chainId);
        JsonObject box = chain == null ? null : box(chain, userId);
        if (box == null) {
            return Reply.failure("This message is no longer available.");
        }
        box.addProperty("status", "READ");
        JsonObject author = BookingRoutes.user(store, Store.num(chain, "authorID"));
        JsonArray chainUsers = new JsonArray();
        for (JsonElement id : chain.getAsJsonArray("userIDs")) {
            JsonObject user = BookingRoutes.user(store, id.getAsInt());
            JsonObject chainUser = new JsonObject();
            chainUser.add("userID", id);
            chainUser.add("firstName", user.get("firstName"));
            chainUser.add("lastName", user.get("lastName"));
            chainUser.add("userType", user.get("userType"));
            chainUser.addProperty("userTypeID", "Provider".equals(Store.str(user, "userType")) ? 3 : 4);
            chainUsers.add(chainUser);
        }
        JsonArray messages = new JsonArray();
        for (JsonElement element : chain.getAsJsonArray("messages")) {
            JsonObject stored = element.getAsJsonObject();
            JsonObject writer = BookingRoutes.user(store, Store.num(stored, "authorID"));
            JsonObject message = new JsonObject();
            message.add("authorID", stored.get("authorID"));
            message.add("firstName", writer.get("firstName"));
            message.add("lastName", writer.get("lastName"));
            message.add("subject", stored.get("subject"));
            message.add("message", stored.get("message"));
            message.addProperty("createdDate", Store.str(stored, "createdDate"));
            JsonArray attachments = new JsonArray();
            for (JsonElement link : stored.getAsJsonArray("files")) {
                String name = link.getAsString().substring(link.getAsString().lastIndexOf('/') + 1);
                JsonObject attachment = new JsonObject();
                attachment.add("attachmentLink", link);
                attachment.addProperty("attachmentName", name);
                attachment.addProperty("extensionName", name.substring(name.lastIndexOf('.') + 1).toLowerCase());
                attachments.add(attachment);
            }
            message.add("attachments", attachments);
            messages.add(message);
        }
        JsonObject payload = new JsonObject();
        payload.add("chainID", chain.get("chainID"));
        payload.add("subject", chain.get("subject"));
        payload.add("authorID", chain.get("authorID"));
        payload.add("userType", author.get("userType"));
        payload.add("chainUsers", chainUsers);
        payload.add("message", messages);
        return Reply.success("chain", payload);
    }

    /** The other account holders of the user's clinic. */
    private static JsonObject contacts(Store store, int userId) {
        JsonObject self = BookingRoutes.user(store, userId);
        JsonArray contacts = new JsonArray();
        for (JsonElement element : store.list("users")) {
            JsonObject user = element.getAsJsonObject();
            if (self != null && Store.num(user, "userId") != userId && user.has("userName")
                    && Store.num(user, "clientID") == Store.num(self, "clientID")) {
                JsonObject contact = new JsonObject();
                contact.add("userID", user.get("userId"));
                contact.addProperty("name", BookingRoutes.name(user));
                contact.add("userType", user.get("userType"));
                contacts.add(contact);
            }
        }
        return contacts.size() == 0 ? Reply.noData("No contacts.") : Reply.success("contacts", contacts);
    }

    /** A new chain (or the draft being sent) from the author to the recipients in "toIDs". */
    private static JsonObject send(Store store, int userId, JsonObject body, JsonObject draft) {
        JsonObject author = BookingRoutes.user(store, userId);
        List<Integer> to = recipients(store, author, Store.str(body, "toIDs"));
        if (author == null || to == null || to.isEmpty()) {
            return Reply.failure("Please select a valid recipient.");
        }
        if (Store.blank(Store.str(body, "subject")) || Store.blank(Store.str(body, "message"))) {
            return Reply.failure("Please enter the subject and the message.");
        }
        JsonObject chain = draft != null ? draft : newChain(store, author);
        fill(chain, userId, to, body);
        chain.add("boxes", new JsonArray());
        deliver(store, chain, author, to);
        return Reply.success(idPayload(chain));
    }

    /** Adds a message to the chain; its recipients find the chain in their inbox. */
    private static JsonObject reply(Store store, int userId, JsonObject body) {
        JsonObject author = BookingRoutes.user(store, userId);
        JsonObject chain = store.find("mailChains", "chainID", Store.num(body, "chainID"));
        List<Integer> to = recipients(store, author, Store.str(body, "toIDs"));
        if (chain == null || box(chain, userId) == null) {
            return Reply.failure("This message is no longer available.");
        }
        if (to == null || to.isEmpty() || Store.blank(Store.str(body, "message"))) {
            return Reply.failure("Please select a valid recipient and enter the message.");
        }
        chain.getAsJsonArray("messages").add(message(userId, body));
        for (int id : to) {
            if (!chain.getAsJsonArray("userIDs").contains(new JsonPrimitive(id))) {
                chain.getAsJsonArray("userIDs").add(id);
            }
        }
        deliver(store, chain, author, to);
        return Reply.success(idPayload(chain));
    }

    /** Sends the forwarded text and attachments of a chain the user can read as a new chain. */
    private static JsonObject forward(Store store, int userId, JsonObject body) {
        JsonObject original = store.find("mailChains", "chainID", Store.num(body, "chainID"));
        if (original == null || box(original, userId) == null) {
            return Reply.failure("This message is no longer available.");
        }
        JsonObject answer = send(store, userId, body, null);
        if (Reply.SUCCESS.equals(Store.str(answer, "status"))) {
            JsonObject chain = store.find("mailChains", "chainID", Store.num(answer.getAsJsonObject("payload"), "chainID"));
            chain.add("forwardedFromChainID", original.get("chainID"));
        }
        return answer;
    }

    /** Creates (or, with update, changes) the author's draft; nothing is checked but the owner. */
    private static JsonObject saveDraft(Store store, int userId, JsonObject body, boolean update) {
        JsonObject author = BookingRoutes.user(store, userId);
        JsonObject chain = update ? ownDraft(store, userId, body) : author == null ? null : newChain(store, author);
        List<Integer> to = recipients(store, author, Store.str(body, "toIDs"));
        if (chain == null || to == null) {
            return Reply.failure("This draft cannot be saved.");
        }
        fill(chain, userId, to, body);
        JsonArray boxes = new JsonArray();
        boxes.add(newBox(userId, DRAFT, "READ"));
        chain.add("boxes", boxes);
        return Reply.success(idPayload(chain));
    }

    private static JsonObject sendDraft(Store store, int userId, JsonObject body) {
        JsonObject draft = ownDraft(store, userId, body);
        return draft == null ? Reply.failure("This draft is no longer available.") : send(store, userId, body, draft);
    }

    private static JsonObject trash(Store store, JsonObject body) {
        int userId = Store.num(body, "userID");
        int removed = 0;
        for (JsonElement id : body.has("chainIDs") ? body.getAsJsonArray("chainIDs") : new JsonArray()) {
            JsonObject chain = store.find("mailChains", "chainID", id.getAsInt());
            JsonObject box = chain == null ? null : box(chain, userId);
            if (box != null) {
                chain.getAsJsonArray("boxes").remove(box);
                removed++;
            }
        }
        return removed == 0 ? Reply.failure("No message was deleted.") : Reply.success("chainIDs", body.get("chainIDs"));
    }

    // ---- helpers ----

    private static JsonObject newChain(Store store, JsonObject author) {
        JsonObject chain = new JsonObject();
        chain.add("clientID", author.get("clientID"));
        chain.add("authorID", author.get("userId"));
        chain.add("messages", new JsonArray());
        chain.add("boxes", new JsonArray());
        return store.add("mailChains", "chainID", chain);
    }

    /** Sets the chain's only message, subject and users from the request. */
    private static void fill(JsonObject chain, int userId, List<Integer> to, JsonObject body) {
        JsonArray userIDs = new JsonArray();
        userIDs.add(userId);
        for (int id : to) {
            if (id != userId) {
                userIDs.add(id);
            }
        }
        chain.add("userIDs", userIDs);
        chain.addProperty("subject", Store.str(body, "subject"));
        JsonArray messages = new JsonArray();
        messages.add(message(userId, body));
        chain.add("messages", messages);
    }

    private static JsonObject message(int userId, JsonObject body) {
        JsonObject message = new JsonObject();
        message.addProperty("authorID", userId);
        message.addProperty("subject", Store.str(body, "subject"));
        message.addProperty("message", Store.str(body, "message"));
        message.addProperty("createdDate", System.currentTimeMillis());
        message.add("files", body.has("files") && body.get("files").isJsonArray() ? body.getAsJsonArray("files") : new JsonArray());
        return message;
    }

    /** The author keeps the chain (sent unless it is in the inbox); the recipients get it unread. */
    private static void deliver(Store store, JsonObject chain, JsonObject author, List<Integer> to) {
        int authorId = Store.num(author, "userId");
        if (box(chain, authorId) == null) {
            chain.getAsJsonArray("boxes").add(newBox(authorId, SENT, "READ"));
        }
        for (int id : to) {
            if (id == authorId) {
                continue;
            }
            JsonObject box = box(chain, id);
            if (box == null) {
                chain.getAsJsonArray("boxes").add(newBox(id, INBOX, "UNREAD"));
            } else {
                box.addProperty("labelID", INBOX);
                box.addProperty("status", "UNREAD");
            }
            NotificationRoutes.notify(store, id, null, "New message",
                    BookingRoutes.name(author) + " sent you a message: " + Store.str(chain, "subject"));
        }
    }

    /** The user ids of "12,7", all users of the author's clinic; null when one is not. */
    private static List<Integer> recipients(Store store, JsonObject author, String toIDs) {
        List<Integer> ids = new ArrayList<>();
        if (author == null) {
            return null;
        }
        for (String part : toIDs == null ? new String[0] : toIDs.split(",")) {
            if (Store.blank(part)) {
                continue;
            }
            JsonObject user = BookingRoutes.user(store, Request.toInt(part));
            if (user == null || Store.num(user, "clientID") != Store.num(author, "clientID")) {
                return null;
            }
            ids.add(Store.num(user, "userId"));
        }
        return ids;
    }

    private static JsonObject ownDraft(Store store, int userId, JsonObject body) {
        JsonObject chain = store.find("mailChains", "chainID", Store.num(body, "chainID"));
        JsonObject box = chain == null ? null : box(chain, userId);
        return box != null && Store.num(box, "labelID") == DRAFT ? chain : null;
    }

    private static JsonObject box(JsonObject chain, int userId) {
        for (JsonElement box : chain.getAsJsonArray("boxes")) {
            if (Store.num(box.getAsJsonObject(), "userID") == userId) {
                return box.getAsJsonObject();
            }
        }
        return null;
    }

    private static JsonObject newBox(int userId, int labelId, String status) {
        JsonObject box = new JsonObject();
        box.addProperty("userID", userId);
        box.addProperty("labelID", labelId);
        box.addProperty("status", status);
        return box;
    }

    private static JsonObject latest(JsonObject chain) {
        JsonArray messages = chain.getAsJsonArray("messages");
        return messages.get(messages.size() - 1).getAsJsonObject();
    }

    /** Inbox: the latest writer other than the user; sent and drafts: the first recipient. */
    private static int otherParty(JsonObject chain, int userId, int labelId) {
        if (labelId == INBOX) {
            JsonArray messages = chain.getAsJsonArray("messages");
            for (int i = messages.size() - 1; i >= 0; i--) {
                int authorId = Store.num(messages.get(i).getAsJsonObject(), "authorID");
                if (authorId != userId) {
                    return authorId;
                }
            }
        }
        for (JsonElement id : chain.getAsJsonArray("userIDs")) {
            if (id.getAsInt() != userId) {
                return id.getAsInt();
            }
        }
        return 0;
    }

    private static JsonObject idPayload(JsonObject chain) {
        JsonObject payload = new JsonObject();
        payload.add("chainID", chain.get("chainID"));
        return payload;
    }
}
