/*
 * Composes a reply to a message chain passed in the intent, then sends it as a new mail, as a
 * reply to the chain, or saves it as a draft. onCreate must run getIntentData, initView and
 * initValue in that order: the first reads the chain and its author, the second binds views and
 * listeners, and the third requests the contact list, prefixes the subject with "Re:" and adds
 * recipient chips. The chip group is the recipient list, and each chip's tag holds
 * "userType$userId". Picked attachments wait in mFileList until send or draft uploads them in one
 * multipart request, and showResult then sends or saves with the returned urls. Every network
 * answer comes back through showResult or onDisplayMessage, keyed by request code, while upload
 * progress arrives through the ProgressRequestBody callbacks.
 */
package com.valmetra.consult.messages.activity;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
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
import com.valmetra.consult.messages.model.DraftResponse;
import com.valmetra.consult.messages.model.FileModel;
import com.valmetra.consult.messages.model.MessageContactList;
import com.valmetra.consult.messages.model.ReplyResponse;
import com.valmetra.consult.messages.model.SMailDetails;
import com.valmetra.consult.messages.model.SendMailResponse;
import com.valmetra.consult.messages.model.UploadFileResponse;
import com.valmetra.consult.networkhandler.ErrorHandlerCode;
import com.valmetra.consult.networkhandler.networkCallBack.IResultView;
import com.valmetra.consult.networkhandler.remote.RetrofitClient;
import com.valmetra.consult.networkhandler.remote.WebService;
import com.valmetra.consult.utilities.AvatarColorArray;
import com.valmetra.consult.utilities.ELog;
import com.valmetra.consult.utilities.FilePickUtils;
import com.valmetra.consult.utilities.HorizontalSpaceItemDecoration;
import com.valmetra.consult.utilities.SharedPrefsUtils;
import com.valmetra.consult.validations.EditTextRequired;
import com.valmetra.consult.validations.IValidation;
import com.valmetra.consult.view.ValmetraTextDrawable;

import id.zelory.compressor.Compressor;

import io.reactivex.disposables.CompositeDisposable;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import okhttp3.MultipartBody;

/**
 * Implements IResultView so apiPresenter can deliver each result here by request code, and
 * UploadCallbacks so every ProgressRequestBody built in requestUploadAttachment can drive the
 * upload dialog.
 */
