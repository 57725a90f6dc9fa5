package com.valmetra.consult.messages.model;

import java.io.Serializable;

/**
 * Contact list of the user; a single contact is handed to the compose screen as its first recipient.
 */
public class ConnectAllContact {

    public static class PayloadBean {

        /**
         * One contact.
         */
        public static class DataBean implements Serializable {

            private int userID;
            private String name;
            private String userType;

            public int getUserID() {
                return userID;
            }

            public String getName() {
                return name;
            }

            public String getUserType() {
                return userType;
            }
        }
    }
}
