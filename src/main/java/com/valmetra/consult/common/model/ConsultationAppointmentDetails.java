/*
 * Holds one consultation appointment as a serializable value object: schedule and join timestamps,
 * status and flag strings, fee figures, document links, and nested sections for patient, provider,
 * health, diagnoses, prescriptions, notes, reviews and pharmacies. Each field is reached only
 * through a getter and setter pair that stores or returns the reference as given, with no checks,
 * copies or derived values, so setters may run in any order. Nested sections are typed by the
 * empty static subclasses at the end of the class, so a setter takes only that subclass, not its
 * plain parent. Health data nests deeper: healthDetails holds a HealthDetailsBean whose
 * healthHistory carries diagnoses, medications, allergies and procedures.
 */
package com.valmetra.consult.common.model;

import com.valmetra.consult.consultation.model.DiagnosisModel;
import com.valmetra.consult.eprescription.model.DoseSpotPharmacy;
import com.valmetra.consult.videoConsultation.model.PrescriptionModel;
import com.valmetra.consult.videoConsultation.model.TreatmentModel;

import java.io.Serializable;
import java.util.List;

/**
 * Class to implement the consultation details object
 *
 */

public class ConsultationAppointmentDetails implements Serializable {

    /**
     * The class declares no serialVersionUID, so Java computes one from the class shape; adding,
     * removing or retyping a field changes it and makes earlier serialized forms unreadable. The
     * ID is a primitive int, so an object whose setter never ran reports 0 rather than null.
     */
    private int consultationAppointmentID;
    /**
     * Every timestamp from startDateTime to memberEndDateTime is a plain String that nothing
     * parses or checks, so comparing them is left to callers, and string order matches time order
     * only when all values share one fixed-width, most-significant-first layout.
     */
    private String startDateTime;
    private String endDateTime;
    private String bookingDateTime;
    /**
     * Provider and member each get their own join and end pair, so the two sides are recorded
     * independently and nothing here requires a join time before its end time.
     */
    private String providerJoinDateTime;
    private String providerEndDateTime;
    private String memberJoinDateTime;
    private String memberEndDateTime;
    /**
     * The flags from isNewAppointment through isPCP are Strings, not booleans, so callers test
     * them by string comparison; an unset flag is null, which differs from any false value a
     * caller uses.
     */
    private String isNewAppointment;
    private String isJoinStateNotSupportedByProvider;
    private String providerAcceptForStateChange;
    private String memberRequestedForStateChange;
    private String isSummary;
    private String isReview;
    private String isPCP;
    /**
     * Status is a free String rather than ConsultationStatusEnum; setting it from the enum goes
     * through its toString, which yields the constant name, and nothing rejects a value outside
     * that enum.
     */
    private String consultationStatus;
    private String consultationMode;
    private String problemStartFrom;
    private String severityLevel;
    private String reasonForCancellation;
    private String otherInformation;
    /**
     * Prescription, summary and invoice each come as a URL field plus a file name field; each pair
     * is filled by two separate calls and never checked against each other.
     */
    private String prescriptionURL;
    private String prescriptionFileName;
    private String summaryURL;
    private String summaryFileName;
    private String invoiceURL;
    private String invoiceFileName;
    /**
     * Carried as an opaque string set by the caller; no method in this class reads or changes it.
     */
    private String stripePublishKey;
    /**
     * Amounts are doubles that default to 0.0, so an unset fee reads the same as a real zero.
     * totalConsultationAmount is its own field, not computed: with fee 100.0, tax 8.0 and discount
     * 10.0 set, the total still reads 0.0 until setTotalConsultationAmount is called. Binary
     * doubles also hold most cent values inexactly, e.g. 0.1 + 0.2 gives 0.30000000000000004.
     */
    private double fee;
    private double tax;
    private double discount;
    private double totalConsultationAmount;
    /**
     * PatientBean and LoggedInUserBean both extend Patient, yet as distinct types neither field
     * accepts the other's object or a plain Patient, so the same person in both roles needs two
     * instances.
     */
    private PatientBean patient;
    private LoggedInUserBean loggedInUser;
    private ProviderDetailsBean providerDetailResponse;
    private MedicalProblemBean medicalProblem;
    /**
     * bookedState and joinedState both hold a CurrentLocation subclass; keeping two fields lets
     * the booked and joined values differ.
     */
    private BookedStateBean bookedState;
    private JoinedStateBean joinedState;
    private ConsultationTypeDetailsBean consultationTypeDetails;
    private SummaryDetailsBean summaryDetails;
    private ReviewDetailsBean reviewDetails;

