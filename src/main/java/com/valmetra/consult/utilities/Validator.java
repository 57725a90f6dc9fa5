package com.valmetra.consult.utilities;

import com.valmetra.consult.common.Infrastructure;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.regex.Pattern;

/**
 * Form field checks. Each isValidX returns "" when the value passes and the message to show
 * otherwise. Dates are MM/dd/yyyy, as the date fields produce them.
 */
public class Validator {

    public static final int ADULT_AGE = 18;

    private static final Pattern EMAIL = Pattern.compile("^[A-Za-z0-9._%+'-]+@[A-Za-z0-9.-]+\\.[A-Za-z]{2,}$");
    private static final Pattern NAME = Pattern.compile("^[\\p{L} .'-]{1,50}$");
    private static final Pattern USERNAME = Pattern.compile("^[A-Za-z0-9._@-]{6,50}$");
    private static final Pattern PASSWORD = Pattern.compile("^(?=.*[a-z])(?=.*[A-Z])(?=.*\\d)(?=.*[^A-Za-z0-9]).{8,}$");
    private static final Pattern US_ZIP = Pattern.compile("^\\d{5}$");
    private static final Pattern OTHER_ZIP = Pattern.compile("^[A-Za-z0-9 -]{1,10}$");
    private static final Pattern CITY = Pattern.compile("^[\\p{L} .'-]{1,50}$");
    private static final int MIN_MOBILE_DIGITS = 7;
    private static final int MAX_MOBILE_DIGITS = 15;
    private static final int MAX_TEXT_LENGTH = 250;

    private Validator() {
    }

    public static String isValidFirstName(String name) {
        if (isEmpty(name)) {
            return "Please enter first name";
        }
        return NAME.matcher(name).matches() ? "" : "Please enter a valid first name";
    }

    public static String isValidLastName(String name) {
        if (isEmpty(name)) {
            return "Please enter last name";
        }
        return NAME.matcher(name).matches() ? "" : "Please enter a valid last name";
    }

    public static String isValidEmail(String email) {
        if (isEmpty(email)) {
            return "Please enter email address";
        }
        return EMAIL.matcher(email).matches() ? "" : "Please enter a valid email address";
    }

    /**
     * An adult dependent needs an email of their own; a minor may share the primary one. The email
     * may be left empty only when it is optional ("Other - needs assist").
     */
    public static String isValidDependentEmail(String email, String primaryEmail, String dob, boolean isOptional) {
        if (isEmpty(email)) {
            return isOptional ? "" : "Please enter email address";
        }
        if (!EMAIL.matcher(email).matches()) {
            return "Please enter a valid email address";
        }
        if (email.equalsIgnoreCase(primaryEmail) && isAdultUser(dob)) {
            return "An adult family member needs an email address of their own";
        }
        return "";
    }

    public static String isValidUsername(String username) {
        if (isEmpty(username)) {
            return "Please enter username";
        }
        return USERNAME.matcher(username).matches() ? ""
                : "Username must be at least 6 characters: letters, digits, . _ - or @";
    }

    public static String isValidPassword(String password) {
        if (isEmpty(password)) {
            return "Please enter password";
        }
        return PASSWORD.matcher(password).matches() ? ""
                : "Password must have at least 8 characters with an upper case letter, a lower case letter, a digit and a special character";
    }

    /**
     * An empty date passes unless it is mandatory; a given date must be real and not in the future.
     */
    public static String isValidDOB(String dob, boolean isMandatory) {
        if (isEmpty(dob)) {
            return isMandatory ? "Please enter date of birth" : "";
        }
        Date date = parseDate(dob);
        if (date == null) {
            return "Please enter date of birth as MM/DD/YYYY";
        }
        if (date.after(new Date())) {
            return "Date of birth can not be in the future";
        }
        return "";
    }

    public static String isValidDate(String value) {
        return parseDate(value) == null ? "Please enter the date as MM/DD/YYYY" : "";
    }

    /**
     * True when the date of birth is at least 18 years ago; an unreadable date counts as not adult.
     */
    public static boolean isAdultUser(String dob) {
        Date date = parseDate(dob);
        if (date == null) {
            return false;
        }
        Calendar adultFrom = Calendar.getInstance();
        adultFrom.add(Calendar.YEAR, -ADULT_AGE);
        return !date.after(adultFrom.getTime());
    }

