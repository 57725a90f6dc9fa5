/*
 * Reads a flow name and a user id from the intent before the layout is inflated, then binds the
 * back and search buttons. A search click trims the input, rejects empty text with a toast, and
 * starts the map screen with the text and both values. The screen does not finish itself, so it
 * stays under the map screen.
 */
package com.valmetra.consult.eprescription.member;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.valmetra.consult.R;
import com.valmetra.consult.common.Infrastructure;
import com.valmetra.consult.extended.BaseActivity;
import com.valmetra.consult.utilities.ELog;
import com.valmetra.consult.utilities.SharedPrefsUtils;

/**
 * Search form of the DoseSpot pharmacy directory: takes a city, state or zip code and opens
 * DoseSpotPharmacyMapActivity with it in "searchAnonymous", passing on flowFrom and userId so that
 * setting a pharmacy there returns to SelectedDoseSpotPharmacyActivity of the same flow.
 */
public class DoseSpotPharmacySearchActivity extends BaseActivity implements View.OnClickListener {

    private static final String TAG = DoseSpotPharmacySearchActivity.class.getSimpleName();

    /**
     * Defaults to empty, so it is never null when passed on, even with no extras.
     */
    private String flowFrom = "";
    /**
     * Filled by parseBundle, which falls back to the saved user id.
     */
    private int userID;

    private ImageView mImgBack;
    private TextView mTvToolbarTitle, mTvSearch;
    private EditText mEtSearchPharmacy;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme has to be set before super.onCreate and setContentView so the inflated views
        // use it, and BaseActivity.onCreate sets it again.
        SharedPrefsUtils.setAppTheme(this);
        super.onCreate(savedInstanceState);
        // Runs before the layout is built, so flowFrom and userID are ready before any click can
        // read them.
        parseBundle();
        setContentView(R.layout.activity_dose_spot_pharmacy_search);
        initView();
    }

    private void parseBundle() {
        try {
            // Starts from the saved id, so userID has a value even with no extras or if reading
            // them throws.
            userID = SharedPrefsUtils.getUserId(this);
            Bundle extras = getIntent().getExtras();
            if (extras != null) {
                flowFrom = extras.getString("flowFrom", "");
                // The saved id is also the default when the extras carry flowFrom but no "userId".
                userID = extras.getInt("userId", SharedPrefsUtils.getUserId(this));
            }
        } catch (Exception e) {
            ELog.e(TAG, "Exception in parseBundle", e);
        }
    }

    private void initView() {
        mImgBack = findViewById(R.id.imgBack);
        mImgBack.setOnClickListener(this);
        mTvToolbarTitle = findViewById(R.id.tvToolbarTitle);
        mTvToolbarTitle.setText(getString(R.string.pharmacy_search_title));
        mEtSearchPharmacy = findViewById(R.id.etSearchPharmacy);
        mTvSearch = findViewById(R.id.tvSearch);
        mTvSearch.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imgBack:
                onBackPressed();
                break;

            case R.id.tvSearch:
                try {
                    String search = mEtSearchPharmacy.getText().toString().trim();
                    // After the trim, input made only of spaces counts as empty, so it shows a
                    // toast instead of searching.
                    if (search.equals("")) {
                        Infrastructure.showToastMessage(this, getString(R.string.pharmacy_search_enter_location));
                        return;
                    }
                    Intent intent = new Intent(DoseSpotPharmacySearchActivity.this, DoseSpotPharmacyMapActivity.class);
                    Bundle bundle = new Bundle();
                    // The same keys this screen received are forwarded, so the map screen keeps
                    // the same flow and user.
                    bundle.putString("flowFrom", flowFrom);
                    bundle.putInt("userId", userID);
                    bundle.putString("searchAnonymous", search);
                    intent.putExtras(bundle);
                    // There is no finish() call, so going back from the map returns here with the
                    // typed text still in place.
                    startActivity(intent);
                } catch (Exception e) {
                    // A failure while building or starting the intent is logged, and the user
                    // stays on this screen.
                    ELog.e(TAG, "Exception in Search click", e);
                }
                break;
        }
    }
}
