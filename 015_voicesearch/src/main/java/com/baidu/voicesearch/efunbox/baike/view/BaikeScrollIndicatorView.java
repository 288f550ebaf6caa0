/*
 * Draws a horizontal track with a sliding marker whose width and offset are proportional to a
 * content range, like a scrollbar. Callers set the total and marker lengths through intIndicator,
 * then move the marker with onMoveTo. onDraw maps those range values to pixels using the mWidth
 * and mHeight stored during measurement, so drawing depends on a prior measure pass. Only an exact
 * measure spec gives a real size; any other mode shrinks the view to 1dp.
 */
package com.baidu.voicesearch.efunbox.baike.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.baidu.voicesearch.utils.ScreenUtil;

public class BaikeScrollIndicatorView extends View {

    /**
     * Field initializers run after the superclass constructor, so getContext() is already set
     * here.
     */
    private int minHeight = ScreenUtil.dp2px(getContext(), 1);
    private int minWidth = ScreenUtil.dp2px(getContext(), 1);
    private int mHeight;
    private int mWidth;
    /**
     * Units for mMaxLength, mIndicatorLength and mCurrentCount are whatever the caller chooses;
     * only their ratios reach the screen.
     */
    private float mMaxLength = 100;
    private float mIndicatorLength = 50;
    private float mCurrentCount;

    private static final int BG_COLOR = Color.parseColor("#E5E5E5");
    private static final int BG_LINE_COLOR = Color.parseColor("#707070");
    private static final int INDICATOR_COLOR = Color.parseColor("#FFFFFF");
    private static final int INDICATOR_LINE_COLOR = Color.parseColor("#FF0000");

    private Paint mPaint;
    private Paint mStrokePaint;

    public BaikeScrollIndicatorView(Context context) {
        super(context);
        initView(context);
    }

    public BaikeScrollIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public BaikeScrollIndicatorView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
    }
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Paints are created on the first draw and reused, so no allocation repeats for them on
        // later frames.
        if (null == mPaint) {
            mPaint = new Paint();
            mPaint.setAntiAlias(true);
            mPaint.setStyle(Paint.Style.FILL);
        }
        if (null == mStrokePaint) {
            mStrokePaint = new Paint();
            mStrokePaint.setAntiAlias(true);
            mStrokePaint.setStyle(Paint.Style.STROKE);
            mStrokePaint.setStrokeWidth(2);
        }

        mPaint.setColor(BG_COLOR);
        RectF bg = new RectF(0, 0, mWidth, mHeight);
        canvas.drawRect(bg, mPaint);

        mStrokePaint.setColor(BG_LINE_COLOR);
        canvas.drawRect(bg, mStrokePaint);

        mPaint.setColor(INDICATOR_COLOR);
        // Example with range 100, marker 50, width 200px: position 30 gives start 60px and end
        // 160px; position 70 gives start 140px and end 240px, clamped to 200px.
        float proportionStart = mCurrentCount / mMaxLength;
        float indicatorStartPos = proportionStart * mWidth;
        float indicatorEndPos = indicatorStartPos + (mWidth * mIndicatorLength / mMaxLength);
        if (indicatorEndPos > mWidth) {
            indicatorEndPos = mWidth;
        }
        RectF indicator = new RectF(indicatorStartPos, 0, indicatorEndPos, mHeight);
        canvas.drawRect(indicator, mPaint);
        mStrokePaint.setColor(INDICATOR_LINE_COLOR);
        canvas.drawRect(indicator, mStrokePaint);
    }

    /**
     * Clamps the marker length into 0..totalLength, so (100, 150) yields a marker covering the
     * whole track; totalLength should be positive because onDraw divides by it.
     */
    public void intIndicator(float totalLength, float indicatorLength) {
        mMaxLength = totalLength;
        mIndicatorLength = indicatorLength;

        if (mIndicatorLength < 0) {
            mIndicatorLength = 0;
        }

        if (mIndicatorLength > mMaxLength) {
            mIndicatorLength = mMaxLength;
        }
    }

    /**
     * invalidate() schedules a redraw so the marker shows at the new position.
     */
    public void onMoveTo(float start) {
        mCurrentCount = start;
        invalidate();
    }

    /**
     * Centers the marker in the range, e.g. range 100 and marker 50 give position 25, spanning 25
     * to 75; no redraw is requested here.
     */
    public void moveToCenter() {
        mCurrentCount = (mMaxLength - mIndicatorLength) / 2.0f;
    }

    public float getPosistion() {
        return mCurrentCount;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int wMode = MeasureSpec.getMode(widthMeasureSpec);
        int wSize = MeasureSpec.getSize(widthMeasureSpec);
        int hMode = MeasureSpec.getMode(heightMeasureSpec);
        int hSize = MeasureSpec.getSize(heightMeasureSpec);
        setMeasuredDimension(measureWidth(wMode, wSize), measureHeight(hMode, hSize));
    }

    /**
     * Stores the result in mWidth for onDraw; wrap_content (AT_MOST) and UNSPECIFIED both fall
     * back to the 1dp minimum.
     */
    private int measureWidth(int widthMode, int size) {
        switch (widthMode) {
            case MeasureSpec.AT_MOST: {
                mWidth = minWidth;
                break;
            }
            case MeasureSpec.UNSPECIFIED: {
                mWidth = minWidth;
                break;
            }
            case MeasureSpec.EXACTLY: {
                mWidth = size;
                break;
            }
        }
        return mWidth;
    }

    /**
     * Mirrors measureWidth for the height, saving mHeight for onDraw.
     */
    private int measureHeight(int heightMode, int size) {
        switch (heightMode) {
            case MeasureSpec.AT_MOST: {
                mHeight = minHeight;
                break;
            }
            case MeasureSpec.UNSPECIFIED: {
                mHeight = minHeight;
                break;
            }
            case MeasureSpec.EXACTLY: {
                mHeight = size;
                break;
            }
        }
        return mHeight;
    }
}
