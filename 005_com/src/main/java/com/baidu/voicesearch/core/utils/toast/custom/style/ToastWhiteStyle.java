/*
 * Extends ToastBlackStyle rather than BaseToastStyle, so it keeps that style's radius, text size
 * and padding and replaces only the two colors.
 */
package com.baidu.voicesearch.core.utils.toast.custom.style;

import android.content.Context;

public class ToastWhiteStyle extends ToastBlackStyle {
    public ToastWhiteStyle(Context context) {
        super(context);
    }

    @Override
    public int getBackgroundColor() {
        return 0xffeaeaea;
    }

    @Override
    public int getTextColor() {
        return 0xbb000000;
    }
}
