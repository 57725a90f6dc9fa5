package com.valmetra.consult.consultation.activity;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.JsonObject;
import com.valmetra.consult.ConsultTestCase;
import com.valmetra.consult.R;
import com.valmetra.consult.backend.Backend;

import org.junit.Before;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * Base of the booking tests: a phone-sized screen (the date/time pager needs the height) whose
 * location the member allowed, and the steps of the booking flow through the app's own screens.
 */
@Config(qualifiers = "w360dp-h760dp")
public abstract class BookingTestCase extends ConsultTestCase {

    @Before
    public void locateDevice() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.READ_EXTERNAL_STORAGE);
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(38.58);
        location.setLongitude(-121.49);
        shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE)).simulateLocation(location);
    }

    /** Signs the member in, picks the person at that place of the home carousel and taps Get Started. */
    protected static Activity getStarted(String member, int person) {
        Activity dashboard = login(member, "Member@123");
        clickRow(dashboard, R.id.rcyDependentMember, person, R.id.rlDependentMember);
        click(dashboard, R.id.tvGetStarted);
        return next(dashboard);
    }

    /** Agrees to the rules, confirms the location shown and returns the loaded consultation types. */
    protected static Activity confirmLocation(Activity location) {
        click(location, R.id.imgCheckTerms);
        Activity types = after(location, R.id.tvProceed);
        waitFor(() -> ((ViewPager) types.findViewById(R.id.viewpager)).getAdapter() != null);
        return types;
    }

    /** From the home screen to the screen that the consultation type button (Consult Now / Schedule) opens. */
    protected static Activity consultationType(String member, int person, int button) {
        return after(confirmLocation(getStarted(member, person)), button);
    }

    /** Gives the reason for the visit: the second problem of the list, when it started and its impact. */
    protected static void describe(Activity reason) {
        click(reason, R.id.llSelectProblem);
        clickRow(reason, R.id.rcySelectProblem, 1, R.id.llMedicalProblem);
        ((Spinner) reason.findViewById(R.id.spinnerProblemStart)).setSelection(1);
        ((Spinner) reason.findViewById(R.id.spinnerSymptoms)).setSelection(2);
    }

    /** Taps the view and returns the screen it opens once the backend answered. */
    protected static Activity after(Activity activity, int id) {
        click(activity, id);
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        return next(activity);
    }

    /** Taps a view of a list row once the list has that row. */
    protected static void clickRow(Activity activity, int list, int row, int id) {
        RecyclerView recycler = activity.findViewById(list);
        waitFor(() -> recycler.getAdapter() != null && recycler.getAdapter().getItemCount() > row);
        recycler.scrollToPosition(row);
        idle();
        recycler.findViewHolderForAdapterPosition(row).itemView.findViewById(id).performClick();
        idle();
    }

    protected static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** A record of the backend, e.g. record("users", "userId", 1001). */
    protected static JsonObject record(String kind, String field, int id) {
        return Backend.store().find(kind, field, id);
    }
}
