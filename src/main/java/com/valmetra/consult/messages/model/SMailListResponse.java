package com.valmetra.consult.messages.model;

import com.valmetra.consult.networkhandler.ExceptionResponse;

import java.io.Serializable;
import java.util.List;

/**
 * Mail chains of one label (inbox, sent or drafts) of the signed-in user.
 */
public class SMailListResponse {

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

        private List<ChainsBean> chains;

        public List<ChainsBean> getChains() {
            return chains;
        }

        /**
         * One row of the list: the latest message of a chain and the other party's name. Passed
         * to the compose screen when a draft is opened.
         */
        public static class ChainsBean implements Serializable {

            private int chainID;
            private String chainStatus;
            /**
             * Epoch milliseconds.
             */
            private long createdDate;
            private String firstName;
            private String lastName;
            private String subject;
            private String message;
            private boolean attachmentStatus;

            public int getChainID() {
                return chainID;
            }

            public String getChainStatus() {
                return chainStatus;
            }

            public long getCreatedDate() {
                return createdDate;
            }

            public String getFirstName() {
                return firstName;
            }

            public String getLastName() {
                return lastName;
            }

            public String getSubject() {
                return subject;
            }

            public String getMessage() {
                return message;
            }

            public boolean getAttachmentStatus() {
                return attachmentStatus;
            }
        }
    }
}
