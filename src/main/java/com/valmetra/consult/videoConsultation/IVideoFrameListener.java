/*
 * A single no-argument callback for reacting when a video frame is clicked.
 */
package com.valmetra.consult.videoConsultation;

public interface IVideoFrameListener {
    public void onVideoFrameClicked();
}
