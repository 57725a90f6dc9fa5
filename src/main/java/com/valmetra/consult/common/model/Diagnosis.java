/*
 * Holds a selection string and a list of health-detail entries, each entry ordered by its details
 * text so the list can be sorted with Collections.sort.
 */
package com.valmetra.consult.common.model;

import java.io.Serializable;
import java.util.List;

public class Diagnosis implements Serializable {

    private String selected;
    private List<UserHealthDetailsBeanDiagnosis> userHealthDetails;

    public String getSelected() {
        return selected;
    }

    public void setSelected(String selected) {
        this.selected = selected;
    }

    public List<UserHealthDetailsBeanDiagnosis> getUserHealthDetails() {
        return userHealthDetails;
    }

    public void setUserHealthDetails(List<UserHealthDetailsBeanDiagnosis> userHealthDetails) {
        this.userHealthDetails = userHealthDetails;
    }

    public static class UserHealthDetailsBeanDiagnosis implements Serializable, Comparable<UserHealthDetailsBeanDiagnosis> {

        private String active;
        /**
         * The entry ID is a primitive int, so an entry never given one reads 0.
         */
        private int userHealthDetailsID;
        private String details;
        private String source;

        // Ordered by the diagnosis details text
        @Override
        public int compareTo(UserHealthDetailsBeanDiagnosis userHealthDetailsBeanDiagnosis) {
            // String.compareTo orders by UTF-16 code units, case-sensitively: "Zinc allergy" sorts
            // before "asthma" since 'Z' (90) is below 'a' (97). Both details must be non-null, as
            // null on either side throws NullPointerException. Entries with equal details compare
            // as 0 whatever their ID or source.
            return details.compareTo(userHealthDetailsBeanDiagnosis.details);
        }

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
    }
}
