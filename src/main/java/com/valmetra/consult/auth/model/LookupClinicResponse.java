/*
 * Gson maps the lookup answer into nested classes. LookupClinicAdapter shows each ClientListBean
 * as a row and matches the selected clinic by clientID.
 */
package com.valmetra.consult.auth.model;

import com.valmetra.consult.networkhandler.ExceptionResponse;

import java.util.List;

/**
 * Answer to the clinic lookup: the clinics that match.
 */
public class LookupClinicResponse {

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
         * Stays null when the key is missing; the adapter then shows no rows.
         */
        private List<ClientListBean> clientList;

        public List<ClientListBean> getClientList() {
            return clientList;
        }

        /**
         * One clinic, with the names of its providers.
         */
        public static class ClientListBean {

            private int clientID;
            private String clientName;
            private String clientLogoURL;
            /**
             * May be null; the adapter counts that as zero providers and hides the providers link.
             */
            private List<String> providerListing;

            public int getClientID() {
                return clientID;
            }

            public String getClientName() {
                return clientName;
            }

            public String getClientLogoURL() {
                return clientLogoURL;
            }

            public List<String> getProviderListing() {
                return providerListing;
            }
        }
    }
}
