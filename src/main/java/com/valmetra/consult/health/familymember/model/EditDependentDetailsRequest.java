/*
 * Holds the data for a request to edit a dependent's details: two integer user IDs and three
 * strings, each reached through a plain getter and setter with no checks or conversion.
 */
package com.valmetra.consult.health.familymember.model;

public class EditDependentDetailsRequest {

    /**
     * Both IDs are primitive ints, so an instance that is never set carries 0 for each.
     */
    private int primaryUserID;
    private int dependentUserID;
    /**
     * Kept as a raw String; this class neither parses nor checks its format.
     */
    private String dateOfBirth;
    private String secondaryEmail;
    /**
     * A String rather than a boolean, so whatever text a caller sets is passed on unchanged.
     */
    private String giveAccess;

    public int getPrimaryUserID() {
        return primaryUserID;
    }

    public void setPrimaryUserID(int primaryUserID) {
        this.primaryUserID = primaryUserID;
    }

    public int getDependentUserID() {
        return dependentUserID;
    }

    public void setDependentUserID(int dependentUserID) {
        this.dependentUserID = dependentUserID;
    }

    public String getDateOfBirth() {
        return dateOfBirth;
    }

    public void setDateOfBirth(String dateOfBirth) {
        this.dateOfBirth = dateOfBirth;
    }

    public String getSecondaryEmail() {
        return secondaryEmail;
    }

    public void setSecondaryEmail(String secondaryEmail) {
        this.secondaryEmail = secondaryEmail;
    }

    public String getGiveAccess() {
        return giveAccess;
    }

    public void setGiveAccess(String giveAccess) {
        this.giveAccess = giveAccess;
    }
}
