/*
 * FloatView subclass whose size is the full display. Height and width come in pixels from the
 * current display metrics, read again on each call.
 */
package com.baidu.voicesearch;

import android.content.Context;

import com.baidu.voicesearch.ui.widget.FloatView;

public class RoundFloatView extends FloatView {

    public RoundFloatView(Context context) {
        super(context);
    }

    @Override
    protected int getViewHeight() {
        return getContext().getResources().getDisplayMetrics().heightPixels;
    }

    @Override
    protected int getViewWidth() {
        return getContext().getResources().getDisplayMetrics().widthPixels;
    }
}
