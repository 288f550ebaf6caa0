/*
 * Callback for a click on a child view inside a list item.
 */
package com.baidu.voicesearch.common.ui.adapter;

public interface OnItemChildClickListener<T> {
    void onItemChildClick(ViewHolder vh, T user, int position);
}
