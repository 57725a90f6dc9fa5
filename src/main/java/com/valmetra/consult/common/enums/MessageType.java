/*
 * Represents three message categories, each with two numeric forms and a localized label. For the
 * same category, toInteger gives 0 to 2 while getLabelId gives 1 to 3. A number must therefore go
 * back through the method that produced it.
 */
package com.valmetra.consult.common.enums;

import android.content.Context;

import com.valmetra.consult.R;

import java.util.ArrayList;

public enum MessageType {

    INBOX(0), SENT(1), DRAFT(2);

    private int value;

    MessageType(int value) {
        this.value = value;
    }

    /**
     * Values outside 0..2 return null.
     */
    public static MessageType fromInteger(int value) {
        switch (value) {
            case 0:
                return INBOX;
            case 1:
                return SENT;
            case 2:
                return DRAFT;
        }
        return null;
    }

    public static int toInteger(MessageType messageType) {
        switch (messageType) {
            case INBOX:
                return 0;
            case SENT:
                return 1;
            case DRAFT:
                return 2;
        }
        return 0;
    }

    public String getString(Context context) {
        switch (this) {
            case INBOX:
                return context.getString(R.string.inbox);
            case SENT:
                return context.getString(R.string.sent);
            case DRAFT:
                return context.getString(R.string.draft);
        }
        return null;
    }

    /**
     * Compares against the localized strings, so only labels that getString produced in the same
     * locale match. Any other text returns null, and a null type throws.
     */
    public static MessageType fromString(Context context, String type) {

        if (type.equals(context.getString(R.string.inbox)))
            return INBOX;
        if (type.equals(context.getString(R.string.sent)))
            return SENT;
        if (type.equals(context.getString(R.string.draft)))
            return DRAFT;

        return null;
    }

    public static ArrayList<String> getAllMessageType(Context context) {
        ArrayList<String> arrayList = new ArrayList<>();
        for (MessageType t : MessageType.values()) {
            arrayList.add(t.getString(context));
        }
        return arrayList;
    }

    /**
     * Returns one more than toInteger for each category, so DRAFT gives 2 from toInteger but 3
     * here.
     */
    public int getLabelId() {
        switch (this) {
            case INBOX:
                return 1;
            case SENT:
                return 2;
            case DRAFT:
                return 3;
        }
        return 1;
    }
}
