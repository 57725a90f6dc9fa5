/*
 * Binds patient records to rows that show a profile picture, the consultation type, the patient's
 * capitalised name and a chief complaint. onBindViewHolder passes the position to
 * MyViewHolder.bind. bind checks the position against the shared list and then fills the row,
 * loading the picture with Glide when a link is present. A tap on the row reports only the
 * position and CLICK_LIST_ITEM to the IItemClickCallback, so the caller looks up the record in its
 * own copy of the data.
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
import com.valmetra.consult.utilities.ELog;

import java.util.List;

public class PatientListAdapter extends RecyclerView.Adapter<PatientListAdapter.MyViewHolder> {

    private final String TAG = PatientListAdapter.class.getSimpleName();

    /**
     * The only action code this adapter emits.
     */
    public static final int CLICK_LIST_ITEM = 1;

    private Context mContext;
    private List<PatientListResponse.PayloadBean.PatientListBean> list;

    private IItemClickCallback mItemClickCallback;

    public interface IItemClickCallback {
        void onListViewItemClick(int clickedPosition, int actionType);
    }

    public PatientListAdapter(Context context, List<PatientListResponse.PayloadBean.PatientListBean> list, IItemClickCallback itemClickCallback) {
        this.mContext = context;
        this.list = list;
        this.mItemClickCallback = itemClickCallback;
    }

    /**
     * Replaces the list reference only; the caller must notify the adapter for visible rows to
     * refresh.
     */
    public void setData(List<PatientListResponse.PayloadBean.PatientListBean> list) {
        this.list = list;
    }

    @NonNull
    @Override
    public PatientListAdapter.MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches item views itself.
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_patient1, parent, false);
        final PatientListAdapter.MyViewHolder holder = new PatientListAdapter.MyViewHolder(itemView);
        itemView.setTag(holder);
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull PatientListAdapter.MyViewHolder holder, final int position) {
        holder.bind(position);
    }

    @Override
    public int getItemCount() {
        // Yields 0 for a null list, otherwise the list size.
        return (list != null) ? list.size() : 0;
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        private TextView mTvConsultationType, mTvPatientName, mTvChiefComplaint;
        private ImageView mImgPatient;
        private LinearLayout mLlParent;

        MyViewHolder(View itemView) {
            super(itemView);

            mImgPatient = itemView.findViewById(R.id.imgPatient);
            mTvConsultationType = itemView.findViewById(R.id.tvConsultationType);
            mTvPatientName = itemView.findViewById(R.id.tvPatientName);
            mTvChiefComplaint = itemView.findViewById(R.id.tvChiefComplaint);
            mLlParent = itemView.findViewById(R.id.llParent);
        }

        void bind(final int position) {
            try {
                // The bounds and null checks make a stale position or a null entry skip binding
                // instead of throwing.
                if (list != null && position < list.size()) {
                    PatientListResponse.PayloadBean.PatientListBean data = list.get(position);
                    if (data != null) {
                        // The default picture is set first so a recycled row never keeps the
                        // previous patient's image while the new one loads or when no link exists.
                        mImgPatient.setImageResource(R.drawable.ic_default_profile);
                        // A null or empty link skips Glide entirely; otherwise Glide shows the
                        // default image while loading and also on failure, giving up after 10000
                        // ms.
                        if (data.getProfilePicLink() != null && !data.getProfilePicLink().equals("")) {
                            Glide.with(mContext)
                                    .load(data.getProfilePicLink())
                                    .timeout(10000)
                                    .placeholder(R.drawable.ic_default_profile)
                                    .error(R.drawable.ic_default_profile)
                                    .into(mImgPatient);
                        }

                        // A null type throws NullPointerException here, which the outer catch
                        // logs; unknown codes leave the text unchanged.
                        switch (data.getConsultationType()) {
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

                        // Each name part is passed through Convert.getInitialLatterCaps, and the
                        // two results are joined with one space.
                        mTvPatientName.setText(String.format("%s %s", Convert.getInitialLatterCaps(data.getFirstName()),
                                Convert.getInitialLatterCaps(data.getLastName())));

                        if (data.getMedicalProblem() != null)
                            mTvChiefComplaint.setText(data.getMedicalProblem().getName());

                        mLlParent.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Only the bound position is sent, captured when the row was last
                                // bound.
                                mItemClickCallback.onListViewItemClick(position, CLICK_LIST_ITEM);
                            }
                        });

                    }
                }
            } catch (Exception e) {
                // Logged through ELog under this class's TAG so one bad record does not stop the
                // list from displaying.
                ELog.e(TAG, "Exception in display Patient List", e);
            }
        }
    }
}
