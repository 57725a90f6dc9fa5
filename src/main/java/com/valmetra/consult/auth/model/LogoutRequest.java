package com.valmetra.consult.auth.model;

/**
 * Body of the logout call: the user and the push token to drop.
 */
public class LogoutRequest {

    private int userID;
    private String deviceToken;

    public void setUserID(int userID) {
        this.userID = userID;
    }

    public void setDeviceToken(String deviceToken) {
        this.deviceToken = deviceToken;
    }
}
