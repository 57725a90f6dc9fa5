/*
 * Mapped from the server's JSON by Gson, which fills the private fields directly, so each field
 * name must equal its JSON key. Infrastructure rewrites the stored copy by those keys
 * (clientDetails, firstName, lastName, emailAddress, profileImageLink inside payload), so renaming
 * a field here breaks both reading and updating of the saved session.
 */
package com.valmetra.consult.auth.model;

import com.valmetra.consult.common.model.ClientDetails;
import com.valmetra.consult.common.model.Country;
import com.valmetra.consult.common.model.State;
import com.valmetra.consult.networkhandler.ExceptionResponse;

/**
 * Answer to login, registration and account switch. The whole JSON is stored in the "userDetails"
 * preference and read back through SharedPrefsUtils.
 */
public class LoginResponse {

    /**
     * LoginActivity compares this with "SUCCESS" ignoring case.
     */
    private String status;
    private PayloadBean payload;
    /**
     * This is read only when the status is not a success.
     */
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

    /**
     * The signed-in user.
     */
    public static class PayloadBean {

        /**
         * When the key is absent this stays 0, and LoginActivity stores it as userId unchecked.
         */
        private int userId;
        private String userName;
        private String firstName;
        private String lastName;
        private String emailAddress;
        /**
         * Compared with UserType.MEMBER's name to choose the member or provider dashboard.
         */
        private String userType;
        private String profileImageLink;
        private String gender;
        private String phoneNumber;
        private String city;
        private String zipCode;
        private String countryAbbreviation;
        private Country country;
        private State state;
        /**
         * This may be null. LoginActivity saves clientId only when it is present, and
         * Infrastructure.updateClientDetails overwrites it in the stored JSON.
         */
        private ClientDetails clientDetails;
        private String isDependentUser;
        private String isEditProfileAllowed;
        private String oauthAccessToken;

        public int getUserId() {
            return userId;
        }

        public String getUserName() {
            return userName;
        }

        public String getFirstName() {
            return firstName;
        }

        public String getLastName() {
            return lastName;
        }

        public String getEmailAddress() {
            return emailAddress;
        }

        public String getUserType() {
            return userType;
        }

        public String getProfileImageLink() {
            return profileImageLink;
        }

        public String getGender() {
            return gender;
        }

        public String getPhoneNumber() {
            return phoneNumber;
        }

        public String getCity() {
            return city;
        }

        public String getZipCode() {
            return zipCode;
        }

        public String getCountryAbbreviation() {
            return countryAbbreviation;
        }

        public Country getCountry() {
            return country;
        }

        public State getState() {
            return state;
        }

        public ClientDetails getClientDetails() {
            return clientDetails;
        }

        public String getIsDependentUser() {
            return isDependentUser;
        }

        public String getIsEditProfileAllowed() {
            return isEditProfileAllowed;
        }

        public String getOauthAccessToken() {
            return oauthAccessToken;
        }

        /**
         * This is the only setter, so the token is the one field the app can change after parsing.
         */
        public void setOauthAccessToken(String oauthAccessToken) {
            this.oauthAccessToken = oauthAccessToken;
        }
    }
}
