/*
 * Robolectric tests deliver a Firebase RemoteMessage straight to NotificationService and check
 * three outcomes. They look at the system notification it posts and at the activity an
 * already-open waiting room starts in response. They also follow the chain of screens reached by
 * tapping that notification. Both tests use the provider-acceptance message built by accepted. The
 * isLogin shared preference decides whether a delivered message is shown, so each test logs in
 * before delivering.
 */
package com.valmetra.consult.fcm;

import static com.valmetra.consult.dashboard.MemberDashboardTest.consultation;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.valmetra.consult.ConsultTestCase;
import com.valmetra.consult.backend.Store;
import com.valmetra.consult.consultation.activity.ConsultationDetailActivity;
import com.valmetra.consult.consultation.activity.WaitingRoomActivity;
import com.valmetra.consult.dashboard.MemberDashboardActivity;
import com.valmetra.consult.utilities.SharedPrefsUtils;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** A push message is shown, tapping it opens the screen its type names, and open screens follow it. */
public class NotificationServiceTest extends ConsultTestCase {

    /**
     * Builds an on-demand acceptance push for an appointment. It carries the type id from
     * NotificationType, the appointment id, and the text that the first test expects as the
     * notification title.
     */
    private static RemoteMessage accepted(int appointmentId) {
        Map<String, String> data = new HashMap<>();
        data.put("messageTypeID", String.valueOf(NotificationType.PROVIDER_ACCEPTANCE_FOR_ONDEMAND.getValue()));
        data.put("appointmentID", String.valueOf(appointmentId));
        data.put("notificationMessage", "Emily Carter accepted your consultation request.");
        return new RemoteMessage("backend", data);
    }

    @Test
    public void acceptedOnDemandRequestIsShownAndRouted() {
        Context app = RuntimeEnvironment.getApplication();
        // Inserts an ONDEMAND consultation between users 1001 and 2001 at the current time and
        // reads back its consultationAppointmentID. The message, the waiting room and the
        // assertions then all refer to the same appointment.
        int id = Store.num(consultation(1001, 2001, "ONDEMAND", System.currentTimeMillis()), "consultationAppointmentID");
        login("member1", "Member@123");
        // The waiting room has to be open already so that the delivered message reaches a live
        // screen.
        Activity waiting = start(WaitingRoomActivity.class, new Intent().putExtra("appointmentId", id));

        FirebaseMessagingService.deliver(app, NotificationService.class, accepted(id));
        // Idling lets the service's broadcast and any started activity settle before they are
        // inspected.
        idle();
        // The waiting room hears of it through the "notify" broadcast and moves on.
        Intent detail = shadowOf(waiting).getNextStartedActivity();
        assertEquals(ConsultationDetailActivity.class.getName(), detail.getComponent().getClassName());
        // The detail screen the waiting room moved to carries the same appointment id.
        assertEquals(id, detail.getIntExtra("appointmentId", 0));

        // Index 0 is the notification just raised by the single delivery.
        Notification shown = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications().get(0);
        assertEquals("Emily Carter accepted your consultation request.", shown.extras.getString(Notification.EXTRA_TITLE));
        // Tapping it opens the member's dashboard, which opens the waiting room of the appointment.
        Activity dashboard = start(MemberDashboardActivity.class, shadowOf(shown.contentIntent).getSavedIntent());
        // The waiting room still open behind may move on again first; the dashboard's screen follows.
        Intent room = shadowOf(dashboard).getNextStartedActivity();
        // Skips intents for other screens, stopping at the first waiting room. If no waiting room
        // was started, the loop ends on null and the check below cannot pass.
        while (room != null && !WaitingRoomActivity.class.getName().equals(room.getComponent().getClassName())) {
            room = shadowOf(dashboard).getNextStartedActivity();
        }
        assertEquals(WaitingRoomActivity.class.getName(), room.getComponent().getClassName());
        // The waiting room reached from the notification is for the same appointment.
        assertEquals(id, room.getIntExtra("appointmentId", 0));
    }

    @Test
    public void messageAfterLogoutIsDropped() {
        Context app = RuntimeEnvironment.getApplication();
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        login("member1", "Member@123");
        FirebaseMessagingService.deliver(app, NotificationService.class, accepted(1));
        // While logged in, one delivery posts exactly one notification.
        assertEquals(1, shadowOf(manager).getAllNotifications().size());
        // Logging out clears the flag; then a message only clears what is shown.
        SharedPrefsUtils.setBooleanPreference(app, "isLogin", false);
        FirebaseMessagingService.deliver(app, NotificationService.class, accepted(1));
        // The earlier notification is gone and no new one appears, so a message after logout
        // clears instead of showing.
        assertTrue(shadowOf(manager).getAllNotifications().isEmpty());
    }
}
