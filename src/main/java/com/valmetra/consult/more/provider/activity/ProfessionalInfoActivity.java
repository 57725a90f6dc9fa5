/*
 * Shows a provider's professional details, which arrive in the launching intent as a serialized
 * profile response rather than from a network call made here. onCreate reads that extra, inflates
 * the layout, binds views through initView and attaches a reference adapter. onStart sets the
 * toolbar title and calls loadUIContent, which either fills the text fields and reference list
 * from the payload or swaps in an error view. The references field is shared state: the adapter is
 * built while it is still null, and setReferenceModel later creates or refills it before it is
 * handed to the adapter.
 */
package com.valmetra.consult.more.provider.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.valmetra.consult.R;
import com.valmetra.consult.common.Infrastructure;
import com.valmetra.consult.extended.BaseActivity;
import com.valmetra.consult.more.provider.adapter.ReferenceAdapter;
import com.valmetra.consult.more.provider.model.ProviderProfileResponse;
import com.valmetra.consult.more.provider.model.ReferenceModel;
import com.valmetra.consult.networkhandler.ErrorHandlerCode;
import com.valmetra.consult.utilities.Convert;
import com.valmetra.consult.utilities.ELog;
import com.valmetra.consult.utilities.SharedPrefsUtils;
import com.valmetra.consult.utilities.VerticalSpaceItemDecoration;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as its own click listener for the back image and as the reference adapter's item callback,
 * whose handler is empty.
 */
public class ProfessionalInfoActivity extends BaseActivity implements View.OnClickListener, ReferenceAdapter.IItemClickCallback {

    private static final String TAG = ProfessionalInfoActivity.class.getSimpleName();
    /**
     * Null when the intent carried no "providerDetails" extra; loadUIContent then shows the server
     * error view instead of content.
     */
    private ProviderProfileResponse providerProfileResponse;
    private ReferenceAdapter referenceAdapter;
    /**
     * Stays null until the first setReferenceModel call, after which the same list instance is
     * cleared and refilled on every load.
     */
    private List<ReferenceModel> references;

    private ImageView mImgBack;
    private TextView mTvToolbarTitle;
    private TextView mTvHighestLevelEducation, mTvDegreeTitle, mTvYearsInPractice, mTvProviderType, mTvSpecialty, mTvPrimaryStateOfPractice;
    private TextView mTvOtherStateOfPractice;
    private RecyclerView mRcyReferences;
    private TextView mTvSummary;

    /**
     * Content and error containers are passed together to setInfoView, which switches between them
     * when loading fails.
     */
    private LinearLayout mLlError, mLlContent, mLlRetry;
    private ImageView mImgError;
    private TextView mTvErrorMessage, mTvErrorDetails;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        SharedPrefsUtils.setAppTheme(ProfessionalInfoActivity.this);
        super.onCreate(savedInstanceState);

        // A missing extra yields null, which loadUIContent handles; an extra of another
        // Serializable type would throw ClassCastException here.
        providerProfileResponse = (ProviderProfileResponse) getIntent().getSerializableExtra("providerDetails");
        setContentView(R.layout.activity_provider_professional_info);

        initView();

