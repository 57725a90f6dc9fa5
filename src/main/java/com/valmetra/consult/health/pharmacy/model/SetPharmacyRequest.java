/*
 * Request body with setters only. Its values reach the server through serialization of the private
 * fields. Any field that is never set stays null, or 0 for userId, and is sent that way.
 */
package com.valmetra.consult.health.pharmacy.model;

/**
 * Request body saving a Places pharmacy as the user's preferred pharmacy. Latitude and longitude
 * are sent as text.
 */
public class SetPharmacyRequest {

    /**
     * An int, unlike the text ids of InstantConsultationRequest. Left unset, it defaults to 0.
     */
    private int userId;
    private String placeName;
    private String googlePlaceId;
    private String placeType;
    private String address;
    /**
     * These are strings, so numeric coordinates must be turned into text before setting them; 40.5
     * becomes "40.5".
     */
    private String latitude;
    private String longitude;
    private String phone;
    /**
     * Phone, fax and website are optional in the sense that nothing here requires them: unset
     * means null.
     */
    private String fax;
    private String website;

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public void setPlaceName(String placeName) {
        this.placeName = placeName;
    }

    public void setGooglePlaceId(String googlePlaceId) {
        this.googlePlaceId = googlePlaceId;
    }

    public void setPlaceType(String placeType) {
        this.placeType = placeType;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setFax(String fax) {
        this.fax = fax;
    }

    public void setWebsite(String website) {
        this.website = website;
    }
}
