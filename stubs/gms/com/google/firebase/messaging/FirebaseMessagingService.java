/*
 * Stand-in for Firebase messaging's FirebaseMessagingService (not the SDK): the two callbacks this
 * app overrides, and static helpers (stand-in only) that create the app's service, attach the
 * application context and call it: deliver() for a RemoteMessage (tests hand one in; there is no
 * push server), and FirebaseMessaging's token issue for onNewToken.
 */
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

/**
 * Base of the app's push message service.
 */
public class FirebaseMessagingService extends Service {

    public void onNewToken(String token) {
    }

    public void onMessageReceived(RemoteMessage message) {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /** Creates the service the way the system would, with the application context attached. */
    static <S extends FirebaseMessagingService> S create(Context context, Class<S> serviceClass) {
        try {
            S service = serviceClass.getDeclaredConstructor().newInstance();
            service.attachBaseContext(context.getApplicationContext());
            service.onCreate();
            return service;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Cannot create " + serviceClass.getName(), e);
        }
    }

    /** Stand-in only: delivers a message to a new instance of the service at once, on this thread. */
    public static <S extends FirebaseMessagingService> S deliver(Context context, Class<S> serviceClass, RemoteMessage message) {
        S service = create(context, serviceClass);
        service.onMessageReceived(message);
        return service;
    }
}
