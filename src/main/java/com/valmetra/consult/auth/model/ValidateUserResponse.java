package com.valmetra.consult.auth.model;

import com.valmetra.consult.networkhandler.ExceptionResponse;

/**
 * Answer to the user name check; SUCCESS means the name is free, otherwise the exception says why.
 */
public class ValidateUserResponse {

    private String status;
    private ExceptionResponse exception;

    public String getStatus() {
        return status;
    }

    public ExceptionResponse getException() {
        return exception;
    }
}
