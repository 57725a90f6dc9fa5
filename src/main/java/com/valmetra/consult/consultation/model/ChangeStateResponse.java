package com.valmetra.consult.consultation.model;

import com.valmetra.consult.common.model.CurrentLocation;
import com.valmetra.consult.networkhandler.ExceptionResponse;

/**
 * Answer to the current-state call: the patient's country and the chosen state. The payload is
 * also passed between the location screens as the "consultationState" extra.
 */
public class ChangeStateResponse {

    private String status;
    private PayloadBean payload;
    private ExceptionResponse exception;

    public String getStatus() {
        return status;
    }

    public PayloadBean getPayload() {
        return payload;
    }

    public ExceptionResponse getException() {
        return exception;
    }

    public static class PayloadBean extends CurrentLocation {

    }
}
