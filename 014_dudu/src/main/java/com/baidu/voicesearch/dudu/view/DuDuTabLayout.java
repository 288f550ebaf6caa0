/*
 * Material TabLayout subclass that applies one fixed style from every constructor: centered
 * scrollable tabs, no ripple, zero padding and fixed indicator and text colors.
 */
package com.baidu.voicesearch.dudu.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.util.AttributeSet;

import com.google.android.material.tabs.TabLayout;

public class DuDuTabLayout extends TabLayout {

    public DuDuTabLayout(Context context) {
        super(context);
        initAttribute();
    }

    public DuDuTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttribute();
    }

    public DuDuTabLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttribute();
    }

    //此处可以调用一些方法来改变样式
    private void initAttribute() {
        // These calls run after super(), so they override any matching XML attributes.
        this.setTabGravity(TabLayout.GRAVITY_CENTER);
        this.setTabRippleColor(ColorStateList.valueOf(Color.TRANSPARENT));
        this.setSelectedTabIndicatorColor(Color.parseColor("#FEC400"));
        this.setTabMode(TabLayout.MODE_SCROLLABLE);
        this.setPadding(0, 0, 0, 0);
        // The unselected color comes first and the selected color second; #B3FFFFFF is ARGB, so
        // its alpha 0xB3 is 179/255, about 70% opaque white.
        this.setTabTextColors(Color.parseColor("#B3FFFFFF"), Color.WHITE);
        // The indicator spans only the tab's content width.
        this.setTabIndicatorFullWidth(false);
    }
}
