/*
 * Mutable bean carrying a consultation summary for an appointment and user: free-text advice and
 * issues plus flag-like fields, all stored without validation.
 */
package com.valmetra.consult.videoConsultation.model;

import java.io.Serializable;

public class MemberSummaryConsultationRequest implements Serializable {

    private int userID;
    private int consultationAppointmentID;
    private String additionalAdvice;
    /**
     * withAnyIssues and issues are independent fields. Nothing here requires issues to be filled
     * when withAnyIssues is set.
     */
    private String withAnyIssues;
    private String issues;
    /**
     * Held as a String, not a boolean, so any text is accepted and its meaning is left to whoever
     * reads it.
     */
    private String isSubmit;
    /**
     * Stored as plain text, with no format or null check.
     */
    private String pcp;

    public int getUserID() {
        return userID;
    }

    public void setUserID(int userID) {
        this.userID = userID;
    }

    public int getConsultationAppointmentID() {
        return consultationAppointmentID;
    }

    public void setConsultationAppointmentID(int consultationAppointmentID) {
        this.consultationAppointmentID = consultationAppointmentID;
    }

    public String getAdditionalAdvice() {
        return additionalAdvice;
    }

    public void setAdditionalAdvice(String additionalAdvice) {
        this.additionalAdvice = additionalAdvice;
    }

    public String getWithAnyIssues() {
        return withAnyIssues;
    }

    public void setWithAnyIssues(String withAnyIssues) {
        this.withAnyIssues = withAnyIssues;
    }

    public String getIssues() {
        return issues;
    }

    public void setIssues(String issues) {
        this.issues = issues;
    }

    public String getIsSubmit() {
        return isSubmit;
    }

    public void setIsSubmit(String isSubmit) {
        this.isSubmit = isSubmit;
    }

    public String getPcp() {
        return pcp;
    }

    public void setPcp(String pcp) {
        this.pcp = pcp;
    }
}
