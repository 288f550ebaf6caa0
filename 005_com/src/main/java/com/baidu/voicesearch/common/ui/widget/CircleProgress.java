/*
 * Setters store a value (progress clamped to 0..max, max kept at least 1), then invalidate so
 * onDraw repaints. onDraw rebuilds the ring bounds, stroke widths and gradient from the current
 * size on each pass, so changes of size or colour need no other step. The text is drawn only when
 * a formatter is set and it returns non-null.
 */
package com.baidu.voicesearch.common.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.SweepGradient;
import android.util.AttributeSet;
import android.view.View;

/**
 * A progress ring: a background track and an arc from the top, clockwise, for progress / max, in a gradient
 * from the start to the end colour. A formatter, when set, draws the progress as text in the middle.
 */
public class CircleProgress extends View {

    /**
     * Turns the progress into the text drawn in the middle of the ring.
     */
    public interface ProgressFormatter {
        CharSequence format(int progress, int max);
    }

    private final Paint mBackgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mProgressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mRect = new RectF();
    private int mProgress;
    private int mMax = 100;
    private int mStartColor = Color.WHITE;
    private int mEndColor = Color.WHITE;
    private float mStrokeWidth;
    private ProgressFormatter mFormatter;

    public CircleProgress(Context context) {
        this(context, null);
    }

    public CircleProgress(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircleProgress(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The default stroke is 4 dp, and the text size below is 14 sp.
        mStrokeWidth = 4 * getResources().getDisplayMetrics().density;
        mBackgroundPaint.setStyle(Paint.Style.STROKE);
        mBackgroundPaint.setColor(Color.GRAY);
        mProgressPaint.setStyle(Paint.Style.STROKE);
        mTextPaint.setColor(Color.WHITE);
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        mTextPaint.setTextSize(14 * getResources().getDisplayMetrics().scaledDensity);
    }

    public void setProgress(int progress) {
        // With max 100, 150 becomes 100 and -5 becomes 0.
        mProgress = Math.max(0, Math.min(progress, mMax));
        invalidate();
    }

    public int getProgress() {
        return mProgress;
    }

    public void setMax(int max) {
        // Never below 1, so the sweep in onDraw never divides by zero.
        mMax = Math.max(1, max);
        invalidate();
    }

    public int getMax() {
        return mMax;
    }

    public void setProgressBackgroundColor(int color) {
        mBackgroundPaint.setColor(color);
        invalidate();
    }

    public void setProgressStartColor(int color) {
        mStartColor = color;
        invalidate();
    }

    public void setProgressEndColor(int color) {
        mEndColor = color;
        invalidate();
    }

    public void setProgressStrokeWidth(float width) {
        mStrokeWidth = width;
        invalidate();
    }

    public void setCap(Paint.Cap cap) {
        mProgressPaint.setStrokeCap(cap);
        mBackgroundPaint.setStrokeCap(cap);
        invalidate();
    }

    public void setProgressFormatter(ProgressFormatter formatter) {
        mFormatter = formatter;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float half = mStrokeWidth / 2;
        // Inset by half the stroke so the stroke stays inside the padded bounds: a 100 px view
        // with no padding and an 8 px stroke gives a ring rect from 4 to 96.
        mRect.set(getPaddingLeft() + half, getPaddingTop() + half,
                getWidth() - getPaddingRight() - half, getHeight() - getPaddingBottom() - half);
        mBackgroundPaint.setStrokeWidth(mStrokeWidth);
        mProgressPaint.setStrokeWidth(mStrokeWidth);
        // Made anew on each draw because the gradient is centred on the rect, which follows the
        // view size.
        mProgressPaint.setShader(new SweepGradient(mRect.centerX(), mRect.centerY(),
                new int[]{mStartColor, mEndColor}, null));
        canvas.drawArc(mRect, 0, 360, false, mBackgroundPaint);
        canvas.save();
        // Arcs and the sweep gradient both start at 3 o'clock; turning the canvas by -90 degrees
        // makes the progress arc and its colour ramp start at the top.
        canvas.rotate(-90, mRect.centerX(), mRect.centerY());
        // Multiplying by 360f first keeps the sweep in float: progress 25 of 100 sweeps 90
        // degrees.
        canvas.drawArc(mRect, 0, 360f * mProgress / mMax, false, mProgressPaint);
        canvas.restore();
        if (mFormatter != null) {
            CharSequence text = mFormatter.format(mProgress, mMax);
            if (text != null) {
                // Ascent is negative, so this puts the text's vertical middle on the centre:
                // ascent -30 and descent 8 give a baseline 11 px below centerY.
                float y = mRect.centerY() - (mTextPaint.descent() + mTextPaint.ascent()) / 2;
                canvas.drawText(text.toString(), mRect.centerX(), y, mTextPaint);
            }
        }
    }
}
