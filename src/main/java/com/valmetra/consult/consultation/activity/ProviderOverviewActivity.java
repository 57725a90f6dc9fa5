/*
 * Shows a provider's summary text on its own screen. onCreate reads a serialized
 * ProviderDetailsResponse from the launching intent's "providerDetails" extra, inflates the layout
 * and binds the toolbar, back button and summary view through initView. onStart then sets the
 * toolbar title and fills the summary each time the screen becomes visible. The back image is the
 * only click handled.
 */
package com.valmetra.consult.consultation.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.valmetra.consult.R;
import com.valmetra.consult.consultation.model.ProviderDetailsResponse;
import com.valmetra.consult.extended.BaseActivity;
import com.valmetra.consult.utilities.ELog;

public class ProviderOverviewActivity extends BaseActivity implements View.OnClickListener{


    private static final String TAG =ProviderOverviewActivity.class.getSimpleName();

    private ProviderDetailsResponse providerDetailsResponse;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        // Yields null when the extra is absent; loadUIContent checks for that before reading the
        // response.
        providerDetailsResponse = (ProviderDetailsResponse) intent.getSerializableExtra("providerDetails");
        setContentView(R.layout.activity_provider_overview);
        initView();

    }

    //Widget
    private ImageView mImgBack;
    private TextView mTvToolbarTitle;
    private TextView mTvProviderSummary;

    private void initView(){
        mImgBack = findViewById(R.id.imgBack);
        mImgBack.setOnClickListener(this);
        mTvToolbarTitle = findViewById(R.id.tvToolbarTitle);
        mTvProviderSummary = (TextView) findViewById(R.id.tvProviderSummary);
    }

    @Override
    protected void onStart() {
        super.onStart();
        mTvToolbarTitle.setText(R.string.overview);
        // Runs on every start, but it only rewrites the same text from the same response, so
        // repeating it is harmless.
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
        Bundle bundle = new Bundle();
        if(v.getId()==R.id.imgBack){
            onBackPressed();
        }

    }

    private void loadUIContent(){
        try {
            // The summary is written only when the status is SUCCESS, compared case-insensitively,
            // and a payload exists; otherwise the view keeps its layout text. A null status throws
            // inside the condition and is logged below instead of crashing the screen.
            if(providerDetailsResponse!=null && providerDetailsResponse.getStatus().equalsIgnoreCase("SUCCESS") && providerDetailsResponse.getPayload()!=null ){
                mTvProviderSummary.setText(providerDetailsResponse.getPayload().getSummary());
            }
        }catch (Exception ex){
            ELog.e(TAG,"Exception in loadUIContent",ex);
        }

    }



}
