/*
 * Models the answer to the provider revenue query: a list of report blocks, each with a currency,
 * total, received and pending amounts, and the consultations behind them. Every amount is a
 * String, so any sum or comparison has to parse it first. There are no setters; Gson fills the
 * fields from keys of the same names.
 */
package com.valmetra.consult.more.provider.model;

import com.valmetra.consult.networkhandler.ExceptionResponse;

import java.util.List;

/**
 * The provider's revenue in a time window: totals and one row per paid consultation.
 */
public class RevenueResponse {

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
         * A list, although each entry carries its own totals; reading the first entry needs a
         * check for an empty or null list.
         */
        private List<ProviderReportsBean> providerReports;

        public List<ProviderReportsBean> getProviderReports() {
            return providerReports;
        }

        /**
         * Totals of the window; amounts are shown after the currency prefix (e.g. "$").
         */
        public static class ProviderReportsBean {

            private String currency;
            /**
             * Amounts are text: "10" + "5" gives "105", not 15, so parse with BigDecimal before
             * adding.
             */
            private String totalRevenueAmount;
            private String receivedAmount;
            private String pendingAmount;
            private List<ConsultationReportsBean> consultationReports;

            public String getCurrency() {
                return currency;
            }

            public String getTotalRevenueAmount() {
                return totalRevenueAmount;
            }

            public String getReceivedAmount() {
                return receivedAmount;
            }

            public String getPendingAmount() {
                return pendingAmount;
            }

            public List<ConsultationReportsBean> getConsultationReports() {
                return consultationReports;
            }

            public static class ConsultationReportsBean {

                /**
                 * Links the row to its consultation; invoiceNO is a separate text number for the
                 * invoice.
                 */
                private int consultationAppointmentID;
                private String invoiceNO;
                /**
                 * Epoch milliseconds as text, as is consultationGeneratedON.
                 */
                private String consultationDueDate;
                private String consultationGeneratedON;
                /**
                 * The amount for one consultation, text like the totals, shown with the block's
                 * currency.
                 */
                private String amount;
                /**
                 * "Pending" or "Received".
                 */
                private String status;
                /**
                 * Plain text as sent; no fixed set of values is defined here.
                 */
                private String consultationType;

                public int getConsultationAppointmentID() {
                    return consultationAppointmentID;
                }

                public String getInvoiceNO() {
                    return invoiceNO;
                }

                public String getConsultationDueDate() {
                    return consultationDueDate;
                }

                public String getConsultationGeneratedON() {
                    return consultationGeneratedON;
                }

                public String getAmount() {
                    return amount;
                }

                public String getStatus() {
                    return status;
                }

                public String getConsultationType() {
                    return consultationType;
                }
            }
        }
    }
}
