/*
 * Posts a status-bar notification that depends on the broadcast's action. "provider_action" posts
 * an ongoing, non-clearable notification with a custom layout, whose button opens
 * ProviderDashboardActivity, under id 1005. "action" posts a plain titled notification under id 1,
 * and tapping it opens the same activity through a back stack. The static fields hold the most
 * recently built manager, builder, view and notification, and each receive overwrites them.
 */
package com.valmetra.consult.utilities;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.TaskStackBuilder;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;

import com.valmetra.consult.R;
import com.valmetra.consult.dashboard.ProviderDashboardActivity;

public class BackgroundBroadcastReceiver extends BroadcastReceiver {
    private static String TAG = BackgroundBroadcastReceiver.class.getSimpleName();
    private static Notification notification;
    private static NotificationManager notificationManager;
    /**
     * Posting again under the same id replaces the shown notification instead of adding another.
     * This id differs from the 1 used by the "action" branch, so both notifications can be shown
     * together.
     */
    private static final int NotificationID = 1005;
    private static RemoteViews contentView;

    private static NotificationCompat.Builder mBuilder;
    /**
     * Actions other than the two handled are logged and ignored. equals is called on the action
     * directly, so the incoming intent must carry one.
     */
    @Override
    public void onReceive(Context context, Intent intent) {

        ELog.i(TAG, "onReceive: " + intent.getAction());

        if (intent.getAction().equals("provider_action")) {

            notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            // On Android O and later the channel id given here is replaced with "channel_id"
            // further down. On earlier versions channel ids have no effect.
            mBuilder = new NotificationCompat.Builder(context, "notify_001");
            contentView = new RemoteViews(context.getPackageName(), R.layout.notification_layout);
            contentView.setImageViewResource(R.id.image, R.drawable.ic_launcher);

            Intent flashIntent = new Intent(context, ProviderDashboardActivity.class);
            // Request code 1020 keeps this PendingIntent distinct from the one the "action" branch
            // builds with request code 0.
            PendingIntent flashPendingIntent = PendingIntent.getActivity(context, 1020,
                    flashIntent, 0);
            contentView.setOnClickPendingIntent(R.id.flashButton, flashPendingIntent);


            mBuilder.setSmallIcon(R.drawable.ic_launcher);
            // With auto-cancel off and ongoing on, tapping or swiping does not remove the
            // notification; only code cancelling id 1005 does.
            mBuilder.setAutoCancel(false);
            mBuilder.setOngoing(true);
            mBuilder.setPriority(Notification.PRIORITY_HIGH);

            // When id 1005 is posted again, the existing notification is updated without alerting
            // a second time.
            mBuilder.setOnlyAlertOnce(true);

            //setting the custom layout to the notification builder
            mBuilder.setContent(contentView);

            //Vibration
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                // createNotificationChannel with an id that already exists does not change that
                // channel's importance or vibration after its first creation. The pattern lists
                // alternating off and on durations in milliseconds.
                NotificationChannel notificationChannel = new NotificationChannel("channel_id", "channel name", NotificationManager.IMPORTANCE_HIGH);
                notificationChannel.enableVibration(true);
                notificationChannel.setVibrationPattern(new long[]{100, 200, 300, 400, 500, 400, 300, 200, 400});
                notificationManager.createNotificationChannel(notificationChannel);
                mBuilder.setChannelId("channel_id");
            }
            notification = mBuilder.build();
            // These flags are added to the built Notification, so they apply even though they were
            // not set through the builder. FLAG_NO_CLEAR keeps the notification through a
            // clear-all.
            notification.flags |= Notification.FLAG_NO_CLEAR | Notification.FLAG_SHOW_LIGHTS;
            notificationManager.notify(NotificationID, notification);

        }

        else if (intent.getAction().equals("action")) {
            notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

            // Android O requires a Notification Channel.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // This is a separate channel from the "channel_id" used by the "provider_action"
                // branch.
                CharSequence name = "Channel Name";
                int importance = NotificationManager.IMPORTANCE_HIGH;
                NotificationChannel channel = new NotificationChannel("channel-01", name, importance);
                // Register the channel with the system.
                notificationManager.createNotificationChannel(channel);
            }

            mBuilder = new NotificationCompat.Builder(context, "channel-01");

            // The small icon is the same on both paths. Only the accent colour depends on LOLLIPOP
            // or later.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                mBuilder.setSmallIcon(R.drawable.ic_launcher);
                mBuilder.setColor(context.getResources().getColor(R.color.colorBlue));
            } else {
                mBuilder.setSmallIcon(R.drawable.ic_launcher);
            }

            mBuilder.setContentTitle("Msg");
            mBuilder.setContentText("consultation soon");

            TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);
            // Adds the back stack for the Intent
            stackBuilder.addNextIntent(new Intent(context, ProviderDashboardActivity.class));
            // Gets a PendingIntent containing the entire back stack
            PendingIntent pendingIntent = stackBuilder.getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT);
            mBuilder.setContentIntent(pendingIntent);
            notificationManager.notify(1, mBuilder.build());
        }

    }
}
