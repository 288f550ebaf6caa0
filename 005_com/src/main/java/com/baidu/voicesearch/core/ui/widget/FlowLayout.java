/*
 * A ViewGroup that wraps children into rows. Children go left to right, and a new row starts when
 * the next child plus mChildSpacing would exceed the inner width. mRowSpacing goes between rows.
 * onMeasure and onLayout apply the same break rule, so the measured height matches the rows that
 * are laid out. Children with visibility GONE are skipped in both passes.
 */
package com.baidu.voicesearch.core.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * Lays its children out left to right and starts a new row when the next child does not fit.
 */
public class FlowLayout extends ViewGroup {

    private int mChildSpacing;
    private int mRowSpacing;

    public FlowLayout(Context context) {
        this(context, null);
    }

    public FlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setChildSpacing(int childSpacing) {
        mChildSpacing = childSpacing;
        requestLayout();
    }

    public void setRowSpacing(int rowSpacing) {
        mRowSpacing = rowSpacing;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        // An UNSPECIFIED width never wraps, so every child goes on a single row.
        int maxWidth = widthMode == MeasureSpec.UNSPECIFIED ? Integer.MAX_VALUE
                : MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
        int rowWidth = 0;
        int rowHeight = 0;
        int usedWidth = 0;
        int height = 0;
        boolean firstRow = true;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            // Children are measured against the parent's own specs; any child margins are not
            // included in the row arithmetic.
            measureChild(child, widthMeasureSpec, heightMeasureSpec);
            int childWidth = child.getMeasuredWidth();
            int childHeight = child.getMeasuredHeight();
            // Example: maxWidth 100, spacing 10, children 40, 40, 40. Row widths go 40, then 90,
            // and 90 + 10 + 40 = 140 > 100 starts a second row. The rowWidth > 0 test puts a child
            // wider than maxWidth alone on a row instead of leaving an empty one.
            if (rowWidth > 0 && rowWidth + mChildSpacing + childWidth > maxWidth) {
                // Row spacing is added only in front of rows after the first, so N rows add N - 1
                // spacings.
                height += rowHeight + (firstRow ? 0 : mRowSpacing);
                firstRow = false;
                usedWidth = Math.max(usedWidth, rowWidth);
                rowWidth = 0;
                rowHeight = 0;
            }
            rowWidth += (rowWidth > 0 ? mChildSpacing : 0) + childWidth;
            rowHeight = Math.max(rowHeight, childHeight);
        }
        // Closes the last open row; without any visible children, height and width stay 0 apart
        // from padding.
        if (rowWidth > 0) {
            height += rowHeight + (firstRow ? 0 : mRowSpacing);
            usedWidth = Math.max(usedWidth, rowWidth);
        }
        // resolveSize respects EXACTLY and AT_MOST limits, so the reported size may be smaller
        // than the content.
        int width = resolveSize(usedWidth + getPaddingLeft() + getPaddingRight(), widthMeasureSpec);
        setMeasuredDimension(width, resolveSize(height + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // maxRight is in this view's own coordinates, which is why r - l is used instead of r.
        int maxRight = r - l - getPaddingRight();
        int x = getPaddingLeft();
        int y = getPaddingTop();
        int rowHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            int childWidth = child.getMeasuredWidth();
            int childHeight = child.getMeasuredHeight();
            // x already includes the spacing after the previous child, so this is the same test as
            // in onMeasure when the laid-out width equals the measured inner width.
            if (x > getPaddingLeft() && x + childWidth > maxRight) {
                x = getPaddingLeft();
                y += rowHeight + mRowSpacing;
                rowHeight = 0;
            }
            child.layout(x, y, x + childWidth, y + childHeight);
            x += childWidth + mChildSpacing;
            rowHeight = Math.max(rowHeight, childHeight);
        }
    }
}
