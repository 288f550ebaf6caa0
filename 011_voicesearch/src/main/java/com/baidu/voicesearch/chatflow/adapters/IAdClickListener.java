/*
 * Callback for an ad tap, carrying its position, URL and an untyped object.
 */
package com.baidu.voicesearch.chatflow.adapters;

public interface IAdClickListener {
    void onAdClick(int position, String url, Object object);
}
