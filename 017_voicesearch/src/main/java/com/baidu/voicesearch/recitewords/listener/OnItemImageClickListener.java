/*
 * Click callback passing the tapped ImageView, its item and position.
 */
package com.baidu.voicesearch.recitewords.listener;

import android.widget.ImageView;

public interface OnItemImageClickListener<T> {
    void onItemImageClick(ImageView view, T item, int position);
}
