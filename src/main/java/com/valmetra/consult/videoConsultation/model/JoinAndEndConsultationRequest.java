package com.valmetra.consult.videoConsultation.model;

/**
 * Joins or ends a video consultation for one user.
 */
public class JoinAndEndConsultationRequest {

    private String consultationAppointmentID;
    /**
     * Epoch milliseconds.
     */
    private long currentTimeStamp;
    private int userID;
    /**
     * The patient's present state, checked against the provider's licences on join.
     */
    private int stateID;

    public void setConsultationAppointmentID(String consultationAppointmentID) {
        this.consultationAppointmentID = consultationAppointmentID;
    }

    public void setCurrentTimeStamp(long currentTimeStamp) {
        this.currentTimeStamp = currentTimeStamp;
    }

    public void setUserID(int userID) {
        this.userID = userID;
    }

    public void setStateID(int stateID) {
        this.stateID = stateID;
    }
}
