/*
 * Stand-in for Firebase messaging's FirebaseMessaging (not the SDK): the token calls. There is no
 * push server: the device token is issued locally (a random UUID) the first time it is asked for,
 * or when auto-init is turned back on after deleteToken, and each newly issued token is also handed
 * to the app's messaging service (the one declared for com.google.firebase.MESSAGING_EVENT) by
 * onNewToken on a later main-thread turn.
 */
package com.google.firebase.messaging;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.UUID;

/**
 * Device token of this app installation for push messages.
 */
public class FirebaseMessaging {

    private static final String TAG = FirebaseMessaging.class.getSimpleName();
    private static final FirebaseMessaging sInstance = new FirebaseMessaging();

    private String mToken;

    public static FirebaseMessaging getInstance() {
        return sInstance;
    }

    public synchronized Task<String> getToken() {
        if (mToken == null) {
            mToken = UUID.randomUUID().toString();
            deliverNewToken(mToken);
        }
        return Tasks.forResult(mToken);
    }

    public synchronized Task<Void> deleteToken() {
        mToken = null;
        return Tasks.forResult(null);
    }

    /** Turning auto-init on issues a token when there is none. */
    public synchronized void setAutoInitEnabled(boolean enabled) {
        if (enabled && mToken == null) {
            getToken();
        }
    }

    private static void deliverNewToken(final String token) {
        final Context context = currentApplication();
        if (context == null) {
            return;
        }
        Intent intent = new Intent("com.google.firebase.MESSAGING_EVENT").setPackage(context.getPackageName());
        for (ResolveInfo info : context.getPackageManager().queryIntentServices(intent, 0)) {
            try {
                final Class<? extends FirebaseMessagingService> serviceClass =
                        Class.forName(info.serviceInfo.name).asSubclass(FirebaseMessagingService.class);
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        FirebaseMessagingService.create(context, serviceClass).onNewToken(token);
                    }
                });
            } catch (ClassNotFoundException | ClassCastException e) {
                Log.e(TAG, "No messaging service " + info.serviceInfo.name, e);
            }
        }
    }

    /** The running application (there is no context parameter in these calls). */
    private static Context currentApplication() {
        try {
            return (Context) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
        } catch (ReflectiveOperationException e) {
            Log.e(TAG, "No application context", e);
            return null;
        }
    }
}
