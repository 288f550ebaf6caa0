/*
 * Passes every constructor straight to GridLayoutManager and adds no behaviour. As a
 * GridLayoutManager it gets CommonBaseAdapter's full-width span for headers, footer and empty
 * view; as a LinearLayoutManager it gets scroll-to-end load more.
 */
package com.baidu.voicesearch.common.ui.layoutmanager;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.GridLayoutManager;

/**
 * Grid layout of the host's lists.
 */
public class CommonGridLayoutManager extends GridLayoutManager {

    public CommonGridLayoutManager(Context context, int spanCount) {
        super(context, spanCount);
    }

    public CommonGridLayoutManager(Context context, int spanCount, int orientation, boolean reverseLayout) {
        super(context, spanCount, orientation, reverseLayout);
    }

    public CommonGridLayoutManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }
}
