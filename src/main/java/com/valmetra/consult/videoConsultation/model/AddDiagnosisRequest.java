/*
 * Mutable bean carrying one or more diagnosis IDs to attach to a consultation appointment for a
 * user. It only stores values and does no validation.
 */
package com.valmetra.consult.videoConsultation.model;

import java.util.List;

public class AddDiagnosisRequest {
    private int consultationAppointmentID;
    private int userID;
    /**
     * Null until set. The getter returns this same list reference, so changes made through it
     * alter the request.
     */
    private List<Integer> diagnosisID;

    public int getConsultationAppointmentID() {
        return consultationAppointmentID;
    }

    public void setConsultationAppointmentID(int consultationAppointmentID) {
        this.consultationAppointmentID = consultationAppointmentID;
    }

    public int getUserID() {
        return userID;
    }

    public void setUserID(int userID) {
        this.userID = userID;
    }

    public List<Integer> getDiagnosisID() {
        return diagnosisID;
    }

    public void setDiagnosisID(List<Integer> diagnosisID) {
        this.diagnosisID = diagnosisID;
    }
}
