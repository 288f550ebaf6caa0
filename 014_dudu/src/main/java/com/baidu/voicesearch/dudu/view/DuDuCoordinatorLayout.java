/*
 * CoordinatorLayout subclass with one helper that gives a child AppBarLayout's scrolling-view
 * behavior, so the child is placed below the app bar and scrolls with it.
 */
package com.baidu.voicesearch.dudu.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.appbar.AppBarLayout;

public class DuDuCoordinatorLayout extends CoordinatorLayout {
    public DuDuCoordinatorLayout(Context context) {
        super(context);
    }

    public DuDuCoordinatorLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DuDuCoordinatorLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setBehaviorView(View view) {
        try {
            LayoutParams lp = (LayoutParams) view.getLayoutParams();
            // Each call attaches a new behavior and replaces the old one; if the params are null
            // or not CoordinatorLayout params, the exception is ignored.
            lp.setBehavior(new AppBarLayout.ScrollingViewBehavior());
        } catch (Exception e) {
        }
    }
}
