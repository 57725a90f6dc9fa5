/*
 * Describes one time zone entry: numeric zone and country identifiers plus names and offsets, all
 * held as plain fields with direct accessors.
 */
package com.valmetra.consult.common.model;

import java.io.Serializable;

public class TimeZoneDetails implements Serializable{

	
	private int timeZoneID;
	/**
	 * Defaults to 0 until it is set, like timeZoneID.
	 */
	private int countryID;
	private String timeZone;
	private String countryAbbreviation;
	/**
	 * Offsets are Strings, so this class does no offset arithmetic or format check; each value is
	 * returned exactly as stored.
	 */
	private String utcOffset;
	private String utcDSTOffset;  
	/**
	 * Stored separately from timeZone and utcOffset, so setting those fields does not update this
	 * combined value.
	 */
	private String timeZoneWithUTC;
	public int getTimeZoneID() {
		return timeZoneID;
	}
	public void setTimeZoneID(int timeZoneID) {
		this.timeZoneID = timeZoneID;
	}
	public int getCountryID() {
		return countryID;
	}
	public void setCountryID(int countryID) {
		this.countryID = countryID;
	}
	public String getTimeZone() {
		return timeZone;
	}
	public void setTimeZone(String timeZone) {
		this.timeZone = timeZone;
	}
	public String getCountryAbbreviation() {
		return countryAbbreviation;
	}
	public void setCountryAbbreviation(String countryAbbreviation) {
		this.countryAbbreviation = countryAbbreviation;
	}
	public String getUtcOffset() {
		return utcOffset;
	}
	public void setUtcOffset(String utcOffset) {
		this.utcOffset = utcOffset;
	}
	public String getUtcDSTOffset() {
		return utcDSTOffset;
	}
	public void setUtcDSTOffset(String utcDSTOffset) {
		this.utcDSTOffset = utcDSTOffset;
	}
	public String getTimeZoneWithUTC() {
		return timeZoneWithUTC;
	}
	public void setTimeZoneWithUTC(String timeZoneWithUTC) {
		this.timeZoneWithUTC = timeZoneWithUTC;
	}
}
