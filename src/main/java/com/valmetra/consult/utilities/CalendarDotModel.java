/*
 * Mutable data holder for a calendar response: a status string, a payload of per-date activity
 * counts, and exception details. It is a plain bean with no validation or logic. Every getter
 * returns the stored field directly, so unset objects read as null and unset counts read as 0.
 */
package com.valmetra.consult.utilities;

import com.valmetra.consult.networkhandler.ExceptionResponse;

import java.util.List;

public class CalendarDotModel {

    private String status;
    private PayloadBean payload;
    private ExceptionBean exception;

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public PayloadBean getPayload() {
        return payload;
    }

    public void setPayload(PayloadBean payload) {
        this.payload = payload;
    }

    public ExceptionBean getException() {
        return exception;
    }

    public void setException(ExceptionBean exception) {
        this.exception = exception;
    }

    public static class PayloadBean {
        /**
         * Stays null until it is set. The getter returns the stored list itself, so changes made
         * through it alter this payload.
         */
        private List<CalendarcountBean> calendarcount;

        public List<CalendarcountBean> getCalendarcount() {
            return calendarcount;
        }

        public void setCalendarcount(List<CalendarcountBean> calendarcount) {
            this.calendarcount = calendarcount;
        }

        /**
         * One entry per date, holding counts for four kinds of activity on that date.
         */
        public static class CalendarcountBean {

            /**
             * The date is kept as an unparsed string; nothing in this class reads or checks its
             * format.
             */
            private String date;
            /**
             * These are primitive ints, so a count that is never set reads as 0 rather than null.
             */
            private int homevisit;
            private int conference;
            private int event;
            private int appointment;

            public String getDate() {
                return date;
            }

            public void setDate(String date) {
                this.date = date;
            }

            public int getConference() {
                return conference;
            }

            public void setConference(int conference) {
                this.conference = conference;
            }

            public int getAppointment() {
                return appointment;
            }

            public void setAppointment(int appointment) {
                this.appointment = appointment;
            }

            public int getEvent() {
                return event;
            }

            public void setEvent(int event) {
                this.event = event;
            }

            public int getHomevisit() {
                return homevisit;
            }

            public void setHomevisit(int homevisit) {
                this.homevisit = homevisit;
            }
        }
    }

    /**
     * Adds no members of its own; all of its state and behaviour come from ExceptionResponse.
     */
    public static class ExceptionBean extends ExceptionResponse {

    }
}
