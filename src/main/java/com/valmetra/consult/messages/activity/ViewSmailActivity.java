/*
 * Shows one message chain fetched by the id passed in the launching intent, lists its messages
 * through a details adapter, and offers reply, reply-all, forward and delete from a menu dialog
 * anchored at the top right. onCreate reads the chain id and the stored user profile, binds the
 * views and starts the details request. The results come back through showResult or
 * onDisplayMessage, keyed by request code, and loadUIContent then either fills the adapter or
 * swaps the content for an info or error view. Attachment clicks reported by the adapter either
 * open the file or download it, asking for storage write permission first where the platform needs
 * it. The tapped attachment is kept in a field so the permission callback can finish that
 * download.
 */
package com.valmetra.consult.messages.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.valmetra.consult.R;
import com.valmetra.consult.auth.model.LoginResponse;
import com.valmetra.consult.common.Constants;
import com.valmetra.consult.common.Infrastructure;
import com.valmetra.consult.extended.BaseActivity;
import com.valmetra.consult.messages.adapter.SMailAttachmentAdapter;
import com.valmetra.consult.messages.adapter.SMailDetailsAdapter;
import com.valmetra.consult.messages.model.Attachment;
import com.valmetra.consult.messages.model.SMailDetails;
import com.valmetra.consult.networkhandler.ErrorHandlerCode;
import com.valmetra.consult.utilities.AvatarColorArray;
import com.valmetra.consult.utilities.Convert;
import com.valmetra.consult.utilities.ELog;
import com.valmetra.consult.utilities.SharedPrefsUtils;
import com.valmetra.consult.utilities.VerticalSpaceItemDecoration;
import com.valmetra.consult.view.ValmetraTextDrawable;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as the click listener for the toolbar and retry views and as the item callback for the
 * adapter, so attachment taps from the list arrive in onListViewItemClick.
 */
