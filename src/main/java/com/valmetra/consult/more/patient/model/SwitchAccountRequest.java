/*
 * Plain data holder for a device token, an encrypted token and a numeric user ID, each set and
 * read through its own accessor pair; the strings stay null and userID stays 0 until set.
 */
package com.valmetra.consult.more.patient.model;

public class SwitchAccountRequest {

    private String deviceToken;
    private String encryptedToken;
    private int userID;

    public String getDeviceToken() {
        return deviceToken;
    }

    public void setDeviceToken(String deviceToken) {
        this.deviceToken = deviceToken;
    }

    public String getEncryptedToken() {
        return encryptedToken;
    }

    public void setEncryptedToken(String encryptedToken) {
        this.encryptedToken = encryptedToken;
    }

    public int getUserID() {
        return userID;
    }

    public void setUserID(int userID) {
        this.userID = userID;
    }
}
