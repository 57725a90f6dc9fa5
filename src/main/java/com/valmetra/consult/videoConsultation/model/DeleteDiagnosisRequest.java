/*
 * Mutable bean naming a single diagnosis ID and the consultation appointment to remove it from.
 * Both ints read 0 when never set.
 */
package com.valmetra.consult.videoConsultation.model;

public class DeleteDiagnosisRequest {
    private int diagnosisID;
    private int consultationAppointmentID;

    public int getDiagnosisID() {
        return diagnosisID;
    }

    public void setDiagnosisID(int diagnosisID) {
        this.diagnosisID = diagnosisID;
    }

    public int getConsultationAppointmentID() {
        return consultationAppointmentID;
    }

    public void setConsultationAppointmentID(int consultationAppointmentID) {
        this.consultationAppointmentID = consultationAppointmentID;
    }
}
