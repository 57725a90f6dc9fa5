/*
 * Keeps a rating, its comment and its time stamp. With only getters, the fields stay at their
 * defaults (0.0 and null) unless filled from outside, for example by deserialization.
 */
package com.valmetra.consult.common.model;

import java.io.Serializable;

/**
 * The member's rating of a finished consultation.
 */
public class ConsultationReview implements Serializable {

    private float rating;
    private String ratingComments;
    private String ratingTimeStamp;

    public float getRating() {
        return rating;
    }

    public String getRatingComments() {
        return ratingComments;
    }

    public String getRatingTimeStamp() {
        return ratingTimeStamp;
    }
}
