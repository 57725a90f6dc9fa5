package com.valmetra.consult.common.model;

import java.io.Serializable;

/**
 * A quantity entry of a prescribed medication, as also listed by the
 * quantity reference list (groupID is the entry's id).
 */
public class MedicationQuantity implements Serializable {

    private int groupID;
    private String name;

    public int getGroupID() {
        return groupID;
    }

    public String getName() {
        return name;
    }
}
