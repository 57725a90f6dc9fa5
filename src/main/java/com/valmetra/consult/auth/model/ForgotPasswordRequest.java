package com.valmetra.consult.auth.model;

/**
 * Body of the forgot-password and forgot-username calls: the user name, or the e-mail address and date of birth (MM/dd/yyyy).
 */
public class ForgotPasswordRequest {

    private String username;
    private String emailID;
    private String dob;

    public void setUsername(String username) {
        this.username = username;
    }

    public void setEmailID(String emailID) {
        this.emailID = emailID;
    }

    public void setDob(String dob) {
        this.dob = dob;
    }
}
