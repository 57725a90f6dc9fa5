/*
 * Write-only body for the payment call. It carries a card token and card summary fields rather
 * than a full card number, along with the billing address and appointment id. It has setters only,
 * so it is filled field by field and then sent.
 */
package com.valmetra.consult.consultation.model;

/**
 * Body of the payment call: the card token from Stripe and the billing address.
 */
public class PaymentRequest {

    private int consultationAppointmentID;
    private String stripeToken;
    /**
     * lastFour, expMonth and expYear are text, so leading zeros such as "07" are kept.
     */
    private String lastFour;
    private String expMonth;
    private String expYear;
    private String cardType;
    private String address1;
    private String address2;
    private String zipCode;
    /**
     * Country and stateID are int ids, not names, and both default to 0 if never set.
     */
    private int country;
    private int stateID;
    /**
     * Client time stamp as text.
     */
    private String currentTimeStamp;

    public void setConsultationAppointmentID(int consultationAppointmentID) {
        this.consultationAppointmentID = consultationAppointmentID;
    }

    public void setStripeToken(String stripeToken) {
        this.stripeToken = stripeToken;
    }

    public void setLastFour(String lastFour) {
        this.lastFour = lastFour;
    }

    public void setExpMonth(String expMonth) {
        this.expMonth = expMonth;
    }

    public void setExpYear(String expYear) {
        this.expYear = expYear;
    }

    public void setCardType(String cardType) {
        this.cardType = cardType;
    }

    public void setAddress1(String address1) {
        this.address1 = address1;
    }

    public void setAddress2(String address2) {
        this.address2 = address2;
    }

    public void setZipCode(String zipCode) {
        this.zipCode = zipCode;
    }

    public void setCountry(int country) {
        this.country = country;
    }

    public void setStateID(int stateID) {
        this.stateID = stateID;
    }

    public void setCurrentTimeStamp(String currentTimeStamp) {
        this.currentTimeStamp = currentTimeStamp;
    }
}
