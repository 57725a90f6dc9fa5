/*
 * Describes one prescribed medication line. Quantity, dosage and method of intake each appear
 * twice, once as a nested bean type and once as a plain String, and the code never derives one
 * form from the other. The nested static classes at the end add no members and only inherit from
 * their parent types, giving each field a type local to this class. All accessors read and write
 * the fields directly.
 */
package com.valmetra.consult.common.model;

import java.io.Serializable;
import java.util.List;

public class PrescriptionMedication implements Serializable{

	/**
	 * This field is set separately from quantityValue, so updating one leaves the other unchanged.
	 */
	private QuantityBean quantity;
	private String quantityValue;
	private String strength;
	private FrequencyBean frequency;
	private MedicationBean medication;
	private DosageBean dosage;
	private String dosageValue;
	private MethodOfIntakeBean methodOfIntake;
	private String methodOfIntakeValue;
	private String notes;
	/**
	 * This is a primitive int, so a prescription with no refill count set reports 0.
	 */
	private int refillCount;
	/**
	 * The list is stored by reference, not copied.
	 */
	private List<DiagnosisBean> diagnosis;
	/**
	 * Defaults to 0 until it is set.
	 */
	private int medicationPrescriptionID;
	/**
	 * Held as a String, so no boolean parsing happens in this class.
	 */
	private String noSubstitute;

	public QuantityBean getQuantity() {
		return quantity;
	}

	public void setQuantity(QuantityBean quantity) {
		this.quantity = quantity;
	}

	public String getQuantityValue() {
		return quantityValue;
	}

	public void setQuantityValue(String quantityValue) {
		this.quantityValue = quantityValue;
	}

	public String getStrength() {
		return strength;
	}

	public void setStrength(String strength) {
		this.strength = strength;
	}

	public FrequencyBean getFrequency() {
		return frequency;
	}

	public void setFrequency(FrequencyBean frequency) {
		this.frequency = frequency;
	}

	public MedicationBean getMedication() {
		return medication;
	}

	public void setMedication(MedicationBean medication) {
		this.medication = medication;
	}

	public DosageBean getDosage() {
		return dosage;
	}

	public void setDosage(DosageBean dosage) {
		this.dosage = dosage;
	}

	public String getDosageValue() {
		return dosageValue;
	}

	public void setDosageValue(String dosageValue) {
		this.dosageValue = dosageValue;
	}

	public MethodOfIntakeBean getMethodOfIntake() {
		return methodOfIntake;
	}

	public void setMethodOfIntake(MethodOfIntakeBean methodOfIntake) {
		this.methodOfIntake = methodOfIntake;
	}

	public String getMethodOfIntakeValue() {
		return methodOfIntakeValue;
	}

	public void setMethodOfIntakeValue(String methodOfIntakeValue) {
		this.methodOfIntakeValue = methodOfIntakeValue;
	}

	public String getNotes() {
		return notes;
	}

	public void setNotes(String notes) {
		this.notes = notes;
	}

	public int getRefillCount() {
		return refillCount;
	}

	public void setRefillCount(int refillCount) {
		this.refillCount = refillCount;
	}

	public List<DiagnosisBean> getDiagnosis() {
		return diagnosis;
	}

	public void setDiagnosis(List<DiagnosisBean> diagnosis) {
		this.diagnosis = diagnosis;
	}

	public int getMedicationPrescriptionID() {
		return medicationPrescriptionID;
	}

	public void setMedicationPrescriptionID(int medicationPrescriptionID) {
		this.medicationPrescriptionID = medicationPrescriptionID;
	}

	public String getNoSubstitute() {
		return noSubstitute;
	}

	public void setNoSubstitute(String noSubstitute) {
		this.noSubstitute = noSubstitute;
	}

	/**
	 * This is an empty subclass: all of its state and behaviour come from the parent, so changes
	 * to the parent apply here too.
	 */
	public static class QuantityBean extends MedicationQuantity{
	}

	public static class FrequencyBean extends MedicationFrequency{
	}

	public static class MedicationBean extends MedicationMedicine{
	}

	public static class DosageBean extends MedicationDosage{
	}

	public static class MethodOfIntakeBean extends MedicationMethodOfIntake{
	}

	/**
	 * Used as the element type of the diagnosis list above.
	 */
	public static class DiagnosisBean extends MedicationDiagnosis {
	}
}
