/*
 * Binds a list of consultation payload items to waiting-room rows. Each row shows the patient
 * photo, a capitalized name, a state/country location, the chief complaint, a per-second countdown
 * to the end of the on-demand waiting window, and an Accept button. setData swaps the list without
 * notifying, so callers must call notifyDataSetChanged afterwards. Every view holder owns its own
 * CountDownTimer, cancels it at the start of each bind and starts a new one when the item has a
 * booking time. Accept taps go to IItemClickCallback with trigger 1 and the item's appointment id.
 */
package com.valmetra.consult.providerroom.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.CountDownTimer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.valmetra.consult.R;
import com.valmetra.consult.common.Infrastructure;
import com.valmetra.consult.common.model.ConsultationAppointmentDetails;
import com.valmetra.consult.consultation.model.FinalConsultationDetailsResponse;
import com.valmetra.consult.utilities.Convert;
import com.valmetra.consult.utilities.DateUtils;
import com.valmetra.consult.utilities.ELog;

import java.util.Date;
import java.util.List;
import java.util.TimeZone;

public class WaitingRoomAdapter extends RecyclerView.Adapter<WaitingRoomAdapter.MyViewHolder> {
    private Context mContext;
    /**
     * May be null, which getItemCount treats as an empty list.
     */
    private List<FinalConsultationDetailsResponse.PayloadBean> list;
    private WaitingRoomAdapter.IItemClickCallback mItemClickCallback;
    private final String TAG = WaitingRoomAdapter.class.getSimpleName();

    /**
     * triggerId 1 is sent by the Accept button; appointId is the item's consultation appointment
     * id.
     */
    public interface IItemClickCallback {
        void onListViewItemClick(int position, int triggerId, int appointId);
    }

    public WaitingRoomAdapter(Context mContext, List<FinalConsultationDetailsResponse.PayloadBean> list, WaitingRoomAdapter.IItemClickCallback mItemClickCallback) {
        this.mContext = mContext;
        this.list = list;
        this.mItemClickCallback = mItemClickCallback;
    }

    /**
     * Replaces the reference only; no notify call is made here.
     */
    public void setData(List<FinalConsultationDetailsResponse.PayloadBean> list) {
        this.list = list;
    }