public class ViewSmailActivity extends BaseActivity implements View.OnClickListener, SMailDetailsAdapter.IItemClickCallback {
    private static final String TAG = ViewSmailActivity.class.getSimpleName();
    private ImageView mImgBack, mImgProfile, mImgMenuIcon1;
    private TextView mTvToolbarTitle, mTvEmail;
    private RecyclerView mRcyMails;
    private SMailDetailsAdapter sMailDetailsAdapter;
    /**
     * Stays 0 when the intent has no extra, and that 0 is still sent unchanged in the details
     * request.
     */
    private int messageChainId = 0;
    private LoginResponse userProfile;
    /**
     * Null until a details response arrives; the menu, reply, forward and delete paths all read
     * its payload chain.
     */
    private SMailDetails sMailDetails;
    private LinearLayout mLlContent;
    /**
     * Matched in onRequestPermissionsResult so that only this screen's storage request triggers
     * the pending download.
     */
    private static final int PERMISSION_REQUEST_WRITE_STORAGE = 9902;
    /**
     * Holds the attachment picked for download across the asynchronous permission prompt;
     * onRequestPermissionsResult reads it.
     */
    SMailDetails.PayloadBean.ChainBean.MessageBean.AttachmentsBean attachmentsBean;
    private ImageView mImgError;
    private TextView mTvErrorMessage;
    private TextView mTvErrorDetails;
    private LinearLayout mLlRetry, mLlError;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme is applied before super.onCreate and setContentView so the inflated layout
        // uses it.
        SharedPrefsUtils.setAppTheme(this);
        super.onCreate(savedInstanceState);
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            messageChainId = extras.getInt("messageChainId", 0);
        }
        setContentView(R.layout.activity_view_smail);
        String userDetails = SharedPrefsUtils.getStringPreference(this, "userDetails");
        // Gson returns null for a null string, so a missing preference leaves userProfile null,
        // and onStart checks for that.
        userProfile = new Gson().fromJson(userDetails, LoginResponse.class);
        initView();
        // The adapter starts with no data; loadUIContent supplies it later through setData.
        sMailDetailsAdapter = new SMailDetailsAdapter(ViewSmailActivity.this, null, ViewSmailActivity.this);
        mRcyMails.setAdapter(sMailDetailsAdapter);
        // The request runs asynchronously, so the list stays empty until showResult or
        // onDisplayMessage is called.
        getDataFromWebService();
    }

    private void initView() {
        mImgBack = findViewById(R.id.imgBack);
        mImgBack.setOnClickListener(this);
        mImgProfile = findViewById(R.id.imgProfile);
        mTvToolbarTitle = findViewById(R.id.tvToolbarTitle);
        mTvEmail = findViewById(R.id.tvEmail);

        mImgMenuIcon1 = (ImageView) findViewById(R.id.imgMenuIcon1);
        // The menu icon is forced visible here and its clicks go to onClick, which opens the
        // option dialog.
        mImgMenuIcon1.setImageResource(R.drawable.ic_menu);
        mImgMenuIcon1.setVisibility(View.VISIBLE);
        mImgMenuIcon1.setOnClickListener(this);
        mRcyMails = findViewById(R.id.rcyMails);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(ViewSmailActivity.this, RecyclerView.VERTICAL, false);
        mRcyMails.setLayoutManager(mLayoutManager);
        VerticalSpaceItemDecoration verticalSpaceItemDecoration = new VerticalSpaceItemDecoration(this);
        mRcyMails.addItemDecoration(verticalSpaceItemDecoration);

        mLlContent = findViewById(R.id.llContent);

        //Error layout
        mImgError = findViewById(R.id.imgError);
        mTvErrorMessage = findViewById(R.id.tvErrorMessage);
        mTvErrorDetails = findViewById(R.id.tvErrorDetails);
        mLlRetry = findViewById(R.id.llRetry);
        mLlRetry.setOnClickListener(this);
        mLlError = findViewById(R.id.llError);
    }

    @Override
    protected void onStart() {
        super.onStart();
        try {
            // The profile image link is used only when it is non-empty; otherwise an initials
            // avatar is built from the first and last names, with its colour taken from
            // AvatarColorArray.
            if (userProfile != null) {
                if (userProfile.getPayload().getProfileImageLink() != null && !userProfile.getPayload().getProfileImageLink().equals("")) {
                    // Loads with a 10-second timeout and falls back to the default profile
                    // drawable both while loading and on failure.
                    Glide.with(ViewSmailActivity.this).load(userProfile.getPayload().getProfileImageLink()).timeout(10000).
                            placeholder(R.drawable.ic_default_profile).
                            error(R.drawable.ic_default_profile).
                            into(mImgProfile);
                } else {
                    AvatarColorArray.AvatarDetails avatarDetails = AvatarColorArray.GetAvatarInfo(userProfile.getPayload().getFirstName(), userProfile.getPayload().getLastName());
                    Drawable drawable = ValmetraTextDrawable.builder()
                            .round()
                            .build(avatarDetails.mTextInitial, Color.parseColor(avatarDetails.mBackgroundColor));
                    mImgProfile.setImageDrawable(drawable);
                }
                // The toolbar title shows the signed-in user's capitalised name, not the message
                // subject.
                mTvToolbarTitle.setText(Convert.getInitialLatterCaps(userProfile.getPayload().getFirstName()) + " " + Convert.getInitialLatterCaps(userProfile.getPayload().getLastName()));
            }
        } catch (Exception ex) {
            // Any failure, such as a null payload, is only logged, and the toolbar keeps its
            // layout defaults.
            ELog.e(TAG, "Exception in onStart", ex);
        }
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
        int viewId = view.getId();
        switch (viewId) {
            case R.id.imgBack:
                onBackPressed();
                break;
            case R.id.imgMenuIcon1:
                // The menu opens only once a chain has loaded, because every option in it
                // dereferences sMailDetails.getPayload().getChain().
                if (sMailDetails != null && sMailDetails.getPayload() != null && sMailDetails.getPayload().getChain() != null) {
                    showOptionMenu();
                }
                break;
            case R.id.llRetry:
                // Retry sends the same details request again, with the same chain id.
                getDataFromWebService();
                break;
        }
    }

    @Override
    public void showResult(Object result, int requestCode) {
        ELog.d(TAG, "showResult: ");
        // The progress dialog is dismissed for every request code before the result is handled.
        Infrastructure.dismissProgressDialog();
        if (requestCode == Constants.ApiRequestCode.GET_SMAIL_DETAILS) {
            sMailDetails = (SMailDetails) result;
            // loadUIContent itself handles a null or non-success result.
            loadUIContent();

        } else if (requestCode == Constants.ApiRequestCode.DELETE_SMAIL_CHAIN) {
            Infrastructure.showToastMessage(this, getString(R.string.Deleted_successfully));
            // A successful delete closes the screen, since the chain it showed no longer exists.
            finish();
        }
    }

    @Override
    public void onDisplayMessage(String resultMsg, int requestCode, int errorCode) {
        ELog.d(TAG, "onDisplayMessage: ");
        Infrastructure.dismissProgressDialog();
        if (requestCode == Constants.ApiRequestCode.GET_SMAIL_DETAILS) {
            // A failed details load replaces the content with an error view, while a failed delete
            // is handed to ErrorHandlerCode and the screen stays as it is.
            setInfoView(errorCode, mLlContent, mLlError, mImgError, mTvErrorMessage, mTvErrorDetails, mLlRetry, R.drawable.ic_server_error, resultMsg, "", true);
        } else if (requestCode == Constants.ApiRequestCode.DELETE_SMAIL_CHAIN) {
            new ErrorHandlerCode(this, errorCode, resultMsg);
        }
    }

    @Override
    public void showArrayResult(List resultList, int requestCode) {
        ELog.d(TAG, "showArrayResult: ");
    }

    private void showOptionMenu() {
        final Dialog dialog = new Dialog(this);
        // The dialog has no title and a transparent window background, so only the option layout
        // is drawn.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(true);
        dialog.setContentView(R.layout.dialog_message_option);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        WindowManager.LayoutParams wlp = dialog.getWindow().getAttributes();
        dialog.getWindow().setAttributes(wlp);
        LinearLayout mLlReply = dialog.findViewById(R.id.layout_reply);
        LinearLayout mLlReplyAll = dialog.findViewById(R.id.layout_reply_all);
        LinearLayout mLlForward = dialog.findViewById(R.id.layout_forward);
        LinearLayout mLlDelete = dialog.findViewById(R.id.layout_delete);
        mLlReply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent intentReplyEmail = new Intent(ViewSmailActivity.this, ReplyEmailActivity.class);
                // ReplyEmailActivity receives the whole chain; the "from" extra is "1" for reply
                // and "2" for reply-all, and both launches use request code 101.
                intentReplyEmail.putExtra("messageData", sMailDetails.getPayload().getChain());
                intentReplyEmail.putExtra("from", "1");
                startActivityForResult(intentReplyEmail, 101);
                dialog.dismiss();
            }
        });
        mLlReplyAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent intentReplyEmail = new Intent(ViewSmailActivity.this, ReplyEmailActivity.class);
                intentReplyEmail.putExtra("messageData", sMailDetails.getPayload().getChain());
                intentReplyEmail.putExtra("from", "2");
                startActivityForResult(intentReplyEmail, 101);
                dialog.dismiss();
            }
        });
        mLlForward.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Forward dismisses the menu before launching and, unlike reply, is started
                // without a request code.
                dialog.dismiss();
                Intent intentForwardEmail = new Intent(ViewSmailActivity.this, ForwardEmailActivity.class);
                intentForwardEmail.putExtra("messageData", sMailDetails.getPayload().getChain());
                startActivity(intentForwardEmail);
            }
        });
        mLlDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Delete first shows a confirmation dialog with a custom layout; nothing is sent
                // unless OK is pressed.
                final AlertDialog.Builder builder = new AlertDialog.Builder(ViewSmailActivity.this);
                LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
                View layout = inflater.inflate(R.layout.delete_confirmation_layout, null);
                builder.setView(layout);
                final AlertDialog myAlertDialog = builder.create();
                myAlertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                TextView mBtnOk = layout.findViewById(R.id.btnOk);
                TextView mBtnCancel = layout.findViewById(R.id.btnCancel);
                mBtnOk.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Both the confirmation and the option dialogs are closed before the
                        // progress dialog appears.
                        myAlertDialog.dismiss();
                        dialog.dismiss();
                        Infrastructure.showProgressDialog(ViewSmailActivity.this);
                        JsonObject jsonObject = new JsonObject();
                        // The body carries the user id as an integer, the user name, and a
                        // chainIDs array holding only the current chain; the outcome arrives under
                        // DELETE_SMAIL_CHAIN.
                        jsonObject.addProperty("userID", Integer.valueOf(SharedPrefsUtils.getUserData(ViewSmailActivity.this).getPayload().getUserId()));
                        jsonObject.addProperty("userName", SharedPrefsUtils.getUserData(ViewSmailActivity.this).getPayload().getUserName());
                        JsonArray array = new JsonArray();
                        array.add(Integer.valueOf(sMailDetails.getPayload().getChain().getChainID()));
                        jsonObject.add("chainIDs", array);
                        apiPresenter.trashEmail(Constants.ApiRequestCode.DELETE_SMAIL_CHAIN, disposable, jsonObject);
                    }
                });
                mBtnCancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        myAlertDialog.dismiss();
                    }
                });
                myAlertDialog.show();
            }
        });
        // Gravity is set on the window attributes before show(), placing the dialog in the
        // top-right corner under the menu icon.
        dialog.getWindow().getAttributes().gravity = Gravity.TOP | Gravity.RIGHT;
        dialog.show();
    }

    private void getDataFromWebService() {
        try {
            // When offline, no request is sent and the no-internet view is shown with code 600;
            // retry can try again.
            if (Infrastructure.isInternetPresent()) {
                Infrastructure.showProgressDialog(this);
                // The request is scoped by the stored user id and client id plus the chain id from
                // the intent.
                apiPresenter.getSMailDetails(Constants.ApiRequestCode.GET_SMAIL_DETAILS, disposable, SharedPrefsUtils.getUserId(this), SharedPrefsUtils.getClientId(this), messageChainId);
            } else {
                setInfoView(600, mLlContent, mLlError, mImgError, mTvErrorMessage, mTvErrorDetails, mLlRetry, R.drawable.ic_no_internet, getString(R.string.no_internet_connection_message), getString(R.string.no_internet_connection_sub_message), true);
            }
        } catch (Exception ex) {
            ELog.e(TAG, "Exception in getDataFromWebService", ex);
        }
    }

    private void loadUIContent() {
        try {

            if (sMailDetails != null) {
                // Status is compared with "SUCCESS" ignoring case, so "success" also passes.
                if (sMailDetails.getStatus() != null && sMailDetails.getStatus().equalsIgnoreCase("SUCCESS")) {
                    // A chain with zero messages counts as no data (code 902) rather than an empty
                    // list.
                    if (sMailDetails.getPayload() != null && sMailDetails.getPayload().getChain() != null && sMailDetails.getPayload().getChain().getMessage() != null && sMailDetails.getPayload().getChain().getMessage().size() > 0) {
                        sMailDetailsAdapter.setData(sMailDetails);
                        sMailDetailsAdapter.notifyDataSetChanged();
                    } else {
                        setInfoView(902, mLlContent, mLlError, mImgError, mTvErrorMessage, mTvErrorDetails, mLlRetry, R.drawable.ic_no_data, getString(R.string.no_data_available), "", false);
                    }
                } else {
                    // A non-success response shows its own status and exception text through the
                    // other setInfoView overload.
                    setInfoView(mLlContent, mLlError, mImgError, mTvErrorMessage, mTvErrorDetails, mLlRetry, sMailDetails.getStatus(), sMailDetails.getException());
                }
            } else {
                // A null result, for example from a failed cast, shows the generic server error
                // with code 901.
                setInfoView(901, mLlContent, mLlError, mImgError, mTvErrorMessage, mTvErrorDetails, mLlRetry, R.drawable.ic_server_error, getResources().getString(R.string.server_error_message), getResources().getString(R.string.server_error_sub_message), true);
            }
        } catch (Exception ex) {
            ELog.e(TAG, "Exception in loadUIContent", ex);
        }
    }

    @Override
    public void onListViewItemClick(int position, int itemType, Object item) {
        try {
            Bundle bundle = new Bundle();
            // item type 22: attachment download
            if (itemType == SMailAttachmentAdapter.CLICK_LIST_ITEM_DOWNLOAD) {
                try {
                    // The attachment is stored before the permission check so the permission
                    // callback can download it once permission is granted.
                    attachmentsBean = (SMailDetails.PayloadBean.ChainBean.MessageBean.AttachmentsBean) item;
                    if (!checkPermission()) {
                        requestPermission();
                    } else {
                        Infrastructure.downloadFile(ViewSmailActivity.this, attachmentsBean.getAttachmentName(), attachmentsBean.getAttachmentLink());
                    }
                } catch (Exception e) {
                    ELog.e(TAG, "Exception in Download button click", e);
                }
            } else if (itemType == SMailAttachmentAdapter.CLICK_LIST_ITEM) {
                // item type 21: open the attachment
                ArrayList<Attachment> attachments = new ArrayList<>();
                // The single attachment is wrapped in a list, which is the form
                // OpenOnlineFileActivity receives under "myAttachmentModel".
                attachments.add((Attachment) item);
                Intent intent = new Intent(ViewSmailActivity.this, OpenOnlineFileActivity.class);
                intent.putExtra("myAttachmentModel", attachments);
                startActivity(intent);
            }
        } catch (Exception ex) {
            ELog.e(TAG, "Exception in abc", ex);
        }
    }

    private boolean checkPermission() {
        // Below API 23 permissions are granted at install time, so the check passes without a
        // runtime prompt.
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M || ActivityCompat.checkSelfPermission(this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
    }

    private void requestPermission() {
        ActivityCompat.requestPermissions(this, new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE}, PERMISSION_REQUEST_WRITE_STORAGE);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {

        // The else pairs with the inner if, so the denial toast appears only for this request
        // code, when the result is empty or not granted.
        if (requestCode == PERMISSION_REQUEST_WRITE_STORAGE) if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            Infrastructure.downloadFile(ViewSmailActivity.this, attachmentsBean.getAttachmentName(), attachmentsBean.getAttachmentLink());
        } else {
            Infrastructure.showToastMessage(this, getString(R.string.permission_denied));
        }
    }
}
