/*
 * Pairs a yes/no answer and a placeholder with display labels and stored codes, in the same way as
 * Gender. The labels feed the list shown to users. The codes are what getStatusValue produces and
 * what getStatus reads, and both methods ignore case.
 */
package com.valmetra.consult.common.enums;

import java.util.ArrayList;

public enum ProblemStatus {

        SELECT("Select", ""),YES("Yes", "YES"), NO("No", "NO");

        private String problemStatusKey;
        private String problemStatusValue;

        ProblemStatus(String problemStatusKey, String problemStatusValue) {
            this.problemStatusKey = problemStatusKey;
            this.problemStatusValue = problemStatusValue;
        }

        /**
         * Returns labels in declaration order, with "Select" first, aligned index by index with
         * getStatusValueList.
         */
        public static ArrayList<String> getStatusList() {
            ArrayList<String> status = new ArrayList<>();
            for (ProblemStatus p : ProblemStatus.values()) {
                status.add(p.problemStatusKey);
            }
            return status;
        }

        public static ArrayList<String> getStatusValueList() {
            ArrayList<String> status = new ArrayList<>();
            for (ProblemStatus p : ProblemStatus.values()) {
                status.add(p.problemStatusValue);
            }
            return status;
        }

        /**
         * For example, "yes" yields "YES". An unknown or null label gives an empty string, never
         * null.
         */
        public static String getStatusValue(String key){
            ProblemStatus status = ProblemStatus.fromString(key);
            if(status != null) {
                return status.problemStatusValue;
            }
            return "";
        }

        private static ProblemStatus fromString(String key) {
            for (ProblemStatus problemStatus : ProblemStatus.values()) {
                if (problemStatus.problemStatusKey.equalsIgnoreCase(key))
                    return problemStatus;
            }
            return null;
        }

        /**
         * Matches codes rather than labels, so passing "Select" returns null; null input also
         * returns null.
         */
        public static ProblemStatus getStatus(String key){
            for(ProblemStatus status: ProblemStatus.values()){
                if(status.problemStatusValue.equalsIgnoreCase(key))
                    return status;
            }
            return null;
        }

        /**
         * Returns the label, so a constant shown through toString appears as its user-facing text.
         */
        @Override
        public String toString() {
            return problemStatusKey;
        }

}
