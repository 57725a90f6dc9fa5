/*
 * Serves as both request body and filter holder. The appointment id and time window have setters
 * only, while every filter field has a getter and a setter, so the filter screen can read back
 * what was chosen. It is Serializable so the whole object can be passed between screens.
 */
package com.valmetra.consult.consultation.model;

import java.io.Serializable;

/**
 * Body of the provider list call (appointment and time window). The filter screen also uses it to
 * carry the chosen filters, which are applied on the device.
 */
public class DoctorListRequest implements Serializable {

    private int consultationAppointmentID;
    /**
     * Both window bounds are text, and their format comes from the caller.
     */
    private String startDateTime;
    private String endDateTime;
    /**
     * The text filters stay null until they are set.
     */
    private String speciality;
    private String gender;
    private String availability;
    /**
     * The practice bounds and the rating are ints and default to 0, so a value of 0 cannot be told
     * apart from an unset filter.
     */
    private int minPractice;
    private int maxPractice;
    private int rating;

    public void setConsultationAppointmentID(int consultationAppointmentID) {
        this.consultationAppointmentID = consultationAppointmentID;
    }

    public void setStartDateTime(String startDateTime) {
        this.startDateTime = startDateTime;
    }

    public void setEndDateTime(String endDateTime) {
        this.endDateTime = endDateTime;
    }

    public String getSpeciality() {
        return speciality;
    }

    public void setSpeciality(String speciality) {
        this.speciality = speciality;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getAvailability() {
        return availability;
    }

    public void setAvailability(String availability) {
        this.availability = availability;
    }

    public int getMinPractice() {
        return minPractice;
    }

    public void setMinPractice(int minPractice) {
        this.minPractice = minPractice;
    }

    public int getMaxPractice() {
        return maxPractice;
    }

    public void setMaxPractice(int maxPractice) {
        this.maxPractice = maxPractice;
    }

    public int getRating() {
        return rating;
    }

    public void setRating(int rating) {
        this.rating = rating;
    }
}
