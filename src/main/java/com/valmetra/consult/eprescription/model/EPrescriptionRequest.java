/*
 * Serializable request body that AddEPrescriptionActivity fills with the appointment ID, the
 * signed-in user ID and a timestamp before passing it to the API presenter to mark an
 * e-prescription completed.
 */
package com.valmetra.consult.eprescription.model;

import java.io.Serializable;

public class EPrescriptionRequest implements Serializable {
    private int consultationAppointmentID;
    private int userID;
    /**
     * Kept as text; the activity sets it to the current epoch milliseconds written as a decimal
     * string.
     */
    private String currentTimeStamp;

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

    public String getCurrentTimeStamp() {
        return currentTimeStamp;
    }

    public void setCurrentTimeStamp(String currentTimeStamp) {
        this.currentTimeStamp = currentTimeStamp;
    }
}
