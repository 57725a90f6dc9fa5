package com.valmetra.consult.videoConsultation.model;

import com.valmetra.consult.common.model.MedicationQuantity;

import java.util.List;

/**
 * Quantities a medication is prescribed in, offered in the prescription form; the form also fills one from a medication it edits.
 */
public class QuantityResponse {

    private PayloadBean payload;

    public PayloadBean getPayload() {
        return payload;
    }

    public void setPayload(PayloadBean payload) {
        this.payload = payload;
    }

    public static class PayloadBean {

        private List<MedicationQuantity> subList;

        public List<MedicationQuantity> getSubList() {
            return subList;
        }

        public void setSubList(List<MedicationQuantity> subList) {
            this.subList = subList;
        }
    }
}
