/*
 * Request body for rating a finished consultation: an appointment id, a float rating, comment text
 * and a timestamp string. It has setters only and no getters, so code outside the class reads the
 * fields only through reflection, such as a JSON serializer.
 */
package com.valmetra.consult.videoConsultation.model;

/**
 * The member's rating and comment on a finished consultation.
 */
public class SaveRatingRequest {

    private int consultationAppointmentID;
    private float rating;
    private String ratingComments;
    /**
     * Epoch milliseconds as text.
     */
    private String currentTimeStamp;

    public void setConsultationAppointmentID(int consultationAppointmentID) {
        this.consultationAppointmentID = consultationAppointmentID;
    }

    public void setRating(float rating) {
        this.rating = rating;
    }

    public void setRatingComments(String ratingComments) {
        this.ratingComments = ratingComments;
    }

    public void setCurrentTimeStamp(String currentTimeStamp) {
        this.currentTimeStamp = currentTimeStamp;
    }
}
