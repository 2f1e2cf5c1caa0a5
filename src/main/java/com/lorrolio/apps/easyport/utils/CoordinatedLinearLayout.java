package com.lorrolio.apps.easyport.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.LinearLayout;

/**
 * Row of the detail screen that takes touches only while it is active.
 */
public class CoordinatedLinearLayout extends LinearLayout {

    private boolean active = true;

    public CoordinatedLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        return active && super.dispatchTouchEvent(ev);
    }
}
