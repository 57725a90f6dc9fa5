/*
 * Runs a background job that re-registers FCM when a connection is available. doWork calls
 * newFcmToken. While the "checkLogoutWithOnline" preference is false, newFcmToken calls
 * FCMHandler's disableFCM, enableFCM and getToken, then sets the flag true, so later runs skip
 * that step. Either way it then calls Infrastructure.setAlarmManager with false.
 * ValmetraAlarmReceiver reads the same preference when it enqueues this worker.
 */
package com.valmetra.consult.utilities;

import android.content.Context;
import android.util.Log;

import androidx.work.Data;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.valmetra.consult.common.ClientConstants;
import com.valmetra.consult.common.Infrastructure;
import com.valmetra.consult.fcm.FCMHandler;

import java.net.HttpURLConnection;
import java.net.URL;

public class FcmRefreshWorker extends Worker {

    private static final String TAG = FcmRefreshWorker.class.getSimpleName();

    private Context mContext;

    public FcmRefreshWorker(Context context, WorkerParameters workerParams) {
        super(context, workerParams);
        mContext = context;
    }

    /**
     * Every path returns success, even after a caught exception, so WorkManager does not retry;
     * newFcmToken returns true on each path, so the output data is normally set.
     */
    @Override
    public Result doWork() {
        Data outputData = null;
        try {
            if (newFcmToken(mContext)){
                Data.Builder outputDataBuilder = new Data.Builder();
                //output data
                outputDataBuilder.putString(TAG, "Jobs Finished");
                outputData = outputDataBuilder.build();
            }
            //successful finish
            if (outputData != null) {
                return Result.success(outputData);
            } else {
                return Result.success();
            }
        } catch (Exception e) {
            ELog.e(TAG, "Exception ", e);
            return Result.success();
        }
    }

    private boolean newFcmToken(Context context) {
        HttpURLConnection co = null;
        try {
            URL url = new URL(ClientConstants.CONNECTION_URL);
            co = (HttpURLConnection) url.openConnection();
            // The response code is read only when isInternetPresent returns false, because ||
            // short-circuits; getResponseCode performs the request, and a failure there lands in
            // the catch below.
            if (Infrastructure.isInternetPresent(context) || co.getResponseCode() == HttpURLConnection.HTTP_OK) {
                if (!SharedPrefsUtils.getBooleanPreference(context, "checkLogoutWithOnline", false)) {
                    String newFcmToken = SharedPrefsUtils.getStringPreference(context, "fcmToken");
                    Log.e(TAG, "Inner updateFcmToken: working in background :: " + newFcmToken);
                    new FCMHandler().disableFCM();
                    new FCMHandler().enableFCM();
                    new FCMHandler().getToken(context);
                    SharedPrefsUtils.setBooleanPreference(context, "checkLogoutWithOnline", true);
                    Infrastructure.setAlarmManager(context, false);
                } else {
                    Infrastructure.setAlarmManager(context, false);
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "Inner updateFcmToken: working in background :: " + e.getMessage());
        } finally {
            // Disconnects whether or not the request ran or failed.
            if (co != null) {
                co.disconnect();
            }
        }
        // Returns true even after a caught exception, so doWork cannot tell these cases apart.
        return true;
    }
}
