/*
 * Draws audio as 30 rounded vertical bars mirrored around the view's horizontal center line, using
 * the geometry and data held by the base view.
 */
package com.baidu.voicesearch.activity.aigcstory;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.util.AttributeSet;

public class WaveVisualizeView extends AudioVisualizeView {

    public WaveVisualizeView(Context context) {
        super(context);
    }

    public WaveVisualizeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WaveVisualizeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void handleAttr(TypedArray typedArray) {
    }

    @Override
    protected void drawChild(Canvas canvas) {
        // 可视化绘制音频
        for (int i = 0; i < 30; i++) {
            RectF rectF = rectfArray[i];
            // Bar i starts at width·i/mSpectrumCount, is mStrokeWidth wide and extends
            // mRawAudioBytes[i] above and below center; width 300, count 30 and value 20 give left
            // 30 and height 40.
            rectF.set(mRect.width() * i / mSpectrumCount,
                    mRect.height() / 2f - mRawAudioBytes[i],
                    mRect.width() * i / mSpectrumCount + mStrokeWidth,
                    mRect.height() / 2f + mRawAudioBytes[i]);
        }
        // Draws every entry of rectfArray with 5 px corners, though only the first 30 got new
        // bounds above.
        for (int i = 0; i < rectfArray.length; i++) {
            canvas.drawRoundRect(rectfArray[i], 5f, 5f, paint);
        }
    }
}
