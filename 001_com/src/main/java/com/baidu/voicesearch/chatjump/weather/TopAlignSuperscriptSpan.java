/*
 * Draws text at a fixed pixel size and raises it so its top sits near the top of the surrounding
 * text, using the same shift when measuring.
 */
package com.baidu.voicesearch.chatjump.weather;

import android.graphics.Paint;
import android.text.TextPaint;
import android.text.style.SuperscriptSpan;

public class TopAlignSuperscriptSpan extends SuperscriptSpan {

    protected float shiftPercentage = 0;
    private int textSizePx;

    TopAlignSuperscriptSpan(int sizePx, float shiftPercentage) {
        this.textSizePx = sizePx;
        if (shiftPercentage < 1 && shiftPercentage > 0) {
            this.shiftPercentage = shiftPercentage;
        }
    }

    @Override
    public void updateDrawState(TextPaint tp) {
        float ascent = tp.ascent();
        tp.setTextSize(textSizePx);
        Paint.FontMetrics metrics = tp.getFontMetrics();
        float originalAscent = metrics.ascent;

        // Both ascents are negative, so the shift is (1 - p) times their difference. A surrounding
        // ascent of -30, a span ascent of -15 and p 0 give -15, raising the text 15 px; p 0.5
        // gives -7.
        tp.baselineShift = (int) (tp.baselineShift + (ascent - ascent * shiftPercentage
                                   - (originalAscent - shiftPercentage * originalAscent)));
    }

    @Override
    public void updateMeasureState(TextPaint tp) {
        updateDrawState(tp);
    }

}
