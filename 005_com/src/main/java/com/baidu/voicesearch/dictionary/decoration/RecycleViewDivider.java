/*
 * RecyclerView decoration that reserves a gap after each item in getItemOffsets and paints that
 * gap in onDraw with one shared fill paint. Offsets and drawing must agree: the bottom gap, plus
 * the right gap for ALL, of dividerSize pixels is where the rectangles are drawn. onDraw paints
 * beneath the item views.
 */
package com.baidu.voicesearch.dictionary.decoration;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * 列表分割线：HORIZONTAL 在每项下方画一条线，ALL 在每项右方和下方各画一条（网格用）。
 */
public class RecycleViewDivider extends RecyclerView.ItemDecoration {

    public enum Orientation {
        HORIZONTAL, ALL
    }

    private final Orientation orientation;
    /**
     * Thickness in pixels, used both for the reserved gap and for the painted line.
     */
    private final int dividerSize;
    private final Paint paint;

    public RecycleViewDivider(Context context, Orientation orientation, int dividerSize, int dividerColor) {
        this.orientation = orientation;
        this.dividerSize = dividerSize;
        this.paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        this.paint.setColor(dividerColor);
        this.paint.setStyle(Paint.Style.FILL);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        if (orientation == Orientation.ALL) {
            // Every item gets the gap, the last one included, so a list also ends with a divider.
            outRect.set(0, 0, dividerSize, dividerSize);
        } else {
            outRect.set(0, 0, 0, dividerSize);
        }
    }

    @Override
    public void onDraw(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            // The line starts below the bottom margin, where the reserved offset begins.
            int bottom = child.getBottom() + params.bottomMargin;
            canvas.drawRect(child.getLeft(), bottom, child.getRight(), bottom + dividerSize, paint);
            if (orientation == Orientation.ALL) {
                int right = child.getRight() + params.rightMargin;
                canvas.drawRect(right, child.getTop(), right + dividerSize, bottom + dividerSize, paint);
            }
        }
    }
}
