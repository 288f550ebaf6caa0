/*
 * View that draws four bars whose heights follow a sine wave while waving; when stopped, all bars
 * rest at a fixed low height. startWave and stopWave toggle isWaving and the queued Runnable,
 * which advances mFrame and reposts itself every 80 ms. onDraw reads mFrame and isWaving to size
 * each bar.
 */
package com.baidu.voicesearch.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * A few bars that rise and fall while music plays; they rest low when the wave is stopped.
 */
public class MusicWaveView extends View {

    private static final int BAR_COUNT = 4;
    private static final long FRAME_DELAY = 80;

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean isWaving;
    private int mFrame;

    private final Runnable mFrameTask = new Runnable() {
        @Override
        public void run() {
            // Advances the frame, then redraws; the loop ends by itself once isWaving is false.
            mFrame++;
            invalidate();
            if (isWaving) {
                postDelayed(this, FRAME_DELAY);
            }
        }
    };

    public MusicWaveView(Context context) {
        this(context, null);
    }

    public MusicWaveView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setColor(Color.WHITE);
    }

    public void startWave() {
        // A repeat start is ignored, so only one frame loop runs.
        if (isWaving) {
            return;
        }
        isWaving = true;
        removeCallbacks(mFrameTask);
        post(mFrameTask);
    }

    public void stopWave() {
        isWaving = false;
        removeCallbacks(mFrameTask);
        // Redraws so the bars drop to their rest height at once.
        invalidate();
    }

    /**
     * Whether the wave shows on the page.
     */
    public boolean isWaveVisible() {
        // Reports view visibility, not isWaving, so a stopped wave still counts as visible.
        return getVisibility() == VISIBLE;
    }

    @Override
    protected void onDetachedFromWindow() {
        // Drops the queued frame on detach; isWaving is left as it was.
        removeCallbacks(mFrameTask);
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        int height = getHeight() - getPaddingTop() - getPaddingBottom();
        if (width <= 0 || height <= 0) {
            return;
        }
        float slot = (float) width / BAR_COUNT;
        float barWidth = slot / 2;
        for (int i = 0; i < BAR_COUNT; i++) {
            // Each bar runs 3 frames ahead of the one before it, which makes a wave; a stopped
            // wave uses phase -1.
            double phase = isWaving ? Math.sin((mFrame + i * 3) * 0.6) : -1;
            // Height is (0.6 + 0.4 * phase) of the area, so 20% to 100%, e.g. phase 0.5 on 100 px
            // gives 80 px; stopped gives 0.2, which equals the floor below.
            float barHeight = (float) (height * (0.6 + 0.4 * phase) / 1.0);
            barHeight = Math.max(height * 0.2f, barHeight);
            // Each bar is half its slot wide and centered in it: at a width of 200 px, slot 50 and
            // bar 25, bar i starts at 12.5 + 50i.
            float left = getPaddingLeft() + i * slot + (slot - barWidth) / 2;
            float bottom = getPaddingTop() + height;
            canvas.drawRect(left, bottom - barHeight, left + barWidth, bottom, mPaint);
        }
    }
}
