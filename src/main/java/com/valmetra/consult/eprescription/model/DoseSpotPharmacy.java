/*
 * Read-only, Serializable directory pharmacy with a numeric id, store name, two address lines,
 * city, state, zip, phone, fax and coordinates, all read through getters.
 */
package com.valmetra.consult.eprescription.model;

import java.io.Serializable;

/**
 * A pharmacy from the e-prescription pharmacy directory; latitude and longitude are text.
 */
public class DoseSpotPharmacy implements Serializable {

    /**
     * A primitive int, so an absent id reads as 0.
     */
    private int doseSpotPharmacyID;
    private String storeName;
    private String addressLine1;
    private String addressLine2;
    private String city;
    /**
     * The state is text here, unlike the numeric id in the State model.
     */
    private String state;
    private String zip;
    private String primaryPhone;
    private String fax;
    /**
     * Coordinates are text, so parse them before any numeric use, because Double.parseDouble
     * throws NullPointerException on null and NumberFormatException on empty text.
     */
    private String latitude;
    private String longitude;

    public int getDoseSpotPharmacyID() {
        return doseSpotPharmacyID;
    }

    public String getStoreName() {
        return storeName;
    }

    public String getAddressLine1() {
        return addressLine1;
    }

    public String getAddressLine2() {
        return addressLine2;
    }

    public String getCity() {
        return city;
    }

    public String getState() {
        return state;
    }

    public String getZip() {
        return zip;
    }

    public String getPrimaryPhone() {
        return primaryPhone;
    }

    public String getFax() {
        return fax;
    }

    public String getLatitude() {
        return latitude;
    }

    public String getLongitude() {
        return longitude;
    }
}
