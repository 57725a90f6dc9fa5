/*
 * Holds one user's health history: body measurements, pregnancy-related strings and four nested
 * sections for diagnoses, medications, allergies and procedures, each set and read through plain
 * getters and setters. The nested sections are empty subclasses at the end of the class, so
 * setters take those types only. ConsultationAppointmentDetails reaches this through
 * HealthDetailsBean.getHealthHistory().
 */
package com.valmetra.consult.common.model;

import java.io.Serializable;

/**
 * Class to implement the health history object
 */

public class HealthHistory implements Serializable {

    private int userHealthID;
    private String myHealthType;
    /**
     * Height and weight are doubles that default to 0.0, so an unset value reads the same as a
     * stored zero; no units or ranges are enforced.
     */
    private double height;
    private double weight;
    /**
     * pregnant, breastfeeding and lastMenstrualCycle are Strings with no checks, null until set.
     */
    private String pregnant;
    private String breastfeeding;
    private String lastMenstrualCycle;
    private DiagnosisBean diagnosis;
    private MedicationBean medication;
    private AllergyBean allergy;
    private ProceduresBean procedures;

    public String getMyHealthType() {
        return myHealthType;
    }

    public void setMyHealthType(String myHealthType) {
        this.myHealthType = myHealthType;
    }

    public double getHeight() {
        return height;
    }

    public void setHeight(double height) {
        this.height = height;
    }

    public double getWeight() {
        return weight;
    }

    public void setWeight(double weight) {
        this.weight = weight;
    }

    public int getUserHealthID() {
        return userHealthID;
    }

    public void setUserHealthID(int userHealthID) {
        this.userHealthID = userHealthID;
    }

    public String getPregnant() {
        return pregnant;
    }

    public void setPregnant(String pregnant) {
        this.pregnant = pregnant;
    }

    public String getBreastfeeding() {
        return breastfeeding;
    }

    public void setBreastfeeding(String breastfeeding) {
        this.breastfeeding = breastfeeding;
    }

    public String getLastMenstrualCycle() {
        return lastMenstrualCycle;
    }

    public void setLastMenstrualCycle(String lastMenstrualCycle) {
        this.lastMenstrualCycle = lastMenstrualCycle;
    }

    public DiagnosisBean getDiagnosis() {
        return diagnosis;
    }

    public void setDiagnosis(DiagnosisBean diagnosis) {
        this.diagnosis = diagnosis;
    }

    public MedicationBean getMedication() {
        return medication;
    }

    public void setMedication(MedicationBean medication) {
        this.medication = medication;
    }

    public AllergyBean getAllergy() {
        return allergy;
    }

    public void setAllergy(AllergyBean allergy) {
        this.allergy = allergy;
    }

    public ProceduresBean getProcedures() {
        return procedures;
    }

    public void setProcedures(ProceduresBean procedures) {
        this.procedures = procedures;
    }

    /**
     * DiagnosisBean extends Diagnosis, so it carries the selected string and the entry list whose
     * entries sort by details text.
     */
    public static class DiagnosisBean extends Diagnosis {

    }

    public static class MedicationBean extends Medication {

    }


    public static class AllergyBean extends Allergy {

    }

    public static class ProceduresBean extends MedicalProcedure {
    }
}
