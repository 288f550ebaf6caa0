/*
 * A toast look with the smallest text size and corner radius of these styles. It is also the only
 * one that overrides getZ, returning 0 in place of the base value. All other getters keep the
 * BaseToastStyle defaults.
 */
package com.baidu.voicesearch.core.utils.toast.custom.style;

import android.content.Context;

public class ToastQQStyle extends BaseToastStyle {
    public ToastQQStyle(Context context) {
        super(context);
    }

    @Override
    public int getCornerRadius() {
        return dp2px(4);
    }

    @Override
    public float getTextSize() {
        return sp2px(12);
    }

    @Override
    public int getPaddingStart() {
        return dp2px(16);
    }

    @Override
    public int getPaddingTop() {
        return dp2px(14);
    }

    @Override
    public int getBackgroundColor() {
        return 0xff333333;
    }

    @Override
    public int getTextColor() {
        return 0xffe3e3e3;
    }

    @Override
    public int getZ() {
        return 0;
    }
}
