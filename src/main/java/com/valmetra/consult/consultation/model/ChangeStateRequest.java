/*
 * Pairs a target state ID with a user ID for a state change; unlike its sibling request beans, it
 * does not implement Serializable.
 */
package com.valmetra.consult.consultation.model;

public class ChangeStateRequest {

    private int stateID;
    private int userID;

    public int getStateID() {
        return stateID;
    }

    public void setStateID(int stateID) {
        this.stateID = stateID;
    }

    public int getUserID() {
        return userID;
    }

    public void setUserID(int userID) {
        this.userID = userID;
    }


}
