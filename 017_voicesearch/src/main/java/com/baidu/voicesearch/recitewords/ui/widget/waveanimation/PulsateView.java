/*
 * Draws one rounded bar, 4 dp wide, centred vertically in a 33 dp band, with a caller-set height
 * clamped to 6–33 dp. setRoundRectHeightDp stores the pixel height that onDraw reads, and setColor
 * sets the paint colour at full opacity.
 */
package com.baidu.voicesearch.recitewords.ui.widget.waveanimation;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * 收音动画
 */
public class PulsateView extends View {
    /**
     * Pixel height of the bar; it stays 0 until setRoundRectHeightDp is called.
     */
    float mHeight;
    Paint mPaint = new Paint();
    RectF mRectF = new RectF();

    private static final float MAX_HEIGHT = 33f;

    private static final float MIN_HEIGHT = 6f;

    private static final float CORNER = 2f;

    private final float mMaxHPx = dip2px(MAX_HEIGHT);

    private final float mMinHPx = dip2px(MIN_HEIGHT);

    private final float mCornerPx = dip2px(CORNER);

    public PulsateView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Equal margins above and below centre the bar: at density 2, the band is 66 px, so a 12
        // px bar gives a top of 27 and a bottom of 39.
        float translateY = (mMaxHPx - mHeight) / 2;
        mRectF.left = 0;
        mRectF.top = translateY;
        mRectF.right = dip2px(4);
        mRectF.bottom = mMaxHPx - translateY;

        /**
         * 在画布中绘制圆角矩形
         */
        canvas.drawRoundRect(mRectF, mCornerPx, mCornerPx, mPaint);
    }

    // 设置颜色
    public void setColor(int red, int green, int blue) {
        mPaint.setColor(Color.rgb(red, green, blue));
        // 设置透明度
        mPaint.setAlpha(255);

    }

    // 设置颜色
    public void setColor(int color) {
        mPaint.setColor(color);
        // 设置透明度
        mPaint.setAlpha(255);

    }

    private int dip2px(float dip) {
        float scale = getContext().getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds to the nearest pixel: 33 dp at density 1.5 gives
        // 49.5 + 0.5, which becomes 50.
        return (int) (dip * scale + 0.5f);
    }

    public void setRoundRectHeightDp(float roundRectHeightDp) {
        float roundRectHeightPx = dip2px(roundRectHeightDp);
        // The clamp keeps the bar inside the band, so translateY in onDraw is never negative.
        if (roundRectHeightPx > mMaxHPx) {
            roundRectHeightPx = mMaxHPx;
        } else if (roundRectHeightPx < mMinHPx) {
            roundRectHeightPx = mMinHPx;
        }
        mHeight = roundRectHeightPx;
    }
}
