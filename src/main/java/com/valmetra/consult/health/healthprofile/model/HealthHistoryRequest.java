package com.valmetra.consult.health.healthprofile.model;

import com.valmetra.consult.common.model.Allergy;
import com.valmetra.consult.common.model.Diagnosis;
import com.valmetra.consult.common.model.MedicalProcedure;
import com.valmetra.consult.common.model.Medication;

/**
 * Request body saving a user's health history. A category left null is not sent, so the server
 * keeps what it holds for it; entries in a category's userHealthDetails are added to the stored
 * list.
 */
public class HealthHistoryRequest {

    private int userId;
    private int userHealthID;
    private String myHealthType;
    /**
     * Both stay null, and so are left out of the request, until set. Height is in inches.
     */
    private Object height = null;
    private Object weight = null;
    private String pregnant;
    private String breastfeeding;
    private String lastMenstrualCycle;
    private DiagnosisBean diagnosis;
    private MedicationBean medication;
    private AllergyBean allergy;
    private ProceduresBean procedures;

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public void setUserHealthID(int userHealthID) {
        this.userHealthID = userHealthID;
    }

    public void setMyHealthType(String myHealthType) {
        this.myHealthType = myHealthType;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void setWeight(int weight) {
        this.weight = weight;
    }

    public void setPregnant(String pregnant) {
        this.pregnant = pregnant;
    }

    public void setBreastfeeding(String breastfeeding) {
        this.breastfeeding = breastfeeding;
    }

    public void setLastMenstrualCycle(String lastMenstrualCycle) {
        this.lastMenstrualCycle = lastMenstrualCycle;
    }

    public void setDiagnosis(DiagnosisBean diagnosis) {
        this.diagnosis = diagnosis;
    }

    public void setMedication(MedicationBean medication) {
        this.medication = medication;
    }

    public void setAllergy(AllergyBean allergy) {
        this.allergy = allergy;
    }

    public void setProcedures(ProceduresBean procedures) {
        this.procedures = procedures;
    }

    /**
     * The category beans are the shared health-history categories; their entry types
     * (UserHealthDetailsBean...) are inherited from them.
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
