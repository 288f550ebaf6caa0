/*
 * Draws a one-line divider under each child of a RecyclerView: getItemOffsets reserves
 * mDividerHeight pixels below every item and onDraw paints a rectangle into that gap, so the line
 * never covers item content.
 */
package com.baidu.voicesearch.common.ui.adapter;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Thin divider line under each item of an audio list.
 */
public class AudioItemDecoration extends RecyclerView.ItemDecoration {

    private static final int DIVIDER_COLOR = 0x33FFFFFF;

    private final Paint mPaint = new Paint();
    private final int mDividerHeight;

    public AudioItemDecoration(Context context) {
        // One dp in pixels, at least 1: density 2.75 rounds to 3, 0.75 rounds to 1, and lower
        // densities are raised to 1.
        mDividerHeight = Math.max(1, Math.round(context.getResources().getDisplayMetrics().density));
        mPaint.setColor(DIVIDER_COLOR);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.set(0, 0, 0, mDividerHeight);
    }

    @Override
    public void onDraw(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
        int left = parent.getPaddingLeft();
        int right = parent.getWidth() - parent.getPaddingRight();
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            // The gap reserved by getItemOffsets starts at the child's bottom edge.
            int top = child.getBottom();
            canvas.drawRect(left, top, right, top + mDividerHeight, mPaint);
        }
    }
}
