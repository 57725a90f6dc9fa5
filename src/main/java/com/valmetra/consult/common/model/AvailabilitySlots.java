/*
 * Builds a weekly availability set in memory. Days are appended with addAvailability, and time
 * ranges are added to or removed from a day by that day's position in the list. A day that loses
 * its last time range is dropped from the list. The ID and start and end dates are plain numbers
 * and strings with no checks.
 */
package com.valmetra.consult.common.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class AvailabilitySlots implements Serializable {
    private boolean showActionSlot = false;

    public static class DaysOfTheWeekCollectionBean extends DaysOfTheWeekCollection {
    }

    private long availabilityCollectionID;
    private String startDate;
    private String endDate;
    private List<DaysOfTheWeekCollectionBean> daysOfTheWeekCollection;

    public long getAvailabilityCollectionID() {
        return availabilityCollectionID;
    }

    public void setAvailabilityCollectionID(long availabilityCollectionID) {
        this.availabilityCollectionID = availabilityCollectionID;
    }

    public String getStartDate() {
        return startDate;
    }

    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }

    public String getEndDate() {
        return endDate;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }

    public List<DaysOfTheWeekCollectionBean> getDaysOfTheWeekCollection() {
        return daysOfTheWeekCollection;
    }

    public void setDaysOfTheWeekCollection(List<DaysOfTheWeekCollectionBean> daysOfTheWeekCollection) {
        this.daysOfTheWeekCollection = daysOfTheWeekCollection;
    }

    /**
     * Creates the list on first use, so a new object can take days without
     * setDaysOfTheWeekCollection ever being called.
     */
    public void addAvailability(DaysOfTheWeekCollectionBean bean) {
        if (daysOfTheWeekCollection == null) {
            daysOfTheWeekCollection = new ArrayList<>();
        }
        daysOfTheWeekCollection.add(bean);
    }

    /**
     * Does nothing when no list exists yet. Otherwise an index outside the list makes get throw
     * IndexOutOfBoundsException.
     */
    public void updateAvailability(int index, int endIndex, DaysOfTheWeekCollection.AvailabilityTimesBean bean) {
        if (daysOfTheWeekCollection != null) {
            daysOfTheWeekCollection.get(index).getAvailabilityTimes().add(bean);
        }
    }

    /**
     * Removes a time range by position, and if the day then has no times left the day itself is
     * removed, shifting later days down. For example, with days [A holding one time, B],
     * removeAvailability(0, 0) empties A and drops it, and B moves to index 0.
     */
    public void removeAvailability(int index, int selectedIndex) {
        if (daysOfTheWeekCollection != null) {
            daysOfTheWeekCollection.get(index).getAvailabilityTimes().remove(selectedIndex);
            if (daysOfTheWeekCollection.get(index).getAvailabilityTimes().size() == 0) {
                daysOfTheWeekCollection.remove(index);
            }
        }
    }

    public boolean isShowActionSlot() {
        return showActionSlot;
    }

    public void setShowActionSlot(boolean showActionSlot) {
        this.showActionSlot = showActionSlot;
    }
}
