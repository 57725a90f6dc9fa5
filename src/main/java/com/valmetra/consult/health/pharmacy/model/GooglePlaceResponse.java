/*
 * Plain holder for one Places search hit, with a getter and setter for each field and no logic of
 * its own. Whoever builds it sets every value, including the distance it computes.
 */
package com.valmetra.consult.health.pharmacy.model;

/**
 * One pharmacy found by the Places text search, filled in by hand from the search JSON, with its
 * distance in miles from the user.
 */
public class GooglePlaceResponse {

    private String placeId;
    private String name;
    private String address;
    /**
     * The coordinates are doubles here, unlike the text coordinates of SetPharmacyRequest and
     * GetPharmacyResponse. Copying a place into those types needs a conversion such as
     * String.valueOf.
     */
    private double latitude;
    private double longitude;
    private String image;
    /**
     * Stays 0.0 until setDistance is called, so an unset hit looks as if it were at the user's
     * position.
     */
    private double distance;

    public String getPlaceId() {
        return placeId;
    }

    public void setPlaceId(String placeId) {
        this.placeId = placeId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public double getDistance() {
        return distance;
    }

    public void setDistance(double distance) {
        this.distance = distance;
    }
}
