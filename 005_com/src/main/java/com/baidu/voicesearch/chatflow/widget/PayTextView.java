/*
 * A TextView that draws a rounded-rectangle outline around its own bounds in the text colour.
 * Stroke width and corner radius come from styled attributes and default to 0.5dp and 8.25dp. The
 * colour is copied from the text once, at construction, and setDrawColor then changes the outline
 * and text colour together.
 */
package com.baidu.voicesearch.chatflow.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.TextView;

import com.baidu.voicesearch.chatflow.ChatFlowStyleIds;
import com.baidu.voicesearch.utils.ScreenUtil;

public class PayTextView extends TextView {
    private final RectF bounds = new RectF();
    private float strokeWidth;
    private float cornerRadius;
    private int drawColor;
    private Paint paint = new Paint();

    public PayTextView(Context context) {
        this(context, null);
    }

    public PayTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PayTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        TypedArray a = context.obtainStyledAttributes(attrs,
                ChatFlowStyleIds.FragmentEvent.PayTextView);
        strokeWidth = a.getDimensionPixelSize(ChatFlowStyleIds.FragmentEvent.PayTextView_stroke_width,
                ScreenUtil.dp2px(context, 0.5f));
        cornerRadius = a.getDimensionPixelSize(ChatFlowStyleIds.FragmentEvent.PayTextView_corner_radius,
                ScreenUtil.dp2px(context, 8.25f));
        // Read after super has applied the attributes, so an XML text colour becomes the outline
        // colour; a later setTextColor call alone leaves the outline unchanged.
        drawColor = getCurrentTextColor();

        a.recycle();
        initPaint();
    }

    private void initPaint() {
        paint.setStyle(Paint.Style.STROKE);
        paint.setAntiAlias(true);
        paint.setStrokeWidth(strokeWidth);
        paint.setColor(drawColor);
    }

    public void setDrawColor(int drawColor) {
        this.drawColor = drawColor;
        paint.setColor(drawColor);
        setTextColor(this.drawColor);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Insetting every edge by the full stroke width keeps the centred stroke inside the view;
        // a 2px stroke on a 100x40 view gives a rectangle from 2,2 to 98,38.
        bounds.left = bounds.top = strokeWidth;
        bounds.right = getMeasuredWidth() - strokeWidth;
        bounds.bottom = getMeasuredHeight() - strokeWidth;
        canvas.drawRoundRect(bounds, cornerRadius, cornerRadius, paint);
    }
}
