/*
 * A superscript span that sets text to a fixed pixel size and shifts its baseline so the small
 * text's top lines up with the surrounding text's top, lowered by shiftPercentage of the ascent.
 */
package com.baidu.voicesearch.chatflow.widget;

import android.text.TextPaint;
import android.text.style.SuperscriptSpan;

public class TopAlignSuperscriptSpan extends SuperscriptSpan {

    protected float shiftPercentage = 0.0f;
    private int textSizePx;

    TopAlignSuperscriptSpan(int textSizePx, float shiftPercentage) {
        this.textSizePx = textSizePx;
        // Only values strictly between 0 and 1 are kept; any other value leaves the shift at 0.
        if (shiftPercentage < 1.0f && shiftPercentage > 0.0f) {
            this.shiftPercentage = shiftPercentage;
        }
    }

    @Override // 修改 状态属性值
    public void updateDrawState(TextPaint tp) {
        float previousAscent = tp.ascent();
        tp.setTextSize(textSizePx);
        float afterAscent = tp.getFontMetrics().ascent;
        // Ascents are negative, so the added shift is (1 - p)(oldAscent - newAscent). With ascents
        // -40 and -20 and p at 0 it adds -20, raising the text 20 px; with p at 0.25 it adds -15.
        tp.baselineShift += (previousAscent - (shiftPercentage * previousAscent))
                - ((afterAscent - (shiftPercentage * afterAscent)));
    }

    @Override
    public void updateMeasureState(TextPaint tp) {
        // Measuring applies the same size and shift as drawing, so the layout matches what is
        // drawn.
        updateDrawState(tp);
    }
}
