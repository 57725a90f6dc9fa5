/*
 * Read-only, Serializable family member record with an id, names, photo link and relationship
 * name.
 */
package com.valmetra.consult.common.model;

import java.io.Serializable;

/**
 * A family member the booking user may book for.
 */
public class User implements Serializable {

    /**
     * A primitive int, so an unset id reads as 0.
     */
    private int userID;
    private String firstName;
    private String lastName;
    private String imageLink;
    private String relationshipName;

    public int getUserID() {
        return userID;
    }

    public String getFirstName() {
        return firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public String getImageLink() {
        return imageLink;
    }

    public String getRelationshipName() {
        return relationshipName;
    }
}
