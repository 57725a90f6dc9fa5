package com.valmetra.consult.more.provider.model;

import com.valmetra.consult.common.model.AvailabilitySlots;
import com.valmetra.consult.networkhandler.ExceptionResponse;

import java.util.List;

/**
 * The provider's availability collections; also the reply to deleting a collection or a time range.
 */
public class AvailabilitySlotResponse {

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

        private List<AvailabilitySlotsBean> availabilitySlots;

        public List<AvailabilitySlotsBean> getAvailabilitySlots() {
            return availabilitySlots;
        }

        /**
         * One collection, read as {@link AvailabilitySlots}.
         */
        public static class AvailabilitySlotsBean extends AvailabilitySlots {
        }
    }
}
