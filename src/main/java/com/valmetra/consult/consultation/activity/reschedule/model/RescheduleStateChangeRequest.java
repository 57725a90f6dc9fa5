/*
 * Mutable holder pairing a consultation appointment id with a state id, both plain ints that stay
 * zero until set, with no checks on either value.
 */
package com.valmetra.consult.consultation.activity.reschedule.model;

public class RescheduleStateChangeRequest {

    private int consultationAppointmentID;
    private int stateID;

    public int getConsultationAppointmentID() {
        return consultationAppointmentID;
    }

    public void setConsultationAppointmentID(int consultationAppointmentID) {
        this.consultationAppointmentID = consultationAppointmentID;
    }

    public int getStateID() {
        return stateID;
    }

    public void setStateID(int stateID) {
        this.stateID = stateID;
    }
}
