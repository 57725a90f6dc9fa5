/*
 * Wraps a diagnosis search reply as a status, an exception and a payload list. Each entry pairs a
 * numeric id with a display name and a mutable flag, which is the only field with a setter.
 */
package com.valmetra.consult.videoConsultation.model;

import com.valmetra.consult.networkhandler.ExceptionResponse;

import java.util.List;

/**
 * Diagnoses whose name matches the text the provider typed.
 */
public class DiagnosisSearchModel {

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
         * Null when the reply had no list, since the field has no initialiser.
         */
        private List<DiagnosisResponseListBean> diagnosisResponseList;

        public List<DiagnosisResponseListBean> getDiagnosisResponseList() {
            return diagnosisResponseList;
        }

        /**
         * One diagnosis; isSelect is the screen's tick state, not sent by the server.
         */
        public static class DiagnosisResponseListBean {

            private int diagnosisID;
            private String diagnosisName;
            /**
             * Starts false on each new object unless it is set, so a fresh list starts with
             * nothing ticked.
             */
            private boolean isSelect;

            public int getDiagnosisID() {
                return diagnosisID;
            }

            public String getDiagnosisName() {
                return diagnosisName;
            }

            public boolean isSelect() {
                return isSelect;
            }

            public void setSelect(boolean select) {
                isSelect = select;
            }
        }
    }
}
