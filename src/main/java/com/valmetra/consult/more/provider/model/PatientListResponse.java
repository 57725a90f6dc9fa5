/*
 * Models the answer that lists a provider's patients with one consultation per row, wrapped with a
 * status and an exception part like the other answers. Rows carry identity, consultation timing
 * and state, and a MedicalProblem. They order themselves by full name, so a list can be sorted
 * without a comparator.
 */
package com.valmetra.consult.more.provider.model;

import com.valmetra.consult.common.model.MedicalProblem;
import com.valmetra.consult.networkhandler.ExceptionResponse;

import java.util.List;

/**
 * Patients a provider has seen, or the consultations of one patient; both lists have the same rows.
 */
public class PatientListResponse {

    private String status;
    private PayloadBean payload;
    private ExceptionResponse exception;

    public String getStatus() {
        return status;
    }

    public PayloadBean getPayload() {
        return payload;
    }

    public ExceptionResponse getException() {
        return exception;
    }

    public static class PayloadBean {

        /**
         * Null when the key is missing. Collections.sort and List.sort keep rows with equal names
         * in their arrival order.
         */
        private List<PatientListBean> patientList;

        public List<PatientListBean> getPatientList() {
            return patientList;
        }

        /**
         * A patient with one consultation; sorted by first and last name, ignoring case.
         */
        public static class PatientListBean implements Comparable<PatientListBean> {

            private int userID;
            private String firstName;
            private String lastName;
            private String profilePicLink;
            /**
             * Identifies the consultation of this row; userID alone identifies only the patient.
             */
            private int consultationAppointmentID;
            private String consultationType;
            private String consultationStatus;
            /**
             * Epoch milliseconds as text, as is endDateTime.
             */
            private String startDateTime;
            private String endDateTime;
            /**
             * "YES" or "NO".
             */
            private String isSummary;
            private MedicalProblem medicalProblem;

            public int getUserID() {
                return userID;
            }

            public String getFirstName() {
                return firstName;
            }

            public String getLastName() {
                return lastName;
            }

            public String getProfilePicLink() {
                return profilePicLink;
            }

            public int getConsultationAppointmentID() {
                return consultationAppointmentID;
            }

            public String getConsultationType() {
                return consultationType;
            }

            public String getConsultationStatus() {
                return consultationStatus;
            }

            public String getStartDateTime() {
                return startDateTime;
            }

            public String getEndDateTime() {
                return endDateTime;
            }

            public String getIsSummary() {
                return isSummary;
            }

            public MedicalProblem getMedicalProblem() {
                return medicalProblem;
            }

            @Override
            public int compareTo(PatientListBean other) {
                // Joins the names with a space and compares ignoring case, so "Al Zed" comes
                // before "Alan Bee" because the space sorts before "a". A null name joins as the
                // text "null", and a null argument throws NullPointerException.
                return (firstName + " " + lastName).compareToIgnoreCase(other.firstName + " " + other.lastName);
            }
        }
    }
}
