/*
 * A read-only response model: fields are private with getters only, so a deserializer that writes
 * fields directly fills them, and any key missing from the response leaves its field null, or 0
 * for an int. The top level carries a status string, a payload and an exception; the payload is
 * the member's profile plus the list of account users. Because the whole object travels as an
 * Intent extra, Java serialization must reach every field, so each type held here, including
 * CurrentLocation, its StateListBean and TimeZoneDetails, has to be Serializable or putting it in
 * the extra fails.
 */
package com.valmetra.consult.health.familymember.model;

import com.valmetra.consult.common.model.CurrentLocation;
import com.valmetra.consult.common.model.TimeZoneDetails;
import com.valmetra.consult.networkhandler.ExceptionResponse;

import java.io.Serializable;
import java.util.List;

/**
 * Response holding the member's own profile and the users on the account (the member, the
 * dependents and, for a switched-in dependent, the login user). Serializable because the profile
 * screen hands it to the edit screen as an extra.
 */
public class GetUserDependentList implements Serializable {

    /**
     * A plain string, so callers compare it as text; payload and exception are whatever the
     * response carried, and either can be null.
     */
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

    /**
     * Profile fields of the member the response belongs to, plus the users on the account.
     */
    public static class PayloadBean implements Serializable {

        private String firstName;
        private String lastName;
        private String emailID;
        private String countryCode;
        private String countryAbbreviation;
        private String cellPhoneNumber;
        private String address1;
        private String address2;
        private String city;
        private String zipCode;
        private String gender;
        private String dateOfBirth;
        private String profileImageLink;
        /**
         * A string, not a boolean, so it is compared as text.
         */
        private String isEmailVerified;
        /**
         * The state is a StateListBean while the country is a whole CurrentLocation, so the two
         * are read through different types.
         */
        private CurrentLocation.StateListBean state;
        private CurrentLocation country;
        private TimeZoneDetails timezoneDetailsResponse;
        /**
         * Null when the response has no dependentUsers key, so check before iterating.
         */
        private List<DependentUsersBean> dependentUsers;

        public String getFirstName() {
            return firstName;
        }

        public String getLastName() {
            return lastName;
        }

        public String getEmailID() {
            return emailID;
        }

        public String getCountryCode() {
            return countryCode;
        }

        public String getCountryAbbreviation() {
            return countryAbbreviation;
        }

        public String getCellPhoneNumber() {
            return cellPhoneNumber;
        }

        public String getAddress1() {
            return address1;
        }

        public String getAddress2() {
            return address2;
        }

        public String getCity() {
            return city;
        }

        public String getZipCode() {
            return zipCode;
        }

        public String getGender() {
            return gender;
        }

        public String getDateOfBirth() {
            return dateOfBirth;
        }

        public String getProfileImageLink() {
            return profileImageLink;
        }

        public String getIsEmailVerified() {
            return isEmailVerified;
        }

        public CurrentLocation.StateListBean getState() {
            return state;
        }

        public CurrentLocation getCountry() {
            return country;
        }

        public TimeZoneDetails getTimezoneDetailsResponse() {
            return timezoneDetailsResponse;
        }

        public List<DependentUsersBean> getDependentUsers() {
            return dependentUsers;
        }

        /**
         * One user on the account. Flags such as giveAccess and switchAccount are "YES"/"NO".
         */
        public static class DependentUsersBean implements Serializable {

            /**
             * Reads 0 both when the key is absent and when the backend sends 0.
             */
            private int userID;
            private String firstName;
            private String lastName;
            private String emailID;
            private String dateOfBirth;
            private String encryptUserToken;
            private String imageLink;
            private String relationshipName;
            private String accountStatus;
            private String isEmailVerified;
            private String giveAccess;
            private String statusMessage;
            private String switchAccount;
            /**
             * Another flag held as a string; compare its text rather than parsing it.
             */
            private String isEPrescriptionMandatoryFieldFilled;
            /**
             * The user's current location, a full CurrentLocation kept separate from the address
             * state and country below it.
             */
            private CurrentLocation currentStateLocation;
            private CurrentLocation.StateListBean state;
            private CurrentLocation country;

            public int getUserID() {
                return userID;
            }

            public String getFirstName() {
                return firstName;
            }

            public String getLastName() {
                return lastName;
            }

            public String getEmailID() {
                return emailID;
            }

            public String getDateOfBirth() {
                return dateOfBirth;
            }

            public String getEncryptUserToken() {
                return encryptUserToken;
            }

            public String getImageLink() {
                return imageLink;
            }

            public String getRelationshipName() {
                return relationshipName;
            }

            public String getAccountStatus() {
                return accountStatus;
            }

            public String getIsEmailVerified() {
                return isEmailVerified;
            }

            public String getGiveAccess() {
                return giveAccess;
            }

            public String getStatusMessage() {
                return statusMessage;
            }

            public String getSwitchAccount() {
                return switchAccount;
            }

            public String getIsEPrescriptionMandatoryFieldFilled() {
                return isEPrescriptionMandatoryFieldFilled;
            }

            public CurrentLocation getCurrentStateLocation() {
                return currentStateLocation;
            }

            public CurrentLocation.StateListBean getState() {
                return state;
            }

            public CurrentLocation getCountry() {
                return country;
            }
        }
    }
}
