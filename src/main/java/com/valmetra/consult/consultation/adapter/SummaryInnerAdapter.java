/*
 * Lists consultation notes, one row per note, each with a formatted creation date, the note text,
 * a delete icon and a divider under every row except the last. Taps on the row and on the delete
 * icon both send the row's position to the callback, told apart by CLICK_LIST_ITEM and
 * CLICK_DELETE. A failure while binding a row is logged and leaves that row as far as it got.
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

import java.util.Date;
import java.util.List;

public class SummaryInnerAdapter extends RecyclerView.Adapter<SummaryInnerAdapter.MyViewHolder> {
    /**
     * Click types sent with the position: 1 for a row tap, 2 for a delete tap.
     */
    public static final int CLICK_LIST_ITEM = 1;
    public static final int CLICK_DELETE = 2;
    private final String TAG = SummaryInnerAdapter.class.getSimpleName();
    private Context mContext;
    /**
     * Assigned from a raw List, so element types are checked only when bind reads an element; a
     * wrong type throws ClassCastException, which bind catches.
     */
    private List<ConsultationAppointmentDetails.NotesDetailsBean> notesList;
    private IItemClickCallback mItemClickCallback;

    public interface IItemClickCallback {
        void onListViewItemClick(int pos, int clickType);
    }

    public SummaryInnerAdapter(Context mContext, List notesList, IItemClickCallback mItemClickCallback) {
        this.mContext = mContext;
        this.notesList = notesList;
        this.mItemClickCallback = mItemClickCallback;

    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View itemView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_single_prescription,
                viewGroup, false);
        MyViewHolder myViewHolder = new MyViewHolder(itemView);
        itemView.setTag(myViewHolder);
        return myViewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder myViewHolder, int position) {
        myViewHolder.bind(position);
        // The last row that getItemCount reports hides the divider, so the divider is
        // hidden only on the final row. Both branches set visibility because holders are recycled.
        if (position == getItemCount() - 1) {
            myViewHolder.mDivider.setVisibility(View.GONE);
        } else {
            myViewHolder.mDivider.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public int getItemCount() {
        // One row per note; a null notesList shows no rows.
        return notesList == null ? 0 : notesList.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        private View mDivider;
        private TextView mTvDate, mTvNoteDetail;
        private ImageView mImgDeleteNote;
        private LinearLayout mLlParent;

        MyViewHolder(@NonNull View itemView) {
            super(itemView);
            mTvDate = (TextView) itemView.findViewById(R.id.tvDate);
            mImgDeleteNote = (ImageView) itemView.findViewById(R.id.imgDeleteNote);
            mTvNoteDetail = (TextView) itemView.findViewById(R.id.tvNoteDetail);
            mLlParent = (LinearLayout) itemView.findViewById(R.id.llParent);
            // Kept as a plain View because only its visibility changes.
            mDivider = itemView.findViewById(R.id.divider);
        }

        void bind(final int position) {
            try {
                // A position past the end, or a null note, leaves the recycled row as it was.
                if (notesList != null && position < notesList.size()) {
                    ConsultationAppointmentDetails.NotesDetailsBean notesDetailsBean =
                            notesList.get(position);
                    if (notesDetailsBean != null) {
                        // The timestamp is epoch milliseconds held in a string, and null clears the
                        // date. A non-numeric value throws, so the text and listeners are not set
                        // for that row.
                        if (notesDetailsBean.getNotesCreationTimestamp() != null) {
                            Date notesDate = DateUtils.millisecondsToDate(
                                    Long.parseLong(notesDetailsBean.getNotesCreationTimestamp()));
                            mTvDate.setText(DateUtils.getMessageDate(notesDate));

                        } else {
                            mTvDate.setText("");
                        }
                        mTvNoteDetail.setText(notesDetailsBean.getText());
                        // Both listeners are replaced on every bind and capture the position
                        // passed to bind, so a tap reports the index the row had when last bound.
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
            } catch (Exception e) {
                ELog.e(TAG, "Exception in display Summary sub menu", e);
            }
        }
    }
}
