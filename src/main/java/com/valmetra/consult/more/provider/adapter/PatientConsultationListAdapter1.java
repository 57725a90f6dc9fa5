/*
 * Binds a list of patient consultation records to appointment rows, each showing the time, ID,
 * consultation type, chief complaint and a status badge. For each row, onBindViewHolder hands the
 * position to MyViewHolder.bind. bind reads that record from the shared list and turns its server
 * status into one of the STATUS_ constants through getConsultationStatus. That constant picks the
 * badge and decides whether the "add summary" action is visible. Taps on the row or on that action
 * go to the IItemClickCallback as CLICK_LIST_ITEM or CLICK_ADD_SUMMARY, together with the position
 * and the appointment ID.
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

import com.valmetra.consult.R;
import com.valmetra.consult.more.provider.model.PatientListResponse;
import com.valmetra.consult.utilities.DateUtils;
import com.valmetra.consult.utilities.ELog;

import java.util.List;

public class PatientConsultationListAdapter1 extends RecyclerView.Adapter<PatientConsultationListAdapter1.MyViewHolder> {

    private final String TAG = PatientConsultationListAdapter1.class.getSimpleName();

    /**
     * Action codes passed as actionType so one callback method can tell a row tap from an
     * add-summary tap.
     */
    public static final int CLICK_LIST_ITEM = 1;
    public static final int CLICK_ADD_SUMMARY = 2;

    /**
     * Display states produced by getConsultationStatus; 0 is left for server statuses that match
     * no case, and bind hides the badge for it.
     */
    public static final int STATUS_PENDING = 1;
    public static final int STATUS_COMPLETED = 2;
    public static final int STATUS_SUCCESS = 3;
    public static final int STATUS_CANCELLED = 4;
    public static final int STATUS_NO_SHOW = 5;


    private Context mContext;
    /**
     * Read by every bind and by the click listeners at tap time, so replacing it changes what
     * later taps report.
     */
    private List<PatientListResponse.PayloadBean.PatientListBean> list;

    private IItemClickCallback mItemClickCallback;

    public interface IItemClickCallback {
        void onListViewItemClick(int clickedPosition, int actionType, int appointmentId);
    }

    public PatientConsultationListAdapter1(Context context, List<PatientListResponse.PayloadBean.PatientListBean> list, IItemClickCallback itemClickCallback) {
        this.mContext = context;
        this.list = list;
        this.mItemClickCallback = itemClickCallback;
    }

    /**
     * Only swaps the reference; rows already on screen are redrawn only after the caller notifies
     * the adapter through the RecyclerView API.
     */
    public void setData(List<PatientListResponse.PayloadBean.PatientListBean> list) {
        this.list = list;
    }

    @NonNull
    @Override
    public PatientConsultationListAdapter1.MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflated with attachToRoot false because RecyclerView attaches item views itself; the
        // parent is passed so the layout's params are resolved.
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_patient_consultation1, parent, false);
        final PatientConsultationListAdapter1.MyViewHolder holder = new PatientConsultationListAdapter1.MyViewHolder(itemView);
        itemView.setTag(holder);
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull PatientConsultationListAdapter1.MyViewHolder holder, final int position) {
        holder.bind(position);
    }

    @Override
    public int getItemCount() {
        // Yields 0 for a null or empty list and the list size otherwise.
        return (list == null || list.size() == 0) ? 0 : list.size();
    }

    // Maps the server status to a STATUS_ value; booked appointments whose end time has passed count as no-show.
    private int getConsultationStatus(PatientListResponse.PayloadBean.PatientListBean data) {
        int status = 0;
        // A switch on a null status string throws NullPointerException; this method is only called
        // inside bind's try block, which catches and logs it.
        switch (data.getConsultationStatus()) {
            case "APPOINTMENT_CREATED":
            case "APPOINTMENT_BOOKED": {
                // The end time is parsed as epoch milliseconds; for example, a booked appointment
                // whose end is one minute before now gives STATUS_NO_SHOW, and one ending later
                // gives STATUS_PENDING.
                if (data.getEndDateTime() != null) {
                    Long endTime = Long.parseLong(data.getEndDateTime());
                    Long currentTime = System.currentTimeMillis();
                    if (endTime < currentTime) {
                        status = STATUS_NO_SHOW;
                    } else {
                        status = STATUS_PENDING;
                    }
                } else {
                    status = STATUS_PENDING;
                }
                break;
            }

            case "APPOINTMENT_COMPLETED": {
                // A completed consultation whose summary flag is "NO" in any letter case is shown
                // as pending, so the provider still sees the add-summary action; a null or any
                // other flag gives STATUS_COMPLETED.
                if (data.getIsSummary() != null && data.getIsSummary().equalsIgnoreCase("NO")) {
                    status = STATUS_PENDING;
                } else {
                    status = STATUS_COMPLETED;
                }
                break;
            }

            // All four cancellation variants collapse into one STATUS_CANCELLED badge.
            case "APPOINTMENT_CANCELLED_BY_MEMBER":
            case "APPOINTMENT_CANCELLED_BY_PROVIDER":
            case "PROVIDER_STATE_CHANGE_CANCELLED":
            case "MEMBER_STATE_CHANGE_CANCELLED": {
                status = STATUS_CANCELLED;
                break;
            }
        }
        return status;
    }

    /**
     * Inner (non-static) class so bind can read the adapter's list, context and callback directly.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        private TextView mTvAppointmentTime, mTvAppointmentId, mTvConsultationType, mTvChiefComplaint, mTvStatus, mTvAddSummary;
        private ImageView mImgStatus;
        private LinearLayout mLlParent;

        MyViewHolder(View itemView) {
            super(itemView);

            mTvAppointmentTime = itemView.findViewById(R.id.tvAppointmentTime);
            mTvAppointmentId = itemView.findViewById(R.id.tvAppointmentId);
            mTvConsultationType = itemView.findViewById(R.id.tvConsultationType);
            mTvChiefComplaint = itemView.findViewById(R.id.tvChiefComplaint);
            mImgStatus = itemView.findViewById(R.id.imgStatus);
            mTvStatus = itemView.findViewById(R.id.tvStatus);
            mTvAddSummary = itemView.findViewById(R.id.tvAddSummary);
            mLlParent = itemView.findViewById(R.id.llParent);
        }

        /**
         * Any exception in here, such as a malformed time string, is caught and logged, and the
         * views set after the failing step are left as they were.
         */
        void bind(final int position) {
            try {
                // An appointment ID of 0 is shown as an empty field instead of "0".
                mTvAppointmentId.setText(list.get(position).getConsultationAppointmentID() == 0 ? "" : String.valueOf(list.get(position).getConsultationAppointmentID()));
                if (list.get(position).getStartDateTime() != null) {
                    // The same start time is formatted twice, as a month-and-day part and a
                    // 12-hour time part, and the two are joined with " | ".
                    String visitDate = DateUtils.getDateString(DateUtils.millisecondsToDate(Long.parseLong(list.get(position).getStartDateTime())), "MMM dd");
                    String visitTime = DateUtils.getDateString(DateUtils.millisecondsToDate(Long.parseLong(list.get(position).getStartDateTime())), "hh:mm a");
                    mTvAppointmentTime.setText(visitDate + " | " + visitTime);
                }

                int status = getConsultationStatus(list.get(position));
                // Each known state makes the icon and label visible again, because a recycled
                // holder may have had them hidden by the default branch.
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
                    case STATUS_NO_SHOW:
                        mImgStatus.setVisibility(View.VISIBLE);
                        mTvStatus.setVisibility(View.VISIBLE);
                        mImgStatus.setImageResource(R.drawable.ic_no_show);
                        mTvStatus.setText(mContext.getString(R.string.no_show));
                        mTvStatus.setTextAppearance(mContext, R.style.AppointmentNoShow);
                        break;
                    // Reached for status 0, meaning a server status that no case in
                    // getConsultationStatus recognised.
                    default:
                        mImgStatus.setVisibility(View.GONE);
                        mTvStatus.setVisibility(View.GONE);
                        break;

                }

                // Consultation type codes other than these three leave the text unchanged.
                switch (list.get(position).getConsultationType()) {
                    case "ONDEMAND":
                        mTvConsultationType.setText(mContext.getString(R.string.on_demand));
                        break;

                    case "INSTANT":
                        mTvConsultationType.setText(mContext.getString(R.string.insant));
                        break;

                    case "SCHEDULED":
                        mTvConsultationType.setText(mContext.getString(R.string.scheduled));
                        break;
                }

                if (list.get(position).getMedicalProblem() != null)
                    mTvChiefComplaint.setText(list.get(position).getMedicalProblem().getName());

                // The add-summary action shows only when the summary flag is "NO" and the status
                // is neither cancelled nor no-show; for example, a completed appointment with flag
                // "no" is shown as pending and gets the action.
                if (list.get(position).getIsSummary() != null && list.get(position).getIsSummary().equalsIgnoreCase("NO") && status != STATUS_CANCELLED) {
                    if (status == STATUS_NO_SHOW) {
                        mTvAddSummary.setVisibility(View.GONE);
                    } else {
                        mTvAddSummary.setVisibility(View.VISIBLE);
                    }
                } else {
                    mTvAddSummary.setVisibility(View.GONE);
                }


                // Listeners are rebound on every bind, so each tap reports the position this
                // holder was last bound to.
                mTvAddSummary.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The appointment ID is read from the list when the tap happens, not when
                        // the row was bound.
                        mItemClickCallback.onListViewItemClick(position, CLICK_ADD_SUMMARY, list.get(position).getConsultationAppointmentID());
                    }
                });

                mLlParent.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mItemClickCallback.onListViewItemClick(position, CLICK_LIST_ITEM, list.get(position).getConsultationAppointmentID());
                    }
                });


            } catch (Exception e) {
                // Logged through ELog under this class's TAG; the row stays partly bound rather
                // than crashing the list.
                ELog.e(TAG, "Exception in display History schedule list", e);
            }
        }
    }
}
