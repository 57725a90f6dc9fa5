/*
 * Shows a mixed list of diagnoses, medications, allergies and procedures in one RecyclerView,
 * choosing each row's layout from the runtime class of its list element. getItemViewType maps that
 * class to a TYPE_* constant. onCreateViewHolder inflates the matching layout and holder.
 * onBindViewHolder dispatches on the holder's type to an initLayout method, which casts the
 * element, fills the text views and wires the row and delete-icon clicks to the callback with
 * type, position and ACTION_* value. The list is shared by reference, and setData swaps it.
 */
package com.valmetra.consult.health.healthprofile.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.valmetra.consult.R;
import com.valmetra.consult.common.model.Allergy;
import com.valmetra.consult.common.model.Diagnosis;
import com.valmetra.consult.common.model.MedicalProcedure;
import com.valmetra.consult.common.model.Medication;

import java.util.List;

public class HealthHistoryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context mContext;
    /**
     * Raw list whose elements are expected to be instances of the four nested bean classes, mixed
     * in any order; a null list is shown as zero rows.
     */
    private List mHealthHistoryList;
    /**
     * Called from every click listener without a null check, so it must be non-null before any row
     * is tapped.
     */
    private IHealthHistoryClickCallback mHealthHistoryClickCallback;
    private int mMargin;
    /**
     * Third argument of onItemClick: 1 means the row itself was tapped, 2 means the delete icon
     * was tapped.
     */
    public static final int ACTION_OPEN_ROW = 1;
    public static final int ACTION_DELETE = 2;

    /**
     * Used both as RecyclerView view types and as the first callback argument; getItemViewType
     * returns -1 for elements that match none of these.
     */
    public static final int TYPE_DIAGNOSIS = 1;
    public static final int TYPE_MEDICATION = 2;
    public static final int TYPE_ALLERGIES = 3;
    public static final int TYPE_PROCEDURES = 4;


    /**
     * Keeps references to the given list and callback rather than copying them, so later changes
     * to the caller's list show up on the next bind.
     */
    public HealthHistoryAdapter(Context context, List healthHistoryList, IHealthHistoryClickCallback healthHistoryClickCallback) {
        mContext = context;
        mHealthHistoryList = healthHistoryList;
        mHealthHistoryClickCallback = healthHistoryClickCallback;
    }

    /**
     * Only replaces the reference; rows are redrawn only if the caller also notifies the adapter
     * of the change.
     */
    public void setData(List healthHistoryList) {
        mHealthHistoryList = healthHistoryList;
    }

    @Override
    public int getItemCount() {
        return mHealthHistoryList != null ? mHealthHistoryList.size() : 0;
    }

    @Override
    public int getItemViewType(int position) {
        // Checks run in a fixed order and the first match wins. For example, a list of [diagnosis,
        // allergy] gives type 1 at position 0 and type 3 at position 1. A null element or any
        // other class falls through to -1.
        if (mHealthHistoryList.get(position) instanceof Diagnosis.UserHealthDetailsBeanDiagnosis) {
            return TYPE_DIAGNOSIS;
        } else if (mHealthHistoryList.get(position) instanceof Medication.UserHealthDetailsBeanMedication) {
            return TYPE_MEDICATION;
        } else if (mHealthHistoryList.get(position) instanceof Allergy.UserHealthDetailsBeanAllergy) {
            return TYPE_ALLERGIES;
        } else if (mHealthHistoryList.get(position) instanceof MedicalProcedure.UserHealthDetailsBeanProcedure) {
            return TYPE_PROCEDURES;
        }
        return -1;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder = null;
        switch (viewType) {
            // Unknown view types fall back to the diagnosis layout
            default:
            case TYPE_DIAGNOSIS:
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_health_history_diagnosis, parent, false);
                viewHolder = new ViewHolderDiagnosis(view);
                break;
            case TYPE_MEDICATION:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_medication, parent, false);
                viewHolder = new ViewHolderMedication(view);
                break;
            case TYPE_ALLERGIES:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_allergies, parent, false);
                viewHolder = new ViewHolderAllergies(view);
                break;
            case TYPE_PROCEDURES:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_procedure, parent, false);
                viewHolder = new ViewHolderProcedures(view);
                break;
        }

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Switches on the holder's own type rather than re-reading the list, so each cast matches
        // the holder class that onCreateViewHolder built. A holder of type -1 matches no case, and
        // its row keeps whatever it last showed.
        switch (holder.getItemViewType()) {
            case TYPE_DIAGNOSIS:
                initLayoutDiagnosis((ViewHolderDiagnosis) holder, position);
                break;
            case TYPE_MEDICATION:
                initLayoutMedication((ViewHolderMedication) holder, position);
                break;
            case TYPE_ALLERGIES:
                initLayoutAllergies((ViewHolderAllergies) holder, position);
                break;
            case TYPE_PROCEDURES:
                initLayoutProcedures((ViewHolderProcedures) holder, position);
                break;
        }

    }

    /**
     * The cast matches because this method is only reached for holders whose element passed the
     * Diagnosis instanceof check. Both listeners are set again on every bind so that a recycled
     * holder reports its new pos, not the one it was first bound with.
     */
    private void initLayoutDiagnosis(ViewHolderDiagnosis holder, final int pos) {
        Diagnosis.UserHealthDetailsBeanDiagnosis diagnosis = (Diagnosis.UserHealthDetailsBeanDiagnosis) mHealthHistoryList.get(pos);

        if (diagnosis != null) {
            holder.mTvDiagnosisName.setText(diagnosis.getDetails());
            holder.mTvSource.setText(diagnosis.getSource());
            holder.mImgDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // For a diagnosis at position 0, tapping the delete icon calls onItemClick(1,
                    // 0, 2).
                    mHealthHistoryClickCallback.onItemClick(TYPE_DIAGNOSIS, pos, ACTION_DELETE);
                }
            });
            holder.mLlParent.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mHealthHistoryClickCallback.onItemClick(TYPE_DIAGNOSIS, pos, ACTION_OPEN_ROW);
                }
            });
        }
    }

    /**
     * Same pattern as the diagnosis row, with an extra frequency field. Clicks report
     * TYPE_MEDICATION (2) and target llMedication as the whole-row tap area.
     */
    private void initLayoutMedication(ViewHolderMedication holder, final int pos) {
        Medication.UserHealthDetailsBeanMedication medication = (Medication.UserHealthDetailsBeanMedication) mHealthHistoryList.get(pos);

        if (medication != null) {
            holder.mTvMedicationName.setText(medication.getDetails());
            holder.mTvFrequency.setText(medication.getFrequency());
            holder.mTvSource.setText(medication.getSource());
            holder.mImgDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mHealthHistoryClickCallback.onItemClick(TYPE_MEDICATION, pos, ACTION_DELETE);
                }
            });
            holder.mLlMedication.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mHealthHistoryClickCallback.onItemClick(TYPE_MEDICATION, pos, ACTION_OPEN_ROW);
                }
            });
        }
    }

    /**
     * Binds four text fields: name, severity, reaction and source. For an allergy at position 1,
     * tapping the row calls onItemClick(3, 1, 1) and tapping delete calls onItemClick(3, 1, 2).
     */
    private void initLayoutAllergies(ViewHolderAllergies holder, final int pos) {
        Allergy.UserHealthDetailsBeanAllergy allergy = (Allergy.UserHealthDetailsBeanAllergy) mHealthHistoryList.get(pos);

        if (allergy != null) {
            holder.mTvAllergyName.setText(allergy.getDetails());
            holder.mTvSeverity.setText(allergy.getSeverity());
            holder.mTvReaction.setText(allergy.getReaction());
            holder.mTvSource.setText(allergy.getSource());

            holder.mImgDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mHealthHistoryClickCallback.onItemClick(TYPE_ALLERGIES, pos, ACTION_DELETE);
                }
            });
            holder.mLlAllergies.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mHealthHistoryClickCallback.onItemClick(TYPE_ALLERGIES, pos, ACTION_OPEN_ROW);
                }
            });
        }
    }

    /**
     * Binds name, year and source. Clicks report TYPE_PROCEDURES (4), with llProcedure as the row
     * tap target.
     */
    private void initLayoutProcedures(ViewHolderProcedures holder, final int pos) {
        MedicalProcedure.UserHealthDetailsBeanProcedure procedure = (MedicalProcedure.UserHealthDetailsBeanProcedure) mHealthHistoryList.get(pos);

        if (procedure != null) {
            holder.mTvProcedureName.setText(procedure.getDetails());
            holder.mTvYear.setText(procedure.getYear());
            holder.mTvSource.setText(procedure.getSource());

            holder.mImgDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mHealthHistoryClickCallback.onItemClick(TYPE_PROCEDURES, pos, ACTION_DELETE);
                }
            });
            holder.mLlProcedure.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mHealthHistoryClickCallback.onItemClick(TYPE_PROCEDURES, pos, ACTION_OPEN_ROW);
                }
            });
        }
    }

    /**
     * Looks up the diagnosis row's views once per inflated layout so binding can reuse them.
     * llParent is the container that receives row taps.
     */
    public class ViewHolderDiagnosis extends RecyclerView.ViewHolder {

        private LinearLayout mLlParent;
        private TextView mTvDiagnosisName;
        private TextView mTvSource;
        private ImageView mImgDelete;

        public ViewHolderDiagnosis(View view) {
            super(view);
            mLlParent = view.findViewById(R.id.llParent);
            mTvDiagnosisName = view.findViewById(R.id.tvDiagnosisName);
            mTvSource = view.findViewById(R.id.tvSource);
            mImgDelete = view.findViewById(R.id.imgDelete);
        }
    }

    /**
     * Holds the medication row's views. It uses the same tvSource and imgDelete ids as the other
     * layouts, and llMedication is the row tap target.
     */
    public class ViewHolderMedication extends RecyclerView.ViewHolder {

        private LinearLayout mLlMedication;
        private TextView mTvMedicationName;
        private TextView mTvFrequency;
        private TextView mTvSource;
        private ImageView mImgDelete;

        public ViewHolderMedication(View view) {
            super(view);
            mLlMedication = view.findViewById(R.id.llMedication);
            mTvMedicationName = view.findViewById(R.id.tvMedicationName);
            mTvFrequency = view.findViewById(R.id.tvFrequency);
            mTvSource = view.findViewById(R.id.tvSource);
            mImgDelete = view.findViewById(R.id.imgDelete);
        }
    }

    /**
     * Holds the allergy row's views, including severity and reaction. llAllergies is the row tap
     * target.
     */
    public class ViewHolderAllergies extends RecyclerView.ViewHolder {

        private LinearLayout mLlAllergies;
        private TextView mTvAllergyName;
        private TextView mTvSeverity;
        private TextView mTvReaction;
        private TextView mTvSource;
        private ImageView mImgDelete;

        public ViewHolderAllergies(View view) {
            super(view);
            mLlAllergies = view.findViewById(R.id.llAllergies);
            mTvAllergyName = view.findViewById(R.id.tvAllergyName);
            mTvSeverity = view.findViewById(R.id.tvSeverity);
            mTvReaction = view.findViewById(R.id.tvReaction);
            mTvSource = view.findViewById(R.id.tvSource);
            mImgDelete = view.findViewById(R.id.imgDelete);
        }
    }

    /**
     * Holds the procedure row's views, including year. llProcedure is the row tap target.
     */
    public class ViewHolderProcedures extends RecyclerView.ViewHolder {

        private LinearLayout mLlProcedure;
        private TextView mTvProcedureName;
        private TextView mTvYear;
        private TextView mTvSource;
        private ImageView mImgDelete;

        public ViewHolderProcedures(View view) {
            super(view);
            mLlProcedure = view.findViewById(R.id.llProcedure);
            mTvProcedureName = view.findViewById(R.id.tvProcedureName);
            mTvYear = view.findViewById(R.id.tvYear);
            mTvSource = view.findViewById(R.id.tvSource);
            mImgDelete = view.findViewById(R.id.imgDelete);
        }
    }

    /**
     * type is one of the TYPE_* constants, pos is the adapter position at bind time, and action is
     * ACTION_OPEN_ROW for a row tap or ACTION_DELETE for the delete icon.
     */
    public interface IHealthHistoryClickCallback {
        void onItemClick(int type, int pos, int action);
    }
}
