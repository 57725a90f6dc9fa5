/*
 * Wraps the provider list in the status, payload and exception envelope, read through getters
 * only.
 */
package com.valmetra.consult.consultation.model;

import com.valmetra.consult.common.model.ProviderDetails;
import com.valmetra.consult.networkhandler.ExceptionResponse;

import java.util.List;

/**
 * Answer to the provider list call.
 */
public class DoctorListResponse {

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

    public static class PayloadBean {

        /**
         * Null if never filled, so callers must treat a missing list and an empty list as separate
         * cases.
         */
        private List<ProviderDetails> providerListing;

        public List<ProviderDetails> getProviderListing() {
            return providerListing;
        }
    }
}
