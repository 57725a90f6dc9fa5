/*
 * Mutable holder pairing a consultation appointment id with a start date-time kept as an unparsed
 * string; no validation is done, so any int or a null string is accepted.
 */
package com.valmetra.consult.consultation.activity.reschedule.model;

public class RescheduleRequest {
    private int consultationAppointmentID;
    private String appointmentStartDateTime;

    public int getConsultationAppointmentID() {
        return consultationAppointmentID;
    }

    public void setConsultationAppointmentID(int consultationAppointmentID) {
        this.consultationAppointmentID = consultationAppointmentID;
    }

    public String getAppointmentStartDateTime() {
        return appointmentStartDateTime;
    }

    public void setAppointmentStartDateTime(String appointmentStartDateTime) {
        this.appointmentStartDateTime = appointmentStartDateTime;
    }
}
