/*
 * Photo pager that turns an IllegalArgumentException or ArrayIndexOutOfBoundsException thrown
 * during the parent's touch interception into a plain false.
 */
package com.galbetia.magiccollection.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.kevin.widget.layout.NestedViewPager;

public final class PhotoViewPager extends NestedViewPager {

    public PhotoViewPager(Context context) {
        super(context);
    }

    public PhotoViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        try {
            return super.onInterceptTouchEvent(ev);
        } catch (IllegalArgumentException | ArrayIndexOutOfBoundsException ignored) {
            // Returning false leaves the event with the child view instead of letting the
            // exception end the gesture.
            return false;
        }
    }
}
