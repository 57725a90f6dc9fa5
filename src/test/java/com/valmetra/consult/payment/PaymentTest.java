/*
 * Books an on-demand consultation for member3 at a clinic that takes payment, up to the card
 * screen. It checks the holder-name error first, then a declined payment that stores nothing. With
 * Stripe.sTestPaid set, it checks a payment that reaches the success and waiting-room screens.
 * Last, it checks the stored payment and the consultation's status.
 */
package com.valmetra.consult.payment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.google.gson.JsonObject;
import com.stripe.android.Stripe;
import com.valmetra.consult.R;
import com.valmetra.consult.backend.Backend;
import com.valmetra.consult.backend.Store;
import com.valmetra.consult.consultation.activity.BookingTestCase;
import com.valmetra.consult.consultation.activity.PaymentSuccessfulActivity;
import com.valmetra.consult.consultation.activity.WaitingRoomActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** Paying for the consultation by card, at a clinic that takes payment. */
public class PaymentTest extends BookingTestCase {

    /** The card form needs the holder; the payment stand-in declines (unpaid); paid, the on-demand booking goes on. */
    @Test
    public void paysByCard() {
        // Gives user 1004 an address before the flow starts.
        record("users", "userId", 1004).addProperty("address1", "9 Congress Avenue");
        Activity types = getStarted("member3", 0);
        waitFor(() -> ((ViewPager) types.findViewById(R.id.viewpager)).getAdapter() != null);
        Activity reason = after(types, R.id.tvConsultDoctor);
        describe(reason);
        Activity review = after(reason, R.id.tvSkipHealthHistory);
        // The review screen loads its amount asynchronously; the wait ends once the total shows
        // "$40.0".
        waitFor(() -> text(review, R.id.tvTotalAmount).equals("$40.0"));
        assertEquals(review.getString(R.string.make_payment), text(review, R.id.proceedForPayment));

        Activity payment = after(review, R.id.proceedForPayment);
        click(payment, R.id.tvPayment);
        // Paying with an empty holder name only sets an error on that field.
        assertEquals(payment.getString(R.string.please_enter_card_holder_name), ((EditText) payment.findViewById(R.id.etCardHolderName)).getError().toString());
        type(payment, R.id.etCardHolderName, "Maria Garcia");
        // The card widget's number, expiry and CVC fields are found by their tags and filled
        // directly.
        View card = payment.findViewById(R.id.card_input_widget);
        ((TextView) card.findViewWithTag("card_number")).setText("4242424242424242");
        ((TextView) card.findViewWithTag("card_expiry")).setText("12/30");
        ((TextView) card.findViewWithTag("card_cvc")).setText("123");
        // The country list loads asynchronously, so it must hold more than the first entry before
        // index 1 can be chosen.
        waitFor(() -> ((Spinner) payment.findViewById(R.id.spinnerCountry)).getCount() > 1);
        ((Spinner) payment.findViewById(R.id.spinnerCountry)).setSelection(1);
        // Idling after the country change lets the state list fill before index 3 is picked.
        idle();
        ((Spinner) payment.findViewById(R.id.spinnerState)).setSelection(3);
        type(payment, R.id.etCity, "Austin");
        type(payment, R.id.etZipCode, "73301");
        click(payment, R.id.tvPayment);
        waitFor(() -> "Card payments are not available.".equals(ShadowToast.getTextOfLatestToast()));
        // A declined payment must leave no payment record.
        assertEquals(0, Backend.store().list("payments").size());

        // The flag is reset in finally, so a failure here cannot leave it set for other tests.
        Stripe.sTestPaid = true;
        try {
            Activity paid = after(payment, R.id.tvPayment);
            assertTrue(paid instanceof PaymentSuccessfulActivity);
            waitFor(() -> shadowOf(paid).peekNextStartedActivity() != null);
            assertTrue(next(paid) instanceof WaitingRoomActivity);
        } finally {
            Stripe.sTestPaid = false;
        }
        JsonObject paidFor = Backend.store().list("payments").get(0).getAsJsonObject();
        // The stored last four digits are those of the card number typed above.
        assertEquals("4242", Store.str(paidFor, "lastFour"));
        assertEquals("APPOINTMENT_BOOKED", Store.str(record("consultations", "consultationAppointmentID", 1), "consultationStatus"));
    }
}
