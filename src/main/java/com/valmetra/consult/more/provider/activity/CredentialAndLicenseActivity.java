/*
 * Lists a provider's credentials and licenses from a ProviderProfileResponse handed over in the
 * launching intent, without making any network request. onCreate reads that extra, inflates the
 * layout, binds the views, and then setData builds the RecyclerView and its CredentialListAdapter
 * over the payload's credential list. Each onStart sets the title and runs loadUIContent, which
 * either refreshes the adapter or switches to an info view for a missing response, a non-success
 * status or an empty list. The order of calls matters: setData needs the views from initView, and
 * loadUIContent needs the adapter that setData creates.
 */
package com.valmetra.consult.more.provider.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.valmetra.consult.R;
import com.valmetra.consult.common.Infrastructure;
import com.valmetra.consult.extended.BaseActivity;
import com.valmetra.consult.more.provider.adapter.CredentialListAdapter;
import com.valmetra.consult.more.provider.model.ProviderProfileResponse;
import com.valmetra.consult.networkhandler.ErrorHandlerCode;
import com.valmetra.consult.utilities.ELog;
import com.valmetra.consult.utilities.SharedPrefsUtils;
import com.valmetra.consult.utilities.VerticalSpaceItemDecoration;

import java.util.List;

public class CredentialAndLicenseActivity extends BaseActivity implements View.OnClickListener, CredentialListAdapter.IItemClickCallback {

    private static final String TAG = CredentialAndLicenseActivity.class.getSimpleName();

    private ImageView mImgBack, mImgError;
    private TextView mTvToolbarTitle, mTvErrorMessage, mTvErrorDetails;
    private LinearLayout mLlContent, mLlError, mLlRetry;
    private RecyclerView mRcyLicense;
    private CredentialListAdapter credentialListAdapter;
    private ProviderProfileResponse providerProfileResponse;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        SharedPrefsUtils.setAppTheme(this);
        super.onCreate(savedInstanceState);
        // The cast expects the sender to have put a serializable ProviderProfileResponse under the
        // key "providerDetails"; the value is read before any view is built.
        providerProfileResponse = (ProviderProfileResponse) getIntent().getSerializableExtra("providerDetails");
        setContentView(R.layout.activity_provider_credentials);
        initView();
        setData();
    }

    private void setData() {
        // The context passed to the layout manager comes from Infrastructure.getBaseActivity(),
        // not from this activity.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(Infrastructure.getBaseActivity(), LinearLayoutManager.VERTICAL, false);
        mRcyLicense.setLayoutManager(linearLayoutManager);
        mRcyLicense.addItemDecoration(new VerticalSpaceItemDecoration(this));
        // This activity is passed both as the context and as the row click callback, and the
        // adapter starts with the payload's credential list.
        credentialListAdapter = new CredentialListAdapter(this, providerProfileResponse.getPayload().getCredentialResponses(), this);
        mRcyLicense.setAdapter(credentialListAdapter);
    }

    private void initView() {
        mImgBack = findViewById(R.id.imgBack);
        mImgBack.setOnClickListener(this);
        mTvToolbarTitle = findViewById(R.id.tvToolbarTitle);
        mRcyLicense = findViewById(R.id.rcyLicense);
        mLlContent = findViewById(R.id.llContent);

        mImgError = findViewById(R.id.imgError);
        mTvErrorMessage = findViewById(R.id.tvErrorMessage);
        mTvErrorDetails = findViewById(R.id.tvErrorDetails);
        mLlRetry = findViewById(R.id.llRetry);
        // The retry row gets a listener, but onClick only acts on the imgBack id.
        mLlRetry.setOnClickListener(this);
        mLlError = findViewById(R.id.llError);
    }

    @Override
    protected void onStart() {
        super.onStart();
        mTvToolbarTitle.setText(getString(R.string.credentials_licenses));

        // Runs on every start, so the list or info view is rebuilt from the same intent data
        // whenever the screen returns to the foreground.
        loadUIContent();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.imgBack) {
            onBackPressed();
        }
    }

    @Override
    public void showResult(Object resultObject, int requestCode) {
        ELog.d(TAG, "showResult: ");
        Infrastructure.dismissProgressDialog();
    }

    @Override
    public void onDisplayMessage(String message, int requestCode, int returnCode) {
        ELog.d(TAG, "onDisplayMessage: ");

        Infrastructure.dismissProgressDialog();

        // Only request code 1001 goes to ErrorHandlerCode; for any other code the dialog is closed
        // and nothing else happens.
        if (requestCode == 1001) {
            new ErrorHandlerCode(this, returnCode, message);
        }
    }

    @Override
    public void showArrayResult(List resultList, int requestCode) {
        ELog.d(TAG, "showArrayResult: ");
    }

    /**
     * Row taps reported by the adapter are ignored.
     */
    @Override
    public void onListViewItemClick(int position, int type) {

    }

    private void loadUIContent() {
        try {
            // Three outcomes: a null response shows the 901 server error view, a status other than
            // "SUCCESS" (matched ignoring case, so "success" also passes) shows the status and
            // exception from the response, and a success with a null or empty list shows the 902
            // no-data view.
            if (providerProfileResponse != null) {
                if (providerProfileResponse.getStatus() != null && providerProfileResponse.getStatus().equalsIgnoreCase("SUCCESS")) {
                    providerProfileResponse.getPayload();
                    if (providerProfileResponse.getPayload().getCredentialResponses() != null && providerProfileResponse.getPayload().getCredentialResponses().size() > 0) {
                        // The adapter receives the same list it was built with, and
                        // notifyDataSetChanged redraws every row.
                        credentialListAdapter.setData(providerProfileResponse.getPayload().getCredentialResponses());
                        credentialListAdapter.notifyDataSetChanged();
                    } else {
                        // Passes false as its last argument, where the server error case below
                        // passes true.
                        setInfoView(902, mLlContent, mLlError, mImgError, mTvErrorMessage, mTvErrorDetails, mLlRetry,
                                R.drawable.ic_no_data, getString(R.string.no_data_available), "", false);
                    }

                } else {
                    setInfoView(mLlContent, mLlError, mImgError, mTvErrorMessage, mTvErrorDetails, mLlRetry,
                            providerProfileResponse.getStatus(), providerProfileResponse.getException());
                }
            } else {
                setInfoView(901, mLlContent, mLlError, mImgError, mTvErrorMessage, mTvErrorDetails, mLlRetry,
                        R.drawable.ic_server_error, getResources().getString(R.string.server_error_message), getResources().getString(R.string.server_error_sub_message), true);
            }
        } catch (Exception e) {
            // A failure is only logged, and whatever the screen already shows stays as it is.
            ELog.e(TAG, "Exception in loadUIContent", e);
        }
    }
}
