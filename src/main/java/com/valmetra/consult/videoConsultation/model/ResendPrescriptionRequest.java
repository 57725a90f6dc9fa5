/*
 * Mutable bean asking to resend the prescription for a consultation appointment on behalf of a
 * user, with a caller-supplied timestamp and a fax flag.
 */
package com.valmetra.consult.videoConsultation.model;

import java.io.Serializable;

public class ResendPrescriptionRequest implements Serializable {
    private int userID;
    private int consultationAppointmentID;
    /**
     * Kept as a String with no parsing, so any format passes through.
     */
    private String currentTimeStamp;
    /**
     * String flag, not a boolean. No value is interpreted here.
     */
    private String isSendViaFax;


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


    public String getIsSendViaFax() {
        return isSendViaFax;
    }

    public void setIsSendViaFax(String isSendViaFax) {
        this.isSendViaFax = isSendViaFax;
    }

    public String getCurrentTimeStamp() {
        return currentTimeStamp;
    }

    public void setCurrentTimeStamp(String currentTimeStamp) {
        this.currentTimeStamp = currentTimeStamp;
    }
}
