/*
 * Material AppBarLayout subclass with one helper that makes a child view scroll off with the
 * content.
 */
package com.baidu.voicesearch.dudu.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.google.android.material.appbar.AppBarLayout;

public class DuDuAppBarLayout extends AppBarLayout {
    public DuDuAppBarLayout(Context context) {
        super(context);
    }

    public DuDuAppBarLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DuDuAppBarLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setScrollFlag(View view) {
        // A view with no layout params, or with params that do not belong to an AppBarLayout,
        // throws here; the empty catch leaves that view unchanged.
        try {
            AppBarLayout.LayoutParams lp = (LayoutParams) view.getLayoutParams();
            // Replaces every flag set earlier, including flags from XML, with scroll alone.
            lp.setScrollFlags(AppBarLayout.LayoutParams.SCROLL_FLAG_SCROLL);
        } catch (Exception e) {
        }
    }
}
