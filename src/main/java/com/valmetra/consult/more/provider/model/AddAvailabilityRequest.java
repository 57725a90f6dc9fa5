/*
 * Serializable request body that gathers a user's availability for a date range as a list of day
 * entries, each with its own list of time slots. addAvailability adds a whole day entry,
 * updateAvailability appends a slot to an existing day, and removeAvailability drops a slot and
 * removes the day once it has no slots left. All three index into the same daysOfTheWeekCollection
 * list.
 */
package com.valmetra.consult.more.provider.model;

import com.valmetra.consult.common.model.DaysOfTheWeekCollection;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class AddAvailabilityRequest implements Serializable {

    /**
     * User ID.
     */
    private int userID;

    /**
     * Availability Collection ID.
     */
    private long availabilityCollectionID;

    /**
     * Start Date.
     */
    private long startDate;

    /**
     * End Date.
     */
    private long endDate;

    /**
     * Array of Days of the Week/Availability Times.
     */
    private List<DaysOfTheWeekCollection> daysOfTheWeekCollection = new ArrayList<>();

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

    public long getStartDate() {
        return startDate;
    }

    public void setStartDate(long startDate) {
        this.startDate = startDate;
    }

    public long getEndDate() {
        return endDate;
    }

    public void setEndDate(long endDate) {
        this.endDate = endDate;
    }

    public List<DaysOfTheWeekCollection> getDaysOfTheWeekCollection() {
        return daysOfTheWeekCollection;
    }

    /**
     * Replaces the list outright; after a null is passed, the add, update and remove helpers throw
     * NullPointerException.
     */
    public void setDaysOfTheWeekCollection(List<DaysOfTheWeekCollection> daysOfTheWeekCollection) {
        this.daysOfTheWeekCollection = daysOfTheWeekCollection;
    }

    public static class DaysOfTheWeekCollectionBean extends DaysOfTheWeekCollection {}

    public void addAvailability(DaysOfTheWeekCollectionBean collectionBean){
        daysOfTheWeekCollection.add(collectionBean);
    }

    /**
     * Appends timesBean to the time list of the day at daysOfWeekIndex; an out-of-range index
     * throws IndexOutOfBoundsException.
     */
    public void updateAvailability(int daysOfWeekIndex,int timeIndex, DaysOfTheWeekCollection.AvailabilityTimesBean timesBean){
        daysOfTheWeekCollection.get(daysOfWeekIndex).getAvailabilityTimes().add(timesBean);
    }

    /**
     * Removing an emptied day shifts later days down by one. For example, with days [Mon, Tue] and
     * one slot on Mon, removeAvailability(0, 0) leaves [Tue], and Tue is then index 0.
     */
    public void removeAvailability(int daysOfWeekIndex,int timeIndex){
        daysOfTheWeekCollection.get(daysOfWeekIndex).getAvailabilityTimes().remove(timeIndex);

        if(daysOfTheWeekCollection.get(daysOfWeekIndex).getAvailabilityTimes().size()==0)
            daysOfTheWeekCollection.remove(daysOfWeekIndex);
    }
}