public class ReplyEmailActivity extends BaseActivity implements IResultView,
        ProgressRequestBody.UploadCallbacks {
    private final static String TAG = ReplyEmailActivity.class.getSimpleName();

    /**
     * Handed to AttachmentTypeFragment when the attachment icon is tapped. On API 23 and up the
     * chosen option asks for permissions, and onRequestPermissionsResult then opens the picker;
     * below that the picker opens at once.
     */
    public AttachmentTypeCallback mAttachmentCallback;

    /**
     * Static, so it is shared by every instance of this screen; initView rebuilds it on each call,
     * retries included.
     */
    public static WebService apiService;
    /**
     * The order matters: onRequestPermissionsResult reads grantResults[0] as CAMERA and index 2
     * as READ external storage.
     */
    String permissions[] = {Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
    private LinearLayout mEmailLayout, mSubjectLayout, mCcEmailLayout, mCoordinateLayout;
    private ScrollView mScLayout;
    private CompositeDisposable disposable;
    /**
     * The attachment and send icons reuse the generic toolbar menu slots, and initView sets their
     * images and makes them visible.
     */
    private ImageView mAttachmentImg, mSendImg, mImgProfile, mBackImg, mImgError;
    //Compose Mail Attachment
    private RecyclerView mMRecyclerAttachedDocument;
    private ComposeMailAttachmentAdapter mailAttachmentAdapter;
    private LinearLayout mLlAttachment, mLlError, mLlRetry;
    //MultiSelect Dropdown
    private AutoCompleteTextView txt_toid;
    /**
     * Contact display names for the autocomplete dropdown, in the order the contact list returns
     * them; showResult replaces it only when the list has at least one contact.
     */
    private List<String> mListToId = new ArrayList<>();
    private ArrayAdapter<String> adapter;
    private EditText mSubjectEdt, mMessageEdt;
    private MessageContactList messageContactList;
    private LinearLayout layout_to_chip, layout_dataview;
    private ChipGroup chip_group;
    private TextView txt_to_chip, txt_to_select, mTvErrorMessage, mTvErrorDetails;
    private TextView mTvToolbarTitle;
    /**
     * Attachments picked but not yet uploaded. The attachment adapter holds this same list, so
     * every change to it must be followed by notifyDataSetChanged.
     */
    private ArrayList<FileModel> mFileList;
    /**
     * Absolute path of the file the camera app is asked to write. createImageFile sets it before
     * launch, onCreate restores it after recreation, and the camera result clears it once handled.
     */
    private String mCameraImagePath;
    /**
     * Urls the server returned for uploaded files. They build up across uploads, and each send or
     * draft rebuilds jsonArrayUpload from the whole list, so files uploaded for an earlier attempt
     * are attached again without a second upload.
     */
    private ArrayList<String> mUploadFileUrlList;
    private ProgressDialog progressDialog;
    /**
     * Total shown after the slash in the upload message; onProgressTitleUpdate refreshes it from
     * mFileList.
     */
    int mFileCount = 0;
    // using the HashSet here in order to keep the only unique elements(File names)
    Set<String> countedFileNames = new HashSet<String>();
    /**
     * 1-based number of the next file named in "uploading n/total"; requestUploadAttachment resets
     * it to 1 for each upload.
     */
    int mUploadCount = 1;
    /**
     * Drops each character of the inserted chunk that is a surrogate (an emoji outside the basic
     * plane) or OTHER_SYMBOL and keeps the rest, so pasting "hi 😀" inserts "hi ". Returning null
     * keeps the input as is.
     */
    InputFilter filter = new InputFilter() {
        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            for (int i = start; i < end; i++) {
                int type = Character.getType(source.charAt(i));
                if (type == Character.SURROGATE || type == Character.OTHER_SYMBOL) {
                    // Recursing on the rest of the chunk removes every later match too. For "a😀b",
                    // the high surrogate at index 1 is dropped, the recursive call on "😀b" minus
                    // its first char drops the low surrogate and returns "b", and the result is
                    // "ab". When the rest has nothing to drop, the recursion returns null and the
                    // untouched slice is used.
                    CharSequence rest = filter(source, i + 1, end, dest, dstart, dend);
                    return TextUtils.concat(source.subSequence(start, i), rest != null ? rest : source.subSequence(i + 1, end));
                }
            }
            return null;
        }
    };
    /**
     * The "files" array sent with a mail, reply or draft; it is rebuilt from mUploadFileUrlList
     * before a send without pending files and after each upload.
     */
    private JsonArray jsonArrayUpload = new JsonArray();
    private String[] suggestions = new String[0];
    /**
     * Read from the intent. With "2", initValue fills the recipients with chain users and sending
     * tests for reply-all; any other value adds only the author, and "1" is paired with the
     * single-reply check.
     */
    private String mFrom;
    private SMailDetails.PayloadBean.ChainBean mMessageData;
    /**
     * Chain users copied through mHashSet, so entries equal under the bean's equality collapse
     * into one and the order follows the set's iteration, not the intent.
     */
    private List<SMailDetails.PayloadBean.ChainBean.ChainUsersBean> mChainUserForReplyAll = null;
    private HashSet<SMailDetails.PayloadBean.ChainBean.ChainUsersBean> mHashSet;
    /**
     * The chain user whose id matches the chain's author id; it stays null when none matches.
     */
    private SMailDetails.PayloadBean.ChainBean.ChainUsersBean mReplyObject = null;
    /**
     * Activity result codes for the pickers. They travel on a different channel from the
     * permission request codes 10, 20 and 30.
     */
    private int REQUEST_CAMERA = 3, MULTI_SELECT_GALLERY = 1, SELECT_FILE = 4;

    /**
     * Set by the draft dialog just before an upload, so the upload result in showResult saves a
     * draft instead of sending.
     */
    private boolean mIsDraft = false;
    /**
     * Each saveDraft call appends one object per chip with userId, userType and getName; nothing
     * here removes earlier entries.
     */
    private JsonArray localToIDsData = new JsonArray();
    /**
     * One path per accepted attachment: the original camera file for photos, the compressed copy
     * for gallery images and the picked path for documents.
     */
    private JsonArray localDBAttachment = new JsonArray();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            // Restores the pending photo path when the system rebuilt this screen while the camera
            // app was in front.
            mCameraImagePath = savedInstanceState.getString("cameraImagePath");
        }
        // Setting a VmPolicy built with no detections replaces the current VM policy, which turns
        // off the file URI exposure check that newer Android versions apply to the file Uri
        // openCamera hands to the camera app.
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());
        setContentView(R.layout.activity_reply_email);
        overridePendingTransition(R.anim.right_enter, R.anim.left_out);

        // Order matters. getIntentData fills mMessageData, mFrom and mReplyObject, and initView binds
        // the views; initValue reads both.
        getIntentData();
        initView();
        initValue();
    }

    private void getIntentData() {
        // Assumes the caller put a ChainBean under "messageData"; getChainUsers is read right
        // away, so the extra must be present.
        mMessageData = (SMailDetails.PayloadBean.ChainBean) getIntent().getSerializableExtra("messageData");
        mHashSet = new HashSet<>(mMessageData.getChainUsers());
        mChainUserForReplyAll = new ArrayList<>(mHashSet);
        mFrom = getIntent().getStringExtra("from");
        // Takes the first chain user whose id equals the author id and stops there.
        for (int i = 0; i < mChainUserForReplyAll.size(); i++) {
            if (mMessageData.getAuthorID() == mChainUserForReplyAll.get(i).getUserID()) {
                mReplyObject = mChainUserForReplyAll.get(i);
                break;
            }
        }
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
    protected void onDestroy() {
        super.onDestroy();
        if (disposable != null) {
            // Disposes the CompositeDisposable passed with every apiPresenter call made by this
            // screen.
            disposable.dispose();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Closes the shared progress dialog and the keyboard when the screen leaves view; any
        // exception is logged so onStop itself never throws.
        try {
            Infrastructure.dismissProgressDialog();
            Infrastructure.hideSoftKeyboard(this);
        } catch (Exception e) {
            ELog.e(TAG, "Exception in onStop", e);
        }
    }

    @Override
    public void onBackPressed() {
        // Anything entered asks whether to keep a draft. Because initValue prefills the subject
        // whenever the chain has one, and adds recipient chips, this usually shows the dialog.
        if (isDraftValidation()) {
            dialogForSavingDraft();
        } else
            finish();
    }

    private void initView() {
        apiService = RetrofitClient.getClient(getApplicationContext()).create(WebService.class);
        // A retry calls initView again, so the previous CompositeDisposable is disposed before a
        // new one takes its place.
        if (disposable != null) {
            disposable.dispose();
        }
        disposable = new CompositeDisposable();

        txt_toid = (AutoCompleteTextView) findViewById(R.id.txt_toid);
        layout_to_chip = (LinearLayout) findViewById(R.id.layout_to_chip);
        chip_group = (ChipGroup) findViewById(R.id.chip_group);
        layout_to_chip = (LinearLayout) findViewById(R.id.layout_to_chip);
        // New lists here mean a retry drops both pending attachments and urls already uploaded.
        mFileList = new ArrayList<>();
        mUploadFileUrlList = new ArrayList<>();
        mBackImg = (ImageView) findViewById(R.id.imgBack);
        mTvToolbarTitle = (TextView) findViewById(R.id.tvToolbarTitle);
        txt_to_chip = (TextView) findViewById(R.id.txt_to_chip);
        txt_to_select = (TextView) findViewById(R.id.txt_to_select);
        mTvToolbarTitle.setText(getString(R.string.reply));
        mImgProfile = (ImageView) findViewById(R.id.imgProfile);
        mAttachmentImg = (ImageView) findViewById(R.id.imgMenuIcon1);
        mAttachmentImg.setImageResource(R.drawable.ic_attachment_white);
        mAttachmentImg.setVisibility(View.VISIBLE);
        mSendImg = (ImageView) findViewById(R.id.imgMenuIcon2);
        mSendImg.setImageResource(R.drawable.ic_send_white);
        mSendImg.setVisibility(View.VISIBLE);
        mEmailLayout = (LinearLayout) findViewById(R.id.layout_email);
        mSubjectLayout = (LinearLayout) findViewById(R.id.layout_subject);
        mScLayout = (ScrollView) findViewById(R.id.scLayout);
        mSubjectEdt = (EditText) findViewById(R.id.edt_subject);
        mMessageEdt = (EditText) findViewById(R.id.edt_message);
        // setFilters replaces any filters set in the layout, so the symbol filter is the only one
        // on both fields.
        mSubjectEdt.setFilters(new InputFilter[]{filter});
        mMessageEdt.setFilters(new InputFilter[]{filter});

        mCoordinateLayout = (LinearLayout) findViewById(R.id.layout_coordinate);
        mCcEmailLayout = (LinearLayout) findViewById(R.id.layout_cc_email);
        mLlAttachment = (LinearLayout) findViewById(R.id.llAttachment);
        mMRecyclerAttachedDocument = (RecyclerView) findViewById(R.id.mRecyclerAttachedDocument);
        layout_dataview = (LinearLayout) findViewById(R.id.layout_dataview);
        mImgError = (ImageView) findViewById(R.id.imgError);
        mTvErrorMessage = (TextView) findViewById(R.id.tvErrorMessage);
        mTvErrorDetails = (TextView) findViewById(R.id.tvErrorDetails);
        mLlRetry = (LinearLayout) findViewById(R.id.llRetry);
        mLlError = (LinearLayout) findViewById(R.id.llError);
        mLlError.setVisibility(View.GONE);
        setInfoViewSuccess(mScLayout, mLlError);
        // The option codes come from AttachmentTypeFragment; anything other than camera, photo or
        // document does nothing.
        mAttachmentCallback = new AttachmentTypeCallback() {
            @Override
            public void setOption(int option) {
                // 1 Camera , 2 Gallery , 3 File,
                if (option == AttachmentTypeFragment.CLICK_ITEM_CAMERA) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        // All three permissions are asked for on every tap, and the request code
                        // alone tells onRequestPermissionsResult which picker to open.
                        requestPermissions(permissions, 10);


                    } else {

                        openCamera();
                    }
                } else if (option == AttachmentTypeFragment.CLICK_ITEM_PHOTO) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        requestPermissions(permissions, 20);


                    } else {

                        getImageFromGallery();
                    }


                } else if (option == AttachmentTypeFragment.CLICK_ITEM_DOCUMENT) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        requestPermissions(permissions, 30);


                    } else {

                        fileGetFromStorage();
                    }
                }
            }
        };

        clickListener();
    }

    public void openCamera() {
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // A null result means no app handles image capture, and then the tap does nothing.
        if (takePictureIntent.resolveActivity(getPackageManager()) != null) {
            File photoFile = null;
            try {
                // createImageFile both builds the path and stores it in mCameraImagePath before
                // launch; if it throws, the camera is not started and the failure is only logged.
                photoFile = createImageFile();
                // Continue only if the File was successfully created
                takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photoFile));
                startActivityForResult(takePictureIntent, REQUEST_CAMERA);
            } catch (IOException e) {
                ELog.e(TAG, "Exception in openCamera", e);
            }
        }
    }

    public void getImageFromGallery() {
        Intent intentUpload = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        // Lets the picker grant read access to the chosen image Uri along with the result.
        intentUpload.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        startActivityForResult(intentUpload, MULTI_SELECT_GALLERY);
    }

    private File createImageFile() throws IOException {
        // Create an image file name
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(new Date());
        String imageFileName = "IMG_" + timeStamp + "_" + ".jpg";
        // The folder sits under the external storage root; it is created on first use, and the
        // result of mkdirs is not checked.
        File storageDir = new File(Environment.getExternalStorageDirectory().toString() + Infrastructure.APP_STORAGE_DIR);
        if (!storageDir.exists()) {
            storageDir.mkdirs();
        }
        String storageDirPath = storageDir.toString();
        File imageFile = new File(storageDirPath, imageFileName);

        mCameraImagePath = imageFile.getAbsolutePath();
        return new File(storageDirPath, imageFileName);
    }

    public void fileGetFromStorage() {
        Intent intentFile = new Intent(Intent.ACTION_GET_CONTENT);
        // Adds an extra to the file picker request that asks for the component named "drive" to be
        // left out.
        intentFile.putExtra(Intent.EXTRA_EXCLUDE_COMPONENTS, "drive");
        intentFile.setType("*/*");
        intentFile.addCategory(Intent.CATEGORY_OPENABLE);
        try {
            startActivityForResult(intentFile, SELECT_FILE);
        } catch (ActivityNotFoundException e) {
            ELog.e(TAG, "Exception in fileGetFromStorage", e);
        }
    }

    public long getFileSize(File file)   // return size of file in
    {                                   // megabytes

        // Integer division rounds down to whole MiB: 26,214,399 bytes gives 24 and passes the "<
        // 25" checks, while 26,214,400 bytes gives 25 and is refused.
        return file.length() / 1024 / 1024;
    }

    private void clickListener() {
        // The adapter calls this with the row's position in mFileList. It has to exist before
        // loadAttachedFileList builds the adapter, which holds because initView runs before
        // initValue.
        deleteItemInterface = new ComposeMailAttachmentAdapter.DeleteItemInterface() {
            @Override
            public void deleteAttachment(int position) {
                mFileList.remove(position);
                mailAttachmentAdapter.notifyDataSetChanged();

                // Hides the attachment strip once the last file is removed.
                if (mFileList != null && mFileList.size() > 0) {
                    mLlAttachment.setVisibility(View.VISIBLE);
                } else {
                    mLlAttachment.setVisibility(View.GONE);
                }
            }
        };
        txt_toid.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // Returning false leaves the touch unconsumed, so the field still takes focus and
                // places the cursor while the dropdown shows.
                txt_toid.showDropDown();
                txt_toid.requestFocus();
                return false;
            }
        });
        txt_toid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The item is a contact name; getUserId maps it back to an id through
                // messageContactList, which is always loaded by the time the adapter exists.
                final Object item = adapterView.getItemAtPosition(i);

                if (item instanceof String) {

                    // A name already shown on a chip is not added again, and the typed text is
                    // cleared either way.
                    if (!checkIsPatientAlreadyisInList(item.toString())) {
                        addChip(item.toString(), getUserType(item.toString()), getUserId(item.toString()));
                    }
                    txt_toid.setText("");
                }

            }
        });
        mLlRetry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A retry re-runs the whole setup: new disposable and lists, a fresh contact
                // request, and the chips prefilled again, with names already on a chip skipped.
                if (Infrastructure.isInternetPresent()) {

                    initView();
                    initValue();
                } else {
                    new ErrorHandlerCode(ReplyEmailActivity.this, 600, getString(R.string.no_internet_connection_message));
                }
            }
        });

        mBackImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same rule as the system back key.
                if (isDraftValidation())
                    dialogForSavingDraft();
                else
                    finish();
            }
        });
        mSendImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (Infrastructure.isInternetPresent()) {
                    setInfoViewSuccess(mScLayout, mLlRetry);
                    // With pending files the send waits for the upload; showResult sends once the
                    // server returns the urls. This branch checks the subject and message but not
                    // the chips, and requestSendMail refuses an empty recipient list.
                    if (mFileList.size() > 0) {
                        if (validate()) {
                            requestUploadAttachment();
                        }
                    } else {
                        // Urls from earlier uploads are still attached when nothing is pending.
                        jsonArrayUpload = new JsonArray();
                        for (int i = 0; i < mUploadFileUrlList.size(); i++) {
                            jsonArrayUpload.add(mUploadFileUrlList.get(i));
                        }
                        // Without recipients only a toast is shown and the fields are not
                        // validated.
                        if (chip_group.getChildCount() > 0) {
                            if (validate()) {
                                requestSendMail();
                            }
                        } else {
                            Infrastructure.showToastMessage(ReplyEmailActivity.this, getString(R.string.Please_select_contact_name));
                        }
                    }

                } else {
                    new ErrorHandlerCode(ReplyEmailActivity.this, 600, getString(R.string.no_internet_connection_message));
                }
            }
        });
        mAttachmentImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The callback passed here decides what each option in the sheet does.
                AttachmentTypeFragment.newInstance(mAttachmentCallback).show(getSupportFragmentManager(), "add_photo_dialog_fragment");
            }
        });

        txt_toid.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                txt_toid.showDropDown();
                return false;
            }
        });
        txt_toid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                final Object item = adapterView.getItemAtPosition(i);

                if (item instanceof String) {

                    if (!checkIsPatientAlreadyisInList(item.toString())) {
                        addChip(item.toString(), getUserType(item.toString()), getUserId(item.toString()));
                    }
                    txt_toid.setText("");
                }

            }
        });
        txt_toid.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                // Losing focus clears any half-typed text, so only chosen chips count as
                // recipients.
                if (!b) {
                    txt_toid.setText("");
                }
            }
        });
    }

    private boolean isDraftValidation() {
        // Returns true when there is any attachment, subject text, message text or recipient chip,
        // and false only when all four are empty.
        if (mFileList.size() > 0)
            return true;
        else if (!TextUtils.isEmpty(mSubjectEdt.getText()))
            return true;
        else if (!TextUtils.isEmpty(mMessageEdt.getText()))
            return true;
        else if (!(chip_group.getChildCount() > 0))
            return false;
        else
            return true;
    }

    private void dialogForSavingDraft() {
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        LayoutInflater inflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final View dialogView = inflater.inflate(R.layout.save_draft_confirmation, null);
        builder.setView(dialogView);
        final AlertDialog myAlertDialog = builder.create();
        // A transparent window lets the inflated layout alone define the dialog's visible shape.
        myAlertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        TextView yesView = (TextView) dialogView.findViewById(R.id.tvYes);
        TextView noView = (TextView) dialogView.findViewById(R.id.tvNo);
        yesView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Offline, the dialog stays open and only the connection error is shown.
                if (Infrastructure.isInternetPresent()) {
                    myAlertDialog.dismiss();
                    // Pending files must be uploaded first, so mIsDraft marks the upload result to
                    // be saved as a draft in showResult.
                    if (mFileList.size() > 0) {
                        mIsDraft = true;
                        requestUploadAttachment();
                    } else {
                        // The chain id is passed only when the chips qualify as a reply or
                        // reply-all to this chain; otherwise 0 is passed.
                        if ((mFrom.equals("1") && isValidForReply())
                                || (mFrom.equals("2") && isValidForReplyAll())
                        ) {
                            saveDraft(mMessageData.getChainID());
                        } else {
                            saveDraft(0);
                        }
                    }
                } else
                    new ErrorHandlerCode(ReplyEmailActivity.this, 600, getString(R.string.no_internet_connection_message));

            }
        });
        noView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Declining discards the composed content and closes the screen.
                myAlertDialog.dismiss();
                finish();
            }
        });
        myAlertDialog.show();
    }

    private void saveDraft(int chainID) {
        StringBuilder toIds = new StringBuilder();
        // Builds the comma-separated id list from the chip tags. Tags "$12" and "$40" split to
        // ["", "12"] and ["", "40"] (the leading empty part is kept), so toIds becomes "12,40".
        for (int i = 0; i < chip_group.getChildCount(); i++) {
            Chip chip = (Chip) chip_group.getChildAt(i);
            String[] split = chip.getTag().toString().split("\\$");
            if (toIds.toString().equals("")) {
                toIds = new StringBuilder(split[1]);
                JsonObject object = new JsonObject();
                object.addProperty("userId", split[1]);
                object.addProperty("userType", split[0]);
                object.addProperty("getName", chip.getText().toString());
                localToIDsData.add(object);
            } else {
                toIds.append(",").append(split[1]);
                JsonObject object = new JsonObject();
                object.addProperty("userId", split[1]);
                object.addProperty("userType", split[0]);
                object.addProperty("getName", chip.getText().toString());
                localToIDsData.add(object);
            }
        }
        // Offline, no request is made and the error handler is shown.
        if (Infrastructure.isInternetPresent()) {
            Infrastructure.showProgressDialog(this);
            JsonObject jsonObject = new JsonObject();
            jsonObject.add("files", jsonArrayUpload);
            jsonObject.addProperty("userID", SharedPrefsUtils.getUserData(this).getPayload().getUserId());
            jsonObject.addProperty("toIDs", toIds.toString());
            // Subject and message are trimmed for a draft, while requestSendMail sends them as
            // typed.
            jsonObject.addProperty("subject", mSubjectEdt.getText().toString().trim());
            jsonObject.addProperty("message", mMessageEdt.getText().toString().trim());
            jsonObject.addProperty("userName", SharedPrefsUtils.getUserData(this).getPayload().getUserName());
            // This presenter call takes the client id before the user id.
            apiPresenter.saveDraft(Constants.ApiRequestCode.REQUEST_SAVE_DRAFT, jsonObject, disposable, SharedPrefsUtils.getClientId(this), SharedPrefsUtils.getUserData(this).getPayload().getUserId());
        } else
            new ErrorHandlerCode(this, 600, getString(R.string.no_internet_connection_message));

    }

    /**
     * Request codes 10, 20 and 30 come from the attachment callback. An interrupted request
     * delivers empty grantResults, hence the length checks. Camera needs only the first entry,
     * CAMERA, while gallery and file need only the third, READ external storage, as the picked
     * file is copied to the cache.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 10: // Camera
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    openCamera();
                }
                break;

            case 20: // Gallery
                if (grantResults.length > 2 && grantResults[2] == PackageManager.PERMISSION_GRANTED) {
                    getImageFromGallery();
                }
                break;

            case 30: // File
                if (grantResults.length > 2 && grantResults[2] == PackageManager.PERMISSION_GRANTED) {
                    fileGetFromStorage();
                }
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only completed picks are handled; a cancelled picker leaves the list and the strip as
        // they were.
        if (resultCode == RESULT_OK) {
            if (requestCode == REQUEST_CAMERA) {
                // The path was stored before launch; a null here means there is no file to read.
                if (mCameraImagePath != null) {
                    try {
                        FileModel mFileObj = new FileModel();
                        File actualImage = new File(mCameraImagePath);
                        // Compressor writes a compressed copy, and the size limit is checked on
                        // that copy, not on the original photo.
                        File compressedImage = new Compressor(this).compressToFile(actualImage);
                        mFileObj.setFile(compressedImage);
                        mFileObj.setFiletype("image");
                        mFileObj.setFilename(compressedImage.getName());
                        mFileObj.setFileExtension(Infrastructure.getFileExt(compressedImage.getAbsolutePath()));
                        if (getFileSize(compressedImage) < 25) {
                            mFileList.add(mFileObj);
                            // The original camera path is recorded here, while mFileList holds the
                            // compressed file.
                            localDBAttachment.add(mCameraImagePath);
                        } else {
                            Infrastructure.showToastMessage(this, getString(R.string.file_size_exceed_msg));
                        }

                        // Cleared even when the photo is too large, so a later result cannot reuse
                        // it; a failed compression skips this and keeps the path.
                        mCameraImagePath = null;
                    } catch (IOException e) {
                        ELog.e(TAG, "Exception in onActivityResult REQUEST_CAMERA", e);
                    }
                }
            } else if (requestCode == MULTI_SELECT_GALLERY) {
                if (data != null) {
                    try {
                        Uri contentURI = data.getData();
                        // FilePickUtils turns the returned content Uri into a file path that
                        // Compressor can read.
                        String filePath = FilePickUtils.getSmartFilePath(this, contentURI);
                        File actualImage = new File(filePath);
                        File imgFile = new Compressor(this).compressToFile(actualImage);
                        FileModel mFileObj = new FileModel();
                        mFileObj.setFile(imgFile);
                        mFileObj.setFiletype("image");
                        mFileObj.setFilename(imgFile.getName());
                        mFileObj.setFileExtension(Infrastructure.getFileExt(imgFile.getAbsolutePath()));
                        if (getFileSize(imgFile) < 25) {
                            mFileList.add(mFileObj);
                            localDBAttachment.add(imgFile.getAbsolutePath());
                        } else {
                            Infrastructure.showToastMessage(this, getString(R.string.file_size_exceed_msg));
                        }
                    } catch (IOException e) {
                        ELog.e(TAG, "Exception in onActivityResult MULTI_SELECT_GALLERY", e);
                    }
                }
            } else if (requestCode == SELECT_FILE) {
                if (data != null) {
                    // Documents are not compressed; the size check applies to the file as picked.
                    String filePath = FilePickUtils.getSmartFilePath(this, data.getData());
                    FileModel mFileObj = new FileModel();
                    mFileObj.setFile(new File(filePath));
                    mFileObj.setFiletype("image");
                    mFileObj.setFilename(new File(filePath).getName());
                    mFileObj.setFileExtension(Infrastructure.getFileExt(new File(filePath).getAbsolutePath()));
                    if (getFileSize(new File(filePath)) < 25) {
                        mFileList.add(mFileObj);
                        localDBAttachment.add(new File(filePath).getAbsolutePath());
                    } else {
                        Infrastructure.showToastMessage(this, getString(R.string.file_size_exceed_msg));
                    }
                }
            }

            // The adapter is refreshed after every completed pick, whichever picker it came from.
            mailAttachmentAdapter.notifyDataSetChanged();
            if (mFileList != null && mFileList.size() > 0) {
                mLlAttachment.setVisibility(View.VISIBLE);
            } else {
                mLlAttachment.setVisibility(View.GONE);
            }
        }

    }


    /**
     * Assigned in clickListener and handed to the attachment adapter when loadAttachedFileList
     * creates it.
     */
    ComposeMailAttachmentAdapter.DeleteItemInterface deleteItemInterface;


    private void initValue() {

        // Requests the contact list first, then binds the attachment adapter to the list initView
        // just created.
        loadRecipientEditTextview();
        loadAttachedFileList();
        // Builds a round avatar from the stored user's initials, on the background color
        // AvatarColorArray picks for that name.
        AvatarColorArray.AvatarDetails avatarInfo = AvatarColorArray.GetAvatarInfo(SharedPrefsUtils.getUserData(this).getPayload().getFirstName(), SharedPrefsUtils.getUserData(this).getPayload().getLastName());
        mImgProfile.setImageDrawable(ValmetraTextDrawable.builder().round().build(avatarInfo.mTextInitial, Color.parseColor(avatarInfo.mBackgroundColor)));
        if (mMessageData.getSubject() != null) {
            // The prefix is added once, and the check is case-sensitive: "Re: Budget" stays as it
            // is, while "RE: Budget" becomes "Re: RE: Budget".
            if (!mMessageData.getSubject().startsWith("Re:")) {
                mSubjectEdt.setText("Re: " + mMessageData.getSubject());
            } else {
                mSubjectEdt.setText(mMessageData.getSubject());
            }
        }


        // Reply-all adds a chip for each chain user not already shown by name, except user types 1
        // and 2 and users with no user type.
        if (mFrom.equals("2")) {
            for (int i = 0; i < mChainUserForReplyAll.size(); i++) {
                if (!checkIsPatientAlreadyisInList(mChainUserForReplyAll.get(i).getFirstName() + " " + mChainUserForReplyAll.get(i).getLastName())) {
                    if (mChainUserForReplyAll.get(i).getUserTypeID() == 2 || mChainUserForReplyAll.get(i).getUserTypeID() == 1) {
                        //to eliminate the superadmin and all admin from to list
                        ELog.i(TAG, "restrict super admin  : ");
                    } else {
                        if (mChainUserForReplyAll.get(i).getUserType() != null) {
                            addChip(mChainUserForReplyAll.get(i).getFirstName() + " " + mChainUserForReplyAll.get(i).getLastName(), mChainUserForReplyAll.get(i).getUserType(), mChainUserForReplyAll.get(i).getUserID());
                        }
                    }
                }
            }
        } else {

            // Any other value adds only the author found in getIntentData.
            if (!checkIsPatientAlreadyisInList(mReplyObject.getFirstName() + " " + mReplyObject.getLastName())) {
                addChip(mReplyObject.getFirstName() + " " + mReplyObject.getLastName(), mReplyObject.getUserType(), mReplyObject.getUserID());
            }
        }

    }

    private boolean checkIsPatientAlreadyisInList(String name) {

        for (int i = 0; i < chip_group.getChildCount(); i++) {
            Chip chip = (Chip) chip_group.getChildAt(i);
            // Matches on the exact display text, so two contacts with the same full name count as
            // one.
            if (chip.getText().toString().equals(name)) {
                return true;
            }
        }
        return false;
    }

    private String getUserType(String name) {
        for (int i = 0; i < messageContactList.getPayload().getContacts().size(); i++) {
            if (messageContactList.getPayload().getContacts().get(i).getName().equals(name)) {
                return "";
            }
        }
        return "";
    }
    private int getUserId(String name) {
        // Returns the id of the first contact whose name matches, or 0 when none does.
        for (int i = 0; i < messageContactList.getPayload().getContacts().size(); i++) {
            if (messageContactList.getPayload().getContacts().get(i).getName().equals(name)) {
                return messageContactList.getPayload().getContacts().get(i).getUserID();
            }
        }
        return 0;
    }

    private void addChip(String name, String userType, int userID) {
        try {
            // The check runs before adding, so up to 21 chips fit: with 20 present one more is
            // added, and with 21 the limit toast is shown.
            if (chip_group.getChildCount() <= 20) {
                ContextThemeWrapper context = new ContextThemeWrapper(this, R.style.materialChipTheme);
                Chip chip = new Chip(context);
                chip.setText(name);
                chip.setCloseIconVisible(true);
                chip.setEllipsize(TextUtils.TruncateAt.END);
                // Tag format "userType$userID", which saveDraft, requestSendMail,
                // isValidForReplyAll and the tooltip all split on "$". A contact picked from the
                // dropdown gets an empty user type, so id 12 is tagged "$12".
                chip.setTag(userType + "$" + userID);
                Resources r = getResources();
                // Converts 5dp to pixels for the padding, for example 10 px at a density of 2.0.
                int px = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5, r.getDisplayMetrics());
                chip.setPadding(px, px, px, px);
                TypedValue typedValue = new TypedValue();
                // Resolves the theme's chip background attribute to a color resource id, so the
                // chip follows the current theme.
                getTheme().resolveAttribute(R.attr.themeChipBg, typedValue, true);
                chip.setChipBackgroundColorResource(typedValue.resourceId);
                chip.setTextAppearanceResource(R.style.chipTextAppearance);
                chip.setOnCloseIconClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Looks the chip up at click time, because earlier removals shift the
                        // indexes.
                        int index = chip_group.indexOfChild(chip);
                        chip_group.removeViewAt(index);
                        // Shows the chip row and hides the "select" prompt while any chip remains,
                        // and reverses both when the last one goes; each view changes only when
                        // its state differs.
                        if (chip_group.getChildCount() > 0) {
                            if (layout_to_chip.getVisibility() == View.GONE)
                                Constants.visibility(ReplyEmailActivity.this, layout_to_chip, true);
                            if (txt_to_chip.getVisibility() == View.GONE)
                                Constants.visibility(ReplyEmailActivity.this, txt_to_chip, true);
                            if (txt_to_select.getVisibility() == View.VISIBLE)
                                Constants.visibility(ReplyEmailActivity.this, txt_to_select, false);
                        } else {
                            if (layout_to_chip.getVisibility() == View.VISIBLE)
                                Constants.visibility(ReplyEmailActivity.this, layout_to_chip, false);
                            if (txt_to_chip.getVisibility() == View.VISIBLE)
                                Constants.visibility(ReplyEmailActivity.this, txt_to_chip, false);
                            if (txt_to_select.getVisibility() == View.GONE)
                                Constants.visibility(ReplyEmailActivity.this, txt_to_select, true);
                        }
                    }
                });
                chip.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Shows the part of the tag before "$", the user type, as the chip's
                        // tooltip.
                        TooltipCompat.setTooltipText(view, view.getTag().toString().split("\\$")[0]);
                    }
                });
                chip_group.addView(chip);
                // Same visibility toggle as on removal, run after the new chip is in the group.
                if (chip_group.getChildCount() > 0) {
                    if (layout_to_chip.getVisibility() == View.GONE)
                        Constants.visibility(ReplyEmailActivity.this, layout_to_chip, true);
                    if (txt_to_chip.getVisibility() == View.GONE)
                        Constants.visibility(ReplyEmailActivity.this, txt_to_chip, true);
                    if (txt_to_select.getVisibility() == View.VISIBLE)
                        Constants.visibility(ReplyEmailActivity.this, txt_to_select, false);
                } else {
                    if (layout_to_chip.getVisibility() == View.VISIBLE)
                        Constants.visibility(ReplyEmailActivity.this, layout_to_chip, false);
                    if (txt_to_chip.getVisibility() == View.VISIBLE)
                        Constants.visibility(ReplyEmailActivity.this, txt_to_chip, false);
                    if (txt_to_select.getVisibility() == View.GONE)
                        Constants.visibility(ReplyEmailActivity.this, txt_to_select, true);

                }
            } else {
                Infrastructure.showToastMessage(this, getString(R.string.max_participant_count_exceed));
            }
        } catch (Exception e) {
            // Any failure while building the chip is logged and no chip is added.
            ELog.e(TAG, "Exception in addChip", e);
        }
    }

    @Override
    public void showResult(Object data, int requestCode) {
        // The shared progress dialog is closed for every result before the request code is
        // checked.
        Infrastructure.dismissProgressDialog();
        switch (requestCode) {

            case Constants.ApiRequestCode.GET_SMAIL_CONTACT_LIST:
                // When the payload holds no contacts, mListToId keeps its previous contents and
                // the adapter below is built from them.
                messageContactList = (MessageContactList) data;
                if (messageContactList != null && messageContactList.getPayload() != null && messageContactList.getPayload().getContacts() != null
                        && messageContactList.getPayload().getContacts().size() > 0) {
                    mListToId = new ArrayList<>();
                    mListToId.clear();
                    for (int i = 0; i < messageContactList.getPayload().getContacts().size(); i++) {
                        mListToId.add(messageContactList.getPayload().getContacts().get(i).getName());
                    }

                }
                // A new adapter is set each time the contact list arrives, replacing the earlier
                // one.
                adapter = new ArrayAdapter<String>(this,
                        R.layout.simple_spinner_dropdown_item, mListToId);
                adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                txt_toid.setAdapter(adapter);
                break;
            // mFileList is cleared after a successful upload so the next send does not upload the
            // same files again, and the strip is emptied with it. The returned urls stay in
            // mUploadFileUrlList for later sends.
            case Constants.ApiRequestCode.FILE_UPLOAD_REQUEST_CODE:
                dismissUploadProgressDialog();
                UploadFileResponse response = (UploadFileResponse) data;
                if (response != null) {
                    response.getFiles();
                    // Urls are appended, and the "files" array below is rebuilt from every url
                    // uploaded so far.
                    mUploadFileUrlList.addAll(response.getFiles());

                    jsonArrayUpload = new JsonArray();
                    for (int i = 0; i < mUploadFileUrlList.size(); i++) {
                        jsonArrayUpload.add(mUploadFileUrlList.get(i));
                    }
                    // A send that passes validation goes out at once; in every other case a draft
                    // is saved.
                    if (!mIsDraft && validate()) {
                        requestSendMail();
                    } else {
                        if ((mFrom.equals("1") && isValidForReply())
                                || (mFrom.equals("2") && isValidForReplyAll())
                        ) {
                            saveDraft(mMessageData.getChainID());
                        } else {
                            saveDraft(0);
                        }
                    }
                    mFileList.clear();
                    mailAttachmentAdapter.notifyDataSetChanged();
                }

                break;
            case Constants.ApiRequestCode.SEND_MAIL:
                SendMailResponse sendMailResponse = (SendMailResponse) data;
                // Counts as sent only with status "SUCCESS" in any letter case and a payload;
                // anything else keeps the screen open with a toast.
                if (sendMailResponse != null && sendMailResponse.getStatus() != null && sendMailResponse.getStatus().equalsIgnoreCase("SUCCESS") && sendMailResponse.getPayload() != null) {
                    Infrastructure.showToastMessage(this, getString(R.string.S_Mail_sent_successfully));
                    finish();
                } else {
                    Infrastructure.showToastMessage(this, getString(R.string.message_not_sent));
                }
                break;
            case Constants.ApiRequestCode.REPLY_MESSAGE:
                ReplyResponse replyResponse = (ReplyResponse) data;
                if (replyResponse != null && replyResponse.getStatus() != null && replyResponse.getStatus().equalsIgnoreCase("SUCCESS") && replyResponse.getPayload() != null) {
                    Infrastructure.showToastMessage(this, getString(R.string.S_Mail_sent_successfully));
                    // The caller receives result code 101 with the reply response under
                    // "messageData".
                    Intent intent = new Intent();
                    intent.putExtra("messageData", replyResponse);
                    setResult(101, intent);
                    finish();
                } else {
                    Infrastructure.showToastMessage(this, getString(R.string.server_error_message));
                }
                break;
            case Constants.ApiRequestCode.REQUEST_SAVE_DRAFT:
                Infrastructure.dismissProgressDialog();
                DraftResponse draftResponse = (DraftResponse) data;
                // Only a "SUCCESS" status, in any letter case, closes the screen; otherwise the
                // draft stays open.
                if (draftResponse != null && draftResponse.getStatus() != null && draftResponse.getStatus().equalsIgnoreCase("SUCCESS")) {
                    Infrastructure.showToastMessage(this, getString(R.string.save_draft));
                    finish();
                } else {
                    Infrastructure.showToastMessage(this, getString(R.string.draft_message_not_saved));
                }
                break;
        }
    }

    public void uploadProgress(Context context) {
        // A separate horizontal dialog on a 0 to 100 scale that the user cannot dismiss; only
        // dismissUploadProgressDialog closes it.
        progressDialog = new ProgressDialog(context, R.style.CustomProgressBar);
        progressDialog.setTitle(getString(R.string.upload_attachment));
        progressDialog.setMessage(getString(R.string.processing_upload));
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        progressDialog.setCancelable(false);// disable dismiss by tapping outside of the dialog
        progressDialog.setMax(100);
        progressDialog.show();
    }

    public void dismissUploadProgressDialog() {
        try {
            // Null before the first upload; any error while dismissing is logged and not rethrown.
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
        } catch (Exception e) {
            ELog.e(TAG, "Exception in dismissUploadProgressDialog", e);
        }
    }

    @Override
    public void onDisplayMessage(String result, int requestCode, int responseCode) {
        // Every failure closes the shared dialog, and a failed upload also closes the upload
        // dialog, so neither stays on screen.
        Infrastructure.dismissProgressDialog();
        // Each known request code is routed to ErrorHandlerCode with the server's code and
        // message; an unknown code only closes the dialog.
        if (requestCode == Constants.ApiRequestCode.FILE_UPLOAD_REQUEST_CODE) {
            dismissUploadProgressDialog();
            new ErrorHandlerCode(ReplyEmailActivity.this, responseCode, result);
        } else if (requestCode == Constants.ApiRequestCode.REQUEST_SAVE_DRAFT) {
            new ErrorHandlerCode(ReplyEmailActivity.this, responseCode, result);
        } else if (requestCode == Constants.ApiRequestCode.REPLY_MESSAGE) {
            new ErrorHandlerCode(ReplyEmailActivity.this, responseCode, result);
        } else if (requestCode == Constants.ApiRequestCode.SEND_MAIL) {
            new ErrorHandlerCode(ReplyEmailActivity.this, responseCode, result);
        } else if (requestCode == Constants.ApiRequestCode.GET_SMAIL_CONTACT_LIST) {
            new ErrorHandlerCode(ReplyEmailActivity.this, responseCode, result);
        }
    }

    @Override
    public void showArrayResult(List objects, int requestCode) {
        // This screen makes no list requests, so only the dialog is closed here.
        Infrastructure.dismissProgressDialog();
    }

    private void loadAttachedFileList() {
        // The adapter holds mFileList itself, so later add, remove and clear calls on it show
        // after notifyDataSetChanged. Because initView swaps in a new list, this must run again
        // after it, which initValue does.
        mailAttachmentAdapter = new ComposeMailAttachmentAdapter(this, mFileList, deleteItemInterface);
        mMRecyclerAttachedDocument.setAdapter(mailAttachmentAdapter);
        if (mFileList != null && mFileList.size() > 0) {
            mLlAttachment.setVisibility(View.VISIBLE);
        } else {
            mLlAttachment.setVisibility(View.GONE);
        }
    }

    private void loadRecipientEditTextview() {
        mMRecyclerAttachedDocument = (RecyclerView) findViewById(R.id.mRecyclerAttachedDocument);
        // Lays the attachment strip out horizontally, with spacing from
        // HorizontalSpaceItemDecoration.
        mMRecyclerAttachedDocument.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        mMRecyclerAttachedDocument.addItemDecoration(new HorizontalSpaceItemDecoration(this));
        mMRecyclerAttachedDocument.setHasFixedSize(true);
        // The contact request is made from here, so the dropdown fills only after this call
        // returns a result.
        getContactList();

    }

    private void getContactList() {
        if (Infrastructure.isInternetPresent()) {
            Infrastructure.showProgressDialog(this);
            // This presenter call takes the user id before the client id.
            apiPresenter.getMessageContactList(Constants.ApiRequestCode.GET_SMAIL_CONTACT_LIST, disposable, SharedPrefsUtils.getUserData(this).getPayload().getUserId(), SharedPrefsUtils.getClientId(this));
        } else {
            Infrastructure.dismissProgressDialog();
            // Offline, the error is shown at once and the dropdown stays empty until a retry.
            new ErrorHandlerCode(this, 600, getString(R.string.no_internet_connection_message));
        }

    }

    private boolean validate() {
        Boolean isValid = true;

        List<IValidation> validations = new ArrayList<>();
        // Subject is checked before message, so when both are empty only the subject check fails.
        validations.add(new EditTextRequired(this, mSubjectEdt, getString(R.string.Please_enter_subject), 0));
        validations.add(new EditTextRequired(this, mMessageEdt, getString(R.string.Please_enter_message), 0));
        for (IValidation validation : validations) {
            // Stops at the first failed check and reports false.
            if (!validation.invoke()) {
                isValid = false;
                break;
            }
        }
        return isValid;
    }

    private void requestUploadAttachment() {
        // Clears the names counted by the last upload so progress restarts at "1/n".
        countedFileNames.clear();
        mUploadCount = 1;
        uploadProgress(this);
        // The first message shows "1/n" before any progress callback arrives.
        progressDialog.setMessage(getString(R.string.uploading) + " " + mUploadCount + "/" + mFileList.size());
        // One part per file under the form field "files", all sent in a single request; the part
        // name is the file's own name.
        MultipartBody.Part[] parts = new MultipartBody.Part[mFileList.size()];
        for (int i = 0; i < mFileList.size(); i++) {
            // The ProgressRequestBody reports to this activity and carries the FileModel name,
            // which onProgressTitleUpdate uses to count files.
            ProgressRequestBody fileBody = new ProgressRequestBody(mFileList.get(i).getFile(), this, mFileList.get(i).getFilename());
            parts[i] = MultipartBody.Part.createFormData("files", mFileList.get(i).getFile().getName(), fileBody);
        }
        apiPresenter.uploadFiles(Constants.ApiRequestCode.FILE_UPLOAD_REQUEST_CODE, parts, disposable, SharedPrefsUtils.getUserData(this).getPayload().getUserId(), SharedPrefsUtils.getClientId(this));
    }

    /**
     * Counts every pair of chain user and chip with the same id. With 3 chain users and 3 chips,
     * one per chain user, the count is 3 and this returns true. A chip for anyone outside the
     * chain leaves the count below the number of chain users.
     */
    private boolean isValidForReplyAll() {
        // Equal counts are required first: with 3 chain users and 4 chips this returns false
        // before any ids are compared.
        if (mChainUserForReplyAll != null && (chip_group.getChildCount() == mChainUserForReplyAll.size())) {
            int matchCount = 0;
            for (int i = 0; i < mChainUserForReplyAll.size(); i++) {
                for (int j = 0; j < chip_group.getChildCount(); j++) {
                    String[] split = chip_group.getChildAt(j).getTag().toString().split("\\$");
                    // Tags are built from int ids in addChip, so the part after "$" parses as an
                    // integer.
                    if (Integer.parseInt(split[1]) == mChainUserForReplyAll.get(i).getUserID()) {
                        matchCount++;
                    }
                }
            }
            if (matchCount == mChainUserForReplyAll.size()) {
                // enable reply all
                return true;
            } else
                return false;
        } else
            return false;
    }

    private boolean isValidForReply() {
        return false;
    }
    private void requestSendMail() {
        StringBuilder toIds = new StringBuilder();
        // Same tag split as in saveDraft: chips "$12" and "$40" give "12,40".
        for (int i = 0; i < chip_group.getChildCount(); i++) {
            Chip chip = (Chip) chip_group.getChildAt(i);
            String[] split = chip.getTag().toString().split("\\$");
            if (toIds.toString().equals("")) {
                toIds = new StringBuilder(split[1]);
            } else {
                toIds.append(",").append(split[1]);
            }
        }
        // An empty list, possible when a send follows an upload with no chips, ends with a toast
        // and no request.
        if (!toIds.toString().equals("")) {
            JsonObject jsonObject = new JsonObject();
            jsonObject.add("files", jsonArrayUpload);
            jsonObject.addProperty("userID", SharedPrefsUtils.getUserData(this).getPayload().getUserId());
            jsonObject.addProperty("toIDs", toIds.toString());
            // Sent as typed, unlike the trimmed values in saveDraft.
            jsonObject.addProperty("subject", mSubjectEdt.getText().toString());
            jsonObject.addProperty("message", mMessageEdt.getText().toString());
            jsonObject.addProperty("userName", SharedPrefsUtils.getUserData(this).getPayload().getUserName());
            Infrastructure.showProgressDialog(this);
            // A chip set that qualifies as a reply or reply-all to this chain goes out as a reply
            // carrying the chain id; any other set goes out as a new mail.
            if ((mFrom.equals("1") && isValidForReply())
                    || (mFrom.equals("2") && isValidForReplyAll())
            ) {
                jsonObject.addProperty("chainID", mMessageData.getChainID());
                // replyMessage takes the ids as strings, user first, while sendMail below takes
                // the client id first.
                apiPresenter.replyMessage(Constants.ApiRequestCode.REPLY_MESSAGE, jsonObject, disposable, SharedPrefsUtils.getUserData(this).getPayload().getUserId() + "", SharedPrefsUtils.getClientId(this) + "");
            } else {
                apiPresenter.sendMail(Constants.ApiRequestCode.SEND_MAIL, jsonObject, disposable, SharedPrefsUtils.getClientId(this), SharedPrefsUtils.getUserData(this).getPayload().getUserId());
            }
        } else
            Infrastructure.showToastMessage(this, getString(R.string.Please_select_Email));
    }

    @Override
    public void onProgressUpdate(int percentage) {
        // Progress callbacks can arrive before the dialog exists, so a null dialog is skipped.
        if (progressDialog != null)
            progressDialog.setProgress(percentage);
    }

    @Override
    public void onProgressTitleUpdate(String fileName) {
        // The set counts each file name once, however often the callback repeats. With 3 files the
        // first new name shows "1/3" and moves the counter to 2, repeats of that name change
        // nothing, and two files with the same name count as one.
        if (countedFileNames.add(fileName)) {
            try {
                mFileCount = mFileList.size();
                if (progressDialog != null)
                    progressDialog.setMessage(getString(R.string.uploading) + " " + mUploadCount + "/" + mFileCount);
                mUploadCount++;
            } catch (Exception e) {
                ELog.e(TAG, "Exception in onProgressTitleUpdate", e);
            }
        }
    }

    @Override
    public void onError() {

    }

    @Override
    public void onFinish() {

    }
}
