/*
 * Defines the names under which session and settings data are saved in the app's shared
 * preferences. It also pairs a security key and an auth token each with the name they are sent
 * under. APP_TOKEN is the only mutable field: a static string shared by every caller, so the most
 * recent assignment is what all readers get.
 */
package com.valmetra.consult.common;

/**
 * Class for Maintaining Shared Preference for Mobile Application
 *
 */

public class ConsultSharedPref {

    /**
     * Constant for maintaining TAG
     */
    private static final String TAG = ConsultSharedPref.class.getSimpleName();

    /**
     * Application Key and authentication token
     */
    public static final String APP_KEY_KEY      = "securityKey";
    /**
     * Same text as Constants.OAuthAuthentication.SECURITY_KEY but a separate constant, so changing
     * one leaves the other as it is. It is sent under the name held in APP_KEY_KEY.
     */
    public static final String APP_KEY          = "YOUR_SECURITY_KEY";
    public static  String APP_TOKEN             = "";
    /**
     * Name paired with APP_TOKEN, the same way APP_KEY_KEY is paired with APP_KEY.
     */
    public static final String X_AUTH_TOKEN_KEY = "X-AUTH-TOKEN";


    /**
     * SharedPreferences Key
     */
    public static final String USER_DETAILS                             = "userDetails";
    /**
     * Each value below is a stored preference name. Lookups go by the exact string, so renaming a
     * value leaves anything saved under the old name unreachable.
     */
    public static final String IS_LOGIN                                 = "isLogin";
    public static final String IS_NEW_USER                              = "isNewUser";
    public static final String PROVIDER_LISTING_BEAN                    = "providerListingBean";
    public static final String CHANGE_STATE_RESPONSE                    = "stateChangeResponse";
    public static final String FINAL_CONSULTATION_DETAILS_RESPONSE      = "consultationDetailsResponse";
    public static final String USER_ID                                  = "userId";
    public static final String FINGERPRINT                              = "fingerPrint";
    public static final String ACCESS_TOKEN                             = "accessToken";
    public static final String REFRESH_TOKEN                            = "refreshToken";
    public static final String ACCOUNT_TYPE                             = "accountType";
    public static final String FCM_TOKEN                                = "fcmToken";
    public static final String CLIENT_ID                                = "clientId";
    public static final String SERVER_BASE_URL                          = "serverBaseURL";
    public static final String CHECK_LOGOUT_WITH_ONLINE                 = "checkLogoutWithOnline";

    public static final String THEME                                    = "theme";
    public static final String LANGUAGE                                 = "language";
    public static final String THEME_UPDATE_STATUS                      = "themeUpdateStatus";

}