    /**
     * Counts digits only, so spaces, dashes and brackets typed in the number are allowed.
     */
    public static String isValidMobile(String mobile, boolean isMandatory, boolean checkLength) {
        if (isEmpty(mobile)) {
            return isMandatory ? "Please enter mobile number" : "";
        }
        if (!mobile.matches("^[0-9 ()+-]+$")) {
            return "Please enter a valid mobile number";
        }
        int digits = mobile.replaceAll("\\D", "").length();
        if (checkLength && (digits < MIN_MOBILE_DIGITS || digits > MAX_MOBILE_DIGITS)) {
            return "Please enter a valid mobile number";
        }
        return "";
    }

    public static String isValidAddress1(String address) {
        if (isEmpty(address)) {
            return "Please enter address";
        }
        return address.length() <= MAX_TEXT_LENGTH ? "" : "Address is too long";
    }

    /**
     * The city is required for the United States and optional elsewhere.
     */
    public static String isValidCity(String city, String country) {
        if (isEmpty(city)) {
            return isUnitedStates(country) ? "Please enter city" : "";
        }
        return CITY.matcher(city).matches() ? "" : "Please enter a valid city";
    }

    /**
     * A United States zip code is required and has 5 digits; elsewhere it is optional unless
     * isMandatory, and has up to 10 letters, digits, spaces or dashes.
     */
    public static String isRegisterValidZipCode(String zipCode, boolean isMandatory, String country) {
        boolean us = isUnitedStates(country);
        if (isEmpty(zipCode)) {
            return (us || isMandatory) ? "Please enter zip code" : "";
        }
        if (us) {
            return US_ZIP.matcher(zipCode).matches() ? "" : "Zip code must have 5 digits";
        }
        return OTHER_ZIP.matcher(zipCode).matches() ? "" : "Please enter a valid zip code";
    }

    public static String isValidHealthCondition(String text) {
        if (isEmpty(text)) {
            return "Please enter details";
        }
        return text.length() <= MAX_TEXT_LENGTH ? "" : "Details are too long";
    }

    /**
     * The reaction of an allergy is optional.
     */
    public static String isValidReaction(String text) {
        if (isEmpty(text)) {
            return "";
        }
        return text.length() <= MAX_TEXT_LENGTH ? "" : "Reaction is too long";
    }

    /**
     * Feet and inches within Infrastructure's limits, and not both zero. Empty passes unless
     * mandatory.
     */
    public static String isValidHeight(String feet, String inches, boolean isMandatory) {
        if (isEmpty(feet) && isEmpty(inches)) {
            return isMandatory ? "Please enter height" : "";
        }
        try {
            int ft = isEmpty(feet) ? 0 : Integer.parseInt(feet);
            int in = isEmpty(inches) ? 0 : Integer.parseInt(inches);
            if (ft < Infrastructure.HEIGHT_FEET_MIN || ft > Infrastructure.HEIGHT_FEET_MAX
                    || in < Infrastructure.HEIGHT_INCH_MIN || in > Infrastructure.HEIGHT_INCH_MAX
                    || (ft == 0 && in == 0)) {
                return "Please enter a valid height";
            }
            return "";
        } catch (NumberFormatException e) {
            return "Please enter a valid height";
        }
    }

    /**
     * Weight in pounds within Infrastructure's limits. Empty passes unless mandatory.
     */
    public static String isValidWeight(String weight, boolean isMandatory) {
        if (isEmpty(weight)) {
            return isMandatory ? "Please enter weight" : "";
        }
        try {
            int lbs = Integer.parseInt(weight);
            return (lbs < Infrastructure.WEIGHT_MIN || lbs > Infrastructure.WEIGHT_MAX) ? "Please enter a valid weight" : "";
        } catch (NumberFormatException e) {
            return "Please enter a valid weight";
        }
    }

    private static boolean isEmpty(String value) {
        return value == null || value.trim().isEmpty();
    }

    private static boolean isUnitedStates(String country) {
        return country != null && country.equalsIgnoreCase(Infrastructure.CONSTANT_UNITED_STATES);
    }

    private static Date parseDate(String value) {
        if (value == null || !value.matches("^\\d{2}/\\d{2}/\\d{4}$")) {
            return null;
        }
        SimpleDateFormat format = new SimpleDateFormat("MM/dd/yyyy", Locale.US);
        format.setLenient(false);
        try {
            return format.parse(value);
        } catch (ParseException e) {
            return null;
        }
    }
}
