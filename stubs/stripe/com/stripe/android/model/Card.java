/*
 * Stand-in for the Stripe Android SDK's Card (not the SDK): only the members this app calls.
 */
package com.stripe.android.model;

import java.util.Calendar;

/**
 * Card details typed into the card widget, with the local checks done before tokenizing.
 */
public class Card {

    private final String mNumber;
    private final Integer mExpMonth;
    private final Integer mExpYear;
    private final String mCvc;

    /** expYear is the full year, e.g. 2030. */
    public Card(String number, Integer expMonth, Integer expYear, String cvc) {
        mNumber = number == null ? null : number.replaceAll("[\\s-]", "");
        mExpMonth = expMonth;
        mExpYear = expYear;
        mCvc = cvc == null ? null : cvc.trim();
    }

    /** True when the number passes the Luhn check for its brand's length, the expiry is not past, and the CVC fits the brand. */
    public boolean validateCard() {
        return validateNumber() && validateExpiry() && validateCvc();
    }

    private boolean validateNumber() {
        if (mNumber == null || !mNumber.matches("\\d+") || mNumber.length() != getBrand().mLength) {
            return false;
        }
        int sum = 0;
        for (int i = 0; i < mNumber.length(); i++) {
            int digit = mNumber.charAt(mNumber.length() - 1 - i) - '0';
            if (i % 2 == 1) {
                digit = digit * 2 > 9 ? digit * 2 - 9 : digit * 2;
            }
            sum += digit;
        }
        return sum % 10 == 0;
    }

    private boolean validateExpiry() {
        if (mExpMonth == null || mExpYear == null || mExpMonth < 1 || mExpMonth > 12) {
            return false;
        }
        Calendar now = Calendar.getInstance();
        int year = now.get(Calendar.YEAR);
        return mExpYear > year || (mExpYear == year && mExpMonth >= now.get(Calendar.MONTH) + 1);
    }

    private boolean validateCvc() {
        return mCvc != null && mCvc.matches("\\d+") && mCvc.length() == getBrand().mCvcLength;
    }

    public String getLast4() {
        return mNumber == null || mNumber.length() < 4 ? mNumber : mNumber.substring(mNumber.length() - 4);
    }

    public Integer getExpMonth() {
        return mExpMonth;
    }

    public Integer getExpYear() {
        return mExpYear;
    }

    public CardBrand getBrand() {
        return CardBrand.fromNumber(mNumber);
    }
}
