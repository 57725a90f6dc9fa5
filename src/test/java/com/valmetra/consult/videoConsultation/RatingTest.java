/*
 * Books one consultation of member 1001 with provider 2001 and completes it. The member then opens
 * it from the Schedule tab's history list and rates it on the review screen. After the review is
 * stored in the record's reviewDetails, the rating screen's result is handed back to the
 * dashboard. The history row must then hide its write-review action, and the detail's Review
 * option must show the stored rating.
 */
package com.valmetra.consult.videoConsultation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.valmetra.consult.ConsultTestCase;
import com.valmetra.consult.R;
import com.valmetra.consult.backend.Store;
import com.valmetra.consult.consultation.activity.ConsultationDetailActivity;
import com.valmetra.consult.consultation.activity.ConsultationDetailTest;
import com.valmetra.consult.schedules.Bookings;
import com.valmetra.consult.schedules.ScheduleTest;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** The member rates and reviews a finished consultation from the history list. */
public class RatingTest extends ConsultTestCase {

    @Test
    public void memberRatesFinishedConsultation() throws Exception {
        int id = Bookings.book(1, 1001, 2001, 1, 1);
        Bookings.complete(id);

        Activity dashboard = ScheduleTest.scheduleOf("member1", "Member@123");
        click(dashboard, R.id.tvHistory);
        RecyclerView history = dashboard.findViewById(R.id.rcyScheduleHistory);
        waitFor(() -> ScheduleTest.rows(history) == 1);
        View row = history.findViewHolderForAdapterPosition(0).itemView;
        // A completed consultation without a review offers the write-review action.
        assertEquals(View.VISIBLE, row.findViewById(R.id.tvWriteReview).getVisibility());
        row.findViewById(R.id.tvWriteReview).performClick();
        // Peeks at the rating request before next consumes it, so the result can be delivered for
        // that same request later.
        Intent request = shadowOf(dashboard).peekNextStartedActivity();
        Activity rating = next(dashboard);
        assertEquals("Dr. Emily Carter", ((TextView) rating.findViewById(R.id.tvDoctorName)).getText().toString());

        click(rating, R.id.tvSubmit);
        // Submitting without stars is refused with a toast.
        assertEquals("Please provide rating", ShadowToast.getTextOfLatestToast());
        ((RatingBar) rating.findViewById(R.id.rating)).setRating(4);
        type(rating, R.id.etComments, "Very helpful");
        click(rating, R.id.tvSubmit);
        waitFor(rating::isFinishing);
        // The stored review keeps the star count as a number and the typed comment.
        JsonObject review = Bookings.record(id).getAsJsonObject("reviewDetails");
        assertEquals(4, review.get("rating").getAsInt());
        assertEquals("Very helpful", Store.str(review, "ratingComments"));

        // Delivering the rating screen's result to the dashboard makes the history list refresh.
        shadowOf(dashboard).receiveResult(request, Activity.RESULT_OK, shadowOf(rating).getResultIntent());
        // The row's holder can be null while the list rebinds, so it is checked before its view is
        // read.
        waitFor(() -> history.findViewHolderForAdapterPosition(0) != null
                && history.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tvWriteReview).getVisibility() == View.GONE);
        history.findViewHolderForAdapterPosition(0).itemView.performClick();
        ConsultationDetailActivity detail = (ConsultationDetailActivity) next(dashboard);
        // The options list may be missing or hold a single entry at first. The test waits for more
        // than one before looking for Review.
        waitFor(() -> detail.findViewById(R.id.rcyOptions) != null && ScheduleTest.rows(detail.findViewById(R.id.rcyOptions)) > 1);
        ConsultationDetailTest.option(detail, "Review");
        Activity reviewScreen = next(detail);
        // Four stars are shown with one decimal, as 4.0/5.
        assertEquals("4.0/5", ((TextView) reviewScreen.findViewById(R.id.tvRating)).getText().toString());
        assertTrue(((TextView) reviewScreen.findViewById(R.id.tvReview)).getText().toString().contains("Very helpful"));
    }
}