    /**
     * prescriptionDetail wraps PrescriptionModel in a nested subclass, while treatments holds
     * TreatmentModel objects directly, so any TreatmentModel can go into that list without
     * wrapping.
     */
    private PrescriptionDetailBean prescriptionDetail;
    /**
     * Every List field is stored and returned by reference: a setter keeps the caller's list, so
     * later adds or removes on that list, or on the one its getter returns, change this object; a
     * list never set reads as null, not empty.
     */
    private List<TreatmentModel> treatments;
    private HealthDetailsBean healthDetails;
    /**
     * Separate from the diagnosis inside healthDetails: this list holds DiagnosisModel subclasses
     * from the consultation package, while healthDetails.healthHistory.diagnosis uses this
     * package's Diagnosis with its sortable entries.
     */
    private List<DiagnosisDetailBean> diagnosisDetail;
    /**
     * Two pharmacy records with different supertypes; both may be set at once, and nothing here
     * picks between them or requires either.
     */
    private PharmacyDetailsBean pharmacyDetails;
    private DoseSpotPharmacyDetailsBean doseSpotPharmacyDetails;
    private List<DependentListBean> dependentList;
    private List<PhotoBean> photo;
    private List<NotesDetailsBean> notesDetails;
    private String videoURL;

    //video consultation
    private String isVideoRecordingAllowed;
    /**
     * isRecordingStarted is set apart from isVideoRecordingAllowed; no code here ties them, so a
     * started flag can be set while the allowed flag is still null.
     */
    private String isRecordingStarted;

    private String pharmacyLink;

    public int getConsultationAppointmentID() {
        return consultationAppointmentID;
    }

    public void setConsultationAppointmentID(int consultationAppointmentID) {
        this.consultationAppointmentID = consultationAppointmentID;
    }

    public ConsultationTypeDetailsBean getConsultationTypeDetails() {
        return consultationTypeDetails;
    }

    public void setConsultationTypeDetails(ConsultationTypeDetailsBean consultationTypeDetails) {
        this.consultationTypeDetails = consultationTypeDetails;
    }

    public String getStartDateTime() {
        return startDateTime;
    }

    public void setStartDateTime(String startDateTime) {
        this.startDateTime = startDateTime;
    }

    public String getEndDateTime() {
        return endDateTime;
    }

    public void setEndDateTime(String endDateTime) {
        this.endDateTime = endDateTime;
    }

    public String getBookingDateTime() {
        return bookingDateTime;
    }

    public void setBookingDateTime(String bookingDateTime) {
        this.bookingDateTime = bookingDateTime;
    }

    public String getProviderJoinDateTime() {
        return providerJoinDateTime;
    }

    public void setProviderJoinDateTime(String providerJoinDateTime) {
        this.providerJoinDateTime = providerJoinDateTime;
    }

    public String getProviderEndDateTime() {
        return providerEndDateTime;
    }

    public void setProviderEndDateTime(String providerEndDateTime) {
        this.providerEndDateTime = providerEndDateTime;
    }

    public String getMemberJoinDateTime() {
        return memberJoinDateTime;
    }

    public void setMemberJoinDateTime(String memberJoinDateTime) {
        this.memberJoinDateTime = memberJoinDateTime;
    }

    public String getMemberEndDateTime() {
        return memberEndDateTime;
    }

    public void setMemberEndDateTime(String memberEndDateTime) {
        this.memberEndDateTime = memberEndDateTime;
    }

    public String getIsNewAppointment() {
        return isNewAppointment;
    }

