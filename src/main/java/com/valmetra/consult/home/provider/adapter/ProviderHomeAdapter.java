/*
 * Shows a list of consultation appointments as swipeable pages, one card per appointment, with
 * date, ID, patient photo and name, time range, chief complaint and a join button. The pager asks
 * getCount for the page total, calls instantiateItem to inflate a card, fill it through initView
 * and add it to the container, and calls destroyItem to remove it again. The inflated View itself
 * is the page key, which isViewFromObject relies on. The join button is enabled or disabled by
 * comparing the start time with the current time and a buffer, and taps go to the host through
 * IItemClickCallback with the position and appointment ID.
 */
package com.valmetra.consult.home.provider.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;

import com.bumptech.glide.Glide;
import com.valmetra.consult.R;
import com.valmetra.consult.common.Infrastructure;
import com.valmetra.consult.consultation.model.FinalConsultationDetailsResponse;
import com.valmetra.consult.utilities.Convert;
import com.valmetra.consult.utilities.DateUtils;
import com.valmetra.consult.utilities.ELog;

import java.util.List;

public class ProviderHomeAdapter extends PagerAdapter {
    private static final String TAG = ProviderHomeAdapter.class.getSimpleName();
    public static final int CLICK_LIST_ITEM = 1;
    private LayoutInflater inflater;
    /**
     * Kept by reference as passed in; null is allowed and yields zero pages.
     */
    private List<FinalConsultationDetailsResponse.PayloadBean> consultationList;
    private Context mContext;
    /**
     * Must be non-null by the time a join button is tapped, because the click listener calls it
     * directly and that call is outside initView's try block.
     */
    private IItemClickCallback iItemClickCallback;

