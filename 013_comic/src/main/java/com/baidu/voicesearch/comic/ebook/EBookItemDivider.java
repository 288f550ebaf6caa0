/*
 * Draws a thin filled line between RecyclerView children and reserves space for it. getItemOffsets
 * opens a gap on one side of each child, and onDraw paints a band of the same thickness into that
 * gap. mOrientation is 0, the value of LinearLayoutManager.HORIZONTAL, and nothing here changes
 * it. So both methods take their else branches, which give a gap and a line below each child.
 */
package com.baidu.voicesearch.comic.ebook;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.baidu.voicesearch.utils.ScreenUtil;

public class EBookItemDivider extends RecyclerView.ItemDecoration {

    private static final int[] ATTRS = new int[] {
            android.R.attr.listDivider
    };

    private static int DEFAULT_COLOR = Color.parseColor("#979797");

    /**
     * Thickness in pixels of both the reserved gap and the painted band. It is 1 until the
     * constructor replaces it with the pixel size of 1dp.
     */
    private int mDividerHeight = 1;

    private Paint mPaint;

    /**
     * Both getItemOffsets and onDraw compare this against LinearLayoutManager.VERTICAL, so the
     * drawn band always lands in the gap that was reserved.
     */
    private int mOrientation = 0;

    public EBookItemDivider(Context context) {
        mDividerHeight = ScreenUtil.dp2px(context, 1.0F);
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint.setColor(DEFAULT_COLOR);
        mPaint.setStyle(Paint.Style.FILL);
    }

    @Override
    public void getItemOffsets(
            Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        if (mOrientation == LinearLayoutManager.VERTICAL) {
            // Reserves the divider's space where onDraw puts the line: to the right of each item in
            // the vertical case and below it otherwise, so the line does not overlap the next child.
            outRect.set(0, 0, mDividerHeight, 0);
        } else {
            outRect.set(0, 0, 0, mDividerHeight);
        }
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        super.onDraw(c, parent, state);
        if (mOrientation == LinearLayoutManager.VERTICAL) {
            drawVertical(c, parent);
        } else {
            drawHorizontal(c, parent);
        }
    }

    /**
     * Paints a band under every attached child. Despite the names, top and bottom hold the x
     * range: from the parent's left padding to its measured width minus its right padding. The y
     * range starts past the child's bottom margin. For example, with a 3px thickness, a child
     * whose bottom is 200 and whose bottomMargin is 10 gets a band from y 210 to 213.
     */
    private void drawHorizontal(Canvas canvas, RecyclerView parent) {
        final int top = parent.getPaddingLeft();
        final int bottom = parent.getMeasuredWidth() - parent.getPaddingRight();
        final int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            final View child = parent.getChildAt(i);
            final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            final int top_ = child.getBottom() + params.bottomMargin;
            final int bottom_ = top_ + mDividerHeight;
            if (mPaint != null) {
                canvas.drawRect(top, top_, bottom, bottom_, mPaint);
            }
        }
    }

    /**
     * Mirrors drawHorizontal, with a band to the right of each child that spans the parent's
     * height inside its top and bottom padding.
     */
    private void drawVertical(Canvas canvas, RecyclerView parent) {
        final int left = parent.getPaddingTop();
        final int right = parent.getMeasuredHeight() - parent.getPaddingBottom();
        final int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            final View child = parent.getChildAt(i);
            final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            final int left_ = child.getRight() + params.rightMargin;
            final int right_ = left_ + mDividerHeight;
            if (mPaint != null) {
                canvas.drawRect(left_, left, right_, right, mPaint);
            }
        }
    }
}
