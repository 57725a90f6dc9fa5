/*
 * Mutable bean carrying the details of a video recording request for a consultation appointment:
 * the user, a client ID and name, a resource ID, a video token and a caller-supplied timestamp.
 */
package com.valmetra.consult.videoConsultation.model;

public class VideoRecordingRequest {
    private int consultationAppointmentID;
    private int userID;
    /**
     * A String with no parsing or format check.
     */
    private String currentTimeStamp;
    /**
     * clientID and clientName are set separately, and nothing here checks that they refer to the
     * same client.
     */
    private int clientID;
    private String clientName;
    private String resourceID;
    /**
     * Stored and returned exactly as given. The bean neither checks nor changes it.
     */
    private String videoToken;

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

    public int getClientID() {
        return clientID;
    }

    public void setClientID(int clientID) {
        this.clientID = clientID;
    }

    public String getClientName() {
        return clientName;
    }

    public void setClientName(String clientName) {
        this.clientName = clientName;
    }

    public String getResourceID() {
        return resourceID;
    }

    public void setResourceID(String resourceID) {
        this.resourceID = resourceID;
    }

    public String getVideoToken() {
        return videoToken;
    }

    public void setVideoToken(String videoToken) {
        this.videoToken = videoToken;
    }
}
