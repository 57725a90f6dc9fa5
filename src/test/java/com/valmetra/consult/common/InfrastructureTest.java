/*
 * Checks the Infrastructure helpers with plain numbers: BMI from pounds, feet and inches, and a
 * distance in metres converted to miles.
 */
package com.valmetra.consult.common;

import static org.junit.Assert.assertEquals;

import com.google.android.gms.maps.model.LatLng;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The BMI and distance sums the health profile and pharmacy screens show. */
@RunWith(RobolectricTestRunner.class)
public class InfrastructureTest {

    @Test
    public void bodyMassIndexFromPoundsFeetAndInches() {
        // 5 ft 11 in is 71 in, and 703 × 180 / 71² = 126540 / 5041 ≈ 25.10.
        assertEquals(25.10, Infrastructure.getBMI(180, 5, 11), 0.01);
        // A zero height gives 0 instead of a division error.
        assertEquals(0, Infrastructure.getBMI(180, 0, 0), 0);
    }

    @Test
    public void distanceInMetresAndMiles() {
        float metres = Infrastructure.distanceBetween(new LatLng(40.7128, -74.0060), new LatLng(40.7580, -73.9855));
        assertEquals(5320, metres, 20);
        assertEquals(3.31, Infrastructure.getMiles(metres), 0.02);
        // One mile is exactly 1609.344 metres.
        assertEquals(1.0, Infrastructure.getMiles(1609.344), 0);
    }
}
