/*
 * Shows the summary of one consultation: its ID, who the appointment is for, the chief complaint,
 * onset, severity, other information, attached photos and, for cancelled ones, the reason. It
 * reads a serialized FinalConsultationDetailsResponse from the "consultationDetails" Intent extra
 * in onCreate, binds views in initView, and fills them in loadUIContent on every onStart. Tapping
 * a photo comes back to onListViewItemClick through the adapter callback, which opens that
 * attachment with FileOpen.
 */
package com.valmetra.consult.consultation.activity.consultationDetail;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.valmetra.consult.R;
import com.valmetra.consult.common.FileOpen;
import com.valmetra.consult.common.Infrastructure;
import com.valmetra.consult.common.model.ConsultationAppointmentDetails;
import com.valmetra.consult.consultation.adapter.AttachmentImageAdapter;
import com.valmetra.consult.consultation.model.FinalConsultationDetailsResponse;
import com.valmetra.consult.extended.BaseActivity;
import com.valmetra.consult.networkhandler.ErrorHandlerCode;
import com.valmetra.consult.utilities.Convert;
import com.valmetra.consult.utilities.ELog;
import com.valmetra.consult.utilities.HorizontalSpaceItemDecoration;
import com.valmetra.consult.utilities.SharedPrefsUtils;

import java.util.List;

public class OverviewActivity extends BaseActivity implements View.OnClickListener, AttachmentImageAdapter.IItemClickCallback {

    private static final String TAG = OverviewActivity.class.getSimpleName();

    /**
     * Null when the extra is missing or cannot be cast; loadUIContent then leaves every field as
     * inflated and photo taps are ignored.
     */
    private FinalConsultationDetailsResponse consultationDetailsResponse;

