package com.valmetra.consult.common.model;

import java.io.Serializable;

/**
 * A frequency entry of a prescribed medication, as also listed by the
 * frequency reference list (groupID is the entry's id).
 */
public class MedicationFrequency implements Serializable {

    private int groupID;
    private String name;

    public int getGroupID() {
        return groupID;
    }

    public String getName() {
        return name;
    }
}
