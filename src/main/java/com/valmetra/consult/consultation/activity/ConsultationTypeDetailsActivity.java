/*
 * Displays one consultation type passed from the carousel as the serializable extra
 * "consultationTypeDetails". onCreate reads that extra before initView, because initView fills
 * every field from it: image, toolbar name, currency, price, sub-header and conditions. The back
 * button is the only interaction.
 */
package com.valmetra.consult.consultation.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;
import com.valmetra.consult.R;
import com.valmetra.consult.consultation.model.ConsultTypeResponse;
import com.valmetra.consult.utilities.SharedPrefsUtils;

public class ConsultationTypeDetailsActivity extends AppCompatActivity implements View.OnClickListener {

    private String TAG = ConsultationTypeDetailsActivity.class.getSimpleName();
    private ImageView mImgBack, mImgConsultType, mImgError;
    private TextView mTvToolbarTitle, mTvPrice, mTvPriceSymbol, mTvVisitType, mTvDesc, mTvCondition, mTvErrorMessage, mTvErrorDetails;
    ConsultTypeResponse.PayloadBean.ConsultationTypeListBean consultationType;
    private LinearLayout mLlContent, mLlRetry, mLlError;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        SharedPrefsUtils.setAppTheme(this);
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_consultation_type_details);

        // The entry is placed here by ConsultationTypeActivity.onViewPagerItemClick under the same
        // key.
        Bundle b = getIntent().getExtras();
        if (b != null)
            consultationType = (ConsultTypeResponse.PayloadBean.ConsultationTypeListBean) b.getSerializable("consultationTypeDetails");
        initView();
    }

    // InitView
    private void initView() {
        mImgBack = (ImageView) findViewById(R.id.imgBack);
        mImgBack.setOnClickListener(this);

        mTvToolbarTitle = findViewById(R.id.tvToolbarTitle);
        mLlContent = findViewById(R.id.llContent);

        mImgError = (ImageView) findViewById(R.id.imgError);
        mTvErrorMessage = (TextView) findViewById(R.id.tvErrorMessage);
        mTvErrorDetails = (TextView) findViewById(R.id.tvErrorDetails);
        mLlRetry = (LinearLayout) findViewById(R.id.llRetry);
        mLlError = (LinearLayout) findViewById(R.id.llError);

        // Consultation type details
        mImgConsultType = findViewById(R.id.imgConsultType);
        mTvPrice = findViewById(R.id.tvPrice);
        mTvVisitType = findViewById(R.id.tvVisitType);
        mTvPriceSymbol = findViewById(R.id.tvPriceSymbol);
        mTvDesc = findViewById(R.id.tvDesc);
        mTvCondition = findViewById(R.id.tvCondition);

        // The placeholder is set first so the view has an image even when the URL is null and
        // Glide is never called. Glide waits up to 10000 ms and uses the same drawable while
        // loading and on failure.
        mImgConsultType.setImageResource(R.drawable.ic_no_image);
        if (consultationType.getImageLinkURL() != null) {
            Glide.with(this)
                    .load(consultationType.getImageLinkURL())
                    .timeout(10000)
                    .placeholder(R.drawable.ic_no_image)
                    .error(R.drawable.ic_no_image)
                    .into(mImgConsultType);
        }

        // A missing name or sub-header shows "-", and a missing currency shows nothing.
        mTvToolbarTitle.setText(consultationType.getConsultationType().getName() == null ? "-" : consultationType.getConsultationType().getName());
        mTvPriceSymbol.setText(consultationType.getCurrency() == null ? "" : consultationType.getCurrency());
        mTvPrice.setText(consultationType.getPrice() + "");
        mTvDesc.setText(consultationType.getSubHeader() == null ? "-" : consultationType.getSubHeader());

        // Conditions are joined with newlines: the separator is empty before the first item and
        // "\n" after it. For example, ["Fever", "Cough"] gives "Fever\nCough". A null list leaves
        // the text empty.
        StringBuilder stringBuilder = new StringBuilder();
        String separator = "";
        if (consultationType.getConditions() != null) {
            for (int i = 0; i < consultationType.getConditions().size(); i++) {
                stringBuilder.append(separator);
                stringBuilder.append(consultationType.getConditions().get(i));
                separator = "\n";
            }
        }
        mTvCondition.setText(stringBuilder.toString());
    }

    @Override
    protected void onStart() {
        super.onStart();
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
        // Only the back button registers this listener, so it is the only case handled.
        switch (v.getId()) {
            case R.id.imgBack:
                onBackPressed();
                break;
        }

    }
}
