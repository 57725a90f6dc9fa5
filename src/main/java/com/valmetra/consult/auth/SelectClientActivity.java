/*
 * Lets the user search for a clinic by identifier, provider name or clinic name, pick one from the
 * results, and pass its client id on to RegisterActivity. Text watchers on the three fields keep
 * the search button enabled only while at least one field holds non-blank text. A search sends the
 * trimmed fields through apiPresenter; replies come back via showResult, which hands them to
 * loadUIContent to fill the list or show an info view, or via onDisplayMessage for failures.
 * selectedClient ties these together: adapter callbacks set it, loadUIContent uses its id to
 * re-mark it in fresh results, and the select button acts only when it is set.
 */
package com.valmetra.consult.auth;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.valmetra.consult.R;
import com.valmetra.consult.auth.adapter.LookupClinicAdapter;
import com.valmetra.consult.auth.adapter.ProviderNameAdapter;
import com.valmetra.consult.auth.model.LookupClinicRequest;
import com.valmetra.consult.auth.model.LookupClinicResponse;
import com.valmetra.consult.common.Constants;
import com.valmetra.consult.common.Infrastructure;
import com.valmetra.consult.extended.BaseActivity;
import com.valmetra.consult.networkhandler.ErrorHandlerCode;
import com.valmetra.consult.utilities.ELog;
import com.valmetra.consult.utilities.SharedPrefsUtils;
import com.valmetra.consult.utilities.VerticalSpaceItemDecoration;

import java.util.List;

/**
 * Receives row clicks from the clinic list adapter and from the provider dialog's adapter; only
 * clinic clicks change any state.
 */
public class SelectClientActivity extends BaseActivity implements View.OnClickListener, LookupClinicAdapter.IItemClickCallback, ProviderNameAdapter.IItemClickCallback {

    private static final String TAG = SelectClientActivity.class.getSimpleName();

    private ImageView mImgBack;

    // TextViews
    private TextView mTvToolbarTitle;
    private TextView mTvSearch;
    private TextView mTvSelectClient;

    //EditTexts
    private EditText mEtClinicIdentifier;
    private EditText mEtProviderName;
    private EditText mEtClinicName;

    /**
     * Holds the latest search reply, which loadUIContent reads; each delivered reply for the
     * lookup request replaces it.
     */
    private LookupClinicResponse lookupClinicResponse;

    private RecyclerView mRcyClient;

    /**
     * Null until a clinic row is clicked. It is kept across new searches, so a later result with
     * the same client id is marked selected again.
     */
    private LookupClinicResponse.PayloadBean.ClientListBean selectedClient;

    private LookupClinicAdapter lookupClinicAdapter;

    private LinearLayout mLlContent;

