/*
 * Wraps a category's problem list in the usual envelope, and each entry pairs a groupID with a
 * display name. Nothing in this file is Serializable, and it has no setters.
 */
package com.valmetra.consult.consultation.model;

import com.valmetra.consult.networkhandler.ExceptionResponse;

import java.util.List;

/**
 * Answer to the medical problem list of a consultation category.
 */
public class MedicalProblemResponse {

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

        private List<SubListBean> subList;

        public List<SubListBean> getSubList() {
            return subList;
        }

        /**
         * One problem; its groupID is sent as the medicalProblemID.
         */
        public static class SubListBean {

            /**
             * A primitive int, so an id missing from the answer reads as 0.
             */
            private int groupID;
            private String name;

            public int getGroupID() {
                return groupID;
            }

            public String getName() {
                return name;
            }
        }
    }
}
