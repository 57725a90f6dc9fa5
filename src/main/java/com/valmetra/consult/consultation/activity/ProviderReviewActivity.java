/*
 * Lists a provider's reviews in a vertical RecyclerView, or shows an error or no-data panel in
 * their place. onCreate applies the app theme, reads a serialized ProviderDetailsResponse from the
 * intent's "providerDetails" extra and inflates the layout. initView binds the toolbar, the review
 * list and the error panel's views. onStart sets the title and calls loadUIContent, which chooses
 * between the content state and one of three setInfoView error states using the response's status
 * and payload.
 */
package com.valmetra.consult.consultation.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.valmetra.consult.R;
import com.valmetra.consult.consultation.adapter.ProviderReviewAdapter;
import com.valmetra.consult.consultation.model.ProviderDetailsResponse;
import com.valmetra.consult.extended.BaseActivity;
import com.valmetra.consult.utilities.SharedPrefsUtils;
import com.valmetra.consult.utilities.VerticalSpaceItemDecoration;

public class ProviderReviewActivity extends BaseActivity implements View.OnClickListener, ProviderReviewAdapter.IItemClickCallback {
    private static final String TAG = ProviderReviewActivity.class.getSimpleName();
    private ProviderReviewAdapter providerReviewAdapter;

    private ProviderDetailsResponse providerDetailsResponse;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // This runs before super.onCreate and setContentView, so any theme it applies is already
        // in place when the layout is inflated.
        SharedPrefsUtils.setAppTheme(this);
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        providerDetailsResponse = (ProviderDetailsResponse) intent.getSerializableExtra("providerDetails");
        setContentView(R.layout.activity_provider_review);
        initView();

    }

    //Widget
    private ImageView mImgBack,mImgMenu,mImgError;
    private LinearLayout mLlContent,mLlRetry,mLlError;
    private TextView mTvToolbarTitle,mTvErrorMessage,mTvErrorDetails;
    private RecyclerView mRcyReview;

    private void initView(){

        mImgBack = findViewById(R.id.imgBack);
        mImgBack.setOnClickListener(this);
        mTvToolbarTitle = findViewById(R.id.tvToolbarTitle);
        mImgMenu = findViewById(R.id.imgMenu);
        mImgMenu.setOnClickListener(this);

        mRcyReview = (RecyclerView) findViewById(R.id.rcyReview);
        // The list is vertical and not reversed, so reviews appear top to bottom in the same order
        // as the payload list.
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);
        mRcyReview.setLayoutManager(layoutManager);
        mRcyReview.addItemDecoration(new VerticalSpaceItemDecoration(this));

        mLlContent = (LinearLayout) findViewById(R.id.llContent);
        mImgError = (ImageView) findViewById(R.id.imgError);
        mTvErrorMessage = (TextView) findViewById(R.id.tvErrorMessage);
        mTvErrorDetails = (TextView) findViewById(R.id.tvErrorDetails);
        mLlRetry = (LinearLayout) findViewById(R.id.llRetry);
        // Retry and menu clicks reach onClick, but onClick acts only on imgBack, so tapping them
        // currently does nothing.
        mLlRetry.setOnClickListener(this);
        mLlError = (LinearLayout) findViewById(R.id.llError);
    }


    @Override
    protected void onStart() {
        super.onStart();
        mTvToolbarTitle.setText(R.string.reviews);
        // A new adapter is built on every start from the same response held since onCreate.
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

    /**
     * Item clicks from the adapter are received here, and no action is taken.
     */
    @Override
    public void onListViewItemClick(int position, int flag) {

    }
    private void loadUIContent(){
        // There are four outcomes. A null response gives the server-error panel with code 901. A
        // SUCCESS status with at least one review gives the list. A SUCCESS status with no payload
        // or an empty review list gives the no-data panel with code 902. Any other status,
        // including null, is passed with the response's exception to the status-based setInfoView
        // overload.
        if(providerDetailsResponse!=null){
            if(providerDetailsResponse.getStatus()!=null && providerDetailsResponse.getStatus().equalsIgnoreCase("SUCCESS")){
                if(providerDetailsResponse.getPayload()!=null && providerDetailsResponse.getPayload().getReviews()!=null && providerDetailsResponse.getPayload().getReviews().size()>0){
                    setInfoViewSuccess(mLlContent, mLlError);
                    // The activity is passed both as the context and as the item-click callback.
                    providerReviewAdapter = new ProviderReviewAdapter(this, providerDetailsResponse.getPayload().getReviews(), this);
                    mRcyReview.setAdapter(providerReviewAdapter);
                }else{
                    // The details text is empty here, and the last argument is false, whereas the
                    // 901 server-error case passes true.
                    setInfoView(902, mLlContent, mLlError, mImgError, mTvErrorMessage, mTvErrorDetails, mLlRetry, R.drawable.ic_no_data, getString(R.string.no_data_available), "", false);
                }

            }else {
                setInfoView(mLlContent, mLlError, mImgError, mTvErrorMessage, mTvErrorDetails, mLlRetry, providerDetailsResponse.getStatus(), providerDetailsResponse.getException());
            }
        }else {
            setInfoView(901,mLlContent, mLlError, mImgError, mTvErrorMessage, mTvErrorDetails, mLlRetry,  R.drawable.ic_server_error, getResources().getString(R.string.server_error_message), getResources().getString(R.string.server_error_sub_message), true);
        }
    }

}
