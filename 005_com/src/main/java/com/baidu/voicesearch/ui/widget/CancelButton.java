/*
 * Button that draws a white ring shrinking over five seconds once it is attached to a window, and
 * calls OnFinishedListener when the time runs out, unless it is tapped or detached first. A
 * Runnable on the view's own queue redraws the ring every 50 ms and checks the elapsed time.
 * isCounting is the shared flag that both ends the loop and hides the ring.
 */
package com.baidu.voicesearch.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatButton;

/**
 * Cancel button with a countdown ring: unless it is tapped before the ring closes, the listener hears that
 * the countdown finished (the call then goes ahead).
 */
public class CancelButton extends AppCompatButton {

    public interface OnFinishedListener {
        void onFinished();
    }

    /**
     * Countdown length and redraw interval in milliseconds; the ring loses about 360 * 50 / 5000 =
     * 3.6 degrees per tick.
     */
    private static final long COUNTDOWN = 5000;
    private static final long FRAME_DELAY = 50;

    private final Paint mRingPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mRect = new RectF();
    private OnFinishedListener mFinishedListener;
    private long mStartTime;
    private boolean isCounting;

    private final Runnable mTickTask = new Runnable() {
        @Override
        public void run() {
            if (!isCounting) {
                return;
            }
            invalidate();
            // Elapsed time is measured from the attach, not counted in ticks, so late frames don't
            // stretch the countdown. The listener fires once, then isCounting stays false.
            if (System.currentTimeMillis() - mStartTime >= COUNTDOWN) {
                isCounting = false;
                if (mFinishedListener != null) {
                    mFinishedListener.onFinished();
                }
            } else {
                postDelayed(this, FRAME_DELAY);
            }
        }
    };

    public CancelButton(Context context) {
        this(context, null);
    }

    public CancelButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        mRingPaint.setStyle(Paint.Style.STROKE);
        mRingPaint.setColor(Color.WHITE);
        // The stroke is 3 dp, e.g. 9 px at density 3.
        mRingPaint.setStrokeWidth(3 * getResources().getDisplayMetrics().density);
    }

    public void setFinishedListener(OnFinishedListener listener) {
        mFinishedListener = listener;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Each attach restarts the full countdown; the old callback is removed first so two loops
        // never run at once.
        mStartTime = System.currentTimeMillis();
        isCounting = true;
        removeCallbacks(mTickTask);
        postDelayed(mTickTask, FRAME_DELAY);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Detaching stops the countdown without firing the listener.
        isCounting = false;
        removeCallbacks(mTickTask);
        super.onDetachedFromWindow();
    }

    /**
     * A tap stops the countdown, so the call does not go ahead.
     */
    @Override
    public boolean performClick() {
        // Clearing the flag before super.performClick hides the ring on the next draw and makes
        // any tick already queued return early.
        isCounting = false;
        removeCallbacks(mTickTask);
        return super.performClick();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!isCounting) {
            return;
        }
        // The rect is inset by half the stroke so the ring isn't clipped at the edges, e.g. a 9 px
        // stroke on a 100 px button gives 4.5 to 95.5.
        float half = mRingPaint.getStrokeWidth() / 2;
        mRect.set(half, half, getWidth() - half, getHeight() - half);
        float elapsed = Math.min(1f, (System.currentTimeMillis() - mStartTime) / (float) COUNTDOWN);
        // Starts at the top (-90) and sweeps clockwise over the time that remains: at 2000 ms the
        // sweep is 360 * 0.6 = 216 degrees.
        canvas.drawArc(mRect, -90, 360 * (1 - elapsed), false, mRingPaint);
    }
}
