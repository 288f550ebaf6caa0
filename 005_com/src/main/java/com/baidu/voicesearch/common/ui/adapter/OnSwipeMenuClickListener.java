/*
 * Callback for a swipe menu click, passing holder, data and index.
 */
package com.baidu.voicesearch.common.ui.adapter;

public interface OnSwipeMenuClickListener<T> {
    void onSwipMenuClick(ViewHolder vh, T t, int index);
}