    public void setIsNewAppointment(String isNewAppointment) {
        this.isNewAppointment = isNewAppointment;
    }

    public PatientBean getPatient() {
        return patient;
    }

    public void setPatient(PatientBean patient) {
        this.patient = patient;
    }

    public LoggedInUserBean getLoggedInUser() {
        return loggedInUser;
    }

    public void setLoggedInUser(LoggedInUserBean loggedInUser) {
        this.loggedInUser = loggedInUser;
    }

    public ProviderDetailsBean getProviderDetailResponse() {
        return providerDetailResponse;
    }

    public void setProviderDetailResponse(ProviderDetailsBean providerDetailResponse) {
        this.providerDetailResponse = providerDetailResponse;
    }

    public MedicalProblemBean getMedicalProblem() {
        return medicalProblem;
    }

    public void setMedicalProblem(MedicalProblemBean medicalProblem) {
        this.medicalProblem = medicalProblem;
    }

    public String getProblemStartFrom() {
        return problemStartFrom;
    }

    public void setProblemStartFrom(String problemStartFrom) {
        this.problemStartFrom = problemStartFrom;
    }

    public String getSeverityLevel() {
        return severityLevel;
    }

    public void setSeverityLevel(String severityLevel) {
        this.severityLevel = severityLevel;
    }

    public String getOtherInformation() {
        return otherInformation;
    }

    public void setOtherInformation(String otherInformation) {
        this.otherInformation = otherInformation;
    }

    public List<PhotoBean> getPhoto() {
        return photo;
    }

    public void setPhoto(List<PhotoBean> photo) {
        this.photo = photo;
    }

    public String getConsultationStatus() {
        return consultationStatus;
    }

    public void setConsultationStatus(String consultationStatus) {
        this.consultationStatus = consultationStatus;
    }

    public String getConsultationMode() {
        return consultationMode;
    }

    public void setConsultationMode(String consultationMode) {
        this.consultationMode = consultationMode;
    }

    public double getFee() {
        return fee;
    }

    public void setFee(double fee) {
        this.fee = fee;
    }

    public double getTax() {
        return tax;
    }

    public void setTax(double tax) {
        this.tax = tax;
    }

    public double getDiscount() {
        return discount;
    }

    public void setDiscount(double discount) {
        this.discount = discount;
    }

    public double getTotalConsultationAmount() {
        return totalConsultationAmount;
    }

    public void setTotalConsultationAmount(double totalConsultationAmount) {
        this.totalConsultationAmount = totalConsultationAmount;
    }

    public BookedStateBean getBookedState() {
        return bookedState;
    }

    public void setBookedState(BookedStateBean bookedState) {
        this.bookedState = bookedState;
    }

    public JoinedStateBean getJoinedState() {
        return joinedState;
    }

    public void setJoinedState(JoinedStateBean joinedState) {
        this.joinedState = joinedState;
    }

    public HealthDetailsBean getHealthDetails() {
        return healthDetails;
    }

    public void setHealthDetails(HealthDetailsBean healthDetails) {
        this.healthDetails = healthDetails;
    }

    public PharmacyDetailsBean getPharmacyDetails() {
        return pharmacyDetails;
    }

    public void setPharmacyDetails(PharmacyDetailsBean pharmacyDetails) {
        this.pharmacyDetails = pharmacyDetails;
    }

    public DoseSpotPharmacyDetailsBean getDoseSpotPharmacyDetails() {
        return doseSpotPharmacyDetails;
    }

    public void setDoseSpotPharmacyDetails(DoseSpotPharmacyDetailsBean doseSpotPharmacyDetails) {
        this.doseSpotPharmacyDetails = doseSpotPharmacyDetails;
    }

    public List<DependentListBean> getDependentList() {
        return dependentList;
    }

    public void setDependentList(List<DependentListBean> dependentList) {
        this.dependentList = dependentList;
    }

    public String getIsJoinStateNotSupportedByProvider() {
        return isJoinStateNotSupportedByProvider;
    }

    public void setIsJoinStateNotSupportedByProvider(String isJoinStateNotSupportedByProvider) {
        this.isJoinStateNotSupportedByProvider = isJoinStateNotSupportedByProvider;
    }

