package com.valmetra.consult.common.model;

import java.io.Serializable;

/**
 * A dosage entry of a prescribed medication, as also listed by the
 * dosage reference list (groupID is the entry's id).
 */
public class MedicationDosage implements Serializable {

    private int groupID;
    private String name;

    public int getGroupID() {
        return groupID;
    }

    public String getName() {
        return name;
    }
}
