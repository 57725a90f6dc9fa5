/*
 * Read-only, Serializable holder of one speciality name.
 */
package com.valmetra.consult.common.model;

import java.io.Serializable;

/**
 * A provider's speciality.
 */
public class SpecialityResponse implements Serializable {

    private String name;

    public String getName() {
        return name;
    }
}
