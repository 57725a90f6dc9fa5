/*
 * Robolectric tests drive a member through the booking's e-prescribing screens using helpers
 * inherited from BookingTestCase. Each test moves from screen to screen with helpers that return
 * the next activity, and uses waitFor around asynchronous loads. Each test then reads the users
 * records in the backend store to confirm what the screens saved. The pharmacy tests also change
 * location permissions on the Robolectric application. They read the map's markers through the map
 * fragment's asynchronous callback.
 */
package com.valmetra.consult.eprescription.member;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.widget.EditText;
import android.widget.Spinner;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.model.Marker;
import com.valmetra.consult.R;
import com.valmetra.consult.backend.Store;
import com.valmetra.consult.consultation.activity.BookingTestCase;
import com.valmetra.consult.consultation.activity.ConsultationReviewActivity;
import com.valmetra.consult.consultation.activity.ConsultationTypeActivity;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The member's part of e-prescribing in the booking: the mandatory profile and the pharmacy. */
public class EPrescriptionTest extends BookingTestCase {

    /** A member of a clinic that prescribes electronically fills the missing address before booking. */
    @Test
    public void fillsTheMandatoryProfileFirst() {
        Activity profile = getStarted("member3", 0);
        // The form fills in asynchronously. Waiting for both the loaded first name and a country
        // list with more than one entry keeps the validation and the spinner selection below from
        // acting on a half-loaded form.
        waitFor(() -> text(profile, R.id.etFirstName).equals("Maria")
                && ((Spinner) profile.findViewById(R.id.spinnerCountry)).getCount() > 1);
        // Proceeding while the address is still empty must be refused, with an error set on the
        // address field.
        click(profile, R.id.tvProceed);
        assertEquals("Please enter address", ((EditText) profile.findViewById(R.id.etAddress1)).getError().toString());

        type(profile, R.id.etAddress1, "9 Congress Avenue");
        ((Spinner) profile.findViewById(R.id.spinnerCountry)).setSelection(1);
        // Choosing a country fills the state spinner, and idling lets the selection's listeners
        // run before the state is read.
        idle();
        assertEquals("Texas", ((Spinner) profile.findViewById(R.id.spinnerState)).getSelectedItem());
        // Once the address is present, proceeding moves on to the consultation type screen.
        assertTrue(after(profile, R.id.tvProceed) instanceof ConsultationTypeActivity);
        // The address reached user record 1004, so proceeding also saved the profile.
        assertEquals("9 Congress Avenue", Store.str(record("users", "userId", 1004), "address1"));
    }

    /** The patient's (the dependent's) pharmacy is found in the directory and set; an unknown place finds none. */
    @Test
    public void choosesThePatientsPharmacy() {
        Activity reason = consultationType("member1", 1, R.id.tvConsultDoctor);
        describe(reason);
        Activity selected = after(reason, R.id.tvSkipHealthHistory);
        // The pharmacy screen opens for user 1003, the dependent, not for the signed-in member.
        // The two checks at the end depend on this.
        assertEquals(1003, selected.getIntent().getIntExtra("userId", 0));
        // A patient without a pharmacy shows this message once the screen has loaded.
        waitFor(() -> text(selected, R.id.tvErrorMessage).equals("No pharmacy is selected."));

        Activity search = after(selected, R.id.llAddPharmacy);
        // Searching with the box empty raises only a toast asking for a location.
        click(search, R.id.tvSearch);
        assertEquals(search.getString(R.string.pharmacy_search_enter_location), ShadowToast.getTextOfLatestToast());
        type(search, R.id.etSearchPharmacy, "Nowhere");
        Activity none = after(search, R.id.tvSearch);
        // An unknown place still opens a result screen, which reports that no pharmacy was found
        // instead of showing an empty list.
        waitFor(() -> text(none, R.id.tvErrorMessage).equals("No pharmacy was found near Nowhere."));

        // The same search screen is reused: its text is replaced and a new search opens a fresh
        // result screen.
        type(search, R.id.etSearchPharmacy, "Sacramento");
        Activity map = after(search, R.id.tvSearch);
        // Tapping the parent layout of the first row picks that pharmacy before it is set.
        clickRow(map, R.id.rcyPharmacy, 0, R.id.llParent);
        Activity chosen = after(map, R.id.tvSetPharmacy);
        waitFor(() -> text(chosen, R.id.pharmacyName).equals("Main Street Pharmacy"));
        assertTrue(after(chosen, R.id.tvNext) instanceof ConsultationReviewActivity);
        // The dependent's record gets pharmacy id 1 while member 1001 stays at 0, which shows the
        // choice is stored for the patient only.
        assertEquals(1, Store.num(record("users", "userId", 1003), "doseSpotPharmacyID"));
        assertEquals(0, Store.num(record("users", "userId", 1001), "doseSpotPharmacyID"));
    }

    /** Without the location permission, the pharmacies found are still marked on the map. */
    @Test
    public void marksThePharmaciesWithoutLocationPermission() {
        Activity reason = consultationType("member1", 1, R.id.tvConsultDoctor);
        describe(reason);
        Activity selected = after(reason, R.id.tvSkipHealthHistory);
        // Both location permissions are denied after the pharmacy screen opens but before the
        // search. The map therefore has to mark the results without a device location.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        Activity search = after(selected, R.id.llAddPharmacy);
        type(search, R.id.etSearchPharmacy, "Sacramento");
        Activity map = after(search, R.id.tvSearch);
        // One list row means the results have arrived, so the markers should exist by then.
        waitFor(() -> ((RecyclerView) map.findViewById(R.id.rcyPharmacy)).getChildCount() == 1);
        // getMapAsync hands over the map in a callback. Markers are collected into this list and
        // read only after idling has run that callback.
        List<Marker> markers = new ArrayList<>();
        ((MapFragment) map.getFragmentManager().findFragmentById(R.id.map)).getMapAsync(googleMap -> markers.addAll(googleMap.getMarkers()));
        idle();
        // Exactly one marker, titled with the single pharmacy found.
        assertEquals(1, markers.size());
        assertEquals("Main Street Pharmacy", markers.get(0).getTitle());
    }
}
