/*
 * Carries an on-demand accept request as a serializable bean: a time stamp held as a string, a
 * consultation appointment ID and a provider ID, each with a plain getter and setter.
 */
package com.valmetra.consult.providerroom.model;

import java.io.Serializable;

public class OnDemandAcceptRequest implements Serializable {

    /**
     * Kept exactly as given; nothing in this class parses or checks its format.
     */
    private String currentTimeStamp;

    private int consultationAppointmentID;

    private int providerID;

    public String getCurrentTimeStamp() {
        return currentTimeStamp;
    }

    public void setCurrentTimeStamp(String currentTimeStamp) {
        this.currentTimeStamp = currentTimeStamp;
    }

    public int getConsultationAppointmentID() {
        return consultationAppointmentID;
    }

    public void setConsultationAppointmentID(int consultationAppointmentID) {
        this.consultationAppointmentID = consultationAppointmentID;
    }

    public int getProviderID() {
        return providerID;
    }

    public void setProviderID(int providerID) {
        this.providerID = providerID;
    }
}
