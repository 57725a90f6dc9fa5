package com.valmetra.consult.auth.model;

/**
 * Body of the call that checks a user name is still free.
 */
public class ValidateUserRequest {

    private String userName;

    public void setUserName(String userName) {
        this.userName = userName;
    }
}
