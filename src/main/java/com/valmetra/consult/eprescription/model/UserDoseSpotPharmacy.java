package com.valmetra.consult.eprescription.model;

import com.valmetra.consult.networkhandler.ExceptionResponse;

/**
 * Answer to the get/set user e-prescription pharmacy calls: the user's pharmacy.
 */
public class UserDoseSpotPharmacy {

    private String status;
    private DoseSpotPharmacy payload;
    private ExceptionResponse exception;

    public String getStatus() {
        return status;
    }

    public DoseSpotPharmacy getPayload() {
        return payload;
    }

    public ExceptionResponse getException() {
        return exception;
    }
}
