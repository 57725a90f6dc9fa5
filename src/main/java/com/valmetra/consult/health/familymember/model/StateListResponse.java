package com.valmetra.consult.health.familymember.model;

import com.valmetra.consult.common.model.CurrentLocation;
import com.valmetra.consult.networkhandler.ExceptionResponse;

import java.util.List;

/**
 * Response holding the countries, each with its states, that address and location pickers offer.
 */
public class StateListResponse {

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

        private List<CountryListBean> countryList;

        public List<CountryListBean> getCountryList() {
            return countryList;
        }

        /**
         * One country with its states: the same fields as a current location.
         */
        public static class CountryListBean extends CurrentLocation {
        }
    }
}
