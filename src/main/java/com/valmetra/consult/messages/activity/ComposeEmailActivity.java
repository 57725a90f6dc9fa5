/*
 * Runs the screen that composes a message. Recipients are picked as chips from a contact list
 * fetched from the server, subject and message are typed, and attachments come from the camera,
 * the image gallery or any file. The "from" extra decides how the screen starts: with one preset
 * recipient, or with a saved draft whose chain detail is fetched and loaded into the fields.
 * Sending or saving a draft first uploads any attachment that is still a local file. showResult
 * then adds the returned URLs to jsonArrayUpload and, depending on mIsDraft, sends the message or
 * saves the draft. Server replies arrive in showResult keyed by request code and errors arrive in
 * onDisplayMessage, with mFileList, jsonArrayUpload and the chip tags, which hold
 * "userType$userId", as the state these steps share.
 */
package com.valmetra.consult.messages.activity;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.view.ContextThemeWrapper;
import androidx.appcompat.widget.TooltipCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.chip.Chip;
import com.google.android.material.chip.ChipGroup;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.valmetra.consult.R;
import com.valmetra.consult.common.Constants;
import com.valmetra.consult.common.Infrastructure;
import com.valmetra.consult.extended.BaseActivity;
import com.valmetra.consult.messages.AttachmentTypeCallback;
import com.valmetra.consult.messages.ProgressRequestBody;
import com.valmetra.consult.messages.adapter.ComposeMailAttachmentAdapter;
import com.valmetra.consult.messages.fragment.AttachmentTypeFragment;
import com.valmetra.consult.messages.model.ChainDetail;
import com.valmetra.consult.messages.model.ConnectAllContact;
import com.valmetra.consult.messages.model.DraftResponse;
import com.valmetra.consult.messages.model.FileModel;
import com.valmetra.consult.messages.model.MessageContactList;
import com.valmetra.consult.messages.model.SMailListResponse;
import com.valmetra.consult.messages.model.SendMailResponse;
import com.valmetra.consult.messages.model.UploadFileResponse;
import com.valmetra.consult.networkhandler.ErrorHandlerCode;
import com.valmetra.consult.networkhandler.networkCallBack.IResultView;
import com.valmetra.consult.utilities.AvatarColorArray;
import com.valmetra.consult.utilities.ELog;
import com.valmetra.consult.utilities.FilePickUtils;
import com.valmetra.consult.utilities.HorizontalSpaceItemDecoration;
import com.valmetra.consult.utilities.SharedPrefsUtils;
import com.valmetra.consult.validations.EditTextRequired;
import com.valmetra.consult.validations.IValidation;
import com.valmetra.consult.view.ValmetraTextDrawable;

import id.zelory.compressor.Compressor;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import okhttp3.MultipartBody;

public class ComposeEmailActivity extends BaseActivity implements IResultView, ProgressRequestBody.UploadCallbacks {
    /**
     * Names of files whose upload has already been counted in the current batch.
     * requestUploadAttachment clears it before each batch, so a second send attempt counts from 1
     * again instead of skipping names seen in the first attempt.
     */
    Set<String> countedFileNames = new HashSet<String>();
    private ProgressDialog progressDialog;
    /**
     * Absolute path the camera app is told to write its photo to. createImageFile sets it just
     * before the capture starts, and onActivityResult reads it. It is set to null after one photo
     * is handled, so a later camera result without a new path adds nothing.
     */
    private String mCameraImagePath;
    /**
     * Handed to every attachment adapter built here. The position it receives indexes mFileList
     * directly, because that same list is what the adapter shows.
     */
    ComposeMailAttachmentAdapter.DeleteItemInterface deleteItemInterface;
    String imageFilePath;
    private ConnectAllContact.PayloadBean.DataBean mDataBean;
    private static final String TAG = ComposeEmailActivity.class.getSimpleName();

    private ImageView mBackImg, mImgProfile, mAttachmentImg, mSendImg;
    private TextView mTvToolbarTitle;
    private LinearLayout mEmailLayout, mSubjectLayout;
    private ScrollView mScLayout;
    private EditText mSubjectEdt, mMessageEdt;
    private LinearLayout mCcEmailLayout;
    private ImageView mImgError;
    private TextView mTvErrorMessage;
    private TextView mTvErrorDetails;
    private LinearLayout mLlRetry;
    private LinearLayout mLlError;

    private LinearLayout mLlAttachment;
    private RecyclerView mMRecyclerAttachedDocument;
    public AttachmentTypeCallback mAttachmentCallback;

    private ComposeMailAttachmentAdapter mAttachmentAdapter;
    /**
     * Every attachment on screen. An entry holding a File is local and still has to be uploaded.
     * An entry whose File is null carries a server URL instead, either because it came from a
     * loaded draft or because its upload has already finished.
     */
    private ArrayList<FileModel> mFileList;
    /**
     * URLs returned by every upload made on this screen. They are appended in the upload result
     * and never cleared.
     */
    private ArrayList<String> mUploadFileUrlList;

