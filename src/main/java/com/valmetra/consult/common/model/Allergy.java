/*
 * Holds a flag string and a list of entry beans as plain serializable data with public getters and
 * setters. Nothing here checks or converts values, so every field is null until set.
 */
package com.valmetra.consult.common.model;

import java.io.Serializable;
import java.util.List;

/**
 * The allergy part of a health history: whether there are any, and the entries.
 */
public class Allergy implements Serializable {

    private String selected;
    /**
     * The list object is stored and returned as is, with no copy, so edits made to it through any
     * holder show up here.
     */
    private List<UserHealthDetailsBeanAllergy> userHealthDetails;

    public String getSelected() {
        return selected;
    }

    public void setSelected(String selected) {
        this.selected = selected;
    }

    public List<UserHealthDetailsBeanAllergy> getUserHealthDetails() {
        return userHealthDetails;
    }

    public void setUserHealthDetails(List<UserHealthDetailsBeanAllergy> userHealthDetails) {
        this.userHealthDetails = userHealthDetails;
    }

    /**
     * Static and Serializable, so entries need no enclosing Allergy and can be written out with
     * the list when an Allergy is serialized.
     */
    public static class UserHealthDetailsBeanAllergy implements Serializable {

        private String active;
        private String details;
        private String severity;
        private String reaction;
        private String source;

        public void setActive(String active) {
            this.active = active;
        }

        public String getDetails() {
            return details;
        }

        public void setDetails(String details) {
            this.details = details;
        }

        public String getSeverity() {
            return severity;
        }

        public void setSeverity(String severity) {
            this.severity = severity;
        }

        public String getReaction() {
            return reaction;
        }

        public void setReaction(String reaction) {
            this.reaction = reaction;
        }

        public String getSource() {
            return source;
        }

        public void setSource(String source) {
            this.source = source;
        }
    }
}
