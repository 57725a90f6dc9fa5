package com.valmetra.consult.auth.model;

import com.valmetra.consult.common.model.ClientDetails;

/**
 * Answer to the identify-client call; the payload is the clinic's settings.
 */
public class IdentifyClientResponse {

    private String status;
    private ClientDetails payload;

    public String getStatus() {
        return status;
    }

    public ClientDetails getPayload() {
        return payload;
    }
}
