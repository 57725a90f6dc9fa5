/*
 * Wraps the time zone list answer in the status, payload and exception envelope used by the other
 * responses here, and every field is read through getters only.
 */
package com.valmetra.consult.common.model;

import com.valmetra.consult.networkhandler.ExceptionResponse;

import java.util.List;

/**
 * Answer to the time zone list call.
 */
public class GetTimeZoneListResponse {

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
         * Stays null unless something fills it, since the class has no setter.
         */
        private List<TimeZoneDetails> timezoneList;

        public List<TimeZoneDetails> getTimezoneList() {
            return timezoneList;
        }
    }
}
