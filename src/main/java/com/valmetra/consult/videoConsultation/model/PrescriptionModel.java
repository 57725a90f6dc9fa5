/*
 * Mutable bean for one prescription, holding its ID, notes and list of medication entries. It is
 * also the base of ProviderSummaryConsultationRequest's PrescriptionListBean.
 */
package com.valmetra.consult.videoConsultation.model;

import com.valmetra.consult.common.model.PrescriptionMedication;

import java.io.Serializable;
import java.util.List;

public class PrescriptionModel implements Serializable {

    private String notes;
    private List<MedicationsBean> medications;
    /**
     * Defaults to 0 when unset.
     */
    private int prescriptionID;

    public int getPrescriptionID() {
        return prescriptionID;
    }

    public void setPrescriptionID(int prescriptionID) {
        this.prescriptionID = prescriptionID;
    }

    public String getNotes() {
        return notes;
    }

    public void setNotes(String notes) {
        this.notes = notes;
    }

    public List<MedicationsBean> getMedications() {
        return medications;
    }

    public void setMedications(List<MedicationsBean> medications) {
        this.medications = medications;
    }

    /**
     * Adds no members. It only gives the medication list a type nested in this class; its fields
     * come from PrescriptionMedication.
     */
    public static class MedicationsBean extends PrescriptionMedication {
    }
}
