/*
 * Shows a list of message chains for the signed-in user, filtered by a message type picked in a
 * spinner. Creating the view reads the stored login details to mark the messages tab in the host
 * dashboard, then fills the spinner and an empty list adapter. Both onStart and each spinner
 * selection call getDataFromWebService, which shows a progress dialog and asks the presenter for
 * the list. The answer comes back through showResult or onDisplayMessage; both dismiss the dialog,
 * then either fill the adapter or swap the content for an error panel. Tapping a row opens the
 * compose screen or the message viewer, depending on the current type.
 */
package com.valmetra.consult.messages;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.valmetra.consult.R;
import com.valmetra.consult.auth.model.LoginResponse;
import com.valmetra.consult.common.Constants;
import com.valmetra.consult.common.Infrastructure;
import com.valmetra.consult.common.enums.MessageType;
import com.valmetra.consult.common.enums.UserType;
import com.valmetra.consult.dashboard.MemberDashboardActivity;
import com.valmetra.consult.dashboard.ProviderDashboardActivity;
import com.valmetra.consult.extended.BaseFragment;
import com.valmetra.consult.messages.activity.ComposeEmailActivity;
import com.valmetra.consult.messages.activity.ViewSmailActivity;
import com.valmetra.consult.messages.adapter.SmailListAdapter1;
import com.valmetra.consult.messages.model.SMailListResponse;
import com.valmetra.consult.utilities.ELog;
import com.valmetra.consult.utilities.SharedPrefsUtils;
import com.valmetra.consult.utilities.VerticalSpaceItemDecoration;

import java.util.List;
import java.util.Objects;

/**
 * Serves as the click listener for the compose and retry views and as the adapter's row-click
 * callback, so all user actions land in this class.
 */
public class MessagesFragment1 extends BaseFragment implements View.OnClickListener, SmailListAdapter1.IItemClickCallback {

    private static final String TAG = MessagesFragment1.class.getSimpleName();
    private ImageView mImgToolbarHome;
    private TextView mTvToolbarTitle;
    private ImageView mImgMenu;


    private ImageView mImgError;
    private TextView mTvErrorMessage;
    private TextView mTvErrorDetails;


    private RecyclerView mRcySmail;
    private Spinner mSpinnerMessageType;
    private LinearLayout mLlCompose;


    /**
     * Top level container
     */
    private LinearLayout mLlContent;
    private LinearLayout mLlError;
    private LinearLayout mLlRetry;

    /**
     * Holds the last GET_SMAIL_LIST response; it stays null until the first result arrives. It is
     * read both when drawing the list and when a row is tapped, so rows map to indexes in this
     * response.
     */
    private SMailListResponse sMailListResponse;
    private SmailListAdapter1 smailListAdapter1;
    /**
     * Starts as INBOX and is replaced on each spinner selection; its label id goes with every list
     * request and decides what a row tap opens.
     */
    private MessageType messageType = MessageType.INBOX;

