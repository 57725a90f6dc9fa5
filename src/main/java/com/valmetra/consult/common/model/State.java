/*
 * Serializable state record with both getters and setters, so app code can build one as well as
 * read it.
 */
package com.valmetra.consult.common.model;

import java.io.Serializable;

/**
 * A state (region) of a country.
 */
public class State implements Serializable {

    /**
     * A primitive int, so an id that was never set reads as 0, not null.
     */
    private int stateID;
    private String stateName;
    private String stateAbbreviation;

    public int getStateID() {
        return stateID;
    }

    public void setStateID(int stateID) {
        this.stateID = stateID;
    }

    public String getStateName() {
        return stateName;
    }

    public void setStateName(String stateName) {
        this.stateName = stateName;
    }

    public String getStateAbbreviation() {
        return stateAbbreviation;
    }

    public void setStateAbbreviation(String stateAbbreviation) {
        this.stateAbbreviation = stateAbbreviation;
    }
}
