package com.valmetra.consult.auth.model;

/**
 * Answer to the logout call; only the status is read.
 */
public class LogoutResponse {

    private String status;

    public String getStatus() {
        return status;
    }
}
