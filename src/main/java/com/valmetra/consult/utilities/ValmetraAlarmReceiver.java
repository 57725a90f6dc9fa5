/*
 * On each broadcast, logs the "checkLogoutWithOnline" flag and enqueues a one-time
 * FcmRefreshWorker with WorkManager, so the network work runs in that worker rather than in
 * onReceive.
 */
package com.valmetra.consult.utilities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;

public class ValmetraAlarmReceiver extends BroadcastReceiver{
    private String TAG = ValmetraAlarmReceiver.class.getSimpleName();

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.e(TAG, "updateFcmToken: working in background " + SharedPrefsUtils.getBooleanPreference(context, "checkLogoutWithOnline", false));
        OneTimeWorkRequest refreshWork = new OneTimeWorkRequest.Builder(FcmRefreshWorker.class).build();
        WorkManager.getInstance().enqueue(refreshWork);
    }
}
