/*
 * Mutable bean identifying a prescription to delete by consultation appointment, user and
 * medication prescription ID.
 */
package com.valmetra.consult.videoConsultation.model;

public class DeletePrescriptionRequest {
    private int consultationAppointmentID;
    private int userID;
    /**
     * There is no nested prescription body, and all three int fields default to 0 when unset.
     */
    private int medicationPrescriptionID;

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

    public int getMedicationPrescriptionID() {
        return medicationPrescriptionID;
    }

    public void setMedicationPrescriptionID(int medicationPrescriptionID) {
        this.medicationPrescriptionID = medicationPrescriptionID;
    }
}
