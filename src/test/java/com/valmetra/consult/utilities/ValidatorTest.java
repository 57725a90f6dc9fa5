/*
 * Each check returns an empty string for valid input and a fixed message otherwise. The tests pin
 * those exact messages, so changing any wording in Validator breaks them. Checks that take flags
 * are called with the flag both ways where the result differs, as for a required date of birth or
 * a country-dependent city.
 */
package com.valmetra.consult.utilities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** The form checks the account, profile and health screens rest on: "" passes, a message fails. */
public class ValidatorTest {

    @Test
    public void namesEmailUserNameAndPassword() {
        assertEquals("", Validator.isValidFirstName("Mary-Ann"));
        // A blank of one space counts as missing, not as a malformed name.
        assertEquals("Please enter first name", Validator.isValidFirstName(" "));
        assertEquals("", Validator.isValidLastName("O'Neil"));
        // A digit makes a last name invalid, while the apostrophe in O'Neil is accepted.
        assertEquals("Please enter a valid last name", Validator.isValidLastName("Doe2"));
        assertEquals("", Validator.isValidEmail("jane.doe@example.com"));
        assertEquals("Please enter a valid email address", Validator.isValidEmail("jane@example"));
        assertEquals("", Validator.isValidUsername("member1"));
        assertFalse(Validator.isValidUsername("ab").isEmpty());
        assertEquals("", Validator.isValidPassword("Member@123"));
        assertFalse(Validator.isValidPassword("member123").isEmpty());
        // A dependent's email must differ from the account holder's email when the date of birth
        // makes the dependent an adult.
        assertEquals("", Validator.isValidDependentEmail("kid@example.com", "jane.doe@example.com", "06/01/1990", false));
        assertEquals("An adult family member needs an email address of their own",
                Validator.isValidDependentEmail("jane.doe@example.com", "jane.doe@example.com", "06/01/1990", false));
    }

    @Test
    public void datesPhoneAndAddress() {
        assertEquals("", Validator.isValidDOB("04/12/1985", true));
        assertEquals("Please enter date of birth", Validator.isValidDOB("", true));
        // The second argument makes the date required. With false, an empty date passes.
        assertEquals("", Validator.isValidDOB("", false));
        // Month 13 fails the format check before any future-date check is reached.
        assertEquals("Please enter date of birth as MM/DD/YYYY", Validator.isValidDOB("13/40/1985", true));
        assertEquals("Date of birth can not be in the future", Validator.isValidDOB("01/01/2999", true));
        // 2024 is a leap year, so February 29 is valid while February 30 is not.
        assertEquals("", Validator.isValidDate("02/29/2024"));
        assertFalse(Validator.isValidDate("02/30/2024").isEmpty());
        assertTrue(Validator.isAdultUser("01/01/1990"));
        assertFalse(Validator.isAdultUser("01/01/2020"));
        assertEquals("", Validator.isValidMobile("(555) 010-1234", true, true));
        assertEquals("Please enter a valid mobile number", Validator.isValidMobile("12345", true, true));
        assertEquals("", Validator.isValidAddress1("1 Main St"));
        assertEquals("Please enter address", Validator.isValidAddress1(""));
        // City is optional for Canada but required for the United States.
        assertEquals("", Validator.isValidCity("", "Canada"));
        assertEquals("Please enter city", Validator.isValidCity("", "United States"));
        assertEquals("", Validator.isRegisterValidZipCode("10001", false, "United States"));
        // A United States zip code needs exactly five digits, so four fail.
        assertEquals("Zip code must have 5 digits", Validator.isRegisterValidZipCode("1000", false, "United States"));
        // A Canadian postal code in letter-digit form passes for Canada. An empty one fails when
        // the second argument is true.
        assertEquals("", Validator.isRegisterValidZipCode("K1A 0B1", false, "Canada"));
        assertEquals("Please enter zip code", Validator.isRegisterValidZipCode("", true, "Canada"));
    }

    @Test
    public void healthFields() {
        assertEquals("", Validator.isValidHeight("5", "11", true));
        // Zero feet and zero inches is rejected as a height.
        assertEquals("Please enter a valid height", Validator.isValidHeight("0", "0", true));
        assertEquals("", Validator.isValidWeight("150", true));
        // 1000 is rejected as a weight, while 150 passes.
        assertEquals("Please enter a valid weight", Validator.isValidWeight("1000", true));
        assertEquals("", Validator.isValidHealthCondition("Asthma"));
        assertEquals("Please enter details", Validator.isValidHealthCondition(""));
        // Reactions are optional, so an empty one passes.
        assertEquals("", Validator.isValidReaction(""));
        // Builds a 251-character string by replacing the null chars of a fresh array with 'a',
        // which is over the length the check allows.
        assertFalse(Validator.isValidReaction(new String(new char[251]).replace('\0', 'a')).isEmpty());
    }
}
