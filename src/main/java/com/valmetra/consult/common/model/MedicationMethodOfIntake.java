package com.valmetra.consult.common.model;

import java.io.Serializable;

/**
 * A method-of-intake entry of a prescribed medication, as also listed by the
 * intake method reference list (groupID is the entry's id).
 */
public class MedicationMethodOfIntake implements Serializable {

    private int groupID;
    private String name;

    public int getGroupID() {
        return groupID;
    }

    public String getName() {
        return name;
    }
}
