/*
 * A toast look with the widest padding of these styles, 24 and 16 before dp2px conversion.
 * ToastWhiteStyle extends this class and reuses these sizes, so changing them here also changes
 * the white toast.
 */
package com.baidu.voicesearch.core.utils.toast.custom.style;

import android.content.Context;

public class ToastBlackStyle extends BaseToastStyle {
    public ToastBlackStyle(Context context) {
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
        return dp2px(24);
    }

    @Override
    public int getPaddingTop() {
        return dp2px(16);
    }

    @Override
    public int getBackgroundColor() {
        return 0x88000000;
    }

    @Override
    public int getTextColor() {
        return 0xeeffffff;
    }
}
