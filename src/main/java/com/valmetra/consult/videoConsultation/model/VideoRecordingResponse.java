/*
 * Response read for a consultation recording: a status string, an optional exception body and a
 * payload whose one field holds the file link. There are getters only, so values arrive through
 * reflection, such as a JSON deserializer.
 */
package com.valmetra.consult.videoConsultation.model;

import com.valmetra.consult.networkhandler.ExceptionResponse;

/**
 * Link to the recording of a video consultation.
 */
public class VideoRecordingResponse {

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

        private String s3FileLink;

        public String getS3FileLink() {
            return s3FileLink;
        }
    }
}
