package com.valmetra.consult.networkhandler;

import java.io.Serializable;

/**
 * The "exception" part of every backend answer: an error code and the message to show.
 */
public class ExceptionResponse implements Serializable {

    private int code;
    private String message;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
