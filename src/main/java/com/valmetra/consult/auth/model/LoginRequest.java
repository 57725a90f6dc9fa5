package com.valmetra.consult.auth.model;

/**
 * Body of the login call. The user name and password travel in headers; the body carries the device's push token.
 */
public class LoginRequest {

    private String deviceToken;

    public void setDeviceToken(String deviceToken) {
        this.deviceToken = deviceToken;
    }
}
