/*
 * Adapts ISkinCallback for callers that only want the result: it ignores start and progress and
 * forwards onComplete's result to onFinish, the one method a subclass must write.
 */
package com.baidu.voicesearch.skin;

import com.baidu.voicesearch.core.skin.ISkinCallback;

/**
 * 只关心结果的皮肤回调：完成时调用 onFinish。
 */
public abstract class SkinCallback implements ISkinCallback {

    @Override
    public void onStart() {
    }

    @Override
    public void inProgress(float progress, long total, int id) {
    }

    @Override
    public void onComplete(String result) {
        onFinish(result);
    }

    public abstract void onFinish(String result);
}
