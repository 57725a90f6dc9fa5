/*
 * Shows a patient's consultations as RecyclerView rows with a type label, a date-and-time range
 * and the chief complaint. The adapter holds the consultation list and a click callback.
 * onCreateViewHolder inflates item_patient_consultation, and bind turns the record at each
 * position into display text, formatting the start and end times. A tap reports the row position
 * with CLICK_LIST_ITEM.
 */
package com.valmetra.consult.more.provider.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.valmetra.consult.R;
import com.valmetra.consult.more.provider.model.PatientListResponse;
import com.valmetra.consult.utilities.DateUtils;
import com.valmetra.consult.utilities.ELog;

import java.util.List;

public class PatientConsultationListAdapter extends RecyclerView.Adapter<PatientConsultationListAdapter.MyViewHolder> {

    private final String TAG = PatientConsultationListAdapter.class.getSimpleName();
    public final static int CLICK_LIST_ITEM = 1;
    private Context mContext;
    private List<PatientListResponse.PayloadBean.PatientListBean> list = null;
    private IItemClickCallback mItemClickCallback;

    public PatientConsultationListAdapter(Context mContext, List<PatientListResponse.PayloadBean.PatientListBean> list, IItemClickCallback mItemClickCallback) {
        this.mContext = mContext;
        this.list = list;
        this.mItemClickCallback = mItemClickCallback;
    }

    /**
     * Swaps the list reference only; the caller must notify the adapter for visible rows to
     * refresh.
     */
    public void setData(List<PatientListResponse.PayloadBean.PatientListBean> list) {
        this.list = list;
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        private TextView mTvConsultationType, mTvConsultationDate, mTvChiefComplaint;
        private LinearLayout mLlParent;

        MyViewHolder(View view) {
            super(view);
            mTvConsultationType = (TextView) view.findViewById(R.id.tvConsultationType);
            mTvConsultationDate = (TextView) view.findViewById(R.id.tvConsultationDate);
            mTvChiefComplaint = (TextView) view.findViewById(R.id.tvChiefComplaint);
            mLlParent = (LinearLayout) view.findViewById(R.id.llParent);
        }

        void bind(final int position) {
            try {
                // Skips binding when the list is null or the position is past its end.
                if (list != null && position < list.size()) {
                    PatientListResponse.PayloadBean.PatientListBean consultation = list.get(position);
                    if (consultation != null) {
                        // Maps the three known type codes to string resources; any other value
                        // sets no text. A null type makes the switch throw, which the catch logs,
                        // and the rest of the row is not bound.
                        switch (consultation.getConsultationType()) {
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
                        // Each part starts empty and is filled only when its source time exists,
                        // so the checks below can tell which parts are present.
                        String startDate = "", startTime= "", endTime= "";
                        if (consultation.getStartDateTime() != null) {
                            // Start and end times are strings holding a millisecond count. They
                            // are parsed with Long.parseLong, so a non-numeric value throws and is
                            // caught below. The same start value yields a date part and a time
                            // part.
                            startDate = DateUtils.getDateString(DateUtils.millisecondsToDate(Long.parseLong(consultation.getStartDateTime())), "MMM dd, yyyy");
                            startTime = DateUtils.getDateString(DateUtils.millisecondsToDate(Long.parseLong(consultation.getStartDateTime())), "hh:mm a");
                        }
                        if (consultation.getEndDateTime() != null) {
                            endTime = DateUtils.getDateString(DateUtils.millisecondsToDate(Long.parseLong(consultation.getEndDateTime())), "hh:mm a");
                        }
                        String date = "";
                        // The date and start time are added only together, as date + " | " + time.
                        if (!startDate.equals("") && !startTime.equals("")) {
                            date += startDate + " | " + startTime;
                        }
                        if (!endTime.equals("")) {
                            // If the start is present, the end time is appended after " - ",
                            // giving startDate | startTime - endTime. If only the end exists, the
                            // text is just the end time. With neither, the text is empty.
                            date += (date.equals("") ? endTime : (" - " + endTime));
                        }
                        mTvConsultationDate.setText(date);
                        // With no medical problem, the complaint text is left unchanged.
                        if (consultation.getMedicalProblem() != null)
                            mTvChiefComplaint.setText(consultation.getMedicalProblem().getName());

                        // The tap reports the position captured at this bind.
                        mLlParent.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                mItemClickCallback.onListViewItemClick(position, PatientConsultationListAdapter.CLICK_LIST_ITEM);
                            }
                        });
                    }
                }
            } catch (Exception e) {
                // Errors from parsing or a missing field are logged, and the row stays partly
                // filled.
                ELog.e(TAG, "Exception in display Patient consultation list", e);
            }
        }
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_patient_consultation, parent, false);
        MyViewHolder holder = new MyViewHolder(view);
        view.setTag(holder);

        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        holder.bind(position);
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows.
        if (list != null)
            return list.size();
        else
            return 0;
    }

    public interface IItemClickCallback {
        void onListViewItemClick(int pos, int clickType);
    }

}
