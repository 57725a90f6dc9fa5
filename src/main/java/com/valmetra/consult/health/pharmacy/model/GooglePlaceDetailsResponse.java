package com.valmetra.consult.health.pharmacy.model;

/**
 * Places details answer for one pharmacy; only the phone number and website are read. Field names
 * follow the Places JSON.
 */
public class GooglePlaceDetailsResponse {

    private String status;
    private ResultBean result;

    public String getStatus() {
        return status;
    }

    public ResultBean getResult() {
        return result;
    }

    public static class ResultBean {

        private String formatted_phone_number;
        private String website;

        public String getFormatted_phone_number() {
            return formatted_phone_number;
        }

        public String getWebsite() {
            return website;
        }
    }
}
