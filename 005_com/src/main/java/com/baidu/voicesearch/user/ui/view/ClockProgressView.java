/*
 * Draws a circular progress ring made of a full track circle, a progress arc covering
 * progress/maxProgress of 360 degrees, and a filled white disc in the middle. onSizeChanged fits a
 * square arc rectangle in the center of the view and insets it by half the stroke so the stroke
 * stays inside the view. onDraw rotates the canvas by startAngle (-90) so the arc starts at the
 * top.
 */
package com.baidu.voicesearch.user.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.baidu.voicesearch.utils.ScreenUtil;

public class ClockProgressView extends View {

    // 通用属性
    private float centerX;   // View中心点
    private float centerY;
    /**
     * A square with side 2 × radius, inset by strokeWidth/2 on each side.
     */
    private final RectF arcRect = new RectF(); // 圆环的大小
    private float radius; // 圆环半径

    // 中心圆属性
    private float circleRadius; // 中心圆半径

    // 画笔
    private float strokeWidth; // 圆环宽度
    private final Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint centerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    // 进度属性
    private int progress = 70;
    private int maxProgress = 100;
    private int startAngle = -90;


    public ClockProgressView(Context context) {
        this(context, null);
    }

    public ClockProgressView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ClockProgressView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        strokeWidth = ScreenUtil.dp2px(context, 5);
        circleRadius = ScreenUtil.dp2px(context, 38);
        initPaints();
    }

    private void initPaints() {
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setStrokeWidth(strokeWidth);
        progressPaint.setColor(Color.parseColor("#E23DB2"));
        progressPaint.setStrokeCap(Paint.Cap.ROUND);

        trackPaint.setStyle(Paint.Style.STROKE);
        trackPaint.setStrokeWidth(strokeWidth);
        trackPaint.setColor(Color.parseColor("#6690ADFF"));
        progressPaint.setStrokeCap(Paint.Cap.ROUND);

        centerPaint.setStyle(Paint.Style.FILL);
        centerPaint.setColor(Color.parseColor("#FFFFFF"));
    }

    /**
     * The value is not clamped, and postInvalidate lets this be called from any thread.
     */
    public void setProgress(int progress) {
        this.progress = progress;
        postInvalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // 进度的起点是从圆环的0度位置开始，实际上View的0度开始在最右侧，所以这里要给他转到顶部。
        canvas.save();
        // 1. 圆环
        canvas.rotate(startAngle, centerX, centerY);
        drawRing(canvas);
    }

    private void drawRing(Canvas canvas) {
        canvas.drawArc(arcRect, 0, 360, false, trackPaint);
        // Uses float math, so progress 1 of maxProgress 3 sweeps 120 degrees rather than 0.
        canvas.drawArc(arcRect, 0, progress * 360.0F / maxProgress, false, progressPaint);
        canvas.drawCircle(centerX, centerY, circleRadius, centerPaint);
    }

    @Override
    protected void onSizeChanged(int width, int height, int oldWidth, int oldHeight) {
        super.onSizeChanged(width, height, oldWidth, oldHeight);
        // 圆的中心点居于整个view中心
        centerX = width / 2;
        centerY = height / 2;

        // The smaller half-dimension, so the ring fits inside a view that is not square.
        radius = Math.min(centerX, centerY);

        arcRect.top = centerY - radius;
        arcRect.bottom = centerY + radius;
        arcRect.left = centerX - radius;
        arcRect.right = centerX + radius;
        arcRect.inset(strokeWidth / 2, strokeWidth / 2);
    }
}
