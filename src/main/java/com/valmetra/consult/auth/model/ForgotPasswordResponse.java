package com.valmetra.consult.auth.model;

import com.valmetra.consult.networkhandler.ExceptionResponse;

/**
 * Answer to the forgot-password and forgot-username calls: the (masked) address the mail went to.
 */
public class ForgotPasswordResponse {

    private String status;
    private PayloadBean payload;
    private ExceptionResponse exception;

    public String getStatus() {
        return status;
    }

    public PayloadBean getPayload() {
        return payload;
    }

    public ExceptionResponse getException() {
        return exception;
    }

    public static class PayloadBean {

        private String emailAddress;

        public String getEmailAddress() {
            return emailAddress;
        }
    }
}
