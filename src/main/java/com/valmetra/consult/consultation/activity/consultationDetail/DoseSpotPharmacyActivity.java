/*
 * Shows the pharmacy tied to a consultation, taken from the serializable "consultationDetails"
 * intent extra read in onCreate. initView binds the views once, and onStart sets the toolbar title
 * and calls loadUIContent each time the activity becomes visible. loadUIContent either fills the
 * content panel or switches to an error panel through the base class's setInfoView. The address,
 * phone and fax rows are each hidden when their text is null or empty, and the address text is
 * built by getAddress. The result callbacks only dismiss the progress dialog, and onDisplayMessage
 * also passes request code 1001 on to ErrorHandlerCode.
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
import com.valmetra.consult.eprescription.model.DoseSpotPharmacy;
import com.valmetra.consult.extended.BaseActivity;
import com.valmetra.consult.networkhandler.ErrorHandlerCode;
import com.valmetra.consult.utilities.ELog;
import com.valmetra.consult.utilities.SharedPrefsUtils;

import java.util.List;

public class DoseSpotPharmacyActivity extends BaseActivity implements View.OnClickListener {


    /**
     * Log tag passed to every ELog call in this class.
     */
    private static final String TAG = DoseSpotPharmacyActivity.class.getSimpleName();

    /**
     * Stays null when the extra is absent or reading it throws, and loadUIContent then shows the
     * server-error panel (code 901).
     */
    private FinalConsultationDetailsResponse consultationDetailsResponse;

    private ImageView mImgBack;

    private TextView mTvToolbarTitle;
    private LinearLayout mLlAddress;
    private LinearLayout mLlPhone;
    private LinearLayout mLlFax;
    private LinearLayout mLlWebsite;

    private TextView mTvPharmacyName;
    private TextView mTvAddress;
    private TextView mTvPhone;
    private TextView mTvFax;
    private LinearLayout mLlError;
    private LinearLayout mLlContent;
    private ImageView mImgError;
    private TextView mTvErrorMessage;
    private TextView mTvErrorDetails;
    private LinearLayout mLlRetry;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme is applied before super.onCreate and setContentView so that the inflated views
        // pick it up.
        SharedPrefsUtils.setAppTheme(this);
        super.onCreate(savedInstanceState);
        // A failed cast or deserialization is only logged, so the screen still opens and falls
        // back to the error panel instead of crashing.
        try {
            if(getIntent().hasExtra("consultationDetails")) {
                consultationDetailsResponse = (FinalConsultationDetailsResponse) getIntent().getSerializableExtra("consultationDetails");
            }
        } catch (Exception e) {
            ELog.e(TAG, "Exception in onCreate", e);
        }
        setContentView(R.layout.activity_consultation_detail_dose_spot_pharmacy);
        // Must run after setContentView, because findViewById returns null before a layout is set.
        initView();
    }

    private void initView(){
        mImgBack = findViewById(R.id.imgBack);
        mImgBack.setOnClickListener(this);
        mTvToolbarTitle = findViewById(R.id.toolbarTitle);

        mLlAddress = findViewById(R.id.llAddress);
        mLlPhone = findViewById(R.id.llPhone);
        mLlFax = findViewById(R.id.llFax);
        mLlWebsite = findViewById(R.id.llWebsite);
        mTvPharmacyName = findViewById(R.id.tvPharmacyName);
        mTvAddress = findViewById(R.id.tvAddress);
        mTvPhone = findViewById(R.id.tvPhone);
        mTvFax = findViewById(R.id.tvFax);
        mLlContent = findViewById(R.id.llContent);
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
        // Runs on every return to the foreground, so the panels are rebuilt from the same stored
        // response each time.
        mTvToolbarTitle.setText(getString(R.string.associated_pharmacy));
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
    public void onClick(View view) {
        // Only the back image triggers an action here.
        switch (view.getId()){
            case R.id.imgBack:
                onBackPressed();
                break;
        }
    }

    @Override
    public void showResult(Object response, int requestCode) {
        // Ignores the response and only dismisses the progress dialog.
        ELog.d(TAG, "showResult: ");
        Infrastructure.dismissProgressDialog();
    }

    @Override
    public void onDisplayMessage(String message, int requestCode, int statusCode) {
        ELog.d(TAG, "onDisplayMessage: ");
        Infrastructure.dismissProgressDialog();

        // Only request code 1001 is passed to ErrorHandlerCode; any other code just dismisses the
        // progress dialog.
        if(requestCode == 1001){
            new ErrorHandlerCode(this, statusCode, message);
        }
    }

    @Override
    public void showArrayResult(List arrayList, int requestCode) {
        // Only logs; array results are not used on this screen.
        ELog.d(TAG, "showArrayResult: ");
        
    }


    /**
     * Chooses the panel in this order: a missing response or payload gives code 901 with the retry
     * flag true, a payload without pharmacy details gives code 902 with no sub-message and retry
     * false, and anything else fills the content. Any exception is logged and leaves the views as
     * they were.
     */
    private void loadUIContent(){
        try {
            if (consultationDetailsResponse != null && consultationDetailsResponse.getPayload() != null) {
                ConsultationAppointmentDetails.DoseSpotPharmacyDetailsBean infoResponse = consultationDetailsResponse.getPayload().getDoseSpotPharmacyDetails();
                if (infoResponse != null) {
                    // Switches to the content panel before its fields are filled.
                    setInfoViewSuccess(mLlContent, mLlError);
                    mTvPharmacyName.setText(infoResponse.getStoreName());



                    String address = getAddress(infoResponse);
                    // getAddress returns "" when no parts are present, which hides the whole
                    // address row.
                    if(address != null && !address.equals("")){
                        mLlAddress.setVisibility(View.VISIBLE);
                        mTvAddress.setText(address);
                    } else {
                        mLlAddress.setVisibility(View.GONE);
                    }

                    // Phone and fax follow the same rule as the address: the row is shown only for
                    // non-null, non-empty text.
                    if(infoResponse.getPrimaryPhone() != null && !infoResponse.getPrimaryPhone().equals("")){
                        mLlPhone.setVisibility(View.VISIBLE);
                        mTvPhone.setText(infoResponse.getPrimaryPhone());
                    } else {
                        mLlPhone.setVisibility(View.GONE);
                    }

                    if(infoResponse.getFax() != null && !infoResponse.getFax().equals("")){
                        mLlFax.setVisibility(View.VISIBLE);
                        mTvFax.setText(infoResponse.getFax());
                    } else {
                        mLlFax.setVisibility(View.GONE);
                    }

                } else {
                    setInfoView(902, mLlContent, mLlError, mImgError, mTvErrorMessage, mTvErrorDetails, mLlRetry, R.drawable.ic_no_data, getResources().getString(R.string.no_data_available), "", false);
                }
            } else {
                setInfoView(901, mLlContent, mLlError, mImgError, mTvErrorMessage, mTvErrorDetails, mLlRetry, R.drawable.ic_server_error, getResources().getString(R.string.server_error_message), getResources().getString(R.string.server_error_sub_message), true);
            }
        } catch(Exception e){
            ELog.e(TAG, "Exception in loadUIContent", e);
        }
    }

    private String getAddress(DoseSpotPharmacy doseSpotPharmacy){
        String address = "";
        try {
            address = address + (doseSpotPharmacy.getAddressLine1() != null ? doseSpotPharmacy.getAddressLine1() : "");
            if(doseSpotPharmacy.getAddressLine2() != null && !doseSpotPharmacy.getAddressLine2().equals("")){
                // A separator is added only when text already exists, so the result never starts
                // with a comma.
                address = address + (!address.equals("") ? (", " + doseSpotPharmacy.getAddressLine2()) : doseSpotPharmacy.getAddressLine2());
            }
            if(doseSpotPharmacy.getCity() != null && !doseSpotPharmacy.getCity().equals("")){
                address = address + (!address.equals("") ? (", " + doseSpotPharmacy.getCity()) : doseSpotPharmacy.getCity());
            }
            if(doseSpotPharmacy.getState() != null && !doseSpotPharmacy.getState().equals("")){
                address = address + (!address.equals("") ? (", " + doseSpotPharmacy.getState()) : doseSpotPharmacy.getState());
            }
            if(doseSpotPharmacy.getZip() != null && !doseSpotPharmacy.getZip().equals("")){
                // The zip is joined with a space rather than a comma, to follow the state.
                address = address + (!address.equals("") ? (" " + doseSpotPharmacy.getZip()) : doseSpotPharmacy.getZip());
            }
        } catch(Exception e){
            // On an exception the text built so far is returned; a null pharmacy, for example,
            // gives "".
            ELog.e(TAG, "Exception in getAddress", e);
        }
        return address;
    }
}
