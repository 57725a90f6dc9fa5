/*
 * Holds one set of lifestyle answers as plain mutable state: an int identifier and nine String
 * fields, each read and written through its own getter and setter with no validation, conversion
 * or defaulting. Every String field stays null until it is set, and the identifier starts at 0.
 * Because the class is Serializable, all of these fields are instance state that travels with the
 * object.
 */
package com.valmetra.consult.common.model;

import java.io.Serializable;

public class LifeStyle implements Serializable{

	/**
	 * This is a primitive int, so an identifier that was never set reads as 0 rather than null.
	 */
	private int userLifeStyleID;
	private String myHealthType; 
	private String alcohol;   
	private String sleepDaily;     
	private String fluShots;
	private String exercise; 
	private String tobacco;
	private String disabled; 
	private String toxicChemicals;    
	/**
	 * The setters store whatever String they receive unchanged, including null or an empty string.
	 */
	private String recreationalDrugs;
	
	
	public int getUserLifeStyleID() {
		return userLifeStyleID;
	}
	public void setUserLifeStyleID(int userLifeStyleID) {
		this.userLifeStyleID = userLifeStyleID;
	}
	public String getMyHealthType() {
		return myHealthType;
	}
	public void setMyHealthType(String myHealthType) {
		this.myHealthType = myHealthType;
	}
	public String getAlcohol() {
		return alcohol;
	}
	public void setAlcohol(String alcohol) {
		this.alcohol = alcohol;
	}
	public String getSleepDaily() {
		return sleepDaily;
	}
	public void setSleepDaily(String sleepDaily) {
		this.sleepDaily = sleepDaily;
	}
	public String getFluShots() {
		return fluShots;
	}
	public void setFluShots(String fluShots) {
		this.fluShots = fluShots;
	}
	public String getExercise() {
		return exercise;
	}
	public void setExercise(String exercise) {
		this.exercise = exercise;
	}
	public String getTobacco() {
		return tobacco;
	}
	public void setTobacco(String tobacco) {
		this.tobacco = tobacco;
	}
	public String getDisabled() {
		return disabled;
	}
	public void setDisabled(String disabled) {
		this.disabled = disabled;
	}
	public String getToxicChemicals() {
		return toxicChemicals;
	}
	public void setToxicChemicals(String toxicChemicals) {
		this.toxicChemicals = toxicChemicals;
	}
	public String getRecreationalDrugs() {
		return recreationalDrugs;
	}
	public void setRecreationalDrugs(String recreationalDrugs) {
		this.recreationalDrugs = recreationalDrugs;
	}
}
