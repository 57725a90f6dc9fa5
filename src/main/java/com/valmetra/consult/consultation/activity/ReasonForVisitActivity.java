/*
 * Collects a patient's reason for visit before a consultation and submits it. The reason is made
 * of a medical problem picked from a server-loaded list, two spinner answers, free text and up to
 * five uploaded attachments. Setup fills a header with either the scheduled doctor's card or the
 * chosen appointment time, and takes the problem category from the stored consultation details.
 * Each network call goes through the apiPresenter field from BaseActivity with a request code, and
 * its reply comes back through showResult or onDisplayMessage, which branch on that code. After a
 * successful submit, the saved response and the button that was pressed decide whether the health
 * profile, pharmacy selection or review screen opens next.
 */
package com.valmetra.consult.consultation.activity;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.valmetra.consult.R;
import com.valmetra.consult.auth.model.LoginResponse;
import com.valmetra.consult.common.Constants;
import com.valmetra.consult.common.FileOpen;
import com.valmetra.consult.common.Infrastructure;
import com.valmetra.consult.common.UploadImageResponse;
import com.valmetra.consult.consultation.adapter.AttachmentImageAdapter;
import com.valmetra.consult.consultation.adapter.MedicalProblemListAdapter;
import com.valmetra.consult.consultation.model.ConsultationDetailSingleton;
import com.valmetra.consult.consultation.model.FinalConsultationDetailsResponse;
import com.valmetra.consult.consultation.model.MedicalProblemResponse;
import com.valmetra.consult.consultation.model.VisitForReasonRequest;
import com.valmetra.consult.eprescription.member.SelectedDoseSpotPharmacyActivity;
import com.valmetra.consult.extended.BaseActivity;
import com.valmetra.consult.health.healthprofile.HealthProfileActivity;
import com.valmetra.consult.networkhandler.ErrorHandlerCode;
import com.valmetra.consult.utilities.Convert;
import com.valmetra.consult.utilities.DateUtils;
import com.valmetra.consult.utilities.ELog;
import com.valmetra.consult.utilities.HorizontalSpaceItemDecoration;
import com.valmetra.consult.utilities.SharedPrefsUtils;
import com.valmetra.consult.utilities.VerticalSpaceItemDecoration;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

/**
 * Serves as the listener for two adapters. The two-argument onListViewItemClick comes from the
 * attachment adapter and opens or deletes a file. The one-argument version comes from the problem
 * list adapter and picks a problem.
 */
