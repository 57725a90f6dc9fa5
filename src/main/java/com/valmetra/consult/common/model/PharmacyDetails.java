/*
 * Read-only, Serializable record of a chosen pharmacy's contact details, where every field is text
 * and stays null when unset.
 */
package com.valmetra.consult.common.model;

import java.io.Serializable;

/**
 * A pharmacy picked on the map (Google Places).
 */
public class PharmacyDetails implements Serializable {

    private String placeName;
    private String address;
    private String phone;
    private String fax;
    private String website;

    public String getPlaceName() {
        return placeName;
    }

    public String getAddress() {
        return address;
    }

    public String getPhone() {
        return phone;
    }

    public String getFax() {
        return fax;
    }

    public String getWebsite() {
        return website;
    }
}
