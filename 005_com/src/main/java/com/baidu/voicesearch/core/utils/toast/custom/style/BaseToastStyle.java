/*
 * Subclasses must supply the corner radius, colours, text size and start and top padding. They may
 * override the defaults for gravity, offsets, elevation and line limit. End and bottom padding
 * copy start and top unless overridden. The context is kept to convert dp and sp to pixels with
 * the current display metrics.
 */
package com.baidu.voicesearch.core.utils.toast.custom.style;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;

/**
 * 吐司样式：位置、背景、圆角、文字与内边距；各样式覆写需要改变的部分。
 */
public abstract class BaseToastStyle {

    private final Context context;

    protected BaseToastStyle(Context context) {
        this.context = context;
    }

    protected int dp2px(float dp) {
        // Truncates toward zero: 3 dp at density 2.75 is 8.25 px and is returned as 8.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                context.getResources().getDisplayMetrics());
    }

    protected int sp2px(float sp) {
        // Scales with the user's font size setting as well as with density.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp,
                context.getResources().getDisplayMetrics());
    }

    public int getGravity() {
        return Gravity.CENTER;
    }

    public int getXOffset() {
        return 0;
    }

    public int getYOffset() {
        return 0;
    }

    /**
     * 阴影高度（像素）。
     */
    public int getZ() {
        return dp2px(3);
    }

    public int getMaxLines() {
        return 3;
    }

    public int getPaddingEnd() {
        return getPaddingStart();
    }

    public int getPaddingBottom() {
        return getPaddingTop();
    }

    public abstract int getCornerRadius();

    public abstract int getBackgroundColor();

    public abstract int getTextColor();

    public abstract float getTextSize();

    public abstract int getPaddingStart();

    public abstract int getPaddingTop();
}
