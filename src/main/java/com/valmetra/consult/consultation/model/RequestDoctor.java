/*
 * Wraps a single consultation appointment ID, defaulting to 0, for a doctor request.
 */
package com.valmetra.consult.consultation.model;

public class RequestDoctor {

    private int consultationAppointmentID;

    public int getConsultationAppointmentID() {
        return consultationAppointmentID;
    }

    public void setConsultationAppointmentID(int consultationAppointmentID) {
        this.consultationAppointmentID = consultationAppointmentID;
    }
}
