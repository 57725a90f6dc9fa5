/*
 * Stand-in for the Stripe Android SDK's CardBrand (not the SDK): the brand a card number's prefix names.
 */
package com.stripe.android.model;

/**
 * Card brands with the display name the app sends to the backend as card type.
 */
public enum CardBrand {
    AmericanExpress("American Express", 15, 4),
    Discover("Discover", 16, 3),
    JCB("JCB", 16, 3),
    DinersClub("Diners Club", 14, 3),
    Visa("Visa", 16, 3),
    MasterCard("MasterCard", 16, 3),
    Unknown("Unknown", 16, 3);

    private final String mDisplayName;
    final int mLength;
    final int mCvcLength;

    CardBrand(String displayName, int length, int cvcLength) {
        mDisplayName = displayName;
        mLength = length;
        mCvcLength = cvcLength;
    }

    public String getDisplayName() {
        return mDisplayName;
    }

    /** The brand named by the number's first digits. */
    static CardBrand fromNumber(String number) {
        if (number == null) {
            return Unknown;
        }
        if (number.startsWith("34") || number.startsWith("37")) {
            return AmericanExpress;
        }
        if (number.startsWith("6011") || number.startsWith("65") || number.startsWith("64")) {
            return Discover;
        }
        if (number.startsWith("35")) {
            return JCB;
        }
        if (number.startsWith("30") || number.startsWith("36") || number.startsWith("38") || number.startsWith("39")) {
            return DinersClub;
        }
        if (number.startsWith("4")) {
            return Visa;
        }
        if (number.matches("^(5[1-5]|2[2-7]).*")) {
            return MasterCard;
        }
        return Unknown;
    }
}
