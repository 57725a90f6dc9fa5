/*
 * Groups a selection value with a list of medication entries. The outer bean only holds the String
 * and the list. Each nested entry holds its own fields and defines the natural order used when
 * entries are sorted.
 */
package com.valmetra.consult.common.model;

import java.io.Serializable;
import java.util.List;

public class Medication implements Serializable {

	private String selected;
	
	/**
	 * The list reference is stored and returned as is, so changes a caller makes to that list are
	 * also seen by this bean.
	 */
	private List<UserHealthDetailsBeanMedication> userHealthDetails;

	public String getSelected() {
		return selected;
	}

	public void setSelected(String selected) {
		this.selected = selected;
	}

	public List<UserHealthDetailsBeanMedication> getUserHealthDetails() {
		return userHealthDetails;
	}

	public void setUserHealthDetails(List<UserHealthDetailsBeanMedication> userHealthDetails) {
		this.userHealthDetails = userHealthDetails;
	}

	public static class UserHealthDetailsBeanMedication implements Serializable,Comparable<UserHealthDetailsBeanMedication> {

		private String active;
		private int userHealthDetailsID;
		private String details;
		private String source;
		private String frequency;

		public String getActive() {
			return active;
		}

		public void setActive(String active) {
			this.active = active;
		}

		public int getUserHealthDetailsID() {
			return userHealthDetailsID;
		}

		public void setUserHealthDetailsID(int userHealthDetailsID) {
			this.userHealthDetailsID = userHealthDetailsID;
		}

		public String getDetails() {
			return details;
		}

		public void setDetails(String details) {
			this.details = details;
		}

		public String getSource() {
			return source;
		}

		public void setSource(String source) {
			this.source = source;
		}

		public String getFrequency() {
			return frequency;
		}

		public void setFrequency(String frequency) {
			this.frequency = frequency;
		}

		/**
		 * Entries are ordered by details using String.compareTo, which is case-sensitive, so
		 * "Zinc" sorts before "aspirin". A null details on either side throws
		 * NullPointerException.
		 */
		@Override
		public int compareTo(UserHealthDetailsBeanMedication o) {
			return details.compareTo(o.details);
		}
	}
}
