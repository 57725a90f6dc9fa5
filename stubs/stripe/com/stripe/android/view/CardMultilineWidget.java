/*
 * Stand-in for the Stripe Android SDK's CardMultilineWidget (not the SDK): only the members this app
 * calls. A vertical LinearLayout of four Material text fields: card number, expiry (MM/YY or
 * MM/YYYY), CVC and postal code. The edit texts carry the tags "card_number", "card_expiry",
 * "card_cvc" and "card_postal" so that tests can find them with findViewWithTag.
 */
package com.stripe.android.view;

import android.content.Context;
import android.text.InputType;
import android.util.AttributeSet;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.stripe.android.model.Card;

/**
 * Card entry form of the payment screen.
 */
public class CardMultilineWidget extends LinearLayout {

    private final EditText mNumberEditText;
    private final EditText mExpiryEditText;
    private final EditText mCvcEditText;
    private final TextInputLayout mPostalInputLayout;

    public CardMultilineWidget(Context context) {
        this(context, null);
    }

    public CardMultilineWidget(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CardMultilineWidget(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(VERTICAL);
        mNumberEditText = addField("Card number", "card_number", InputType.TYPE_CLASS_NUMBER).getEditText();
        mExpiryEditText = addField("MM/YY", "card_expiry", InputType.TYPE_CLASS_DATETIME | InputType.TYPE_DATETIME_VARIATION_DATE).getEditText();
        mCvcEditText = addField("CVC", "card_cvc", InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD).getEditText();
        mPostalInputLayout = addField("Postal code", "card_postal", InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS);
    }

    private TextInputLayout addField(String hint, String tag, int inputType) {
        TextInputLayout inputLayout = new TextInputLayout(getContext());
        TextInputEditText editText = new TextInputEditText(inputLayout.getContext());
        editText.setInputType(inputType);
        editText.setTag(tag);
        inputLayout.addView(editText, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        inputLayout.setHint(hint);
        addView(inputLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        return inputLayout;
    }

    /** The card typed in, or null when the number, expiry or CVC is not valid. */
    public Card getCard() {
        String[] expiry = mExpiryEditText.getText().toString().trim().split("/");
        if (expiry.length != 2 || !expiry[0].trim().matches("\\d{1,2}") || !expiry[1].trim().matches("\\d{2}|\\d{4}")) {
            return null;
        }
        int month = Integer.parseInt(expiry[0].trim());
        int year = Integer.parseInt(expiry[1].trim());
        if (year < 100) {
            year += 2000;
        }
        Card card = new Card(mNumberEditText.getText().toString(), month, year, mCvcEditText.getText().toString());
        return card.validateCard() ? card : null;
    }

    public TextInputLayout getPostalInputLayout$stripe_release() {
        return mPostalInputLayout;
    }
}
