/*
 * Robolectric tests walk member1 through the My Health tab. They check each screen on its widgets
 * and in the in-memory backend store. openMyHealth switches the bottom navigation tab, scrolls the
 * option list until the wanted label is shown, taps the label's nearest clickable ancestor and
 * returns the screen that opens. The other private helpers type, click, pick spinner items, read
 * text and search view trees, idling after actions so listeners have run before the next check.
 * Some tests stop the backend partway to reach the error paths.
 */
package com.valmetra.consult.health;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.model.Marker;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.gson.JsonObject;
import com.valmetra.consult.ConsultTestCase;
import com.valmetra.consult.R;
import com.valmetra.consult.Screens;
import com.valmetra.consult.backend.Backend;
import com.valmetra.consult.backend.Store;
import com.valmetra.consult.health.careprovider.AddCareProviderActivity;
import com.valmetra.consult.health.healthprofile.fragment.BehaviouralHistoryFragment;
import com.valmetra.consult.health.healthprofile.fragment.FamilyHistoryFragment;
import com.valmetra.consult.health.healthprofile.fragment.HealthHistoryFragment;
import com.valmetra.consult.health.healthprofile.fragment.LifestyleFragment;
import com.valmetra.consult.health.medicalrecords.MedicalRecordsActivity;
import com.valmetra.consult.health.pharmacy.activity.PharmacyMapActivity;
import com.valmetra.consult.health.pharmacy.activity.SelectedPharmacyActivity;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * From the member's My Health tab, the health profile, family members, adding a dependent,
 * the preferred pharmacy (Places look-alikes of the backend), primary care providers and medical
 * records.
 */
public class MyHealthTest extends ConsultTestCase {

    @Test
    public void healthProfileAddsAConditionAndSavesTheFourSections() {
        Activity profile = openMyHealth(R.string.health_profile);
        View history = fragment(profile, HealthHistoryFragment.class);
        // The profile loads asynchronously. A weight of 140 and 5 feet show that the stored
        // profile has reached the form before it is edited.
        waitFor(() -> "140".equals(text(history, R.id.etWeight)) && "5".equals(text(history, R.id.etHeightFeet)));

        clickIn(history, R.id.tvAddHealthCondition);
        Activity add = next(profile);
        type(add, R.id.etHealthHistory, "Asthma");
        click(add, R.id.tvAdd);
        // The add screen finishing is the sign that the condition was accepted.
        waitFor(add::isFinishing);

        type(history, R.id.etWeight, "138");
        clickIn(history, R.id.tvSave);
        // The success toast marks the end of the save round trip, so the store is read only after
        // it.
        waitFor(() -> profile.getString(R.string.update_user_attribute_successful).equals(ShadowToast.getTextOfLatestToast()));
        JsonObject saved = healthProfile().getAsJsonObject("healthHistory");
        assertEquals(138, Store.num(saved, "weight"));
        // Two health details are stored: the existing one plus Asthma, which was added above and
        // saved together with the form.
        assertEquals(2, saved.getAsJsonObject("diagnosis").getAsJsonArray("userHealthDetails").size());

        clickIn(history, R.id.tvViewAllHealthCondition);
        Activity all = next(profile);
        RecyclerView list = all.findViewById(R.id.rcyHealthHistory);
        // The view-all list shows the same two conditions.
        waitFor(() -> list.getChildCount() == 2);
        assertNotNull(find(list, "Asthma"));

        // All four section fragments are attached to the same activity, so each is reached by its
        // type rather than by paging.
        View lifestyle = fragment(profile, LifestyleFragment.class);
        select((Spinner) lifestyle.findViewById(R.id.spinnerLifeStyleExercise), "Yes");
        clickIn(lifestyle, R.id.tvSave);
        waitFor(() -> healthProfile().has("lifestyle"));
        // The spinner label Yes is stored as YES.
        assertEquals("YES", Store.str(healthProfile().getAsJsonObject("lifestyle"), "exercise"));

        View behavioural = fragment(profile, BehaviouralHistoryFragment.class);
        // In the behavioural section, the male option is saved as the gender preference Male.
        clickIn(behavioural, R.id.tvMale);
        clickIn(behavioural, R.id.tvSave);
        View family = fragment(profile, FamilyHistoryFragment.class);
        select((Spinner) family.findViewById(R.id.spinnerStatusAsthma), "Yes");
        select((Spinner) family.findViewById(R.id.spinnerAsthma), "Mother");
        clickIn(family, R.id.tvSave);
        // Both sections are saved before either is checked, so one wait covers both requests.
        waitFor(() -> healthProfile().has("behavioralHealthHistory") && healthProfile().has("familyHistory"));
        assertEquals("Male", Store.str(healthProfile().getAsJsonObject("behavioralHealthHistory"), "genderPreference"));
        assertEquals("Mother", Store.str(healthProfile().getAsJsonObject("familyHistory").getAsJsonObject("asthma"), "relation"));
    }

