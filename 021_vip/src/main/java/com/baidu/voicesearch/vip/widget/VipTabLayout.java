/*
 * Material TabLayout subclass adding no behaviour of its own; the shorter constructors chain into
 * the three-argument one, which hands everything to the superclass.
 */
package com.baidu.voicesearch.vip.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.google.android.material.tabs.TabLayout;

public class VipTabLayout extends TabLayout {

    public VipTabLayout(Context context) {
        this(context, null);
    }


    public VipTabLayout(Context context, AttributeSet attrs) {
        // Zero means no default style attribute is applied.
        this(context, attrs, 0);
    }

    public VipTabLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
