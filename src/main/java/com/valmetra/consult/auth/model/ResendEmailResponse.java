/*
 * Holds the status of the resend call and, when it fails, its error; each stays null when the JSON
 * lacks it.
 */
package com.valmetra.consult.auth.model;

import com.valmetra.consult.networkhandler.ExceptionResponse;

/**
 * Answer to the resend-verification call.
 */
public class ResendEmailResponse {

    private String status;
    private ExceptionResponse exception;

    public String getStatus() {
        return status;
    }

    public ExceptionResponse getException() {
        return exception;
    }
}