    @Test
    public void healthProfileThatCannotBeLoadedShowsTheErrorOnItsPages() {
        Activity member = login("member1", "Member@123");
        // Stopping the backend after login but before the profile opens makes the profile load
        // fail.
        Backend.stop();
        Activity profile = openMyHealth(member, R.string.health_profile);
        View history = fragment(profile, HealthHistoryFragment.class);
        waitFor(() -> history.findViewById(R.id.llError).getVisibility() == View.VISIBLE);
        assertEquals(profile.getString(R.string.server_error_message), text(history, R.id.tvErrorMessage));
    }

    @Test
    public void familyMembersAreListedSearchedAndEdited() {
        Activity family = openMyHealth(R.string.family_member);
        RecyclerView list = family.findViewById(R.id.rcyDependentMember);
        // Only Lily Doe is listed at the start.
        waitFor(() -> list.getChildCount() == 1);
        assertEquals("Lily Doe", text(list.getChildAt(0), R.id.tvMemberName));

        search(family, list, "Tom", 0);
        // Tom matches nobody, and lowercase lily still finds Lily Doe, so the search ignores case.
        search(family, list, "lily", 1);

        clickIn(list.getChildAt(0), R.id.imgEditFamilyMember);
        type(family, R.id.etDOB, "06/02/2015");
        click(family, R.id.tvSubmit);
        // The same record object is polled, so the wait passes once the save changes that object's
        // birth date.
        JsonObject lily = Backend.store().find("users", "userId", 1003);
        waitFor(() -> "06/02/2015".equals(Store.str(lily, "dateOfBirth")));
    }

    @Test
    public void accessToggleSendsNoDetailsOfTheMemberEditedBefore() {
        // Tom starts as a deep copy of Lily's record and gets his own name, birth date and e-mail,
        // with access granted.
        JsonObject tom = Backend.store().find("users", "userId", 1003).deepCopy();
        tom.addProperty("firstName", "Tom");
        tom.addProperty("dateOfBirth", "03/05/2018");
        tom.addProperty("emailAddress", "tom.doe@example.com");
        tom.addProperty("giveAccess", "YES");
        Backend.store().add("users", "userId", tom);
        Activity family = openMyHealth(R.string.family_member);
        RecyclerView list = family.findViewById(R.id.rcyDependentMember);
        // Both dependents must be in the adapter before rows are addressed by position.
        waitFor(() -> list.getAdapter().getItemCount() == 2);

        // Editing row 0 first gives the screen a member whose details were just submitted.
        clickIn(Screens.row(list, 0), R.id.imgEditFamilyMember);
        type(family, R.id.etDOB, "06/02/2015");
        click(family, R.id.tvSubmit);
        waitFor(() -> "06/02/2015".equals(Store.str(Backend.store().find("users", "userId", 1003), "dateOfBirth")));

        clickIn(Screens.row(list, 1), R.id.toggleAuthorizeAccess);
        // Tom's access turns NO while his birth date and e-mail keep his own values. The toggle
        // therefore did not send the details of the dependent edited before.
        waitFor(() -> "NO".equals(Store.str(tom, "giveAccess")));
        assertEquals("03/05/2018", Store.str(tom, "dateOfBirth"));
        assertEquals("tom.doe@example.com", Store.str(tom, "emailAddress"));
    }

    @Test
    public void dependentIsAdded() {
        Activity family = openMyHealth(R.string.family_member);
        click(family, R.id.llAddDependent);
        Activity add = next(family);
        // Waits until the relationships have loaded and a state past the first entry is already
        // selected before filling the form.
        waitFor(() -> ((Spinner) add.findViewById(R.id.spinnerRelationship)).getCount() > 1
                && ((Spinner) add.findViewById(R.id.spinnerState)).getSelectedItemPosition() > 0);
        type(add, R.id.etFirstName, "Tom");
        type(add, R.id.etLastName, "Doe");
        type(add, R.id.etDOB, "03/05/2018");
        select((Spinner) add.findViewById(R.id.spinnerGender), "Male");
        select((Spinner) add.findViewById(R.id.spinnerRelationship), "Child");
        type(add, R.id.etEmail, "jane.doe@example.com");
        type(add, R.id.etAddress1, "12 Oak Street");
        click(add, R.id.tvAdd);
        // The add screen finishing signals that the dependent was created.
        waitFor(add::isFinishing);

        JsonObject tom = Backend.store().find("users", "firstName", "Tom");
        // The new dependent is linked to member 1001 as its primary user and carries the chosen
        // relationship.
        assertEquals(1001, Store.num(tom, "primaryUserID"));
        assertEquals("Child", Store.str(tom, "relationshipName"));
    }

