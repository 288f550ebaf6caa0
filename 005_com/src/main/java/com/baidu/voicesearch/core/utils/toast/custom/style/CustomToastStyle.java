/*
 * Fixes one toast look by overriding BaseToastStyle getters. Sizes go through the inherited dp2px
 * and sp2px helpers, colors are constant ints, and any getter not overridden keeps the base value.
 */
package com.baidu.voicesearch.core.utils.toast.custom.style;

import android.content.Context;

public class CustomToastStyle extends BaseToastStyle {
    public CustomToastStyle(Context context) {
        super(context);
    }

    @Override
    public int getCornerRadius() {
        return dp2px(8);
    }

    @Override
    public float getTextSize() {
        return sp2px(14);
    }

    @Override
    public int getPaddingStart() {
        return dp2px(12);
    }

    @Override
    public int getPaddingTop() {
        return dp2px(8);
    }

    @Override
    public int getBackgroundColor() {
        return 0xccffffff;
    }

    @Override
    public int getTextColor() {
        return 0xff000000;
    }
}
