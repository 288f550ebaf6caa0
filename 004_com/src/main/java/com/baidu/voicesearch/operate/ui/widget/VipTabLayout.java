/*
 * A TabLayout subclass that adds no behaviour of its own: the one- and two-argument constructors
 * chain to the three-argument one, which hands everything to TabLayout.
 */
package com.baidu.voicesearch.operate.ui.widget;

import android.content.Context;
import com.google.android.material.tabs.TabLayout;
import android.util.AttributeSet;

public class VipTabLayout extends TabLayout {
    public VipTabLayout(Context context) {
        this(context,null);
    }

    public VipTabLayout(Context context, AttributeSet attrs) {
        this(context, attrs , 0);
    }

    public VipTabLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
