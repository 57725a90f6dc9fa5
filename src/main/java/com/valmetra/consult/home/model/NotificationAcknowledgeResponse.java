package com.valmetra.consult.home.model;

import com.valmetra.consult.networkhandler.ExceptionResponse;

/**
 * Response to marking a notification as read: only the status and exception are read.
 */
public class NotificationAcknowledgeResponse {

    private String status;
    private ExceptionResponse exception;

    public String getStatus() {
        return status;
    }

    public ExceptionResponse getException() {
        return exception;
    }
}
