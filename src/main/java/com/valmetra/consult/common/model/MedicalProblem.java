package com.valmetra.consult.common.model;

import java.io.Serializable;

/**
 * The chief complaint chosen for a consultation.
 */
public class MedicalProblem implements Serializable {

    private String name;

    public String getName() {
        return name;
    }
}
