package com.valmetra.consult.videoConsultation.model;

import com.valmetra.consult.common.model.MedicationDosage;

import java.util.List;

/**
 * Dosages of a medication, offered in the prescription form; the form also fills one from a medication it edits.
 */
public class DosageResponse {

    private PayloadBean payload;

    public PayloadBean getPayload() {
        return payload;
    }

    public void setPayload(PayloadBean payload) {
        this.payload = payload;
    }

    public static class PayloadBean {

        private List<MedicationDosage> subList;

        public List<MedicationDosage> getSubList() {
            return subList;
        }

        public void setSubList(List<MedicationDosage> subList) {
            this.subList = subList;
        }
    }
}
