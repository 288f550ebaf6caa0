/*
 * RecyclerView subclass that adds no behavior; its three constructors only pass through, so it can
 * be built in code or inflated from XML with or without a default style.
 */
package com.baidu.voicesearch.ui.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.RecyclerView;

/**
 * The conversation list of the voice page.
 */
public class VoiceRecyclerView extends RecyclerView {

    public VoiceRecyclerView(Context context) {
        super(context);
    }

    public VoiceRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VoiceRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
