/*
 * Binds a list of consultation payloads into the history rows of a RecyclerView and reports row
 * taps to a callback. Each row's status string is first reduced to a STATUS code, which picks the
 * status icon, text and style. The user type given at construction then decides whether the row
 * shows the provider or the patient and whether a review or a summary action is offered. Taps on
 * the row, the summary action or the review action call IItemClickCallback with the row position,
 * a CLICK code and the appointment ID, and the caller decides what happens next.
 */
package com.valmetra.consult.schedules.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.valmetra.consult.R;
import com.valmetra.consult.common.enums.UserType;
import com.valmetra.consult.common.model.ConsultationAppointmentDetails;
import com.valmetra.consult.consultation.model.FinalConsultationDetailsResponse;
import com.valmetra.consult.utilities.Convert;
import com.valmetra.consult.utilities.DateUtils;
import com.valmetra.consult.utilities.ELog;
import com.valmetra.consult.utilities.SharedPrefsUtils;

import java.util.List;

public class HistoryScheduleAdapter extends RecyclerView.Adapter<HistoryScheduleAdapter.MyViewHolder> {

    private final String TAG = HistoryScheduleAdapter.class.getSimpleName();
    /**
     * Compared against UserType names to choose between the member layout and the provider or
     * client super admin layout; a null value skips that choice in bind.
     */
    private String userType;

    //STATUS
    public static final int STATUS_PENDING = 1;
    public static final int STATUS_COMPLETED = 2;
    public static final int STATUS_SUCCESS = 3;
    public static final int STATUS_CANCELLED = 4;

    //ITEM CLICK
    public static final int CLICK_LIST_ITEM = 1;
    public static final int CLICK_ADD_SUMMARY = 2;
    public static final int CLICK_WRITE_REVIEW = 3;
    public static final int CLICK_LIST_WRITE_ITEM = 4;

    /**
     * Read by position in bind and again inside each click listener, so the list must still hold
     * that position when a tap happens.
     */
    private List<FinalConsultationDetailsResponse.PayloadBean> list;
    private Context mContext;
    private IItemClickCallback mItemClickCallback;

    public HistoryScheduleAdapter(Context context, String usertype, List<FinalConsultationDetailsResponse.PayloadBean> list, IItemClickCallback iItemClickCallback) {
        this.mContext = context;
        this.userType = usertype;
        this.list = list;
        this.mItemClickCallback = iItemClickCallback;
    }

