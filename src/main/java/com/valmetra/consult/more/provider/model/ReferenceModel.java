/*
 * Plain holder for one reference's name, phone and email, filled through setters and read through
 * getters.
 */
package com.valmetra.consult.more.provider.model;

/**
 * One professional reference of the provider, built from the profile's reference fields.
 */
public class ReferenceModel {

    /**
     * Set through setId but never read in this class, which has no getter for it.
     */
    private int id;
    private String firstName;
    private String lastName;
    private String phoneNumber;
    private String emailID;

    public void setId(int id) {
        this.id = id;
    }

    /**
     * Getters return what was set, or null for a field never set; no defaults are applied.
     */
    public String getFirstName() {
        return firstName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public String getEmailID() {
        return emailID;
    }

    public void setEmailID(String emailID) {
        this.emailID = emailID;
    }
}
