/*
 * Static helpers over the app's default SharedPreferences: typed getters and setters, theme
 * selection from the theme key, and readers that rebuild the stored login response. The setters
 * write with commit, which blocks until the value is stored and returns whether it was saved. The
 * user readers parse the JSON stored under userDetails on each call, so they rely on a login
 * response having been saved there earlier. The client id is read from the clientId key.
 */
package com.valmetra.consult.utilities;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.valmetra.consult.R;
import com.valmetra.consult.auth.model.LoginResponse;

public class SharedPrefsUtils {

    private SharedPrefsUtils() {

    }

    public static String getStringPreference(Context context, String key) {
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context);
        // A missing key gives an empty string, not null.
        return (settings != null) ? settings.getString(key, "") : null;
    }

    public static boolean setStringPreference(Context context, String key, String value) {
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context);
        // An empty or null key is refused and reported as false without writing; the other setters
        // do not check their key.
        if (settings != null && !TextUtils.isEmpty(key)) {
            SharedPreferences.Editor editor = settings.edit();
            editor.putString(key, value);
            // commit writes synchronously, so calling a setter on the main thread blocks it until
            // the write finishes.
            return editor.commit();
        }
        return false;
    }

    public static float getFloatPreference(Context context, String key, float defValue) {
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context);
        // A missing key returns defValue; a key stored as a different type makes SharedPreferences
        // throw ClassCastException.
        return (settings != null) ? settings.getFloat(key, defValue) : defValue;
    }

    public static boolean setFloatPreference(Context context, String key,
                                             float value) {
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context);
        if (settings != null) {
            SharedPreferences.Editor editor = settings.edit();
            editor.putFloat(key, value);
            return editor.commit();
        }
        return false;
    }

    public static long getLongPreference(Context context, String key, long defValue) {
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context);
        return (settings != null) ? settings.getLong(key, defValue) : defValue;
    }

    public static boolean setLongPreference(Context context, String key,
                                            long value) {
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context);
        if (settings != null) {
            SharedPreferences.Editor editor = settings.edit();
            editor.putLong(key, value);
            return editor.commit();
        }
        return false;
    }

    public static int getIntegerPreference(Context context, String key, int defValue) {
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context);
        return (settings != null) ? settings.getInt(key, defValue) : defValue;
    }

    public static boolean setIntegerPreference(Context context, String key,
                                               int value) {
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context);
        if (settings != null) {
            SharedPreferences.Editor editor = settings.edit();
            editor.putInt(key, value);
            return editor.commit();
        }
        return false;
    }

    public static boolean getBooleanPreference(Context context, String key, boolean defValue) {
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context);
        return (settings != null) ? settings.getBoolean(key, defValue) : defValue;
    }

    public static boolean setBooleanPreference(Context context, String key,
                                               boolean value) {
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context);
        if (settings != null) {
            SharedPreferences.Editor editor = settings.edit();
            editor.putBoolean(key, value);
            return editor.commit();
        }
        return false;
    }

    /**
     * Only the exact values Dark and Light change the theme; any other value, including the empty
     * default, keeps the context's current theme. Android applies a theme only to views inflated
     * after setTheme, so this must run before the content view is set.
     */
    public static void setAppTheme(Context context) {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        String theme = sharedPreferences.getString("theme", "");
        if (theme.equals("Dark")) {
            context.setTheme(R.style.themeValmetraDark);
        } else if (theme.equals("Light")) {
            context.setTheme(R.style.valmetraThemeLight);
        }
    }

    public static String getAppTheme(Context context) {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        // Returns an empty string when no theme has been saved.
        return sharedPreferences.getString("theme", "");
    }

    public static int getUserId(Context mContext) {
        // The stored string is parsed on every call. When userDetails was never saved, the string
        // is empty, Gson returns null and the getPayload call throws, so these readers are for use
        // after login.
        String userDetails = getStringPreference(mContext, "userDetails");
        Gson gson = new Gson();
        LoginResponse loginResponse = gson.fromJson(userDetails, LoginResponse.class);
        return loginResponse.getPayload().getUserId();
    }

    public static String getUserFirstName(Context mContext) {
        String userDetails = getStringPreference(mContext, "userDetails");
        Gson gson = new Gson();
        LoginResponse loginResponse = gson.fromJson(userDetails, LoginResponse.class);
        return loginResponse.getPayload().getFirstName();
    }

    public static String getUserLastName(Context mContext) {
        String userDetails = getStringPreference(mContext, "userDetails");
        Gson gson = new Gson();
        LoginResponse loginResponse = gson.fromJson(userDetails, LoginResponse.class);
        return loginResponse.getPayload().getLastName();
    }

    public static String getUserType(Context mContext) {
        String userDetails = getStringPreference(mContext, "userDetails");
        Gson gson = new Gson();
        LoginResponse loginResponse = gson.fromJson(userDetails, LoginResponse.class);
        return loginResponse.getPayload().getUserType();
    }

    public static LoginResponse getUserData(Context mContext) {
        String userDetails = getStringPreference(mContext, "userDetails");
        Gson gson = new Gson();
        // Returns the parsed response itself, which is null when nothing was stored, so the caller
        // must check it.
        return gson.fromJson(userDetails, LoginResponse.class);
    }

    public static int getClientId(Context mContext) {
        // Gives 0 when no client id has been saved; LoggingWorker sends this value with each
        // upload.
        return getIntegerPreference(mContext, "clientId", 0);
    }

    public static String getFingerPrint(Context mContext) {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(mContext);
        // Returns an empty string when nothing is stored.
        return sharedPreferences.getString("fingerPrint", "");
    }
}
