/*
 * Write-only body for creating an instant consultation link. Every field is a string and every
 * member is a setter. Callers convert numbers and flags to text before setting them, and any field
 * left unset is sent as null.
 */
package com.valmetra.consult.instant.model;

/**
 * Request body creating an instant consultation link. The ids are sent as text.
 */
public class InstantConsultationRequest {

    /**
     * The ids are text, so numeric ids need conversion; for example, id 12 is set as "12".
     */
    private String clientID;
    private String providerID;
    private String providerTypeID;
    private String createdByUserName;
    /**
     * No format is enforced here; whatever string is set is sent as is.
     */
    private String createdDate;
    private String mrn;
    private String patientFirstName;
    private String patientLastName;
    /**
     * Text rather than boolean, so the server receives exactly the string the caller chose.
     */
    private String cardPaymentRequired;

    public void setClientID(String clientID) {
        this.clientID = clientID;
    }

    public void setProviderID(String providerID) {
        this.providerID = providerID;
    }

    public void setProviderTypeID(String providerTypeID) {
        this.providerTypeID = providerTypeID;
    }

    public void setCreatedByUserName(String createdByUserName) {
        this.createdByUserName = createdByUserName;
    }

    public void setCreatedDate(String createdDate) {
        this.createdDate = createdDate;
    }

    public void setMrn(String mrn) {
        this.mrn = mrn;
    }

    public void setPatientFirstName(String patientFirstName) {
        this.patientFirstName = patientFirstName;
    }

    public void setPatientLastName(String patientLastName) {
        this.patientLastName = patientLastName;
    }

    public void setCardPaymentRequired(String cardPaymentRequired) {
        this.cardPaymentRequired = cardPaymentRequired;
    }
}
