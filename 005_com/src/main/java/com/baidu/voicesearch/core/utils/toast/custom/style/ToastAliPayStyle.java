/*
 * A toast look that also overrides gravity and y offset, which no sibling style in this package
 * does. The toast is centered horizontally against the bottom, offset by 100 passed through dp2px.
 * The other sizes use the inherited dp2px and sp2px helpers.
 */
package com.baidu.voicesearch.core.utils.toast.custom.style;

import android.content.Context;
import android.view.Gravity;

public class ToastAliPayStyle extends BaseToastStyle {
    public ToastAliPayStyle(Context context) {
        super(context);
    }

    @Override
    public int getYOffset() {
        return dp2px(100);
    }

    @Override
    public int getCornerRadius() {
        return dp2px(5);
    }

    @Override
    public float getTextSize() {
        return sp2px(16);
    }

    @Override
    public int getPaddingStart() {
        return dp2px(16);
    }

    @Override
    public int getPaddingTop() {
        return dp2px(10);
    }

    @Override
    public int getBackgroundColor() {
        return 0xee575757;
    }

    @Override
    public int getGravity() {
        // The two Gravity flags are OR-ed, so both apply together.
        return Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
    }

    @Override
    public int getTextColor() {
        return 0xffffffff;
    }
}
