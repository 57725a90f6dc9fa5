/*
 * Screen that sends an existing message chain on to newly chosen recipients. onCreate reads the
 * chain from the "messageData" extra, and loadData fills in the subject, quotes each dated message
 * as HTML in the body and lists the chain's attachments by URL. Recipients come from a contact
 * list fetched at start and are held as chips whose tags carry the user ID after a "$".
 * Attachments from the camera, gallery or file picker wait in mFileList with a local file until
 * requestUploadAttachment uploads them; their server URLs join jsonArrayUpload, which both
 * requestSendMail and saveDraft send under "files". Server replies arrive in showResult or
 * onDisplayMessage by request code, and a finished upload goes on to sending or, when mIsDraft is
 * set, to saving a draft.
 */
package com.valmetra.consult.messages.activity;

import android.Manifest;
import android.app.Activity;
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
import android.text.Html;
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
import com.valmetra.consult.messages.model.ForwardMail;
import com.valmetra.consult.messages.model.MessageContactList;
import com.valmetra.consult.messages.model.SMailDetails;
import com.valmetra.consult.messages.model.UploadFileResponse;
import com.valmetra.consult.networkhandler.networkCallBack.IResultView;
import com.valmetra.consult.utilities.AvatarColorArray;
import com.valmetra.consult.utilities.DateUtils;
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

/**
 * Receives the result of every apiPresenter call made here (IResultView), and is the progress
 * listener passed into each ProgressRequestBody.
 */
public class ForwardEmailActivity extends BaseActivity implements IResultView, ProgressRequestBody.UploadCallbacks {

    private static final String TAG = ForwardEmailActivity.class.getSimpleName();

    /**
     * Number of local files in the current upload, used as the total in the "n/total" upload
     * message; set in requestUploadAttachment.
     */
    int mFileCount = 0;

    /**
     * Titles already counted by onProgressTitleUpdate, so repeated callbacks for one file advance
     * the counter only once; cleared at the start of each upload.
     */
    Set<String> countedFileNames = new HashSet<>();

