/*
 * Carries a slot-booking request: the appointment being booked, the chosen availability slot, its
 * start time and a new-appointment marker. The setters store values without validation, and
 * nothing here ties the slot ID to the start time.
 */
package com.valmetra.consult.consultation.model;

import java.io.Serializable;

public class BookSlotRequest implements Serializable {

    private int consultationAppointmentID;
    /**
     * Defaults to 0 when never set, because it is a primitive int.
     */
    private int availabilitySlotID;
    /**
     * Kept as text, so parsing and format agreement are left to whoever reads it.
     */
    private String appointmentStartDateTime;
    /**
     * A String marker, as in AppointmentDetailsRequest, not a boolean.
     */
    private String isNewAppointment;

    public int getConsultationAppointmentID() {
        return consultationAppointmentID;
    }

    public void setConsultationAppointmentID(int consultationAppointmentID) {
        this.consultationAppointmentID = consultationAppointmentID;
    }

    public int getAvailabilitySlotID() {
        return availabilitySlotID;
    }

    public void setAvailabilitySlotID(int availabilitySlotID) {
        this.availabilitySlotID = availabilitySlotID;
    }

    public String getAppointmentStartDateTime() {
        return appointmentStartDateTime;
    }

    public void setAppointmentStartDateTime(String appointmentStartDateTime) {
        this.appointmentStartDateTime = appointmentStartDateTime;
    }

    public String getIsNewAppointment() {
        return isNewAppointment;
    }

    public void setIsNewAppointment(String isNewAppointment) {
        this.isNewAppointment = isNewAppointment;
    }
}