    @Nullable

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fr_message, container, false);

        initView(view);
        try {
            // The login details are stored as a JSON string under "userDetails"; when nothing is
            // stored, Gson returns null for null input, and the check below then skips marking the
            // tab.
            String userDetails = SharedPrefsUtils.getStringPreference(Infrastructure.getBaseActivity(), "userDetails");
            LoginResponse loginResponse = new Gson().fromJson(userDetails, LoginResponse.class);

            if (loginResponse != null && loginResponse.getPayload() != null && loginResponse.getPayload().getUserType() != null) {
                // mContext is cast to the dashboard that matches the user type; if the host is a
                // different activity, the cast throws and the catch below logs it instead of
                // failing view creation.
                if (UserType.MEMBER.getName(mContext).equals(loginResponse.getPayload().getUserType())) {
                    ((MemberDashboardActivity) Objects.requireNonNull(mContext)).setBottomNavigationViewItemChecked(R.id.navigation_messages);
                } else if (UserType.PROVIDER.getName(mContext).equals(loginResponse.getPayload().getUserType())
                        || UserType.CLIENT_SUPER_ADMIN.getName(mContext).equals(loginResponse.getPayload().getUserType())) {
                    ((ProviderDashboardActivity) Objects.requireNonNull(mContext)).setBottomNavigationViewItemChecked(R.id.navigation_messages);
                }
            }
        } catch (Exception e) {
            ELog.e(TAG, "Exception in onCreateView", e);
        }

        // The spinner shows the labels from getAllMessageType, and a selected label is later
        // turned back into a MessageType with fromString, so both must use the same text.
        ArrayAdapter arrayAdapter = new ArrayAdapter<>(Infrastructure.getBaseActivity(), R.layout.simple_spinner_item, MessageType.getAllMessageType(Infrastructure.getBaseActivity()));
        arrayAdapter.setDropDownViewResource(R.layout.simple_spinner_dropdown_item);
        mSpinnerMessageType.setAdapter(arrayAdapter);

        // The adapter starts with no data; rows appear only after a successful response is passed
        // to setData.
        smailListAdapter1 = new SmailListAdapter1(mContext, null, this);
        mRcySmail.setAdapter(smailListAdapter1);


        return view;
    }


    private void initView(View view) {
        // common view
        mImgToolbarHome = view.findViewById(R.id.imgToolbarHome);
        mTvToolbarTitle = view.findViewById(R.id.tvToolbarTitle);
        mImgMenu = view.findViewById(R.id.imgMenu);
        mSpinnerMessageType = view.findViewById(R.id.spinnerMessageType);


        mRcySmail = view.findViewById(R.id.rcySmail);
        mRcySmail.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false));
        mRcySmail.addItemDecoration(new VerticalSpaceItemDecoration(mContext));

        mLlCompose = view.findViewById(R.id.llCompose);


        // Compose and retry both route to onClick here and are told apart by view id.
        mLlCompose.setOnClickListener(this);

        mLlContent = view.findViewById(R.id.llContent);
        // setting error view
        mImgError = view.findViewById(R.id.imgError);
        mTvErrorMessage = view.findViewById(R.id.tvErrorMessage);
        mTvErrorDetails = view.findViewById(R.id.tvErrorDetails);
        mLlRetry = view.findViewById(R.id.llRetry);
        mLlRetry.setOnClickListener(this);
        mLlError = view.findViewById(R.id.llError);


        // A Spinner usually reports its first item once it is laid out, so the list may also be
        // requested from here, in addition to onStart.
        mSpinnerMessageType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Maps the displayed label back to a MessageType, then reloads the list so it
                // matches the new type.
                messageType = MessageType.fromString(Infrastructure.getBaseActivity(), mSpinnerMessageType.getSelectedItem().toString());

                getDataFromWebService();

            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
    }


    /**
     * Runs each time the fragment becomes visible, so coming back from the compose or viewer
     * screen reloads the list for the current type.
     */
    @Override
    public void onStart() {
        super.onStart();
        try {
            mImgToolbarHome.setImageResource(R.drawable.ic_toolbar_smail);
            mTvToolbarTitle.setText(getString(R.string.title_smail));

            getDataFromWebService();
        } catch (Exception e) {
            ELog.e(TAG, "Exception in onStart", e);
        }
    }


    @Override
    public void onStop() {
        super.onStop();
        // Closes any progress dialog left open when the fragment stops while a request is still
        // pending.
        Infrastructure.dismissProgressDialog();
    }

    @Override
    public void showResult(Object responseObject, int requestCode) {
        Infrastructure.dismissProgressDialog();
        // Only the message-list request is handled; other request codes are ignored.
        if (requestCode == Constants.ApiRequestCode.GET_SMAIL_LIST) {
            // The response is kept before drawing; a null response reaches loadUIContent and shows
            // the server-error panel with code 901.
            sMailListResponse = (SMailListResponse) responseObject;
            loadUIContent();
        }
    }

    @Override
    public void showArrayResult(List responseObject, int requestCode) {

    }

    @Override
    public void onDisplayMessage(String message, int requestCode, int failureCode) {
        ELog.d(TAG, "onDisplayMessage: ");
        Infrastructure.dismissProgressDialog();

        if (requestCode == Constants.ApiRequestCode.GET_SMAIL_LIST) {
            // On failure, the content is replaced by the error panel with the server-error icon,
            // the message and the failure code passed in.
            setInfoView(failureCode, mLlContent, mLlError, mImgError, mTvErrorMessage, mTvErrorDetails, mLlRetry, R.drawable.ic_server_error, message, "", true);
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.llRetry:
                getDataFromWebService();
                break;

            case R.id.llCompose:
                Intent composeIntent = new Intent(mContext, ComposeEmailActivity.class);
                composeIntent.putExtra("from", 0);
                composeIntent.putExtra("messageData", "");
                startActivity(composeIntent);
                break;
        }
    }


    /**
     * This method will used to get the data from the Web-service
     */
    private void getDataFromWebService() {
        try {
            // With no connection, no request is sent; the panel shows code 600 and the no-internet
            // texts, and the retry view calls this method again.
            if (Infrastructure.isInternetPresent()) {
                Infrastructure.showProgressDialog(mContext);
                apiPresenter.getSMailList(Constants.ApiRequestCode.GET_SMAIL_LIST, disposable, SharedPrefsUtils.getUserId(mContext), SharedPrefsUtils.getClientId(mContext), messageType.getLabelId());
            } else {
                setInfoView(600, mLlContent, mLlError, mImgError, mTvErrorMessage, mTvErrorDetails, mLlRetry, R.drawable.ic_no_internet, mContext.getString(R.string.no_internet_connection_message), mContext.getString(R.string.no_internet_connection_sub_message), true);
            }
        } catch (Exception e) {
            ELog.e(TAG, "Exception in getDataFromWebService", e);
        }
    }


    /**
     * This method will used for load the UI view content
     */
    private void loadUIContent() {
        try {

            if (sMailListResponse != null) {
                // The status text is compared to "SUCCESS" ignoring case, so "success" also
                // counts; a null status goes to the error branch below.
                if (sMailListResponse.getStatus() != null && sMailListResponse.getStatus().equalsIgnoreCase("SUCCESS")) {

                    // A list with at least one chain shows the content and refreshes the adapter;
                    // a null or empty list shows the no-data panel with code 902.
                    if (sMailListResponse.getPayload().getChains() != null && sMailListResponse.getPayload().getChains().size() > 0) {
                        setInfoViewSuccess(mLlContent, mLlError);
                        smailListAdapter1.setData(sMailListResponse.getPayload().getChains());
                        smailListAdapter1.notifyDataSetChanged();
                    } else {
                        setInfoView(902, mLlContent, mLlError, mImgError, mTvErrorMessage, mTvErrorDetails, mLlRetry, R.drawable.ic_no_data, mContext.getString(R.string.no_data_available), "", false);
                    }
                } else {
                    // For any other status, the panel shows the status and exception text sent by
                    // the server.
                    setInfoView(mLlContent, mLlError, mImgError, mTvErrorMessage, mTvErrorDetails, mLlRetry, sMailListResponse.getStatus(), sMailListResponse.getException());
                }
            } else {
                // A null response (no parsed body) shows the generic server-error texts with code
                // 901.
                setInfoView(901, mLlContent, mLlError, mImgError, mTvErrorMessage, mTvErrorDetails, mLlRetry, R.drawable.ic_server_error, getResources().getString(R.string.server_error_message), getResources().getString(R.string.server_error_sub_message), true);
            }
        } catch (Exception e) {
            ELog.e(TAG, "Exception in loadUIContent", e);
        }
    }


    @Override
    public void onListViewItemClick(int position, int type) {
        // Any exception while opening a row, such as a position past the end of the list, is
        // caught and logged, and nothing is opened.
        try {

            Bundle bundle = new Bundle();

            switch (type) {
                case SmailListAdapter1.CLICK_LIST_ITEM:
                    // When the current type's label id is 3, the tapped chain is opened in the
                    // compose screen with "from" set to 4, the whole chain and its id. Every other
                    // type opens the viewer with just the chain id.
                    if (messageType.getLabelId() == 3) {
                        SMailListResponse.PayloadBean.ChainsBean chainsBean = sMailListResponse.getPayload().getChains().get(position);

                        Intent composeIntent = new Intent(mContext, ComposeEmailActivity.class);
                        composeIntent.putExtra("from", 4);
                        composeIntent.putExtra("messageData", chainsBean);
                        composeIntent.putExtra("chainId", chainsBean.getChainID());
                        mContext.startActivity(composeIntent);
                    } else if ((sMailListResponse != null && sMailListResponse.getPayload() != null && sMailListResponse.getPayload().getChains() != null && sMailListResponse.getPayload().getChains().size() > position)) {
                        Intent intent = new Intent(mContext, ViewSmailActivity.class);
                        bundle.putInt("messageChainId", sMailListResponse.getPayload().getChains().get(position).getChainID());
                        intent.putExtras(bundle);
                        startActivity(intent);
                    }
                    break;
            }
        } catch (Exception e) {
            ELog.e(TAG, "Exception in onListViewItemClick", e);
        }
    }
}