    /**
     * These error views are passed to setInfoView, which swaps them with mLlContent to show
     * failure or empty states.
     */
    private ImageView mImgError;
    private TextView mTvErrorMessage;
    private TextView mTvErrorDetails;
    private LinearLayout mLlRetry;
    private LinearLayout mLlError;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        SharedPrefsUtils.setAppTheme(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_client);
        initView();
    }

    private void initView() {
        mImgBack = findViewById(R.id.imgBack);
        mImgBack.setOnClickListener(this);

        mTvToolbarTitle = findViewById(R.id.tvToolbarTitle);

        mEtClinicIdentifier = findViewById(R.id.etClinicIdentifier);
        mEtProviderName = findViewById(R.id.etProviderName);
        mEtClinicName = findViewById(R.id.etClinicName);

        mTvSearch = findViewById(R.id.tvSearch);
        mTvSearch.setOnClickListener(this);

        mRcyClient = findViewById(R.id.rcyClient);
        mRcyClient.setLayoutManager(new LinearLayoutManager(SelectClientActivity.this, RecyclerView.VERTICAL, false));

        VerticalSpaceItemDecoration verticalSpaceItemDecoration = new VerticalSpaceItemDecoration(this);
        mRcyClient.addItemDecoration(verticalSpaceItemDecoration);

        mTvSelectClient = findViewById(R.id.tvSelectClient);
        mTvSelectClient.setOnClickListener(this);

        mLlContent = findViewById(R.id.llContent);

        mImgError = findViewById(R.id.imgError);
        mTvErrorMessage = findViewById(R.id.tvErrorMessage);
        mTvErrorDetails = findViewById(R.id.tvErrorDetails);
        mLlRetry = findViewById(R.id.llRetry);
        mLlRetry.setOnClickListener(this);
        mLlError = findViewById(R.id.llError);


        // Each watcher calls isValid(false), so typing or clearing any field updates the search
        // button's enabled state at once without a toast.
        mEtClinicIdentifier.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                isValid(false);
            }
        });

        mEtProviderName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                isValid(false);
            }
        });

        mEtClinicName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                isValid(false);
            }
        });

        // The adapter starts with no list and a selected id of 0 until the first successful search
        // calls setData.
        lookupClinicAdapter = new LookupClinicAdapter(Infrastructure.getBaseActivity(), null, 0, this);
        mRcyClient.setAdapter(lookupClinicAdapter);
    }

    @Override
    protected void onStart() {
        super.onStart();
        mTvToolbarTitle.setText(getString(R.string.lookup_clinic));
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
    public void onClick(View view) {
        Intent intent;
        switch (view.getId()) {
            case R.id.imgBack:
                onBackPressed();
                break;
            case R.id.tvSearch:
                getDataFromWebService();
                break;
            case R.id.tvSelectClient:
                if (selectedClient != null) {
                    intent = new Intent(SelectClientActivity.this, RegisterActivity.class);
                    // The chosen clinic's id travels as the "clientId" extra; this screen is not
                    // finished, so Back returns to the results.
                    intent.putExtra("clientId", selectedClient.getClientID());
                    startActivity(intent);
                } else {
                    Infrastructure.showToastMessage(SelectClientActivity.this, getString(R.string.please_select_clinic));
                }
                break;
            case R.id.llRetry:
                // Retry reruns the search with whatever the fields hold now, so it is also subject
                // to the blank-input check.
                getDataFromWebService();
                break;
        }
    }

    private void getDataFromWebService() {
        // Passing true shows a toast when all fields are blank, besides disabling the search
        // button.
        boolean isValid = isValid(true);
        if (isValid) {
            if (Infrastructure.isInternetPresent()) {
                // The select button is hidden while the request runs; loadUIContent shows it again
                // only if the earlier selection appears in the new results.
                mTvSelectClient.setVisibility(View.GONE);
                Infrastructure.showProgressDialog(this);
                LookupClinicRequest lookupClinicRequest = getLookupClinicData();
                apiPresenter.getLookupClinicList(disposable, Constants.ApiRequestCode.GET_LOOKUP_CLINIC_LIST, lookupClinicRequest);
            } else {
                new ErrorHandlerCode(this, 600, getResources().getString(R.string.no_internet_connection_message));
            }
        }
    }

    private boolean isValid(boolean showMessage) {
        // Fields are trimmed first, so whitespace-only input counts as blank: three fields holding
        // only spaces give false.
        if (mEtClinicIdentifier.getText().toString().trim().equals("") && mEtProviderName.getText().toString().trim().equals("")
                && mEtClinicName.getText().toString().trim().equals("")) {
            if (showMessage)
                Infrastructure.showToastMessage(SelectClientActivity.this, getString(R.string.please_enter_input_to_search_client));
            mTvSearch.setEnabled(false);
            return false;
        } else {
            mTvSearch.setEnabled(true);
            return true;
        }
    }

    private LookupClinicRequest getLookupClinicData() {
        LookupClinicRequest lookupClinicRequest = new LookupClinicRequest();

        lookupClinicRequest.setClientIdentifier(mEtClinicIdentifier.getText().toString().trim());
        lookupClinicRequest.setClinicName(mEtClinicName.getText().toString().trim());
        lookupClinicRequest.setProviderName(mEtProviderName.getText().toString().trim());

        return lookupClinicRequest;
    }

    @Override
    public void showResult(Object response, int requestCode) {
        ELog.d(TAG, "showResult: ");
        Infrastructure.dismissProgressDialog();
        if (requestCode == Constants.ApiRequestCode.GET_LOOKUP_CLINIC_LIST) {
            lookupClinicResponse = (LookupClinicResponse) response;
            loadUIContent();
        }
    }

    private void loadUIContent() {
        try {
            if (lookupClinicResponse != null) {
                // A null status or any status other than "SUCCESS", ignoring case, goes to the
                // status-and-exception info view below.
                if (lookupClinicResponse.getStatus() != null && lookupClinicResponse.getStatus().equalsIgnoreCase("SUCCESS")) {

                    List<LookupClinicResponse.PayloadBean.ClientListBean> clientList = lookupClinicResponse.getPayload().getClientList();
                    if (clientList != null && clientList.size() > 0) {

                        // Results exist, so the content area replaces any error view left from an
                        // earlier search.
                        setInfoViewSuccess(mLlContent, mLlError);

                        // With no current selection, 0 is passed as the id to match in the new
                        // list.
                        int selectedClientId = 0;
                        if (selectedClient != null) {
                            selectedClientId = selectedClient.getClientID();
                        }

                        lookupClinicAdapter.setData(clientList, selectedClientId);
                        lookupClinicAdapter.notifyDataSetChanged();

                        // If the selected id is 42 and sits at index 3, the button shows and the
                        // list scrolls to row 3; if it is absent, -1 hides the button while
                        // selectedClient itself stays set.
                        int selectedPos = getSelectedClient(clientList, selectedClientId);
                        if (selectedPos >= 0) {
                            mTvSelectClient.setVisibility(View.VISIBLE);
                            mRcyClient.scrollToPosition(selectedPos);
                        } else {
                            mTvSelectClient.setVisibility(View.GONE);
                        }

                    } else {
                        // An empty or missing client list shows the no-data image and message with
                        // code 902 and no details text.
                        setInfoView(902, mLlContent, mLlError, mImgError, mTvErrorMessage, mTvErrorDetails, mLlRetry, R.drawable.ic_no_data, getResources().getString(R.string.no_data_available), "", false);
                    }
                } else {
                    setInfoView(mLlContent, mLlError, mImgError, mTvErrorMessage, mTvErrorDetails, mLlRetry, lookupClinicResponse.getStatus(), lookupClinicResponse.getException());
                }
            } else {
                // A null reply shows the server error image with the main and sub messages from
                // resources, passing 901.
                setInfoView(901, mLlContent, mLlError, mImgError, mTvErrorMessage, mTvErrorDetails, mLlRetry, R.drawable.ic_server_error, getResources().getString(R.string.server_error_message), getResources().getString(R.string.server_error_sub_message), true);
            }
        } catch (Exception e) {
            // Any exception while filling the screen is only logged, leaving whatever views were
            // already visible.
            ELog.e(TAG, "Exception in loadUIContent", e);
        }
    }

    /**
     * Linear scan returning the first index whose client id matches; a null or empty list, or no
     * match, gives -1.
     */
    private int getSelectedClient(List<LookupClinicResponse.PayloadBean.ClientListBean> clientList, int selectedClientId) {
        if (clientList != null && clientList.size() > 0) {
            for (int i = 0; i < clientList.size(); i++) {
                if (selectedClientId == clientList.get(i).getClientID()) {
                    return i;
                }
            }
        }
        return -1;
    }

    @Override
    public void showArrayResult(List response, int requestCode) {
        ELog.d(TAG, "showArrayResult: ");
    }

    @Override
    public void onDisplayMessage(String message, int requestCode, int errorCode) {
        ELog.d(TAG, "onDisplayMessage: ");
        try {
            Infrastructure.dismissProgressDialog();
            if (requestCode == Constants.ApiRequestCode.GET_LOOKUP_CLINIC_LIST) {
                setInfoView(errorCode, mLlContent, mLlError, mImgError, mTvErrorMessage, mTvErrorDetails, mLlRetry, R.drawable.ic_server_error, message, "", true);
            }
        } catch (Exception e) {
            ELog.e(TAG, "Exception in onDisplayMessage", e);
        }
    }

    @Override
    public void onListViewItemClick(int type, int adapterPosition, LookupClinicResponse.PayloadBean.ClientListBean clientListBean) {
        // CLICK_SELECT only selects the clinic. CLICK_VIEW_PROVIDERS also opens its provider list,
        // and other types are ignored.
        if (type == LookupClinicAdapter.CLICK_SELECT) {
            selectedClient = clientListBean;
            mTvSelectClient.setVisibility(View.VISIBLE);
        } else if (type == LookupClinicAdapter.CLICK_VIEW_PROVIDERS) {
            // The dialog is shown first, and the clinic becomes selected at the same time, whether
            // or not the user closes the dialog later.
            showProvidersDialog(clientListBean);
            selectedClient = clientListBean;
            mTvSelectClient.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Builds a dialog from dialog_view_provider listing the clinic's providers. This activity is
     * the provider adapter's callback, and its handler is empty, so the dialog closes only through
     * the close icon or by cancelling, which setCancelable allows.
     */
    public void showProvidersDialog(LookupClinicResponse.PayloadBean.ClientListBean clientListBean) {
        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(SelectClientActivity.this);
            LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View view = inflater.inflate(R.layout.dialog_view_provider, null);
            builder.setView(view);
            // The dialog is created before wiring the close icon so the listener can capture it as
            // a final local.
            final AlertDialog myAlertDialog = builder.create();

            RecyclerView rcyProvider = (RecyclerView) view.findViewById(R.id.rcyProvider);
            ImageView imgClose = (ImageView) view.findViewById(R.id.imgClose);

            rcyProvider.setLayoutManager(new LinearLayoutManager(SelectClientActivity.this, RecyclerView.VERTICAL, false));
            // The clinic's provider list is handed straight to the adapter.
            ProviderNameAdapter providerNameAdapter = new ProviderNameAdapter(SelectClientActivity.this, clientListBean.getProviderListing(), this);
            rcyProvider.setAdapter(providerNameAdapter);
            providerNameAdapter.notifyDataSetChanged();

            imgClose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    myAlertDialog.dismiss();
                }
            });

            myAlertDialog.setCancelable(true);
            myAlertDialog.show();
        } catch (Exception e) {
            ELog.e(TAG, "Exception in alertLogoutConformation", e);
        }
    }

    @Override
    public void onListViewItemClick(int type, String providerName) {

    }
}
