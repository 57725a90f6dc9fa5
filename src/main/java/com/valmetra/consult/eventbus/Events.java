/*
 * Groups small event message types as static nested classes, each identified by its own class and
 * read through its getter. UpdateProviderWaitingRoom and FilterActionForSubFragment carry no data
 * and signal by type alone. The others wrap a value: an int, a boolean, a string, a Gson
 * JsonObject, or a MyHealthSingleton set in the constructor, except BadgeCountData, whose two
 * counts are changed through setters.
 */
package com.valmetra.consult.eventbus;

import com.google.gson.JsonObject;
import com.valmetra.consult.health.healthprofile.model.MyHealthSingleton;

public class Events {

    public static class UpdateAdapter {
        /**
         * Package-private and set only in the constructor, so receivers read it through
         * getPagerPosition.
         */
        int pagerPosition;

        public UpdateAdapter (int pagerPosition) {
            this.pagerPosition = pagerPosition;
        }

        // This class can be used to send any type data.
        public int getPagerPosition() {
            return pagerPosition;
        }
    }

    public static class UpdateProviderWaitingRoom {

        /**
         * Empty body; receivers react to the event's type, not to this call.
         */
        public void getUpdateProviderWaitingRoom() {

        }
    }


    public static class NetworkSubscriber {
        /**
         * Fixed at construction; there is no setter.
         */
        private boolean status;

        public NetworkSubscriber(boolean status) {
            this.status = status;
        }

        public boolean getNetworkStatus() {
            return status;
        }
    }

    /**
     * Has no constructor arguments, so both counts read 0 until a setter is called, and the same
     * instance can be updated and posted again.
     */
    public static class BadgeCountData {
        private int waitingRoomCount;
        private int notificationCount;

        /**
         * Replaces both counts in one call; the single setters below change one and leave the
         * other as it was.
         */
        public void setBatchCount(int waitingRoomCount, int notificationCount) {
            this.waitingRoomCount = waitingRoomCount;
            this.notificationCount = notificationCount;
        }

        public void setWaitingRoomCount(int waitingRoomCount) {
            this.waitingRoomCount = waitingRoomCount;
        }

        public int getWaitingRoomCount() {
            return waitingRoomCount;
        }

        public void setNotificationCount(int notificationCount) {
            this.notificationCount = notificationCount;
        }

        public int getNotificationCount() {
            return notificationCount;
        }
    }

    public static class FilterAction {

        /**
         * Stored exactly as given; no range check is made, so zero or negative values pass
         * through.
         */
        private int filterDays;

        public FilterAction(int days) {
            this.filterDays = days;
        }

        // This class can be used to send any type data.
        public int getDays() {
            return filterDays;
        }
    }

    public static class FilterActionForSubFragment {

        /**
         * Empty body; the class serves only as a signal.
         */
        public void getFilterCallback() {

        }
    }

    public static class VideoConsultationAction {

        /**
         * Holds the same JsonObject instance the sender passed, so later changes made by the
         * sender are visible to receivers.
         */
        private JsonObject mJsonObject;

        public VideoConsultationAction(JsonObject object) {
            this.mJsonObject = object;
        }

        public JsonObject getConsultationAction() {
            return this.mJsonObject;
        }
    }

    public static class MemberOnDemandAction {

        private JsonObject mJsonObject;

        public MemberOnDemandAction(JsonObject object) {
            this.mJsonObject = object;
        }
        public JsonObject getMemberOnDemandAction() {
            return this.mJsonObject;
        }

    }

    public static class ProviderAcceptStateChangeRequest {

        /**
         * Same instance as passed in, not a copy, as in the other JsonObject wrappers.
         */
        private JsonObject mJsonObject;

        public ProviderAcceptStateChangeRequest(JsonObject object) {
            this.mJsonObject = object;
        }
        public JsonObject getProviderAcceptStateChangeRequest() {
            return this.mJsonObject;
        }

    }

    public static class DeclineLocationRequestChangeRequest {

        private JsonObject mJsonObject;

        public DeclineLocationRequestChangeRequest(JsonObject object) {
            this.mJsonObject = object;
        }
        public JsonObject getDeclineLocationRequestChangeRequest() {
            return this.mJsonObject;
        }
    }

    public static class HealthAction {

        /**
         * Holds a reference to the instance given, so receivers see its current state when they
         * read it, not a snapshot.
         */
        private MyHealthSingleton myHealthSingleton;

        public HealthAction(MyHealthSingleton myHealthSingleton) {
            this.myHealthSingleton = myHealthSingleton;
        }

        // This class can be used to send any type data.
        public MyHealthSingleton getHealthData() {
            return myHealthSingleton;
        }
    }

    public static class ActivityAdapterAction {
        /**
         * Whatever string is passed, null included, is returned unchanged by getTitle.
         */
        private String title;

        public ActivityAdapterAction(String str) {
            this.title = str;
        }

        // This class can be used to send any type data.
        public String getTitle() {
            return title;
        }
    }

}
