package com.valmetra.consult.health.healthprofile.model;

import com.valmetra.consult.common.model.LifeStyle;

/**
 * Request body saving a user's lifestyle answers: the lifestyle record plus the user it is for.
 */
public class LifeStyleRequest extends LifeStyle {

    private int userId;

    public void setUserId(int userId) {
        this.userId = userId;
    }
}
