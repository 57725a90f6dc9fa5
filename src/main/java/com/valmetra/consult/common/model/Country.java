package com.valmetra.consult.common.model;

import java.io.Serializable;

/**
 * A country; the id is the one the country list and the requests use.
 */
public class Country implements Serializable {

    private int countryID;
    private String countryName;

    public int getCountryID() {
        return countryID;
    }

    public String getCountryName() {
        return countryName;
    }
}
