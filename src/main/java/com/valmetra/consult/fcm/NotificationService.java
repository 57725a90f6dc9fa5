/*
 * Handles Firebase Cloud Messaging callbacks, saving refreshed tokens and turning data messages
 * into system notifications for logged-in users. onNewToken stores the token in shared preferences
 * and announces it with a local broadcast. onMessageReceived sets mContext and
 * mNotificationManager, which the later helpers read, then passes the data payload as JSON to
 * handleDataMessage. That method picks a dashboard activity from the saved user type.
 * showCustomNotification then hands the payload's notificationMessage to showNotification, which
 * builds a grouped, auto-cancelling notification on a shared channel id.
 */
package com.valmetra.consult.fcm;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import androidx.core.app.NotificationCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.Gson;
import com.valmetra.consult.R;
import com.valmetra.consult.auth.model.LoginResponse;
import com.valmetra.consult.common.ClientConstants;
import com.valmetra.consult.common.Constants;
import com.valmetra.consult.common.enums.UserType;
import com.valmetra.consult.dashboard.MemberDashboardActivity;
import com.valmetra.consult.dashboard.ProviderDashboardActivity;
import com.valmetra.consult.utilities.ELog;
import com.valmetra.consult.utilities.SharedPrefsUtils;

import java.util.Map;
import java.util.Random;

import org.json.JSONObject;

public class NotificationService extends FirebaseMessagingService {
    private static final String TAG = NotificationService.class.getSimpleName();
    /**
     * Set in onMessageReceived and read without a null check in showNotification, so
     * showNotification needs a message to have been received first.
     */
    private Context mContext;
    private NotificationManager mNotificationManager;
    private int NOTIFICATION_ID = 223;
    private int randomVal;

    @Override
    public void onNewToken(String refreshedToken) {
        super.onNewToken(refreshedToken);

        // Saving reg id to shared preferences
        storeRegIdInPref(refreshedToken);

        // Notify UI that registration has completed
        Intent registrationComplete = new Intent("registrationComplete");
        // Listeners for the local "registrationComplete" action read the new token from the
        // "token" extra.
        registrationComplete.putExtra("token", refreshedToken);
        LocalBroadcastManager.getInstance(this).sendBroadcast(registrationComplete);

        storeRegIdInPref(refreshedToken);
    }

    private void storeRegIdInPref(String refreshedToken) {
        // Stored under the "fcmToken" key, and the same token overwrites any earlier one.
        SharedPrefsUtils.setStringPreference(getApplicationContext(),"fcmToken",refreshedToken);
    }

    @Override
    public void onMessageReceived(RemoteMessage message) {
        mContext = getApplicationContext();
        mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        Log.e(TAG, "onMessageReceived: "+message.getData()+" "+message.getNotification()+" "+message.getFrom());

        // Messages arriving while the "isLogin" preference is false show nothing, and all
        // notifications already posted by the app are removed.
        boolean checkLogin = SharedPrefsUtils.getBooleanPreference(mContext, "isLogin", false);
        if (checkLogin){
            Random r = new Random();
            // nextInt(8999) returns 0 to 8998, so the value ranges from 1000 to 9998.
            randomVal = r.nextInt(8999) + 1000;// gives a 4-digit random number.

            // Only the data payload is handled. A message with an empty data map produces no
            // notification here.
            if (message.getData().size() > 0){
                try {
                    Map<String, String> params = message.getData();
                    // Each data key becomes a string-valued JSON field, for example messageTypeID
                    // and notificationMessage, which showCustomNotification reads.
                    JSONObject object = new JSONObject(params);

                    handleDataMessage(object);
                } catch (Exception e) {
                    ELog.e(TAG, "Exception in onMessageReceived ", e);
                }
            }
        } else {
            mNotificationManager.cancelAll();
        }
    }

