/*
 * Shows the meeting notes and recorded-video link of one consultation, read from a serialized
 * FinalConsultationDetailsResponse passed in the launching Intent. onCreate reads that extra and
 * binds the views, and each onStart fills the screen from it through loadUIContent, so the data
 * shown never changes after creation. The content panel holds a clickable video URL and a vertical
 * list of notes, and the shared info view replaces it with a no-data message when there is nothing
 * to show. Network callbacks from BaseActivity only dismiss the progress dialog or route request
 * code 1001 errors.
 */
package com.valmetra.consult.consultation.activity.consultationDetail;

import android.os.Bundle;
import android.text.util.Linkify;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.valmetra.consult.R;
import com.valmetra.consult.common.Infrastructure;
import com.valmetra.consult.common.model.ConsultationAppointmentDetails;
import com.valmetra.consult.consultation.adapter.NotesAdapter;
import com.valmetra.consult.consultation.model.FinalConsultationDetailsResponse;
import com.valmetra.consult.extended.BaseActivity;
import com.valmetra.consult.networkhandler.ErrorHandlerCode;
import com.valmetra.consult.utilities.ELog;
import com.valmetra.consult.utilities.SharedPrefsUtils;
import com.valmetra.consult.utilities.VerticalSpaceItemDecoration;

import java.util.List;

public class NotesActivity extends BaseActivity implements View.OnClickListener, NotesAdapter.IItemClickCallback {

    private static final String TAG = NotesActivity.class.getSimpleName();

    /**
     * Set once in onCreate from the "consultationDetails" extra; it stays null when the extra is
     * absent or the cast fails, which sends loadUIContent to the no-data view.
     */
    private FinalConsultationDetailsResponse consultationDetailsResponse;

    private TextView mTvToolbarTitle;
    private ImageView mImgBack;
    private TextView mTvVideoUrl;
    private RecyclerView mRcyNotes;
    private LinearLayout mLlContent;
    private ImageView mImgError;
    private TextView mTvErrorMessage;
    private TextView mTvErrorDetails;
    private LinearLayout mLlRetry;
    private LinearLayout mLlError;
    private NotesAdapter notesAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme is applied before super.onCreate and setContentView so the layout inflated
        // below is styled with it.
        SharedPrefsUtils.setAppTheme(NotesActivity.this);
        super.onCreate(savedInstanceState);
        try {
            if (getIntent().hasExtra("consultationDetails")) {
                consultationDetailsResponse = (FinalConsultationDetailsResponse) getIntent().getSerializableExtra("consultationDetails");
            }
        } catch (Exception e) {
            ELog.e(TAG, "Exception in onCreate", e);
        }
        setContentView(R.layout.activity_consultation_detail_notes);
        // Must follow setContentView, since every lookup in initView needs the inflated layout.
        initView();
    }

    private void initView() {
        mImgBack = (ImageView) findViewById(R.id.imgBack);
        mImgBack.setOnClickListener(this);
        mTvToolbarTitle = findViewById(R.id.tvToolbarTitle);
        mTvVideoUrl = findViewById(R.id.tvVideoUrl);
        mRcyNotes = findViewById(R.id.rcyNotes);
        // Vertical and not reversed, so notes appear top to bottom in list order.
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        mRcyNotes.setLayoutManager(layoutManager);
        mRcyNotes.addItemDecoration(new VerticalSpaceItemDecoration(this));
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
        mTvToolbarTitle.setText(getString(R.string.consultation_meeting_notes));
        // Runs on every start, so returning to the activity rebuilds the adapter from the same
        // stored response.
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
        // Results of any request only close the progress dialog; this screen shows nothing
        // fetched.
        Infrastructure.dismissProgressDialog();
    }

    @Override
    public void onDisplayMessage(String message, int requestCode, int statusCode) {
        ELog.d(TAG, "onDisplayMessage: ");
        Infrastructure.dismissProgressDialog();
        // Only request code 1001 goes to ErrorHandlerCode. Any other code just dismisses the progress
        // dialog.
        if (requestCode == 1001) {
            new ErrorHandlerCode(NotesActivity.this, statusCode, message);
        }
    }

    @Override
    public void showArrayResult(List results, int requestCode) {
        ELog.d(TAG, "showArrayResult: ");
    }

    private void loadUIContent() {
        try {
            if (consultationDetailsResponse != null && consultationDetailsResponse.getPayload() != null) {
                // The content panel is shown first; the no-data branch further down may still
                // replace it.
                setInfoViewSuccess(mLlContent, mLlError);
                // The URL row is shown only for a non-null, non-empty string, and Linkify turns
                // web addresses in it into tappable links.
                if (consultationDetailsResponse.getPayload().getVideoURL() != null && !consultationDetailsResponse.getPayload().getVideoURL().equals("")) {
                    mTvVideoUrl.setText(consultationDetailsResponse.getPayload().getVideoURL());
                    Linkify.addLinks(mTvVideoUrl, Linkify.WEB_URLS);
                    mTvVideoUrl.setVisibility(View.VISIBLE);
                } else {
                    mTvVideoUrl.setVisibility(View.GONE);
                }
                List<ConsultationAppointmentDetails.NotesDetailsBean> list = consultationDetailsResponse.getPayload().getNotesDetails();
                if (list != null && list.size() > 0) {
                    notesAdapter = new NotesAdapter(this, list, this);
                    mRcyNotes.setAdapter(notesAdapter);
                    notesAdapter.notifyDataSetChanged();
                } else if (mTvVideoUrl.getVisibility() == View.GONE) {
                    setInfoView(902, mLlContent, mLlError, mImgError,
                            mTvErrorMessage, mTvErrorDetails, mLlRetry, R.drawable.ic_no_data, getString(R.string.no_data_available), "", false);
                }
            } else {
                setInfoView(902, mLlContent, mLlError, mImgError,
                        mTvErrorMessage, mTvErrorDetails, mLlRetry, R.drawable.ic_no_data, getString(R.string.no_data_available), "", false);
            }
        } catch (Exception e) {
            // Any exception while binding is logged, and the screen stays as far as it got.
            ELog.e(TAG, "Exception in loadUIContent", e);
        }
    }

    @Override
    public void onListViewItemClick(int position, int type) {

    }
}
