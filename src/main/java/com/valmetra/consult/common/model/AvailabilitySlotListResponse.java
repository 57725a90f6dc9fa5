/*
 * Holds one date and the slots listed for it, each slot with an int ID, a start time and a status,
 * all stored as given with no parsing or checks. Both the outer class and the nested bean are
 * Serializable, so a whole response can be serialized as long as the list object is too.
 */
package com.valmetra.consult.common.model;

import java.io.Serializable;
import java.util.List;

public class AvailabilitySlotListResponse implements Serializable {

    private String date;
    /**
     * Returned and stored by reference, so changes a caller makes to the list show up here. It is
     * null until set.
     */
    private List<SlotDurationsBean> slotDurations;

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public List<SlotDurationsBean> getSlotDurations() {
        return slotDurations;
    }

    public void setSlotDurations(List<SlotDurationsBean> slotDurations) {
        this.slotDurations = slotDurations;
    }

    public static class SlotDurationsBean implements Serializable{
        private int availabilityslotID;
        private String slotStartTime;
        private String slotStatus;

        public int getAvailabilityslotID() {
            return availabilityslotID;
        }

        public void setAvailabilityslotID(int availabilityslotID) {
            this.availabilityslotID = availabilityslotID;
        }

        public String getSlotStartTime() {
            return slotStartTime;
        }

        public void setSlotStartTime(String slotStartTime) {
            this.slotStartTime = slotStartTime;
        }

        public String getSlotStatus() {
            return slotStatus;
        }

        public void setSlotStatus(String slotStatus) {
            this.slotStatus = slotStatus;
        }
    }
}
