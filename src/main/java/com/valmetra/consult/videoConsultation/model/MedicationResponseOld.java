package com.valmetra.consult.videoConsultation.model;

import com.valmetra.consult.common.model.MedicationMedicine;

import java.util.List;

/**
 * Medication list of the older prescription form, by id and name only; the newer
 * {@link MedicationResponse} adds strengths and routes.
 */
public class MedicationResponseOld {

    private PayloadBean payload;

    public PayloadBean getPayload() {
        return payload;
    }

    public static class PayloadBean {

        private List<MedicationResponseBean> medicationResponse;

        public List<MedicationResponseBean> getMedicationResponse() {
            return medicationResponse;
        }

        /**
         * One medication, read as {@link MedicationMedicine}.
         */
        public static class MedicationResponseBean extends MedicationMedicine {
        }
    }
}
