/*
 * Collects the values of the member profile form for the update call. Every field is set through
 * its own setter and nothing is read back, so the object exists only to be turned into a JSON
 * body. Unset int fields go out as 0, while Gson by default leaves out fields that are still null.
 */
package com.valmetra.consult.more.patient.model;

/**
 * Body of the member profile update; the password is re-entered to confirm the change.
 */
public class MemberEditProfileRequest {

    /**
     * The account being edited; set it before sending, because an unset id goes out as 0.
     */
    private int userId;
    /**
     * The signed-in account, which differs from userId after switching to another account.
     */
    private int loggedInUserID;
    private String firstName;
    private String lastName;
    private String emailAddress;
    private String password;
    private String phoneNumber;
    /**
     * The dialing code and the country's short letters travel as two separate strings and are not
     * checked against each other.
     */
    private String countryCode;
    private String countryAbbreviation;
    /**
     * MM/dd/yyyy.
     */
    private String dateOfBirth;
    private String gender;
    private String address1;
    private String address2;
    private String city;
    /**
     * State and country ids from the reference lists.
     */
    private int state;
    private int country;
    private String zipCode;
    private String timezone;
    /**
     * A link to an already uploaded picture; this request carries the link, not the image data.
     */
    private String profilePicLink;

    /**
     * Plain setters with no validation: empty strings, malformed dates and out-of-range ids are
     * passed on unchanged.
     */
    public void setUserId(int userId) {
        this.userId = userId;
    }

    public void setLoggedInUserID(int loggedInUserID) {
        this.loggedInUserID = loggedInUserID;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public void setEmailAddress(String emailAddress) {
        this.emailAddress = emailAddress;
    }

    public void setPassword(String password) {
        this.password = password;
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

    public void setDateOfBirth(String dateOfBirth) {
        this.dateOfBirth = dateOfBirth;
    }

    public void setGender(String gender) {
        this.gender = gender;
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

    public void setState(int state) {
        this.state = state;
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

    public void setProfilePicLink(String profilePicLink) {
        this.profilePicLink = profilePicLink;
    }
}
