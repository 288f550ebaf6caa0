/*
 * A superscript span that resizes text to a fixed pixel size and raises its baseline so its top
 * nears the top of the surrounding text, with alignRatio easing the shift.
 */
package com.baidu.voicesearch.chatflow.widget;

import android.text.TextPaint;
import android.text.style.SuperscriptSpan;

/**
 * 改善SuperscriptSpan "Spannable"顶部对齐效果
 */
public class TopAlignSuperscriptSpan extends SuperscriptSpan {

    private int textSize;
    protected float alignRatio = 0.00f;

    TopAlignSuperscriptSpan(int textSize, float alignRatio) {
        this.textSize = textSize;
        // alignRatio < 1, 大于0
        if (alignRatio < 1 && alignRatio > 0) {
            this.alignRatio = alignRatio;
        }
    }

    @Override
    public void updateDrawState(TextPaint text) {
        float strartOrEndY = text.ascent();

        text.setTextSize(textSize);

        float currrentY = text.getFontMetrics().ascent;

        // The shift is (1 - alignRatio) times the ascent difference; an old ascent of -30, a new
        // one of -15 and a ratio of 0.2 give -12, raising the text by 12px.
        text.baselineShift += strartOrEndY - strartOrEndY * alignRatio - (currrentY - alignRatio * currrentY);
    }

    @Override
    public void updateMeasureState(TextPaint paint) {
        updateDrawState(paint);
    }
}
