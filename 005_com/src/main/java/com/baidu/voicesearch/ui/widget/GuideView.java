/*
 * LinearLayout whose three constructors pass straight to the superclass; its touch dispatch
 * returns true without calling super, so its own child views never get touch events either.
 */
package com.baidu.voicesearch.ui.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.LinearLayout;

public class GuideView extends LinearLayout {

    public GuideView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public GuideView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GuideView(Context context) {
        super(context);
    }

    // Consumes every touch event so that nothing below the guide receives input
    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        return true;
    }
}
