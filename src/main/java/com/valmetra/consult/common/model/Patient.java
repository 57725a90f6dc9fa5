/*
 * Read-only view of the consultation's patient: an id, display fields and two nested objects for
 * clinic and current state location, all reached through getters.
 */
package com.valmetra.consult.common.model;

import java.io.Serializable;

/**
 * The person a consultation is for, with their clinic and current location.
 */
public class Patient implements Serializable {

    private int userId;
    private String firstName;
    private String lastName;
    private String profileImageLink;
    private String gender;
    /**
     * These fields are not transient, so ClientDetails and CurrentLocation must also be
     * Serializable for a Patient to serialize without a NotSerializableException.
     */
    private ClientDetails clientDetails;
    private CurrentLocation currentStateLocation;

    public int getUserId() {
        return userId;
    }

    public String getFirstName() {
        return firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public String getProfileImageLink() {
        return profileImageLink;
    }

    public String getGender() {
        return gender;
    }

    public ClientDetails getClientDetails() {
        return clientDetails;
    }

    public CurrentLocation getCurrentStateLocation() {
        return currentStateLocation;
    }
}
