package com.valmetra.consult.videoConsultation.model;

import java.io.Serializable;

/**
 * One chat line of a video consultation. Passed between the room and the chat window in a Bundle.
 */
public class ChatConversation implements Serializable {

    private String message;
    /**
     * "sender" for the user's own lines, "Receiver" for the other side's.
     */
    private String messageType;
    private String messageUserName;

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getMessageType() {
        return messageType;
    }

    public void setMessageType(String messageType) {
        this.messageType = messageType;
    }

    public String getMessageUserName() {
        return messageUserName;
    }

    public void setMessageUserName(String messageUserName) {
        this.messageUserName = messageUserName;
    }
}
