/*
 * A LinearLayoutManager whose vertical scrolling can be switched off and whose smooth scrolls move
 * at a fixed time per pixel. setScrollEnabled flips a flag that canScrollVertically checks each
 * time RecyclerView asks.
 */
package com.baidu.voicesearch.recitewords.layoutmanager;

import android.content.Context;
import android.util.DisplayMetrics;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;

public class CustomLinearLayoutManager extends LinearLayoutManager {

    private boolean scrollEnabled = true;

    public CustomLinearLayoutManager(Context context) {
        super(context);
    }

    public void setScrollEnabled(boolean enabled) {
        this.scrollEnabled = enabled;
    }

    @Override
    public boolean canScrollVertically() {
        // Both conditions must hold. With the flag off, vertical drags are refused even in a
        // vertical layout; a horizontal layout returns false either way.
        return scrollEnabled && super.canScrollVertically();
    }

    @Override
    public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {
        LinearSmoothScroller smoothScroller = new LinearSmoothScroller(recyclerView.getContext()) {
            @Override
            protected float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
                // Works out to 100 ms per inch of travel. At 400 dpi one pixel takes 0.25 ms, so a
                // 1000-pixel scroll runs for about 250 ms.
                return 100f / displayMetrics.densityDpi;//返回滑动一个pixel需要多少毫秒
            }
        };
        smoothScroller.setTargetPosition(position);
        startSmoothScroll(smoothScroller);
    }


}
