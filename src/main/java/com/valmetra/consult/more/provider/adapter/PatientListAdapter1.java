/*
 * Fills RecyclerView rows with patient consultation entries, each showing the consultation date
 * and time range, patient photo and name, consultation type, chief complaint and a status badge.
 * The adapter keeps one list, set by the constructor or by setData. getItemCount and each holder's
 * bind read that list by position. bind calls getConsultationStatus to turn the raw status text
 * and summary flag into a STATUS constant, then picks the badge icon, text and style from it.
 * Tapping a row's parent layout sends the row position and CLICK_LIST_ITEM to the caller's
 * IItemClickCallback.
 */
package com.valmetra.consult.more.provider.adapter;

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
import com.valmetra.consult.more.provider.model.PatientListResponse;
import com.valmetra.consult.utilities.Convert;
import com.valmetra.consult.utilities.DateUtils;
import com.valmetra.consult.utilities.ELog;

import java.util.List;

public class PatientListAdapter1 extends RecyclerView.Adapter<PatientListAdapter1.MyViewHolder> {
    private final String TAG = PatientListAdapter1.class.getSimpleName();
    /**
     * Codes that bind switches on to style the status badge. getConsultationStatus returns 0 for
     * any status text it does not list, and bind sends 0 to its default case, which hides the
     * status layout.
     */
    public static final int STATUS_PENDING = 1;
    public static final int STATUS_COMPLETED = 2;
    public static final int STATUS_SUCCESS = 3;
    public static final int STATUS_CANCELLED = 4;
    //Click
    public static final int CLICK_LIST_ITEM = 1;
    //Context
    private Context mContext;

    //list
    private List<PatientListResponse.PayloadBean.PatientListBean> list;
    /**
     * Called from every row's click listener without a null check, so it must be set whenever a
     * row can be tapped.
     */
    private IItemClickCallback mItemClickCallback;

    public PatientListAdapter1(Context context, List<PatientListResponse.PayloadBean.PatientListBean> list,
                               IItemClickCallback mItemClickCallback) {
        this.mContext = context;
        this.list = list;
        this.mItemClickCallback = mItemClickCallback;
    }

