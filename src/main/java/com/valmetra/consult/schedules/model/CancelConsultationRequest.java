/*
 * Plain data holder for a request to cancel a consultation appointment, carrying the appointment
 * id, the reason, a timestamp and the acting user's id through matching getters and setters.
 */
package com.valmetra.consult.schedules.model;

public class CancelConsultationRequest {
    private int consultationAppointmentID;
    private String reasonForCancellation;
    /**
     * Held as a plain string with no format check here, so the caller decides how the time is
     * written.
     */
    private String currentTimeStamp;
    private int userID;

    public int getUserID() {
        return userID;
    }

    public void setUserID(int userID) {
        this.userID = userID;
    }

    public int getConsultationAppointmentID() {
        return consultationAppointmentID;
    }

    public void setConsultationAppointmentID(int consultationAppointmentID) {
        this.consultationAppointmentID = consultationAppointmentID;
    }

    public String getReasonForCancellation() {
        return reasonForCancellation;
    }

    public void setReasonForCancellation(String reasonForCancellation) {
        this.reasonForCancellation = reasonForCancellation;
    }

    public String getCurrentTimeStamp() {
        return currentTimeStamp;
    }

    public void setCurrentTimeStamp(String currentTimeStamp) {
        this.currentTimeStamp = currentTimeStamp;
    }
}
