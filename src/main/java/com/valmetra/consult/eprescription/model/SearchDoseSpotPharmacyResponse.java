/*
 * Wraps the directory search results in the status, payload and exception envelope, read through
 * getters only.
 */
package com.valmetra.consult.eprescription.model;

import com.valmetra.consult.networkhandler.ExceptionResponse;

import java.util.List;

/**
 * Answer to the e-prescription pharmacy search.
 */
public class SearchDoseSpotPharmacyResponse {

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
         * Each entry is a Serializable DoseSpotPharmacy, so single results can be passed on, but
         * the list itself may be null.
         */
        private List<DoseSpotPharmacy> pharmacyList;

        public List<DoseSpotPharmacy> getPharmacyList() {
            return pharmacyList;
        }
    }
}
