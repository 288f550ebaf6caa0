/*
 * TextView subclass whose three constructors each call init() after super to create an antialiased
 * Paint and an empty Path; drawing itself is the plain TextView drawing.
 */
package com.baidu.voicesearch.dudu.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.TextView;

public class DuDuShadowView extends TextView {

    private Paint mPaint;
    private Path mShadowPath;

    public DuDuShadowView(Context context) {
        super(context);
        init();
    }

    public DuDuShadowView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public DuDuShadowView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Runs in every constructor, so both fields are non-null before the first draw.
     */
    private void init() {
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mShadowPath = new Path();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Delegating draws the usual text, background and compound drawables.
        super.onDraw(canvas);
    }
}
