/*
 * Callback for a clicked item, given its adapter position and the bean bound there.
 */
package com.baidu.voicesearch.core.adapter;

public interface ItemClickListener<B> {

    void itemClick(int position, B bean);
}
