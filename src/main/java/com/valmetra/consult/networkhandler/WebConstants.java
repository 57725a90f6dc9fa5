/*
 * Holds the names of selectable server environments and maps the one saved under the
 * "serverBaseURL" preference to hosts and base URLs. getCurrentIndex finds a saved name's position
 * in the option list that the app build exposes. getSocketBaseUrl, getWebUrl and
 * getExportServiceBaseUrl each read the preference, turn the name into an index from 0 to 4 and
 * pick the matching address; a missing or unknown name falls back to the live host. getCompleteUrl
 * builds endpoint URLs on top of getWebUrl.
 */
package com.valmetra.consult.networkhandler;

import android.content.Context;
import android.content.pm.PackageManager;

import com.valmetra.consult.utilities.SharedPrefsUtils;

public class WebConstants {
    public static final String PRODUCTION = "Production";

    public static final String CONSULT_DEV = "Consult Development";
    public static final String CONSULT_QA = "Consult QA";
    public static final String CONSULT_UAT_INDIA = "Consult UAT India";
    public static final String PORTAL = "Portal";

    /**
     * Short list used when the version name has three or fewer dot-separated parts, or when the
     * package info cannot be read.
     */
    public static final String[] serverOptionsProduction = new String[]{PRODUCTION,
            PORTAL
    };

    /**
     * Full list, used for version names with more than three parts; its order matches the 0 to 4
     * indices used in the URL methods.
     */
    public static final String[] serverOptions = new String[]{PRODUCTION,
            PORTAL,
            CONSULT_UAT_INDIA,
            CONSULT_QA,
            CONSULT_DEV
    };

    public static int getCurrentIndex(Context context, String currentValue) {
        String[] options = serverOptionsProduction;
        try {
            String currentVersion = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            String[] arrayVersion = currentVersion.split("\\.");
            if (arrayVersion.length > 3) {
                options = serverOptions;
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        for (int i = 0; i < options.length; i++) {
            if (currentValue.equalsIgnoreCase(options[i])) {
                return i;
            }
        }
        return 0;
    }

    public static String getLocal(Context mContext) {
        // Returns the saved environment name itself, not a URL.
        return SharedPrefsUtils.getStringPreference(mContext,"serverBaseURL");
    }


    public static String getSocketBaseUrl(Context mContext) {
        String value = SharedPrefsUtils.getStringPreference(mContext,"serverBaseURL");

        // A switch on a null String throws NullPointerException, so null becomes empty text, which
        // matches no case.
        if(value == null)
            value = "";

        int value_int = -1;

        // Matching here is case-sensitive, unlike getCurrentIndex, so a saved "consult qa" leaves
        // value_int at -1 and the method returns the live host.
        switch (value) {
            case PRODUCTION: {
                value_int = 0;
                break;
            }

            case PORTAL: {
                value_int = 1;
                break;
            }

            case CONSULT_UAT_INDIA: {
                value_int = 2;
                break;
            }

            case CONSULT_QA: {
                value_int = 3;
                break;
            }

            case CONSULT_DEV: {
                value_int = 4;
                break;
            }
        }

        // Preset so that the -1 index from a missing or unknown name still yields the live host.
        String socketUrl = "live.service.example";

        switch (value_int) {
            case 4: {
                socketUrl = "dev.service.example";
                break;
            }
            case 3: {
                socketUrl = "qa.service.example";
                break;
            }
            case 2: {
                socketUrl = "uat.service.example";
                break;
            }
            case 1: {
                socketUrl = "web.service.example";
                break;
            }
            case 0: {
                socketUrl = "live.service.example";
                break;
            }
        }


        return socketUrl;
    }

    public static String getWebUrl(Context mContext) {
        String value = SharedPrefsUtils.getStringPreference(mContext,"serverBaseURL");

        if(value == null)
            value = "";

        int value_int = -1;

        switch (value) {
            case PRODUCTION: {
                value_int = 0;
                break;
            }

            case PORTAL: {
                value_int = 1;
                break;
            }

            case CONSULT_UAT_INDIA: {
                value_int = 2;
                break;
            }

            case CONSULT_QA: {
                value_int = 3;
                break;
            }

            case CONSULT_DEV: {
                value_int = 4;
                break;
            }
        }

        // These bases end without a trailing slash, so paths given to getCompleteUrl need a
        // leading one.
        String serverURL = "https://live.service.example/app";

        switch (value_int) {
            case 4: {
                serverURL = "https://dev.service.example/app";
                break;
            }
            case 3: {
                serverURL = "https://qa.service.example/app";
                break;
            }
            case 2: {
                serverURL = "https://uat.service.example/app";
                break;
            }
            case 1: {
                serverURL = "https://web.service.example/app";
                break;
            }
            case 0: {
                serverURL = "https://live.service.example/app";
                break;
            }
        }


        return serverURL;
    }


    public static String getExportServiceBaseUrl(Context mContext) {
        String value = SharedPrefsUtils.getStringPreference(mContext, "serverBaseURL");

        if(value == null)
            value = "";

        int value_int = -1;

        switch (value) {
            case PRODUCTION: {
                value_int = 0;
                break;
            }

            case PORTAL: {
                value_int = 1;
                break;
            }

            case CONSULT_UAT_INDIA: {
                value_int = 2;
                break;
            }

            case CONSULT_QA: {
                value_int = 3;
                break;
            }

            case CONSULT_DEV: {
                value_int = 4;
                break;
            }
        }

        // Unlike getWebUrl's bases, each of these ends with a slash.
        String serverURL = "https://live.service.example/";

        switch (value_int) {
            case 4: {
                serverURL = "https://dev.service.example/";
                break;
            }
            case 3: {
                serverURL = "https://qa.service.example/";
                break;
            }
            case 2: {
                serverURL = "https://uat.service.example/";
                break;
            }
            case 1: {
                serverURL = "https://web.service.example/";
                break;
            }
            case 0: {
                serverURL = "https://live.service.example/";
                break;
            }
        }


        return serverURL;
    }

    public static String getCompleteUrl(Context context, String regularEndUrl) {
        return WebConstants.getWebUrl(context) + regularEndUrl;
    }

}