    @Override
    public WaitingRoomAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_provider_room, parent, false);
        WaitingRoomAdapter.MyViewHolder myViewHolder = new WaitingRoomAdapter.MyViewHolder(itemView);
        itemView.setTag(myViewHolder);
        return myViewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull WaitingRoomAdapter.MyViewHolder holder, int position) {
        holder.bind(position);
    }

    @Override
    public int getItemCount() {
        // A null list, as passed by the fragment's onStart, gives zero rows.
        return list != null ? list.size() : 0;
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        private LinearLayout mLlLocation;
        private TextView mTvLocation;
        private TextView mTvRemainingTime;
        private ImageView mImgPatient;
        private TextView mTvNameMember;
        private LinearLayout mLlIsNewAppointment;
        private LinearLayout mLlUserMember;
        private TextView mTvChiefComplaint;
        private TextView mTvAccept;
        private LinearLayout mLlParent;
        // countdown currently driving mTvRemainingTime, cancelled when the holder is rebound
        private CountDownTimer countDownTimer;

        MyViewHolder(View itemView) {
            super(itemView);
            mLlLocation = itemView.findViewById(R.id.llLocation);
            mTvLocation = itemView.findViewById(R.id.tvLocation);
            mTvRemainingTime = itemView.findViewById(R.id.tvRemainingTime);
            mImgPatient = itemView.findViewById(R.id.imgPatient);
            mTvNameMember = itemView.findViewById(R.id.tvNameMember);
            mLlIsNewAppointment = itemView.findViewById(R.id.llIsNewAppointment);
            mLlUserMember = itemView.findViewById(R.id.llUserMember);
            mTvChiefComplaint = itemView.findViewById(R.id.tvChiefComplaint);
            mTvAccept = itemView.findViewById(R.id.tvAccept);
            mLlParent = itemView.findViewById(R.id.llParent);
        }

        /**
         * The whole bind is inside a try, so any exception is logged and the row keeps whatever
         * was filled before it.
         */
        void bind(final int position) {
            try {
                // Holders are recycled, so the previous item's timer must stop first; otherwise it
                // would keep writing its countdown into this row.
                if (countDownTimer != null) {
                    countDownTimer.cancel();
                    countDownTimer = null;
                }
                // Skips binding when the position is beyond the current list, leaving the row's
                // earlier contents.
                if (list != null && position < list.size()) {
                    ConsultationAppointmentDetails.PatientBean patient = list.get(position).getPatient();
                    if (patient != null) {

                        // Reset to the default image first so a recycled row never shows the
                        // previous patient while Glide loads; Glide uses a 10 s timeout and the
                        // same default on placeholder and error.
                        mImgPatient.setImageResource(R.drawable.ic_default_profile);
                        if (patient.getProfileImageLink() != null && !patient.getProfileImageLink().equals("")) {
                            RequestBuilder<Drawable> drawableRequestBuilder = Glide.with(mContext)
                                    .load(patient.getProfileImageLink())
                                    .timeout(10000)
                                    .placeholder(R.drawable.ic_default_profile)
                                    .error(R.drawable.ic_default_profile);
                            drawableRequestBuilder.into(mImgPatient);
                        }
                        mTvNameMember.setText(String.format("%s %s", Convert.getInitialLatterCaps(patient.getFirstName()),
                                Convert.getInitialLatterCaps(patient.getLastName())));

                        if (patient.getCurrentStateLocation() != null) {
                            if (patient.getCurrentStateLocation().getStateList() != null) {
                                mLlLocation.setVisibility(View.VISIBLE);
                                String countryCode = "";
                                String stateCode = "";
                                if (patient.getCurrentStateLocation().getCountryAbbreviation() != null) {
                                    countryCode = patient.getCurrentStateLocation().getCountryAbbreviation();
                                }
                                // Only the first entry of the state list is used.
                                if (patient.getCurrentStateLocation().getStateList() != null && patient.getCurrentStateLocation().getStateList().get(0).getStateAbbreviation() != null) {
                                    stateCode = patient.getCurrentStateLocation().getStateList().get(0).getStateAbbreviation();
                                }

                                // Joins whichever codes are non-empty, e.g. "CA" and "US" give
                                // "CA, US", only "CA" gives "CA", and neither hides the location
                                // row.
                                if (stateCode != null && !stateCode.equals("") && countryCode != null && !countryCode.equals("")) {
                                    mTvLocation.setText(String.format("%s, %s", stateCode, countryCode));
                                } else if (stateCode != null && !stateCode.equals("")) {
                                    mTvLocation.setText(String.format("%s", stateCode));
                                } else if (countryCode != null && !countryCode.equals("")) {
                                    mTvLocation.setText(String.format("%s", countryCode));
                                } else {
                                    mLlLocation.setVisibility(View.GONE);
                                }

                            } else {
                                mLlLocation.setVisibility(View.GONE);
                            }
                        } else {
                            mLlLocation.setVisibility(View.GONE);
                        }
                    }
                    if (list.get(position).getMedicalProblem() != null)
                        mTvChiefComplaint.setText(list.get(position).getMedicalProblem().getName());
                    if (list.get(position).getBookingDateTime() != null) {
                        // Remaining ms = booking time (epoch millis parsed from a string) +
                        // waiting window - now; e.g. a booking time of 1,000,000 with a 600,000
                        // window checked at 1,510,000 leaves 90,000 ms. The text is set at once so
                        // the row is filled before the first tick.
                        long mills = Long.parseLong(list.get(position).getBookingDateTime()) + Infrastructure.MEMBER_ONDEMAND_WAITING_TIME - System.currentTimeMillis();
                        Date date = DateUtils.millisecondsToDate(DateUtils.toUTC(mills, TimeZone.getDefault()));
                        String forTextViewDate = DateUtils.getDateString(date, "HH:mm:ss");
                        mTvRemainingTime.setText(forTextViewDate);
                        // Ticks every 1000 ms; if mills is zero or negative, CountDownTimer.start
                        // finishes at once and onFinish shows the zero-time text.
                        countDownTimer = new CountDownTimer(mills, 1000) {
                            @Override
                            public void onTick(long millisUntilFinished) {
                                Date date = DateUtils.millisecondsToDate(DateUtils.toUTC(millisUntilFinished, TimeZone.getDefault()));
                                String forTextViewDate = DateUtils.getDateString(date, "HH:mm:ss");
                                mTvRemainingTime.setText(forTextViewDate);
                            }

                            @Override
                            public void onFinish() {
                                // Shown when the waiting window has run out.
                                mTvRemainingTime.setText(mContext.getString(R.string.time_zero));
                            }
                        }.start();
                    }
                    mTvAccept.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Uses the position captured at bind time, which is the position in
                            // the current list until the next rebind.
                            mItemClickCallback.onListViewItemClick(position, 1, list.get(position).getConsultationAppointmentID());
                        }
                    });
                    mLlParent.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                        }
                    });
                }

            } catch (Exception e) {
                ELog.e(TAG, "Exception in display Waiting Room List", e);
            }
        }
    }
}
