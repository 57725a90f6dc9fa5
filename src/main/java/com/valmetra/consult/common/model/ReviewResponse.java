/*
 * One provider review with the reviewer's name and photo link, a time, a star rating and a
 * comment, exposed through getters only.
 */
package com.valmetra.consult.common.model;

import java.io.Serializable;

/**
 * A review shown on a provider's profile; the timestamp is epoch milliseconds as text.
 */
public class ReviewResponse implements Serializable {

    private String profilePicLink;
    private String firstName;
    private String lastName;
    /**
     * Text, not a number, so parse it with Long.parseLong before formatting.
     */
    private String reviewedTimeStamp;
    /**
     * A float, so fractional ratings such as 4.5 are kept, and no range is checked here.
     */
    private float rating;
    private String ratingComments;

    public String getProfilePicLink() {
        return profilePicLink;
    }

    public String getFirstName() {
        return firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public String getReviewedTimeStamp() {
        return reviewedTimeStamp;
    }

    public float getRating() {
        return rating;
    }

    public String getRatingComments() {
        return ratingComments;
    }
}
