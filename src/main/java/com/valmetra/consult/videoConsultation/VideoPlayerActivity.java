/*
 * Plays a recorded consultation video for the appointment ID passed in the launching intent.
 * onCreate reads the ID, getView connects a MediaController to the VideoView, and getWebService
 * asks the API presenter for the recording. The reply arrives asynchronously in showResult, which
 * parses the returned file link into a Uri and starts playback, or in onDisplayMessage on failure.
 * Both dismiss the progress dialog shown by the request.
 */
package com.valmetra.consult.videoConsultation;

import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.SurfaceView;
import android.widget.MediaController;
import android.widget.VideoView;

import com.valmetra.consult.R;
import com.valmetra.consult.common.Constants;
import com.valmetra.consult.common.Infrastructure;
import com.valmetra.consult.extended.BaseActivity;
import com.valmetra.consult.networkhandler.ErrorHandlerCode;
import com.valmetra.consult.utilities.ELog;
import com.valmetra.consult.utilities.SharedPrefsUtils;
import com.valmetra.consult.videoConsultation.model.VideoRecordingResponse;

import java.util.List;
import java.util.Objects;

public class VideoPlayerActivity extends BaseActivity {
    private static final String TAG = VideoPlayerActivity.class.getSimpleName();
    DisplayMetrics dm;
    VideoView videoPlayerView;
    MediaController media_Controller;
    int appointmentId;
    VideoRecordingResponse videoRecordingResponse;
    SurfaceView sur_View;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_view);
        // requireNonNull throws if the intent carries no extras at all; if the extras exist but
        // lack the key, getInt returns 0.
        appointmentId = Objects.requireNonNull(getIntent().getExtras()).getInt("appointmentId");
        getView();
        // Views must be bound before the request is sent, because showResult uses videoPlayerView.
        getWebService();
    }

    private void getWebService() {
        if (Infrastructure.isInternetPresent()) {
            Infrastructure.showProgressDialog(VideoPlayerActivity.this);
            apiPresenter.getVideoRecording(disposable, Constants.ApiRequestCode.GET_RECORDING, SharedPrefsUtils.getClientId(this), appointmentId);
        } else {
            // No progress dialog was shown on this branch, so there is nothing to dismiss.
            new ErrorHandlerCode(this, 600, getResources().getString(R.string.no_internet_connection_message));
        }
    }

    public void getView() {
        videoPlayerView = findViewById(R.id.videoPlayerView);
        getWindow().setFormat(PixelFormat.TRANSLUCENT);
        media_Controller = new MediaController(this);
        // The controller's playback buttons drive this VideoView, and setMediaController attaches
        // the controller to the view.
        media_Controller.setMediaPlayer(videoPlayerView);
        videoPlayerView.setMediaController(media_Controller);
    }

    @Override
    public void showResult(Object object, int requestCode) {
        // The base class handles the result first, then the dialog is dismissed for any request
        // code.
        super.showResult(object, requestCode);
        Infrastructure.dismissProgressDialog();
        if (requestCode == Constants.ApiRequestCode.GET_RECORDING) {
            try {
                videoRecordingResponse = (VideoRecordingResponse) object;
                if (videoRecordingResponse != null && videoRecordingResponse.getStatus().equalsIgnoreCase("SUCCESS")) {
                    // If the payload or its link is null, nothing plays and no error is shown.
                    if (videoRecordingResponse.getPayload() != null && videoRecordingResponse.getPayload().getS3FileLink() != null) {
                        Uri videoUri = Uri.parse(videoRecordingResponse.getPayload().getS3FileLink());
                        videoPlayerView.setVideoURI(videoUri);
                        videoPlayerView.requestFocus();
                        videoPlayerView.start();
                    }
                } else {
                    // A non-success status passes the response's exception message to
                    // ErrorHandlerCode with code 901.
                    new ErrorHandlerCode(this, 901, videoRecordingResponse.getException().getMessage());
                }
            } catch (Exception e) {
                ELog.e(TAG, "Exception in showResult", e);
            }
        }
    }

    @Override
    public void showArrayResult(List items, int requestCode) {
        // This screen expects no list results and only defers to the base class.
        super.showArrayResult(items, requestCode);
    }

    @Override
    public void onDisplayMessage(String errorMsg, int requestCode, int errorCode) {
        super.onDisplayMessage(errorMsg, requestCode, errorCode);
        Infrastructure.dismissProgressDialog();
        // Only failures of the recording request are shown to the user here.
        if (requestCode == Constants.ApiRequestCode.GET_RECORDING) {
            new ErrorHandlerCode(this, errorCode, errorMsg);
        }
    }
}
