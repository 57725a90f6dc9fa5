/*
 * Carries a user id with optional height and weight. Height and weight stay null until their int
 * setters store a boxed Integer, so the getters return Object.
 */
package com.valmetra.consult.health.healthprofile.model;

import java.io.Serializable;

public class UserAttributeRequest implements Serializable {

    private int userID;
    /**
     * Null means the value was never set, which is different from a set value of 0.
     */
    private Object height = null;
    private Object weight = null;

    public int getUserId() {
        return userID;
    }

    public void setUserId(int userId) {
        this.userID = userId;
    }

    public Object getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public Object getWeight() {
        return weight;
    }

    public void setWeight(int weight) {
        this.weight = weight;
    }
}
