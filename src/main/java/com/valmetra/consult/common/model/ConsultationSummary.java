/*
 * Holds the written summary of one consultation as eight String fields with plain getter and
 * setter pairs; no method checks, converts or links any value, so a caller may set them in any
 * order. ConsultationAppointmentDetails holds it through its SummaryDetailsBean subclass.
 */
package com.valmetra.consult.common.model;

import java.io.Serializable;

/**
 * Class to implement the consultation summary object
 *
 */

public class ConsultationSummary implements Serializable {

    /**
     * The date is a String, not a date type, so its format is whatever the caller stores.
     */
    private String summaryDate;
    /**
     * withAnyIssue and issue are set independently; nothing clears issue when withAnyIssue
     * changes, so callers decide how the two relate.
     */
    private String withAnyIssue;
    private String issue;
    private String additionalAdvice;
    /**
     * The fax flag is a String, so callers compare it by string value, and it reads null when
     * never set.
     */
    private String isSendPharmacyViaFAX;
    /**
     * The three offline prescription fields are separate, so a link, a status and a message can
     * each be set without the others.
     */
    private String offlinePrescriptionFileLink;
    private String offlinePrescriptionStatus;
    private String offlinePrescriptionMessage;

    public String getWithAnyIssue() {
        return withAnyIssue;
    }

    public void setWithAnyIssue(String withAnyIssue) {
        this.withAnyIssue = withAnyIssue;
    }

    public String getAdditionalAdvice() {
        return additionalAdvice;
    }

    public void setAdditionalAdvice(String additionalAdvice) {
        this.additionalAdvice = additionalAdvice;
    }

    public String getIssue() {
        return issue;
    }

    public void setIssue(String issue) {
        this.issue = issue;
    }

    public String getSummaryDate() {
        return summaryDate;
    }

    public void setSummaryDate(String summaryDate) {
        this.summaryDate = summaryDate;
    }

    public String getIsSendPharmacyViaFAX() {
        return isSendPharmacyViaFAX;
    }

    public void setIsSendPharmacyViaFAX(String isSendPharmacyViaFAX) {
        this.isSendPharmacyViaFAX = isSendPharmacyViaFAX;
    }

    public String getOfflinePrescriptionFileLink() {
        return offlinePrescriptionFileLink;
    }

    public void setOfflinePrescriptionFileLink(String offlinePrescriptionFileLink) {
        this.offlinePrescriptionFileLink = offlinePrescriptionFileLink;
    }

    public String getOfflinePrescriptionStatus() {
        return offlinePrescriptionStatus;
    }

    public void setOfflinePrescriptionStatus(String offlinePrescriptionStatus) {
        this.offlinePrescriptionStatus = offlinePrescriptionStatus;
    }

    public String getOfflinePrescriptionMessage() {
        return offlinePrescriptionMessage;
    }

    public void setOfflinePrescriptionMessage(String offlinePrescriptionMessage) {
        this.offlinePrescriptionMessage = offlinePrescriptionMessage;
    }
}
