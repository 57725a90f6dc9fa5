/*
 * Holds one client's settings: an int ID, a name, links for the logo, background, loader and legal
 * documents, language and color choices, several indicator flags, support contacts, a country of
 * operation and a provider registration type. Each accessor stores or returns its value unchanged,
 * with no checks or defaults. Every unset field therefore reads as null, except clientID, which
 * reads as 0.
 */
package com.valmetra.consult.common.model;

import java.io.Serializable;

public class ClientDetails implements Serializable {
    private int clientID;
    private String clientName;
    /**
     * The link fields from here through url are plain Strings. Nothing here parses or checks them,
     * so a malformed or relative value passes through as given.
     */
    private String clientLogoURL;
    private String clientBackgroundImageURL;
    private String clientLoaderURL;
    private String privacyPolicyURL;
    private String termsOfServiceURL;
    private String termsAndConditionsURL;
    private String contractorAgreementURL;
    private String url;
    private String selectedLanguage;
    private String selectedColorScheme;
    /**
     * A String rather than a boolean, so callers compare text to decide. The same holds for
     * paymentIndicator, pharmacyIndicator, isLocationCheck and ePharmacyIndicator.
     */
    private String isVideoRecordingAllowed;
    /**
     * Typed as the nested subclass, so the setter accepts a CountryOfOperationBean but not a plain
     * Country.
     */
    private CountryOfOperationBean countryOfOperation;
    private String paymentIndicator;
    private String pharmacyIndicator;
    private String isLocationCheck;
    private String ePharmacyIndicator;
    /**
     * Support contacts are free strings with no format check.
     */
    private String supportEmailAddress;
    private String supportPhoneNo;
    private ProviderRegistrationTypeBean providerRegistrationType;

    /**
     * Adds no members to Country, so it holds exactly Country's state. An object to be stored in
     * countryOfOperation has to be created as this subclass.
     */
    static public class CountryOfOperationBean extends Country {
    }

    /**
     * Likewise adds nothing to ConsultationType. providerRegistrationType only takes instances of
     * this subclass.
     */
    static public class ProviderRegistrationTypeBean extends ConsultationType {
    }

    public int getClientID() {
        return clientID;
    }

    public void setClientID(int clientID) {
        this.clientID = clientID;
    }

    public String getClientName() {
        return clientName;
    }

    public void setClientName(String clientName) {
        this.clientName = clientName;
    }

    public String getClientLogoURL() {
        return clientLogoURL;
    }

    public void setClientLogoURL(String clientLogoURL) {
        this.clientLogoURL = clientLogoURL;
    }

    public String getClientBackgroundImageURL() {
        return clientBackgroundImageURL;
    }

    public void setClientBackgroundImageURL(String clientBackgroundImageURL) {
        this.clientBackgroundImageURL = clientBackgroundImageURL;
    }

    public String getClientLoaderURL() {
        return clientLoaderURL;
    }

    public void setClientLoaderURL(String clientLoaderURL) {
        this.clientLoaderURL = clientLoaderURL;
    }

    public String getPrivacyPolicyURL() {
        return privacyPolicyURL;
    }

    public void setPrivacyPolicyURL(String privacyPolicyURL) {
        this.privacyPolicyURL = privacyPolicyURL;
    }

    public String getTermsOfServiceURL() {
        return termsOfServiceURL;
    }

    public void setTermsOfServiceURL(String termsOfServiceURL) {
        this.termsOfServiceURL = termsOfServiceURL;
    }

    public String getTermsAndConditionsURL() {
        return termsAndConditionsURL;
    }

    public void setTermsAndConditionsURL(String termsAndConditionsURL) {
        this.termsAndConditionsURL = termsAndConditionsURL;
    }

    public String getContractorAgreementURL() {
        return contractorAgreementURL;
    }

    public void setContractorAgreementURL(String contractorAgreementURL) {
        this.contractorAgreementURL = contractorAgreementURL;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getSelectedLanguage() {
        return selectedLanguage;
    }

    public void setSelectedLanguage(String selectedLanguage) {
        this.selectedLanguage = selectedLanguage;
    }

    public String getSelectedColorScheme() {
        return selectedColorScheme;
    }

    public void setSelectedColorScheme(String selectedColorScheme) {
        this.selectedColorScheme = selectedColorScheme;
    }

    /**
     * Because the return type is String, not boolean, only the get prefix is stripped. Bean
     * introspection therefore names this property isVideoRecordingAllowed rather than
     * videoRecordingAllowed.
     */
    public String getIsVideoRecordingAllowed() {
        return isVideoRecordingAllowed;
    }

    public void setIsVideoRecordingAllowed(String isVideoRecordingAllowed) {
        this.isVideoRecordingAllowed = isVideoRecordingAllowed;
    }

    public CountryOfOperationBean getCountryOfOperation() {
        return countryOfOperation;
    }

    public void setCountryOfOperation(CountryOfOperationBean countryOfOperation) {
        this.countryOfOperation = countryOfOperation;
    }

    public String getPaymentIndicator() {
        return paymentIndicator;
    }

    public void setPaymentIndicator(String paymentIndicator) {
        this.paymentIndicator = paymentIndicator;
    }

    public String getPharmacyIndicator() {
        return pharmacyIndicator;
    }

    public void setPharmacyIndicator(String pharmacyIndicator) {
        this.pharmacyIndicator = pharmacyIndicator;
    }

    public String getIsLocationCheck() {
        return isLocationCheck;
    }

    public void setIsLocationCheck(String isLocationCheck) {
        this.isLocationCheck = isLocationCheck;
    }

    /**
     * With a lowercase letter after get, introspection gives the property ePharmacyIndicator.
     * Renaming the getter to getEPharmacyIndicator would change the property to
     * EPharmacyIndicator, since its first two letters would then both be capitals.
     */
    public String getePharmacyIndicator() {
        return ePharmacyIndicator;
    }

    public void setePharmacyIndicator(String ePharmacyIndicator) {
        this.ePharmacyIndicator = ePharmacyIndicator;
    }

    public String getSupportEmailAddress() {
        return supportEmailAddress;
    }

    public void setSupportEmailAddress(String supportEmailAddress) {
        this.supportEmailAddress = supportEmailAddress;
    }

    public String getSupportPhoneNo() {
        return supportPhoneNo;
    }

    public void setSupportPhoneNo(String supportPhoneNo) {
        this.supportPhoneNo = supportPhoneNo;
    }

    public ProviderRegistrationTypeBean getProviderRegistrationType() {
        return providerRegistrationType;
    }

    /**
     * Stores the caller's object itself, so later changes to it through another reference show up
     * here.
     */
    public void setProviderRegistrationType(ProviderRegistrationTypeBean providerRegistrationType) {
        this.providerRegistrationType = providerRegistrationType;
    }
}
