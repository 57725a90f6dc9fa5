/*
 * Carries three values for an appointment-details request: an int appointment ID, a
 * new-appointment marker and a mode. It is a plain serializable bean whose setters store values
 * unchecked and whose getters return them unchanged.
 */
package com.valmetra.consult.consultation.model;

import java.io.Serializable;

public class AppointmentDetailsRequest implements Serializable {

    private int consultationAppointmentID;
    /**
     * Held as a String rather than a boolean, so any text the caller sets is kept as given.
     */
    private String isNewAppointment;
    private String appointmentMode;

    public int getConsultationAppointmentID() {
        return consultationAppointmentID;
    }

    public void setConsultationAppointmentID(int consultationAppointmentID) {
        this.consultationAppointmentID = consultationAppointmentID;
    }

    public String getIsNewAppointment() {
        return isNewAppointment;
    }

    public void setIsNewAppointment(String isNewAppointment) {
        this.isNewAppointment = isNewAppointment;
    }

    public String getAppointmentMode() {
        return appointmentMode;
    }

    public void setAppointmentMode(String appointmentMode) {
        this.appointmentMode = appointmentMode;
    }
}
