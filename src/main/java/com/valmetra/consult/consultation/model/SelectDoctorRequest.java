package com.valmetra.consult.consultation.model;

/**
 * Body of the call that assigns the chosen provider to a consultation.
 */
public class SelectDoctorRequest {

    private int consultationAppointmentID;
    private int providerID;

    public void setConsultationAppointmentID(int consultationAppointmentID) {
        this.consultationAppointmentID = consultationAppointmentID;
    }

    public void setProviderID(int providerID) {
        this.providerID = providerID;
    }
}
