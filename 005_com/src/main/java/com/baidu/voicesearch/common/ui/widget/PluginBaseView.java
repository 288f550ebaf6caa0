/*
 * Abstract base for frame-layout plugin views: every constructor calls initView, and setVisibility
 * is routed through two hooks that subclasses may override.
 */
package com.baidu.voicesearch.common.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.baidu.voicesearch.utils.Console;

/**
 * View基类
 */

public abstract class PluginBaseView extends FrameLayout {
    public PluginBaseView(Context context) {
        super(context);
        initView(context);
    }

    public PluginBaseView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public PluginBaseView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * Only VISIBLE reaches the framework. Any other value calls setViewUnVisible and leaves the
     * real visibility unchanged, so hiding is left to the hook.
     */
    @Override
    public void setVisibility(int visibility) {
        Console.log.i("PluginBaseView", "visibility = " + visibility);
        if (visibility != VISIBLE) {
            setViewUnVisible();
        } else {
            setViewVisible();
            super.setVisibility(visibility);
        }
    }

    protected void setViewVisible() {
    }

    protected void setViewUnVisible() {
    }

    /**
     * Runs inside the superclass constructor, before a subclass's own field initializers are
     * applied.
     */
    protected abstract void initView(Context context);

    /**
     * The hosting page's lifecycle, handed on by the fragment that shows this view.
     */
    public void onPluginViewCreate(Context context) {
    }

    public void onPluginViewResume(Context context) {
    }

    public void onPluginViewStop(Context context) {
    }

    public void onPluginViewDestory(Context context) {
    }
}
