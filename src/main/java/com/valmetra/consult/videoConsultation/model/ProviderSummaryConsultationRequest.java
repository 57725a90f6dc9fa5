/*
 * Mutable bean carrying a provider's consultation summary for an appointment and user. It has the
 * same text and flag fields as MemberSummaryConsultationRequest, plus a diagnosis section that
 * bundles diagnosis IDs with a list of prescriptions, a treatment plan list, a prescription note
 * and a fax flag. The nested beans are plain holders, and nothing links or validates the parts.
 */
package com.valmetra.consult.videoConsultation.model;

import java.io.Serializable;
import java.util.List;

public class ProviderSummaryConsultationRequest implements Serializable {

    private int userID;
    private int consultationAppointmentID;
    private String additionalAdvice;
    private String withAnyIssues;
    private String issues;
    /**
     * isSubmit, like the other flag fields, is a String, so any text is accepted and no value is
     * interpreted here.
     */
    private String isSubmit;
    private String pcp;
    /**
     * Null until set. It is the only route to the prescription list and the diagnosis IDs.
     */
    private DiagnosisBean diagnosis;
    private List<TreatmentModel> treatmentPlan;
    /**
     * A single request-level note, separate from the notes field that each PrescriptionListBean
     * inherits from PrescriptionModel.
     */
    private String prescriptionNote;
    /**
     * String flag stored as given. No check ties it to whether any prescriptions are present.
     */
    private String isSendPharmacyViaFAX;

    public int getUserID() {
        return userID;
    }

    public void setUserID(int userID) {
        this.userID = userID;
    }

    public int getConsultationAppointmentID() {
        return consultationAppointmentID;
    }

    public void setConsultationAppointmentID(int consultationAppointmentID) {
        this.consultationAppointmentID = consultationAppointmentID;
    }

    public String getAdditionalAdvice() {
        return additionalAdvice;
    }

    public void setAdditionalAdvice(String additionalAdvice) {
        this.additionalAdvice = additionalAdvice;
    }

    public String getWithAnyIssues() {
        return withAnyIssues;
    }

    public void setWithAnyIssues(String withAnyIssues) {
        this.withAnyIssues = withAnyIssues;
    }

    public String getIssues() {
        return issues;
    }

    public void setIssues(String issues) {
        this.issues = issues;
    }

    public String getIsSubmit() {
        return isSubmit;
    }

    public void setIsSubmit(String isSubmit) {
        this.isSubmit = isSubmit;
    }

    public String getPcp() {
        return pcp;
    }

    public void setPcp(String pcp) {
        this.pcp = pcp;
    }

    public DiagnosisBean getDiagnosis() {
        return diagnosis;
    }

    public void setDiagnosis(DiagnosisBean diagnosis) {
        this.diagnosis = diagnosis;
    }

    public List<TreatmentModel> getTreatmentPlan() {
        return treatmentPlan;
    }

    public void setTreatmentPlan(List<TreatmentModel> treatmentPlan) {
        this.treatmentPlan = treatmentPlan;
    }

    public String getPrescriptionNote() {
        return prescriptionNote;
    }

    public void setPrescriptionNote(String prescriptionNote) {
        this.prescriptionNote = prescriptionNote;
    }

    public String getIsSendPharmacyViaFAX() {
        return isSendPharmacyViaFAX;
    }

    public void setIsSendPharmacyViaFAX(String isSendPharmacyViaFAX) {
        this.isSendPharmacyViaFAX = isSendPharmacyViaFAX;
    }

    /**
     * Groups prescriptions with diagnosis IDs. The two lists are independent and may differ in
     * length or be null.
     */
    public static class DiagnosisBean implements Serializable {
        private List<PrescriptionListBean> prescriptionList;
        private List<Integer> diagnosisID;

        public List<PrescriptionListBean> getPrescriptionList() {
            return prescriptionList;
        }

        public void setPrescriptionList(List<PrescriptionListBean> prescriptionList) {
            this.prescriptionList = prescriptionList;
        }

        public List<Integer> getDiagnosisID() {
            return diagnosisID;
        }

        public void setDiagnosisID(List<Integer> diagnosisID) {
            this.diagnosisID = diagnosisID;
        }

        /**
         * Adds no members, so each entry carries the ID, notes and medications defined on
         * PrescriptionModel.
         */
        public static class PrescriptionListBean extends PrescriptionModel {
        }
    }
}
