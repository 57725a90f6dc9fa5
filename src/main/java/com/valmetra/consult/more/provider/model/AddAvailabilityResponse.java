package com.valmetra.consult.more.provider.model;

import com.valmetra.consult.networkhandler.ExceptionResponse;

/**
 * Reply to adding or changing an availability collection: a status, and on failure the reason.
 */
public class AddAvailabilityResponse {

    private String status;
    private ExceptionResponse exception;

    public String getStatus() {
        return status;
    }

    public ExceptionResponse getException() {
        return exception;
    }
}
