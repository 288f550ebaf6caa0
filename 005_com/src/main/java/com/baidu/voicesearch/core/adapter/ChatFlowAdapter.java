package com.baidu.voicesearch.core.adapter;

public class ChatFlowAdapter {
    public static boolean mViewDestroy = false;

    /**
     * The view adapters of the conversation cards, by item class; the voice page's list draws each
     * item with the adapter registered here.
     */
    public static ViewAdapterMapImpl chatFlowAdapterMap = new ViewAdapterMapImpl();
}
