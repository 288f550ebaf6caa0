/*
 * A TextView that draws a rounded-rectangle border in its own text color on top of the normal
 * text. Stroke width and corner radius come from the PayTextView styleable attributes, defaulting
 * to 0.5 dp and 8.25 dp. setDrawColor changes the border and text colors together.
 */
package com.baidu.voicesearch.chatflow.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.TextView;

import com.baidu.voicesearch.chatflow.R;
import com.baidu.voicesearch.utils.ScreenUtil;

public class PayTextView extends TextView {

    private static final float DEFAULT_CORNER_RADIUS = 8.25f;
    private static final float DEFAULT_STROKE_WIDTH = 0.5f;
    /**
     * Reused on every draw, so onDraw allocates nothing.
     */
    private final RectF mTextRect = new RectF();
    private Paint mBorderPaint = new Paint();
    private int mBorderColor;
    private float mStrokeWidth;
    private float mCornerRadius;

    public PayTextView(Context context) {
        this(context, null);
    }

    public PayTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PayTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.PayTextView);
        // styleable indices: 1 = stroke width, 0 = corner radius
        mStrokeWidth = a.getDimensionPixelSize(1, ScreenUtil.dp2px(context, DEFAULT_STROKE_WIDTH));
        mCornerRadius = a.getDimensionPixelSize(0, ScreenUtil.dp2px(context, DEFAULT_CORNER_RADIUS));
        // The border color is taken from the text color as the superclass constructor resolved it,
        // so a text color attribute also sets the border.
        mBorderColor = getCurrentTextColor();
        a.recycle();
        init();
    }


    private void init() {
        mBorderPaint.setStyle(Paint.Style.STROKE);
        mBorderPaint.setAntiAlias(true);
        mBorderPaint.setStrokeWidth(mStrokeWidth);
        mBorderPaint.setColor(mBorderColor);
    }

    /**
     * The argument is used directly as a color value for both the paint and the text, and
     * invalidate redraws the border.
     */
    public void setDrawColor(int resId) {
        mBorderColor = resId;
        mBorderPaint.setColor(mBorderColor);
        setTextColor(mBorderColor);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The rectangle is inset by the stroke width on every side so the stroke stays inside the
        // view; a 100×40 view with a 2 px stroke gets a rect from (2,2) to (98,38).
        mTextRect.left = mTextRect.top = mStrokeWidth;
        mTextRect.right = getMeasuredWidth() - mStrokeWidth;
        mTextRect.bottom = getMeasuredHeight() - mStrokeWidth;
        canvas.drawRoundRect(mTextRect, mCornerRadius, mCornerRadius, mBorderPaint);
    }
}