    /**
     * Only swaps the list reference; no notify call is made here, so the shown rows change only
     * after the adapter is notified elsewhere.
     */
    public void setData(List<FinalConsultationDetailsResponse.PayloadBean> list) {
        this.list = list;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_schedule_history, parent, false);
        MyViewHolder myViewHolder = new MyViewHolder(view);
        // The holder is also stored as the row view's tag, so code that holds only the view can
        // reach it.
        view.setTag(myViewHolder);
        return myViewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        holder.bind(position);
    }

    @Override
    public int getItemCount() {
        // A null list and an empty list both report zero rows.
        return (list == null || list.size() == 0) ? 0 : list.size();
    }

    public interface IItemClickCallback {
        /**
         * value carries the consultation appointment ID of the tapped row.
         */
        void onListViewItemClick(int position, int code, int value);
    }


    /**
     * Maps the server status string to a STATUS code. Created or booked becomes pending, each of
     * the four cancellation states becomes cancelled, and any other string gives 0, which bind
     * shows by hiding the status views. A null status makes the string switch throw, which bind
     * catches and logs.
     */
    private int getConsultationStatus(FinalConsultationDetailsResponse.PayloadBean payloadBean) {
        int state = 0;

        switch (payloadBean.getConsultationStatus()) {
            case "APPOINTMENT_CREATED":
            case "APPOINTMENT_BOOKED":
                state = STATUS_PENDING;
                break;
            case "APPOINTMENT_COMPLETED":
                // For a provider or client super admin, a completed appointment stays pending
                // until its summary exists: isSummary "NO" in any case gives STATUS_PENDING, and
                // any other value gives STATUS_COMPLETED, while members always get
                // STATUS_COMPLETED. Because && binds tighter than ||, the null check guards only
                // the provider test, and the admin test relies on equals returning false for null.
                if (userType != null && UserType.PROVIDER.getName(mContext).equals(userType) || UserType.CLIENT_SUPER_ADMIN.getName(mContext).equals(userType)) {
                    if (payloadBean.getIsSummary().equalsIgnoreCase("NO")) {
                        state = STATUS_PENDING;
                    } else {
                        state = STATUS_COMPLETED;
                    }
                } else {
                    state = STATUS_COMPLETED;
                }
                break;

            case "APPOINTMENT_CANCELLED_BY_MEMBER":
            case "APPOINTMENT_CANCELLED_BY_PROVIDER":
            case "PROVIDER_STATE_CHANGE_CANCELLED":
            case "MEMBER_STATE_CHANGE_CANCELLED":
                state = STATUS_CANCELLED;
                break;
        }
        return state;
    }

    /**
     * Holds the row's views, looked up once per inflated row, and fills them from the list in
     * bind.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        private TextView mTvAppointmentTime, mTvAppointmentId, mTvNameMember, mTvNameDoctor, mTvChiefComplaint, mTvStatus, mTvEducation, mTvAddSummary, mTvWriteReview;
        private ImageView mImgUser, mImgStatus;
        private LinearLayout mLlParent, mLlUserDoctor, mLlUserMember;

        MyViewHolder(@NonNull View v) {
            super(v);

            mTvAppointmentTime = v.findViewById(R.id.tvAppointmentTime);
            mTvAppointmentId = v.findViewById(R.id.tvAppointmentId);
            mImgUser = v.findViewById(R.id.imgUser);
            mTvNameMember = v.findViewById(R.id.tvNameMember);
            mLlUserMember = v.findViewById(R.id.llUserMember);
            mTvNameDoctor = v.findViewById(R.id.tvNameDoctor);
            mTvEducation = v.findViewById(R.id.tvEducation);
            mLlUserDoctor = v.findViewById(R.id.llUserDoctor);
            mTvChiefComplaint = v.findViewById(R.id.tvChiefComplaint);
            mImgStatus = v.findViewById(R.id.imgStatus);
            mTvStatus = v.findViewById(R.id.tvStatus);
            mTvAddSummary = v.findViewById(R.id.tvAddSummary);
            mTvWriteReview = v.findViewById(R.id.tvWriteReview);
            mLlParent = v.findViewById(R.id.llParent);


        }

        /**
         * Every view is set from the item at the given position. The whole body sits in one try,
         * so an exception stops binding partway and leaves the later views showing whatever they
         * showed before.
         */
        @SuppressLint("SetTextI18n")
        void bind(final int position) {
            try {
                // An appointment ID of 0 is shown as empty text.
                mTvAppointmentId.setText(list.get(position).getConsultationAppointmentID() == 0 ? "" : String.valueOf(list.get(position).getConsultationAppointmentID()));

                // The start time is a string of epoch milliseconds, formatted twice into an "MMM
                // dd" day part and an "hh:mm a" time part joined by " | ". A non-numeric string
                // throws NumberFormatException into the catch below.
                if (list.get(position).getStartDateTime() != null) {
                    String date = DateUtils.getDateString(DateUtils.millisecondsToDate(Long.parseLong(list.get(position).getStartDateTime())), "MMM dd");
                    String time = DateUtils.getDateString(DateUtils.millisecondsToDate(Long.parseLong(list.get(position).getStartDateTime())), "hh:mm a");
                    mTvAppointmentTime.setText(date + " | " + time);
                }

                int status = getConsultationStatus(list.get(position));
                // Each shown case sets both status views to VISIBLE again, because the default
                // case hides them and RecyclerView reuses rows for other items.
                switch (status) {
                    case STATUS_PENDING:
                        mImgStatus.setVisibility(View.VISIBLE);
                        mTvStatus.setVisibility(View.VISIBLE);
                        mImgStatus.setImageResource(R.drawable.ic_pending);
                        mTvStatus.setText(mContext.getString(R.string.pending));
                        mTvStatus.setTextAppearance(mContext, R.style.AppointmentPending);
                        break;
                    case STATUS_COMPLETED:
                        mImgStatus.setVisibility(View.VISIBLE);
                        mTvStatus.setVisibility(View.VISIBLE);
                        mImgStatus.setImageResource(R.drawable.ic_completed);
                        mTvStatus.setText(mContext.getString(R.string.completed));
                        mTvStatus.setTextAppearance(mContext, R.style.AppointmentSuccess);
                        break;
                    case STATUS_SUCCESS:
                        mImgStatus.setVisibility(View.VISIBLE);
                        mTvStatus.setVisibility(View.VISIBLE);
                        mImgStatus.setImageResource(R.drawable.ic_pending);
                        mTvStatus.setText(mContext.getString(R.string.success));
                        mTvStatus.setTextAppearance(mContext, R.style.AppointmentPending);
                        break;
                    case STATUS_CANCELLED:
                        mImgStatus.setVisibility(View.VISIBLE);
                        mTvStatus.setVisibility(View.VISIBLE);
                        mImgStatus.setImageResource(R.drawable.ic_cancelled);
                        mTvStatus.setText(mContext.getString(R.string.cancelled));
                        mTvStatus.setTextAppearance(mContext, R.style.AppointmentCancelled);
                        break;
                    default:
                        mImgStatus.setVisibility(View.GONE);
                        mTvStatus.setVisibility(View.GONE);
                        break;
                }

                //switch based on user type
                if (userType != null) {
                    if (UserType.MEMBER.getName(mContext).equals(userType)) {
                        mLlUserDoctor.setVisibility(View.VISIBLE);
                        mLlUserMember.setVisibility(View.GONE);

                        mTvAddSummary.setVisibility(View.GONE);

                        // A member may write a review unless the item's isReview is "YES" in any
                        // case, or the appointment is cancelled.
                        if (list.get(position).getIsReview().equalsIgnoreCase("YES") || status == STATUS_CANCELLED) {
                            mTvWriteReview.setVisibility(View.GONE);
                        } else {
                            mTvWriteReview.setVisibility(View.VISIBLE);
                        }

                        ConsultationAppointmentDetails.ProviderDetailsBean providerDetailsBean = list.get(position).getProviderDetailResponse();
                        if (providerDetailsBean != null) {
                            // The default image is set first so a reused row drops the previous
                            // item's photo. Glide then loads the link with that same image as
                            // placeholder and error fallback, and a 10000 ms timeout.
                            mImgUser.setImageResource(R.drawable.ic_default_profile);
                            if (providerDetailsBean.getProfileImageLink() != null && !providerDetailsBean.getProfileImageLink().equals("")) {
                                Glide.with(mContext).load(providerDetailsBean.getProfileImageLink()).placeholder(R.drawable.ic_default_profile).timeout(10000).error(R.drawable.ic_default_profile).into(mImgUser);
                            }
                            final String title = providerDetailsBean.getTitle() != null ? providerDetailsBean.getTitle().getName() : "";

                            // The title, when present, comes before the capitalised first and last
                            // names. With no title the format yields a leading space, as "" + " "
                            // + first + " " + last, and trim removes it to leave "first last".
                            mTvNameDoctor.setText(String.format("%s %s %s", title,
                                    Convert.getInitialLatterCaps(providerDetailsBean.getFirstName()),
                                    Convert.getInitialLatterCaps(providerDetailsBean.getLastName())).trim());
                            // Null degree or provider type parts become empty strings, so the text
                            // still starts with " - ".
                            mTvEducation.setText(" - " + (providerDetailsBean.getDegreeTitle() == null ? "" : providerDetailsBean.getDegreeTitle())
                                    + " " + (providerDetailsBean.getProviderType() == null ||
                                    providerDetailsBean.getProviderType().getName() == null ? "" : providerDetailsBean.getProviderType().getName()));
                        }

                    } else if (UserType.PROVIDER.getName(mContext).equals(userType) || UserType.CLIENT_SUPER_ADMIN.getName(mContext).equals(userType)) {
                        mLlUserDoctor.setVisibility(View.GONE);
                        mLlUserMember.setVisibility(View.VISIBLE);

                        mTvWriteReview.setVisibility(View.GONE);

                        // A summary can be added unless isSummary is "YES" in any case, or the
                        // appointment is cancelled. This matches getConsultationStatus, which
                        // keeps completed appointments without a summary pending for these users.
                        if (list.get(position).getIsSummary().equalsIgnoreCase("YES") || status == STATUS_CANCELLED) {
                            mTvAddSummary.setVisibility(View.GONE);
                        } else {
                            mTvAddSummary.setVisibility(View.VISIBLE);
                        }

                        ConsultationAppointmentDetails.PatientBean patientBean = list.get(position).getPatient();
                        if (patientBean != null) {
                            mImgUser.setImageResource(R.drawable.ic_default_profile);
                            if (patientBean.getProfileImageLink() != null && !patientBean.getProfileImageLink().equals("")) {
                                Glide.with(mContext).load(patientBean.getProfileImageLink()).placeholder(R.drawable.ic_default_profile).timeout(10000).error(R.drawable.ic_default_profile).into(mImgUser);
                            }

                            mTvNameMember.setText(String.format("%s %s", Convert.getInitialLatterCaps(patientBean.getFirstName()), Convert.getInitialLatterCaps(patientBean.getLastName())));
                        }

                    }
                }


                // With no medical problem, the complaint text is left as it was.
                if (list.get(position).getMedicalProblem() != null) {
                    mTvChiefComplaint.setText(list.get(position).getMedicalProblem().getName());
                }

                // Each listener captures the bound position and reads the item again when tapped,
                // reporting that item's appointment ID with the matching CLICK code.
                mTvAddSummary.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mItemClickCallback.onListViewItemClick(position, CLICK_ADD_SUMMARY, list.get(position).getConsultationAppointmentID());
                    }
                });

                mTvWriteReview.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mItemClickCallback.onListViewItemClick(position, CLICK_WRITE_REVIEW, list.get(position).getConsultationAppointmentID());
                    }
                });

                // The user type is read from shared preferences at tap time rather than from the
                // userType field. Providers and client super admins get CLICK_LIST_ITEM; other
                // users get CLICK_LIST_ITEM once the item is reviewed and CLICK_LIST_WRITE_ITEM
                // otherwise.
                mLlParent.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String userTyp = SharedPrefsUtils.getUserType(mContext);
                        if (userTyp.equalsIgnoreCase(UserType.PROVIDER.getName(mContext)) ||
                                userTyp.equalsIgnoreCase(UserType.CLIENT_SUPER_ADMIN.getName(mContext))) {
                            mItemClickCallback.onListViewItemClick(position, CLICK_LIST_ITEM, list.get(position).getConsultationAppointmentID());
                        } else {
                            if (list.get(position).getIsReview().equalsIgnoreCase("YES")) {
                                mItemClickCallback.onListViewItemClick(position, CLICK_LIST_ITEM, list.get(position).getConsultationAppointmentID());
                            } else {
                                mItemClickCallback.onListViewItemClick(position, CLICK_LIST_WRITE_ITEM, list.get(position).getConsultationAppointmentID());
                            }
                        }
                    }
                });


            } catch (Exception e) {
                ELog.e(TAG, "Exception in display History schedule list", e);
            }

        }

    }

}