    /**
     * Only swaps the list reference and makes no notify call, so rows already on screen keep their
     * old content until the adapter is notified.
     */
    public void setData(List<PatientListResponse.PayloadBean.PatientListBean> list) {
        this.list = list;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The view is inflated with attachToRoot false because RecyclerView attaches item views
        // itself.
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_patient, parent, false);
        MyViewHolder holder = new MyViewHolder(view);
        view.setTag(holder);
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        // All row content comes from bind, which reads the adapter's list at this position.
        holder.bind(position);
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so the RecyclerView shows no rows.
        if (list != null) {
            return list.size();
        } else {
            return 0;
        }
    }

    /*
     *If consultationStatus = APPOINTMENT_CREATED or APPOINTMENT_BOOKED then status is pending because these are upcoming scheduled appointment
     *If consultationStatus = APPOINTMENT_COMPLETED and isSummary = NO then status is pending because these are past appointment and whose summary is pending
     *If consultationStatus = APPOINTMENT_COMPLETED and isSummary is not NO then status is completed because these are past appointment and whose summary is completed
     *If consultationStatus = MEMBER_STATE_CHANGE_CANCELLED, PROVIDER_STATE_CHANGE_CANCELLED, APPOINTMENT_CANCELLED_BY_MEMBER or APPOINTMENT_CANCELLED_BY_PROVIDER then status is cancelled
     *
     */
    private int getConsultationStatus(PatientListResponse.PayloadBean.PatientListBean patientListBean) {
        String consultationStatus = patientListBean.getConsultationStatus();
        // Switching on a null String throws NullPointerException. Because bind calls this inside
        // its try block, a null status is only logged, and the views after the status step are
        // left as they were.
        switch (consultationStatus) {
            case "MEMBER_STATE_CHANGE_CANCELLED":
            case "PROVIDER_STATE_CHANGE_CANCELLED":
            case "APPOINTMENT_CANCELLED_BY_MEMBER":
            case "APPOINTMENT_CANCELLED_BY_PROVIDER":
                return STATUS_CANCELLED;

            case "APPOINTMENT_BOOKED":
            case "APPOINTMENT_CREATED":
                return STATUS_PENDING;

            case "APPOINTMENT_COMPLETED":
                // The comparison ignores case, so "no" and "No" both count as pending. Any other
                // non-null summary value, such as "YES", gives STATUS_COMPLETED. A null summary
                // throws, and bind's catch block handles it.
                if (patientListBean.getIsSummary().equalsIgnoreCase("NO")) {
                    return STATUS_PENDING;
                } else {
                    return STATUS_COMPLETED;
                }
        }
        // Reached for any status text not listed above; bind hides the status layout for it.
        return 0;
    }


    //ViewHolder
    public class MyViewHolder extends RecyclerView.ViewHolder {
        //For Consultation Date
        private TextView mTvConsultationDate,
                mTvConsultationType;
        //Patient Details
        private ImageView mImgPatient;
        private TextView mTvPatientName,
                mTvChiefComplaint;
        //Status Layout
        private LinearLayout mLlStatus;
        private ImageView mImgStatus;
        private TextView mTvStatus,
                mTvViewHistory;
        //Whole Parent
        private LinearLayout mLlParent;

        MyViewHolder(View itemView) {
            super(itemView);
            //For Consultation Date
            mTvConsultationDate = itemView.findViewById(R.id.tvConsultationDate);
            mTvConsultationType = itemView.findViewById(R.id.tvConsultationType);
            //Patient Details
            mImgPatient = itemView.findViewById(R.id.imgPatient);
            mTvPatientName = itemView.findViewById(R.id.tvPatientName);
            mTvChiefComplaint = itemView.findViewById(R.id.tvChiefComplaint);
            //Status Layout
            mLlStatus = itemView.findViewById(R.id.llStatus);
            mImgStatus = itemView.findViewById(R.id.imgStatus);
            mTvStatus = itemView.findViewById(R.id.tvStatus);
            mTvViewHistory = itemView.findViewById(R.id.tvViewHistory);
            //Whole Parent
            mLlParent = itemView.findViewById(R.id.llParent);
        }

        void bind(int position) {
            try {
                // Guards against a null list or a stale position if the list was replaced with a
                // shorter one before the RecyclerView rebinds.
                if (null != list && position < list.size()) {
                    PatientListResponse.PayloadBean.PatientListBean patientListBean = list.get(position);

                    if (null != patientListBean) {
                        // Built in steps as "MMM dd, yyyy | hh:mm a - hh:mm a". The date and start
                        // time are added only when a start value exists, and " - " plus the end
                        // time only when an end value exists. With only an end value the text is "
                        // - hh:mm a". Timestamps are epoch milliseconds in string form, and a
                        // non-numeric value throws NumberFormatException, which the catch block
                        // below handles.
                        String consultationDate = "";
                        //Start Time
                        if (null != patientListBean.getStartDateTime()) {
                            //First Date
                            String startDate = consultationDate +
                                    DateUtils.getDateString(DateUtils.millisecondsToDate(Long.parseLong(patientListBean.getStartDateTime())), "MMM dd, yyyy");
                            //Date & Start Time
                            consultationDate = startDate + " | " +
                                    DateUtils.getDateString(DateUtils.millisecondsToDate(Long.parseLong(patientListBean.getStartDateTime())), "hh:mm a");

                        }
                        //End Time
                        if (null != patientListBean.getEndDateTime()) {
                            //Start + End Time
                            consultationDate = consultationDate + " - " +
                                    DateUtils.getDateString(DateUtils.millisecondsToDate(Long.parseLong(patientListBean.getEndDateTime())), "hh:mm a");
                        }
                        //Set Consultation Date
                        mTvConsultationDate.setText(consultationDate);

                        //Image Patient
                        mImgPatient.setImageResource(R.drawable.ic_default_profile);
                        // The default picture is set first so that a recycled row never keeps the
                        // previous patient's photo. Glide is asked for a load only when a
                        // non-empty link exists. The request times out after 10000 ms and shows
                        // the default picture both while loading and on error.
                        if (patientListBean.getProfilePicLink() != null && !patientListBean.getProfilePicLink().equals("")) {
                            Glide.with(mContext).load(patientListBean.getProfilePicLink())
                                    .timeout(10000)
                                    .placeholder(R.drawable.ic_default_profile)
                                    .error(R.drawable.ic_default_profile)
                                    .into(mImgPatient);
                        }
                        //Consultation Type
                        switch (patientListBean.getConsultationType()) {
                            // Only these three type strings set the text. Any other value leaves
                            // the text from whatever this recycled row showed before, and a null
                            // type throws into the catch block.
                            case "ONDEMAND":
                                mTvConsultationType.setText(mContext.getString(R.string.on_demand));
                                break;
                            case "SCHEDULED":
                                mTvConsultationType.setText(mContext.getString(R.string.scheduled));
                                break;
                            case "INSTANT":
                                mTvConsultationType.setText(mContext.getString(R.string.insant));
                                break;
                        }

                        // First and last name are passed through Convert.getInitialLatterCaps and
                        // joined with one space.
                        mTvPatientName.setText(String.format("%s %s"
                                , Convert.getInitialLatterCaps(patientListBean.getFirstName())
                                , Convert.getInitialLatterCaps(patientListBean.getLastName())));

                        // With no medical problem the complaint text is not reset, so it keeps
                        // whatever the view held before.
                        if (null != patientListBean.getMedicalProblem())
                            mTvChiefComplaint.setText(patientListBean.getMedicalProblem().getName());


                        // Fetches the same entry again from the list and styles the badge from the
                        // code getConsultationStatus returns. Each case makes the status layout
                        // visible again, because the default case may have hidden it on an earlier
                        // bind of this recycled holder.
                        switch (getConsultationStatus(list.get(position))) {
                            case STATUS_PENDING:
                                mLlStatus.setVisibility(View.VISIBLE);
                                mImgStatus.setImageResource(R.drawable.ic_pending);
                                mTvStatus.setText(mContext.getString(R.string.pending));
                                mTvStatus.setTextAppearance(mContext, R.style.AppointmentPending);

                                break;
                            case STATUS_COMPLETED:
                                mLlStatus.setVisibility(View.VISIBLE);
                                mImgStatus.setImageResource(R.drawable.ic_completed);
                                mTvStatus.setText(mContext.getString(R.string.completed));
                                mTvStatus.setTextAppearance(mContext, R.style.AppointmentSuccess);

                                break;
                            case STATUS_SUCCESS:
                                mLlStatus.setVisibility(View.VISIBLE);
                                mImgStatus.setImageResource(R.drawable.ic_pending);
                                mTvStatus.setText(mContext.getString(R.string.success));
                                mTvStatus.setTextAppearance(mContext, R.style.AppointmentPending);

                                break;
                            case STATUS_CANCELLED:
                                mLlStatus.setVisibility(View.VISIBLE);
                                mImgStatus.setImageResource(R.drawable.ic_cancelled);
                                mTvStatus.setText(mContext.getString(R.string.cancelled));
                                mTvStatus.setTextAppearance(mContext, R.style.AppointmentCancelled);
                                break;

                            // Covers the 0 returned for unknown status text.
                            default:
                                mLlStatus.setVisibility(View.GONE);
                                break;
                        }

                        //Click on Whole Parent
                        mLlParent.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // position is the value captured when this row was bound, so the
                                // callback gets the index as it stood at bind time.
                                mItemClickCallback.onListViewItemClick(position, CLICK_LIST_ITEM);
                            }
                        });
                    }
                }
            } catch (Exception e) {
                // Any failure while binding, such as a bad timestamp or a null string in a switch,
                // is logged here, and the rest of the row is left partly filled.
                ELog.e(TAG, "Exception in display Patient List", e);
            }
        }

    }

    //Item click callback
    public interface IItemClickCallback {
        /**
         * pos is the bound adapter position; action tells which click happened, and this adapter
         * only sends CLICK_LIST_ITEM.
         */
        void onListViewItemClick(int pos, int action);
    }


}
