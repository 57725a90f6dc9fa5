/*
 * A Robolectric test seeds a health profile for dependent 1003 and books a consultation for that
 * dependent. It then pages through the four health-profile fragments by pressing each page's next
 * button. After each press the ViewPager's current item is polled, so the following fragment is
 * driven only after the pager has advanced. At the end the test checks that the DoseSpot pharmacy
 * screen opened for the same user. It also checks that the store holds the edited weight and all
 * three other sections.
 */
package com.valmetra.consult.health.healthprofile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.EditText;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.valmetra.consult.R;
import com.valmetra.consult.backend.Backend;
import com.valmetra.consult.consultation.activity.BookingTestCase;
import com.valmetra.consult.eprescription.member.SelectedDoseSpotPharmacyActivity;

import java.util.List;

import org.junit.Test;

/** The patient's health profile inside the booking. */
public class HealthProfileInBookingTest extends BookingTestCase {

    /** The dependent's profile is shown and updated page by page (one save each), then the pharmacy step. */
    @Test
    public void goesThroughTheHealthProfileInTheBooking() {
        // The seeded profile has only a health history, with height 50 and weight 60. The form
        // shows this as 4 in the feet field and 60 in the weight field.
        Backend.store().list("healthProfiles").add(JsonParser.parseString("{\"userId\": 1003, \"healthHistory\": {\"height\": 50, \"weight\": 60}}"));
        Activity reason = consultationType("member1", 1, R.id.tvConsultDoctor);
        describe(reason);
        Activity health = after(reason, R.id.tvNext);
        waitFor(() -> text(health, R.id.etHeightFeet).equals("4") && text(health, R.id.etWeight).equals("60"));
        type(health, R.id.etWeight, "62");

        ViewPager pages = health.findViewById(R.id.viewpager);
        // The fragments are read once. The loop expects indexes 0 to 3 to be the four pages in
        // pager order.
        List<Fragment> fragments = ((FragmentActivity) health).getSupportFragmentManager().getFragments();
        for (int page = 0; page < 3; page++) {
            fragments.get(page).getView().findViewById(R.id.tvNext).performClick();
            // An effectively final copy of the loop index for the lambda.
            int current = page;
            waitFor(() -> pages.getCurrentItem() == current + 1);
        }
        // Next on the fourth page ends the profile. The pharmacy screen starts asynchronously,
        // hence the wait.
        fragments.get(3).getView().findViewById(R.id.tvNext).performClick();
        waitFor(() -> shadowOf(health).peekNextStartedActivity() != null);
        Activity pharmacy = next(health);
        assertTrue(pharmacy instanceof SelectedDoseSpotPharmacyActivity);
        // The pharmacy step is for the dependent, not the signed-in member.
        assertEquals(1003, pharmacy.getIntent().getIntExtra("userId", 0));

        JsonObject saved = Backend.store().find("healthProfiles", "userId", 1003);
        // The weight typed on the first page, 62, was saved in place of the seeded 60.
        assertEquals(62, saved.getAsJsonObject("healthHistory").get("weight").getAsInt());
        for (String section : new String[]{"behavioralHealthHistory", "lifestyle", "familyHistory"}) {
            // The section name is the failure message, so a missing section names itself.
            assertTrue(section, saved.has(section));
        }
    }
}
