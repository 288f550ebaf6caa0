/*
 * Item click callback that also passes an itemId with the position.
 */
package com.baidu.voicesearch.common.ui.adapter;

public interface OnMultiItemClickListeners<T> {
    void onItemClick(ViewHolder vh, T t, int itemId, int position);
}
