/*
 * Callback requesting more list data, with a boolean toEnd flag.
 */
package com.baidu.voicesearch.common.ui.adapter;

public interface OnLoadMoreListener {

    /**
     * 加载更多
     */
    void onLoadMore(boolean toEnd);
}