    public String getProviderAcceptForStateChange() {
        return providerAcceptForStateChange;
    }

    public void setProviderAcceptForStateChange(String providerAcceptForStateChange) {
        this.providerAcceptForStateChange = providerAcceptForStateChange;
    }

    public String getMemberRequestedForStateChange() {
        return memberRequestedForStateChange;
    }

    public void setMemberRequestedForStateChange(String memberRequestedForStateChange) {
        this.memberRequestedForStateChange = memberRequestedForStateChange;
    }

    public String getIsSummary() {
        return isSummary;
    }

    public void setIsSummary(String isSummary) {
        this.isSummary = isSummary;
    }

    public String getIsReview() {
        return isReview;
    }

    public void setIsReview(String isReview) {
        this.isReview = isReview;
    }

    public String getIsPCP() {
        return isPCP;
    }

    public void setIsPCP(String isPCP) {
        this.isPCP = isPCP;
    }

    public String getIsVideoRecordingAllowed() {
        return isVideoRecordingAllowed;
    }

    public void setIsVideoRecordingAllowed(String isVideoRecordingAllowed) {
        this.isVideoRecordingAllowed = isVideoRecordingAllowed;
    }

    public String getIsRecordingStarted() {
        return isRecordingStarted;
    }

    public void setIsRecordingStarted(String isRecordingStarted) {
        this.isRecordingStarted = isRecordingStarted;
    }

    public SummaryDetailsBean getSummaryDetails() {
        return summaryDetails;
    }

    public void setSummaryDetails(SummaryDetailsBean summaryDetails) {
        this.summaryDetails = summaryDetails;
    }

    public List<NotesDetailsBean> getNotesDetails() {
        return notesDetails;
    }

    public void setNotesDetails(List<NotesDetailsBean> notesDetails) {
        this.notesDetails = notesDetails;
    }

    public ReviewDetailsBean getReviewDetails() {
        return reviewDetails;
    }

    public void setReviewDetails(ReviewDetailsBean reviewDetails) {
        this.reviewDetails = reviewDetails;
    }

    public String getReasonForCancellation() {
        return reasonForCancellation;
    }

    public void setReasonForCancellation(String reasonForCancellation) {
        this.reasonForCancellation = reasonForCancellation;
    }

    public List<DiagnosisDetailBean> getDiagnosisDetail() {
        return diagnosisDetail;
    }

    public void setDiagnosisDetail(List<DiagnosisDetailBean> diagnosisDetail) {
        this.diagnosisDetail = diagnosisDetail;
    }

    public String getVideoURL() {
        return videoURL;
    }

    public void setVideoURL(String videoURL) {
        this.videoURL = videoURL;
    }

    public String getPrescriptionURL() {
        return prescriptionURL;
    }

    public void setPrescriptionURL(String prescriptionURL) {
        this.prescriptionURL = prescriptionURL;
    }

    public String getPrescriptionFileName() {
        return prescriptionFileName;
    }

    public void setPrescriptionFileName(String prescriptionFileName) {
        this.prescriptionFileName = prescriptionFileName;
    }

    public PrescriptionDetailBean getPrescriptionDetail() {
        return prescriptionDetail;
    }

    public void setPrescriptionDetail(PrescriptionDetailBean prescriptionDetail) {
        this.prescriptionDetail = prescriptionDetail;
    }

    public List<TreatmentModel> getTreatments() {
        return treatments;
    }

    public void setTreatments(List<TreatmentModel> treatments) {
        this.treatments = treatments;
    }

    public String getSummaryURL() {
        return summaryURL;
    }

    public void setSummaryURL(String summaryURL) {
        this.summaryURL = summaryURL;
    }

    public String getSummaryFileName() {
        return summaryFileName;
    }

    public void setSummaryFileName(String summaryFileName) {
        this.summaryFileName = summaryFileName;
    }

    public String getInvoiceURL() {
        return invoiceURL;
    }

    public void setInvoiceURL(String invoiceURL) {
        this.invoiceURL = invoiceURL;
    }

