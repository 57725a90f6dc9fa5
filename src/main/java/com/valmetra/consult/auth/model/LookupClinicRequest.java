package com.valmetra.consult.auth.model;

/**
 * Body of the clinic lookup: any of the clinic identifier, clinic name or provider name (blank when not searched on).
 */
public class LookupClinicRequest {

    private String clientIdentifier;
    private String clinicName;
    private String providerName;

    public void setClientIdentifier(String clientIdentifier) {
        this.clientIdentifier = clientIdentifier;
    }

    public void setClinicName(String clinicName) {
        this.clinicName = clinicName;
    }

    public void setProviderName(String providerName) {
        this.providerName = providerName;
    }
}
