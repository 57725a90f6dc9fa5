/*
 * Pairs a numeric medication identifier with a medicine name; the id is 0 and the name is null
 * until they are set.
 */
package com.valmetra.consult.common.model;

import java.io.Serializable;

public class MedicationMedicine implements Serializable {

	private int medicationID;
	private String medicineName;


	public int getMedicationID() {
		return medicationID;
	}

	public void setMedicationID(int medicationID) {
		this.medicationID = medicationID;
	}

	public String getMedicineName() {
		return medicineName;
	}

	public void setMedicineName(String medicineName) {
		this.medicineName = medicineName;
	}

	
}
