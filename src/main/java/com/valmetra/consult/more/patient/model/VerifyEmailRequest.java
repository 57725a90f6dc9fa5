package com.valmetra.consult.more.patient.model;

/**
 * Asks the server to send a verification mail to the member's address.
 */
public class VerifyEmailRequest {

    private int userId;
    private String emailAddress;

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public void setEmailAddress(String emailAddress) {
        this.emailAddress = emailAddress;
    }
}
