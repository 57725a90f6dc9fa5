/*
 * Checks the provider home screen: the slider of today's consultations, the waiting-room badge and
 * joining a call from the slider. Consultations are put straight into the backend with the member
 * dashboard helper, then the provider signs in and the tests wait for the asynchronous loads. One
 * test joins an open consultation. The other closes the consultation in the backend after the
 * slider has loaded, then checks the refusal and, on reload, the empty day.
 */
package com.valmetra.consult.dashboard;

import static com.valmetra.consult.dashboard.MemberDashboardTest.consultation;
import static com.valmetra.consult.dashboard.MemberDashboardTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.google.gson.JsonObject;
import com.valmetra.consult.ConsultTestCase;
import com.valmetra.consult.R;
import com.valmetra.consult.backend.Store;
import com.valmetra.consult.videoConsultation.VideoConsultationRoomActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The provider's home: today's schedule slider, waiting-room badge and quick join. */
public class ProviderDashboardTest extends ConsultTestCase {

    /** The provider has allowed camera and microphone before (the join asks for them otherwise). */
    @Before
    public void grantCallPermissions() {
        // Besides the camera and microphone, write storage and phone state are granted too, so the
        // join starts the room directly.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE);
    }

    @Test
    public void homeShowsTodayAndWaitingRoomAndJoins() {
        // A scheduled consultation with this provider that started a minute ago fills today's
        // slider.
        JsonObject today = consultation(1001, 2001, "SCHEDULED", System.currentTimeMillis() - 60000);
        // An on-demand request with no provider assigned (id 0) is what the waiting-room badge
        // counts.
        consultation(1002, 0, "ONDEMAND", System.currentTimeMillis());
        Activity home = login("provider1", "Provider@123");
        ViewPager slider = home.findViewById(R.id.viewpager);
        View badge = home.findViewById(R.id.notificationBadge);
        // The slider holds one page, for the scheduled consultation only; the on-demand request
        // appears only as the badge.
        waitFor(() -> slider.getChildCount() == 1 && badge.isShown());
        // The badge sits on the third tab, the waiting room, and counts the member waiting there.
        assertEquals(R.id.navigation_waiting_room, ((View) badge.getParent().getParent()).getId());
        assertEquals("1", text(home, R.id.notificationBadge));
        assertEquals("Jane Doe", text(slider.getChildAt(0), R.id.tvPatientName));

        // Joining records the provider's join time in the backend and opens the video room.
        slider.getChildAt(0).findViewById(R.id.tvJoinNow).performClick();
        waitFor(() -> shadowOf(home).peekNextStartedActivity() != null);
        Intent room = shadowOf(home).getNextStartedActivity();
        assertEquals(VideoConsultationRoomActivity.class.getName(), room.getComponent().getClassName());
        // The room name is "consultation-" followed by the appointment id; for id 7 that is
        // "consultation-7".
        assertEquals("consultation-" + Store.num(today, "consultationAppointmentID"), room.getStringExtra("roomName"));
        assertNotNull(Store.str(today, "providerJoinDateTime"));
    }

    @Test
    public void closedConsultationAndEmptyDay() {
        JsonObject today = consultation(1001, 2001, "SCHEDULED", System.currentTimeMillis() - 60000);
        Activity home = login("provider1", "Provider@123");
        ViewPager slider = home.findViewById(R.id.viewpager);
        waitFor(() -> slider.getChildCount() == 1);
        // The status changes only after the slider has loaded, so the page still offers joining,
        // but the backend no longer treats the consultation as open.
        today.addProperty("consultationStatus", "APPOINTMENT_CANCELLED_BY_MEMBER");

        slider.getChildAt(0).findViewById(R.id.tvJoinNow).performClick();
        // The refusal arrives as a toast from the server's answer, so the test polls for it.
        waitFor(() -> "This consultation is not open.".equals(ShadowToast.getTextOfLatestToast()));

        // Switching away and back reloads the home data, and the cancelled consultation is then
        // left out.
        click(home, R.id.navigation_schedule);
        click(home, R.id.navigation_home);
        waitFor(() -> home.findViewById(R.id.llError).isShown());
        assertEquals("No appointments.", text(home, R.id.tvErrorMessage));
        // There is no unassigned on-demand request in this test, so the badge stays hidden.
        assertEquals(View.GONE, home.findViewById(R.id.notificationBadge).getVisibility());
    }
}
