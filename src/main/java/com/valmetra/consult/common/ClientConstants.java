package com.valmetra.consult.common;

/**
 * Fixed values of this client build: web page paths, notification channel ids and the company
 * location shown on the help screen.
 */
public class ClientConstants {

    /**
     * Page paths appended by WebConstants.getCompleteUrl to the web URL, which has no trailing
     * slash, so each starts with "/".
     */
    public static final String MEMBER_TERMS_AND_CONDITION = "/member-terms-and-conditions";
    public static final String PROVIDER_TERMS_AND_CONDITION = "/provider-terms-and-conditions";
    public static final String MEMBER_CONFIRM_LOCATION_RULES_REGULATION = "/member-location-rules";
    public static final String PROVIDER_CONFIRM_LOCATION_RULES_REGULATION = "/provider-location-rules";

    /**
     * The More screens append the user id straight to this URL.
     */
    public static final String EDUCATION_URL = "https://web.service.example/app/education?userId=";

    /**
     * Probed by FcmRefreshWorker when the device reports no network; a 200 answer counts as online.
     */
    public static final String CONNECTION_URL = "https://web.service.example/";

    public static final String ADMIN_CHANNEL_ID = "admin_channel";
    public static final String GROUP_KEY_WORK_FACE2FACES = "com.valmetra.consult.WORK_FACE2FACES";

    public static final double COMPANY_LATITUDE = 47.6062;
    public static final double COMPANY_LONGITUDE = -122.3321;

    private ClientConstants() {
    }
}
