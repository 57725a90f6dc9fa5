package com.valmetra.consult.instant.model;

import java.io.Serializable;

/**
 * One instant consultation link as the server returns it. The same object goes back as the body
 * of the send-link and update calls, with the email, mobile number, start/end times (epoch
 * milliseconds as text) or note set.
 */
public class InstantConsultationData implements Serializable {

    private String consultationLinkURL;
    private String consultationMappingToken;
    private String vidyoToken;
    private String consultStartDateTime;
    private String consultEndDateTime;
    private String email;
    private String mobileNumber;
    private String note;

    public String getConsultationLinkURL() {
        return consultationLinkURL;
    }

    public String getConsultationMappingToken() {
        return consultationMappingToken;
    }

    public String getVidyoToken() {
        return vidyoToken;
    }

    public String getConsultStartDateTime() {
        return consultStartDateTime;
    }

    public void setConsultStartDateTime(String consultStartDateTime) {
        this.consultStartDateTime = consultStartDateTime;
    }

    public String getConsultEndDateTime() {
        return consultEndDateTime;
    }

    public void setConsultEndDateTime(String consultEndDateTime) {
        this.consultEndDateTime = consultEndDateTime;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setMobileNumber(String mobileNumber) {
        this.mobileNumber = mobileNumber;
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }
}
