/*
 * Holds the summary of one consultation: problem onset, severity, extra notes, who the visit is
 * for and their relation, photo links, the linked MedicalProblem, status and cancellation reason.
 * Every accessor reads or writes its own field directly, so no field depends on another.
 * Serializable covers this object, and serializing it also needs the held list and MedicalProblem
 * values to be serializable.
 */
package com.valmetra.consult.consultation.model;

import com.valmetra.consult.common.model.MedicalProblem;

import java.io.Serializable;
import java.util.List;

public class ConsultOverviewModel implements Serializable {
    private int consultationAppointmentID;
    private String problemStartFrom;
    private String severityLevel;
    private String otherInformation;
    /**
     * Begins with a capital letter, unlike the other fields, so its setter assigns it without
     * "this." because the parameter name differs in case.
     */
    private String AppointmentFor;
    private String relation;
    /**
     * Photo entries kept as strings; the list may be null when never set.
     */
    private List<String> photos;
    private MedicalProblem medicalProblem;
    /**
     * Status and cancellation reason are independent strings; nothing clears or requires the
     * reason when the status changes.
     */
    private String consultationStatus;
    private String reasonForCancellation;

    public int getConsultationAppointmentID() {
        return consultationAppointmentID;
    }

    public void setConsultationAppointmentID(int consultationAppointmentID) {
        this.consultationAppointmentID = consultationAppointmentID;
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

    public String getAppointmentFor() {
        return AppointmentFor;
    }

    public void setAppointmentFor(String appointmentFor) {
        AppointmentFor = appointmentFor;
    }

    public String getRelation() {
        return relation;
    }

    public void setRelation(String relation) {
        this.relation = relation;
    }

    public List<String> getPhotos() {
        return photos;
    }

    /**
     * Stores the caller's list reference itself, so later changes to that list show through
     * getPhotos.
     */
    public void setPhotos(List<String> photos) {
        this.photos = photos;
    }

    public MedicalProblem getMedicalProblem() {
        return medicalProblem;
    }

    public void setMedicalProblem(MedicalProblem medicalProblem) {
        this.medicalProblem = medicalProblem;
    }

    public String getConsultationStatus() {
        return consultationStatus;
    }

    public void setConsultationStatus(String consultationStatus) {
        this.consultationStatus = consultationStatus;
    }

    public String getReasonForCancellation() {
        return reasonForCancellation;
    }

    public void setReasonForCancellation(String reasonForCancellation) {
        this.reasonForCancellation = reasonForCancellation;
    }
}
