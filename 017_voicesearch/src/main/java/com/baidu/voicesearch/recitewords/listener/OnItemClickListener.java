/*
 * Callback receiving the clicked item and its position in the list.
 */
package com.baidu.voicesearch.recitewords.listener;

public interface OnItemClickListener<T> {
    void onItemClick(T data, int position);
}
