/*
 * Shrinks a text view's font until its text fits an estimated width budget, worked out from the
 * screen width, the padding and the configured maximum line count. setText measures the text with
 * a private Paint and lowers the size in 2px steps. The size only ever shrinks there;
 * resetDefaultSize restores the 15sp starting size so the view can be reused for new text.
 */
package com.baidu.voicesearch.common.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

import com.baidu.voicesearch.utils.ScreenUtil;

public class AutoScaleTextView extends TextView {
    private int necessaryPadding;
    private int screenWidth;
    private Paint mTextPaint;

    private int mCurrentTextSize;
    private int mMinTextSize;
    private int mDefaultSize;
    private int mMaxLines;

    public AutoScaleTextView(Context context) {
        this(context, null);
    }

    public AutoScaleTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init (Context context) {
        mMaxLines = getMaxLines();
        mMinTextSize = ScreenUtil.sp2px(getContext(), 12);
        mDefaultSize = ScreenUtil.sp2px(getContext(), 15);
        mCurrentTextSize = mDefaultSize;
        screenWidth = ScreenUtil.getScreenSize(context)[0];
        necessaryPadding = ScreenUtil.dp2px(getContext(), 16);
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        // The Paint is created here rather than in init because TextView's constructor can call
        // setText before init has run.
        if (mTextPaint == null) {
            mTextPaint = new Paint();
        }
        if (text == null) {
            text = "";
        }
        mTextPaint.setTextSize(mCurrentTextSize);
        // The budget is the usable line width times one fewer than maxLines, minus four widths of
        // a CJK character. For example, a 1080px screen with 48px of padding and 3 lines gives
        // 1032*2=2064, less four characters.
        long maxTextWidth = (long) (screenWidth - necessaryPadding - getPaddingLeft() - getPaddingRight()) * (mMaxLines - 1) - (int)mTextPaint.measureText("你") * 4;
        float textWidth = mTextPaint.measureText(text.toString());
        // Steps of 2 stop once the size reaches or drops below 12sp, so an odd gap can end one
        // pixel under the minimum.
        while (textWidth > maxTextWidth && mCurrentTextSize > mMinTextSize) {
            mCurrentTextSize -= 2;
            setTextSize(TypedValue.COMPLEX_UNIT_PX, mCurrentTextSize);
            mTextPaint.setTextSize(mCurrentTextSize);
            textWidth = mTextPaint.measureText(text.toString());
        }
        super.setText(text, type);
    }

    public void resetDefaultSize() {
        mCurrentTextSize = mDefaultSize;
        setTextSize(TypedValue.COMPLEX_UNIT_PX, mCurrentTextSize);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }
}
