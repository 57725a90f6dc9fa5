/*
 * Has setters only: the sign-up screen fills it, and its fields are read only when it is turned
 * into the request body. The field names therefore act as the keys the server receives.
 */
package com.valmetra.consult.auth.model;

/**
 * Body of the member registration call.
 */
public class RegistrationRequest {

    private String firstName;
    private String lastName;
    private String userName;
    private String password;
    private String emailAddress;
    private String dateOfBirth;
    private String gender;
    private String phoneNumber;
    /**
     * These three are separate values. countryCode and countryAbbreviation are strings, while
     * country is a number.
     */
    private String countryCode;
    private String countryAbbreviation;
    /**
     * As an int it cannot be null; it stays 0 until setCountry is called.
     */
    private int country;
    private String zipCode;
    private String timezone;

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setEmailAddress(String emailAddress) {
        this.emailAddress = emailAddress;
    }

    public void setDateOfBirth(String dateOfBirth) {
        this.dateOfBirth = dateOfBirth;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    public void setCountryAbbreviation(String countryAbbreviation) {
        this.countryAbbreviation = countryAbbreviation;
    }

    public void setCountry(int country) {
        this.country = country;
    }

    public void setZipCode(String zipCode) {
        this.zipCode = zipCode;
    }

    public void setTimezone(String timezone) {
        this.timezone = timezone;
    }
}