public class ReasonForVisitActivity extends BaseActivity implements View.OnClickListener, AttachmentImageAdapter.IItemClickCallback,
        MedicalProblemListAdapter.IItemClickCallback {
    /**
     * Request codes passed to requestPermissions and matched again in onRequestPermissionsResult.
     * They must differ from each other so that switch can tell a storage request from a camera
     * request.
     */
    private final static int PERMISSION_REQUEST_ACCESS_MEMORY = 9901;
    private final static int PERMISSION_REQUEST_ACCESS_CAMERA = 9902;
    private static final String TAG = ReasonForVisitActivity.class.getSimpleName();
    private ImageView mImgBack, mImgDoctor, mImgUpload, mImgMenu, mImgError;
    private FrameLayout mLlContent;
    private TextView mTvToolbarTitle, mTvDoctorName, mTvEducation, mTvAppointmentDate, mTvSpecialization, mTvExperience, mNext, mTvStatus, mTvErrorMessage, mTvErrorDetails, mTvMedicalProblem, mTvSkipHealthHistory;
    private LinearLayout mLlConsultant, mLlConsultantDate, mLlSelectProblem, mLlProblemDetails, mLlStatus, mLlError, mLlRetry, mLlMedicalProblemClose, mLlOpenMedicalProblem, mLlMedicalProblem;
    private EditText mEtOtherInfo;
    private Spinner mSpinnerProblemStart, mSpinnerSymptoms;
    private RecyclerView mRcyImages, mRcySelectProblem;
    private String[] problemStartFrom, symptomsImpact;
    private RelativeLayout mRlProblemStart, mRlSymptoms;
    /**
     * Holds the server file links returned by uploads, in upload order. The upload click caps it
     * at five entries. The same list object is given to the attachment adapter and sent as the
     * photo URLs of the request.
     */
    private List<String> uploadedList;
    /**
     * Cache of the problem list reply. While it is null, tapping the problem selector fetches the
     * list. Once it is set, the selector reopens the panel from this cached reply.
     */
    private MedicalProblemResponse medicalProblemResponse;
    private AttachmentImageAdapter attachmentImageAdapter;
    private MedicalProblemListAdapter medicalProblemListAdapter;
    private ConsultationDetailSingleton detailSingleton;

    /**
     * selectedMedicalProblem stores the group ID of the chosen problem, and 0 means nothing is
     * chosen, which isValid rejects. REQUEST_CAMERA (0) and SELECT_FILE (1) are the activity
     * request codes that onActivityResult compares against.
     */
    private int selectedMedicalProblem = 0, REQUEST_CAMERA = 0, SELECT_FILE = 1;
    /**
     * Sent with the problem list request. It stays "Medical" unless initView finds a non-empty
     * consultation tag name.
     */
    private String category = "Medical";
    /**
     * Set by whichever submit button was pressed, and read only when the submit reply arrives in
     * showResult to pick the next screen.
     */
    private boolean isSkipHealthProfile = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme is applied before super.onCreate and setContentView so that the inflated
        // layout picks it up.
        SharedPrefsUtils.setAppTheme(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reason_for_visit);

        initView();
    }

    /**
     * Binds views, fills the spinners and header, and picks the problem category. The whole body
     * runs inside one try block, so an exception stops the rest of the setup and is only logged.
     */
    private void initView() {
        try {

            // These arrays feed the two spinners. Their first entry counts as "not chosen",
            // because isValid rejects item id 0.
            problemStartFrom = this.getResources().getStringArray(R.array.problemStartFrom);
            symptomsImpact = this.getResources().getStringArray(R.array.symptomsImpact);
            detailSingleton = ConsultationDetailSingleton.getInstance();
            mImgBack = (ImageView) findViewById(R.id.imgBack);
            mImgBack.setOnClickListener(this);
            mTvToolbarTitle = (TextView) findViewById(R.id.tvToolbarTitle);
            mLlContent = (FrameLayout) this.findViewById(R.id.llContent);
            mImgError = (ImageView) this.findViewById(R.id.imgError);
            mTvErrorMessage = (TextView) this.findViewById(R.id.tvErrorMessage);
            mTvErrorDetails = (TextView) this.findViewById(R.id.tvErrorDetails);
            mLlRetry = (LinearLayout) this.findViewById(R.id.llRetry);
            mLlError = (LinearLayout) this.findViewById(R.id.llError);

            mImgDoctor = (ImageView) findViewById(R.id.imgDoctor);
            mTvDoctorName = (TextView) findViewById(R.id.tvDoctorName);
            mTvEducation = (TextView) findViewById(R.id.tvEducation);
            mTvSpecialization = (TextView) findViewById(R.id.tvSpecialization);
            mTvExperience = (TextView) findViewById(R.id.tvExperience);
            mNext = (TextView) this.findViewById(R.id.tvNext);
            mNext.setOnClickListener(this);

            mTvSkipHealthHistory = (TextView) this.findViewById(R.id.tvSkipHealthHistory);
            mTvSkipHealthHistory.setOnClickListener(this);
            mLlConsultant = (LinearLayout) this.findViewById(R.id.llConsultant);
            mTvAppointmentDate = (TextView) this.findViewById(R.id.tvAppointmentDate);
            mLlConsultantDate = (LinearLayout) this.findViewById(R.id.llConsultantDate);
            mLlSelectProblem = (LinearLayout) this.findViewById(R.id.llSelectProblem);
            mLlSelectProblem.setOnClickListener(this);
            mTvMedicalProblem = (TextView) this.findViewById(R.id.tvMedicalProblem);

            mSpinnerProblemStart = (Spinner) this.findViewById(R.id.spinnerProblemStart);
            mRlProblemStart = (RelativeLayout) this.findViewById(R.id.rlProblemStart);
            mSpinnerSymptoms = (Spinner) this.findViewById(R.id.spinnerSymptoms);
            mRlSymptoms = (RelativeLayout) this.findViewById(R.id.rlSymptoms);
            mEtOtherInfo = (EditText) this.findViewById(R.id.etOtherInfo);
            mImgUpload = (ImageView) this.findViewById(R.id.imgUpload);
            mImgUpload.setOnClickListener(this);
            mRcyImages = (RecyclerView) this.findViewById(R.id.rcyImages);
            // Attachments scroll horizontally with spacing between them, while the problem list
            // further down is vertical.
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
            mRcyImages.setLayoutManager(linearLayoutManager);
            mRcyImages.addItemDecoration(new HorizontalSpaceItemDecoration(this));

            mLlProblemDetails = (LinearLayout) this.findViewById(R.id.llProblemDetails);
            mImgMenu = (ImageView) this.findViewById(R.id.imgMenu);
            mTvStatus = (TextView) this.findViewById(R.id.tvStatus);
            mLlStatus = (LinearLayout) this.findViewById(R.id.llStatus);
            mLlMedicalProblemClose = (LinearLayout) this.findViewById(R.id.llMedicalProblemClose);
            mLlMedicalProblemClose.setOnClickListener(this);
            mRcySelectProblem = (RecyclerView) findViewById(R.id.rcySelectProblem);
            LinearLayoutManager linearLayoutManager1 = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
            mRcySelectProblem.setLayoutManager(linearLayoutManager1);
            mRcySelectProblem.addItemDecoration(new VerticalSpaceItemDecoration(this));


            mLlOpenMedicalProblem = (LinearLayout) this.findViewById(R.id.llOpenMedicalProblem);
            mLlMedicalProblem = (LinearLayout) this.findViewById(R.id.llMedicalProblem);


            // Created here, before onStart wraps it in the attachment adapter, so the adapter and
            // this activity always share one list.
            uploadedList = new ArrayList<>();

            // For an ArrayAdapter the item id equals the position, which is what isValid relies on
            // when it reads getSelectedItemId.
            ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, R.layout.reason_simple_spinner_item, problemStartFrom);
            adapter.setDropDownViewResource(R.layout.reason_simple_spinner_dropdown_item);
            mSpinnerProblemStart.setAdapter(adapter);

            ArrayAdapter<String> adapter2 = new ArrayAdapter<String>(this, R.layout.reason_simple_spinner_item, symptomsImpact);
            adapter2.setDropDownViewResource(R.layout.reason_simple_spinner_dropdown_item);
            mSpinnerSymptoms.setAdapter(adapter2);

            // The "SCHEDULED" mode (matched ignoring case) shows the doctor card and hides the
            // date line. Every other mode does the reverse and shows the appointment time instead.
            if (detailSingleton.getConsultationDetailsResponse(this).getPayload().getConsultationMode().
                    equalsIgnoreCase("SCHEDULED")) {
                mLlConsultant.setVisibility(View.VISIBLE);
                mLlConsultantDate.setVisibility(View.GONE);

                if (detailSingleton.getListingBean(ReasonForVisitActivity.this) != null) {
                    // The default image is set first, so a missing or empty link simply leaves it
                    // in place. Glide uses the same image as placeholder and error fallback, with
                    // a 10000 ms timeout.
                    mImgDoctor.setImageResource(R.drawable.ic_default_profile);
                    if (detailSingleton.getListingBean(ReasonForVisitActivity.this).getProfileImageLink() != null
                            && !detailSingleton.getListingBean(ReasonForVisitActivity.this).getProfileImageLink().equals("")) {
                        Glide.with(ReasonForVisitActivity.this)
                                .load(detailSingleton.getListingBean(ReasonForVisitActivity.this).getProfileImageLink())
                                .timeout(10000)
                                .placeholder(R.drawable.ic_default_profile)
                                .error(R.drawable.ic_default_profile)
                                .into(mImgDoctor);
                    }
                    // The title's name is used as a prefix. When there is no title the prefix is
                    // empty, so the format starts with a space, and trim removes it.
                    String doctorName = "";
                    if (detailSingleton.getListingBean(ReasonForVisitActivity.this).getTitle() != null) {
                        doctorName = detailSingleton.getListingBean(ReasonForVisitActivity.this).getTitle().getName();
                    }
                    mTvDoctorName.setText(String.format("%s %s %s", doctorName, Convert.getInitialLatterCaps(detailSingleton.getListingBean(ReasonForVisitActivity.this).getFirstName()), Convert.getInitialLatterCaps(detailSingleton.getListingBean(ReasonForVisitActivity.this).getLastName())).trim());
                    // Builds " - degree providerType", with a null degree or provider type name
                    // becoming an empty string.
                    mTvEducation.setText(" - " + (detailSingleton.getListingBean(ReasonForVisitActivity.this).getDegreeTitle() == null ? "" : detailSingleton.getListingBean(ReasonForVisitActivity.this).getDegreeTitle()) +
                            " " + (detailSingleton.getListingBean(ReasonForVisitActivity.this).getProviderType().getName() == null ? "" : detailSingleton.getListingBean(ReasonForVisitActivity.this).getProviderType().getName()));
                    // Joins speciality names with " | ". The separator is empty for the first name
                    // only, so ["A","B"] becomes "A | B" with no leading bar.
                    StringBuilder stringBuilder = new StringBuilder();
                    String separator = "";
                    if (detailSingleton.getListingBean(ReasonForVisitActivity.this).getSpeciality() != null) {
                        for (int i = 0; i < detailSingleton.getListingBean(ReasonForVisitActivity.this).getSpeciality().size(); i++) {
                            stringBuilder.append(separator).append(detailSingleton.getListingBean(ReasonForVisitActivity.this).getSpeciality().get(i).getName());
                            separator = " | ";
                        }
                    }
                    mTvSpecialization.setText(stringBuilder);

                    if (detailSingleton.getListingBean(ReasonForVisitActivity.this).getYearsInPractice() != null) {
                        mTvExperience.setText(detailSingleton.getListingBean(ReasonForVisitActivity.this).getYearsInPractice());
                    }
                }

            } else {
                mLlConsultant.setVisibility(View.GONE);
                mLlConsultantDate.setVisibility(View.VISIBLE);
                // Formats the static selectedAppointmentTime milliseconds twice, once as a long
                // weekday date and once as a 12-hour time. The result is the "today" string, a
                // comma, the date, " | ", and the time.
                String date = getString(R.string.today) + ", " + DateUtils.getDateString(DateUtils.millisecondsToDate(Infrastructure.selectedAppointmentTime), "EEEE, MMM dd, yyyy");
                String time = date + " | " + DateUtils.getDateString(DateUtils.millisecondsToDate(Infrastructure.selectedAppointmentTime), "hh:mm a");

                mTvAppointmentDate.setText(time);
            }


            // Every link in the chain is checked, so any null or an empty tag name keeps the
            // default category.
            if (detailSingleton != null && detailSingleton.getConsultationDetailsResponse(ReasonForVisitActivity.this) != null
                    && detailSingleton.getConsultationDetailsResponse(ReasonForVisitActivity.this).getPayload() != null
                    && detailSingleton.getConsultationDetailsResponse(ReasonForVisitActivity.this).getPayload().getConsultationTypeDetails() != null
                    && detailSingleton.getConsultationDetailsResponse(ReasonForVisitActivity.this).getPayload().getConsultationTypeDetails().getConsultationTagName() != null
                    && !detailSingleton.getConsultationDetailsResponse(ReasonForVisitActivity.this).getPayload().getConsultationTypeDetails().getConsultationTagName().equals("")) {
                category = detailSingleton.getConsultationDetailsResponse(ReasonForVisitActivity.this).getPayload().getConsultationTypeDetails().getConsultationTagName();
            }

        } catch (Exception e) {
            ELog.e(TAG, "Exception in initView", e);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The adapter is rebuilt on every start around the same uploadedList, so attachments added
        // before a stop are still shown afterwards.
        mTvToolbarTitle.setText(R.string.reason_for_visit);
        attachmentImageAdapter = new AttachmentImageAdapter(ReasonForVisitActivity.this, uploadedList, true, this);
        mRcyImages.setAdapter(attachmentImageAdapter);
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

        try {
            switch (v.getId()) {
                case R.id.imgBack:
                    onBackPressed();
                    break;
                case R.id.imgUpload:
                    // Uploads are allowed while fewer than five links are held; at five, a toast
                    // is shown instead of the picker.
                    if (uploadedList == null || uploadedList.size() < 5) {
                        selectImage();
                    } else {
                        Infrastructure.showToastMessage(ReasonForVisitActivity.this, ReasonForVisitActivity.this.getString(R.string.upload_image_condition));
                    }
                    break;
                case R.id.llMedicalProblemClose:
                    closeMedicalList();
                    break;
                case R.id.llSelectProblem:
                    try {
                        // The list is fetched only the first time. The reply arrives in showResult
                        // under GET_MEDICAL_PROBLEM_LIST, which opens the panel.
                        if (medicalProblemResponse == null) {
                            if (Infrastructure.isInternetPresent()) {
                                Infrastructure.showProgressDialog(ReasonForVisitActivity.this);
                                apiPresenter.getMedicalProblemList(disposable, Constants.ApiRequestCode.GET_MEDICAL_PROBLEM_LIST, SharedPrefsUtils.getClientId(ReasonForVisitActivity.this), category);
                            } else {
                                new ErrorHandlerCode(ReasonForVisitActivity.this, 600, ReasonForVisitActivity.this.getResources().getString(R.string.no_internet_connection_message));
                            }
                        } else {
                            showMedicalProblemList();
                        }
                    } catch (Exception e) {
                        ELog.e(TAG, "Exception in Select Problem Click", e);
                    }
                    break;
                case R.id.tvNext:
                    try {
                        // The flag is written before validation and before the request. showResult
                        // reads it when the reply comes, so the last button pressed decides the
                        // route.
                        isSkipHealthProfile = false;
                        if (Infrastructure.isInternetPresent()) {
                            if (isValid()) {
                                Infrastructure.showProgressDialog(ReasonForVisitActivity.this);
                                // Spinner answers are sent as their displayed text, not their
                                // positions. The appointment ID comes from the stored consultation
                                // details.
                                VisitForReasonRequest visitForReasonRequest = new VisitForReasonRequest();
                                visitForReasonRequest.setMedicalProblemID(selectedMedicalProblem);
                                visitForReasonRequest.setProblemStartFrom(mSpinnerProblemStart.getSelectedItem().toString());
                                visitForReasonRequest.setSeverityLevel(mSpinnerSymptoms.getSelectedItem().toString());
                                visitForReasonRequest.setOtherInformation(mEtOtherInfo.getText().toString());
                                visitForReasonRequest.setConsultationAppointmentID(detailSingleton.getConsultationDetailsResponse(ReasonForVisitActivity.this)
                                        .getPayload().getConsultationAppointmentID());
                                visitForReasonRequest.setPhotosURL(uploadedList);

                                apiPresenter.reasonForVisit(disposable, Constants.ApiRequestCode.REASON_FOR_VISIT, SharedPrefsUtils.getClientId(ReasonForVisitActivity.this),
                                        visitForReasonRequest);
                            }
                        } else {
                            new ErrorHandlerCode(ReasonForVisitActivity.this, 600, ReasonForVisitActivity.this.getResources().getString(R.string.no_internet_connection_message));
                        }
                    } catch (Exception e) {
                        ELog.e(TAG, "Exception in Next Click", e);
                        Infrastructure.dismissProgressDialog();
                    }
                    break;
                case R.id.tvSkipHealthHistory:
                    try {
                        // Builds exactly the same request as Next. Only the flag set above
                        // differs, and it changes only where showResult navigates.
                        isSkipHealthProfile = true;
                        if (Infrastructure.isInternetPresent()) {
                            if (isValid()) {
                                Infrastructure.showProgressDialog(ReasonForVisitActivity.this);
                                VisitForReasonRequest visitForReasonRequest = new VisitForReasonRequest();
                                visitForReasonRequest.setMedicalProblemID(selectedMedicalProblem);
                                visitForReasonRequest.setProblemStartFrom(mSpinnerProblemStart.getSelectedItem().toString());
                                visitForReasonRequest.setSeverityLevel(mSpinnerSymptoms.getSelectedItem().toString());
                                visitForReasonRequest.setOtherInformation(mEtOtherInfo.getText().toString());
                                visitForReasonRequest.setConsultationAppointmentID(detailSingleton.getConsultationDetailsResponse(ReasonForVisitActivity.this)
                                        .getPayload().getConsultationAppointmentID());
                                visitForReasonRequest.setPhotosURL(uploadedList);

                                apiPresenter.reasonForVisit(disposable, Constants.ApiRequestCode.REASON_FOR_VISIT, SharedPrefsUtils.getClientId(ReasonForVisitActivity.this),
                                        visitForReasonRequest);
                            }
                        } else {
                            new ErrorHandlerCode(ReasonForVisitActivity.this, 600, ReasonForVisitActivity.this.getResources().getString(R.string.no_internet_connection_message));
                        }
                    } catch (Exception e) {
                        ELog.e(TAG, "Exception in Skip click", e);
                        Infrastructure.dismissProgressDialog();
                    }
                    break;
            }
        } catch (Exception e) {
            ELog.e(TAG, "Exception in OnClickListener", e);
        }
    }

    /**
     * Starts the slide-down on the inner panel and hides it at once. The outer container is hidden
     * 500 ms later through a Handler bound to the calling main thread.
     */
    private void closeMedicalList() {
        Animation slideUpOut = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_down);
        mLlOpenMedicalProblem.startAnimation(slideUpOut);
        mLlOpenMedicalProblem.setVisibility(View.GONE);
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                mLlMedicalProblem.setVisibility(View.GONE);
            }
        }, 500);
    }

    private void selectImage() {
        try {
            // Dialog choices are matched by comparing their text with the same string resources
            // rather than by index, so the order of items does not matter.
            final String[] items = {getString(R.string.take_photo), getString(R.string.choose_from_library), getString(R.string.cancel)};
            AlertDialog.Builder builder = new AlertDialog.Builder(ReasonForVisitActivity.this);
            builder.setTitle(getString(R.string.add_photo_document));
            builder.setItems(items, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int item) {
                    if (items[item].equalsIgnoreCase(getString(R.string.take_photo))) {
                        // When a permission is missing, it is requested here. The matching intent
                        // is then launched from onRequestPermissionsResult once the permission is
                        // granted.
                        if (!checkPermission(PERMISSION_REQUEST_ACCESS_CAMERA)) {
                            requestPermission(PERMISSION_REQUEST_ACCESS_CAMERA);
                        } else {
                            cameraIntent();
                        }
                    } else if (items[item].equalsIgnoreCase(getString(R.string.choose_from_library))) {
                        if (!checkPermission(PERMISSION_REQUEST_ACCESS_MEMORY)) {
                            requestPermission(PERMISSION_REQUEST_ACCESS_MEMORY);
                        } else {
                            galleryIntent();
                        }
                    } else if (items[item].equalsIgnoreCase(getString(R.string.cancel))) {
                        dialog.dismiss();
                    }
                }
            });
            builder.show();
        } catch (Exception e) {
            ELog.e(TAG, "Exception in selectImage", e);
        }
    }

    /**
     * Opens a content picker limited to openable items. The result comes back to onActivityResult
     * under SELECT_FILE.
     */
    private void galleryIntent() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.putExtra(Intent.EXTRA_EXCLUDE_COMPONENTS, "drive");

        // The accepted types are any image, the two Word document formats, and PDF.
        String[] mimeTypes = {"image/*", "application/msword", "application/vnd.openxmlformats-officedocument.wordprocessingml.document", "application/pdf"};

        // From KitKat on, the type is a wildcard and the real list goes in EXTRA_MIME_TYPES. Older
        // versions join the types with "|" and drop the trailing bar, so "a|b|" becomes "a|b".
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            intent.setType("*/*");
            intent.putExtra(Intent.EXTRA_MIME_TYPES, mimeTypes);
        } else {
            StringBuilder mimeTypesStr = new StringBuilder();
            for (int i = 0; i < mimeTypes.length; i++) {
                mimeTypesStr.append(mimeTypes[i]).append("|");
            }
            intent.setType(mimeTypesStr.substring(0, mimeTypesStr.length() - 1));
        }
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        try {
            // When no app can handle the intent, the exception is only logged and nothing is shown
            // to the user.
            startActivityForResult(intent, SELECT_FILE);
        } catch (ActivityNotFoundException ex) {
            ELog.e(TAG, "Exception in galleryIntent", ex);
        }
    }

    private void cameraIntent() {
        try {
            // With no output location supplied, the camera app returns a small bitmap in the
            // "data" extra, which onCaptureImageResult reads.
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            startActivityForResult(intent, REQUEST_CAMERA);
        } catch (Exception e) {
            ELog.e(TAG, "Exception in cameraIntent", e);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Cancelled or failed results are ignored. Otherwise the request code chooses between the
        // file picker path and the camera path.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == SELECT_FILE) {
                onSelectFromGalleryResult(intent);
            } else if (requestCode == REQUEST_CAMERA) {
                onCaptureImageResult(intent);
            }
        }
    }

    private void onCaptureImageResult(Intent data) {
        try {
            // The returned bitmap is written to a file by Infrastructure.getImageFile. A null file
            // is only logged, and nothing is uploaded.
            Bitmap thumbnail = (Bitmap) data.getExtras().get("data");
            File file = Infrastructure.getImageFile(ReasonForVisitActivity.this, thumbnail);

            if (file != null) {
                // The upload starts 700 ms later through a Handler on the main thread, not
                // directly inside the result callback.
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        uploadImage(file);
                    }
                }, 700);
            } else {
                ELog.i(TAG, "not able to create Image file");
            }
        } catch (Exception e) {
            ELog.e(TAG, "Exception in onCaptureImageResult", e);
        }
    }

    private void onSelectFromGalleryResult(Intent data) {
        try {
            data.getData();
            // Infrastructure.getPath turns the picker result into a filesystem path, and the
            // upload is then posted with the same 700 ms delay used for camera results.
            File file = new File(Infrastructure.getPath(ReasonForVisitActivity.this, data));
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    uploadImage(file);
                }
            }, 700);
        } catch (Exception e) {
            ELog.e(TAG, "Exception in onSelectFromGalleryResult", e);
        }
    }

    /**
     * Reads the stream in 1024-byte chunks until read returns -1, and returns every byte read. The
     * caller keeps ownership of the stream and must close it.
     */
    public byte[] getBytes(InputStream inputStream) throws IOException {
        ByteArrayOutputStream byteBuffer = new ByteArrayOutputStream();
        int bufferSize = 1024;
        byte[] buffer = new byte[bufferSize];
        int len = 0;
        while ((len = inputStream.read(buffer)) != -1) {
            byteBuffer.write(buffer, 0, len);
        }
        return byteBuffer.toByteArray();
    }

    private void uploadImage(File mFile) {
        try {
            // Converts the size to kilobytes with integer division, so 2047 bytes counts as 1 KB.
            // Files up to and including MAX_UPLOAD_FILE_SIZE pass. A length too large for an int
            // makes parseInt throw, which is only logged.
            int fileSize = Integer.parseInt(String.valueOf(mFile.length() / 1024));
            if (fileSize <= Infrastructure.MAX_UPLOAD_FILE_SIZE) {
                if (Infrastructure.isInternetPresent()) {
                    Infrastructure.showProgressDialog(this);
                    // Sends a multipart part named "file", using the absolute path as the file
                    // name and a wildcard media type. The returned link is appended in showResult
                    // under UPLOAD_IMAGE.
                    RequestBody requestFile = RequestBody.create(MediaType.parse("*/*"), mFile);
                    MultipartBody.Part body = MultipartBody.Part.createFormData("file", mFile.getAbsolutePath(), requestFile);
                    apiPresenter.uploadImage(disposable, Constants.ApiRequestCode.UPLOAD_IMAGE, SharedPrefsUtils.getClientId(ReasonForVisitActivity.this),
                            body);
                } else {
                    new ErrorHandlerCode(ReasonForVisitActivity.this, 600,
                            ReasonForVisitActivity.this.getResources().getString(R.string.no_internet_connection_message));
                }
            } else {
                Infrastructure.showToastMessage(ReasonForVisitActivity.this, getString(R.string.file_size_exceed));
            }
        } catch (Exception e) {
            ELog.e(TAG, "Exception in uploadImage", e);
        }
    }

    /**
     * Checks run in order (problem, start time, severity), and only the first failure shows a
     * toast. A spinner left on position 0 has item id 0 and is treated as unanswered.
     */
    private boolean isValid() {
        if (selectedMedicalProblem <= 0) {
            Infrastructure.showToastMessage(ReasonForVisitActivity.this, getString(R.string.select_medical_problem));
            return false;
        } else if (mSpinnerProblemStart.getSelectedItemId() <= 0) {
            Infrastructure.showToastMessage(ReasonForVisitActivity.this, getString(R.string.select_problem_start_time));
            return false;
        } else if (mSpinnerSymptoms.getSelectedItemId() <= 0) {
            Infrastructure.showToastMessage(ReasonForVisitActivity.this, getString(R.string.select_symptoms_impact));
            return false;
        }
        return true;
    }

    @Override
    public void showResult(Object object, int requestCode) {
        ELog.d(TAG, "showResult: ");
        Infrastructure.dismissProgressDialog();
        if (requestCode == Constants.ApiRequestCode.REASON_FOR_VISIT) {
            FinalConsultationDetailsResponse reasonForVisitResponse = (FinalConsultationDetailsResponse) object;
            if (reasonForVisitResponse != null && reasonForVisitResponse.getStatus().equalsIgnoreCase("SUCCESS")) {
                // The new consultation details replace the stored ones before any screen opens, so
                // the next screen reads the updated response.
                detailSingleton.setConsultationDetailsResponse(ReasonForVisitActivity.this, reasonForVisitResponse);
                if (isSkipHealthProfile) {

                    // Parses the saved "userDetails" JSON with Gson. A pharmacy indicator of "YES"
                    // (ignoring case) opens pharmacy selection with the consultation flow marker
                    // and patient user ID; otherwise the review screen opens.
                    String data = SharedPrefsUtils.getStringPreference(ReasonForVisitActivity.this, "userDetails");
                    LoginResponse loginResponse = new Gson().fromJson(data, LoginResponse.class);
                    if (loginResponse.getPayload().getClientDetails() != null &&
                            loginResponse.getPayload().getClientDetails().getPharmacyIndicator() != null
                            && loginResponse.getPayload().getClientDetails().getPharmacyIndicator().equalsIgnoreCase("YES")) {
                        Intent intent = new Intent(ReasonForVisitActivity.this, SelectedDoseSpotPharmacyActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("flowFrom", "CONSULTATION");
                        bundle.putInt("userId", reasonForVisitResponse.getPayload().getPatient().getUserId());
                        intent.putExtras(bundle);
                        startActivity(intent);
                    } else {
                        startActivity(new Intent(ReasonForVisitActivity.this, ConsultationReviewActivity.class));
                    }

                } else {
                    Intent intent = new Intent(ReasonForVisitActivity.this, HealthProfileActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("flowFrom", "CONSULTATION");
                    // The health profile, like the pharmacy, opens for the patient's user ID from
                    // the response.
                    bundle.putInt("userId", reasonForVisitResponse.getPayload().getPatient().getUserId());
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
            } else {
                new ErrorHandlerCode(ReasonForVisitActivity.this, 901,
                        reasonForVisitResponse.getException().getMessage());
            }
        } else if (requestCode == Constants.ApiRequestCode.GET_MEDICAL_PROBLEM_LIST) {
            // The reply is cached before its status is checked, so a failed reply is also kept.
            // Later selector taps then go to showMedicalProblemList with it instead of fetching
            // again.
            medicalProblemResponse = (MedicalProblemResponse) object;
            if (medicalProblemResponse != null && medicalProblemResponse.getStatus().equalsIgnoreCase("SUCCESS")) {
                showMedicalProblemList();
            } else {
                new ErrorHandlerCode(ReasonForVisitActivity.this, 901,
                        medicalProblemResponse.getException().getMessage());
            }
        } else if (requestCode == Constants.ApiRequestCode.UPLOAD_IMAGE) {
            UploadImageResponse uploadImageResponse = (UploadImageResponse) object;
            if (uploadImageResponse != null && uploadImageResponse.getStatus().equalsIgnoreCase("SUCCESS")) {
                // Appends the returned file link and refreshes the strip. This keeps uploadedList,
                // the adapter and the submitted photo list in step.
                uploadedList.add(uploadImageResponse.getPayload().getS3FileLink());
                attachmentImageAdapter.setData(uploadedList);
                attachmentImageAdapter.notifyDataSetChanged();
            } else {
                new ErrorHandlerCode(ReasonForVisitActivity.this, 901,
                        uploadImageResponse.getException().getMessage());
            }
        }

    }

    @Override
    public void onDisplayMessage(String errorText, int requestCode, int errorCode) {
        ELog.d(TAG, "onDisplayMessage: ");
        try {
            Infrastructure.dismissProgressDialog();
            if (requestCode == Constants.ApiRequestCode.REASON_FOR_VISIT) {
                new ErrorHandlerCode(ReasonForVisitActivity.this, errorCode, errorText);
            } else if (requestCode == Constants.ApiRequestCode.GET_MEDICAL_PROBLEM_LIST) {
                new ErrorHandlerCode(ReasonForVisitActivity.this, errorCode, errorText);
            } else if (requestCode == Constants.ApiRequestCode.UPLOAD_IMAGE) {
                new ErrorHandlerCode(ReasonForVisitActivity.this, errorCode, errorText);
            }
        } catch (Exception e) {
            ELog.e(TAG, "Exception in onDisplayMessage", e);
        }
    }

    @Override
    public void showArrayResult(List objectList, int requestCode) {
        ELog.d(TAG, "showArrayResult: ");
    }


    /**
     * Builds the name list in the same order as the sub list, so a position in the panel is also
     * an index into getSubList(), as onListViewItemClick expects. An empty or missing list opens
     * nothing. A non-success reply shows its exception's code and message when a message exists.
     */
    private void showMedicalProblemList() {
        try {
            if (medicalProblemResponse != null) {
                if (medicalProblemResponse.getStatus().equalsIgnoreCase("SUCCESS")) {
                    if (medicalProblemResponse.getPayload() != null && medicalProblemResponse.getPayload().getSubList() != null
                            && medicalProblemResponse.getPayload().getSubList().size() > 0) {
                        List<String> subMedicalProblemList = new ArrayList<>();

                        for (int i = 0; i < medicalProblemResponse.getPayload().getSubList().size(); i++) {
                            subMedicalProblemList.add(medicalProblemResponse.getPayload().getSubList().get(i).getName());
                        }

                        openReasonList(subMedicalProblemList);
                    }
                } else {
                    if (medicalProblemResponse.getException() != null && medicalProblemResponse.getException().getMessage() != null) {
                        new ErrorHandlerCode(ReasonForVisitActivity.this, medicalProblemResponse.getException().getCode(),
                                medicalProblemResponse.getException().getMessage());
                    }
                }
            }
        } catch (Exception e) {
            ELog.e(TAG, "Exception in showMedicalProblemList", e);
        }
    }

    /**
     * Both containers are made visible before the slide-up so the panel is on screen while it
     * animates. A new adapter is built on every open and is given the currently shown problem
     * text.
     */
    private void openReasonList(List<String> strings) {
        mLlMedicalProblem.setVisibility(View.VISIBLE);
        mLlOpenMedicalProblem.setVisibility(View.VISIBLE);
        Animation slideUpIn = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_up);
        mLlOpenMedicalProblem.startAnimation(slideUpIn);
        medicalProblemListAdapter = new MedicalProblemListAdapter(ReasonForVisitActivity.this, strings, mTvMedicalProblem.getText().toString(), this);
        mRcySelectProblem.setAdapter(medicalProblemListAdapter);
    }

    /**
     * Returns both spinners to their placeholder entry and clears the text and attachments. It is
     * called only after a problem is picked, by which point both adapters exist.
     */
    private void resetInput() {
        mSpinnerSymptoms.setSelection(0);
        mSpinnerProblemStart.setSelection(0);
        mEtOtherInfo.setText("");
        uploadedList.clear();
        attachmentImageAdapter.notifyDataSetChanged();
        medicalProblemListAdapter.notifyDataSetChanged();
    }

    @Override
    public void onListViewItemClick(int position, int flag) {

        // flag CLICK_LIST_ITEM opens the attachment, flag CLICK_DELETE removes it
        if (flag == AttachmentImageAdapter.CLICK_LIST_ITEM) {
            try {
                // Opens a link only if its position is in range and the link is non-empty. The
                // link's extension is passed along with it.
                if (uploadedList != null && (position < uploadedList.size()) && uploadedList.get(position) != null && !uploadedList.get(position).equals("")) {
                    FileOpen.openFile(this, uploadedList.get(position), Infrastructure.getFileExt(uploadedList.get(position)));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (flag == AttachmentImageAdapter.CLICK_DELETE) {
            // Removes by position after a bounds check, then pushes the same list back to the
            // adapter.
            if (uploadedList != null && position < uploadedList.size()) {
                uploadedList.remove(position);
                attachmentImageAdapter.setData(uploadedList);
                attachmentImageAdapter.notifyDataSetChanged();
            }
        }
    }


    /**
     * Below Android M, permissions are granted at install time, so the check passes outright. An
     * unknown code returns false.
     */
    private boolean checkPermission(int permission) {
        boolean result = false;
        switch (permission) {
            case PERMISSION_REQUEST_ACCESS_MEMORY:
                result = Build.VERSION.SDK_INT < Build.VERSION_CODES.M || ActivityCompat.checkSelfPermission(this,
                        Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
                break;

            case PERMISSION_REQUEST_ACCESS_CAMERA:
                result = Build.VERSION.SDK_INT < Build.VERSION_CODES.M || ActivityCompat.checkSelfPermission(this,
                        Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED;
                break;
        }

        return result;
    }

    private void requestPermission(int permission) {
        switch (permission) {
            case PERMISSION_REQUEST_ACCESS_MEMORY:
                ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, PERMISSION_REQUEST_ACCESS_MEMORY);
                break;

            case PERMISSION_REQUEST_ACCESS_CAMERA:
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, PERMISSION_REQUEST_ACCESS_CAMERA);
                break;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case PERMISSION_REQUEST_ACCESS_MEMORY:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    galleryIntent();
                } else {
                    Infrastructure.showToastMessage(ReasonForVisitActivity.this, getString(R.string.permission_denied));
                }
                break;

            case PERMISSION_REQUEST_ACCESS_CAMERA:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    cameraIntent();
                } else {
                    Infrastructure.showToastMessage(ReasonForVisitActivity.this, getString(R.string.permission_denied));
                }
                break;
        }
    }

    @Override
    public void onListViewItemClick(int position) {
        if (position < medicalProblemResponse.getPayload().getSubList().size()) {
            selectedMedicalProblem = medicalProblemResponse.getPayload().getSubList().get(position).getGroupID();
            mTvMedicalProblem.setText(medicalProblemResponse.getPayload().getSubList().get(position).getName());
            mLlProblemDetails.setVisibility(View.VISIBLE);
            resetInput();
            closeMedicalList();
        }
    }
}
