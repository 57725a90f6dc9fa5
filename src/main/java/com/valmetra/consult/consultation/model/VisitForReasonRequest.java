/*
 * Carries the reason for a visit: the appointment, the chosen medical problem by numeric ID,
 * onset, severity, free-text notes and photo URLs. It sends the problem as an ID, whereas
 * ConsultOverviewModel holds a full MedicalProblem object. The setters store values unchecked, and
 * the class does not implement Serializable.
 */
package com.valmetra.consult.consultation.model;

import java.util.List;

public class VisitForReasonRequest {

    private int consultationAppointmentID;
    /**
     * A primitive int, so an unset problem reads as 0.
     */
    private int medicalProblemID;
    /**
     * Onset and severity are plain strings with no format or range enforced here.
     */
    private String problemStartFrom;
    private String severityLevel;
    private String otherInformation;
    /**
     * Stores the caller's list reference itself, so later edits to that list change this request
     * too; it stays null when never set.
     */
    private List<String> photosURL;

    public int getConsultationAppointmentID() {
        return consultationAppointmentID;
    }

    public void setConsultationAppointmentID(int consultationAppointmentID) {
        this.consultationAppointmentID = consultationAppointmentID;
    }

    public int getMedicalProblemID() {
        return medicalProblemID;
    }

    public void setMedicalProblemID(int medicalProblemID) {
        this.medicalProblemID = medicalProblemID;
    }

    public String getProblemStartFrom() {
        return problemStartFrom;
    }

    public void setProblemStartFrom(String problemStartFrom) {
        this.problemStartFrom = problemStartFrom;
    }

    public String getSeverityLevel() {
        return severityLevel;
    }

    public void setSeverityLevel(String severityLevel) {
        this.severityLevel = severityLevel;
    }

    public String getOtherInformation() {
        return otherInformation;
    }

    public void setOtherInformation(String otherInformation) {
        this.otherInformation = otherInformation;
    }

    public List<String> getPhotosURL() {
        return photosURL;
    }

    public void setPhotosURL(List<String> photosURL) {
        this.photosURL = photosURL;
    }
}
