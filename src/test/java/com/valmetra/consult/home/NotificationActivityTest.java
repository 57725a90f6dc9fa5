/*
 * A Robolectric test opens member1's notification list from the bell and swipes its single row
 * left. It then checks that notification 1 is acknowledged in the backend store, that the row has
 * left the adapter, and that a newly started notifications screen shows the empty message.
 * swipeLeft builds the gesture from raw MotionEvents on the RecyclerView. It then advances
 * main-looper time so that the swipe's callbacks finish.
 */
package com.valmetra.consult.home;

import static com.valmetra.consult.dashboard.MemberDashboardTest.text;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.valmetra.consult.ConsultTestCase;
import com.valmetra.consult.R;
import com.valmetra.consult.backend.Backend;
import com.valmetra.consult.backend.Store;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Shadows;

/** The bell opens the notifications; swiping one left acknowledges it. */
public class NotificationActivityTest extends ConsultTestCase {

    @Test
    public void swipeAcknowledgesANotification() {
        Activity home = login("member1", "Member@123");
        waitFor(() -> home.findViewById(R.id.imgMenu) != null);
        click(home, R.id.imgMenu);
        Activity notifications = next(home);
        RecyclerView rows = notifications.findViewById(R.id.rcyNotification);
        waitFor(() -> rows.getChildCount() == 1);
        // The one row is the welcome notification shown as an alert.
        assertEquals("Welcome", text(rows.getChildAt(0), R.id.tvDescription));
        assertEquals("Alert", text(rows.getChildAt(0), R.id.tvAlertType));

        swipeLeft(rows, rows.getChildAt(0));
        waitFor(() -> "YES".equals(Store.str(Backend.store().find("notifications", "notificationID", 1), "acknowledged")));
        // The swiped row is removed from the adapter as well as acknowledged.
        assertEquals(0, rows.getAdapter().getItemCount());

        // Nothing is left to read the next time.
        Activity again = start(NotificationActivity.class);
        // A fresh screen loads the list again and, with nothing left, shows the error layout.
        waitFor(() -> again.findViewById(R.id.llError).isShown());
        assertEquals("No notifications.", text(again, R.id.tvErrorMessage));
    }

    /** Drags the row from its right edge to the left edge of the list, as a finger would. */
    private static void swipeLeft(RecyclerView list, View row) {
        // All events share this down time, as the events of one gesture must.
        long time = SystemClock.uptimeMillis();
        float y = row.getTop() + row.getHeight() / 2f;
        // Starts one pixel inside the right edge. Ten moves of x/10 reach 0: for a width of 500, x
        // is 499, then 449.1, 399.2 and so on down to 0.
        float x = list.getWidth() - 1;
        list.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 10; i++) {
            // Event times rise by 20 ms per step, and the up event comes 20 ms after the last
            // move, at the left edge.
            list.dispatchTouchEvent(MotionEvent.obtain(time, time + i * 20, MotionEvent.ACTION_MOVE, x - i * x / 10, y, 0));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(time, time + 220, MotionEvent.ACTION_UP, 0, y, 0));
        // Idling one second of main-looper time lets the swipe finish before the store is polled.
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }
}
