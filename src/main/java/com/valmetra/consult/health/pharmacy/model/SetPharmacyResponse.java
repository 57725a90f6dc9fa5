package com.valmetra.consult.health.pharmacy.model;

import com.valmetra.consult.networkhandler.ExceptionResponse;

/**
 * Response to saving the preferred pharmacy. The payload is only checked for being present.
 */
public class SetPharmacyResponse {

    private String status;
    private Object payload;
    private ExceptionResponse exception;

    public String getStatus() {
        return status;
    }

    public Object getPayload() {
        return payload;
    }

    public ExceptionResponse getException() {
        return exception;
    }
}
