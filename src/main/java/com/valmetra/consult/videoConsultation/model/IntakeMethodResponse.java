package com.valmetra.consult.videoConsultation.model;

import com.valmetra.consult.common.model.MedicationMethodOfIntake;

import java.util.List;

/**
 * Ways of taking a medication, offered in the prescription form; the form also fills one from a medication it edits.
 */
public class IntakeMethodResponse {

    private PayloadBean payload;

    public PayloadBean getPayload() {
        return payload;
    }

    public void setPayload(PayloadBean payload) {
        this.payload = payload;
    }

    public static class PayloadBean {

        private List<MedicationMethodOfIntake> subList;

        public List<MedicationMethodOfIntake> getSubList() {
            return subList;
        }

        public void setSubList(List<MedicationMethodOfIntake> subList) {
            this.subList = subList;
        }
    }
}
