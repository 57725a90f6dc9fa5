/*
 * Lists medical problem names and highlights the selected one by comparing each row's text with
 * medicalProblemName. A tap stores the tapped name as the new selection and reports the index
 * through IItemClickCallback. It then redraws all rows so only rows matching that name keep the
 * selected border.
 */
package com.valmetra.consult.consultation.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.valmetra.consult.R;
import com.valmetra.consult.utilities.ELog;

import java.util.List;

public class MedicalProblemListAdapter extends RecyclerView.Adapter<MedicalProblemListAdapter.MyViewHolder> {
    private final String TAG = MedicalProblemListAdapter.class.getSimpleName();
    List<String> mMedicalProblemList;
    private Context mContext;
    private IItemClickCallback mItemClickCallback;
    /**
     * The currently selected name. It may start null, in which case no row is highlighted until a
     * tap.
     */
    private String medicalProblemName;

    public MedicalProblemListAdapter(Context context, List<String> data, String medicalProblemName, IItemClickCallback itemClickCallback) {
        this.mContext = context;
        this.mMedicalProblemList = data;
        this.mItemClickCallback = itemClickCallback;
        this.medicalProblemName = medicalProblemName;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        final View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_medical_problem_list, parent, false);
        final MyViewHolder vh = new MyViewHolder(v);
        v.setTag(vh);
        return vh;
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        holder.bind(position);
        // The listener is attached on every bind and captures this bind's position. It sets the
        // selected border at once, then notifyDataSetChanged rebinds all rows so the previously
        // selected one goes back to the transparent border.
        holder.llMedicalProblem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                medicalProblemName = mMedicalProblemList.get(position);
                holder.llMedicalProblem.setBackgroundResource(R.drawable.dr_border_select);
                mItemClickCallback.onListViewItemClick(position);
                notifyDataSetChanged();
            }
        });

        // Selection is by string equality, so if the list holds the same name twice, both rows are
        // highlighted.
        if (medicalProblemName != null && medicalProblemName.equals(mMedicalProblemList.get(position))) {
            holder.llMedicalProblem.setBackgroundResource(R.drawable.dr_border_select);
        } else {
            holder.llMedicalProblem.setBackgroundResource(R.drawable.dr_border_transparent);
        }
    }

    @Override
    public int getItemCount() {
        if (mMedicalProblemList != null) return mMedicalProblemList.size();
        return 0;
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        private TextView etMedicalProblemName;
        private LinearLayout llMedicalProblem;

        MyViewHolder(View v) {
            super(v);
            etMedicalProblemName = v.findViewById(R.id.etMedicalProblemName);
            llMedicalProblem = v.findViewById(R.id.llMedicalProblem);
        }

        void bind(final int position) {
            try {
                // A null entry shows "-". Exceptions such as an out-of-range position are logged
                // instead of thrown.
                etMedicalProblemName.setText(mMedicalProblemList.get(position) == null ? "-" : mMedicalProblemList.get(position));
            } catch (Exception e) {
                ELog.e(TAG, "Exception in display Medical Problem List.", e);
            }
        }
    }

    public interface IItemClickCallback {
        void onListViewItemClick(int position);
    }

}
