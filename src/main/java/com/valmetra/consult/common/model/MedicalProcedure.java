/*
 * Holds the procedures section of a health history as a selected flag kept as text plus a list of
 * entries. Unlike most models here it has setters, so app code can build and edit it as well as
 * read it. Both it and its entries are Serializable.
 */
package com.valmetra.consult.common.model;

import java.io.Serializable;
import java.util.List;

/**
 * The procedures part of a health history: whether there are any, and the entries.
 */
public class MedicalProcedure implements Serializable {

    /**
     * Kept as text, not boolean, and no set of allowed values is enforced here.
     */
    private String selected;
    private List<UserHealthDetailsBeanProcedure> userHealthDetails;

    public String getSelected() {
        return selected;
    }

    public void setSelected(String selected) {
        this.selected = selected;
    }

    public List<UserHealthDetailsBeanProcedure> getUserHealthDetails() {
        return userHealthDetails;
    }

    public void setUserHealthDetails(List<UserHealthDetailsBeanProcedure> userHealthDetails) {
        this.userHealthDetails = userHealthDetails;
    }

    /**
     * The active flag can be set but has no getter in this class.
     */
    public static class UserHealthDetailsBeanProcedure implements Serializable {

        private String active;
        private String details;
        /**
         * Year is free text, and no range or format is checked.
         */
        private String year;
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

        public String getYear() {
            return year;
        }

        public void setYear(String year) {
            this.year = year;
        }

        public String getSource() {
            return source;
        }

        public void setSource(String source) {
            this.source = source;
        }
    }
}
