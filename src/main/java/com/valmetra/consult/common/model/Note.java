package com.valmetra.consult.common.model;

import java.io.Serializable;

/**
 * A note written during a consultation; the timestamp is epoch milliseconds as text.
 */
public class Note implements Serializable {

    private String text;
    private String notesCreationTimestamp;

    public String getText() {
        return text;
    }

    public String getNotesCreationTimestamp() {
        return notesCreationTimestamp;
    }
}
