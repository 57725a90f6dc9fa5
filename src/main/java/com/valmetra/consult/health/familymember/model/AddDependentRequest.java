/*
 * A write-only request body: each field has a setter and none has a getter, so its values are read
 * only by a serializer that reads fields directly, and renaming a field can change the key such a
 * serializer writes. The setters store values as given, with no checks.
 */
package com.valmetra.consult.health.familymember.model;

/**
 * Request body for adding a dependent to the primary member's account. State and country are the
 * numeric ids from the country list.
 */
public class AddDependentRequest {

    /**
     * Id of the account owner the dependent is added under; like every int field here it stays 0
     * if its setter is never called, while unset String fields stay null.
     */
    private int primaryUserID;
    private String firstName;
    private String lastName;
    private String dateOfBirth;
    private String gender;
    /**
     * An int id of the same kind as the relationshipTypeID values that RelationshipResponse lists.
     */
    private int relationshipTypeId;
    private String secondaryEmail;
    private String address1;
    private String address2;
    private String city;
    private int country;
    private int state;
    private String zipCode;
    /**
     * The home phone has its own country code and abbreviation, kept apart from the cell phone's
     * trio below; set each trio to match its own number.
     */
    private String homeCountryCode;
    private String homeCountryAbbreviation;
    private String homePhoneNumber;
    private String countryCode;
    private String countryAbbreviation;
    private String cellPhoneNumber;

    public void setPrimaryUserID(int primaryUserID) {
        this.primaryUserID = primaryUserID;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public void setDateOfBirth(String dateOfBirth) {
        this.dateOfBirth = dateOfBirth;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public void setRelationshipTypeId(int relationshipTypeId) {
        this.relationshipTypeId = relationshipTypeId;
    }

    public void setSecondaryEmail(String secondaryEmail) {
        this.secondaryEmail = secondaryEmail;
    }

    public void setAddress1(String address1) {
        this.address1 = address1;
    }

    public void setAddress2(String address2) {
        this.address2 = address2;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setCountry(int country) {
        this.country = country;
    }

    public void setState(int state) {
        this.state = state;
    }

    public void setZipCode(String zipCode) {
        this.zipCode = zipCode;
    }

    public void setHomeCountryCode(String homeCountryCode) {
        this.homeCountryCode = homeCountryCode;
    }

    public void setHomeCountryAbbreviation(String homeCountryAbbreviation) {
        this.homeCountryAbbreviation = homeCountryAbbreviation;
    }

    public void setHomePhoneNumber(String homePhoneNumber) {
        this.homePhoneNumber = homePhoneNumber;
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    public void setCountryAbbreviation(String countryAbbreviation) {
        this.countryAbbreviation = countryAbbreviation;
    }

    public void setCellPhoneNumber(String cellPhoneNumber) {
        this.cellPhoneNumber = cellPhoneNumber;
    }
}
