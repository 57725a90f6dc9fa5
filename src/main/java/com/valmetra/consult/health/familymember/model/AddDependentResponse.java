package com.valmetra.consult.health.familymember.model;

import com.valmetra.consult.networkhandler.ExceptionResponse;

/**
 * Response to adding a dependent: only the status and, on failure, the exception are read.
 */
public class AddDependentResponse {

    private String status;
    private ExceptionResponse exception;

    public String getStatus() {
        return status;
    }

    public ExceptionResponse getException() {
        return exception;
    }
}
