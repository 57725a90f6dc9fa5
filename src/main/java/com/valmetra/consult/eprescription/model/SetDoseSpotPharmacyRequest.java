package com.valmetra.consult.eprescription.model;

/**
 * Body of the call that sets a user's e-prescription pharmacy.
 */
public class SetDoseSpotPharmacyRequest {

    private int userID;
    private int doseSpotPharmacyID;

    public void setUserID(int userID) {
        this.userID = userID;
    }

    public void setDoseSpotPharmacyID(int doseSpotPharmacyID) {
        this.doseSpotPharmacyID = doseSpotPharmacyID;
    }
}
