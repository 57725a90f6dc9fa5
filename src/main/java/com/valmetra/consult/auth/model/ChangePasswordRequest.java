package com.valmetra.consult.auth.model;

/**
 * Body of the change-password call: the current password and the new one typed twice.
 */
public class ChangePasswordRequest {

    private String oldPassword;
    private String passwordNew;
    private String confirmPassword;

    public void setOldPassword(String oldPassword) {
        this.oldPassword = oldPassword;
    }

    public void setPasswordNew(String passwordNew) {
        this.passwordNew = passwordNew;
    }

    public void setConfirmPassword(String confirmPassword) {
        this.confirmPassword = confirmPassword;
    }
}
