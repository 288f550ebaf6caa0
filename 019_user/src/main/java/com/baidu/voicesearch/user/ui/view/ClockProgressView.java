/*
 * Draws a circular progress ring: a full background circle, a foreground arc whose sweep is the
 * share of mProgress in mMax, and a white filled disc on top. onSizeChanged centers the ring and
 * fits it inside the view bounds; onDraw rotates the canvas so the arc starts at the top.
 * setProgress stores the value and requests a redraw.
 */
package com.baidu.voicesearch.user.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import androidx.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;

import com.baidu.voicesearch.utils.ScreenUtil;

public class ClockProgressView extends View {
    private static final float MAX_DEGREE = 360f;
    private static final int DEFAULT_MAX = 100;
    /**
     * Bounds of the ring arcs, recomputed in onSizeChanged.
     */
    private final RectF mProgressRectF = new RectF();
    private final Paint mProgressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mInnerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mProgressBackgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Default progress shown before setProgress is called.
     */
    private int mProgress = 70;
    private int mMax = 100;
    /**
     * Rotation applied before drawing, so the arc starts at the top rather than at three o'clock.
     */
    private int mStartDegree = -90;
    private float mProgressStrokeWidth;
    /**
     * Radius of the white disc in pixels, 38dp.
     */
    private float mCircleRadius;
    private float mCenterX;
    private float mCenterY;
    private float mRadius;

    public ClockProgressView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mProgressStrokeWidth = ScreenUtil.dp2px(context, 5);
        mCircleRadius = ScreenUtil.dp2px(context, 38);
        initPaint();
    }

    public ClockProgressView(Context context) {
        this(context, null);
    }

    public ClockProgressView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void initPaint() {
        mProgressPaint.setStyle(Paint.Style.STROKE);
        mProgressPaint.setStrokeWidth(mProgressStrokeWidth);
        mProgressPaint.setColor(Color.parseColor("#E23DB2"));
        mProgressPaint.setStrokeCap(Paint.Cap.ROUND);

        mProgressBackgroundPaint.setStyle(Paint.Style.STROKE);
        mProgressBackgroundPaint.setStrokeWidth(mProgressStrokeWidth);
        mProgressBackgroundPaint.setColor(Color.parseColor("#6690ADFF"));
        mProgressPaint.setStrokeCap(Paint.Cap.ROUND);

        mInnerPaint.setStyle(Paint.Style.FILL);
        mInnerPaint.setColor(Color.parseColor("#FFFFFF"));
    }

    public void setProgress(int progress) {
        mProgress = progress;
        // postInvalidate lets this be called off the UI thread; values are not clamped to 0..mMax.
        postInvalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.save();
        canvas.rotate(mStartDegree, mCenterX, mCenterY);
        drawSolidProgress(canvas);
    }

    private void drawSolidProgress(Canvas canvas) {
        canvas.drawArc(mProgressRectF, 0, MAX_DEGREE, false, mProgressBackgroundPaint);
        // Sweep is 360 * progress / max; with the default 70 of 100 the arc covers 252 degrees.
        canvas.drawArc(mProgressRectF, 0, MAX_DEGREE * mProgress / mMax, false, mProgressPaint);
        // The disc is drawn last, covering the middle of the ring.
        canvas.drawCircle(mCenterX, mCenterY, mCircleRadius, mInnerPaint);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        mCenterX = w / 2;
        mCenterY = h / 2;
        // The ring fits the shorter side. Example: 100 by 80 pixels gives center (50, 40) and
        // radius 40.
        mRadius = Math.min(mCenterX, mCenterY);
        mProgressRectF.top = mCenterY - mRadius;
        mProgressRectF.bottom = mCenterY + mRadius;
        mProgressRectF.left = mCenterX - mRadius;
        mProgressRectF.right = mCenterX + mRadius;
        // Insetting by half the stroke keeps the stroked arc inside the view instead of clipping
        // at the edges.
        mProgressRectF.inset(mProgressStrokeWidth / 2, mProgressStrokeWidth / 2);
    }
}
