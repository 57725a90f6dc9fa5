/*
 * Feeds a RecyclerView with upcoming consultation appointments: each `PayloadBean` in the list
 * becomes one `item_schedule_upcoming` row, filled in by `MyViewHolder.bind`. For the row's
 * person, `bind` shows the provider when the constructor's `userType` is a member, or the patient
 * when it is a provider or super admin. It then formats the start time and uses the current clock
 * to decide whether Join Now (enabled or disabled) or In Progress is shown. Taps on the row, Join
 * Now and In Progress all go to `IItemClickCallback` with the row index, a click type constant and
 * the appointment id. The list is kept by reference, not copied, so changes to it appear only
 * after the adapter is notified.
 */
package com.valmetra.consult.schedules.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.valmetra.consult.R;
import com.valmetra.consult.common.Infrastructure;
import com.valmetra.consult.common.enums.UserType;
import com.valmetra.consult.common.model.ConsultationAppointmentDetails;
import com.valmetra.consult.consultation.model.FinalConsultationDetailsResponse;
import com.valmetra.consult.utilities.Convert;
import com.valmetra.consult.utilities.DateUtils;
import com.valmetra.consult.utilities.ELog;
import com.valmetra.consult.utilities.SharedPrefsUtils;

import java.util.List;

public class UpcomingScheduleAdapter extends RecyclerView.Adapter<UpcomingScheduleAdapter.MyViewHolder> {

    private final String TAG = UpcomingScheduleAdapter.class.getSimpleName();
    /**
     * These values arrive as `itemClickType` in the callback. A tap on Join Now and a tap on In
     * Progress both report `CLICK_JOIN_NOW`, so the receiver cannot tell them apart.
     */
    public static final int CLICK_LIST_ITEM = 1;
    public static final int CLICK_JOIN_NOW = 2;
    private Context mContext;
    private List<FinalConsultationDetailsResponse.PayloadBean> list;
    private IItemClickCallback mItemClickCallback;
    /**
     * Compared with the `UserType` names resolved through `mContext` to pick the member or
     * provider layout in `bind`. If it is null, both layout branches are skipped.
     */
    private String userType = "";

