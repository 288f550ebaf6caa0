/*
 * Draws a single vertical rounded bar, 4dp wide, centered in a 33dp-tall band. Callers set its
 * color and its height in dp, and the height is clamped to between 6dp and 33dp. The next onDraw
 * uses those values. Until a height is set, roundRectHeight is 0 and the bar collapses to a line
 * at the band's middle.
 */
package com.baidu.voicesearch.recitewords.ui.widget.waveanimation;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

public class PulsateView extends View {
    Paint paint = new Paint();
    RectF rect = new RectF();
    private final float maxHeight = dpToPx(33);
    private final float minHeight = dpToPx(6);
    private final float cornerRadius = dpToPx(2);

    float roundRectHeight;

    public PulsateView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The bar is centered vertically in the maxHeight band. At density 2, maxHeight is 66px,
        // so a 20px bar gives startTop 23 and bottom 43.
        float startTop = (maxHeight - roundRectHeight) / 2;
        rect.left = 0;
        rect.top = startTop;
        rect.right = dpToPx(4);
        rect.bottom = maxHeight - startTop;
        // The x and y corner radii are both cornerRadius, so the corners are circular 2dp arcs.
        canvas.drawRoundRect(rect, cornerRadius, cornerRadius,paint);
    }

    public void setRgbColor(int red, int green, int blue) {
        paint.setColor(Color.rgb(red, green, blue));
        paint.setAlpha(255);
    }

    public void setColor(int color) {
        paint.setColor(color);
        paint.setAlpha(255);
    }


    private int dpToPx(float dpDimen) {
        float scale = getContext().getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds to the nearest pixel. For example, 33dp at density
        // 1.5 gives 49.5 + 0.5 = 50px.
        return (int) (dpDimen * scale + 0.5f);
    }

    public void setRoundRectHeightDp(float height) {
        float heightPx = dpToPx(height);
        // Clamping happens in pixels after conversion. At density 2, a request for 50dp (100px)
        // becomes 66px and a request for 1dp (2px) becomes 12px.
        if (heightPx > maxHeight) {
            heightPx = maxHeight;
        } else if (heightPx < minHeight) {
            heightPx = minHeight;
        }
        roundRectHeight = heightPx;
    }
}
