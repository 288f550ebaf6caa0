/*
 * Process-wide static state: a view-destroyed flag and one shared adapter registry.
 */
package com.baidu.voicesearch.core.adapter;

public class ChatFlowAdapter {
    public static boolean mViewDestroy = false;
    public static final ViewAdapterMapImpl chatFlowAdapterMap = new ViewAdapterMapImpl();
}
