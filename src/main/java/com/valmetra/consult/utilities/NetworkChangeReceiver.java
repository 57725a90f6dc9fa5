/*
 * Checks connectivity each time a broadcast arrives and posts an Events.NetworkSubscriber carrying
 * true or false on the global event bus. checkInternet asks the inner ServiceManager, which reads
 * the active network from ConnectivityManager. A post happens on every broadcast, even when the
 * state has not changed since the last one.
 */
package com.valmetra.consult.utilities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.valmetra.consult.eventbus.Events;
import com.valmetra.consult.eventbus.GlobalBus;

public class NetworkChangeReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(final Context context, final Intent intent) {
        if (checkInternet(context)) {
            Events.NetworkSubscriber subscriber = new Events.NetworkSubscriber(true);
            GlobalBus.getBus().post(subscriber);
        } else {
            Events.NetworkSubscriber subscriber = new Events.NetworkSubscriber(false);
            GlobalBus.getBus().post(subscriber);
        }
    }

    boolean checkInternet(Context context) {
        ServiceManager serviceManager = new ServiceManager(context);
        if (serviceManager.isNetworkAvailable()) {
            return true;
        } else {
            return false;
        }
    }

    public class ServiceManager {
        Context context;

        public ServiceManager(Context base) {
            context = base;
        }

        public boolean isNetworkAvailable() {
            boolean isavailable = false;
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
            // Counts as connected only when there is an active network and it reports connected;
            // no active network counts as offline.
            if (activeNetwork != null && activeNetwork.isConnected()) {
                isavailable = true;
            } else {
                isavailable = false;
            }
            return isavailable;
        }
    }
}
