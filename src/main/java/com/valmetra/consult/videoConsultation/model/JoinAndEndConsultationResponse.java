/*
 * Holds the join or end reply: a status and exception from the server, and a payload with the
 * video room name, token, host and consultation details. Both classes are Serializable, so the
 * reply can be stored in an Intent or Bundle only if the nested detail and exception types are
 * Serializable too.
 */
package com.valmetra.consult.videoConsultation.model;

import com.valmetra.consult.common.model.ConsultationAppointmentDetails;
import com.valmetra.consult.networkhandler.ExceptionResponse;

import java.io.Serializable;

/**
 * Reply to joining or ending a consultation: the video room to connect to and the consultation.
 * Handed between screens, so it is Serializable.
 */
public class JoinAndEndConsultationResponse implements Serializable {

    private String status;
    private PayloadBean payload;
    private ExceptionResponse exception;

    public String getStatus() {
        return status;
    }

    public PayloadBean getPayload() {
        return payload;
    }

    /**
     * The payload and its consultation details have setters, unlike the other fields, so they can
     * be swapped after the reply is read.
     */
    public void setPayload(PayloadBean payload) {
        this.payload = payload;
    }

    public ExceptionResponse getException() {
        return exception;
    }

    public static class PayloadBean implements Serializable {

        private String roomName;
        private String videoToken;
        private String videoHost;
        private ConsultationAppointmentDetails consultationAppointmentDetails;

        public String getRoomName() {
            return roomName;
        }

        public String getVideoToken() {
            return videoToken;
        }

        public String getVideoHost() {
            return videoHost;
        }

        public ConsultationAppointmentDetails getConsultationAppointmentDetails() {
            return consultationAppointmentDetails;
        }

        public void setConsultationAppointmentDetails(ConsultationAppointmentDetails consultationAppointmentDetails) {
            this.consultationAppointmentDetails = consultationAppointmentDetails;
        }
    }
}
