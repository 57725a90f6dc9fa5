/*
 * Models a provider-details response as an envelope holding a status string, a payload with the
 * provider's profile and an exception part. The payload holds the provider's name, title, type,
 * summary, image link, practice years, rating, next-available text, specialities, availability
 * slots and reviews. Each nested bean is an empty subclass of a shared common model, so this
 * response gets its own type names while reusing the common fields unchanged. Every accessor
 * stores or returns its field as is.
 */
package com.valmetra.consult.consultation.model;

import com.valmetra.consult.common.model.AvailabilitySlotListResponse;
import com.valmetra.consult.common.model.ProviderTypeResponse;
import com.valmetra.consult.common.model.ReviewResponse;
import com.valmetra.consult.common.model.SpecialityResponse;
import com.valmetra.consult.common.model.TitleInitialResponse;
import com.valmetra.consult.networkhandler.ExceptionResponse;

import java.io.Serializable;
import java.util.List;

public class ProviderDetailsResponse implements Serializable {

    /**
     * Status is free text; nothing here links its value to whether payload or exception is filled.
     */
    private String status;
    private PayloadBean payload;
    /**
     * Holds the error details as an ExceptionResponse subclass; it may be null when no error part
     * was set.
     */
    private ExceptionBean exception;

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public PayloadBean getPayload() {
        return payload;
    }

    public void setPayload(PayloadBean payload) {
        this.payload = payload;
    }

    public ExceptionBean getException() {
        return exception;
    }

    public void setException(ExceptionBean exception) {
        this.exception = exception;
    }

    /**
     * Provider profile data; it is static, so it holds no reference to the enclosing response and
     * can be created or serialized alone.
     */
    public static class PayloadBean implements Serializable {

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
         * Kept as a String, so any unit or wording stays as supplied.
         */
        private String yearsInPractice;
        /**
         * A primitive float, so a missing rating reads as 0.0 rather than null.
         */
        private float averageRating;
        /**
         * Free text; no date parsing is done here.
         */
        private String nextAvailable;

        /**
         * All three lists may be null when never set, and the setters store the given list
         * reference itself.
         */
        private List<SpecialityBean> speciality;
        private List<AvailabilityDetailsListBean> availabilityDetails;

        private List<ReviewsBean> reviews;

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
         * Spelled setSpecialty while the field and getter use speciality; callers must use this
         * exact name.
         */
        public void setSpecialty(List<SpecialityBean> speciality) {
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

        /**
         * Adds no members; every field and accessor comes from TitleInitialResponse.
         */
        public static class TitleBean extends TitleInitialResponse {

        }

        public static class ProviderTypeBean extends ProviderTypeResponse {

        }

        /**
         * Each availability entry is the common AvailabilitySlotListResponse shape under a name
         * local to this response.
         */
        public static class AvailabilityDetailsListBean extends AvailabilitySlotListResponse {

        }

        public static class SpecialityBean extends SpecialityResponse {

        }

        /**
         * Adds nothing to ReviewResponse; it is kept only as the element type of the reviews list.
         */
        public static class ReviewsBean extends ReviewResponse {

        }
    }

    /**
     * Empty subclass of ExceptionResponse, so the error shape matches the shared network error
     * model.
     */
    public static class ExceptionBean extends ExceptionResponse {
    }
}
