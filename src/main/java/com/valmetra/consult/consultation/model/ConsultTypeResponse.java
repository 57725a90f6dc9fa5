/*
 * Wraps the clinic's consultation settings in the usual status, payload and exception envelope.
 * Only the innermost setting bean is Serializable, while the envelope and payload are not, so
 * single settings can be passed on but the whole answer cannot. Each setting joins a numeric id, a
 * ConsultationType, a price with its currency, display text, an image link and a list of condition
 * strings, all read through getters.
 */
package com.valmetra.consult.consultation.model;

import com.valmetra.consult.common.model.ConsultationType;
import com.valmetra.consult.networkhandler.ExceptionResponse;

import java.io.Serializable;
import java.util.List;

/**
 * Answer to the consultation type list: the clinic's consultation settings.
 */
public class ConsultTypeResponse {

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

        private List<ConsultationTypeListBean> consultationTypeList;

        public List<ConsultationTypeListBean> getConsultationTypeList() {
            return consultationTypeList;
        }

        /**
         * One consultation setting; passed to the details screen as a Serializable extra.
         */
        public static class ConsultationTypeListBean implements Serializable {

            private int consultationSettingID;
            /**
             * ConsultationType must also be Serializable, or serializing this bean throws
             * NotSerializableException.
             */
            private ConsultationType consultationType;
            private String currency;
            /**
             * The price is text, held apart from its currency, so convert it before doing any
             * arithmetic.
             */
            private String price;
            private String subHeader;
            private String imageLinkURL;
            /**
             * Null when the answer has no list, which is not the same case as an empty one.
             */
            private List<String> conditions;

            public int getConsultationSettingID() {
                return consultationSettingID;
            }

            public ConsultationType getConsultationType() {
                return consultationType;
            }

            public String getCurrency() {
                return currency;
            }

            public String getPrice() {
                return price;
            }

            public String getSubHeader() {
                return subHeader;
            }

            public String getImageLinkURL() {
                return imageLinkURL;
            }

            public List<String> getConditions() {
                return conditions;
            }
        }
    }
}
