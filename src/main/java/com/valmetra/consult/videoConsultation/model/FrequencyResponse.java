package com.valmetra.consult.videoConsultation.model;

import com.valmetra.consult.common.model.MedicationFrequency;

import java.util.List;

/**
 * How often a medication is taken, offered in the prescription form; the form also fills one from a medication it edits.
 */
public class FrequencyResponse {

    private PayloadBean payload;

    public PayloadBean getPayload() {
        return payload;
    }

    public void setPayload(PayloadBean payload) {
        this.payload = payload;
    }

    public static class PayloadBean {

        private List<MedicationFrequency> subList;

        public List<MedicationFrequency> getSubList() {
            return subList;
        }

        public void setSubList(List<MedicationFrequency> subList) {
            this.subList = subList;
        }
    }
}
