/*
 * TextView that draws a rounded outline around its bounds in the same color as its text. Stroke
 * width and corner radius come from the PayTextView styleable attributes, with dp defaults, and
 * setDrawColor changes the border and text color together.
 */
package com.baidu.voicesearch.chatjump.music;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.TextView;

import com.baidu.voicesearch.chatjump.R;
import com.baidu.voicesearch.utils.ScreenUtil;

public class PayTextView extends TextView {

    private static final float DEFAULT_STROKE_WIDTH = 0.5f;

    private static final float DEFAULT_CORNER_RADIUS = 8.25f;

    private final RectF mTextRect = new RectF();

    private Paint mBorderPaint = new Paint();

    private float mStrokeWidth;

    private float mCornerRadius;

    private int mBorderColor;

    public PayTextView(Context context) {
        this(context, null);
    }

    public PayTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PayTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        TypedArray attributes = context.obtainStyledAttributes(attrs,
                R.styleable.PayTextView);

        // styleable index 1: stroke width, index 0: corner radius
        mStrokeWidth = (float) attributes.getDimensionPixelSize(1, ScreenUtil.dp2px(context, DEFAULT_STROKE_WIDTH));
        mCornerRadius = (float) attributes.getDimensionPixelSize(0,
                ScreenUtil.dp2px(context, DEFAULT_CORNER_RADIUS));
        // The border color is read once here; a later setTextColor alone leaves the border
        // unchanged, only setDrawColor keeps the two in step.
        mBorderColor = getCurrentTextColor();

        // Recycling the TypedArray after both reads returns it to the system pool.
        attributes.recycle();

        init();
    }

    private void init() {
        mBorderPaint.setStyle(Paint.Style.STROKE);
        mBorderPaint.setAntiAlias(true);
        mBorderPaint.setStrokeWidth(mStrokeWidth);
        mBorderPaint.setColor(mBorderColor);
    }

    public void setDrawColor(int color) {
        mBorderColor = color;
        mBorderPaint.setColor(mBorderColor);
        setTextColor(mBorderColor);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The outline is inset by the stroke width on every side. A 100 px wide view with a 1 px
        // stroke gets left 1 and right 99. It is drawn after super.onDraw, so it sits on top of
        // the background and text.
        mTextRect.left = mStrokeWidth;
        mTextRect.top = mStrokeWidth;
        mTextRect.right = getMeasuredWidth() - mStrokeWidth;
        mTextRect.bottom = getMeasuredHeight() - mStrokeWidth;
        canvas.drawRoundRect(mTextRect, mCornerRadius, mCornerRadius, mBorderPaint);
    }
}
