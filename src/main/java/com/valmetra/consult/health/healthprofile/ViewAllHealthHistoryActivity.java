/*
 * onCreate reads the category and the health history from the launching intent once, initView
 * wires the views and an adapter that starts without data, and each onStart calls loadUIContent to
 * render from those stored fields. The category decides the title, the empty message and which of
 * the history's lists feeds the adapter; an empty or unknown category falls through to diagnosis.
 * Nothing is fetched, so every onStart redraws the same data the intent carried.
 */
package com.valmetra.consult.health.healthprofile;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.valmetra.consult.R;
import com.valmetra.consult.common.model.HealthHistory;
import com.valmetra.consult.extended.BaseActivity;
import com.valmetra.consult.health.healthprofile.adapter.HealthHistoryAdapter;
import com.valmetra.consult.utilities.ELog;
import com.valmetra.consult.utilities.SharedPrefsUtils;
import com.valmetra.consult.utilities.VerticalSpaceItemDecoration;

import java.util.List;

/**
 * Lists every entry of one health-history category of the health history that
 * HealthHistoryFragment passes in "healthHistoryDetails". The "healthHistoryType" extra picks the
 * category: diagnosis, medication, allergy or procedures.
 */
public class ViewAllHealthHistoryActivity extends BaseActivity implements View.OnClickListener, HealthHistoryAdapter.IHealthHistoryClickCallback {

    private static final String TAG = ViewAllHealthHistoryActivity.class.getSimpleName();

    private ImageView mImgBack;
    private TextView mTvToolbarTitle;
    private RecyclerView mRcyHealthHistory;
    private LinearLayout mLlContent;

    /* Error Layout */
    private ImageView mImgError;
    /**
     * Error views that loadUIContent hands to setInfoView when the category has no entries.
     */
    private TextView mTvErrorMessage, mTvErrorDetails;
    private LinearLayout mLlRetry, mLlError;

    private HealthHistoryAdapter mHealthHistoryAdapter;
    /**
     * Starts as an empty string so the switch in loadUIContent never receives null, which a switch
     * on a String rejects with a NullPointerException.
     */
    private String mHealthHistoryType = "";
    /**
     * Stays null when the intent carries no history; loadUIContent checks it before each use.
     */
    private HealthHistory mHealthHistory;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Runs before super.onCreate and setContentView so that any theme it applies is in place
        // when the views are inflated.
        SharedPrefsUtils.setAppTheme(this);
        super.onCreate(savedInstanceState);

        // "healthHistoryDetails" is absent when the user has no health history record yet; the
        // screen then shows the empty message of the category.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            mHealthHistoryType = bundle.getString("healthHistoryType", "");
            // getSerializable returns null when the key is missing; a value of another type throws
            // ClassCastException here, outside any try.
            mHealthHistory = (HealthHistory) bundle.getSerializable("healthHistoryDetails");
        }

        // The layout must be set before initView, whose findViewById calls return null without it.
        setContentView(R.layout.activity_view_all_health_history);
        initView();
    }

    /**
     * A failure part-way is logged and leaves later view fields null; loadUIContent then fails on
     * them and logs its own exception.
     */
    private void initView() {
        try {
            mImgBack = findViewById(R.id.imgBack);
            mImgBack.setOnClickListener(this);
            mTvToolbarTitle = findViewById(R.id.tvToolbarTitle);
            mRcyHealthHistory = findViewById(R.id.rcyHealthHistory);

            /* Error Layout */
            mLlContent = findViewById(R.id.llContent);
            mImgError = findViewById(R.id.imgError);
            mTvErrorMessage = findViewById(R.id.tvErrorMessage);
            mTvErrorDetails = findViewById(R.id.tvErrorDetails);
            mLlRetry = findViewById(R.id.llRetry);
            mLlError = findViewById(R.id.llError);

            mRcyHealthHistory.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
            mRcyHealthHistory.addItemDecoration(new VerticalSpaceItemDecoration(this));
            // The activity is both the adapter's context and its click callback; the data arrives
            // later through setData.
            mHealthHistoryAdapter = new HealthHistoryAdapter(this, null, this);
            mRcyHealthHistory.setAdapter(mHealthHistoryAdapter);
        } catch (Exception e) {
            ELog.e(TAG, "Exception in initView", e);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs on every start, so returning to the screen redraws it from the same intent data.
        loadUIContent();
    }

    /**
     * Shows the entries of the chosen category, or its empty message when there are none.
     */
    private void loadUIContent() {
        try {
            // Raw List so any category's entry list can be held in one variable before it reaches
            // the adapter.
            List list = null;
            // Every branch, the default included, assigns it, so it is always set when the empty
            // case reads it.
            int emptyMessage;
            switch (mHealthHistoryType) {
                case "medication":
                    mTvToolbarTitle.setText(getString(R.string.view_all_medications));
                    emptyMessage = R.string.empty_medication;
                    if (mHealthHistory != null && mHealthHistory.getMedication() != null) {
                        list = mHealthHistory.getMedication().getUserHealthDetails();
                    }
                    break;
                case "allergy":
                    mTvToolbarTitle.setText(getString(R.string.view_all_allergies));
                    emptyMessage = R.string.empty_allergies;
                    if (mHealthHistory != null && mHealthHistory.getAllergy() != null) {
                        list = mHealthHistory.getAllergy().getUserHealthDetails();
                    }
                    break;
                case "procedures":
                    mTvToolbarTitle.setText(getString(R.string.view_all_medical_procedures));
                    emptyMessage = R.string.empty_medical_procedure;
                    if (mHealthHistory != null && mHealthHistory.getProcedures() != null) {
                        list = mHealthHistory.getProcedures().getUserHealthDetails();
                    }
                    break;
                // Sharing the default means an empty or unrecognised type shows health conditions:
                // a type of "" gives the view_all_health_conditions title and the diagnosis list.
                case "diagnosis":
                default:
                    mTvToolbarTitle.setText(getString(R.string.view_all_health_conditions));
                    emptyMessage = R.string.empty_diagnosis;
                    if (mHealthHistory != null && mHealthHistory.getDiagnosis() != null) {
                        list = mHealthHistory.getDiagnosis().getUserHealthDetails();
                    }
                    break;
            }

            // A null list and an empty list both lead to the empty message.
            if (list != null && list.size() > 0) {
                setInfoViewSuccess(mLlContent, mLlError);
                mHealthHistoryAdapter.setData(list);
                // The whole list is replaced, so a full refresh is needed for the rows to redraw.
                mHealthHistoryAdapter.notifyDataSetChanged();
            } else {
                // The empty state shows the category's own message chosen above, the no-data image
                // and a blank details line.
                setInfoView(902, mLlContent, mLlError, mImgError, mTvErrorMessage, mTvErrorDetails, mLlRetry,
                        R.drawable.ic_no_data, getString(emptyMessage), "", false);
            }
        } catch (Exception e) {
            ELog.e(TAG, "Exception in loadUIContent", e);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.imgBack:
                onBackPressed();
                break;
        }
    }

    @Override
    public void onItemClick(int type, int pos, int action) {
        // The list is read-only: the health-history save appends entries and the backend offers no
        // call that removes one, so row and delete taps change nothing.
        ELog.d(TAG, "onItemClick: type " + type + ", position " + pos + ", action " + action);
    }
}