    /**
     * Position shown for the next file that starts uploading; reset to 1 for each upload.
     */
    int mUploadCount = 1;
    // Rejects surrogate (emoji) and other-symbol characters in the message body
    InputFilter filter = new InputFilter() {
        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            for (int i = start; i < end; i++) {
                // Character.getType looks at one UTF-16 unit at a time, so an emoji outside the
                // basic plane arrives as two SURROGATE units and each is dropped; U+263A is itself
                // OTHER_SYMBOL, so "a", U+263A, "b" becomes "a" plus the filtered "b", which is
                // null and so kept as "b", giving "ab".
                int type = Character.getType(source.charAt(i));
                if (type == Character.SURROGATE || type == Character.OTHER_SYMBOL) {
                    // Only the rejected character is dropped: the text before it is kept and the
                    // rest is filtered the same way, so pasting "hi" followed by an emoji inserts
                    // "hi"; returning null accepts the input unchanged.
                    CharSequence rest = filter(source, i + 1, end, dest, dstart, dend);
                    return TextUtils.concat(source.subSequence(start, i), rest != null ? rest : source.subSequence(i + 1, end));
                }
            }
            return null;
        }
    };

    /**
     * Assigned in loadData before loadAttachedFileList hands it to the adapter; deleting an entry
     * removes it from mFileList only.
     */
    private ComposeMailAttachmentAdapter.DeleteItemInterface deleteItemInterface;

    /**
     * Last contact list reply; getUserId and getUserType search it by display name. It is set
     * before any chip can be picked, because the dropdown has no adapter until this reply arrives.
     */
    private MessageContactList messageContactList;
    /**
     * Display names for the recipient dropdown, in the order the server returned the contacts.
     */
    private ArrayList<String> mListToId = new ArrayList<>();
    private ArrayAdapter<String> adapter;

    private ComposeMailAttachmentAdapter mAttachmentAdapter;

    private ScrollView mScLayout;
    private LinearLayout mEmailLayout;
    private LinearLayout mCoordinateLayout;
    private LinearLayout mCcEmailLayout;
    private LinearLayout mSubjectLayout;
    private LinearLayout layout_dataview;
    private ImageView mImgProfile;
    private ImageView mBackImg;
    private ImageView mAttachmentImg;
    private ImageView mSendImg;
    private EditText mMessageEdt;
    private EditText mSubjectEdt;
    private TextView mTvToolbarTitle;

    /**
     * Chain being sent on; its subject, dated messages and attachment links fill the form, and its
     * chain ID goes into the send request, so requestSendMail needs it non-null.
     */
    private SMailDetails.PayloadBean.ChainBean mDataBean;

    private RecyclerView mMRecyclerAttachedDocument;

    private LinearLayout llAttachment;

    /**
     * Every listed attachment: an entry with a non-null file is local and still to be uploaded; an
     * entry with a null file is already on the server and carries only a URL.
     */
    private ArrayList<FileModel> mFileList;
    /**
     * Every URL returned by uploads on this screen, added up across uploads.
     */
    private ArrayList<String> mUploadFileUrlList;

    /**
     * URLs sent as "files" with the mail or draft; requestUploadAttachment rebuilds it from the
     * server-side entries and upload results append to it.
     */
    private JsonArray jsonArrayUpload = new JsonArray();
    /**
     * Records the local path or link of each attachment accepted into the list; deleting an
     * attachment does not remove its entry here.
     */
    private JsonArray localDBAttachment = new JsonArray();
    public AttachmentTypeCallback mAttachmentCallback;
    /**
     * Path the camera writes to; set by createImageFile, read in onActivityResult and kept across
     * recreation through the saved instance state.
     */
    public String mCameraImagePath;
    /**
     * Request codes for startActivityForResult, matched in onActivityResult.
     */
    private int REQUEST_CAMERA = 3, MULTI_SELECT_GALLERY = 1, SELECT_FILE = 4;
    /**
     * When true, the next finished upload saves a draft instead of sending; cleared as soon as it
     * is acted on or the upload fails.
     */
    private boolean mIsDraft = false;
    /**
     * Horizontal upload dialog, created anew by uploadProgress for each upload; onProgressUpdate
     * and onProgressTitleUpdate write to it.
     */
    private ProgressDialog progressDialog;
    private LinearLayout mLlError;
    private LinearLayout mLlRetry;
    private ImageView mImgError;
    private TextView mTvErrorMessage;
    private TextView mTvErrorDetails;

    private ChipGroup chip_group;
    private AutoCompleteTextView txt_toid;
    private LinearLayout layout_to_chip;
    /**
     * saveDraft appends one userId/userType/getName object per chip on every call, and nothing
     * here clears it.
     */
    private JsonArray localToIDsData = new JsonArray();

    private TextView txt_to_chip, txt_to_select;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restored before initView, so a camera result delivered after a recreation still finds
        // its file.
        if (savedInstanceState != null) {
            mCameraImagePath = savedInstanceState.getString("cameraImagePath");
        }
        overridePendingTransition(R.anim.right_enter, R.anim.left_out);
        // Replacing the VM policy with an empty one turns off the default check on exposed file
        // URIs, which openCamera's Uri.fromFile extra would otherwise trip on Android N and later.
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());
        setContentView(R.layout.activity_forword_message);
        // Read before initView because loadData, called from it, fills the form from this chain;
        // without the extra the form starts empty.
        mDataBean = (SMailDetails.PayloadBean.ChainBean) getIntent().getSerializableExtra("messageData");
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
        // Any shared progress dialog and the keyboard are removed whenever the screen stops; a
        // failure here is logged, not thrown.
        try {
            Infrastructure.dismissProgressDialog();
            Infrastructure.hideSoftKeyboard(this);
        } catch (Exception ex) {
            ELog.e(TAG, "Exception in onStop", ex);
        }
    }

    /**
     * Binds the views, sets the retry handler and the attachment picker callback, and calls
     * loadData, which also starts the contact request. The profile avatar is drawn from the
     * signed-in user's first and last names.
     */
    private void initView() {
        layout_to_chip = findViewById(R.id.layout_to_chip);
        llAttachment = findViewById(R.id.llAttachment);
        chip_group = findViewById(R.id.chip_group);
        txt_toid = findViewById(R.id.txt_toid);
        mFileList = new ArrayList<>();
        mUploadFileUrlList = new ArrayList<>();
        mBackImg = findViewById(R.id.imgBack);
        mTvToolbarTitle = findViewById(R.id.tvToolbarTitle);
        txt_to_chip = findViewById(R.id.txt_to_chip);
        txt_to_select = findViewById(R.id.txt_to_select);

        mTvToolbarTitle.setText(getString(R.string.forward_message));

        mAttachmentImg = findViewById(R.id.imgMenuIcon1);
        mAttachmentImg.setImageResource(R.drawable.ic_attachment_white);
        mAttachmentImg.setVisibility(View.VISIBLE);


        mSendImg = findViewById(R.id.imgMenuIcon2);
        mSendImg.setImageResource(R.drawable.ic_send_white);
        mSendImg.setVisibility(View.VISIBLE);

        mImgProfile = findViewById(R.id.imgProfile);

        mEmailLayout = findViewById(R.id.layout_email);
        mSubjectLayout = findViewById(R.id.layout_subject);
        mScLayout = findViewById(R.id.scLayout);

        mSubjectEdt = findViewById(R.id.edt_subject);
        mMessageEdt = findViewById(R.id.edt_message);
        mCoordinateLayout = findViewById(R.id.layout_coordinate);
        mCcEmailLayout = findViewById(R.id.layout_cc_email);
        layout_dataview = findViewById(R.id.layout_dataview);


        mImgError = findViewById(R.id.imgError);
        mTvErrorMessage = findViewById(R.id.tvErrorMessage);
        mTvErrorDetails = findViewById(R.id.tvErrorDetails);
        mLlRetry = findViewById(R.id.llRetry);
        mLlError = findViewById(R.id.llError);
        mLlError.setVisibility(View.GONE);
        // The filter is set before loadData runs, so it also applies to the quoted text put in by
        // setText; a rejected character in a quote is dropped from it.
        mMessageEdt.setFilters(new InputFilter[]{filter});

        // Hides the error and asks again for what an offline start could not load: the contacts.
        // What was composed stays as it is.
        mLlRetry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (Infrastructure.isInternetPresent()) {
                    setInfoViewSuccess(mScLayout, mLlError);
                    getContactList();
                } else {
                    setInfoView(600, mScLayout, mLlError, mImgError, mTvErrorMessage, mTvErrorDetails, mLlRetry,
                            R.drawable.ic_no_internet, getString(R.string.no_internet_connection_message), getString(R.string.no_internet_connection_sub_message), true);
                }
            }
        });

        loadData();

        AvatarColorArray.AvatarDetails obj = AvatarColorArray.GetAvatarInfo(SharedPrefsUtils.getUserData(this).getPayload().getFirstName(), SharedPrefsUtils.getUserData(this).getPayload().getLastName());
        int color = Color.parseColor(obj.mBackgroundColor);
        mImgProfile.setImageDrawable(ValmetraTextDrawable.builder().round().build(obj.mTextInitial, color));

        // One permission array serves all three pickers; the request code 10, 20 or 30 tells
        // onRequestPermissionsResult which picker to open once the user answers.
        final String[] permissions = new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
        mAttachmentCallback = new AttachmentTypeCallback() {


            @Override
            public void setOption(int option) {
                if (option == AttachmentTypeFragment.CLICK_ITEM_CAMERA) {
                    // Below Android M permissions are granted at install, so the picker opens at
                    // once.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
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
    }

    /**
     * Each reply first dismisses the shared progress dialog and is then handled by request code;
     * codes not listed here are ignored.
     */
    @Override
    public void showResult(Object results, int requestCode) {
        Infrastructure.dismissProgressDialog();

        switch (requestCode) {

            case Constants.ApiRequestCode.REQUEST_SAVE_DRAFT:
                Infrastructure.dismissProgressDialog();
                DraftResponse mResponse = (DraftResponse) results;
                // A draft counts as saved only with a case-insensitive "SUCCESS" status and a
                // payload; anything else, including a null reply, keeps the screen open with the
                // not-sent toast.
                if (mResponse != null && mResponse.getStatus() != null && mResponse.getStatus().equalsIgnoreCase("SUCCESS")
                        && mResponse.getPayload() != null) {
                    Infrastructure.showToastMessage(this, getString(R.string.save_draft));
                    finish();
                } else {
                    Infrastructure.showToastMessage(this, getString(R.string.message_not_sent));
                }
                break;
            case Constants.ApiRequestCode.SEND_MAIL:
                // Only a case-insensitive "SUCCESS" status closes the screen; otherwise it stays
                // open with a toast.
                ForwardMail forwardResponse = (ForwardMail) results;
                if ("SUCCESS".equalsIgnoreCase(forwardResponse.getStatus())) {
                    Infrastructure.showToastMessage(this, getString(R.string.S_Mail_sent_successfully));
                    finish();
                } else {
                    Infrastructure.showToastMessage(this, getString(R.string.message_not_sent));
                }
                break;

            case Constants.ApiRequestCode.GET_SMAIL_CONTACT_LIST:
                messageContactList = (MessageContactList) results;
                // Names are refreshed only when the contact list is non-empty; otherwise the
                // adapter is rebuilt over the names already held, which are empty on a first load.
                if (messageContactList != null && messageContactList.getPayload() != null && messageContactList.getPayload().getContacts() != null && messageContactList.getPayload().getContacts().size() > 0) {
                    mListToId = new ArrayList<String>();
                    mListToId.clear();
                    for (int i = 0; i < messageContactList.getPayload().getContacts().size(); i++) {
                        mListToId.add(messageContactList.getPayload().getContacts().get(i).getName());
                    }
                }
                // The adapter wraps mListToId, so the dropdown lists names in the order the server
                // returned them.
                adapter = new ArrayAdapter<String>(this, R.layout.simple_spinner_dropdown_item, mListToId);
                txt_toid.setAdapter(adapter);
                break;
            case Constants.ApiRequestCode.FILE_UPLOAD_REQUEST_CODE:
                dismissUploadProgressDialog();
                UploadFileResponse responseData = (UploadFileResponse) results;
                if (responseData != null) {
                    List<String> mFinalUrlList = responseData.getFiles();
                    // Also kept in mUploadFileUrlList, which the send button appends to
                    // jsonArrayUpload only when no attachment is listed.
                    mUploadFileUrlList.addAll(mFinalUrlList);

                    // jsonArrayUpload was reset to the carried-over URLs in
                    // requestUploadAttachment; the URLs of this upload are appended after them.
                    // The uploaded files, listed last, now count as on the server, so a later
                    // send does not upload them again.
                    for (int i = 0; i < mFinalUrlList.size(); i++) {
                        jsonArrayUpload.add(mFinalUrlList.get(i));
                        // Relies on one URL per uploaded file, in upload order, and on mFileList
                        // not changing in between: with mFileList = [A url, B url, C local, D
                        // local] and files [u1, u2], index 4 - 2 + 0 = 2 gives u1 to C, and index
                        // 3 gives u2 to D.
                        FileModel uploaded = mFileList.get(mFileList.size() - mFinalUrlList.size() + i);
                        uploaded.setFile(null);
                        uploaded.setFileurl(mFinalUrlList.get(i));
                    }
                    dismissUploadProgressDialog();
                    // After an upload started by the send button, the mail goes out only if
                    // subject and body pass validate and a chip exists; otherwise a toast is shown
                    // and the uploaded files stay listed by URL.
                    if (!mIsDraft) {
                        if (validate()) {
                            if (chip_group.getChildCount() > 0) {
                                requestSendMail();
                            } else {
                                Infrastructure.showToastMessage(this, getString(R.string.Please_select_contact_name));
                            }

                        }
                    } else {
                        // Cleared before saving, so a later upload goes back to sending.
                        mIsDraft = false;
                        saveDraft();
                    }
                }
                break;
        }

    }

    /**
     * Builds a fresh 0 to 100 bar dialog that cannot be cancelled; onProgressUpdate checks it for
     * null, but dismissUploadProgressDialog and onProgressTitleUpdate use it directly.
     */
    public void uploadProgress(Context context) {
        progressDialog = new ProgressDialog(context, R.style.CustomProgressBar);
        progressDialog.setTitle(getString(R.string.upload_attachment));
        progressDialog.setMessage(getString(R.string.processing_upload));
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        progressDialog.setCancelable(false);
        progressDialog.setMax(100);
        progressDialog.show();
    }

    /**
     * Called twice on a successful upload reply; Android's Dialog.dismiss does nothing on a dialog
     * that is already dismissed.
     */
    public void dismissUploadProgressDialog() {
        progressDialog.dismiss();
    }

    /**
     * Any failed request replaces the form with the error view, showing the server message and the
     * status code. After an upload failure the upload dialog also closes and the draft flag is
     * cleared, so the next upload sends rather than saves.
     */
    @Override
    public void onDisplayMessage(String message, int requestCode, int statusCode) {
        Infrastructure.dismissProgressDialog();
        if (requestCode == Constants.ApiRequestCode.FILE_UPLOAD_REQUEST_CODE) {
            dismissUploadProgressDialog();
            mIsDraft = false;
        }
        setInfoView(statusCode, mScLayout, mLlError, mImgError, mTvErrorMessage, mTvErrorDetails, mLlRetry,
                R.drawable.ic_server_error, message, "", true);
    }

    /**
     * The requests made here are not answered as arrays; only the progress dialog is dismissed.
     */
    @Override
    public void showArrayResult(List result, int requestCode) {
        Infrastructure.dismissProgressDialog();
    }

    public void openCamera() {
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        if (takePictureIntent.resolveActivity(getPackageManager()) != null) {
            File photoFile = null;
            try {
                photoFile = createImageFile();

                Uri photoURI = Uri.fromFile(photoFile);
                takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
                startActivityForResult(takePictureIntent, REQUEST_CAMERA);
            } catch (IOException ex) {
                ELog.e(TAG, "Exception in openCamera", ex);
            }
        }
    }

    /**
     * The picker returns one image Uri in data.getData(), which onActivityResult turns into a file
     * path.
     */
    public void getImageFromGallery() {
        Intent photoPickerIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        photoPickerIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        startActivityForResult(photoPickerIntent, MULTI_SELECT_GALLERY);
    }

    /**
     * Names the file "IMG_", a yyyyMMdd_HHmmss stamp and "_.jpg" in the app folder on external
     * storage, creating the folder if it is missing; only the path is built and nothing is written
     * here. Two captures in the same second get the same name.
     */
    private File createImageFile() throws IOException {
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(new Date());
        String imageFileName = "IMG_" + timeStamp + "_" + ".jpg";
        File storageDir = new File(Environment.getExternalStorageDirectory().toString() + Infrastructure.APP_STORAGE_DIR);
        if (!storageDir.exists()) {
            storageDir.mkdirs();
        }

        String imageFilePath = storageDir.toString();
        File image = new File(imageFilePath, imageFileName);
        mCameraImagePath = image.getAbsolutePath();
        return image;
    }

    /**
     * Any MIME type is allowed, and CATEGORY_OPENABLE limits results to content that can be opened
     * as a stream; if no app can handle the request, the failure is only logged.
     */
    public void fileGetFromStorage() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.putExtra(Intent.EXTRA_EXCLUDE_COMPONENTS, "drive");
        intent.setType("*/*");
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        try {
            startActivityForResult(intent, SELECT_FILE);
        } catch (ActivityNotFoundException e) {
            ELog.e(TAG, "Exception in fileGetFromStorage", e);
        }
    }

    /**
     * Whole mebibytes, rounded down by integer division: 26,000,000 bytes gives 25390 then 24,
     * which passes the "< 25" checks, while 26,214,400 bytes gives exactly 25 and is rejected.
     */
    public long getFileSize(File file) {
        return file.length() / 1024 / 1024;
    }

    /**
     * grantResults follows the permissions array order: camera, write storage, read storage. The
     * camera path checks only the camera grant; gallery and file picking need only the read grant,
     * as the picked file is copied to the cache. An interrupted request delivers empty results.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 10) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                openCamera();
            }
        } else if (requestCode == 20) {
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
        // A cancelled pick does nothing, not even a list refresh; mCameraImagePath then stays set
        // from createImageFile.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == REQUEST_CAMERA) {
                try {
                    FileModel model = new FileModel();
                    // Compress image in main thread
                    File compressedImageFile = new Compressor(this).compressToFile(new File(mCameraImagePath));
                    model.setFile(compressedImageFile);
                    model.setFiletype("image");
                    model.setFilename(compressedImageFile.getName());

                    model.setFileExtension(Infrastructure.getFileExt(compressedImageFile.getAbsolutePath()));

                    // The size test uses the compressed file and the list keeps the compressed
                    // file, while localDBAttachment records the original camera path.
                    if (getFileSize(compressedImageFile) < 25) {
                        mFileList.add(model);
                        localDBAttachment.add(mCameraImagePath);

                    } else {
                        Infrastructure.showToastMessage(this, getString(R.string.error_file_size_exceed));
                    }
                    // Cleared whether the image was kept or rejected, but not when compression
                    // throws.
                    mCameraImagePath = null;
                } catch (IOException ex) {
                    ELog.e(TAG, "Exception in onActivityResult REQUEST_CAMERA", ex);
                }
            } else if (requestCode == MULTI_SELECT_GALLERY) {
                if (data != null) {
                    try {
                        // getSmartFilePath turns the returned content Uri into a file path; the
                        // original is compressed, and the compressed copy is the one uploaded.
                        File actualImage = new File(FilePickUtils.getSmartFilePath(this, data.getData()));
                        // Compressing image
                        File compressedImage = new Compressor(this).compressToFile(actualImage);

                        FileModel documentFile = new FileModel();
                        documentFile.setFile(compressedImage);
                        documentFile.setFiletype("image");
                        documentFile.setFilename(compressedImage.getName());

                        documentFile.setFileExtension(Infrastructure.getFileExt(compressedImage.getAbsolutePath()));

                        if (getFileSize(compressedImage) < 25) {
                            mFileList.add(documentFile);
                            localDBAttachment.add(FilePickUtils.getSmartFilePath(this, data.getData()));
                        } else {
                            Infrastructure.showToastMessage(this, getString(R.string.error_file_size_exceed));
                        }


                    } catch (IOException e) {
                        ELog.e(TAG, "Exception in onActivityResult MULTI_SELECT_GALLERY", e);
                    }
                }


            } else if (requestCode == SELECT_FILE) {
                // Documents are attached as picked, without compression, and their size is checked
                // on the original file.
                if (data != null) {
                    String mFileUri = FilePickUtils.getSmartFilePath(this, data.getData());

                    FileModel documentFile = new FileModel();
                    documentFile.setFile(new File(mFileUri));
                    documentFile.setFiletype("image");
                    documentFile.setFilename(new File(mFileUri).getName());

                    documentFile.setFileExtension(Infrastructure.getFileExt(new File(mFileUri).getAbsolutePath()));

                    if (getFileSize(new File(mFileUri)) < 25) {
                        mFileList.add(documentFile);
                        localDBAttachment.add(mFileUri);
                    } else {
                        Infrastructure.showToastMessage(this, getString(R.string.error_file_size_exceed));
                    }
                }
            }

            // Runs after every successful result, so the strip is visible whenever at least one
            // attachment is listed.
            mAttachmentAdapter.notifyDataSetChanged();
            if (mFileList != null && mFileList.size() > 0) {
                llAttachment.setVisibility(View.VISIBLE);
            } else {
                llAttachment.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Sets up the back, send and attach buttons, builds the attachment strip, then fills the form
     * from mDataBean. The order matters: loadRecipientEditTextview configures the RecyclerView and
     * starts the contact request; deleteItemInterface must exist before loadAttachedFileList gives
     * it to the adapter; and the adapter must exist before chain attachments call
     * notifyDataSetChanged.
     */
    private void loadData() {

        mBackImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // When the chain has a subject, the subject field is filled in, so back asks about
                // a draft even before anything is typed.
                if (isDraftValidation()) {
                    dialogForSavingDraft();
                } else {
                    finish();
                }
            }
        });

        mSendImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (Infrastructure.isInternetPresent()) {
                    setInfoViewSuccess(mScLayout, mLlError);

                    // Any listed attachment, even one already on the server, goes through
                    // requestUploadAttachment, which rebuilds jsonArrayUpload and uploads only
                    // local files; the direct path below runs only with an empty list.
                    if (mFileList.size() > 0) {
                        requestUploadAttachment();

                    } else {

                        // With no attachments listed, URLs from earlier uploads are appended to
                        // jsonArrayUpload on top of what it already holds.
                        for (int i = 0; i < mUploadFileUrlList.size(); i++) {
                            jsonArrayUpload.add(mUploadFileUrlList.get(i));
                        }

                        if (validate()) {

                            // validate runs first, so a missing subject or body is reported before
                            // a missing recipient.
                            if (chip_group.getChildCount() > 0) {
                                requestSendMail();
                            } else {
                                Infrastructure.showToastMessage(ForwardEmailActivity.this, getString(R.string.please_enter_email_id));
                            }

                        }
                    }


                } else {
                    Infrastructure.showToastMessage(ForwardEmailActivity.this, getString(R.string.no_internet_connection_message));

                }

            }
        });

        mAttachmentImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AttachmentTypeFragment.newInstance(mAttachmentCallback).show(getSupportFragmentManager(), "add_photo_dialog_fragment");
            }
        });

        loadRecipientEditTextview();

        deleteItemInterface = new ComposeMailAttachmentAdapter.DeleteItemInterface() {
            @Override
            public void deleteAttachment(int pos) {
                mFileList.remove(pos);
                mAttachmentAdapter.notifyDataSetChanged();
            }
        };

        loadAttachedFileList();

        mMRecyclerAttachedDocument = findViewById(R.id.mRecyclerAttachedDocument);

        StringBuilder stringBuilder = new StringBuilder();

        String mAppTheme = SharedPrefsUtils.getAppTheme(this);

        if (mDataBean != null) {

            if (mDataBean.getSubject() != null) {
                // The prefix is added once: subject S becomes the prefix, a space and S, while a
                // subject that already starts with the prefix is kept as it is.
                if (!mDataBean.getSubject().startsWith(getString(R.string.reply_smail_title_prefix))) {
                    mSubjectEdt.setText(getString(R.string.reply_smail_title_prefix) + " " + mDataBean.getSubject());
                } else {
                    mSubjectEdt.setText(mDataBean.getSubject());
                }
            }
            // Only the chain's attachments are listed after this point.
            mFileList.clear();

            for (int i = 0; i < mDataBean.getMessage().size(); i++) {
                // Messages with a null, empty or zero creation time are not quoted, and a value
                // that is not a number makes Long.parseLong throw; the attachments below are
                // collected for every message either way.
                if (mDataBean.getMessage().get(i).getCreatedDate() != null && !mDataBean.getMessage().get(i).getCreatedDate().equals("") && Long.parseLong(mDataBean.getMessage().get(i).getCreatedDate()) != 0) {

                    // Quoted messages are only added for the dark, default or light theme
                    if (mAppTheme.equals("Dark") || mAppTheme.equals("") || mAppTheme.equals("Light")) {
                        // The light theme gets a darker grey header than the dark and default
                        // themes.
                        if (mAppTheme.equals("Light")) {
                            stringBuilder.append("<font color='#808080'>");
                        } else {
                            stringBuilder.append("<font color='#BFBFBF'>");
                        }
                        // Each quote is a bold "On MMM dd, yyyy; First Last wrote:" header
                        // followed by the message itself as HTML and three line breaks, so
                        // messages appear in chain order.
                        stringBuilder.append("<b>").append("On ").append(DateUtils.getDateString(DateUtils.millisecondsToDate(Long.parseLong(mDataBean.getMessage().get(i).getCreatedDate())), "MMM dd, yyyy")).append("; ").append(mDataBean.getMessage().get(i).getFirstName()).append(" ").append(mDataBean.getMessage().get(i).getLastName()).append(" wrote:<br /><br /></b>").append("</font>").append(mDataBean.getMessage().get(i).getMessage()).append("<br /><br /><br />");
                    }
                }

                // Each chain attachment that has a link is listed as already on the server (null
                // file), and its link goes straight into jsonArrayUpload.
                for (int j = 0; j < mDataBean.getMessage().get(i).getAttachments().size(); j++) {
                    if (mDataBean.getMessage().get(i).getAttachments().get(j).getAttachmentLink() != null) {
                        FileModel documentFile = new FileModel();
                        documentFile.setFile(null);
                        documentFile.setFileurl(mDataBean.getMessage().get(i).getAttachments().get(j).getAttachmentLink());
                        String fileType = Infrastructure.getFileExtFromGetContentUrl(mDataBean.getMessage().get(i).getAttachments().get(j).getAttachmentLink());
                        // Only jpg, jpeg and png links are marked as images; other types leave the
                        // file type unset.
                        if (fileType.equalsIgnoreCase("jpg") || fileType.equalsIgnoreCase("jpeg") || fileType.equalsIgnoreCase("png")) {
                            documentFile.setFiletype("image");
                        }

                        documentFile.setFilename(mDataBean.getMessage().get(i).getAttachments().get(j).getAttachmentName());
                        mFileList.add(documentFile);
                        localDBAttachment.add(mDataBean.getMessage().get(i).getAttachments().get(j).getAttachmentLink());

                        mAttachmentAdapter.notifyDataSetChanged();

                        jsonArrayUpload.add(mDataBean.getMessage().get(i).getAttachments().get(j).getAttachmentLink());
                    }

                }

            }
            if (mFileList.size() > 0) {
                llAttachment.setVisibility(View.VISIBLE);
            } else {
                llAttachment.setVisibility(View.GONE);
            }
            // The HTML becomes styled spans here; requestSendMail later sends
            // getText().toString(), which keeps the text but drops the colour and bold.
            mMessageEdt.setText(Html.fromHtml(stringBuilder.toString()));

        }

        txt_toid.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // Returning false lets the field handle the touch as well, so it still takes focus
                // and a cursor while the list opens.
                txt_toid.showDropDown();
                return false;
            }
        });

        txt_toid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Object item = parent.getItemAtPosition(position);
                if (item instanceof String) {
                    // A name already on a chip is not added again; the field is cleared either
                    // way.
                    if (!checkIsPatientAlreadyisInList(item.toString())) {
                        addChip(item.toString(), getUserType(item.toString()), getUserId(item.toString()));
                    }
                    txt_toid.setText("");
                }
            }
        });

        txt_toid.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    // Leaving the field throws away any partly typed name that was not picked from
                    // the list.
                    txt_toid.setText("");
                }
            }
        });
    }

    /**
     * Matches chips by their exact display text.
     */
    private boolean checkIsPatientAlreadyisInList(String patientname) {
        for (int i = 0; i < chip_group.getChildCount(); i++) {
            Chip chip = (Chip) chip_group.getChildAt(i);
            if (chip.getText().toString().equals(patientname)) {
                return true;
            }
        }
        return false;
    }


    /**
     * Returns an empty string whether or not the name is found, so every chip tag begins with "$".
     */
    private String getUserType(String name) {

        for (int i = 0; i < messageContactList.getPayload().getContacts().size(); i++) {
            if (messageContactList.getPayload().getContacts().get(i).getName().equals(name)) {
                return "";
            }
        }
        return "";
    }

    /**
     * Returns the ID of the first contact with this display name, so contacts that share a name
     * resolve to the first one; returns 0 when none matches.
     */
    private int getUserId(String name) {

        for (int i = 0; i < messageContactList.getPayload().getContacts().size(); i++) {
            if (messageContactList.getPayload().getContacts().get(i).getName().equals(name)) {
                return messageContactList.getPayload().getContacts().get(i).getUserID();
            }
        }
        return 0;
    }

    /**
     * Adds a removable recipient chip tagged userType + "$" + userID, for example "$42"; saveDraft
     * and requestSendMail read the ID after the "$". The check lets a chip be added while 20 or
     * fewer exist, so the group can reach 21; beyond that a toast is shown. Exceptions are logged.
     */
    private void addChip(String name, String userType, int userID) {
        try {
            if (chip_group.getChildCount() <= 20) {
                Chip chip = new Chip(new ContextThemeWrapper(ForwardEmailActivity.this, R.style.materialChipTheme));
                chip.setText(name);
                chip.setCloseIconVisible(true);
                chip.setEllipsize(TextUtils.TruncateAt.END);
                chip.setTag(userType + "$" + userID);
                int dps = 5;
                // 5 dp converted to pixels for the screen's density.
                int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dps, getResources().getDisplayMetrics());
                chip.setPadding(padding, padding, padding, padding);
                TypedValue typedValue = new TypedValue();
                // The chip background comes from the theme attribute themeChipBg, so it follows
                // the app theme.
                getTheme().resolveAttribute(R.attr.themeChipBg, typedValue, true);
                chip.setChipBackgroundColorResource(typedValue.resourceId);
                chip.setTextAppearanceResource(R.style.chipTextAppearance);

                chip.setOnCloseIconClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The chip's index is looked up now, because earlier removals shift
                        // positions.
                        int positionOfViewInContactListContainer = chip_group.indexOfChild(chip);
                        chip_group.removeViewAt(positionOfViewInContactListContainer);

                        // With chips left, the row and its label stay visible; with none left, the
                        // row hides and the select prompt comes back.
                        if (chip_group.getChildCount() > 0) {
                            if (layout_to_chip.getVisibility() == View.GONE) {
                                Constants.visibility(ForwardEmailActivity.this, layout_to_chip, true);
                            }
                            if (txt_to_chip.getVisibility() == View.GONE) {
                                Constants.visibility(ForwardEmailActivity.this, txt_to_chip, true);
                            }
                            if (txt_to_select.getVisibility() == View.VISIBLE) {
                                Constants.visibility(ForwardEmailActivity.this, txt_to_select, false);
                            }

                        } else {
                            if (layout_to_chip.getVisibility() == View.VISIBLE) {
                                Constants.visibility(ForwardEmailActivity.this, layout_to_chip, false);
                            }
                            if (txt_to_chip.getVisibility() == View.VISIBLE) {
                                Constants.visibility(ForwardEmailActivity.this, txt_to_chip, false);
                            }
                            if (txt_to_select.getVisibility() == View.GONE) {
                                Constants.visibility(ForwardEmailActivity.this, txt_to_select, true);
                            }
                        }

                    }
                });
                chip.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The tooltip text is the part of the tag before the "$".
                        TooltipCompat.setTooltipText(v, v.getTag().toString().split("\\$")[0]);
                    }
                });

                chip_group.addView(chip);

                if (chip_group.getChildCount() > 0) {
                    if (layout_to_chip.getVisibility() == View.GONE) {
                        Constants.visibility(ForwardEmailActivity.this, layout_to_chip, true);
                    }

                    if (txt_to_chip.getVisibility() == View.GONE) {
                        Constants.visibility(ForwardEmailActivity.this, txt_to_chip, true);
                    }
                    if (txt_to_select.getVisibility() == View.VISIBLE) {
                        Constants.visibility(ForwardEmailActivity.this, txt_to_select, false);
                    }
                } else {
                    if (layout_to_chip.getVisibility() == View.VISIBLE) {
                        Constants.visibility(ForwardEmailActivity.this, layout_to_chip, false);
                    }
                    if (txt_to_chip.getVisibility() == View.VISIBLE) {
                        Constants.visibility(ForwardEmailActivity.this, txt_to_chip, false);
                    }
                    if (txt_to_select.getVisibility() == View.GONE) {
                        Constants.visibility(ForwardEmailActivity.this, txt_to_select, true);
                    }
                }

            }else{
                Infrastructure.showToastMessage(this,getString(R.string.max_participant_count_exceed));
            }
        } catch (Exception ex) {
            ELog.e(TAG, "Exception in addChip", ex);
        }
    }

    /**
     * Needs mMRecyclerAttachedDocument from loadRecipientEditTextview and deleteItemInterface to
     * be set first; the adapter shares mFileList, so list changes appear after
     * notifyDataSetChanged.
     */
    private void loadAttachedFileList() {

        mAttachmentAdapter = new ComposeMailAttachmentAdapter(this, mFileList, deleteItemInterface);
        mMRecyclerAttachedDocument.setAdapter(mAttachmentAdapter);
    }

    /**
     * Makes the attachment list scroll horizontally with spacing and a fixed size, then starts the
     * contact request.
     */
    private void loadRecipientEditTextview() {

        mMRecyclerAttachedDocument = findViewById(R.id.mRecyclerAttachedDocument);
        mMRecyclerAttachedDocument.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));
        mMRecyclerAttachedDocument.addItemDecoration(new HorizontalSpaceItemDecoration(this));
        mMRecyclerAttachedDocument.setHasFixedSize(true);

        getContactList();

    }

    /**
     * Online, shows the shared progress dialog and asks for the contacts of the signed-in user and
     * client; the reply arrives in showResult. Offline, the form is replaced by the no-internet
     * view, whose retry calls this again.
     */
    private void getContactList() {

        if (Infrastructure.isInternetPresent()) {
            Infrastructure.showProgressDialog(this);
            apiPresenter.getMessageContactList(Constants.ApiRequestCode.GET_SMAIL_CONTACT_LIST, disposable,
                    SharedPrefsUtils.getUserData(this).getPayload().getUserId(), SharedPrefsUtils.getClientId(this));
        } else {
            setInfoView(600, mScLayout, mLlError, mImgError, mTvErrorMessage, mTvErrorDetails, mLlRetry,
                    R.drawable.ic_no_internet, getString(R.string.no_internet_connection_message), getString(R.string.no_internet_connection_sub_message), true);
        }
    }

    /**
     * Requires a non-empty subject and then a non-empty body, stopping at the first failure so
     * only one message is shown.
     */
    private boolean validate() {
        Boolean isvalidcheck = true;
        List<IValidation> validations = new ArrayList<>();
        validations.add(new EditTextRequired(ForwardEmailActivity.this, mSubjectEdt, getString(R.string.Please_enter_subject), 0));
        validations.add(new EditTextRequired(ForwardEmailActivity.this, mMessageEdt, getString(R.string.Please_enter_message), 0));
        for (IValidation validation : validations) {
            if (!validation.invoke()) {
                isvalidcheck = false;
                break;
            }

        }
        return isvalidcheck;
    }

    /**
     * Splits mFileList in two. Entries with no local file are attachments already on the server;
     * their URLs are deduplicated into a fresh jsonArrayUpload. Entries with a local file are
     * uploaded as "files" multipart parts; the others then go back in front of them in mFileList.
     * Without local files the draft is saved straight away when mIsDraft is set; otherwise the
     * mail is sent, but only if at least one recipient chip exists.
     */
    private void requestUploadAttachment() {

        // The upload message counters restart for each upload.
        countedFileNames.clear();
        mUploadCount = 1;
        List<FileModel> allAttachments = new ArrayList<>(mFileList);
        Set<String> noDuplicate = new HashSet<>();
        mFileList.clear();

        Iterator<FileModel> iterator = allAttachments.iterator();

        // Already uploaded attachments (no local file) are kept by URL only
        while (iterator.hasNext()) {

            FileModel next = iterator.next();
            if (next.getFile() == null) {
                noDuplicate.add(next.getFileurl());

            } else {
                mFileList.add(next);
                iterator.remove();
            }
        }

        // The set drops duplicate URLs but keeps no order, so jsonArrayUpload may list them in a
        // different order from the screen.
        List<String> uniqueList = new ArrayList<String>(noDuplicate);

        jsonArrayUpload = new JsonArray();
        for (int i = 0; i < uniqueList.size(); i++) {
            jsonArrayUpload.add(uniqueList.get(i));
        }

        // The progress dialog exists only when files are uploaded; the 1060 result and error paths
        // dismiss it, and they are only reached after uploadFiles.
        if (mFileList.size() > 0)
            uploadProgress(this);

        MultipartBody.Part[] partArray = new MultipartBody.Part[mFileList.size()];
        for (int index = 0; index < mFileList.size(); index++) {
            ProgressRequestBody uploadRequestBody = new ProgressRequestBody(mFileList.get(index).getFile(), this, mFileList.get(index).getFilename());
            // Every file is sent under the same part name "files"; the ProgressRequestBody also
            // gets the entry's file name as the title it reports to onProgressTitleUpdate.
            MultipartBody.Part file = MultipartBody.Part.createFormData("files", mFileList.get(index).getFile().getName(), uploadRequestBody);
            partArray[index] = file;
        }

        if (mFileList.size() > 0) {
            apiPresenter.uploadFiles(Constants.ApiRequestCode.FILE_UPLOAD_REQUEST_CODE, partArray, disposable,
                    SharedPrefsUtils.getUserData(this).getPayload().getUserId(), SharedPrefsUtils.getClientId(this));
        } else if (mIsDraft) {
            mIsDraft = false;
            saveDraft();
        } else {

            // Unlike the send button's direct path, a missing recipient here shows no toast, and
            // validate is skipped when there are no chips.
            if (chip_group.getChildCount() > 0 && validate()) {
                Infrastructure.showProgressDialog(ForwardEmailActivity.this);
                requestSendMail();
            }
        }
        // Set after the upload is issued; onProgressTitleUpdate uses it as the total.
        mFileCount = mFileList.size();
        // The attachments already on the server go back in front of the files being uploaded, as
        // they were listed, so a later send carries them again.
        mFileList.addAll(0, allAttachments);
    }


    /**
     * Same choice as the toolbar back arrow: if anything was entered or listed, saving a draft is
     * offered; otherwise the screen closes.
     */
    @Override
    public void onBackPressed() {
        if (isDraftValidation()) {
            dialogForSavingDraft();
        } else {
            finish();
        }
    }


    /**
     * "Yes" uploads local files first and the draft is saved from the 1060 result; "No" discards
     * and closes. Offline, saveDraft sends nothing, a toast says so and the screen stays open.
     */
    private void dialogForSavingDraft() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        LayoutInflater inflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View dialogView = inflater.inflate(R.layout.save_draft_confirmation, null);
        builder.setView(dialogView);
        final AlertDialog myAlertDialog = builder.create();
        myAlertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        TextView yes = dialogView.findViewById(R.id.tvYes);
        TextView no = dialogView.findViewById(R.id.tvNo);

        yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                myAlertDialog.dismiss();
                if (Infrastructure.isInternetPresent()) {
                    if (mFileList.size() > 0) {
                        mIsDraft = true;
                        requestUploadAttachment();
                    } else {
                        saveDraft();
                    }
                } else {
                    saveDraft();
                    Infrastructure.showToastMessage(ForwardEmailActivity.this, getString(R.string.no_internet_connection_message));
                }
            }
        });

        no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                myAlertDialog.dismiss();
                finish();
            }
        });

        myAlertDialog.show();
    }

    /**
     * True when anything was entered or listed, checked in this order: an attachment, a subject, a
     * body, a chip.
     */
    private boolean isDraftValidation() {
        if (mFileList.size() > 0) {
            return true;
        } else if (!TextUtils.isEmpty(mSubjectEdt.getText())) {
            return true;
        } else if (!TextUtils.isEmpty(mMessageEdt.getText())) {
            return true;
        } else return chip_group.getChildCount() > 0;
    }

    /**
     * Joins the chip IDs into a comma list, so tags "$12" and "$40" give "12,40", and posts files,
     * user, recipients, and the trimmed subject and body; unlike requestSendMail it sends no chain
     * ID. Offline nothing is posted and no dialog is shown, though the chip objects are still
     * added to localToIDsData.
     */
    private void saveDraft() {
        StringBuilder stringBuilder = new StringBuilder();
        for (int i = 0; i < chip_group.getChildCount(); i++) {
            final Chip chip = (Chip) chip_group.getChildAt(i);
            String[] split = chip.getTag().toString().split("\\$");
            if (stringBuilder.toString().equals("")) {
                stringBuilder = new StringBuilder(split[1]);
                JsonObject obj = new JsonObject();
                obj.addProperty("userId", split[1]);
                obj.addProperty("userType", split[0]);
                obj.addProperty("getName", chip.getText().toString());
                localToIDsData.add(obj);
            } else {
                stringBuilder.append(",").append(split[1]);
                JsonObject obj = new JsonObject();
                obj.addProperty("userId", split[1]);
                obj.addProperty("userType", split[0]);
                obj.addProperty("getName", chip.getText().toString());
                localToIDsData.add(obj);
            }
        }
        if (Infrastructure.isInternetPresent()) {
            Infrastructure.showProgressDialog(this);
            JsonObject object = new JsonObject();
            object.add("files", jsonArrayUpload);
            object.addProperty("userID", SharedPrefsUtils.getUserData(this).getPayload().getUserId());
            object.addProperty("toIDs", stringBuilder.toString());
            object.addProperty("subject", mSubjectEdt.getText().toString().trim());
            object.addProperty("message", mMessageEdt.getText().toString().trim());
            object.addProperty("userName", SharedPrefsUtils.getUserData(this).getPayload().getUserName());

            apiPresenter.saveDraft(Constants.ApiRequestCode.REQUEST_SAVE_DRAFT, object, disposable, SharedPrefsUtils.getClientId(this), SharedPrefsUtils.getUserData(this).getPayload().getUserId());
        }
    }

    /**
     * Posts the same recipient list as saveDraft plus the chain ID, with the subject and body
     * untrimmed; the reply arrives in showResult under SEND_MAIL.
     */
    private void requestSendMail() {

        StringBuilder stringBuilder = new StringBuilder();
        for (int i = 0; i < chip_group.getChildCount(); i++) {
            final Chip chip = (Chip) chip_group.getChildAt(i);
            String[] split = chip.getTag().toString().split("\\$");
            if (stringBuilder.toString().equals("")) {
                stringBuilder = new StringBuilder(split[1]);
            } else {
                stringBuilder.append(",").append(split[1]);
            }
        }

        JsonObject mFinalObject = new JsonObject();
        mFinalObject.add("files", jsonArrayUpload);
        mFinalObject.addProperty("userID", SharedPrefsUtils.getUserData(this).getPayload().getUserId());
        mFinalObject.addProperty("toIDs", stringBuilder.toString());

        mFinalObject.addProperty("subject", mSubjectEdt.getText().toString());
        mFinalObject.addProperty("chainID", mDataBean.getChainID());
        // Gson keeps one member per name, so this second userID replaces the first one with the
        // same value.
        mFinalObject.addProperty("userID", SharedPrefsUtils.getUserData(this).getPayload().getUserId());
        mFinalObject.addProperty("message", mMessageEdt.getText().toString());
        mFinalObject.addProperty("userName", SharedPrefsUtils.getUserData(this).getPayload().getUserName());

        Infrastructure.showProgressDialog(ForwardEmailActivity.this);

        apiPresenter.forwardMail(Constants.ApiRequestCode.SEND_MAIL, mFinalObject, disposable,
                SharedPrefsUtils.getUserData(this).getPayload().getUserId(), SharedPrefsUtils.getClientId(this));

    }

    /**
     * Receives the upload percentage; the dialog's maximum is 100.
     */
    @Override
    public void onProgressUpdate(int percentage) {
        if (progressDialog != null) {
            progressDialog.setProgress(percentage);
        }
    }

    @Override
    public void onError() {

    }

    @Override
    public void onFinish() {

    }

    @Override
    public void onProgressTitleUpdate(String title) {
        // Set.add returns false for a title already seen. With mFileCount 3 and titles a, a, b,
        // the message becomes the uploading text and "1/3", stays the same for the repeated a,
        // then shows "2/3" for b.
        boolean isAdded = countedFileNames.add(title);
        if (isAdded) {
            progressDialog.setMessage(getString(R.string.uploading) + " " + mUploadCount + "/" + mFileCount);
            mUploadCount++;
        }

    }

}
