/*
 * Stand-in for the Stripe Android SDK's Stripe client (not the SDK): only the member this app calls.
 * Billing is not rebuilt and no card leaves the device: createToken answers "not paid" by reporting
 * an error to onError. Only tests may switch it to paid (see sTestPaid).
 */
package com.stripe.android;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.stripe.android.model.Card;
import com.stripe.android.model.Token;

import java.util.UUID;

/**
 * Turns a card into a payment token for the backend.
 */
public class Stripe {

    /**
     * Tests only: when true, createToken answers onSuccess with a locally made token
     * ("tok_" + random id) for a valid card. Main code never sets it.
     */
    public static boolean sTestPaid = false;

    private final Handler mMainHandler = new Handler(Looper.getMainLooper());

    public Stripe(Context context, String publishableKey) {
    }

    /** Answers on a later main-thread turn: an error unless a test switched billing to paid. */
    public void createToken(final Card card, final ApiResultCallback<Token> callback) {
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (!sTestPaid) {
                    callback.onError(new Exception("Card payments are not available."));
                } else if (card == null || !card.validateCard()) {
                    callback.onError(new Exception("Your card's details are invalid."));
                } else {
                    callback.onSuccess(new Token("tok_" + UUID.randomUUID().toString().replace("-", ""), card));
                }
            }
        });
    }
}
