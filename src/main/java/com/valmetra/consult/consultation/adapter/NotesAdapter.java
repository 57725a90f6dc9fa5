/*
 * Shows appointment notes, each with a creation date, its text and a delete icon. Taps go to
 * IItemClickCallback with the row index: CLICK_LIST_ITEM for the row, CLICK_DELETE for the icon.
 * The list comes from the constructor or setData and is read directly at bind time.
 */
package com.valmetra.consult.consultation.adapter;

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
import com.valmetra.consult.common.model.ConsultationAppointmentDetails;
import com.valmetra.consult.utilities.DateUtils;
import com.valmetra.consult.utilities.ELog;

import java.util.List;

public class NotesAdapter extends RecyclerView.Adapter<NotesAdapter.MyViewHolder> {
    /**
     * Action codes sent as the second argument of onListViewItemClick.
     */
    public static final int CLICK_LIST_ITEM = 1;
    public static final int CLICK_DELETE = 2;
    private final String TAG = NotesAdapter.class.getSimpleName();
    private List<ConsultationAppointmentDetails.NotesDetailsBean> notesList;
    private Context mContext;
    private IItemClickCallback mItemClickCallback;

    public NotesAdapter(Context context, List data, IItemClickCallback itemClickCallback) {
        this.mContext = context;
        this.notesList = data;
        this.mItemClickCallback = itemClickCallback;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        final View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_note, parent, false);
        final MyViewHolder vh = new MyViewHolder(v);
        v.setTag(vh);
        return vh;
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        holder.bind(position);
    }

    @Override
    public int getItemCount() {
        if (notesList != null) return notesList.size();
        return 0;
    }

    /**
     * Swaps the list reference without notifying the RecyclerView, so the caller must refresh the
     * view afterwards.
     */
    public void setData(List data) {
        this.notesList = data;
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        private TextView mTvDate;
        private ImageView mImgDeleteNote;
        private TextView mTvNoteDetail;
        private LinearLayout mLlParent;

        MyViewHolder(View v) {
            super(v);
            mTvDate = (TextView) v.findViewById(R.id.tvDate);
            mImgDeleteNote = (ImageView) v.findViewById(R.id.imgDeleteNote);
            mTvNoteDetail = (TextView) v.findViewById(R.id.tvNoteDetail);
            mLlParent = (LinearLayout) v.findViewById(R.id.llParent);
        }

        /**
         * Leaves the row untouched when the list is null, the position is past the end or the
         * entry is null. Any other exception is caught and logged.
         */
        void bind(final int position) {
            try {
                if (notesList != null) {
                    if (position < notesList.size()) {
                        ConsultationAppointmentDetails.NotesDetailsBean bean = notesList.get(position);
                        if (bean != null) {
                            // The timestamp string is parsed as a long and passed through
                            // DateUtils for display. When it is null, the date view is not set and
                            // keeps the text it last showed.
                            if (bean.getNotesCreationTimestamp() != null) {
                                String date = DateUtils.getMessageDate(DateUtils.millisecondsToDate(Long.parseLong(bean.getNotesCreationTimestamp())));
                                mTvDate.setText(date);
                            }
                            mTvNoteDetail.setText(bean.getText());

                            // Both listeners capture the position given to this bind, so the
                            // reported index matches the note the row was bound to.
                            mImgDeleteNote.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    mItemClickCallback.onListViewItemClick(position, CLICK_DELETE);
                                }
                            });

                            mLlParent.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    mItemClickCallback.onListViewItemClick(position, CLICK_LIST_ITEM);
                                }
                            });
                        }
                    }
                }
            } catch (Exception e) {
                ELog.e(TAG, "Exception in display notes list", e);
            }
        }
    }

    /**
     * Receives the row index and CLICK_LIST_ITEM or CLICK_DELETE.
     */
    public interface IItemClickCallback {
        void onListViewItemClick(int position, int click);
    }

}
