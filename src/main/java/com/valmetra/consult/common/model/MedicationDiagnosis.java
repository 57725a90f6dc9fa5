package com.valmetra.consult.common.model;

import java.io.Serializable;

/**
 * A diagnosis a prescribed medication is given for.
 */
public class MedicationDiagnosis implements Serializable {

    private String diagnosisName;

    public String getDiagnosisName() {
        return diagnosisName;
    }
}
