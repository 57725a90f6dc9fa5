package com.valmetra.consult.auth.model;

/**
 * Body of the call that re-sends the e-mail verification (or dependent invitation) link.
 */
public class ResendEmailRequest {

    private int userId;

    public void setUserId(int userId) {
        this.userId = userId;
    }
}
