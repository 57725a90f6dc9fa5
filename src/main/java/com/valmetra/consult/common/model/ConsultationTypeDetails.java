/*
 * Carries a setting id, a tag name, a currency and a cancellation fee, all read-only.
 */
package com.valmetra.consult.common.model;

import java.io.Serializable;

/**
 * The clinic's consultation setting a consultation was booked under.
 */
public class ConsultationTypeDetails implements Serializable {

    private int consultationSettingID;
    private String consultationTagName;
    private String currency;
    private String cancellationFee;

    public int getConsultationSettingID() {
        return consultationSettingID;
    }

    public String getConsultationTagName() {
        return consultationTagName;
    }

    public String getCurrency() {
        return currency;
    }

    /**
     * The fee is text and its currency is a separate field, so any arithmetic on it needs parsing
     * first.
     */
    public String getCancellationFee() {
        return cancellationFee;
    }
}
