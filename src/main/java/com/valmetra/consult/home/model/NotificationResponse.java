/*
 * Wraps the user's notifications in the usual status, payload and exception shape. The payload
 * holds a single list, each entry with an id, subject, message, recipient, type and creation time.
 * All fields are filled by deserialization, and the classes expose getters only.
 */
package com.valmetra.consult.home.model;

import com.valmetra.consult.networkhandler.ExceptionResponse;

import java.util.List;

/**
 * Response holding the user's notifications. createdDate is in epoch milliseconds.
 */
public class NotificationResponse {

    private String status;
    private PayloadBean payload;
    private ExceptionResponse exception;

    public String getStatus() {
        return status;
    }

    public PayloadBean getPayload() {
        return payload;
    }

    public ExceptionResponse getException() {
        return exception;
    }

    public static class PayloadBean {

        /**
         * Null when the reply carries no notifications field, so callers should check before
         * iterating.
         */
        private List<NotificationsBean> notifications;

        public List<NotificationsBean> getNotifications() {
            return notifications;
        }

        public static class NotificationsBean {

            private int notificationID;
            private String notificationSubject;
            private String notificationMessage;
            private String notificationTo;
            private String notificationType;
            /**
             * A long, because epoch milliseconds do not fit in an int. For example,
             * 1,700,000,000,000 is far above the int limit of 2,147,483,647.
             */
            private long createdDate;

            public int getNotificationID() {
                return notificationID;
            }

            public String getNotificationSubject() {
                return notificationSubject;
            }

            public String getNotificationMessage() {
                return notificationMessage;
            }

            public String getNotificationTo() {
                return notificationTo;
            }

            public String getNotificationType() {
                return notificationType;
            }

            public long getCreatedDate() {
                return createdDate;
            }
        }
    }
}
