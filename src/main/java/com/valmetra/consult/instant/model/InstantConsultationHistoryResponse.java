/*
 * Lists a provider's past instant consultations. Here the payload is a list directly rather than
 * an object wrapping one, so getPayload returns the entries. Every entry field is a string,
 * including the dates and duration, and callers parse them before formatting.
 */
package com.valmetra.consult.instant.model;

import com.valmetra.consult.networkhandler.ExceptionResponse;

import java.util.List;

/**
 * Response holding the instant consultations a provider created. Dates are epoch milliseconds as
 * text; duration is in seconds.
 */
public class InstantConsultationHistoryResponse {

    private String status;
    /**
     * Null when the reply has no payload. An empty list means the provider has no consultations.
     */
    private List<PayloadBean> payload;
    private ExceptionResponse exception;

    public String getStatus() {
        return status;
    }

    public List<PayloadBean> getPayload() {
        return payload;
    }

    public ExceptionResponse getException() {
        return exception;
    }

    public static class PayloadBean {

        private String consultationLinkURL;
        /**
         * Epoch milliseconds as text, so the value goes through Long.parseLong before formatting.
         * Non-numeric text would make that parse fail.
         */
        private String createdDate;
        private String consultStartDateTime;
        private String consultEndDateTime;
        /**
         * Seconds as text; for example, "90" is 1 minute 30 seconds after parsing.
         */
        private String duration;
        private String mrn;
        private String patientFirstName;
        private String patientLastName;
        private String email;
        private String mobileNumber;

        public String getConsultationLinkURL() {
            return consultationLinkURL;
        }

        public String getCreatedDate() {
            return createdDate;
        }

        public String getConsultStartDateTime() {
            return consultStartDateTime;
        }

        public String getConsultEndDateTime() {
            return consultEndDateTime;
        }

        public String getDuration() {
            return duration;
        }

        public String getMrn() {
            return mrn;
        }

        public String getPatientFirstName() {
            return patientFirstName;
        }

        public String getPatientLastName() {
            return patientLastName;
        }

        public String getEmail() {
            return email;
        }

        public String getMobileNumber() {
            return mobileNumber;
        }
    }
}
