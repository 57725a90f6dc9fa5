/*
 * Shows the pharmacy linked to a consultation: its name, address, phone, fax and website. The
 * consultation data arrives as a serialized FinalConsultationDetailsResponse in the
 * "consultationDetails" Intent extra read by onCreate; initView binds views once the layout is
 * set, and onStart fills them through loadUIContent each time the screen becomes visible. Each
 * contact row is hidden unless its value is a non-empty string. Network callbacks inherited from
 * BaseActivity only dismiss the progress dialog or pass request code 1001 to ErrorHandlerCode.
 */
package com.valmetra.consult.consultation.activity.consultationDetail;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valmetra.consult.R;
import com.valmetra.consult.common.Infrastructure;
import com.valmetra.consult.common.model.ConsultationAppointmentDetails;
import com.valmetra.consult.consultation.model.FinalConsultationDetailsResponse;
import com.valmetra.consult.extended.BaseActivity;
import com.valmetra.consult.networkhandler.ErrorHandlerCode;
import com.valmetra.consult.utilities.ELog;
import com.valmetra.consult.utilities.SharedPrefsUtils;

import java.util.List;

public class PharmacyActivity extends BaseActivity implements View.OnClickListener {

    private static final String TAG = PharmacyActivity.class.getSimpleName();

    /**
     * Null when the extra is missing or the cast fails; loadUIContent then writes nothing to the
     * views.
     */
    private FinalConsultationDetailsResponse consultationDetailsResponse;

    private TextView mTvToolbarTitle;
    private ImageView mImgBack;
    private LinearLayout mLlAddress;
    private LinearLayout mLlPhone;
    private LinearLayout mLlFax;
    private LinearLayout mLlWebsite;
    private TextView mTvPharmacyName;
    private TextView mTvAddress;
    private TextView mTvPhone;
    private TextView mTvFax;
    private TextView mTvWebsite;
    private TextView mTvDistance;
    private LinearLayout mLlContent;
    private ImageView mImgError;
    private TextView mTvErrorMessage;
    private TextView mTvErrorDetails;
    private LinearLayout mLlRetry;
    private LinearLayout mLlError;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme is applied before super.onCreate and setContentView so the layout inflated
        // later uses it.
        SharedPrefsUtils.setAppTheme(PharmacyActivity.this);
        super.onCreate(savedInstanceState);
        try {
            if (getIntent().hasExtra("consultationDetails")) {
                consultationDetailsResponse = (FinalConsultationDetailsResponse) getIntent().getSerializableExtra("consultationDetails");
            }
        } catch (Exception e) {
            ELog.e(TAG, "Exception in onCreate", e);
        }
        setContentView(R.layout.activity_consultation_detail_pharmacy);
        // Must follow setContentView, because the lookups in initView need the inflated layout.
        initView();
    }

    private void initView() {
        mImgBack = (ImageView) findViewById(R.id.imgBack);
        mImgBack.setOnClickListener(this);
        mTvToolbarTitle = findViewById(R.id.tvToolbarTitle);
        mLlAddress = findViewById(R.id.llAddress);
        mLlPhone = findViewById(R.id.llPhone);
        mLlFax = findViewById(R.id.llFax);
        mLlWebsite = findViewById(R.id.llWebsite);
        mTvPharmacyName = findViewById(R.id.tvPharmacyName);
        mTvAddress = findViewById(R.id.tvAddress);
        mTvPhone = findViewById(R.id.tvPhone);
        mTvFax = findViewById(R.id.tvFax);
        mTvWebsite = findViewById(R.id.tvWebsite);
        mTvDistance = findViewById(R.id.tvDistance);
        mLlContent = (LinearLayout) findViewById(R.id.llContent);
        mImgError = (ImageView) findViewById(R.id.imgError);
        mTvErrorMessage = (TextView) findViewById(R.id.tvErrorMessage);
        mTvErrorDetails = (TextView) findViewById(R.id.tvErrorDetails);
        mLlRetry = (LinearLayout) findViewById(R.id.llRetry);
        mLlRetry.setOnClickListener(this);
        mLlError = (LinearLayout) findViewById(R.id.llError);
    }

    @Override
    protected void onStart() {
        super.onStart();
        mTvToolbarTitle.setText(getString(R.string.associated_pharmacy));
        // Refills the views from the stored response on every start.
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
        // Results of any request only close the progress dialog; nothing fetched is shown here.
        Infrastructure.dismissProgressDialog();
    }

    @Override
    public void onDisplayMessage(String message, int requestCode, int statusCode) {
        ELog.d(TAG, "onDisplayMessage: ");
        Infrastructure.dismissProgressDialog();
        // Only request code 1001 goes to ErrorHandlerCode. Any other code just dismisses the progress
        // dialog.
        if (requestCode == 1001) {
            new ErrorHandlerCode(PharmacyActivity.this, statusCode, message);
        }
    }

    @Override
    public void showArrayResult(List results, int requestCode) {
        ELog.d(TAG, "showArrayResult: ");
    }

    private void loadUIContent() {
        try {
            if (consultationDetailsResponse != null && consultationDetailsResponse.getPayload() != null) {
                // With no pharmacy details every view keeps its inflated state; this screen shows
                // no no-data message, unlike the notes screen.
                ConsultationAppointmentDetails.PharmacyDetailsBean pharmacyDetailsBean = consultationDetailsResponse.getPayload().getPharmacyDetails();
                if (pharmacyDetailsBean != null) {
                    mTvPharmacyName.setText(pharmacyDetailsBean.getPlaceName());
                    // Each of the four contact rows follows the same rule: shown with its text
                    // only when the value is non-null and not empty, otherwise set to GONE so no
                    // blank label remains. For example, a pharmacy with a phone number but an
                    // empty fax string shows the phone row and hides the fax row.
                    if (pharmacyDetailsBean.getAddress() != null && !pharmacyDetailsBean.getAddress().equals("")) {
                        mLlAddress.setVisibility(View.VISIBLE);
                        mTvAddress.setText(pharmacyDetailsBean.getAddress());
                    } else {
                        mLlAddress.setVisibility(View.GONE);
                    }
                    if (pharmacyDetailsBean.getPhone() != null && !pharmacyDetailsBean.getPhone().equals("")) {
                        mLlPhone.setVisibility(View.VISIBLE);
                        mTvPhone.setText(pharmacyDetailsBean.getPhone());
                    } else {
                        mLlPhone.setVisibility(View.GONE);
                    }
                    if (pharmacyDetailsBean.getFax() != null && !pharmacyDetailsBean.getFax().equals("")) {
                        mLlFax.setVisibility(View.VISIBLE);
                        mTvFax.setText(pharmacyDetailsBean.getFax());
                    } else {
                        mLlFax.setVisibility(View.GONE);
                    }
                    if (pharmacyDetailsBean.getWebsite() != null && !pharmacyDetailsBean.getWebsite().equals("")) {
                        mLlWebsite.setVisibility(View.VISIBLE);
                        mTvWebsite.setText(pharmacyDetailsBean.getWebsite());
                    } else {
                        mLlWebsite.setVisibility(View.GONE);
                    }
                    mTvDistance.setText(pharmacyDetailsBean.getPlaceName());
                }
            }
        } catch (Exception e) {
            // Any exception while binding is logged, and the views after the failing step stay as
            // they were.
            ELog.e(TAG, "Exception in loadUIContent", e);
        }
    }
}
