package com.valmetra.consult.videoConsultation;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.valmetra.consult.ConsultTestCase;
import com.valmetra.consult.R;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Screen test base for the video call and the documentation after it: joining, texts, dialogs. */
public abstract class VideoTestCase extends ConsultTestCase {

    /** The camera, microphone, storage and phone permissions the join buttons ask for, granted. */
    static void grantCallPermissions() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE);
    }

    /** Provider1 signs in and taps Join now on today's consultation on the home screen. */
    static Activity providerJoins() {
        Activity dashboard = login("provider1", "Provider@123");
        waitFor(() -> dashboard.findViewById(R.id.tvJoinNow) != null && dashboard.findViewById(R.id.tvJoinNow).isEnabled());
        click(dashboard, R.id.tvJoinNow);
        return started(dashboard);
    }

    /** Member1 signs in, opens the Schedule tab and taps Join now: the location to confirm. */
    static Activity memberJoins() {
        Activity dashboard = login("member1", "Member@123");
        ((BottomNavigationView) dashboard.findViewById(R.id.bottom_navigation)).setSelectedItemId(R.id.navigation_schedule);
        idle();
        waitFor(() -> dashboard.findViewById(R.id.tvJoinNow) != null && dashboard.findViewById(R.id.tvJoinNow).isShown());
        click(dashboard, R.id.tvJoinNow);
        return started(dashboard);
    }

    /** Member1 joins and confirms the booked location: the video room. */
    static Activity memberJoinsRoom() {
        Activity confirm = memberJoins();
        click(confirm, R.id.imgCheckTerms);
        click(confirm, R.id.tvConfirm);
        return started(confirm);
    }

    /** The next screen the activity starts, once the answer it waits for has come. */
    static Activity started(Activity from) {
        waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
        return next(from);
    }

    /** Hands the result the finished screen set back to the screen that started it. */
    static void returnResult(Activity to, Activity finished) {
        assertTrue(finished.isFinishing());
        shadowOf(to).receiveResult(shadowOf(to).getNextStartedActivityForResult().intent, shadowOf(finished).getResultCode(),
                shadowOf(finished).getResultIntent());
        idle();
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** Clicks a view of the dialog on screen (e.g. the Yes of a confirmation). */
    static void clickInDialog(int id) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        View view = dialog.findViewById(id);
        assertTrue(view.performClick());
        idle();
    }

    /** The screen's clock shows the next minute (Robolectric's TextClock does not tick by itself). */
    static void clockTicks(Activity activity) {
        TextView clock = activity.findViewById(R.id.textClock);
        clock.setText(clock.getText() + "'");
        idle();
    }

    static Intent nextIntent(Activity from) {
        return shadowOf(from).peekNextStartedActivity();
    }
}
