/*
 * Write-only request body with setters and no getters, so a caller fills it field by field before
 * it is sent.
 */
package com.valmetra.consult.consultation.model;

/**
 * Body of the call that creates a consultation of the chosen type ("SCHEDULED" or "ONDEMAND").
 */
public class ConsultTypeRequest {

    /**
     * userID and patientID are kept apart, so the booking user and the person consulted can
     * differ.
     */
    private int userID;
    private int patientID;
    private String consultationType;
    /**
     * Text time stamp whose format is set by the caller.
     */
    private String currentTimeStamp;
    /**
     * Ints default to 0 when a setter is not called, and that 0 is then carried as the value.
     */
    private int clientConsultationSettingID;

    public void setUserID(int userID) {
        this.userID = userID;
    }

    public void setPatientID(int patientID) {
        this.patientID = patientID;
    }

    public void setConsultationType(String consultationType) {
        this.consultationType = consultationType;
    }

    public void setCurrentTimeStamp(String currentTimeStamp) {
        this.currentTimeStamp = currentTimeStamp;
    }

    public void setClientConsultationSettingID(int clientConsultationSettingID) {
        this.clientConsultationSettingID = clientConsultationSettingID;
    }
}
