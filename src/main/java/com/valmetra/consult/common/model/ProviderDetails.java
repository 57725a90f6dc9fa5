/*
 * Collects a provider's profile: identity and name fields, descriptive text, a rating,
 * availability and review lists, and several status flags held as Strings. The accessors read and
 * write the fields directly with no checks. The nested types for title, provider type, speciality,
 * availability and reviews are empty subclasses of separate response classes, so their shape is
 * whatever those parents define. Lists are stored by reference, and a list that was never set
 * stays null rather than empty.
 */
package com.valmetra.consult.common.model;

import java.io.Serializable;
import java.util.List;

public class ProviderDetails implements Serializable {

	/**
	 * This is a primitive int, so a provider id that was never set reads as 0.
	 */
	private int providerUserID;
	private TitleBean title;
	private String firstName;
	private String lastName;
	private String gender;
	private String degreeTitle;
	private String summary;
	private String profileImageLink;
	private ProviderTypeBean providerType;
	/**
	 * Years in practice is a String, so this class does no numeric check or arithmetic on it.
	 */
	private String yearsInPractice;
	/**
	 * This float defaults to 0.0, which cannot be told apart from a real zero rating once it is
	 * read.
	 */
	private float averageRating;
	/**
	 * Held as a String; this class does no date parsing or time zone handling.
	 */
	private String nextAvailable;
	private List<SpecialityBean> speciality;
	/**
	 * Each element is an AvailabilityDetailsListBean, which inherits everything from
	 * AvailabilitySlotListResponse.
	 */
	private List<AvailabilityDetailsListBean> availabilityDetails;
	private List<ReviewsBean> reviews;
	/**
	 * These three flags and applicationStatus are plain Strings. This class compares none of them,
	 * so it sets no rule on their values.
	 */
	private String ePrescriptionStatus;
	private String ePrescriptionEnabled;
	private String consultationEPrescriptionAllowed;
	private String applicationStatus;

	public int getProviderUserID() {
		return providerUserID;
	}

	public void setProviderUserID(int providerUserID) {
		this.providerUserID = providerUserID;
	}

	public TitleBean getTitle() {
		return title;
	}

	public void setTitle(TitleBean title) {
		this.title = title;
	}

	public String getFirstName() {
		return firstName;
	}

	public void setFirstName(String firstName) {
		this.firstName = firstName;
	}

	public String getLastName() {
		return lastName;
	}

	public void setLastName(String lastName) {
		this.lastName = lastName;
	}

	public String getGender() {
		return gender;
	}

	public void setGender(String gender) {
		this.gender = gender;
	}

	public String getDegreeTitle() {
		return degreeTitle;
	}

	public void setDegreeTitle(String degreeTitle) {
		this.degreeTitle = degreeTitle;
	}

	public String getSummary() {
		return summary;
	}

	public void setSummary(String summary) {
		this.summary = summary;
	}

	public String getProfileImageLink() {
		return profileImageLink;
	}

	public void setProfileImageLink(String profileImageLink) {
		this.profileImageLink = profileImageLink;
	}

	public ProviderTypeBean getProviderType() {
		return providerType;
	}

	public void setProviderType(ProviderTypeBean providerType) {
		this.providerType = providerType;
	}

	public String getYearsInPractice() {
		return yearsInPractice;
	}

	public void setYearsInPractice(String yearsInPractice) {
		this.yearsInPractice = yearsInPractice;
	}

	public float getAverageRating() {
		return averageRating;
	}

	public void setAverageRating(float averageRating) {
		this.averageRating = averageRating;
	}

	public String getNextAvailable() {
		return nextAvailable;
	}

	public void setNextAvailable(String nextAvailable) {
		this.nextAvailable = nextAvailable;
	}

	public List<SpecialityBean> getSpeciality() {
		return speciality;
	}

	/**
	 * Replaces the whole list reference; passing null clears it.
	 */
	public void setSpeciality(List<SpecialityBean> speciality) {
		this.speciality = speciality;
	}

	public List<AvailabilityDetailsListBean> getAvailabilityDetails() {
		return availabilityDetails;
	}

	public void setAvailabilityDetails(List<AvailabilityDetailsListBean> availabilityDetails) {
		this.availabilityDetails = availabilityDetails;
	}

	public List<ReviewsBean> getReviews() {
		return reviews;
	}

	public void setReviews(List<ReviewsBean> reviews) {
		this.reviews = reviews;
	}

	public String getePrescriptionStatus() {
		return ePrescriptionStatus;
	}

	public void setePrescriptionStatus(String ePrescriptionStatus) {
		this.ePrescriptionStatus = ePrescriptionStatus;
	}

	public String getePrescriptionEnabled() {
		return ePrescriptionEnabled;
	}

	public void setePrescriptionEnabled(String ePrescriptionEnabled) {
		this.ePrescriptionEnabled = ePrescriptionEnabled;
	}

	public String getConsultationEPrescriptionAllowed() {
		return consultationEPrescriptionAllowed;
	}

	public void setConsultationEPrescriptionAllowed(String consultationEPrescriptionAllowed) {
		this.consultationEPrescriptionAllowed = consultationEPrescriptionAllowed;
	}

	public String getApplicationStatus() {
		return applicationStatus;
	}

	public void setApplicationStatus(String applicationStatus) {
		this.applicationStatus = applicationStatus;
	}

	/**
	 * Adds no members; all of its state comes from TitleInitialResponse.
	 */
	public static class TitleBean extends TitleInitialResponse {
	}

	public static class ProviderTypeBean extends ProviderTypeResponse{
	}

	public static class SpecialityBean extends SpecialityResponse{
	}

	public static class AvailabilityDetailsListBean extends AvailabilitySlotListResponse{
	}

	/**
	 * Adds no members; each review's fields come from ReviewResponse.
	 */
	public static class ReviewsBean extends ReviewResponse {
	}
}
