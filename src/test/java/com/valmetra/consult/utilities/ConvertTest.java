/*
 * Checks Convert's email and integer parsers, each with one accepted and one rejected input.
 */
package com.valmetra.consult.utilities;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The input checks that the registration and profile forms rest on. */
@RunWith(RobolectricTestRunner.class)
public class ConvertTest {

    @Test
    public void emailAndIntegerChecks() {
        assertTrue(Convert.isValidEmail("member@example.com"));
        assertFalse(Convert.isValidEmail("member@"));
        assertTrue(Convert.isValidInteger("42"));
        // 2147483648 is one above Integer.MAX_VALUE, so it is rejected even though it is all
        // digits.
        assertFalse(Convert.isValidInteger("2147483648"));
    }
}
