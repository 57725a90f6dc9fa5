/*
 * Mutable request bean for adding a prescription in which each medication attribute is given as a
 * numeric ID rather than as text. The top level names the appointment, the user and the
 * prescription, and a nested PrescriptionBean adds a note. Each MedicationsBean entry carries IDs
 * for the medication, dosage, intake method, frequency and quantity, plus a refill count, notes
 * and linked diagnoses. Nothing is validated or copied.
 */
package com.valmetra.consult.videoConsultation.model;

import java.io.Serializable;
import java.util.List;

public class AddPrescriptionRequestOld implements Serializable {
    private int consultationAppointmentID;
    private int userID;
    /**
     * Defaults to 0 when unset. Each MedicationsBean also has its own medicationPrescriptionID,
     * and nothing in these classes keeps the two in step.
     */
    private int medicationPrescriptionID;


    /**
     * Null until set. It holds the note and the medication entries.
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

    public int getMedicationPrescriptionID() {
        return medicationPrescriptionID;
    }

    public void setMedicationPrescriptionID(int medicationPrescriptionID) {
        this.medicationPrescriptionID = medicationPrescriptionID;
    }

    public PrescriptionBean getPrescription() {
        return prescription;
    }

    public void setPrescription(PrescriptionBean prescription) {
        this.prescription = prescription;
    }


    /**
     * Static nested class holding the note and the medication list. It can be built independently
     * of the enclosing request.
     */
    public static class PrescriptionBean {
        private String note;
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
         * One medication line made up of IDs. Each int field reads 0 if never set, which looks the
         * same as an explicit zero ID.
         */
        public static class MedicationsBean {
            private int quantityID;
            private int frequencyID;
            private int medicationID;

            private int dosageID;
            private int methodOfIntakeID;
            /**
             * Per-line prescription ID, distinct from the request-level field of the same name.
             */
            private int medicationPrescriptionID;
            /**
             * Stored as given, with no range check.
             */
            private int refillCount;
            private String medicationNotes;

            /**
             * Null until set. The getter returns this same list, so changes made by the caller
             * show up in the request.
             */
            private List<Integer> diagnosisID;

            public int getQuantityID() {
                return quantityID;
            }

            public void setQuantityID(int quantityID) {
                this.quantityID = quantityID;
            }

            public int getFrequencyID() {
                return frequencyID;
            }

            public void setFrequencyID(int frequencyID) {
                this.frequencyID = frequencyID;
            }

            public int getMedicationID() {
                return medicationID;
            }

            public void setMedicationID(int medicationID) {
                this.medicationID = medicationID;
            }

            public int getDosageID() {
                return dosageID;
            }

            public void setDosageID(int dosageID) {
                this.dosageID = dosageID;
            }

            public int getMethodOfIntakeID() {
                return methodOfIntakeID;
            }

            public void setMethodOfIntakeID(int methodOfIntakeID) {
                this.methodOfIntakeID = methodOfIntakeID;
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

            public List<Integer> getDiagnosisID() {
                return diagnosisID;
            }

            public void setDiagnosisID(List<Integer> diagnosisID) {
                this.diagnosisID = diagnosisID;
            }

            public int getMedicationPrescriptionID() {
                return medicationPrescriptionID;
            }

            public void setMedicationPrescriptionID(int medicationPrescriptionID) {
                this.medicationPrescriptionID = medicationPrescriptionID;
            }
        }
    }
}
