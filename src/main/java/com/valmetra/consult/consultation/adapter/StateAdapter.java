/*
 * Lists state names in a RecyclerView, gives the row equal to the current state a selected border,
 * and filters the rows by text. Two lists are kept: list holds the rows shown, and mOriginalList
 * holds the full set that every search scans. Tapping a row makes its name the current state,
 * sends the position and name to the callback, and rebinds all rows so only the new match keeps
 * the border. setData resets both lists and the state but does not notify.
 */
package com.valmetra.consult.consultation.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.valmetra.consult.R;
import com.valmetra.consult.utilities.ELog;

import java.util.ArrayList;
import java.util.List;

public class StateAdapter extends RecyclerView.Adapter<StateAdapter.StateViewHolder> {
    private final String TAG = StateAdapter.class.getSimpleName();
    private Context mContext;
    /**
     * Rows currently shown; the filter replaces this with its result.
     */
    private List<String> list;
    /**
     * Full set searched by the filter; the filter builds new lists and never changes this one.
     */
    private List<String> mOriginalList;
    private IItemClickCallback mItemClickCallback;
    /**
     * Compared with equals, so if the list holds the same name twice, both rows get the selected
     * border; null selects no row.
     */
    private String state;

    public StateAdapter(Context mContext, List<String> list, String state, IItemClickCallback mItemClickCallback) {
        this.mContext = mContext;
        this.list = list;
        this.mOriginalList = list;
        this.mItemClickCallback = mItemClickCallback;
        this.state = state;
    }

    /**
     * No notify here; the caller must refresh the view.
     */
    public void setData(List<String> list, String state) {
        this.list = list;
        this.mOriginalList =  list;
        this.state = state;
    }

    public interface IItemClickCallback {
        void onListViewItemClick(int pos, String state);
    }

    @NonNull
    @Override
    public StateViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View itemView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_state,
                viewGroup, false);
        StateViewHolder stateViewHolder = new StateViewHolder(itemView);
        itemView.setTag(stateViewHolder);
        return stateViewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull final StateViewHolder stateViewHolder, final int position) {
        stateViewHolder.bind(position);
        // The listener is rebuilt on each bind and captures that position, so after filtering the
        // callback gets the index in the filtered list, not in the full set.
        stateViewHolder.mLlState.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                state = list.get(position);
                 // The border is set at once on the tapped row; the full rebind that follows
                 // clears it from the previously selected row.
                 stateViewHolder.mLlState.setBackgroundResource(R.drawable.dr_border_select);
                mItemClickCallback.onListViewItemClick(position, list.get(position));
                notifyDataSetChanged();
            }
        });
        // Both branches set a background because holders are recycled and would otherwise keep
        // another row's border.
        if(state != null && state.equals(list.get(position))) {
            stateViewHolder.mLlState.setBackgroundResource(R.drawable.dr_border_select);
        } else {
            stateViewHolder.mLlState.setBackgroundResource(R.drawable.dr_border_transparent);
        }
    }

    @Override
    public int getItemCount() {
        if (list != null) {
            return list.size();
        }
        return 0;
    }

    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence charSequence) {
                FilterResults filterResults = new FilterResults();
                try {
                    // A null query throws here; the catch leaves values null, so publishResults
                    // then shows no rows.
                    String charString = charSequence.toString();
                    // An empty query, such as a cleared search box, restores the full set.
                    if (charString.isEmpty()) {
                        filterResults.values = mOriginalList;
                    } else {
                        ArrayList<String> filteredList = new ArrayList<>();
                        for (String str : mOriginalList) {
                            // Case-insensitive substring match: "ORE" lowercases to "ore", which
                            // is found in "oregon", so "Oregon" is kept.
                            if (str.toLowerCase().contains(charString.toLowerCase())
                                    || str.toUpperCase().contains(charString.toUpperCase())) {
                                filteredList.add(str);
                            }
                        }
                        filterResults.values = filteredList;
                    }
                } catch (Exception e) {
                    ELog.e(TAG, "Exception in performFiltering", e);
                }
                return filterResults;

            }

            @Override
            protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
                // Filter delivers results on the main thread; the shown list is swapped and every
                // row redrawn.
                list = (ArrayList<String>) filterResults.values;
                notifyDataSetChanged();
            }
        };
    }

    public class StateViewHolder extends RecyclerView.ViewHolder {
        private TextView mTvStateName;
        private LinearLayout mLlState;
        StateViewHolder(@NonNull View itemView) {
            super(itemView);
            mLlState = (LinearLayout) itemView.findViewById(R.id.llState);
            mTvStateName = (TextView) itemView.findViewById(R.id.stateName);

        }
        void bind(final int position) {
            try {
                // A failed lookup is logged and the row keeps its previous text.
                mTvStateName.setText(list.get(position));
            } catch (Exception e) {
                ELog.e(TAG, "Exception in display State list.", e);
            }
        }
    }
}
