/*
 * A ViewPager that ignores swipes until setScanScroll(true) is called, because both touch entry
 * points defer to the stock pager only while the flag is set.
 */
package com.galvilio.view.viewpager;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

public class IndexViewPager extends ViewPager {

    private boolean isCanScroll = false;

    public IndexViewPager(@NonNull Context context) {
        this(context, null);
    }

    public IndexViewPager(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public void setScanScroll(boolean isCanScroll) {
        this.isCanScroll = isCanScroll;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // While disabled, this returns false without calling super, so the pager neither
        // intercepts nor starts a drag, and child views still get the touches.
        return this.isCanScroll && super.onInterceptTouchEvent(ev);
    }


    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return this.isCanScroll && super.onTouchEvent(ev);
    }
}
