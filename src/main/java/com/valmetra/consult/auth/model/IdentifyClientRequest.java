package com.valmetra.consult.auth.model;

/**
 * Body of the identify-client call: the stored client id, or the uri when no client is stored yet.
 */
public class IdentifyClientRequest {

    private int clientID;
    private String uri;

    public void setClientID(int clientID) {
        this.clientID = clientID;
    }

    public void setUri(String uri) {
        this.uri = uri;
    }
}
