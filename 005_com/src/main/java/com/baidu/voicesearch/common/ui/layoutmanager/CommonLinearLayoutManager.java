/*
 * Passes every constructor straight to LinearLayoutManager and adds no behaviour; the orientation
 * comes from the constructor used. As a LinearLayoutManager, it lets CommonBaseAdapter's scroll
 * listener find the last visible item and start load more.
 */
package com.baidu.voicesearch.common.ui.layoutmanager;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.LinearLayoutManager;

/**
 * Vertical linear layout of the host's lists.
 */
public class CommonLinearLayoutManager extends LinearLayoutManager {

    public CommonLinearLayoutManager(Context context) {
        super(context);
    }

    public CommonLinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }

    public CommonLinearLayoutManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }
}
