package com.valmetra.consult.instant.model;

import com.valmetra.consult.networkhandler.ExceptionResponse;

import java.io.Serializable;

/**
 * Response holding one instant consultation. Serializable because it is handed to the room and
 * notes screens as an extra.
 */
public class InstantConsultationResponse implements Serializable {

    private String status;
    private InstantConsultationData payload;
    private ExceptionResponse exception;

    public String getStatus() {
        return status;
    }

    public InstantConsultationData getPayload() {
        return payload;
    }

    public ExceptionResponse getException() {
        return exception;
    }
}
