/*
 * Callbacks for a skin package download and switch, reporting start, progress and finish.
 */
package com.baidu.voicesearch.core.skin;

/**
 * 皮肤包下载与切换的进度回调。
 */
public interface ISkinCallback {

    /**
     * 开始下载（本地已有时不回调）。
     */
    void onStart();

    void inProgress(float progress, long total, int id);

    /**
     * 完成：皮肤包路径，失败时为空串。
     */
    void onComplete(String result);
}
