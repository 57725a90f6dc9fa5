/*
 * Models the answer holding the provider's complete profile: contact and address data, social
 * links, education, type, specialties, states of practice, a practice summary, three references
 * and a list of credentials. The outer class and every nested bean implement Serializable, so the
 * whole object can be passed on as one value. Nested beans carry only display names, and Gson
 * ignores any other keys the server sends with them. There are no setters, so the data can't be
 * changed after deserialization.
 */
package com.valmetra.consult.more.provider.model;

import com.valmetra.consult.common.model.TimeZoneDetails;
import com.valmetra.consult.networkhandler.ExceptionResponse;

import java.io.Serializable;
import java.util.List;

/**
 * The provider's own profile: personal, professional and credential details. Handed to the
 * professional-info and credential screens, so it and its beans are Serializable.
 */
public class ProviderProfileResponse implements Serializable {

    /**
     * Status text of the call; check it, together with exception, before trusting payload.
     */
    private String status;
    private PayloadBean payload;
    /**
     * ExceptionResponse is itself Serializable, so a failed answer can be passed on too.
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

    public static class PayloadBean implements Serializable {

        private String firstName;
        private String lastName;
        private String emailID;
        /**
         * The dialing code is kept apart from the number, so showing a full number means joining
         * the two.
         */
        private String countryCode;
        private String mobileNumber;
        /**
         * MM/dd/yyyy.
         */
        private String dateOfBirth;
        private String gender;
        private String address1;
        private String address2;
        private String city;
        /**
         * Only the state and country names are modelled; no id is read here, unlike the int ids in
         * the edit request.
         */
        private StateBean state;
        private CountryBean country;
        private String profilePicLink;
        private TimeZoneDetails timezoneDetailsResponse;
        /**
         * Each social link is null when the provider has none.
         */
        private String linkdinUrl;
        /**
         * Each link is plain text as sent; nothing here checks that it is a URL.
         */
        private String facebookUrl;
        private String instagramUrl;
        private String twitterUrl;
        private String degreeTitle;
        /**
         * Education level and provider type are single NameBean objects, while specialty is a list
         * of them.
         */
        private NameBean highestLevelEducation;
        private NameBean providerType;
        private List<NameBean> specialty;
        /**
         * The primary state is a single object and the other states are a list, so showing all
         * states means joining the two. The list may be empty or null.
         */
        private StateBean primaryStateOfPractice;
        private List<StateBean> otherStatesOfPractice;
        private String summary;
        /**
         * Text "years.months", e.g. "3.5".
         */
        private String yearsInPractice;
        /**
         * The three references come as twelve flat fields, four per reference, rather than a list;
         * a missing reference leaves its four fields null.
         */
        private String reference1FirstName;
        private String reference1LastName;
        private String reference1Email;
        private String reference1PhoneNumber;
        private String reference2FirstName;
        private String reference2LastName;
        private String reference2Email;
        private String reference2PhoneNumber;
        private String reference3FirstName;
        private String reference3LastName;
        private String reference3Email;
        private String reference3PhoneNumber;
        /**
         * Credentials in the order the server sends them; the getter returns this list itself.
         */
        private List<CredentialResponsesBean> credentialResponses;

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

        public String getMobileNumber() {
            return mobileNumber;
        }

        public String getDateOfBirth() {
            return dateOfBirth;
        }

        public String getGender() {
            return gender;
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

        public StateBean getState() {
            return state;
        }

        public CountryBean getCountry() {
            return country;
        }

        public String getProfilePicLink() {
            return profilePicLink;
        }

        public TimeZoneDetails getTimezoneDetailsResponse() {
            return timezoneDetailsResponse;
        }

        public String getLinkdinUrl() {
            return linkdinUrl;
        }

        public String getFacebookUrl() {
            return facebookUrl;
        }

        public String getInstagramUrl() {
            return instagramUrl;
        }

        public String getTwitterUrl() {
            return twitterUrl;
        }

        public String getDegreeTitle() {
            return degreeTitle;
        }

        public NameBean getHighestLevelEducation() {
            return highestLevelEducation;
        }

        public NameBean getProviderType() {
            return providerType;
        }

        public List<NameBean> getSpecialty() {
            return specialty;
        }

        public StateBean getPrimaryStateOfPractice() {
            return primaryStateOfPractice;
        }

        public List<StateBean> getOtherStatesOfPractice() {
            return otherStatesOfPractice;
        }

        public String getSummary() {
            return summary;
        }

        public String getYearsInPractice() {
            return yearsInPractice;
        }

        public String getReference1FirstName() {
            return reference1FirstName;
        }

        public String getReference1LastName() {
            return reference1LastName;
        }

        public String getReference1Email() {
            return reference1Email;
        }

        public String getReference1PhoneNumber() {
            return reference1PhoneNumber;
        }

        public String getReference2FirstName() {
            return reference2FirstName;
        }

        public String getReference2LastName() {
            return reference2LastName;
        }

        public String getReference2Email() {
            return reference2Email;
        }

        public String getReference2PhoneNumber() {
            return reference2PhoneNumber;
        }

        public String getReference3FirstName() {
            return reference3FirstName;
        }

        public String getReference3LastName() {
            return reference3LastName;
        }

        public String getReference3Email() {
            return reference3Email;
        }

        public String getReference3PhoneNumber() {
            return reference3PhoneNumber;
        }

        public List<CredentialResponsesBean> getCredentialResponses() {
            return credentialResponses;
        }

        /**
         * A named item: education level, provider type, specialty or credential type.
         */
        public static class NameBean implements Serializable {

            /**
             * The only field read; any id or other key in the JSON object is dropped.
             */
            private String name;

            public String getName() {
                return name;
            }
        }

        /**
         * Used alike for the address state, the states of practice and a credential's state.
         */
        public static class StateBean implements Serializable {

            private String stateName;

            public String getStateName() {
                return stateName;
            }
        }

        public static class CountryBean implements Serializable {

            private String countryName;

            public String getCountryName() {
                return countryName;
            }
        }

        /**
         * One credential or licence of the provider.
         */
        public static class CredentialResponsesBean implements Serializable {

            private String credentialName;
            /**
             * Shares NameBean with education and specialty, so only the type's name is known.
             */
            private NameBean credentialType;
            private String number;
            /**
             * Text as sent; no date type or format is imposed here.
             */
            private String expiryDate;
            /**
             * Link to the uploaded credential file.
             */
            private String fileName;
            /**
             * A credential carries its own state and country, separate from the provider's
             * address.
             */
            private StateBean state;
            private CountryBean country;
            /**
             * Status text of this credential, distinct from the status of the whole answer.
             */
            private String status;

            public String getCredentialName() {
                return credentialName;
            }

            public NameBean getCredentialType() {
                return credentialType;
            }

            public String getNumber() {
                return number;
            }

            public String getExpiryDate() {
                return expiryDate;
            }

            public String getFileName() {
                return fileName;
            }

            public StateBean getState() {
                return state;
            }

            public CountryBean getCountry() {
                return country;
            }

            public String getStatus() {
                return status;
            }
        }
    }
}
