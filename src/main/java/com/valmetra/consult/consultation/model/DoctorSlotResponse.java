/*
 * Wraps a provider's bookable slots, one entry per day, in the usual envelope. Each entry is an
 * AvailabilityDetailsListBean, which adds nothing to AvailabilitySlotListResponse, so code written
 * for the base type can take these entries directly.
 */
package com.valmetra.consult.consultation.model;

import com.valmetra.consult.common.model.AvailabilitySlotListResponse;
import com.valmetra.consult.networkhandler.ExceptionResponse;

import java.util.List;

/**
 * Answer to the slot list call: a provider's bookable slots per day.
 */
public class DoctorSlotResponse {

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

        private List<AvailabilityDetailsListBean> availabilityDetailsList;

        public List<AvailabilityDetailsListBean> getAvailabilityDetailsList() {
            return availabilityDetailsList;
        }

        /**
         * An empty subclass that gives the list its declared element type.
         */
        public static class AvailabilityDetailsListBean extends AvailabilitySlotListResponse {

        }
    }
}
