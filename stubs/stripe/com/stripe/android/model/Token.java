/*
 * Stand-in for the Stripe Android SDK's Token (not the SDK): only the members this app calls.
 */
package com.stripe.android.model;

/**
 * A card payment token: its id and the card it stands for.
 */
public class Token {

    private final String mId;
    private final Card mCard;

    public Token(String id, Card card) {
        mId = id;
        mCard = card;
    }

    public String getId() {
        return mId;
    }

    public Card getCard() {
        return mCard;
    }
}
