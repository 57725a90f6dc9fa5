/*
 * Runs a reply-composing screen: onCreate applies the theme, reads the stored user profile, wires
 * the views and asks the presenter for the contact list, whose answer comes back through
 * showResult or onDisplayMessage. The returned contacts feed the recipient field's dropdown. Each
 * picked contact becomes a chip, and its user ID is appended to mSelectedUserList in the same
 * order as the chips, so removal can work by position. Attachments go through a chosen type stored
 * in attachmentType, then a permission check or request, then a camera, gallery or storage intent
 * whose result is turned into a FileModel in mAttachmentList.
 */
package com.valmetra.consult.messages.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.view.ContextThemeWrapper;
import androidx.core.app.ActivityCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.google.android.material.chip.Chip;
import com.google.android.material.chip.ChipGroup;
import com.google.gson.Gson;
import com.valmetra.consult.R;
import com.valmetra.consult.auth.model.LoginResponse;
import com.valmetra.consult.common.Constants;
import com.valmetra.consult.common.Infrastructure;
import com.valmetra.consult.extended.BaseActivity;
import com.valmetra.consult.messages.AttachmentTypeCallback;
import com.valmetra.consult.messages.fragment.AttachmentTypeFragment;
import com.valmetra.consult.messages.model.FileModel;
import com.valmetra.consult.messages.model.MessageContactList;
import com.valmetra.consult.networkhandler.ErrorHandlerCode;
import com.valmetra.consult.utilities.AvatarColorArray;
import com.valmetra.consult.utilities.Convert;
import com.valmetra.consult.utilities.ELog;
import com.valmetra.consult.utilities.SharedPrefsUtils;
import com.valmetra.consult.view.ValmetraTextDrawable;

import id.zelory.compressor.Compressor;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Screen for composing a reply. Recipients are picked from the contact list as chips, and files
 * can be attached from the camera, the gallery or storage. Presenter results arrive through
 * showResult and onDisplayMessage.
 */
public class ReplySMailActivity extends BaseActivity implements View.OnClickListener {
    private static final String TAG = ReplySMailActivity.class.getSimpleName();
    /**
     * Parsed in onCreate from the "userDetails" preference; onStart checks it for null before
     * filling the toolbar.
     */
    private LoginResponse userProfile;

    private ImageView mImgBack, mImgProfile, mImgMenuIcon1, mImgMenuIcon2, mImgError;
    private TextView mTvToolbarTitle, mTvEmail, mTvErrorMessage, mTvErrorDetails;
    private AutoCompleteTextView mEtToUsers;
    private EditText mEtSubject, mEtMessageBody;
    private ChipGroup mChipGroupToUsers;
    private LinearLayout mLlChipsToUser, mLlContent, mLlRetry, mLlError;
    private RecyclerView mRcyAttachment;

    /**
     * Created in initView; captured and picked files are appended, and nothing in this class
     * removes entries.
     */
    private List<FileModel> mAttachmentList;

    /**
     * Built only when the contact response holds at least one contact; until then it stays null.
     */
    private ArrayAdapter<MessageContactList.PayloadBean.ContactsBean> contactListAdapter;
    private MessageContactList messageContactList;

