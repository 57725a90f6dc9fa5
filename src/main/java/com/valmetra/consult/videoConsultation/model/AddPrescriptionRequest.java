/*
 * Mutable request bean for adding a prescription to a consultation appointment. The top level
 * names the appointment, the user and the prescription ID. A nested PrescriptionBean holds a note
 * plus a list of MedicationsBean entries, each describing one drug mostly in text fields and
 * linking to diagnoses by ID. None of these beans validates or copies anything: callers build the
 * tree with setters and read it back through getters that return the stored objects.
 */
package com.valmetra.consult.videoConsultation.model;

import java.io.Serializable;
import java.util.List;

public class AddPrescriptionRequest implements Serializable {
    private int consultationAppointmentID;
    private int userID;
    /**
     * Defaults to 0 when never set, so a zero here cannot be told apart from an absent value.
     */
    private int medicationPrescriptionID;


    /**
     * Null until set. It is the only link from the request to its note and medication entries.
     */
    private PrescriptionBean prescription;

    public int getConsultationAppointmentID() {
        return consultationAppointmentID;
    }

    public void setConsultationAppointmentID(int consultationAppointmentID) {
        this.consultationAppointmentID = consultationAppointmentID;
    }

    public int getUserID() {
        return userID;
    }

    public void setUserID(int userID) {
        this.userID = userID;
    }

    public PrescriptionBean getPrescription() {
        return prescription;
    }

    public void setPrescription(PrescriptionBean prescription) {
        this.prescription = prescription;
    }

    public int getMedicationPrescriptionID() {
        return medicationPrescriptionID;
    }

    public void setMedicationPrescriptionID(int medicationPrescriptionID) {
        this.medicationPrescriptionID = medicationPrescriptionID;
    }


    /**
     * Static nested class, so it can be created without an enclosing request and attached later
     * with setPrescription.
     */
    public static class PrescriptionBean {
        private String note;
        /**
         * Null until set. Null and an empty list are both stored exactly as given.
         */
        private List<MedicationsBean> medications;

        public String getNote() {
            return note;
        }

        public void setNote(String note) {
            this.note = note;
        }

        public List<MedicationsBean> getMedications() {
            return medications;
        }

        public void setMedications(List<MedicationsBean> medications) {
            this.medications = medications;
        }


        /**
         * One medication line. Name, dosage, strength and intake method are kept as free text,
         * while frequency and quantity are numeric IDs.
         */
        public static class MedicationsBean {

            private String medicationName;
            private String dosage;

            private String NDCID;
            private String strength;
            /**
             * frequencyID and quantityID both read 0 when unset.
             */
            private int frequencyID;
            private int quantityID;


            private String methodOfIntake;
            /**
             * Stored as given. Nothing here bounds the count, so negative values pass through
             * unchanged.
             */
            private int refillCount;
            private String medicationNotes;
            /**
             * A String rather than a boolean, so whatever text the caller sends is kept and no
             * flag value is interpreted here.
             */
            private String noSubstitute;


            /**
             * Per-medication diagnosis IDs, separate from the list on AddDiagnosisRequest. Nothing
             * here checks that the two match.
             */
            private List<Integer> diagnosisID;



            public String getMedicationName() {
                return medicationName;
            }

            public void setMedicationName(String medicationName) {
                this.medicationName = medicationName;
            }

            public String getDosage() {
                return dosage;
            }

            public void setDosage(String dosage) {
                this.dosage = dosage;
            }

            public String getNDCID() {
                return NDCID;
            }

            public void setNDCID(String NDCID) {
                this.NDCID = NDCID;
            }

            public String getStrength() {
                return strength;
            }

            public void setStrength(String strength) {
                this.strength = strength;
            }

            public int getQuantityID() {
                return quantityID;
            }

            public void setQuantityID(int quantityID) {
                this.quantityID = quantityID;
            }

            public String getMethodOfIntake() {
                return methodOfIntake;
            }

            public void setMethodOfIntake(String methodOfIntake) {
                this.methodOfIntake = methodOfIntake;
            }

            public int getFrequencyID() {
                return frequencyID;
            }

            public void setFrequencyID(int frequencyID) {
                this.frequencyID = frequencyID;
            }

            public int getRefillCount() {
                return refillCount;
            }

            public void setRefillCount(int refillCount) {
                this.refillCount = refillCount;
            }

            public String getMedicationNotes() {
                return medicationNotes;
            }

            public void setMedicationNotes(String medicationNotes) {
                this.medicationNotes = medicationNotes;
            }

            public String getNoSubstitute() {
                return noSubstitute;
            }

            public void setNoSubstitute(String noSubstitute) {
                this.noSubstitute = noSubstitute;
            }

            public List<Integer> getDiagnosisID() {
                return diagnosisID;
            }

            public void setDiagnosisID(List<Integer> diagnosisID) {
                this.diagnosisID = diagnosisID;
            }
        }
    }
}