    @Test
    public void pharmacyIsFoundOnTheMapAndSet() {
        Activity selected = openMyHealth(R.string.my_pharmacy);
        // The add row must be shown before searchPharmacies taps it.
        waitFor(() -> selected.findViewById(R.id.llAddPharmacy).isShown());
        Activity map = searchPharmacies(selected);
        RecyclerView list = map.findViewById(R.id.rcyPharmacy);
        waitFor(() -> list.getChildCount() == 1);
        assertEquals("Main Street Pharmacy", text(list.getChildAt(0), R.id.name));

        // Tapping the row's map area picks that pharmacy so that it can be set.
        clickIn(list.getChildAt(0), R.id.llMap);
        click(map, R.id.tvSetPharmacy);
        // The next screen starts only after setting completes asynchronously, so the test waits
        // for a started activity before taking it.
        waitFor(() -> shadowOf(map).peekNextStartedActivity() != null);
        Activity shown = next(map);
        waitFor(() -> "Main Street Pharmacy".equals(text(shown, R.id.pharmacyName)));
        assertEquals("5550201001", text(shown, R.id.phone));
        // With a pharmacy set, the add row is hidden.
        assertEquals(View.GONE, shown.findViewById(R.id.llAddPharmacy).getVisibility());
        // The choice is stored in userPharmacies for member 1001 under the place name.
        assertEquals("Main Street Pharmacy", Store.str(Backend.store().find("userPharmacies", "userId", 1001), "placeName"));
    }

    /** A city search, with the extras the search screen passes, and no location permission granted. */
    @Test
    public void pharmaciesAreMarkedOnceWithoutLocationPermission() {
        login("member1", "Member@123");
        // The extras copy what the search screen passes for a city search: the query, plus
        // latitude and longitude as strings. Unlike searchPharmacies, no permission is granted
        // here.
        PharmacyMapActivity map = start(PharmacyMapActivity.class, new Intent().putExtra("searchType", "cityStateZipCode")
                .putExtra("searchAnonymous", "Sacramento").putExtra("lat", "38.58").putExtra("long", "-121.49"));
        waitFor(() -> ((RecyclerView) map.findViewById(R.id.rcyPharmacy)).getChildCount() == 1);
        List<Marker> markers = new ArrayList<>();
        ((MapFragment) map.getFragmentManager().findFragmentById(R.id.map)).getMapAsync(googleMap -> markers.addAll(googleMap.getMarkers()));
        idle();
        // One result gives one marker, so a pharmacy marked twice would fail this count.
        assertEquals(1, markers.size());
    }

    @Test
    public void careProvidersAndMedicalRecordsShowTheirScreens() {
        Activity careProviders = openMyHealth(R.string.primary_care_provider);
        assertEquals(careProviders.getString(R.string.primary_care_provider), text(careProviders, R.id.tvToolbarTitle));
        click(careProviders, R.id.llAddCareProvider);
        // The add button opens the screen for adding a care provider.
        assertTrue(next(careProviders) instanceof AddCareProviderActivity);

        // Medical records are reached through a second sign-in and tab selection.
        Activity records = openMyHealth(R.string.medical_records);
        assertTrue(records instanceof MedicalRecordsActivity);
        assertEquals(records.getString(R.string.medical_records), text(records, R.id.toolbarTitle));
    }

    @Test
    public void emptyEntryMarkerTapAndFailedPlaceDetailsAreHandled() {
        Activity profile = openMyHealth(R.string.health_profile);
        View history = fragment(profile, HealthHistoryFragment.class);
        waitFor(() -> "140".equals(text(history, R.id.etWeight)));
        clickIn(history, R.id.tvAddHealthCondition);
        Activity add = next(profile);
        // Tapping add with the entry empty is refused with a toast.
        click(add, R.id.tvAdd);
        assertEquals("Please enter details", ShadowToast.getTextOfLatestToast());

        Activity selected = start(SelectedPharmacyActivity.class);
        // A selected-pharmacy screen opened directly reports that no pharmacy is chosen yet.
        waitFor(() -> "You have not chosen a pharmacy yet.".equals(text(selected, R.id.tvErrorMessage)));
        PharmacyMapActivity map = (PharmacyMapActivity) searchPharmacies(selected);
        waitFor(() -> ((RecyclerView) map.findViewById(R.id.rcyPharmacy)).getChildCount() == 1);

        // A tapped marker picks its pharmacy in the list.
        ((MapFragment) map.getFragmentManager().findFragmentById(R.id.map)).getMapAsync(googleMap ->
                map.onMarkerClick(googleMap.getMarkers().get(0)));
        // Idling runs the map callback, which taps the only marker. The set button then becomes
        // visible, just as when a row is picked.
        idle();
        assertEquals(View.VISIBLE, map.findViewById(R.id.tvSetPharmacy).getVisibility());

        // Without the server the place details call fails, and the screen says so.
        Backend.stop();
        // Clearing earlier toasts makes the wait below match only a toast raised by this tap.
        ShadowToast.reset();
        click(map, R.id.tvSetPharmacy);
        waitFor(() -> ShadowToast.getLatestToast() != null);
    }