    //to hold selected users list
    private List<Integer> mSelectedUserList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme is applied before super.onCreate and setContentView so the inflated views pick
        // it up.
        SharedPrefsUtils.setAppTheme(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reply_smail);
        String userResponse = SharedPrefsUtils.getStringPreference(this, "userDetails");
        userProfile = new Gson().fromJson(userResponse, LoginResponse.class);
        initView();
        // Called after initView because the contact result is bound to mEtToUsers, which must
        // already exist.
        getContactList();
    }

    private void initView() {
        mAttachmentList = new ArrayList<>();
        // toolbar view
        mImgBack = findViewById(R.id.imgBack);
        mImgBack.setOnClickListener(this);
        mImgProfile = findViewById(R.id.imgProfile);
        mTvToolbarTitle = findViewById(R.id.tvToolbarTitle);
        mTvEmail = findViewById(R.id.tvEmail);
        mImgMenuIcon1 = findViewById(R.id.imgMenuIcon1);
        mImgMenuIcon1.setOnClickListener(this);
        mImgMenuIcon2 = findViewById(R.id.imgMenuIcon2);
        mImgMenuIcon2.setOnClickListener(this);

        mChipGroupToUsers = findViewById(R.id.chipGroupToUsers);
        mLlChipsToUser = findViewById(R.id.llChipsToUser);
        mEtToUsers = findViewById(R.id.etToUsers);
        mEtSubject = findViewById(R.id.etSubject);
        mEtMessageBody = findViewById(R.id.etMessageBody);
        mRcyAttachment = findViewById(R.id.rcyAttachment);

        //common
        mLlContent = findViewById(R.id.llContent);

        //error ui
        mImgError = findViewById(R.id.imgError);
        mTvErrorMessage = findViewById(R.id.tvErrorMessage);
        mTvErrorDetails = findViewById(R.id.tvErrorDetails);
        mLlRetry = findViewById(R.id.llRetry);
        mLlRetry.setOnClickListener(this);
        mLlError = findViewById(R.id.llError);

        // Touching the field opens the full dropdown without any typing; returning false lets the
        // default touch handling (cursor, keyboard) still run.
        mEtToUsers.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                mEtToUsers.showDropDown();
                mEtToUsers.requestFocus();
                return false;
            }
        });
        // The position is an index into the adapter's current filtered list, and addUserChip reads
        // the item back from mEtToUsers.getAdapter() at that same index. The text is cleared so
        // the next search starts empty.
        mEtToUsers.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                try {
                    addUserChip(i);
                    mEtToUsers.setText("");
                } catch (Exception ex) {
                    ELog.e(TAG, "Exception in AutoCompleteEditTextView onItemClick", ex);
                }
            }
        });
        // Typed text that was never turned into a chip is dropped when the field loses focus.
        mEtToUsers.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    mEtToUsers.setText("");
                }
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The toolbar's two menu icons become attach and send, and they are reset on every start.
        mImgMenuIcon1.setVisibility(View.VISIBLE);
        mImgMenuIcon1.setImageResource(R.drawable.ic_attachment);
        mImgMenuIcon2.setVisibility(View.VISIBLE);
        mImgMenuIcon2.setImageResource(R.drawable.ic_send);

        try {
            if (userProfile != null) {
                // A non-empty profile image link is loaded through Glide with a 10000 ms timeout.
                // The default profile drawable shows while loading and on failure.
                if (userProfile.getPayload().getProfileImageLink() != null && !userProfile.getPayload().getProfileImageLink().equals("")) {
                    Glide.with(ReplySMailActivity.this).load(userProfile.getPayload().getProfileImageLink()).timeout(10000)
                            .placeholder(R.drawable.ic_default_profile)
                            .error(R.drawable.ic_default_profile)
                            .into(mImgProfile);
                } else {
                    // Without a link, a round initials avatar is drawn, using the background
                    // colour string from AvatarColorArray parsed by Color.parseColor.
                    AvatarColorArray.AvatarDetails ad = AvatarColorArray.GetAvatarInfo(userProfile.getPayload().getFirstName(), userProfile.getPayload().getLastName());
                    mImgProfile.setImageDrawable(ValmetraTextDrawable.builder().round().build(ad.mTextInitial,
                            Color.parseColor(ad.mBackgroundColor)));
                }
                // Sets the title to first and last name, each passed through
                // Convert.getInitialLatterCaps and joined by a space.
                mTvToolbarTitle.setText(String.format("%s %s", Convert.getInitialLatterCaps(userProfile.getPayload().getFirstName()),
                        Convert.getInitialLatterCaps(userProfile.getPayload().getLastName())));
            }
        } catch (Exception ex) {
            // Any failure while reading the profile, such as a null payload, is logged, and the
            // toolbar keeps whatever was set so far.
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
        switch (view.getId()) {
            // The back image closes the screen through the normal back handling.
            case R.id.imgBack:
                onBackPressed();
                break;
        }
    }

    //get data from presenter
    @Override
    public void showResult(Object result, int requestCode) {
        ELog.d(TAG, "showResult: ");
        // The progress dialog shown by getContactList is dismissed before the request code is
        // checked.
        Infrastructure.dismissProgressDialog();
        switch (requestCode) {
            case Constants.ApiRequestCode.GET_SMAIL_CONTACT_LIST:
                // The result is cast to the contact response type that this request code returns.
                messageContactList = (MessageContactList) result;
                setMessageContactList();
                break;
        }
    }

    //to display error messages
    @Override
    public void onDisplayMessage(String message, int requestCode, int statusCode) {
        ELog.d(TAG, "onDisplayMessage: ");
        // Like showResult, the dialog is dismissed first; the status code and message go to
        // ErrorHandlerCode.
        Infrastructure.dismissProgressDialog();
        switch (requestCode) {
            case Constants.ApiRequestCode.GET_SMAIL_CONTACT_LIST:
                new ErrorHandlerCode(ReplySMailActivity.this, statusCode, message);
                break;
        }
    }

    @Override
    public void showArrayResult(List arrayResults, int requestCode) {
        ELog.d(TAG, "showArrayResult: ");
    }

    private void addUserChip(int userIndex) {
        try {
            // Checks the count before adding, so a chip is refused once the group already holds 21
            // or more. With 20 chips present, one more is still added.
            if (mChipGroupToUsers.getChildCount() > 20) {
                Infrastructure.showToastMessage(this, getString(R.string.max_participant_count_exceed));
                return;
            }
            // Add chip only the index is valid.
            if (mEtToUsers != null && mEtToUsers.getAdapter() != null && mEtToUsers.getAdapter().getCount() > userIndex) {
                final MessageContactList.PayloadBean.ContactsBean contact = (MessageContactList.PayloadBean.ContactsBean) mEtToUsers.getAdapter().getItem(userIndex);
                // get item detail
                if (contact == null || mSelectedUserList != null && mSelectedUserList.contains(contact.getUserID())) {
                    return;
                }
                //create a material theme to chip
                ContextThemeWrapper wrapper = new ContextThemeWrapper(ReplySMailActivity.this, R.style.materialChipTheme);
                final Chip chip = new Chip(wrapper);
                chip.setText(mEtToUsers.getAdapter().getItem(userIndex).toString());
                chip.setCloseIconVisible(true);
                chip.setEllipsize(TextUtils.TruncateAt.END);
                // Resolves the themeChipBg attribute to a resource ID, so the chip background
                // follows the theme applied in onCreate.
                TypedValue typedValue = new TypedValue();
                getTheme().resolveAttribute(R.attr.themeChipBg, typedValue, true);
                chip.setChipBackgroundColorResource(typedValue.resourceId);
                chip.setTextAppearanceResource(R.style.chipTextAppearance);
                chip.setOnCloseIconClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            if (mSelectedUserList != null) {
                                // Works only because chips and IDs are appended together and in
                                // the same order. Example: chips A, B, C hold IDs 7, 9, 4; closing
                                // B gives index 1, which removes 9 and B. Because positionOfChip
                                // is an int, List.remove removes by position, not by the Integer
                                // value.
                                int positionOfChip = mChipGroupToUsers.indexOfChild(chip);
                                mSelectedUserList.remove(positionOfChip);
                                mChipGroupToUsers.removeViewAt(positionOfChip);
                            }
                            // With no recipients left, the chip row is hidden, the hint goes back
                            // to "to", and the padding is restored on all four sides.
                            if (mSelectedUserList == null || mSelectedUserList.size() <= 0) {
                                mLlChipsToUser.setVisibility(View.GONE);
                                mEtToUsers.setHint(getString(R.string.to));
                                mEtToUsers.setPadding((int) getResources().getDimension(R.dimen.normal_padding), (int) getResources().getDimension(R.dimen.normal_padding),
                                        (int) getResources().getDimension(R.dimen.normal_padding), (int) getResources().getDimension(R.dimen.normal_padding));
                            }
                        } catch (Exception ex) {
                            ELog.e(TAG, "Exception in addDiagnosisChip Chip Close click", ex);
                        }
                    }
                });
                mChipGroupToUsers.addView(chip);
                mLlChipsToUser.setVisibility(View.VISIBLE);
                mEtToUsers.setHint(getString(R.string.select_name));
                // While chips are shown, top padding is 0 so the field sits directly under the
                // chip row.
                mEtToUsers.setPadding((int) getResources().getDimension(R.dimen.normal_padding), 0,
                        (int) getResources().getDimension(R.dimen.normal_padding), (int) getResources().getDimension(R.dimen.normal_padding));
                if (mSelectedUserList == null) {
                    mSelectedUserList = new ArrayList<>();
                }
                mSelectedUserList.add(contact.getUserID());
            }
        } catch (Exception ex) {
            ELog.e(TAG, "Exception in addDiagnosisChip", ex);
        }
    }

    // to get contact list
    private void getContactList() {
        // The request is sent with the stored user ID and client ID. Its answer arrives
        // asynchronously in showResult or onDisplayMessage under GET_SMAIL_CONTACT_LIST.
        if (Infrastructure.isInternetPresent()) {
            Infrastructure.showProgressDialog(this);
            apiPresenter.getMessageContactList(Constants.ApiRequestCode.GET_SMAIL_CONTACT_LIST, disposable,
                    SharedPrefsUtils.getUserData(this).getPayload().getUserId(),
                    SharedPrefsUtils.getClientId(this));
        } else {
            Infrastructure.dismissProgressDialog();
            //open network alert dialog
            new ErrorHandlerCode(this, 600, getString(R.string.no_internet_connection_message));
        }
    }

    // load available contact list
    private void setMessageContactList() {
        // There are three outcomes. A null response passes 901 with the server error message. A
        // status other than SUCCESS (compared ignoring case) passes the response's own exception
        // code and message. On SUCCESS, the adapter is bound, even when it is still null because
        // no contacts came back.
        if (messageContactList != null) {
            if (messageContactList.getStatus() != null && messageContactList.getStatus().equalsIgnoreCase("SUCCESS")) {
                if (messageContactList.getPayload() != null && messageContactList.getPayload().getContacts() != null && messageContactList.getPayload().getContacts().size() > 0) {
                    contactListAdapter = new ArrayAdapter<>(this, R.layout.simple_spinner_dropdown_item, messageContactList.getPayload().getContacts());
                    // The closed view and the dropdown rows use different layout resources.
                    contactListAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

                }
                mEtToUsers.setAdapter(contactListAdapter);
            } else {
                new ErrorHandlerCode(this, messageContactList.getException().getCode(), messageContactList.getException().getMessage());
            }
        } else {
            new ErrorHandlerCode(ReplySMailActivity.this, 901, getString(R.string.server_error_message));
        }
    }

    //=======================================================Attachment ================================================================
    private int attachmentType = 0;
    /**
     * These values match the permission codes below, but the two sets arrive through separate
     * callbacks (onActivityResult and onRequestPermissionsResult), so equal numbers do not
     * collide.
     */
    private static final int REQUEST_CAMERA = 1001, REQUEST_PHOTO = 1002, REQUEST_DOCUMENT = 1003;
    private static final int PERMISSION_REQUEST_CAMERA = 1001, PERMISSION_REQUEST_PHOTO = 1002, PERMISSION_REQUEST_DOCUMENT = 1003;

    //handler for the result of chat attachment.
    private AttachmentTypeCallback attachmentCallback = new AttachmentTypeCallback() {
        @Override
        public void setOption(int type) {
            attachmentType = type;
            if (checkPermission()) {
                switch (attachmentType) {
                    case AttachmentTypeFragment.CLICK_ITEM_CAMERA:
                        cameraIntent();
                        break;
                    case AttachmentTypeFragment.CLICK_ITEM_PHOTO:
                        getImageFromGallery();
                        break;
                    case AttachmentTypeFragment.CLICK_ITEM_DOCUMENT:
                        getDocumentFromStorage();
                        break;
                }
            } else {
                requestPermission();
            }
        }
    };

    // below Android M permissions are granted at install time
    private boolean checkPermission() {
        // Camera needs camera, write and read storage permissions; photo and document need read
        // storage only. Below Android M each known type returns true. An unknown type returns
        // false, and requestPermission then does nothing for it.
        boolean status = false;
        switch (attachmentType) {
            case AttachmentTypeFragment.CLICK_ITEM_CAMERA:
                status = true;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                        && (ActivityCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED
                        || ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
                        || ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)) {
                    status = false;
                }
                break;
            case AttachmentTypeFragment.CLICK_ITEM_PHOTO:
                status = true;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                        && ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    status = false;
                }
                break;
            case AttachmentTypeFragment.CLICK_ITEM_DOCUMENT:
                status = true;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                        && ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    status = false;
                }
                break;
        }
        return status;
    }

    private void requestPermission() {
        switch (attachmentType) {
            case AttachmentTypeFragment.CLICK_ITEM_CAMERA:
                // Asks for the same permissions that checkPermission tests for each type.
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, PERMISSION_REQUEST_CAMERA);
                break;
            case AttachmentTypeFragment.CLICK_ITEM_PHOTO:
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, PERMISSION_REQUEST_PHOTO);
                break;
            case AttachmentTypeFragment.CLICK_ITEM_DOCUMENT:
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, PERMISSION_REQUEST_DOCUMENT);
                break;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // The intent is launched only when every requested permission is granted; one denial shows
        // the toast and stops. An empty result array, given when the request is cancelled, also
        // shows the toast.
        if (grantResults.length > 0) {
            for (int i = 0; i < grantResults.length; i++) {
                if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                    Infrastructure.showToastMessage(this, getString(R.string.permission_denied));
                    return;
                }
            }
            switch (requestCode) {
                case PERMISSION_REQUEST_CAMERA:
                    cameraIntent();
                    break;
                case PERMISSION_REQUEST_PHOTO:
                    getImageFromGallery();
                    break;
                case PERMISSION_REQUEST_DOCUMENT:
                    getDocumentFromStorage();
                    break;
            }
        } else {
            Infrastructure.showToastMessage(ReplySMailActivity.this, getString(R.string.permission_denied));
        }
    }

    //captures new image
    private void cameraIntent() {
        try {
            // Without EXTRA_OUTPUT, the camera app returns only a small thumbnail bitmap in the
            // "data" extra, which onCaptureImageResult reads.
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            startActivityForResult(intent, REQUEST_CAMERA);
        } catch (Exception ex) {
            ELog.e(TAG, "Exception in cameraIntent", ex);
        }
    }

    //pick image from gallery
    public void getImageFromGallery() {
        try {
            Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            startActivityForResult(intent, REQUEST_PHOTO);
        } catch (Exception ex) {
            ELog.e(TAG, "Exception in getImageFromGallery", ex);
        }
    }

    //select document from storage
    public void getDocumentFromStorage() {
        try {
            Intent intent;
            intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.putExtra(Intent.EXTRA_EXCLUDE_COMPONENTS, "drive");
            intent.setType("*/*");
            intent.addCategory(Intent.CATEGORY_OPENABLE);
            startActivityForResult(intent, REQUEST_DOCUMENT);
        } catch (Exception ex) {
            ELog.e(TAG, "Exception in getDocumentFromStorage", ex);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed picks are ignored. Photo and document results share one handler
        // because both return a content reference in the intent.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQUEST_CAMERA:
                    onCaptureImageResult(data);
                    break;
                case REQUEST_PHOTO:
                case REQUEST_DOCUMENT:
                    onPickedFileResult(data);
                    break;
            }
        }
    }

    private void onPickedFileResult(Intent data) {
        try {
            // A picked photo or document is attached as stored, under the same limit as a capture.
            File file = new File(Infrastructure.getPath(ReplySMailActivity.this, data));
            if (Infrastructure.getFileSize(file) < 25) {
                FileModel mFileModel = new FileModel();
                mFileModel.setFile(file);
                mFileModel.setFiletype("image");
                mFileModel.setFilename(file.getName());
                mFileModel.setFileExtension(Infrastructure.getFileExt(file.getAbsolutePath()));
                mAttachmentList.add(mFileModel);
            } else {
                Infrastructure.showToastMessage(this, getString(R.string.file_size_exceed_msg));
            }
        } catch (Exception ex) {
            ELog.e(TAG, "Exception in onPickedFileResult", ex);
        }
    }

    private void onCaptureImageResult(Intent data) {
        try {
            // The thumbnail bitmap is written to a file by Infrastructure.getImageFile. When that
            // gives null, the capture is only logged and nothing is attached.
            Bitmap bitmap = (Bitmap) data.getExtras().get("data");
            File file = Infrastructure.getImageFile(ReplySMailActivity.this, bitmap);
            //Getting the image file.
            if (file != null) {
                try {
                    Compressor compressor = new Compressor(this);
                    // The size limit is checked on the compressed copy, and that copy, not the
                    // original, is what gets attached.
                    File compressedImageFile = compressor.compressToFile(file);
                    long totalSizeOfFile = Infrastructure.getFileSize(compressedImageFile);
                    if (totalSizeOfFile < 25) {
                        FileModel mFileModel = new FileModel();
                        mFileModel.setFile(compressedImageFile);
                        mFileModel.setFiletype("image");
                        mFileModel.setFilename(compressedImageFile.getName());
                        mFileModel.setFileExtension(Infrastructure.getFileExt(compressedImageFile.getAbsolutePath()));
                        mAttachmentList.add(mFileModel);
                    } else {
                        Infrastructure.showToastMessage(this, getString(R.string.file_size_exceed_msg));
                    }
                } catch (IOException e) {
                    ELog.e(TAG, "Exception in onActivityResult REQUEST_CAMERA", e);
                }
            } else {
                ELog.i(TAG, "not able to create Image file");
            }
        } catch (Exception ex) {
            ELog.e(TAG, "Exception in onCaptureImageResult", ex);
        }
    }

    private void loadUIContent() {

    }

    // restrict special chars
    private InputFilter filter = new InputFilter() {
        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            for (int i = start; i < end; i++) {
                int type = Character.getType(source.charAt(i));
                if (type == Character.OTHER_SYMBOL || type == Character.SURROGATE) {
                    return "";
                }
            }
            return null;
        }
    };
}
