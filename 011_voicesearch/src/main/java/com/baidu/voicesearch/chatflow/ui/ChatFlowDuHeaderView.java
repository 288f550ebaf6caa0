/*
 * Vertical container that inflates one fixed layout with the state views. Its four listener and
 * visibility methods have empty bodies.
 */
package com.baidu.voicesearch.chatflow.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.baidu.voicesearch.chatflow.R;

/**
 * 列表头：加载中、加载失败、无数据三种状态布局，由所在页面切换。
 * 头部本身不监听任何事件，页面的生命周期调用（监听、可见性）在这里无事可做。
 */
public class ChatFlowDuHeaderView extends LinearLayout {

    public ChatFlowDuHeaderView(Context context) {
        super(context);
        // Vertical, so the inflated children stack top to bottom.
        setOrientation(VERTICAL);
        // attachToRoot is true, so the inflated views become children of this view and the return
        // value is not needed.
        LayoutInflater.from(context).inflate(R.layout.chatflow_du_header_layout, this, true);
    }

    public void addListeners() {
    }

    public void removeListeners() {
    }

    public void setViewVisible() {
    }

    public void setViewUnVisible() {
    }
}
