/*
 * Shows three stacked rows: the item before, at and after currentItem, with texts taken from an
 * ArrayWheelAdapter. Touches are all caught by the wheel; on ACTION_UP the gesture chooses a step
 * of -1 or +1 and passes it to setCurrentItem. setCurrentItem wraps the index when cyclic or
 * ignores it when out of range, then updateItems refreshes all three rows. Setting an adapter
 * resets the wheel to item 0.
 */
package com.baidu.voicesearch.user.ui.widget.pickerview.wheel;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.voicesearch.user.ui.widget.pickerview.adapters.ArrayWheelAdapter;

/**
 * A wheel of items: the current item in the middle, its neighbours above and below. A swipe down
 * or a tap on the upper item turns to the previous item, a swipe up or a tap on the lower item to
 * the next one; a cyclic wheel goes round past either end.
 */
public class WheelView extends LinearLayout {

    private final TextView previousView;
    private final TextView currentView;
    private final TextView nextView;
    /**
     * A vertical move longer than this counts as a swipe; a shorter one counts as a tap.
     */
    private final int touchSlop;
    private ArrayWheelAdapter<?> adapter;
    private int currentItem;
    private boolean cyclic;
    /**
     * Set on ACTION_DOWN and read on the following ACTION_UP.
     */
    private float downY;

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        // The order of these calls sets the row order from top to bottom; the middle row is larger
        // and fully opaque.
        previousView = addItemView(context, 0x99FFFFFF, 16);
        currentView = addItemView(context, Color.WHITE, 22);
        nextView = addItemView(context, 0x99FFFFFF, 16);
    }

    private TextView addItemView(Context context, int color, int textSizeSp) {
        TextView view = new TextView(context);
        view.setGravity(Gravity.CENTER);
        view.setTextColor(color);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSizeSp);
        addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        return view;
    }

    public void setViewAdapter(ArrayWheelAdapter<?> adapter) {
        this.adapter = adapter;
        // Resets to the first item, since the old index may not exist in the new adapter.
        currentItem = 0;
        updateItems();
    }

    public void setCyclic(boolean cyclic) {
        this.cyclic = cyclic;
        // The rows are refreshed because the ends change: when cyclic, the row above item 0 shows
        // the last item.
        updateItems();
    }

    public int getCurrentItem() {
        return currentItem;
    }

    public void setCurrentItem(int index) {
        int count = itemsCount();
        if (count == 0) {
            return;
        }
        if (cyclic) {
            // Java's % keeps the sign, so the value is taken modulo twice. Example with count 5:
            // index -1 gives -1 % 5 = -1, then (-1 + 5) % 5 = 4, the last item; index 7 gives 2.
            index = ((index % count) + count) % count;
        } else if (index < 0 || index >= count) {
            // When the wheel is not cyclic, a step past either end is ignored and the wheel stays
            // where it is.
            return;
        }
        currentItem = index;
        updateItems();
    }

    private int itemsCount() {
        return adapter == null ? 0 : adapter.getItemsCount();
    }

    private CharSequence textAt(int index) {
        int count = itemsCount();
        if (count == 0) {
            // With no adapter or no items, null is returned, and setText shows it as an empty row.
            return null;
        }
        if (cyclic) {
            index = ((index % count) + count) % count;
        }
        // When not cyclic, an index outside the range gets null from the adapter, which blanks the
        // row above the first item or below the last.
        return adapter.getItemText(index);
    }

    private void updateItems() {
        previousView.setText(textAt(currentItem - 1));
        currentView.setText(textAt(currentItem));
        nextView.setText(textAt(currentItem + 1));
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // Every touch is taken from the child rows, so only this view's onTouchEvent handles
        // gestures.
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downY = event.getY();
                return true;
            case MotionEvent.ACTION_UP:
                // A positive distance means the finger moved down, so the wheel turns back one
                // item.
                float distance = event.getY() - downY;
                if (distance > touchSlop) {
                    setCurrentItem(currentItem - 1);
                } else if (distance < -touchSlop) {
                    setCurrentItem(currentItem + 1);
                } else if (event.getY() < previousView.getBottom()) {
                    setCurrentItem(currentItem - 1);
                } else if (event.getY() >= nextView.getTop()) {
                    setCurrentItem(currentItem + 1);
                }
                return true;
            default:
                // Returning true keeps MOVE and the rest of the gesture coming here; the wheel
                // moves only on UP.
                return true;
        }
    }
}
