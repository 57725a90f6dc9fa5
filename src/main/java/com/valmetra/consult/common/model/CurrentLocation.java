package com.valmetra.consult.common.model;

import java.io.Serializable;
import java.util.List;

/**
 * A country with states: the one chosen state for a booked or current location, or all of the
 * country's states in the country list.
 */
public class CurrentLocation implements Serializable {

    private int countryID;
    private String countryName;
    private String countryAbbreviation;
    private List<StateListBean> stateList;

    public int getCountryID() {
        return countryID;
    }

    public void setCountryID(int countryID) {
        this.countryID = countryID;
    }

    public String getCountryName() {
        return countryName;
    }

    public void setCountryName(String countryName) {
        this.countryName = countryName;
    }

    public String getCountryAbbreviation() {
        return countryAbbreviation;
    }

    public void setCountryAbbreviation(String countryAbbreviation) {
        this.countryAbbreviation = countryAbbreviation;
    }

    /**
     * The entries are StateListBean, which is a State; the caller's variable decides which of the
     * two the list is read as.
     */
    @SuppressWarnings("unchecked")
    public <T extends State> List<T> getStateList() {
        return (List<T>) stateList;
    }

    public void setStateList(List<StateListBean> stateList) {
        this.stateList = stateList;
    }

    public static class StateListBean extends State {

    }
}
