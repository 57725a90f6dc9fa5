/*
 * Serializable request body that names one time slot to delete. It carries the user ID plus the
 * chain of IDs that locates the slot: the availability collection, the day within it, and the time
 * entry within that day. There are only getters and setters and no checks, so any ID left unset
 * stays 0.
 */
package com.valmetra.consult.more.provider.model;

import java.io.Serializable;

public class DeleteSlotRequest implements Serializable {

    /**
     * User ID.
     */
    private int userID;

    /**
     * Availability Collection ID.
     */
    private long availabilityCollectionID;

    /**
     * Slot Day Collection ID.
     */
    private long dayOfTheWeekCollectionID;

    /**
     * Slot Time Collection ID.
     */
    private long timeCollectionID;

    public int getUserID() {
        return userID;
    }

    public void setUserID(int userID) {
        this.userID = userID;
    }

    public long getAvailabilityCollectionID() {
        return availabilityCollectionID;
    }

    public void setAvailabilityCollectionID(long availabilityCollectionID) {
        this.availabilityCollectionID = availabilityCollectionID;
    }

    public long getDayOfTheWeekCollectionID() {
        return dayOfTheWeekCollectionID;
    }

    public void setDayOfTheWeekCollectionID(long dayOfTheWeekCollectionID) {
        this.dayOfTheWeekCollectionID = dayOfTheWeekCollectionID;
    }

    public long getTimeCollectionID() {
        return timeCollectionID;
    }

    public void setTimeCollectionID(long timeCollectionID) {
        this.timeCollectionID = timeCollectionID;
    }
}
