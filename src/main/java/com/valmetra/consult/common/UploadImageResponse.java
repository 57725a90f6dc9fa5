package com.valmetra.consult.common;

import com.valmetra.consult.networkhandler.ExceptionResponse;

/**
 * Answer to a file upload: the link where the stored file can be fetched.
 */
public class UploadImageResponse {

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
