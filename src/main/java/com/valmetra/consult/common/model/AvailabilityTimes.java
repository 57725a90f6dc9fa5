package com.valmetra.consult.common.model;

import java.io.Serializable;

/**
 * One time range of a provider's availability day; times are epoch milliseconds as text.
 */
public class AvailabilityTimes implements Serializable {

    private long timeCollectionID;
    private String startDateTime;
    private String endDateTime;

    public long getTimeCollectionID() {
        return timeCollectionID;
    }

    public String getStartDateTime() {
        return startDateTime;
    }

    public void setStartDateTime(String startDateTime) {
        this.startDateTime = startDateTime;
    }

    public String getEndDateTime() {
        return endDateTime;
    }

    public void setEndDateTime(String endDateTime) {
        this.endDateTime = endDateTime;
    }
}
