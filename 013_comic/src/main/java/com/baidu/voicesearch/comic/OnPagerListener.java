/*
 * Callbacks from a paging view: one when a page is released, with its direction, and one when a
 * page becomes selected.
 */
package com.baidu.voicesearch.comic;

import android.view.View;

public interface OnPagerListener {
    /**
     * 释放页面
     *
     * @param isNext 下一个true
     */
    void onPageRelease(View itemView,boolean isNext,int position);

    /**
     * 选中的页面
     */
    void onPageSelected(View itemView,int position, boolean isBottom);
}