    /**
     * The callback is called on every click without a null check, so a null
     * `onListViewItemClicked` throws a `NullPointerException` on the first tap.
     */
    public UpcomingScheduleAdapter(Context context, String userType, List<FinalConsultationDetailsResponse.PayloadBean> list, IItemClickCallback onListViewItemClicked) {
        this.mContext = context;
        this.userType = userType;
        this.list = list;
        mItemClickCallback = onListViewItemClicked;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating with the parent but `attachToRoot` false gives the row the RecyclerView's
        // layout params, while leaving the attaching to the RecyclerView itself.
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_schedule_upcoming, parent, false);
        UpcomingScheduleAdapter.MyViewHolder holder = new UpcomingScheduleAdapter.MyViewHolder(view);
        view.setTag(holder);
        return holder;
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        holder.bind(position);
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows, so the adapter can be set before any data has arrived.
        if (list == null || list.size() == 0)
            return 0;
        else
            return list.size();
    }

    /**
     * `index` is the adapter position captured when the row was bound, and `appointmentId` is that
     * row's `getConsultationAppointmentID()`.
     */
    public interface IItemClickCallback {

        void onListViewItemClick(int index, int itemClickType, int appointmentId);

    }

    /**
     * Looks up all child views once per inflated row, so each rebind through `bind` only changes
     * text, images, visibility and listeners.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        private TextView mTvAppointmentTime;
        private TextView mTvAppointmentId;
        private ImageView mImgUser;
        private TextView mTvNameMember;
        private LinearLayout mLlIsNewAppointment;
        private LinearLayout mLlUserMember;
        private TextView mTvNameDoctor;
        private TextView mTvEducation;
        private LinearLayout mLlUserDoctor;
        private TextView mTvChiefComplaint;
        private TextView mTvJoinNow;
        private TextView mTvInProgress;
        private LinearLayout mLlParent;

        MyViewHolder(View view) {
            super(view);
            mTvAppointmentTime = view.findViewById(R.id.tvAppointmentTime);
            mTvAppointmentId = view.findViewById(R.id.tvAppointmentId);
            mImgUser = view.findViewById(R.id.imgUser);
            mTvNameMember = view.findViewById(R.id.tvNameMember);
            mLlIsNewAppointment = view.findViewById(R.id.llIsNewAppointment);
            mLlUserMember = view.findViewById(R.id.llUserMember);
            mTvNameDoctor = view.findViewById(R.id.tvNameDoctor);
            mTvEducation = view.findViewById(R.id.tvEducation);
            mLlUserDoctor = view.findViewById(R.id.llUserDoctor);
            mTvChiefComplaint = view.findViewById(R.id.tvChiefComplaint);
            mTvJoinNow = view.findViewById(R.id.tvJoinNow);
            mTvInProgress = view.findViewById(R.id.tvInProgress);
            mLlParent = view.findViewById(R.id.llParent);
        }

        /**
         * Holders are recycled, so each value set here replaces what the previous row showed. The
         * whole body sits in a try block: a failing row, such as one with a non-numeric timestamp,
         * is logged and left partly filled instead of crashing the list.
         */
        void bind(int position) {
            try {

                // Skips binding when the position is beyond the list, for example if the list
                // shrank before the adapter was notified.
                if (list != null && position < list.size()) {
                    // An appointment id of 0 is shown as blank text instead of "0".
                    mTvAppointmentId.setText(list.get(position).getConsultationAppointmentID() == 0 ? "" : String.valueOf(list.get(position).getConsultationAppointmentID()));
                    if (list.get(position).getStartDateTime() != null) {
                        // The start time is a string of epoch milliseconds, so a non-numeric value
                        // throws `NumberFormatException`, which is caught below. The two patterns
                        // give an abbreviated month with a two-digit day, and 12-hour time with an
                        // AM/PM marker, joined as "date | time".
                        String date = DateUtils.getDateString(DateUtils.millisecondsToDate(Long.parseLong(list.get(position).getStartDateTime())), "MMM dd");
                        String time = DateUtils.getDateString(DateUtils.millisecondsToDate(Long.parseLong(list.get(position).getStartDateTime())), "hh:mm a");
                        mTvAppointmentTime.setText(date + " | " + time);
                    }

                    // The badge appears only for a case-insensitive "YES". Null or any other value
                    // hides it.
                    if (list.get(position).getIsNewAppointment() != null && list.get(position).getIsNewAppointment().equalsIgnoreCase("YES"))
                        mLlIsNewAppointment.setVisibility(View.VISIBLE);
                    else
                        mLlIsNewAppointment.setVisibility(View.GONE);

                    if (userType != null) {
                        // A member sees the provider's details, so the doctor block is shown and
                        // the member block hidden.
                        if (UserType.MEMBER.getName(mContext).equals(userType)) {
                            mLlUserDoctor.setVisibility(View.VISIBLE);
                            mLlUserMember.setVisibility(View.GONE);
                            ConsultationAppointmentDetails.ProviderDetailsBean providerDetailResponse = list.get(position).getProviderDetailResponse();
                            if (providerDetailResponse != null) {
                                // The image is reset to the default before any load, so a recycled
                                // row whose new entry has no link does not keep the previous
                                // person's photo.
                                mImgUser.setImageResource(R.drawable.ic_default_profile);

                                if (providerDetailResponse.getProfileImageLink() != null && !providerDetailResponse.getProfileImageLink().equals("")) {
                                    // Glide waits at most 10000 ms. The default drawable is shown
                                    // while loading and also if the load fails.
                                    Glide.with(mContext).load(providerDetailResponse.getProfileImageLink()).timeout(10000).placeholder(R.drawable.ic_default_profile).error(R.drawable.ic_default_profile).into(mImgUser);
                                }
                                String titleProvider = "";
                                if (providerDetailResponse.getTitle() != null)
                                    titleProvider = providerDetailResponse.getTitle().getName();

                                // Title, first name and last name are joined with spaces and then
                                // trimmed, so an empty title does not leave a leading space. For
                                // example, title "Dr" gives "Dr First Last", and a null title
                                // gives "First Last".
                                mTvNameDoctor.setText(String.format("%s %s %s", titleProvider, Convert.getInitialLatterCaps(providerDetailResponse.getFirstName()), Convert.getInitialLatterCaps(providerDetailResponse.getLastName())).trim());
                                // A null degree or provider type name becomes empty text. For
                                // example, degree "MBBS" with type "Physician" gives " - MBBS
                                // Physician".
                                mTvEducation.setText(" - " + (providerDetailResponse.getDegreeTitle() == null ? "" : providerDetailResponse.getDegreeTitle()) + " " + (providerDetailResponse.getProviderType().getName() == null ? "" : providerDetailResponse.getProviderType().getName()));
                            }
                        } else if (UserType.PROVIDER.getName(mContext).equals(userType) || UserType.CLIENT_SUPER_ADMIN.getName(mContext).equals(userType)) {
                            // Providers and super admins see the patient's details, so the member
                            // block is shown instead of the doctor block.
                            mLlUserDoctor.setVisibility(View.GONE);
                            mLlUserMember.setVisibility(View.VISIBLE);
                            ConsultationAppointmentDetails.PatientBean patient = list.get(position).getPatient();
                            if (patient != null) {
                                mImgUser.setImageResource(R.drawable.ic_default_profile);
                                if (patient.getProfileImageLink() != null && !patient.getProfileImageLink().equals("")) {
                                    Glide.with(mContext).load(patient.getProfileImageLink()).timeout(10000).placeholder(R.drawable.ic_default_profile).error(R.drawable.ic_default_profile).into(mImgUser);
                                }
                                // Unlike the doctor name, this text is not trimmed, so an empty
                                // first name leaves a leading space.
                                mTvNameMember.setText(String.format("%s %s", Convert.getInitialLatterCaps(patient.getFirstName()), Convert.getInitialLatterCaps(patient.getLastName())));
                            }
                        }
                    }
                    if (list.get(position).getMedicalProblem() != null)
                        mTvChiefComplaint.setText(list.get(position).getMedicalProblem().getName());

                    // The listener keeps the `position` from this bind call and reads the list
                    // again when the tap happens.
                    mLlParent.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            mItemClickCallback.onListViewItemClick(position, CLICK_LIST_ITEM, list.get(position).getConsultationAppointmentID());
                        }
                    });

                    // Join Now
                    if (list.get(position).getStartDateTime() != null) {
                        Long startDate = Long.parseLong(list.get(position).getStartDateTime());
                        Long endDate = Long.parseLong(list.get(position).getEndDateTime());
                        // Start time and current time are both epoch milliseconds, so their
                        // difference is a span in milliseconds.
                        Long currentTime = System.currentTimeMillis();
                        // The join window opens once the start is no more than the buffer ahead of
                        // now, and it stays open after the start because the difference turns
                        // negative. For example, a start 300000 ms away qualifies only if the
                        // buffer is at least 300000.
                        if (startDate - currentTime <= Infrastructure.VIDEO_CONSULTATION_BUFFER_TIME) {
                            // The viewer's role here comes from `SharedPrefsUtils.getUserType`,
                            // not from the `userType` passed to the constructor.
                            if (UserType.MEMBER.getName(mContext).equals(SharedPrefsUtils.getUserType(mContext))) {
                                // A member join time with no member end time means the member's
                                // session is running, so In Progress takes the place of Join Now.
                                if (list.get(position).getMemberJoinDateTime() != null && list.get(position).getMemberEndDateTime() == null) {
                                    mTvJoinNow.setVisibility(View.GONE);
                                    mTvInProgress.setVisibility(View.VISIBLE);
                                } else {
                                    mTvJoinNow.setVisibility(View.VISIBLE);
                                    mTvInProgress.setVisibility(View.GONE);
                                    if (startDate < currentTime) {
                                        mTvJoinNow.setEnabled(true);
                                    } else {
                                        mTvJoinNow.setEnabled(true);
                                    }
                                }
                            } else {
                                if (UserType.PROVIDER.getName(mContext).equals(SharedPrefsUtils.getUserType(mContext)) || UserType.CLIENT_SUPER_ADMIN.getName(mContext).equals(SharedPrefsUtils.getUserType(mContext))) {
                                    // The same running-session check as for members, but using the
                                    // provider's join and end times.
                                    if (list.get(position).getProviderJoinDateTime() != null && list.get(position).getProviderEndDateTime() == null) {
                                        mTvJoinNow.setVisibility(View.GONE);
                                        mTvInProgress.setVisibility(View.VISIBLE);
                                    } else {
                                        mTvJoinNow.setVisibility(View.VISIBLE);
                                        mTvInProgress.setVisibility(View.GONE);
                                        if (startDate < currentTime) {
                                            mTvJoinNow.setEnabled(true);
                                        } else {
                                            mTvJoinNow.setEnabled(true);
                                        }
                                    }
                                } else if (startDate < currentTime) {
                                    mTvJoinNow.setEnabled(true);
                                } else {
                                    mTvJoinNow.setEnabled(true);
                                }
                            }
                        } else {
                            // Before the window opens, Join Now stays visible but disabled, and In
                            // Progress is hidden.
                            mTvJoinNow.setVisibility(View.VISIBLE);
                            mTvInProgress.setVisibility(View.GONE);
                            mTvJoinNow.setEnabled(false);
                        }
                    } else {
                        mTvJoinNow.setEnabled(false);
                    }

                    mTvJoinNow.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            mItemClickCallback.onListViewItemClick(position, CLICK_JOIN_NOW, list.get(position).getConsultationAppointmentID());
                        }
                    });
                    // Tapping In Progress reports the same click type as Join Now, so the callback
                    // handles both controls the same way.
                    mTvInProgress.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            mItemClickCallback.onListViewItemClick(position, CLICK_JOIN_NOW, list.get(position).getConsultationAppointmentID());
                        }
                    });
                }
            } catch (Exception e) {
                // Any failure while binding a row is logged here with its stack trace, and the
                // list keeps scrolling.
                ELog.e(TAG, "Exception in display upcoming schedule list.", e);
            }
        }
    }
}
