package com.valmetra.consult.fcm;

import android.content.Context;

import com.google.firebase.messaging.FirebaseMessaging;
import com.valmetra.consult.utilities.ELog;
import com.valmetra.consult.utilities.SharedPrefsUtils;

/**
 * Turns push registration off and on (so a logout drops the old device token) and fetches the
 * current token into the "fcmToken" preference.
 */
public class FCMHandler {
    private static final String TAG = FCMHandler.class.getSimpleName();

    public void disableFCM() {
        try {
            FirebaseMessaging.getInstance().setAutoInitEnabled(false);
            FirebaseMessaging.getInstance().deleteToken();
        } catch (Exception e) {
            ELog.e(TAG, "Exception in disableFCM", e);
        }
    }

    public void enableFCM() {
        try {
            FirebaseMessaging.getInstance().setAutoInitEnabled(true);
        } catch (Exception e) {
            ELog.e(TAG, "Exception in enableFCM", e);
        }
    }

    /**
     * Stores the token once it arrives; a failed request leaves the stored token as it was.
     */
    public void getToken(final Context context) {
        try {
            FirebaseMessaging.getInstance().getToken().addOnCompleteListener(task -> {
                if (task.isSuccessful() && task.getResult() != null) {
                    SharedPrefsUtils.setStringPreference(context, "fcmToken", task.getResult());
                } else {
                    ELog.e(TAG, "getToken failed", task.getException());
                }
            });
        } catch (Exception e) {
            ELog.e(TAG, "Exception in getToken", e);
        }
    }
}
