/*
 * Carries the user's saved pharmacy as the server returns it: a status and an exception beside one
 * payload of place details. Every detail field is a string, including the coordinates.
 */
package com.valmetra.consult.health.pharmacy.model;

import com.valmetra.consult.networkhandler.ExceptionResponse;

/**
 * Response holding the user's preferred pharmacy. Latitude and longitude come as text.
 */
public class GetPharmacyResponse {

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

    /**
     * The place details sit in this nested payload; getPayload is null when the reply has none.
     */
    public static class PayloadBean {

        private String placeName;
        private String address;
        private String phone;
        private String fax;
        private String website;
        /**
         * The coordinates are text, so a caller must parse them before using them as numbers. An
         * empty or non-numeric value would make that parse fail.
         */
        private String latitude;
        private String longitude;

        public String getPlaceName() {
            return placeName;
        }

        public String getAddress() {
            return address;
        }

        public String getPhone() {
            return phone;
        }

        public String getFax() {
            return fax;
        }

        public String getWebsite() {
            return website;
        }

        public String getLatitude() {
            return latitude;
        }

        public String getLongitude() {
            return longitude;
        }
    }
}
