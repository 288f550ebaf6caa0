/*
 * Callback for a click on a whole list item, with position.
 */
package com.baidu.voicesearch.common.ui.adapter;

public interface OnItemClickListener<T> {
    void onItemClick(ViewHolder vh, T user, int position);
}
