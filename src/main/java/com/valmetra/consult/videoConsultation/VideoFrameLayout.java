/*
 * Turns taps on this FrameLayout into calls to a registered listener, while still passing every
 * touch event on to normal dispatch. A gesture counts as a tap only if it ends in ACTION_UP after
 * moving no more than 10 pixels on either axis and is not cancelled. Register must be called
 * before the first tap arrives.
 */
package com.valmetra.consult.videoConsultation;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

public class VideoFrameLayout extends FrameLayout {

    /**
     * This is the largest move, in pixels on either axis from the down point, that still counts as
     * a tap.
     */
    private final float SCROLL_THRESHOLD = 10.0f;
    private float mDownX, mDownY;
    private boolean isOnClick;
    private IVideoFrameListener mListener;

    public VideoFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void Register(IVideoFrameListener listener) {
        mListener = listener;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Masking strips the pointer index, so multi-touch variants of these actions match the
        // same cases.
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                mDownX = event.getX();
                mDownY = event.getY();
                isOnClick = true;
                break;

            case MotionEvent.ACTION_CANCEL:
                isOnClick = false;
                break;

            case MotionEvent.ACTION_UP:
                if (isOnClick) {
                    mListener.onVideoFrameClicked();
                }
                break;

            case MotionEvent.ACTION_MOVE:
                if (isOnClick) {
                    if (Math.abs(mDownX - event.getX()) > SCROLL_THRESHOLD ||
                            Math.abs(mDownY - event.getY()) > SCROLL_THRESHOLD) {
                        isOnClick = false;
                    }
                }
                break;

            default:
                break;
        }
        // The event is always forwarded, so child views still receive it whether or not it counted
        // as a tap.
        return super.dispatchTouchEvent(event);
    }

}
