/*
 * Models the answer to a revenue report request: a status, an exception part, and a payload with
 * the file's link and name.
 */
package com.valmetra.consult.more.provider.model;

import com.valmetra.consult.networkhandler.ExceptionResponse;

/**
 * Link to a downloadable revenue report file.
 */
public class RevenueReportResponse {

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

        /**
         * The link and the file name arrive as separate strings; either is null if its key is
         * missing.
         */
        private String s3FileLink;
        private String s3FileName;

        public String getS3FileLink() {
            return s3FileLink;
        }

        public String getS3FileName() {
            return s3FileName;
        }
    }
}
