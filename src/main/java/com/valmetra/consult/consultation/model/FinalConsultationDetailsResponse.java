package com.valmetra.consult.consultation.model;

import com.valmetra.consult.common.model.ConsultationAppointmentDetails;
import com.valmetra.consult.networkhandler.ExceptionResponse;

import java.io.Serializable;

/**
 * Answer of most consultation calls: the whole consultation as it stands. It is stored in the
 * "consultationDetailsResponse" preference and passed between screens as a Serializable extra.
 */
public class FinalConsultationDetailsResponse implements Serializable {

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

    public static class PayloadBean extends ConsultationAppointmentDetails {

    }

    public static class ExceptionBean extends ExceptionResponse {

    }
}
