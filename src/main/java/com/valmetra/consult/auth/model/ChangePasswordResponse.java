package com.valmetra.consult.auth.model;

import com.valmetra.consult.networkhandler.ExceptionResponse;

/**
 * Answer to the change-password call: a status and, on failure, the error.
 */
public class ChangePasswordResponse {

    private String status;
    private ExceptionResponse exception;

    public String getStatus() {
        return status;
    }

    public ExceptionResponse getException() {
        return exception;
    }
}
