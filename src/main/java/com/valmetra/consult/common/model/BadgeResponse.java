package com.valmetra.consult.common.model;

import com.valmetra.consult.eventbus.Events;

/**
 * Answer to the badge count call: waiting room and notification counts.
 */
public class BadgeResponse {

    private String status;
    private Events.BadgeCountData payload;

    public String getStatus() {
        return status;
    }

    public Events.BadgeCountData getPayload() {
        return payload;
    }
}
