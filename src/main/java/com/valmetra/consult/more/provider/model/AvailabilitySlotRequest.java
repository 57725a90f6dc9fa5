package com.valmetra.consult.more.provider.model;

/**
 * Asks for the provider's availability collections overlapping a window (epoch milliseconds as text).
 */
public class AvailabilitySlotRequest {

    private int userID;
    private String startDateTime;
    private String endDateTime;

    public void setUserID(int userID) {
        this.userID = userID;
    }

    public void setStartDateTime(String startDateTime) {
        this.startDateTime = startDateTime;
    }

    public void setEndDateTime(String endDateTime) {
        this.endDateTime = endDateTime;
    }
}