    /** Signs member1 in and opens the option of the My Health tab. */
    private static Activity openMyHealth(int option) {
        return openMyHealth(login("member1", "Member@123"), option);
    }

    /** Opens the My Health tab of the signed-in member's home and taps the option (scrolled into view). */
    private static Activity openMyHealth(Activity member, int option) {
        ((BottomNavigationView) member.findViewById(R.id.bottom_navigation)).setSelectedItemId(R.id.navigation_my_healthy);
        // The option list exists only once the tab's content is in place, so it can be null right
        // after switching.
        waitFor(() -> member.findViewById(R.id.rcyOption) != null);
        RecyclerView options = member.findViewById(R.id.rcyOption);
        String name = member.getString(option);
        // find matches only shown views, so the loop scrolls one position at a time until the
        // label is rendered. With 8 options and no match, the assertion fails at i = 8.
        for (int i = 0; find(options, name) == null; i++) {
            assertTrue("no option " + name, i < options.getAdapter().getItemCount());
            options.scrollToPosition(i);
            idle();
        }
        View row = find(options, name);
        // The label is a TextView inside its row, and the climb reaches the nearest clickable
        // ancestor, which handles the tap.
        while (!row.isClickable()) {
            row = (View) row.getParent();
        }
        row.performClick();
        idle();
        // Returns the screen the tap started.
        return next(member);
    }

    /** Adds a pharmacy: searches those in Sacramento, where the device is too. */
    private static Activity searchPharmacies(Activity selected) {
        // Fine location is granted and a last known GPS fix in Sacramento is set before the
        // search. A screen that reads the device location then finds a place matching the query
        // city.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(38.58);
        here.setLongitude(-121.49);
        here.setTime(1);
        shadowOf((LocationManager) selected.getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
        click(selected, R.id.llAddPharmacy);
        Activity search = next(selected);
        type(search, R.id.etCityStateZip, "Sacramento");
        click(search, R.id.tvSearch);
        return next(search);
    }

    /** Types into the search box until the list shows the expected count (the search listens from the second change). */
    private static void search(Activity family, RecyclerView list, String query, int count) {
        // The query is retyped on each poll, producing repeated text changes until the adapter
        // reaches the expected count. A count of 0 means nobody matched.
        waitFor(() -> {
            type(family, R.id.etSearch, query);
            return list.getAdapter().getItemCount() == count;
        });
    }

    private static View fragment(Activity activity, Class<? extends Fragment> type) {
        // Returns the view of the first attached support fragment of that type. The test fails if
        // none is attached.
        for (Fragment fragment : ((FragmentActivity) activity).getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return fragment.getView();
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    private static JsonObject healthProfile() {
        // Looked up again on every call, so waits that call it see sections added by later saves.
        return Backend.store().find("healthProfiles", "userId", 1001);
    }

    private static void select(Spinner spinner, String item) {
        // Compares each item's toString with the label and idles so the selection listener runs. A
        // missing label fails the test instead of keeping the old choice.
        for (int i = 0; i < spinner.getCount(); i++) {
            if (item.equals(spinner.getItemAtPosition(i).toString())) {
                spinner.setSelection(i);
                idle();
                return;
            }
        }
        throw new AssertionError("no " + item);
    }

    private static void clickIn(View root, int id) {
        // performClick returns false when no click listener handled the tap, so a view that
        // ignores clicks fails here.
        assertTrue(root.findViewById(id).performClick());
        idle();
    }

    /**
     * Sets the text directly, without focus or key events. TextWatchers still fire on setText.
     */
    private static void type(View root, int id, String text) {
        ((EditText) root.findViewById(id)).setText(text);
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static String text(Activity activity, int id) {
        // Searching from the decor view also covers views that belong to fragments.
        return text(activity.getWindow().getDecorView(), id);
    }

    /** The shown view whose text is the given one, or null. */
    private static View find(View view, String text) {
        // Depth-first in child order. It returns a shown TextView whose characters equal the text,
        // and contentEquals ignores any spans on it.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText()) && view.isShown()) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
