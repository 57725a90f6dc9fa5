/*
 * Builds a fixed list of five health options in a vertical RecyclerView and opens an activity when
 * one is tapped. Each option is keyed by the string resource id passed as its first OptionModel
 * argument, and onListViewItemClick switches on those same ids to choose the activity, so an
 * option added to the list needs a matching case there or its tap does nothing. The fragment hands
 * itself to the adapter as the click callback, which is how taps come back here.
 */
package com.valmetra.consult.health;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.valmetra.consult.R;
import com.valmetra.consult.common.Infrastructure;
import com.valmetra.consult.common.OptionModel;
import com.valmetra.consult.extended.BaseFragment;
import com.valmetra.consult.health.adapter.MyHealthOptionsAdapter;
import com.valmetra.consult.health.careprovider.CareProviderListActivity;
import com.valmetra.consult.health.familymember.activity.FamilyMemberActivity;
import com.valmetra.consult.health.healthprofile.HealthProfileActivity;
import com.valmetra.consult.health.medicalrecords.MedicalRecordsActivity;
import com.valmetra.consult.health.pharmacy.activity.SelectedPharmacyActivity;
import com.valmetra.consult.utilities.ELog;
import com.valmetra.consult.utilities.VerticalSpaceItemDecoration;

import java.util.Arrays;
import java.util.List;

/**
 * The member's My Health tab: lists the health screens (health profile, family members, pharmacy,
 * primary care providers, medical records) and opens the one tapped.
 */
public class PatientMyHealthFragment extends BaseFragment implements MyHealthOptionsAdapter.IItemClickCallback {
    private static final String TAG = PatientMyHealthFragment.class.getSimpleName();
    private TextView mTvToolbarTitle;
    private RecyclerView mRcyOption;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with attachToRoot false because the fragment framework attaches the returned
        // view itself; the view is returned even if the setup below fails.
        View rootView = inflater.inflate(R.layout.fr_patient_my_health, container, false);
        // A failure while wiring views is logged and leaves a partly set up screen instead of a
        // crash.
        try {
            mTvToolbarTitle = rootView.findViewById(R.id.tvToolbarTitle);
            mTvToolbarTitle.setText(R.string.health_management);

            mRcyOption = rootView.findViewById(R.id.rcyOption);
            mRcyOption.setLayoutManager(new LinearLayoutManager(Infrastructure.getBaseActivity(), RecyclerView.VERTICAL, false));
            mRcyOption.addItemDecoration(new VerticalSpaceItemDecoration(Infrastructure.getBaseActivity()));

            // Arrays.asList gives a fixed-size list, so code holding it can replace entries, but
            // adding or removing one throws UnsupportedOperationException.
            List<OptionModel> options = Arrays.asList(
                    new OptionModel(R.string.health_profile, R.drawable.ic_consultation_type, getString(R.string.health_profile), 0, true),
                    new OptionModel(R.string.family_member, R.drawable.ic_more_member, getString(R.string.family_member), 0, true),
                    new OptionModel(R.string.my_pharmacy, R.drawable.ic_consultation_type, getString(R.string.my_pharmacy), 0, true),
                    new OptionModel(R.string.primary_care_provider, R.drawable.ic_more_member, getString(R.string.primary_care_provider), 0, true),
                    new OptionModel(R.string.medical_records, R.drawable.ic_consultation_type, getString(R.string.medical_records), 0, true));
            // Passing this as the callback routes row taps to onListViewItemClick.
            mRcyOption.setAdapter(new MyHealthOptionsAdapter(Infrastructure.getBaseActivity(), options, this));
        } catch (Exception e) {
            ELog.e(TAG, "Exception in onCreateView", e);
        }
        return rootView;
    }

    /**
     * Only id picks the screen; position and type are ignored, so reordering the list changes
     * nothing here. For example, a tap reporting R.string.my_pharmacy starts
     * SelectedPharmacyActivity.
     */
    @Override
    public void onListViewItemClick(int position, int type, int id) {
        Class<?> screen = null;
        switch (id) {
            case R.string.health_profile:
                screen = HealthProfileActivity.class;
                break;
            case R.string.family_member:
                screen = FamilyMemberActivity.class;
                break;
            case R.string.my_pharmacy:
                screen = SelectedPharmacyActivity.class;
                break;
            case R.string.primary_care_provider:
                screen = CareProviderListActivity.class;
                break;
            case R.string.medical_records:
                screen = MedicalRecordsActivity.class;
                break;
        }
        // An id with no case leaves screen null, and nothing is started.
        if (screen != null) {
            startActivity(new Intent(Infrastructure.getBaseActivity(), screen));
        }
    }
}
