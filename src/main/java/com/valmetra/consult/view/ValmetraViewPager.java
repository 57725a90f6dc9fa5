/*
 * Adds a flag that, when false, keeps the pager from handling or intercepting touches, so swipes
 * are ignored and only setCurrentItem calls from code change the page.
 */
package com.valmetra.consult.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

/**
 * A ViewPager whose swiping can be turned off, so pages change only from code or tabs.
 */
public class ValmetraViewPager extends ViewPager {

    private boolean pagingEnabled = true;

    public ValmetraViewPager(Context context) {
        super(context);
    }

    public ValmetraViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setPagingEnabled(boolean enabled) {
        pagingEnabled = enabled;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The short circuit means that when paging is off the superclass never sees the event, so
        // no drag can start.
        return pagingEnabled && super.onTouchEvent(event);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // Returning false here when paging is off leaves touches to the page's children.
        return pagingEnabled && super.onInterceptTouchEvent(event);
    }
}
