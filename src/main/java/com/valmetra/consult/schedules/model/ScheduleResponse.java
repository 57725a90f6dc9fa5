/*
 * Holds a schedule or waiting room reply with a status, an optional exception and a payload. Each
 * list entry reuses the consultation details payload type, so an entry is read the same way as a
 * single consultation's details.
 */
package com.valmetra.consult.schedules.model;

import com.valmetra.consult.consultation.model.FinalConsultationDetailsResponse;
import com.valmetra.consult.networkhandler.ExceptionResponse;

import java.util.List;

/**
 * Answer to the schedule and waiting room lists: consultations, each shaped like the
 * FinalConsultationDetailsResponse payload.
 */
public class ScheduleResponse {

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
         * Null when the list was never filled, since the field has no initialiser and no setter.
         */
        private List<FinalConsultationDetailsResponse.PayloadBean> scheduleList;

        public List<FinalConsultationDetailsResponse.PayloadBean> getScheduleList() {
            return scheduleList;
        }
    }
}