    /**
     * The order matters, because onRequestPermissionsResult reads grant results by index: index 0
     * is the camera and index 2 is reading external storage.
     */
    String[] permissions = new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.MANAGE_DOCUMENTS};

    /**
     * Number of local files in the upload in progress, used as the N of the "n/N" upload message.
     */
    int mFileCount = 0;
    /**
     * Number shown for the next file whose upload starts. requestUploadAttachment sets it back to
     * 1 for each batch, and onProgressTitleUpdate increments it once per new file name.
     */
    int mUploadCount = 1;
    ArrayList<String> mFileName = new ArrayList<>();
    private LinearLayout layout_to_chip;
    private ChainDetail chainDetail;

    /**
     * Drops each character of the inserted chunk that is an "other symbol" or a surrogate, which
     * covers emoji and other characters outside the BMP, and keeps the rest, so a paste of "hi"
     * followed by an emoji inserts "hi". Returning null keeps the input as typed.
     */
    InputFilter filter = new InputFilter() {
        @Override
        public CharSequence filter(CharSequence source, int sstart, int end, Spanned dest, int dstart, int dend) {

            for (int i = sstart; i < end; i++) {
                if (Character.getType(source.charAt(i)) == Character.OTHER_SYMBOL || Character.getType(source.charAt(i)) == Character.SURROGATE) {
                    CharSequence rest = filter(source, i + 1, end, dest, dstart, dend);
                    return TextUtils.concat(source.subSequence(sstart, i), rest != null ? rest : source.subSequence(i + 1, end));
                }
            }
            return null;
        }
    };
    private List<String> mListToId;
    private ArrayAdapter<String> adapter;
    private ChipGroup chip_group;
    private AutoCompleteTextView txt_toid;
    private TextView txt_select_chip;
    private TextView txt_select_to;
    JsonObject mObject;
    /**
     * Attachment URLs for the "files" field of a send or draft request. Each send click and each
     * requestUploadAttachment call starts a new array; the upload result then appends the new URLs
     * to it.
     */
    private JsonArray jsonArrayUpload = new JsonArray();
    /**
     * Local source paths of the attachments accepted in onActivityResult, one per file that passed
     * the size check.
     */
    private JsonArray localDBAttachment = new JsonArray();
    /**
     * Recipient objects with userId, userType and name, appended by saveDraft on each call, one
     * per chip.
     */
    private JsonArray localToIDsData = new JsonArray();

    private DraftResponse mDataSaveDraft;
    /**
     * Request codes for the camera, gallery and file pickers. onActivityResult tells results apart
     * only by these, so the three values must stay distinct.
     */
    private int REQUEST_CAMERA = 3;
    private int MULTI_SELECT_GALLERY = 1;
    private int SELECT_FILE = 4;

    /**
     * Read from the "from" extra. Values 1, 2 and 3 open the screen with one preset recipient and
     * 4 opens a draft. Any other value, including 0 when the extra is absent, starts with an empty
     * form.
     */
    private int mFrom;
    /**
     * Set to true only by the draft dialog, before it uploads attachments, so that the upload
     * result saves a draft instead of sending. Both paths that call saveDraft reset it to false
     * first.
     */
    private boolean mIsDraft = false;
    /**
     * Chain ID of the opened draft, or 0 for a new message. In draft mode it is sent as "chainID",
     * and Retry uses it to fetch the draft again.
     */
    private int mChainId = 0;
    private SMailListResponse.PayloadBean.ChainsBean mDraftChain;
    /**
     * Contact list from the last successful contact request. getUserId reads it to turn a picked
     * name back into an ID.
     */
    private MessageContactList messageContactList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The saved path is read before initView, so a camera result delivered after the screen
        // was recreated still finds the photo it belongs to.
        if (savedInstanceState != null) {
            mCameraImagePath = savedInstanceState.getString("cameraImagePath");
        }
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());
        setContentView(R.layout.activity_compose_email);
        // Must be read before initView, because getIntentData, called from initView, branches on
        // it.
        mFrom = getIntent().getIntExtra("from", 0);
        initView();
    }

    /** The camera's photo path outlives a recreation of this screen while the camera is open. */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("cameraImagePath", mCameraImagePath);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Any exception while hiding the keyboard is logged and swallowed, so leaving the screen
        // goes on regardless.
        try {
            Infrastructure.hideSoftKeyboard(this);
        } catch (Exception ex) {
            ELog.e(TAG, "Exception in onStop", ex);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Binds the views, builds the attachment callbacks and then, in this order, draws the avatar,
     * reads the intent, wires the listeners, prepares the attachment list and contacts, and
     * attaches the adapter. deleteItemInterface has to exist before loadAttachedFileList passes it
     * to the adapter.
     */
    private void initView() {
        layout_to_chip = findViewById(R.id.layout_to_chip);
        chip_group = findViewById(R.id.chip_group);
        txt_toid = findViewById(R.id.txt_toid);
        mFileList = new ArrayList<>();
        mUploadFileUrlList = new ArrayList<>();

        mBackImg = findViewById(R.id.imgBack);
        mTvToolbarTitle = findViewById(R.id.tvTitle);
        txt_select_chip = findViewById(R.id.txt_select_chip);
        txt_select_to = findViewById(R.id.txt_select_to);
        mTvToolbarTitle.setText(getString(R.string.compose));

        mImgProfile = findViewById(R.id.imgProfile);
        mAttachmentImg = findViewById(R.id.imgMenuIcon1);
        mAttachmentImg.setImageResource(R.drawable.ic_attachment_white);
        mAttachmentImg.setVisibility(View.VISIBLE);
        mSendImg = findViewById(R.id.imgMenuIcon2);
        mSendImg.setImageResource(R.drawable.ic_send_white);
        mSendImg.setVisibility(View.VISIBLE);

        mEmailLayout = findViewById(R.id.layout_email);
        mSubjectLayout = findViewById(R.id.layout_subject);
        mScLayout = findViewById(R.id.scLayout);
        mSubjectEdt = findViewById(R.id.edt_subject);
        mMessageEdt = findViewById(R.id.edt_message);
        mCcEmailLayout = findViewById(R.id.layout_cc_email);

        mImgError = findViewById(R.id.imgError);
        mTvErrorMessage = findViewById(R.id.tvErrorMessage);
        mTvErrorDetails = findViewById(R.id.tvErrorDetails);
        mLlRetry = findViewById(R.id.llRetry);
        mLlError = findViewById(R.id.llError);

        // The emoji filter is applied to the subject and message fields only. The recipient field
        // has no filter.
        mSubjectEdt.setFilters(new InputFilter[]{filter});
        mMessageEdt.setFilters(new InputFilter[]{filter});

        mImgError = findViewById(R.id.imgError);
        mTvErrorMessage = findViewById(R.id.tvErrorMessage);
        mTvErrorDetails = findViewById(R.id.tvErrorDetails);
        mLlRetry = findViewById(R.id.llRetry);

        mLlError = findViewById(R.id.llError);
        mLlAttachment = findViewById(R.id.llAttachment);
        mMRecyclerAttachedDocument = findViewById(R.id.mRecyclerAttachedDocument);
        deleteItemInterface = new ComposeMailAttachmentAdapter.DeleteItemInterface() {
            @Override
            public void deleteAttachment(int position) {
                // After removal the adapter redraws from the shortened list, and the attachment
                // strip is hidden once the last entry is gone.
                mFileList.remove(position);
                mAttachmentAdapter.notifyDataSetChanged();
                if (mFileList != null && mFileList.size() > 0) {
                    mLlAttachment.setVisibility(View.VISIBLE);
                } else {
                    mLlAttachment.setVisibility(View.GONE);
                }

            }
        };
        mAttachmentCallback = new AttachmentTypeCallback() {
            @Override
            public void setOption(int attachmentType) {
                // Types 1, 2 and 3 select camera, gallery and file. Their request codes 10, 20
                // and 30 must match the cases in onRequestPermissionsResult. Below API 23 there
                // are no runtime permissions, so the picker opens directly.
                if (attachmentType == AttachmentTypeFragment.CLICK_ITEM_CAMERA) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        requestPermissions(permissions, 10);
                    } else {
                        openCamera();
                    }
                } else if (attachmentType == AttachmentTypeFragment.CLICK_ITEM_PHOTO) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        requestPermissions(permissions, 20);
                    } else {
                        getImageFromGallery();
                    }
                } else if (attachmentType == AttachmentTypeFragment.CLICK_ITEM_DOCUMENT) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        requestPermissions(permissions, 30);
                    } else {
                        fileGetFromStorage();
                    }
                }
            }
        };
        // The initials and background colour come from the signed-in user's first and last names
        // and are drawn as a round text avatar in the toolbar.
        AvatarColorArray.AvatarDetails mInfo = AvatarColorArray.GetAvatarInfo(SharedPrefsUtils.getUserData(this).getPayload().getFirstName(), SharedPrefsUtils.getUserData(this).getPayload().getLastName());
        mImgProfile.setImageDrawable(ValmetraTextDrawable.builder()
                .round()
                .build(mInfo.mTextInitial, Color.parseColor(mInfo.mBackgroundColor)));
        // getIntentData may add a chip, so chip_group and the chip-label views must already be
        // bound, which is done above.
        getIntentData();
        setInfoViewSuccess(mScLayout, mLlError);
        clickListener();
        // loadRecipientEditTextView points mMRecyclerAttachedDocument at rcyAttachedDocument.
        // loadAttachedFileList must run after it, so the adapter is attached to that view and not
        // to the one found earlier.
        loadRecipientEditTextView();
        loadAttachedFileList();

    }

    /**
     * The chain detail comes back in showResult under REQUEST_DRAFT_CHAIN_DETAIL, where
     * loadDraftData fills the form from it.
     */
    private void getChainDetail(int chainID) {
        apiPresenter.getDraftChainDetail(Constants.ApiRequestCode.REQUEST_DRAFT_CHAIN_DETAIL, disposable, SharedPrefsUtils.getClientId(this), SharedPrefsUtils.getUserData(this).getPayload().getUserId(), chainID);

    }

    private void getIntentData() {
        // Modes 1, 2 and 3 behave the same: the contact passed as "messageData" becomes the first
        // recipient chip, tagged with its user type and ID.
        if (mFrom == 1 || mFrom == 2) {
            mDataBean = (ConnectAllContact.PayloadBean.DataBean) getIntent().getSerializableExtra("messageData");
            addChip(mDataBean.getName(), mDataBean.getUserType(), mDataBean.getUserID());
            // Offline, the spinner is dismissed and the no-internet view is shown. Its Retry
            // button later fetches the contacts.
            if (!Infrastructure.isInternetPresent()) {
                Infrastructure.dismissProgressDialog();
                setInfoView(600, mScLayout, mLlError, mImgError, mTvErrorMessage, mTvErrorDetails, mLlRetry, R.drawable.ic_no_internet, getString(R.string.no_internet_connection_message),
                        getString(R.string.no_internet_connection_sub_message), true);
            }
        } else if (mFrom == 3) {
            mDataBean = (ConnectAllContact.PayloadBean.DataBean) getIntent().getSerializableExtra("messageData");
            addChip(mDataBean.getName(), mDataBean.getUserType(), mDataBean.getUserID());
            if (!Infrastructure.isInternetPresent()) {
                Infrastructure.dismissProgressDialog();
                setInfoView(600, mScLayout, mLlError, mImgError, mTvErrorMessage, mTvErrorDetails, mLlRetry, R.drawable.ic_no_internet, getString(R.string.no_internet_connection_message),
                        getString(R.string.no_internet_connection_sub_message), true);
            }
        } else  if (mFrom == 4) { //From Draft.
            // Draft mode. The chain passed in supplies only the ID; subject, recipients, message
            // and attachments come from the chain detail request.
            mDraftChain = (SMailListResponse.PayloadBean.ChainsBean) getIntent().getSerializableExtra("messageData");
            mChainId = mDraftChain.getChainID();
            // Offline, nothing is requested here. chainDetail stays null, which is what makes
            // Retry fetch the draft later.
            if (Infrastructure.isInternetPresent()) {
                Infrastructure.showProgressDialog(this);
                getChainDetail(mDraftChain.getChainID());
            }
        }
    }

    /**
     * Matches on the chip's visible text, so contacts that share a display name count as one. Once
     * one of them is a chip, picking another with that name adds nothing.
     */
    private boolean checkIsPatientAlreadyisInList(String tag) {
        for (int i = 0; i < chip_group.getChildCount(); i++) {
            Chip chip = (Chip) chip_group.getChildAt(i);
            if (chip.getText().toString().equals(tag)) {
                return true;
            }
        }
        return false;
    }

    private String getUserType(String tag) {
        for (int i = 0; i < messageContactList.getPayload().getContacts().size(); i++) {
            if (messageContactList.getPayload().getContacts().get(i).getName().equals(tag)) {
                return "";
            }
        }
        return "";
    }

    /**
     * Returns the ID of the first contact whose name equals the tag, or 0 when none does or the
     * list is empty. With two contacts both named "A", picking "A" always gives the first one's
     * ID.
     */
    private int getUserId(String tag) {
        for (int i = 0; i < messageContactList.getPayload().getContacts().size(); i++) {
            if (messageContactList.getPayload().getContacts().get(i).getName().equals(tag)) {
                return messageContactList.getPayload().getContacts().get(i).getUserID();
            }
        }
        return 0;
    }

    /**
     * Adds one recipient chip. The tag "userType$userId" is what requestSendMail and saveDraft
     * split on "$" to get the ID. Any exception while building the chip is logged, and no chip is
     * added.
     */
    private void addChip(String name, String userType, int userId) {
        try {
            // The count is checked before adding, so at most 21 chips can exist. With 20 present
            // the 21st is added; with 21 present only the toast appears.
            if (chip_group.getChildCount() <= 20) {
                ContextThemeWrapper contextThemeWrapper = new ContextThemeWrapper(this, R.style.materialChipTheme);
                final Chip chip = new Chip(contextThemeWrapper);
                chip.setText(name);
                chip.setCloseIconVisible(true);
                chip.setEllipsize(TextUtils.TruncateAt.END);
                chip.setTag(userType + "$" + userId);
                int paddingDp = (int) getResources().getDimension(R.dimen.normal_padding_half);
                chip.setPadding(paddingDp, paddingDp, paddingDp, paddingDp);
                final TypedValue typedValue = new TypedValue();
                getTheme().resolveAttribute(R.attr.themeChipBg, typedValue, true);
                chip.setChipBackgroundColorResource(typedValue.resourceId);
                chip.setTextAppearanceResource(R.style.chipTextAppearance);
                chip.setOnCloseIconClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The index is looked up when the chip is tapped, not when it is built,
                        // because earlier chips may have been removed since.
                        final int index = chip_group.indexOfChild(chip);
                        chip_group.removeViewAt(index);
                        // Shows the chip row and its label while any chip remains, and brings back
                        // the "select" prompt once the last chip is gone. Each view is switched
                        // only when it is not already in that state.
                        if (chip_group.getChildCount() > 0) {
                            if (layout_to_chip.getVisibility() == View.GONE) {
                                Constants.visibility(ComposeEmailActivity.this, layout_to_chip, true);
                            }
                            if (txt_select_chip.getVisibility() == View.GONE) {
                                Constants.visibility(ComposeEmailActivity.this, txt_select_chip, true);
                            }
                            if (txt_select_to.getVisibility() == View.VISIBLE) {
                                Constants.visibility(ComposeEmailActivity.this, txt_select_to, false);
                            }
                        } else {
                            if (layout_to_chip.getVisibility() == View.VISIBLE) {
                                Constants.visibility(ComposeEmailActivity.this, layout_to_chip, false);
                            }
                            if (txt_select_chip.getVisibility() == View.VISIBLE) {
                                Constants.visibility(ComposeEmailActivity.this, txt_select_chip, false);
                            }
                            if (txt_select_to.getVisibility() == View.GONE) {
                                Constants.visibility(ComposeEmailActivity.this, txt_select_to, true);
                            }
                        }
                    }
                });
                chip.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The tooltip shows the part of the tag before "$". For a tag "x$42" it
                        // shows "x".
                        TooltipCompat.setTooltipText(v, v.getTag().toString().split("\\$")[0]);
                    }
                });
                chip_group.addView(chip);
                // The same visibility rules as in the close handler, applied after the new chip is
                // in the group.
                if (chip_group.getChildCount() > 0) {
                    if (layout_to_chip.getVisibility() == View.GONE) {
                        Constants.visibility(this, layout_to_chip, true);
                    }
                    if (txt_select_chip.getVisibility() == View.GONE) {
                        Constants.visibility(this, txt_select_chip, true);
                    }
                    if (txt_select_to.getVisibility() == View.VISIBLE) {
                        Constants.visibility(this, txt_select_to, false);
                    }
                } else {
                    if (layout_to_chip.getVisibility() == View.VISIBLE) {
                        Constants.visibility(this, layout_to_chip, false);
                    }
                    if (txt_select_chip.getVisibility() == View.VISIBLE) {
                        Constants.visibility(this, txt_select_chip, false);
                    }
                    if (txt_select_to.getVisibility() == View.GONE) {
                        Constants.visibility(this, txt_select_to, true);
                    }
                }
            } else {
                Infrastructure.showToastMessage(ComposeEmailActivity.this, getResources().getString(R.string.max_participant_count_exceed));
            }
        } catch (Exception ex) {
            ELog.e(TAG, "Exception in addChip", ex);
        }
    }

    /**
     * Opens the camera only when some app can handle the capture intent. createImageFile stores
     * mCameraImagePath before the intent is sent. If the file cannot be created, the IOException
     * is logged and the camera does not open.
     */
    public void openCamera() {
        Intent mIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        if (mIntent.resolveActivity(getPackageManager()) != null) {
            try {
                // The camera app writes the full-size photo to this file, and onActivityResult
                // later reads it through mCameraImagePath, not through the returned intent.
                mIntent.putExtra(MediaStore.EXTRA_OUTPUT, (Uri.fromFile(createImageFile())));
                startActivityForResult(mIntent, REQUEST_CAMERA);
            } catch (IOException ex) {
                ELog.e(TAG, "Exception in openCamera", ex);
            }
        }
    }

    public void getImageFromGallery() {
        // Picks one image from the shared external image store. onActivityResult reads it from
        // data.getData().
        Intent mIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        mIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        startActivityForResult(mIntent, MULTI_SELECT_GALLERY);
    }

    /**
     * The name is "IMG_" plus a timestamp to the second plus "_.jpg", so two captures within the
     * same second get the same name. The folder under external storage is created when it does not
     * exist. mCameraImagePath and the returned File point at the same path.
     */
    private File createImageFile() throws IOException {
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(new Date());
        String imageFileName = "IMG_" + timeStamp + "_.jpg";
        File storageDir = new File(Environment.getExternalStorageDirectory().toString() + Infrastructure.APP_STORAGE_DIR);
        if (!storageDir.exists()) {
            storageDir.mkdirs();
        }
        String storageDirCreate = storageDir.toString();
        File mFileImagePath = new File(storageDirCreate, imageFileName);
        mCameraImagePath = mFileImagePath.getAbsolutePath();
        return new File(storageDirCreate, imageFileName);
    }

    /**
     * Accepts any MIME type, but only openable content, so the picked item can be read. If no app
     * handles the intent, the error is logged and nothing opens.
     */
    public void fileGetFromStorage() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.putExtra(Intent.EXTRA_EXCLUDE_COMPONENTS, "drive");
        intent.setType("*/*");
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        try {
            startActivityForResult(intent, SELECT_FILE);
        } catch (ActivityNotFoundException ex) {
            ELog.e(TAG, "Exception in fileGetFromStorage", ex);
        }
    }

    /**
     * Size in whole mebibytes, rounded down by integer division. 26,214,399 bytes gives 24 and
     * passes the "< 25" checks in onActivityResult, while 26,214,400 bytes gives 25 and is
     * rejected.
     */
    public long getFileSize(File file) {
        return file.length() / 1024 / 1024;
    }

    /**
     * True as soon as anything has been composed: an attachment, a subject, a message or a
     * recipient. Only then does leaving the screen ask whether to save a draft.
     */
    private boolean isDraftValidation() {
        if (mFileList.size() > 0) {
            return true;
        } else if (!TextUtils.isEmpty(mSubjectEdt.getText())) {
            return true;
        } else if (!TextUtils.isEmpty(mMessageEdt.getText())) {
            return true;
        } else if (chip_group.getChildCount() > 0) {
            return true;
        } else {
            return false;
        }
    }

    private void clickListener() {

        // The toolbar back icon behaves exactly like the system back button in onBackPressed.
        mBackImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isDraftValidation()) {
                    dialogForSavingDraft();
                } else {
                    finish();
                }
            }
        });
        mSendImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Infrastructure.isInternetPresent()) {
                    // A fresh array on every send click, so URLs collected during an earlier
                    // failed attempt are not sent twice.
                    jsonArrayUpload = new JsonArray();
                    setInfoViewSuccess(mScLayout, mLlRetry);
                    // With attachments and valid fields, the upload runs first. The send is then
                    // started from showResult once the upload result arrives.
                    if (mFileList.size() > 0) {
                        if (validate()) {
                            requestUploadAttachment();
                        } else { // if any field is not valid
                            for (int i = 0; i < mUploadFileUrlList.size(); i++) {
                                jsonArrayUpload.add(mUploadFileUrlList.get(i));
                            }
                            if (chip_group.getChildCount() >0){
                            if (validate()) {
                                requestSendMail();
                            }
                            }else {
                                Infrastructure.showToastMessage(ComposeEmailActivity.this, getString(R.string.Please_select_contact_name));

                            }
                        }
                    } else {
                        // Without attachments, at least one recipient is required before the
                        // subject and message are validated and the mail is sent.
                        if (chip_group.getChildCount() > 0) {
                            if (validate()) {
                                requestSendMail();
                            }
                        }else {
                            Infrastructure.showToastMessage(ComposeEmailActivity.this, getString(R.string.Please_select_contact_name));

                        }
                    }
                } else {
                    setInfoView(600, mScLayout, mLlError, mImgError, mTvErrorMessage, mTvErrorDetails, mLlRetry, R.drawable.ic_no_internet, getString(R.string.no_internet_connection_message),
                            getString(R.string.no_internet_connection_sub_message), true);
                }

            }
        });
        mAttachmentImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AttachmentTypeFragment.newInstance(mAttachmentCallback)
                        .show(getSupportFragmentManager(), "add_photo_dialog_fragment");
            }
        });

        mSubjectEdt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The whole text is trimmed, trailing spaces too, so " hi " becomes "hi". setText
                // fires this watcher again, but the trimmed text no longer starts with a space, so
                // it stops after one more round.
                String text = mSubjectEdt.getText().toString();
                if (text.startsWith(" ")) { // validation not to accept space on first position
                    mSubjectEdt.setText(text.trim());
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        mMessageEdt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The same rule as for the subject: any leading space makes the whole message text
                // be trimmed, which also covers pasted text.
                String text = mMessageEdt.getText().toString();
                if (text.startsWith(" ")) { // validation not to accept space on first position
                    mMessageEdt.setText(text.trim());
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        txt_toid.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Opens the suggestion list on every touch. Returning false lets the field still
                // handle the touch normally, for focus and cursor placement.
                txt_toid.showDropDown();
                return false;
            }
        });

        txt_toid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Object item = parent.getItemAtPosition(position);
                // The adapter holds contact names, so the picked item is a name. The user type and
                // ID are looked up by that name in messageContactList.
                if (item instanceof String) {
                    if (!checkIsPatientAlreadyisInList(item.toString())) {
                        addChip(item.toString(), getUserType(item.toString()), getUserId(item.toString()));
                    }
                    // The input is cleared whether or not a chip was added, so a duplicate pick
                    // leaves no stray text behind.
                    txt_toid.setText("");
                }
            }
        });
        txt_toid.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                // Losing focus drops any text that was typed but not picked from the list, since
                // only picked names become recipients.
                if (!b) {
                    txt_toid.setText("");
                }
            }
        });

        // Hides the error and asks again for what an offline start could not load: the contacts
        // and, for a draft not loaded yet, the draft. What was composed stays as it is.
        mLlRetry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (Infrastructure.isInternetPresent()) {
                    setInfoViewSuccess(mScLayout, mLlError);
                    getContactList();
                    if (mFrom == 4 && chainDetail == null) {
                        Infrastructure.showProgressDialog(ComposeEmailActivity.this);
                        getChainDetail(mChainId);
                    }
                } else {
                    setInfoView(600, mScLayout, mLlError, mImgError, mTvErrorMessage, mTvErrorDetails, mLlRetry, R.drawable.ic_no_internet, getString(R.string.no_internet_connection_message),
                            getString(R.string.no_internet_connection_sub_message), true);
                }
            }
        });
    }

    /**
     * Attaches the adapter over mFileList and shows the attachment strip only when the list has
     * entries. At start in draft mode it is empty; loadDraftData fills it later.
     */
    private void loadAttachedFileList() {

        mAttachmentAdapter = new ComposeMailAttachmentAdapter(this, mFileList, deleteItemInterface);
        mMRecyclerAttachedDocument.setAdapter(mAttachmentAdapter);
        if (mFileList != null && mFileList.size() > 0) {
            mLlAttachment.setVisibility(View.VISIBLE);
        } else {
            mLlAttachment.setVisibility(View.GONE);
        }
    }

    /**
     * Lays out the attachment list horizontally with spacing between items, then starts the
     * contact request. Both happen before loadAttachedFileList sets the adapter.
     */
    private void loadRecipientEditTextView() {
        mMRecyclerAttachedDocument = findViewById(R.id.rcyAttachedDocument);
        mMRecyclerAttachedDocument.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        mMRecyclerAttachedDocument.addItemDecoration(new HorizontalSpaceItemDecoration(this));
        mMRecyclerAttachedDocument.setHasFixedSize(true);
        getContactList();
    }

    /**
     * The list arrives in showResult under GET_SMAIL_CONTACT_LIST and becomes the suggestions of
     * the recipient field. Offline, only the spinner is dismissed.
     */
    private void getContactList() {
        if (Infrastructure.isInternetPresent()) {
            apiPresenter.getMessageContactList(Constants.ApiRequestCode.GET_SMAIL_CONTACT_LIST, disposable, SharedPrefsUtils.getUserData(this).getPayload().getUserId(),
                    SharedPrefsUtils.getClientId(this));
        } else {
            Infrastructure.dismissProgressDialog();
        }
    }

    /**
     * Checks the subject first, then the message, and stops at the first failure. So when both are
     * empty, only the subject rule reports.
     */
    private boolean validate() {
        Boolean isValidate = true;
        List<IValidation> validations = new ArrayList<>();
        validations.add(new EditTextRequired(this, mSubjectEdt, getString(R.string.Please_enter_subject), 0));
        validations.add(new EditTextRequired(this, mMessageEdt, getString(R.string.Please_enter_message), 0));
        for (IValidation validation : validations) {
            if (!validation.invoke()) {
                isValidate = false;
                break;
            }
        }
        return isValidate;
    }

    /**
     * Splits the attachment list in two. Entries without a local File are already hosted (they
     * come from a loaded draft or an earlier upload), so their URLs go into jsonArrayUpload,
     * deduplicated through the set. Entries with a File are uploaded. mFileList keeps every entry,
     * so a later send or draft still carries the hosted ones.
     */
    private void requestUploadAttachment() {
        // Resets the per-batch counters, so the upload message starts at "1/N" for this batch.
        countedFileNames.clear();
        mUploadCount = 1;
        // Works on a copy, so removing the hosted entries below leaves mFileList whole for the
        // adapter and for later sends.
        List<FileModel> fileModels = new ArrayList<>(mFileList);
        // The set drops duplicate links, so two draft attachments with the same link are sent
        // once. A HashSet does not keep the list order, so hosted URLs may be sent in a different
        // order.
        Set<String> hostedUrls = new HashSet<>();
        Iterator<FileModel> fileModelIterator = fileModels.iterator();
        while (fileModelIterator.hasNext()) {
            FileModel fileModel = fileModelIterator.next();
            if (fileModel.getFile() == null) {
                hostedUrls.add(fileModel.getFileurl());
                fileModelIterator.remove();
            }
        }
        List<String> hostedUrlList = new ArrayList<>(hostedUrls);
        jsonArrayUpload = new JsonArray();
        for (int i = 0; i < hostedUrlList.size(); i++) {
            jsonArrayUpload.add(hostedUrlList.get(i));
        }

        // For example, two draft attachments and three new photos leave three local files, so the
        // message counts "1/3" to "3/3".
        mFileCount = fileModels.size();
        if (fileModels.size() > 0) {
            uploadProgress(this);
            // Shows the uploading text with "1/N" before any progress callback arrives.
            progressDialog.setMessage(getString(R.string.uploading) + " " + mUploadCount + "/" + mFileCount);
            MultipartBody.Part[] fileArrayList = new MultipartBody.Part[fileModels.size()];
            // Each local file becomes a multipart part named "files". It is wrapped in a
            // ProgressRequestBody that reports to this activity's upload callbacks under the
            // file's display name.
            for (int j = 0; j < fileModels.size(); j++) {
                ProgressRequestBody fileBody = new ProgressRequestBody(fileModels.get(j).getFile(), this, fileModels.get(j).getFilename());
                MultipartBody.Part file = MultipartBody.Part.createFormData("files", fileModels.get(j).getFile().getName(), fileBody);
                fileArrayList[j] = file;
            }
            if (Infrastructure.isInternetPresent()) {
                apiPresenter.uploadFiles(Constants.ApiRequestCode.FILE_UPLOAD_REQUEST_CODE, fileArrayList, disposable, SharedPrefsUtils.getUserData(this).getPayload().getUserId(),
                        SharedPrefsUtils.getClientId(this));
            } else {
                Infrastructure.dismissProgressDialog();
                Infrastructure.showToastMessage(this, getString(R.string.no_internet_connection_message));
            }
        } else {
            // No local files remain, so nothing is uploaded. A send still needs at least one
            // recipient and valid subject and message before requestSendMail runs.
            if (!mIsDraft) {
                if (chip_group.getChildCount() > 0) {
                    if (validate()) {
                        requestSendMail();
                    }
                }else {
                    Infrastructure.showToastMessage(ComposeEmailActivity.this, getString(R.string.Please_select_contact_name));

                }
            }else {
                // No local files were left to upload (only hosted attachments), so the draft
                // is saved right away with the URLs already in jsonArrayUpload.
                mIsDraft = false;
                saveDraft();
            }
        }
    }

    /**
     * Joins the ID part of each chip tag with commas, in chip order. Chips tagged "a$7" and "b$12"
     * give "7,12".
     */
    private void requestSendMail() {
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < chip_group.getChildCount(); i++) {
            Chip chip = (Chip) chip_group.getChildAt(i);
            String tag = chip.getTag().toString();
            String[] splitTag = tag.split("\\$");
            if (builder.toString().equals("")) {
                builder = new StringBuilder(splitTag[1]);
            } else {
                builder.append(",").append(splitTag[1]);
            }
        }
        // Checks recipients, then subject, then message, and shows the toast of the first one
        // missing. In that case no request is made.
        if (builder.toString().trim().equals("")) {
            Infrastructure.showToastMessage(this, getString(R.string.Please_select_email));
        } else if (TextUtils.isEmpty(mSubjectEdt.getText().toString().trim()) && mSubjectEdt.getText().toString().trim().equals("")) {
            Infrastructure.showToastMessage(this, getString(R.string.Please_enter_subject));
        } else if (TextUtils.isEmpty(mMessageEdt.getText().toString().trim()) && mMessageEdt.getText().toString().trim().equals("")) {
            Infrastructure.showToastMessage(this, getString(R.string.Please_enter_message));
        } else {
            Infrastructure.showProgressDialog(this);
            mObject = new JsonObject();
            // jsonArrayUpload must already hold every attachment URL here, both the hosted ones
            // and those from this upload.
            mObject.add("files", jsonArrayUpload);
            mObject.addProperty("userID", SharedPrefsUtils.getUserData(this).getPayload().getUserId());
            mObject.addProperty("toIDs", builder.toString());
            mObject.addProperty("subject", mSubjectEdt.getText().toString().trim());
            mObject.addProperty("message", mMessageEdt.getText().toString().trim());
            mObject.addProperty("userName", SharedPrefsUtils.getUserData(this).getPayload().getUserName());
            // A new message goes to the send endpoint. A message opened from a draft goes to the
            // compose-from-draft endpoint together with its chainID.
            if (mFrom != 4)
                apiPresenter.sendMail(Constants.ApiRequestCode.SEND_MAIL, mObject, disposable, SharedPrefsUtils.getClientId(this), SharedPrefsUtils.getUserData(this).getPayload().getUserId());
            else {
                mObject.addProperty("chainID", mChainId);
                apiPresenter.composeMailFromDraft(Constants.ApiRequestCode.REQUEST_COMPOSE_FROM_DRAFT, mObject, disposable, SharedPrefsUtils.getClientId(this), SharedPrefsUtils.getUserData(this).getPayload().getUserId());
            }
        }
    }

    /**
     * Unlike a send, a draft needs no recipients, subject or message, so any of them may be empty.
     * With no chips, "toIDs" is an empty string.
     */
    private void saveDraft() {
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < chip_group.getChildCount(); i++) {
            Chip chip = (Chip) chip_group.getChildAt(i);
            String tag = chip.getTag().toString();
            String[] split = tag.split("\\$");
            if (builder.toString().equals("")) {
                builder = new StringBuilder(split[1]);
                JsonObject jsonObject = new JsonObject();
                jsonObject.addProperty("userId", split[1]);
                jsonObject.addProperty("userType", split[0]);
                jsonObject.addProperty("getName", chip.getText().toString());
                localToIDsData.add(jsonObject);
            } else {
                builder.append(",").append(split[1]);
                JsonObject jsonObject = new JsonObject();
                jsonObject.addProperty("userId", split[1]);
                jsonObject.addProperty("userType", split[0]);
                jsonObject.addProperty("getName", chip.getText().toString());
                localToIDsData.add(jsonObject);
            }
        }
        // Offline, this only shows a toast, and the screen stays open with what was composed.
        if (Infrastructure.isInternetPresent()) {
            Infrastructure.showProgressDialog(this);
            JsonObject mObject = new JsonObject();
            mObject.add("files", jsonArrayUpload);
            mObject.addProperty("userID", SharedPrefsUtils.getUserData(this).getPayload().getUserId());
            mObject.addProperty("toIDs", builder.toString());
            mObject.addProperty("subject", mSubjectEdt.getText().toString().trim());
            mObject.addProperty("message", mMessageEdt.getText().toString().trim());
            mObject.addProperty("userName", SharedPrefsUtils.getUserData(this).getPayload().getUserName());
            // A draft opened from the list is updated in place by its chain ID. A new message
            // creates a new draft.
            if (mDraftChain != null && mDraftChain.getChainID() != 0) {
                mObject.addProperty("chainID", mDraftChain.getChainID());
                apiPresenter.UpdateDraft(Constants.ApiRequestCode.REQUEST_UPDATE_DRAFT, mObject, disposable, SharedPrefsUtils.getClientId(ComposeEmailActivity.this), SharedPrefsUtils.getUserData(ComposeEmailActivity.this).getPayload().getUserId());
            } else {
                apiPresenter.saveDraft(Constants.ApiRequestCode.REQUEST_SAVE_DRAFT, mObject, disposable, SharedPrefsUtils.getClientId(ComposeEmailActivity.this), SharedPrefsUtils.getUserData(ComposeEmailActivity.this).getPayload().getUserId());
            }
        } else {
            Infrastructure.showToastMessage(this, getString(R.string.no_internet_connection_message));
        }
    }

    @Override
    public void onBackPressed() {
        // Asks whether to save a draft only when something has been composed. An empty form just
        // closes.
        if (isDraftValidation()) {
            dialogForSavingDraft();
        } else {
            finish();
        }
    }

    /**
     * Asks whether to save the composed message as a draft. "Yes" saves it, uploading local
     * attachments first when online. "No" closes the screen and drops what was composed.
     */
    private void dialogForSavingDraft() {
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
        LayoutInflater inflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final View dialogView = inflater.inflate(R.layout.save_draft_confirmation, null);
        dialogBuilder.setView(dialogView);

        final AlertDialog myAlertDialog = dialogBuilder.create();
        // A transparent window background lets the custom layout's own shape and background show
        // without the default dialog frame.
        myAlertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        final TextView tvYes = (TextView) dialogView.findViewById(R.id.tvYes);
        final TextView tvNo = (TextView) dialogView.findViewById(R.id.tvNo);

        tvYes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                myAlertDialog.dismiss();
                if (Infrastructure.isInternetPresent()) {
                    // With attachments, mIsDraft makes the upload result call saveDraft instead of
                    // sending. When only hosted attachments remain, requestUploadAttachment saves
                    // the draft directly.
                    if (mFileList.size() > 0) {
                        mIsDraft = true;
                        requestUploadAttachment();
                    } else {
                        saveDraft();
                    }
                } else {
                    // Offline, saveDraft only shows the no-internet toast, so the screen stays
                    // open with its content.
                    saveDraft();
                }
            }
        });
        tvNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes without saving anything.
                myAlertDialog.dismiss();
                finish();
            }
        });
        myAlertDialog.show();
    }

    @Override
    public void showResult(Object result, int requestCode) {
        // The shared spinner is dismissed once for every reply before the request code is
        // dispatched. The cases that dismiss it again do so on a spinner that is already closed.
        Infrastructure.dismissProgressDialog();
        switch (requestCode) {
            case Constants.ApiRequestCode.SEND_MAIL: {
                Infrastructure.dismissProgressDialog();
                SendMailResponse response = (SendMailResponse) result;
                // A reply counts as success only with status "SUCCESS", in any letter case, and a
                // non-null payload. Success closes the screen. Anything else shows a toast and
                // keeps the form so the user can try again.
                if (response != null && response.getStatus() != null && response.getStatus().equalsIgnoreCase("SUCCESS") &&
                        response.getPayload() != null) {
                    Infrastructure.showToastMessage(ComposeEmailActivity.this, getString(R.string.S_Mail_sent_successfully));
                    finish();
                } else {
                    Infrastructure.showToastMessage(ComposeEmailActivity.this, getString(R.string.message_not_sent));
                }
            }
            break;
            case Constants.ApiRequestCode.GET_SMAIL_CONTACT_LIST: {
                try {
                    Infrastructure.dismissProgressDialog();
                } catch (Exception ex) {
                    ELog.e(TAG, "Exception in Request Contact List Response", ex);
                }
                // The names are kept in the server's order. When the reply or its contact list is
                // empty, the adapter gets an empty list and the recipient field suggests nothing.
                messageContactList = (MessageContactList) result;
                mListToId = new ArrayList<>();
                if (messageContactList != null) {
                    if (messageContactList.getPayload().getContacts() != null && messageContactList.getPayload().getContacts().size() > 0) {
                        mListToId.clear();
                        for (int i = 0; i < messageContactList.getPayload().getContacts().size(); i++) {
                            mListToId.add(messageContactList.getPayload().getContacts().get(i).getName());
                        }
                    }
                }
                // The field's suggestions filter these names as the user types. Picking one
                // triggers the item-click listener that adds the chip.
                adapter = new ArrayAdapter<>(this, R.layout.simple_spinner_dropdown_item, mListToId);
                adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                txt_toid.setAdapter(adapter);
            }
            break;
            case Constants.ApiRequestCode.FILE_UPLOAD_REQUEST_CODE: {
                // Closes the horizontal upload dialog before the reply is read, even when the
                // reply is null.
                dismissUploadProgressDialog();
                UploadFileResponse response = (UploadFileResponse) result;
                if (response != null) {
                    response.getFiles();
                    // The URLs of this upload are appended to the payload after the draft URLs
                    // added in requestUploadAttachment. mIsDraft then decides whether this upload
                    // ends in a send or a draft save.
                    mUploadFileUrlList.addAll(response.getFiles());

                    for (int i = 0; i < response.getFiles().size(); i++) {
                        jsonArrayUpload.add(response.getFiles().get(i));
                    }
                    // The uploaded files, the local entries of mFileList in order, now count as
                    // on the server, so a later send does not upload them again.
                    int uploaded = 0;
                    // Pairs the n-th local entry with the n-th returned URL, skipping hosted
                    // entries. The reply therefore needs one URL per uploaded file, in the order
                    // the files were sent.
                    for (FileModel fileModel : mFileList) {
                        if (fileModel.getFile() != null) {
                            fileModel.setFile(null);
                            fileModel.setFileurl(response.getFiles().get(uploaded++));
                        }
                    }
                    dismissUploadProgressDialog();
                    // A normal send checks the fields once more before sending. A draft is saved
                    // whatever the fields hold.
                    if (!mIsDraft) {
                        if (validate()) {
                            requestSendMail();
                        }

                    } else {
                        mIsDraft = false;
                        saveDraft();
                    }
                }

            }
            break;
            case Constants.ApiRequestCode.REQUEST_SAVE_DRAFT: {
                Infrastructure.dismissProgressDialog();
                mDataSaveDraft = (DraftResponse) result;
                // The same success rule as for a send. A saved draft closes the screen; a failed
                // save keeps it open.
                if (mDataSaveDraft != null && mDataSaveDraft.getStatus() != null && mDataSaveDraft.getStatus().equalsIgnoreCase("SUCCESS") &&
                        mDataSaveDraft.getPayload() != null) {
                    Infrastructure.showToastMessage(ComposeEmailActivity.this, getString(R.string.save_draft));
                    finish();
                } else {
                    Infrastructure.showToastMessage(ComposeEmailActivity.this, getString(R.string.message_not_sent));
                }
            }
            break;
            case Constants.ApiRequestCode.REQUEST_UPDATE_DRAFT: {
                Infrastructure.dismissProgressDialog();
                DraftResponse mResponse = (DraftResponse) result;
                // An update of an opened draft follows the same success rule as a new draft save.
                if (mResponse != null && mResponse.getStatus() != null && mResponse.getStatus().equalsIgnoreCase("SUCCESS") &&
                        mResponse.getPayload() != null) {
                    Infrastructure.showToastMessage(ComposeEmailActivity.this, getString(R.string.save_draft));
                    finish();
                } else {
                    Infrastructure.showToastMessage(ComposeEmailActivity.this, getString(R.string.message_not_sent));
                }
            }
            break;
            case Constants.ApiRequestCode.REQUEST_DRAFT_CHAIN_DETAIL: {
                // The result is stored before its status is checked. The form is filled only for a
                // "SUCCESS" reply that carries a payload.
                chainDetail = (ChainDetail) result;
                if (chainDetail != null && chainDetail.getPayload() != null &&
                        chainDetail.getStatus().equalsIgnoreCase("SUCCESS")) {
                    loadDraftData(chainDetail.getPayload().getChain().getChainID());
                }
            }
            break;
            case Constants.ApiRequestCode.REQUEST_COMPOSE_FROM_DRAFT: {
                // A send from a draft follows the same success rule as a normal send and closes
                // the screen on success.
                SendMailResponse response = (SendMailResponse) result;
                if (response != null && response.getStatus() != null && response.getStatus().equalsIgnoreCase("SUCCESS") &&
                        response.getPayload() != null) {
                    Infrastructure.showToastMessage(ComposeEmailActivity.this, getString(R.string.S_Mail_sent_successfully));
                    finish();
                } else {
                    Infrastructure.showToastMessage(ComposeEmailActivity.this, getString(R.string.message_not_sent));
                }
            }
            break;
        }
    }

    /**
     * Replaces the whole form with the draft: earlier chips and attachments are cleared first, so
     * loading twice gives no duplicates.
     */
    private void loadDraftData(int chainID) {
        if (chip_group != null)
            chip_group.removeAllViews();
        if (mAttachmentAdapter != null) {
            mFileList.clear();
            mLlAttachment.setVisibility(View.GONE);
            mAttachmentAdapter.notifyDataSetChanged();
        }
        if (chainDetail != null) {
            for (int i = 0; i < chainDetail.getPayload().getChain().getChainUsers().size(); i++) {
                // The signed-in user is part of the chain's users but is not added as a recipient.
                if (chainDetail.getPayload().getChain().getChainUsers().get(i).getUserID() != SharedPrefsUtils.getUserData(this).getPayload().getUserId()) {
                    // Each recipient chip shows "first last", and every chip gets the chain's
                    // single user type.
                    addChip(chainDetail.getPayload().getChain().getChainUsers().get(i).getFirstName() + " " +
                            chainDetail.getPayload().getChain().getChainUsers().get(i).getLastName(),
                            chainDetail.getPayload().getChain().getUserType(),
                            chainDetail.getPayload().getChain().getChainUsers().get(i).getUserID());
                }
            }
            // A draft without a subject shows "-", which then also counts as a subject when
            // validate runs.
            mSubjectEdt.setText(chainDetail.getPayload().getChain().getSubject() != null ? chainDetail.getPayload().getChain().getSubject() : "-");
            if (chainDetail.getPayload().getChain().getMessage().size() > 0) {
                // Only the first message of the chain fills the body. If that message entry is
                // null, the body shows "-".
                mMessageEdt.setText(chainDetail.getPayload().getChain().getMessage().get(0) != null ? chainDetail.getPayload().getChain().getMessage().get(0).getMessage() : "-");
            }
            if (chainDetail.getPayload().getChain().getMessage().size() > 0 && chainDetail.getPayload().getChain().getMessage().get(0).getAttachments() != null &&
                    chainDetail.getPayload().getChain().getMessage().get(0).getAttachments().size() > 0) {
                for (int i = 0; i < chainDetail.getPayload().getChain().getMessage().get(0).getAttachments().size(); i++) {
                    // Draft attachments become hosted entries with a null File and the stored link
                    // as URL. requestUploadAttachment then sends them by URL instead of uploading
                    // them.
                    FileModel mFile = new FileModel();
                    mFile.setFile(null);
                    mFile.setUploaded(true);
                    mFile.setFiletype("image");
                    mFile.setFilename(chainDetail.getPayload().getChain().getMessage().get(0).getAttachments().get(i).getAttachmentName());
                    mFile.setFileurl(chainDetail.getPayload().getChain().getMessage().get(0).getAttachments().get(i).getAttachmentLink());
                    mFileList.add(mFile);
                }
                // A new adapter is built over the refilled mFileList, with the same delete
                // callback.
                mAttachmentAdapter = new ComposeMailAttachmentAdapter(this, mFileList, deleteItemInterface);
                mMRecyclerAttachedDocument.setAdapter(mAttachmentAdapter);
                mAttachmentAdapter.notifyDataSetChanged();
                if (mFileList != null && mFileList.size() > 0) {
                    mLlAttachment.setVisibility(View.VISIBLE);
                } else {
                    mLlAttachment.setVisibility(View.GONE);
                }
            }
        }
    }

    @Override
    public void onDisplayMessage(String message, int requestCode, int errorCode) {
        // Any failed request closes the spinner. A failed upload also closes the horizontal upload
        // dialog, which cannot be cancelled by the user. ErrorHandlerCode then handles the message
        // and code.
        Infrastructure.dismissProgressDialog();
        if (requestCode == Constants.ApiRequestCode.FILE_UPLOAD_REQUEST_CODE) {
            dismissUploadProgressDialog();
        }
        new ErrorHandlerCode(ComposeEmailActivity.this, errorCode, message);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The camera needs only the first result, the CAMERA permission. Denial does nothing, so
        // the picker stays closed.
        if (requestCode == 10) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                openCamera();
            }
        } else if (requestCode == 20) {
            // Requires only the third result, READ external storage, as the picked file is copied
            // to the cache. Reordering the permissions array changes what these indices mean.
            if (grantResults.length > 2 && grantResults[2] == PackageManager.PERMISSION_GRANTED) {
                getImageFromGallery();
            }
        } else if (requestCode == 30) {
            if (grantResults.length > 2 && grantResults[2] == PackageManager.PERMISSION_GRANTED) {
                fileGetFromStorage();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed picks change nothing. Every successful pick ends in the list refresh
        // below, whichever picker it came from.
        if (resultCode == RESULT_OK) {
            if (requestCode == REQUEST_CAMERA) {
                // A null path means no capture started from this screen or its photo was already
                // handled, so nothing is added.
                if (mCameraImagePath != null) {
                    try {
                        FileModel mFile = new FileModel();
                        // The compressed copy is what gets attached and size-checked, while
                        // localDBAttachment records the original camera path.
                        Compressor compressor = new Compressor(ComposeEmailActivity.this);
                        File file = compressor.compressToFile(new File(mCameraImagePath));
                        mFile.setFile(file);
                        mFile.setFiletype("image");
                        mFile.setFilename(file.getName());
                        mFile.setFileExtension(Infrastructure.getFileExt(file.getAbsolutePath()));
                        if (getFileSize(file) < 25) {
                            mFileList.add(mFile);
                            localDBAttachment.add(mCameraImagePath);
                        } else {
                            Infrastructure.showToastMessage(this, getString(R.string.error_file_size_exceed));
                        }
                        // The path is cleared whether the photo was kept or rejected for its size.
                        // A compression failure skips this line and keeps the path.
                        mCameraImagePath = null;
                    } catch (IOException ex) {
                        ELog.e(TAG, "Exception in onActivityResult REQUEST_CAMERA", ex);
                    }
                }
            } else if (requestCode == MULTI_SELECT_GALLERY) {
                if (data != null) {
                    try {
                        // The content URI is resolved to a file path by FilePickUtils, then
                        // compressed like a camera photo. Failures are logged and nothing is
                        // added.
                        File file1 = new File(FilePickUtils.getSmartFilePath(ComposeEmailActivity.this, data.getData()));
                        Compressor compressor = new Compressor(ComposeEmailActivity.this);
                        File file = compressor.compressToFile(file1);
                        FileModel mFile = new FileModel();
                        mFile.setFile(file);
                        mFile.setFiletype("image");
                        mFile.setFilename(file.getName());
                        mFile.setFileExtension(Infrastructure.getFileExt(file.getAbsolutePath()));
                        if (getFileSize(file) < 25) {
                            mFileList.add(mFile);
                            localDBAttachment.add(FilePickUtils.getSmartFilePath(ComposeEmailActivity.this, data.getData()));
                        } else {
                            Infrastructure.showToastMessage(this, getString(R.string.error_file_size_exceed));
                        }
                    } catch (IOException ex) {
                        ELog.e(TAG, "Exception in onActivityResult MULTI_SELECT_GALLERY", ex);
                    }
                }
            } else if (requestCode == SELECT_FILE) {
                if (data != null) {
                    // Files from the document picker are not compressed, so the 25 MiB check
                    // applies to the original file.
                    String selectedFilePath = FilePickUtils.getSmartFilePath(ComposeEmailActivity.this, data.getData());
                    FileModel mFile = new FileModel();
                    mFile.setFile(new File(selectedFilePath));
                    // Every attachment is typed "image", whatever its real content. Only the
                    // extension taken from the path tells file kinds apart.
                    mFile.setFiletype("image");
                    mFile.setFilename(new File(selectedFilePath).getName());
                    mFile.setFileExtension(Infrastructure.getFileExt(new File(selectedFilePath).getAbsolutePath()));
                    if (getFileSize(new File(selectedFilePath)) < 25) {
                        mFileList.add(mFile);
                        localDBAttachment.add(selectedFilePath);
                    } else {
                        Infrastructure.showToastMessage(this, getString(R.string.error_file_size_exceed));
                    }
                }
            }
            mAttachmentAdapter.notifyDataSetChanged();
            if (mFileList != null && mFileList.size() > 0) {
                mLlAttachment.setVisibility(View.VISIBLE);
            } else {
                mLlAttachment.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onProgressUpdate(int percentage) {
        // Moves the bar of the upload dialog on a 0 to 100 scale. uploadProgress must already have
        // created progressDialog before any upload callback arrives.
        progressDialog.setProgress(percentage);
    }

    @Override
    public void onError() {
        // Only logs. Failures reach the user through onDisplayMessage.
        ELog.d(TAG, "onError: ");
    }

    @Override
    public void onProgressTitleUpdate(String filename) {
        // The callback can fire more than once per file, and countedFileNames.add is true only the first time a
        // name is seen, so the counter advances once per file. For example, 3 files show "1/3",
        // "2/3" and "3/3". Two files with the same name count as one.
        if (countedFileNames.add(filename)) {
            progressDialog.setMessage(getString(R.string.uploading) + " " + mUploadCount + "/" + mFileCount);
            mUploadCount++;
        }
    }

    @Override
    public void onFinish() {
        // Only logs. The upload dialog is closed by the upload result or error, not here.
        ELog.d(TAG, "onFinish: ");
    }

    /**
     * Cannot be cancelled, so it stays up until the upload result or error dismisses it. Max 100
     * matches the percentage passed to onProgressUpdate.
     */
    public void uploadProgress(Context context) {
        // A new dialog is built for each batch, replacing the reference to any earlier one.
        progressDialog = new ProgressDialog(context, R.style.CustomProgressBar);
        progressDialog.setTitle(getString(R.string.upload_attachment));
        progressDialog.setMessage(getString(R.string.processing_upload));
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        progressDialog.setCancelable(false);
        progressDialog.setMax(100);
        progressDialog.show();
    }

    public void dismissUploadProgressDialog() {
        // Needs uploadProgress to have run first. It is called from the upload result, twice
        // there, and from the upload error path.
        progressDialog.dismiss();
    }
}
