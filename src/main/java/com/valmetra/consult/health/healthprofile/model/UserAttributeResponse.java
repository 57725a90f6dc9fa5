package com.valmetra.consult.health.healthprofile.model;

import com.valmetra.consult.networkhandler.ExceptionResponse;

/**
 * Response to saving a user's height and weight: only the status and exception are read.
 */
public class UserAttributeResponse {

    private String status;
    private ExceptionResponse exception;

    public String getStatus() {
        return status;
    }

    public ExceptionResponse getException() {
        return exception;
    }
}