    public String getInvoiceFileName() {
        return invoiceFileName;
    }

    public void setInvoiceFileName(String invoiceFileName) {
        this.invoiceFileName = invoiceFileName;
    }

    public String getStripePublishKey() {
        return stripePublishKey;
    }

    public void setStripePublishKey(String stripePublishKey) {
        this.stripePublishKey = stripePublishKey;
    }

    public String getPharmacyLink() {
        return pharmacyLink;
    }

    public void setPharmacyLink(String pharmacyLink) {
        this.pharmacyLink = pharmacyLink;
    }

    /**
     * Each nested Bean below adds no members to its parent; it only gives a field a type scoped to
     * this class, so a caller must build the Bean itself, not the parent, before passing it to the
     * matching setter.
     */
    public static class ConsultationTypeDetailsBean extends ConsultationTypeDetails {

    }

    public static class ProviderDetailsBean extends ProviderDetails {

    }

    public static class PatientBean extends Patient {

    }

    public static class LoggedInUserBean extends Patient {

    }

    public static class MedicalProblemBean extends MedicalProblem {

    }

    public static class BookedStateBean extends CurrentLocation {

    }

    public static class JoinedStateBean extends CurrentLocation {

    }

    /**
     * HealthDetailsBean is the only nested section with its own fields: four history sections plus
     * a userId that defaults to 0 and is not checked against the patient held above.
     */
    public static class HealthDetailsBean implements Serializable {

        private HealthHistoryBean healthHistory;
        private BehavioralHealthHistoryBean behavioralHealthHistory;
        private FamilyHistoryBean familyHistory;
        private int userId;
        private LifestyleBean lifestyle;

        public HealthHistoryBean getHealthHistory() {
            return healthHistory;
        }

        public void setHealthHistory(HealthHistoryBean healthHistory) {
            this.healthHistory = healthHistory;
        }

        public BehavioralHealthHistoryBean getBehavioralHealthHistory() {
            return behavioralHealthHistory;
        }

        public void setBehavioralHealthHistory(BehavioralHealthHistoryBean behavioralHealthHistory) {
            this.behavioralHealthHistory = behavioralHealthHistory;
        }

        public FamilyHistoryBean getFamilyHistory() {
            return familyHistory;
        }

        public void setFamilyHistory(FamilyHistoryBean familyHistory) {
            this.familyHistory = familyHistory;
        }

        public int getUserId() {
            return userId;
        }

        public void setUserId(int userId) {
            this.userId = userId;
        }

        public LifestyleBean getLifestyle() {
            return lifestyle;
        }

        public void setLifestyle(LifestyleBean lifestyle) {
            this.lifestyle = lifestyle;
        }

        /**
         * HealthHistoryBean inherits the diagnosis, medication, allergy and procedure sections
         * defined in HealthHistory, so they are reached as
         * getHealthDetails().getHealthHistory().getDiagnosis() and so on.
         */
        public static class HealthHistoryBean extends HealthHistory {

        }

        public static class BehavioralHealthHistoryBean extends BehavioralHealthHistory {

        }

        public static class FamilyHistoryBean extends FamilyHistory {

        }

        public static class LifestyleBean extends LifeStyle {

        }
    }

    public static class PharmacyDetailsBean extends PharmacyDetails {

    }

    public static class DoseSpotPharmacyDetailsBean extends DoseSpotPharmacy {

    }

    /**
     * DependentListBean extends User, not Patient, so dependents use a different record type than
     * the patient field.
     */
    public static class DependentListBean extends User {


    }

    public static class SummaryDetailsBean extends ConsultationSummary {

    }

    public static class NotesDetailsBean extends Note {

    }

    public static class ReviewDetailsBean extends ConsultationReview {

    }

    public static class DiagnosisDetailBean extends DiagnosisModel {

    }

    public static class PrescriptionDetailBean extends PrescriptionModel {

    }

    /**
     * PhotoBean extends AttachmentFile, so photo entries are attachment records.
     */
    public static class PhotoBean extends AttachmentFile {

    }

}
