/*
 * Read-only, Serializable pair of a numeric diagnosis id and its display name.
 */
package com.valmetra.consult.consultation.model;

import java.io.Serializable;

/**
 * A diagnosis recorded for a consultation.
 */
public class DiagnosisModel implements Serializable {

    private int diagnosisID;
    private String diagnosisName;

    public int getDiagnosisID() {
        return diagnosisID;
    }

    public String getDiagnosisName() {
        return diagnosisName;
    }
}