    private TextView mTvToolbarTitle;
    private ImageView mImgBack;
    private LinearLayout mLlContent;
    private TextView mTvConsultationId;
    private TextView mTvAppointmentFor;
    private TextView mTvChiefComplaint;
    private TextView mTvProblemStarted;
    private TextView mTvImpact;
    private TextView mTvImpactDescription;
    private TextView mTvOtherInfo;
    private RecyclerView mRcyAffectedImage;
    private LinearLayout mLlImages;
    private TextView mTvReasonForCancellation;
    private LinearLayout mLlReasonForCancellation;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme is set before super.onCreate and setContentView so the inflated layout uses
        // it.
        SharedPrefsUtils.setAppTheme(OverviewActivity.this);
        super.onCreate(savedInstanceState);
        try {
            if (getIntent().hasExtra("consultationDetails")) {
                consultationDetailsResponse = (FinalConsultationDetailsResponse) getIntent().getSerializableExtra("consultationDetails");
            }
        } catch (Exception e) {
            ELog.e(TAG, "Exception in onCreate", e);
        }
        setContentView(R.layout.activity_consultation_detail_overview);
        initView();
    }

    private void initView() {
        mImgBack = (ImageView) findViewById(R.id.imgBack);
        mImgBack.setOnClickListener(this);
        mTvToolbarTitle = findViewById(R.id.tvToolbarTitle);
        mTvConsultationId = findViewById(R.id.tvConsultationId);
        mTvAppointmentFor = findViewById(R.id.tvAppointmentFor);
        mTvChiefComplaint = findViewById(R.id.tvChiefComplaint);
        mTvProblemStarted = findViewById(R.id.tvProblemStarted);
        mTvImpact = findViewById(R.id.tvImpact);
        mTvImpactDescription = findViewById(R.id.tvImpactDescription);
        mTvOtherInfo = findViewById(R.id.tvOtherInfo);
        mRcyAffectedImage = findViewById(R.id.rcyAffectedImage);
        // Horizontal, so attachment thumbnails scroll sideways in a single row.
        LinearLayoutManager layoutManager = new LinearLayoutManager(Infrastructure.getBaseActivity(), LinearLayoutManager.HORIZONTAL, false);
        mRcyAffectedImage.setLayoutManager(layoutManager);
        mRcyAffectedImage.addItemDecoration(new HorizontalSpaceItemDecoration(this));
        mLlImages = findViewById(R.id.llImages);
        mTvReasonForCancellation = findViewById(R.id.tvReasonForCancellation);
        mLlReasonForCancellation = findViewById(R.id.llReasonForCancellation);
        mLlContent = (LinearLayout) findViewById(R.id.llContent);
    }

    @Override
    protected void onStart() {
        super.onStart();
        mTvToolbarTitle.setText(getString(R.string.overview));
        // Runs on every start, so the screen is refilled from the stored response and a new photo
        // adapter is created each time it becomes visible.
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
        if (v.getId() == R.id.imgBack)
            onBackPressed();
    }

    @Override
    public void showResult(Object obj, int requestCode) {
        ELog.d(TAG, "showResult: ");
        Infrastructure.dismissProgressDialog();
    }

    @Override
    public void onDisplayMessage(String message, int requestCode, int statusCode) {
        ELog.d(TAG, "onDisplayMessage: ");
        Infrastructure.dismissProgressDialog();
        // Only request code 1001 is handed to ErrorHandlerCode; any other code just closes the
        // progress dialog.
        if (requestCode == 1001) {
            new ErrorHandlerCode(OverviewActivity.this, statusCode, message);
        }
    }

    @Override
    public void showArrayResult(List results, int requestCode) {
        ELog.d(TAG, "showArrayResult: ");
    }

    private void loadUIContent() {
        try {
            if (consultationDetailsResponse != null && consultationDetailsResponse.getPayload() != null) {
                // Appending "" turns the ID into a String, so setText shows it as text rather than
                // taking an int as a string resource id.
                mTvConsultationId.setText(consultationDetailsResponse.getPayload().getConsultationAppointmentID() + "");
                List<ConsultationAppointmentDetails.DependentListBean> dependentListBeans = consultationDetailsResponse.getPayload().getDependentList();
                // Picks the first dependent whose user ID equals the patient's and shows that name
                // with initial capitals; with no match the field keeps its layout text. A null
                // dependent list or patient throws here, and the catch below logs it and skips
                // every later field.
                for (ConsultationAppointmentDetails.DependentListBean dependentListBean : dependentListBeans) {
                    if (dependentListBean.getUserID() == consultationDetailsResponse.getPayload().getPatient().getUserId()) {
                        mTvAppointmentFor.setText(String.format("%s %s", Convert.getInitialLatterCaps(dependentListBean.getFirstName()), Convert.getInitialLatterCaps(dependentListBean.getLastName())));
                        break;
                    }
                }
                // The chief complaint is written only when a medical problem is present; otherwise
                // the view keeps whatever it held.
                if (consultationDetailsResponse.getPayload().getMedicalProblem() != null) {
                    mTvChiefComplaint.setText(consultationDetailsResponse.getPayload().getMedicalProblem().getName());
                }
                mTvProblemStarted.setText(consultationDetailsResponse.getPayload().getProblemStartFrom());
                mTvImpact.setText(consultationDetailsResponse.getPayload().getSeverityLevel());
                mTvOtherInfo.setText(consultationDetailsResponse.getPayload().getOtherInformation());
                // The images block is shown only for a non-empty photo list; a null or empty list
                // hides it.
                if (consultationDetailsResponse.getPayload().getPhoto() != null && consultationDetailsResponse.getPayload().getPhoto().size() > 0) {
                    mLlImages.setVisibility(View.VISIBLE);
                    AttachmentImageAdapter attachmentImageAdapter = new AttachmentImageAdapter(this, consultationDetailsResponse.getPayload().getPhoto(), false, this);
                    mRcyAffectedImage.setAdapter(attachmentImageAdapter);
                } else {
                    mLlImages.setVisibility(View.GONE);
                }
                String status = consultationDetailsResponse.getPayload().getConsultationStatus();
                // Only these four cancellation statuses, matched case-insensitively, reveal the
                // reason row; every other status, including null, hides it.
                if (status != null && (status.equalsIgnoreCase("APPOINTMENT_CANCELLED_BY_MEMBER") || status.equalsIgnoreCase("APPOINTMENT_CANCELLED_BY_PROVIDER") || status.equalsIgnoreCase("MEMBER_STATE_CHANGE_CANCELLED") || status.equalsIgnoreCase("PROVIDER_STATE_CHANGE_CANCELLED"))) {
                    mLlReasonForCancellation.setVisibility(View.VISIBLE);
                    mTvReasonForCancellation.setText(consultationDetailsResponse.getPayload().getReasonForCancellation());
                } else {
                    mLlReasonForCancellation.setVisibility(View.GONE);
                }
            }
        } catch (Exception e) {
            // Any exception while binding is logged, leaving the fields after the failing step
            // unfilled.
            ELog.e(TAG, "Exception in loadUIContent", e);
        }
    }

    @Override
    public void onListViewItemClick(int position, int type) {
        try {
            // Only item type CLICK_LIST_ITEM opens a file. Other types are ignored.
            if (type == AttachmentImageAdapter.CLICK_LIST_ITEM) {
                // Guards each step from response to photo entry, including the position against
                // the list size; with two photos, a click at position 2 is ignored instead of
                // throwing.
                if (consultationDetailsResponse != null && consultationDetailsResponse.getPayload() != null && consultationDetailsResponse.getPayload().getPhoto() != null && position < consultationDetailsResponse.getPayload().getPhoto().size() && consultationDetailsResponse.getPayload().getPhoto().get(position) != null) {
                    String fileUrl = consultationDetailsResponse.getPayload().getPhoto().get(position).getFileURL();
                    // A null or empty URL opens nothing; the extension passed to FileOpen comes
                    // from the photo's file name, not from its URL.
                    if (fileUrl != null && !fileUrl.equals("")) {
                        FileOpen.openFile(this, fileUrl, Infrastructure.getFileExt(consultationDetailsResponse.getPayload().getPhoto().get(position).getFileName()));
                    }
                }
            }
        } catch (Exception e) {
            ELog.e(TAG, "Exception in onListViewItemClick", e);
        }
    }
}