    public ProviderHomeAdapter(Context mContext, List<FinalConsultationDetailsResponse.PayloadBean> consultationList, IItemClickCallback itemClickCallback) {
        this.mContext = mContext;
        this.consultationList = consultationList;
        this.inflater = LayoutInflater.from(mContext);
        this.iItemClickCallback = itemClickCallback;
    }


    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The object is the View returned by instantiateItem, so the cast holds for pages this
        // adapter created.
        container.removeView((View) object);
    }


    @Override
    public int getCount() {
        // A null or empty list both give 0, so the pager shows no pages.
        int size = 0;
        if (consultationList != null && consultationList.size() > 0) {
            size = consultationList.size();
        }
        return size;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Identity with the page key holds because instantiateItem returns the inflated view
        // itself.
        return view.equals(object);
    }

    @Override
    public Object instantiateItem(final ViewGroup container, final int position) {
        LayoutInflater inflater = (LayoutInflater) container.getContext()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // attachToRoot is false because the view is added to the container explicitly on the next
        // step.
        final View itemView = inflater.inflate(R.layout.item_provider_home_type, container, false);
        initView(itemView, position);
        container.addView(itemView, 0);
        return itemView;
    }


    /**
     * Fills one card from the appointment at position. Any exception, for example
     * NumberFormatException when a start or end time is not a numeric millisecond string, is
     * logged and leaves the card partly filled instead of failing the page.
     */
    private void initView(View view, int position) {
        try {
            TextView tvDate = view.findViewById(R.id.tvDate);
            TextView tvId = view.findViewById(R.id.tvId);
            ImageView imgPatient = view.findViewById(R.id.imgPatient);
            TextView tvPatientName = view.findViewById(R.id.tvPatientName);
            TextView tvTime = view.findViewById(R.id.tvTime);
            TextView tvChiefComplaint = view.findViewById(R.id.tvChiefComplaint);

            final TextView tvJoinNow = view.findViewById(R.id.tvJoinNow);
            LinearLayout layout = view.findViewById(R.id.llSelection);
            LinearLayout llPager = view.findViewById(R.id.llPager);


            // A position past the list end leaves the card with its layout defaults.
            if (consultationList != null && position < consultationList.size()) {

                final FinalConsultationDetailsResponse.PayloadBean consultationAppointmentDetails = consultationList.get(position);
                if (consultationAppointmentDetails != null) {
                    // An appointment ID of 0 is shown as an empty label rather than "0".
                    tvId.setText(consultationAppointmentDetails.getConsultationAppointmentID() == 0 ? "" : String.valueOf(consultationAppointmentDetails.getConsultationAppointmentID()));
                    // Start and end times arrive as epoch milliseconds in string form and are
                    // parsed with Long.parseLong.
                    if (consultationAppointmentDetails.getStartDateTime() != null)
                        tvDate.setText(DateUtils.getDateString(DateUtils.millisecondsToDate(Long.parseLong(consultationAppointmentDetails.getStartDateTime())), "MMM dd, yyyy"));
                    if (consultationAppointmentDetails.getPatient() != null) {
                        // The default avatar is set first so it stays visible when there is no
                        // image link. Glide then loads the link with a 10000 ms timeout and falls
                        // back to the same avatar on error.
                        imgPatient.setImageResource(R.drawable.ic_default_profile);
                        if (consultationAppointmentDetails.getPatient().getProfileImageLink() != null && !consultationAppointmentDetails.getPatient().getProfileImageLink().equals("")) {
                            Glide.with(mContext).load(consultationAppointmentDetails.getPatient().getProfileImageLink()).timeout(10000).placeholder(R.drawable.ic_default_profile).error(R.drawable.ic_default_profile).into(imgPatient);
                        }
                        tvPatientName.setText(String.format("%s %s", Convert.getInitialLatterCaps(consultationAppointmentDetails.getPatient().getFirstName()), Convert.getInitialLatterCaps(consultationAppointmentDetails.getPatient().getLastName())));
                    }
                    // The end time is parsed only when the start time is present; a null end time
                    // then throws and is caught below.
                    if (consultationAppointmentDetails.getStartDateTime() != null)
                        tvTime.setText(String.format("%s - %s", DateUtils.getDateString(DateUtils.millisecondsToDate(Long.parseLong(consultationAppointmentDetails.getStartDateTime())), "hh:mm a"), DateUtils.getDateString(DateUtils.millisecondsToDate(Long.parseLong(consultationAppointmentDetails.getEndDateTime())), "hh:mm a")));
                    if (consultationAppointmentDetails.getMedicalProblem() != null)
                        if (consultationAppointmentDetails.getMedicalProblem().getName() != null)
                            tvChiefComplaint.setText(consultationAppointmentDetails.getMedicalProblem().getName());

                    if (consultationAppointmentDetails.getStartDateTime() != null) {
                        Long startDateTime = Long.parseLong(consultationAppointmentDetails.getStartDateTime());
                        Long endDateTime = Long.parseLong(consultationAppointmentDetails.getEndDateTime());
                        Long currentTime = System.currentTimeMillis();

                        // The button enables once the start is within the buffer. For example, a
                        // start 600000 ms away passes only if the buffer is at least 600000. A
                        // start already in the past gives a negative difference.
                        if (startDateTime - currentTime <= Infrastructure.VIDEO_CONSULTATION_BUFFER_TIME) {
                            if (startDateTime < currentTime)
                                tvJoinNow.setEnabled(true);
                            else
                                tvJoinNow.setEnabled(true);
                        } else {
                            tvJoinNow.setEnabled(false);
                        }
                    } else {
                        // Without a start time the button stays disabled, and the else branch
                        // below keeps that state because it also skips when the start time is
                        // null.
                        tvJoinNow.setEnabled(false);
                    }

                    // A provider join time with no provider end time marks the consultation as
                    // running, so the button reads as in progress and is enabled regardless of the
                    // time check.
                    if (consultationAppointmentDetails.getProviderJoinDateTime() != null && consultationAppointmentDetails.getProviderEndDateTime() == null) {
                        tvJoinNow.setText(R.string.in_progress);
                        tvJoinNow.setEnabled(true);
                    } else {
                        // Outside the in-progress case the label is reset to join now and the same
                        // time rule is applied again.
                        tvJoinNow.setText(R.string.join_now);
                        if (consultationAppointmentDetails.getStartDateTime() != null) {
                        Long startDateTime = Long.parseLong(consultationAppointmentDetails.getStartDateTime());
                        Long endDateTime = Long.parseLong(consultationAppointmentDetails.getEndDateTime());
                        Long currentTime = System.currentTimeMillis();


                        if (startDateTime - currentTime <= Infrastructure.VIDEO_CONSULTATION_BUFFER_TIME) {
                            if (startDateTime < currentTime)
                                tvJoinNow.setEnabled(true);
                            else
                                tvJoinNow.setEnabled(true);
                        } else {
                            tvJoinNow.setEnabled(false);
                        }
                        }

                    }


                    // The listener captures this card's position and appointment, so each page
                    // reports its own ID, including 0 when none was set.
                    tvJoinNow.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            iItemClickCallback.onViewPagerItemClick(position, consultationAppointmentDetails.getConsultationAppointmentID());
                        }
                    });
                }

            }
            view.invalidate();
        } catch (Exception e) {
            // The error is logged and not rethrown, so instantiateItem still adds and returns the
            // view.
            ELog.e(TAG, "Exception in initView", e);
        }
    }

    /**
     * Implemented by the host to act on join taps; appointmentId is the raw ID from the payload.
     */
    public interface IItemClickCallback {
        void onViewPagerItemClick(int position, int appointmentId);
    }
}
