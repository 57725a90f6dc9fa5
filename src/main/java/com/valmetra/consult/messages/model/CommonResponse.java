package com.valmetra.consult.messages.model;

import java.io.Serializable;

/**
 * Plain mail reply with a status and a payload that the screens only check for null.
 */
public class CommonResponse implements Serializable {

    private String status;
    private Object payload;

    public String getStatus() {
        return status;
    }

    public Object getPayload() {
        return payload;
    }
}