        // On first creation references is still null, so the adapter starts without data until
        // loadUIContent calls setData.
        referenceAdapter = new ReferenceAdapter(this, references, this);
        mRcyReferences.setAdapter(referenceAdapter);
    }

    private void initView() {
        mImgBack = findViewById(R.id.imgBack);
        mImgBack.setOnClickListener(this);

        mTvToolbarTitle = findViewById(R.id.tvToolbarTitle);

        mTvHighestLevelEducation = findViewById(R.id.tvHighestLevelEducation);
        mTvDegreeTitle = findViewById(R.id.tvDegreeTitle);
        mTvYearsInPractice = findViewById(R.id.tvYearsInPractice);
        mTvProviderType = findViewById(R.id.tvProviderType);
        mTvSpecialty = findViewById(R.id.tvSpecialty);
        mTvPrimaryStateOfPractice = findViewById(R.id.tvPrimaryStateOfPractice);
        mTvOtherStateOfPractice = findViewById(R.id.tvOtherStateOfPractice);

        mRcyReferences = findViewById(R.id.rcyReferences);
        // Plain top-to-bottom list, not reversed.
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);
        mRcyReferences.setLayoutManager(mLayoutManager);
        mRcyReferences.addItemDecoration(new VerticalSpaceItemDecoration(this));

        mTvSummary = findViewById(R.id.tvSummary);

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

        mTvToolbarTitle.setText(getString(R.string.professional_information));

        // Because this runs in onStart, returning to the screen rebuilds every field from the same
        // intent data, which is why setReferenceModel clears its list first.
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
        // Only the back image has a case; any other view id, including the retry container that
        // also uses this listener, falls through with no action.
        switch (v.getId()) {
            case R.id.imgBack:
                onBackPressed();
                break;

        }
    }

    @Override
    public void onListViewItemClick(int position, int btnViewId) {

    }

    @Override
    public void showResult(Object result, int requestCode) {
        ELog.d(TAG, "showResult: ");
        // Dismisses the progress dialog and ignores the result itself.
        Infrastructure.dismissProgressDialog();
    }

    @Override
    public void showArrayResult(List result, int requestCode) {
        ELog.d(TAG, "showArrayResult: ");
    }

    @Override
    public void onDisplayMessage(String result, int requestCode, int responseCode) {
        ELog.d(TAG, "onDisplayMessage: ");
        Infrastructure.dismissProgressDialog();

        // Only errors for request code 1001 are passed to ErrorHandlerCode; for any other code the
        // dialog is dismissed and nothing else is shown.
        if (requestCode == 1001) {
            new ErrorHandlerCode(ProfessionalInfoActivity.this, responseCode, result);
        }
    }

    private void loadUIContent() {
        // Any exception, for example NumberFormatException from a non-numeric part of years in
        // practice, is logged and leaves every field after that point unfilled.
        try {
            if (providerProfileResponse != null) {
                // Status is matched case-insensitively; a null or different status goes to the
                // error view built from the response's status and exception.
                if (providerProfileResponse.getStatus() != null && providerProfileResponse.getStatus().equalsIgnoreCase("SUCCESS")) {
                    ProviderProfileResponse.PayloadBean payload = providerProfileResponse.getPayload();

                    if (payload != null) {
                        if (payload.getHighestLevelEducation() != null)
                            mTvHighestLevelEducation.setText(payload.getHighestLevelEducation().getName());

                        mTvDegreeTitle.setText(payload.getDegreeTitle());

                        // Value is "years.months"; build e.g. "3 years 2 months"
                        String yearsInPractice = "";
                        if (payload.getYearsInPractice() != null) {
                            // The dot is escaped because the separator is treated as a regex, so
                            // the value splits into year and month parts.
                            String[] parts = Convert.storeStringAsArrayStr(payload.getYearsInPractice(), "\\.");

                            if (parts != null) {
                                if (parts.length > 0) {
                                    int years = 0;
                                    years = Integer.parseInt(parts[0]);
                                    // Zero years adds nothing, and since years is positive here
                                    // the singular form is picked only for exactly 1, e.g. "1.0"
                                    // gives "1 year".
                                    if (years > 0) {
                                        yearsInPractice += String.valueOf(years);

                                        yearsInPractice += (years <= 1) ? " " + getString(R.string.year) : " " + getString(R.string.years);
                                    }
                                }

                                // Trimmed before months are added so a zero-year value does not
                                // keep stray spaces.
                                yearsInPractice = yearsInPractice.trim();
                                if (parts.length > 1) {
                                    int months = 0;
                                    months = Integer.parseInt(parts[1]);
                                    if (months > 0) {
                                        // The leading space is needed after a year part; with zero
                                        // years, "0.5" becomes " 5 months" and the trim below
                                        // turns it into "5 months".
                                        yearsInPractice += " " + String.valueOf(months);

                                        yearsInPractice += (months <= 1) ? " " + getString(R.string.month) : " " + getString(R.string.months);
                                    }
                                }

                                yearsInPractice = yearsInPractice.trim();
                            }
                        }

                        mTvYearsInPractice.setText(yearsInPractice);

                        if (payload.getProviderType() != null)
                            mTvProviderType.setText(payload.getProviderType().getName());

                        StringBuilder specialsStr = new StringBuilder();
                        if (payload.getSpecialty() != null && payload.getSpecialty().size() > 0) {
                            for (int i = 0; i < payload.getSpecialty().size(); i++) {
                                if (payload.getSpecialty().get(i) != null) {
                                    // A comma is added only once the builder holds text, so null
                                    // entries are skipped without leaving gaps; names A, null, B
                                    // give "A, B".
                                    specialsStr.append((specialsStr.toString().equals("") ? "" : ", "));
                                    specialsStr.append(payload.getSpecialty().get(i).getName());
                                }

                                // Rebuilt after every element so spaces at either end of the
                                // accumulated text are stripped.
                                specialsStr = new StringBuilder(specialsStr.toString().trim());
                            }
                        }

                        mTvSpecialty.setText(specialsStr.toString());

                        if (payload.getPrimaryStateOfPractice() != null)
                            mTvPrimaryStateOfPractice.setText(payload.getPrimaryStateOfPractice().getStateName());


                        // Joins state names the same way as specialties: comma-separated, null
                        // entries skipped, trimmed after each element.
                        StringBuilder otherStatesStr = new StringBuilder();
                        if (payload.getOtherStatesOfPractice() != null && payload.getOtherStatesOfPractice().size() > 0) {
                            for (int i = 0; i < payload.getOtherStatesOfPractice().size(); i++) {
                                if (payload.getOtherStatesOfPractice().get(i) != null) {
                                    otherStatesStr.append((otherStatesStr.toString().equals("") ? "" : ", "));
                                    otherStatesStr.append(payload.getOtherStatesOfPractice().get(i).getStateName());
                                }

                                otherStatesStr = new StringBuilder(otherStatesStr.toString().trim());
                            }
                        }

                        mTvOtherStateOfPractice.setText(otherStatesStr.toString());

                        // The list must be refilled before setData and notifyDataSetChanged,
                        // otherwise the adapter would redraw the previous or null list.
                        setReferenceModel(payload);
                        referenceAdapter.setData(references);
                        referenceAdapter.notifyDataSetChanged();

                        mTvSummary.setText(payload.getSummary());
                    }
                } else {
                    // Non-success response: the error view shows the response's own status and
                    // exception text.
                    setInfoView(mLlContent, mLlError, mImgError, mTvErrorMessage, mTvErrorDetails,
                            mLlRetry, providerProfileResponse.getStatus(), providerProfileResponse.getException());
                }
            } else {
                // No response at all: the error view shows the server error image and messages,
                // with code 901 and the trailing flag passed through to setInfoView.
                setInfoView(901,
                        mLlContent,
                        mLlError,
                        mImgError,
                        mTvErrorMessage,
                        mTvErrorDetails,
                        mLlRetry,
                        R.drawable.ic_server_error,
                        getResources().getString(R.string.server_error_message),
                        getResources().getString(R.string.server_error_sub_message),
                        true);
            }
        } catch (Exception ex) {
            ELog.e(TAG, "Exception in loadUIContent", ex);
        }
    }

    /**
     * Builds up to three ReferenceModel entries from the payload's fixed reference fields,
     * including a reference only when its email is non-null and non-empty. Ids stay 1, 2 and 3
     * even when an earlier reference is skipped, so a list without reference 1 holds ids 2 and 3
     * at positions 0 and 1.
     */
    private void setReferenceModel(ProviderProfileResponse.PayloadBean payload) {
        if (references == null) {
            references = new ArrayList<>();
        }
        // Cleared on each call so repeated loads from onStart do not append duplicate references.
        references.clear();

        if (payload.getReference1Email() != null && !payload.getReference1Email().equals("")) {
            ReferenceModel referenceModel = new ReferenceModel();
            referenceModel.setId(1);
            referenceModel.setFirstName(payload.getReference1FirstName());
            referenceModel.setLastName(payload.getReference1LastName());
            referenceModel.setPhoneNumber(payload.getReference1PhoneNumber());
            referenceModel.setEmailID(payload.getReference1Email());
            references.add(referenceModel);
        }

        if (payload.getReference2Email() != null && !payload.getReference2Email().equals("")) {
            ReferenceModel referenceModel2 = new ReferenceModel();
            referenceModel2.setId(2);
            referenceModel2.setFirstName(payload.getReference2FirstName());
            referenceModel2.setLastName(payload.getReference2LastName());
            referenceModel2.setPhoneNumber(payload.getReference2PhoneNumber());
            referenceModel2.setEmailID(payload.getReference2Email());
            references.add(referenceModel2);
        }

        if (payload.getReference3Email() != null && !payload.getReference3Email().equals("")) {
            ReferenceModel referenceModel3 = new ReferenceModel();
            referenceModel3.setId(3);
            referenceModel3.setFirstName(payload.getReference3FirstName());
            referenceModel3.setLastName(payload.getReference3LastName());
            referenceModel3.setPhoneNumber(payload.getReference3PhoneNumber());
            referenceModel3.setEmailID(payload.getReference3Email());
            references.add(referenceModel3);
        }
    }
}
