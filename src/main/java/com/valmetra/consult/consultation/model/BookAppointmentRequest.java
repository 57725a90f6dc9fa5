/*
 * Pairs an appointment ID with a timestamp string for a booking request, stored and returned
 * without checks.
 */
package com.valmetra.consult.consultation.model;

import java.io.Serializable;

public class BookAppointmentRequest implements Serializable {

    private int consultationAppointmentID;
    /**
     * A plain String, so no date format or time zone is enforced here.
     */
    private String currentTimeStamp;

    public int getConsultationAppointmentID() {
        return consultationAppointmentID;
    }

    public void setConsultationAppointmentID(int consultationAppointmentID) {
        this.consultationAppointmentID = consultationAppointmentID;
    }

    public String getCurrentTimeStamp() {
        return currentTimeStamp;
    }

    public void setCurrentTimeStamp(String currentTimeStamp) {
        this.currentTimeStamp = currentTimeStamp;
    }
}
