/*
 * Groups one user's weekly availability: a list of day strings and a list of AvailabilityTimesBean
 * entries, reached through plain getters and setters with no checks.
 */
package com.valmetra.consult.common.model;

import java.io.Serializable;
import java.util.List;

/**
 * Class to implement the days of the week collection of consultation
 * object
 *
 */

public class DaysOfTheWeekCollection implements Serializable {

    /**
     * The long collection ID and the int user ID are primitives, so both read 0 when never set.
     */
    private long dayOfTheWeekCollectionID;
    private int userID;
    /**
     * The two lists are independent; nothing pairs a day with a time by position or keeps their
     * sizes equal, and both are stored and returned by reference.
     */
    private List<String> daysOfTheWeeks;
    private List<AvailabilityTimesBean> availabilityTimes;

    public int getUserID() {
        return userID;
    }

    public void setUserID(int userID) {
        this.userID = userID;
    }

    public long getDayOfTheWeekCollectionID() {
        return dayOfTheWeekCollectionID;
    }

    public void setDayOfTheWeekCollectionID(long dayOfTheWeekCollectionID) {
        this.dayOfTheWeekCollectionID = dayOfTheWeekCollectionID;
    }

    public List<String> getDaysOfTheWeeks() {
        return daysOfTheWeeks;
    }

    public void setDaysOfTheWeeks(List<String> daysOfTheWeeks) {
        this.daysOfTheWeeks = daysOfTheWeeks;
    }

    public List<AvailabilityTimesBean> getAvailabilityTimes() {
        return availabilityTimes;
    }

    public void setAvailabilityTimes(List<AvailabilityTimesBean> availabilityTimes) {
        this.availabilityTimes = availabilityTimes;
    }

    public static class AvailabilityTimesBean extends AvailabilityTimes {
    }
}