    private void handleDataMessage(JSONObject data) {
        try {
            Intent dashboardIntent = null;
            // The saved user is stored as JSON. With no saved user, the method returns without a
            // notification or broadcast.
            String userData = SharedPrefsUtils.getStringPreference(mContext, "userDetails");
            if (userData!=null && !userData.equals("")){
                Gson gson = new Gson();
                LoginResponse loginResponse = gson.fromJson(userData, LoginResponse.class);
                // Provider and client super admin users open the provider dashboard, and member
                // users open the member dashboard. Any other user type leaves dashboardIntent
                // null, which skips both the notification and the "notify" broadcast.
                if (loginResponse.getPayload().getUserType().equals(UserType.PROVIDER.getName(getApplicationContext())) || loginResponse.getPayload().getUserType().equals(UserType.CLIENT_SUPER_ADMIN.getName(getApplicationContext()))){
                    dashboardIntent = new Intent(getApplicationContext(), ProviderDashboardActivity.class);
                } else if (loginResponse.getPayload().getUserType().equals(UserType.MEMBER.getName(getApplicationContext()))){
                    dashboardIntent = new Intent(getApplicationContext(), MemberDashboardActivity.class);
                }
                if (dashboardIntent != null) {

                    // In the foreground and background paths alike, the intent gets a "data" extra
                    // holding the payload JSON and the CLEAR_TOP flag, and the payload is copied
                    // to Constants.NOTIFICATION_DATA. Only the way the extra is attached differs.
                    if (!NotificationUtils.isAppIsInBackground(getApplicationContext())) {
                        if (data != null) {
                            dashboardIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            Constants.NOTIFICATION_DATA = data.toString();
                            dashboardIntent.putExtra("data", data.toString());
                            showCustomNotification(data, dashboardIntent);

                        } else {
                            Bundle bundle = new Bundle();
                            bundle.putString("data", data.toString());
                            dashboardIntent.putExtras(bundle);
                            Constants.NOTIFICATION_DATA = data.toString();
                            dashboardIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            showCustomNotification(data, dashboardIntent);
                        }

                    } else {
                        // app is in background
                        Bundle bundle = new Bundle();
                        bundle.putString("data", data.toString());
                        dashboardIntent.putExtras(bundle);
                        dashboardIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        Constants.NOTIFICATION_DATA = data.toString();
                        showCustomNotification(data, dashboardIntent);
                    }
                    // Sent after the notification, so in-app listeners for the local "notify"
                    // action receive the same payload in "notificationData".
                    Intent intent = new Intent("notify");
                    intent.putExtra("notificationData", data.toString());
                    LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
                }
            }
        } catch (Exception e) {
            ELog.e(TAG, "Exception in handleDataMessage", e);
        }
    }

    private void showCustomNotification(JSONObject data, Intent intent) {
      try {
          // Each branch of this chain, and the outer else, posts notificationMessage as the title
          // with empty body text, so every message type looks the same. A messageTypeID that is
          // not an integer throws before any branch is taken. A missing notificationMessage also
          // throws. Both are logged, and nothing is shown.
          if (data.has("messageTypeID") && data.get("messageTypeID") != null) {
            if (Integer.parseInt(data.getString("messageTypeID"))==NotificationType.ONDEMAND_REQUEST.getValue()){
                showNotification(data.get("notificationMessage").toString(),"",intent);
            }else if (Integer.parseInt(data.getString("messageTypeID"))==NotificationType.ONDEMAND_ACCEPT.getValue()){
                showNotification(data.get("notificationMessage").toString(),"",intent);
            }else if (Integer.parseInt(data.getString("messageTypeID"))==NotificationType.LOCATION_CHANGE_REQUEST.getValue()){
                showNotification(data.get("notificationMessage").toString(),"",intent);
            }else if (Integer.parseInt(data.getString("messageTypeID"))==NotificationType.LOCATION_CHANGE_PROVIDER_REPLY.getValue()){
                showNotification(data.get("notificationMessage").toString(),"",intent);
            }else if (Integer.parseInt(data.getString("messageTypeID"))==NotificationType.ONDEMAND_PROVIDERS.getValue()){
                showNotification(data.get("notificationMessage").toString(),"",intent);
            }else if (Integer.parseInt(data.getString("messageTypeID"))==NotificationType.PROVIDER_ACCEPTANCE_FOR_ONDEMAND.getValue()){
                showNotification(data.get("notificationMessage").toString(),"",intent);
            }else if (Integer.parseInt(data.getString("messageTypeID"))==NotificationType.END_CONSULTATION_BY_PROVIDER.getValue()){
                showNotification(data.get("notificationMessage").toString(),"",intent);
            }else if (Integer.parseInt(data.getString("messageTypeID"))==NotificationType.END_CONSULTATION_BY_MEMBER.getValue()){
                showNotification(data.get("notificationMessage").toString(),"",intent);
            }else if (Integer.parseInt(data.getString("messageTypeID"))==NotificationType.JOIN_CONSULTATION_BY_PROVIDER.getValue()){
                showNotification(data.get("notificationMessage").toString(),"",intent);
            }else if (Integer.parseInt(data.getString("messageTypeID"))==NotificationType.JOIN_CONSULTATION_BY_MEMBER.getValue()){
                showNotification(data.get("notificationMessage").toString(),"",intent);
            }else if (Integer.parseInt(data.getString("messageTypeID"))==NotificationType.ONDEMAND_MEMBER_REQUEST_FOR_DOCTOR.getValue()){
                showNotification(data.get("notificationMessage").toString(),"",intent);
            }else if (Integer.parseInt(data.getString("messageTypeID"))==NotificationType.CANCEL_APPOINTMENT.getValue()){
                showNotification(data.get("notificationMessage").toString(),"",intent);
            } else {
                showNotification(data.get("notificationMessage").toString(),"",intent);
            }
        } else {
            showNotification(data.get("notificationMessage").toString(),"",intent);
        }
      }catch (Exception e) {
          ELog.e(TAG, "Exception in showCustomNotification", e);
      }

    }

