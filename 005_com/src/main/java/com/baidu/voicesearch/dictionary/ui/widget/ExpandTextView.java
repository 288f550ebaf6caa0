/*
 * A TextView that finds out, after layout, whether its text is cut off, and then lets callers
 * switch between showing every line and showing two lines ending in an ellipsis. onLayout runs
 * checkEllipsis while state is still -1. If checkEllipsis finds truncation, it sets state to 0,
 * and onLayout tells the listener through onShowExpand. toggle then flips state between 0 and 1,
 * changes the line limit and reports onExpand or onShrink. While no truncation has been found,
 * state stays -1 and toggle does nothing.
 */
package com.baidu.voicesearch.dictionary.ui.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

public class ExpandTextView extends TextView {
    // -1: not measured yet, 0: collapsed, 1: expanded
    private int state = -1;
    private OnExpandListener expandListener;

    /**
     * Told when the text turns out to be cut off (it can expand), and when it expands or shrinks.
     */
    public interface OnExpandListener {
        void onExpand(ExpandTextView view);

        void onShrink(ExpandTextView view);

        void onShowExpand();
    }

    public ExpandTextView(Context context) {
        this(context, null);
    }

    public ExpandTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setExpandListener(OnExpandListener listener) {
        expandListener = listener;
    }

    /**
     * Once laid out, a text not measured yet is checked, and the listener hears when it can expand.
     */
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Because state stays -1 when the text fits, this check runs again on every layout until
        // the text is found cut off.
        if (state == -1) {
            checkEllipsis();
            if (state == 0 && expandListener != null) {
                expandListener.onShowExpand();
            }
        }
    }

    public int getCurrState() {
        return state;
    }

    public boolean isExpanded() {
        return state == 1;
    }

    /**
     * Sets state to 0 if the last line reports ellipsized characters, or if the lines cover fewer
     * characters than the text holds. Otherwise it leaves state as it is. Example: a 120-character
     * text whose lines end at 40 and 80 sums to 80, which is below 120, so state becomes 0.
     */
    public void checkEllipsis() {
        // Before the first layout there is no Layout, so nothing is checked and state is
        // unchanged.
        if (getLayout() != null) {
            try {
                int lines = getLayout().getLineCount();
                if (lines > 0) {
                    if ((getLayout().getEllipsisCount(lines - 1) > 0)) {
                        state = 0;
                        return;
                    }
                }
                int text = getText().toString().length(), lastHeight = 0, height = 0;

                // count the characters laid out over all lines
                for (int i = 0; i < lines; i++) {
                    int line = getLayout().getLineEnd(i);
                    height += getText().toString().substring(lastHeight, line).length();
                    lastHeight = line;
                }

                if (height < text) {
                    state = 0;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Collapsing always sets two lines with an end ellipsis, whatever line limit the view had
     * before it expanded.
     */
    public void toggle() {
        if (state == 0) {
            state = 1;
            setMaxLines(Integer.MAX_VALUE);
            if (expandListener != null) {
                expandListener.onExpand(this);
            }
        } else if (state == 1) {
            state = 0;
            setMaxLines(2);
            setEllipsize(TextUtils.TruncateAt.END);
            if (expandListener != null) {
                expandListener.onShrink(this);
            }
        }
    }
}