    void showNotification(String title, String msg, Intent intent) {
        // On API 26 and above, a notification must name an existing channel. Creating a channel
        // whose id already exists only updates its name and description, so this call can safely
        // repeat for each message.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            CharSequence adminChannelName = "hiCareConsult_channel";
            String adminChannelDescription = "This is hiCareConsult channel";
            NotificationChannel adminChannel = new NotificationChannel(ClientConstants.ADMIN_CHANNEL_ID, adminChannelName, NotificationManager.IMPORTANCE_HIGH);
            adminChannel.setDescription(adminChannelDescription);
            adminChannel.setShowBadge(false);
            if (mNotificationManager != null) {
                mNotificationManager.createNotificationChannel(adminChannel);
            }
        }

        // Every notification is marked as the group summary with InboxStyle, and setAutoCancel
        // removes it when tapped.
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this, ClientConstants.ADMIN_CHANNEL_ID)
                .setContentTitle(title)
                .setTicker("alert")
                .setGroup(ClientConstants.GROUP_KEY_WORK_FACE2FACES).setSmallIcon(R.drawable.ic_launcher)
                .setGroupSummary(true)
                .setStyle(new NotificationCompat.InboxStyle())
                .setContentText(msg);

        notificationBuilder.setAutoCancel(true);
        // The small icon is set more than once, and the last call wins: ic_alternative with the
        // theme color on API 21 and above, the launcher icon below that.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            notificationBuilder.setSmallIcon(R.drawable.ic_alternative);
            notificationBuilder.setColor(mContext.getResources().getColor(R.color.themeDarkSpecialColor_2));
        } else {
            notificationBuilder.setSmallIcon(R.drawable.ic_launcher);
        }
        try {
            // Request code 0 with FLAG_UPDATE_CURRENT makes every notification share one
            // PendingIntent whose extras are replaced by the newest intent's. Tapping an older
            // notification therefore opens with the latest payload.
            PendingIntent pendingIntent = PendingIntent.getActivity(mContext, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
            notificationBuilder.setContentIntent(pendingIntent);
            if (mNotificationManager != null) {
                // The id is the current time in milliseconds truncated to an int, so notifications
                // posted at different milliseconds get different ids and do not replace one
                // another under the shared app-name tag.
                mNotificationManager.notify(mContext.getResources().getString(R.string.app_name), (int) System.currentTimeMillis(), notificationBuilder.build());
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Builds the same channel id with the app name, red lights and vibration. Android keeps
     * importance, lights and vibration from whichever creation of this id ran first, so the
     * settings here apply only if this method runs before showNotification. NotificationChannel
     * needs API 26.
     */
    private void setupChannels() {
        CharSequence adminChannelName = mContext.getString(R.string.app_name);
        String adminChannelDescription = "";

        NotificationChannel adminChannel;
        adminChannel = new NotificationChannel(ClientConstants.ADMIN_CHANNEL_ID, adminChannelName, NotificationManager.IMPORTANCE_HIGH);
        adminChannel.setDescription(adminChannelDescription);
        adminChannel.enableLights(true);
        adminChannel.setLightColor(Color.RED);
        adminChannel.enableVibration(true);
        if (mNotificationManager != null) {
            mNotificationManager.createNotificationChannel(adminChannel);
        }
    }

}
