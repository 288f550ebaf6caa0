package com.baidu.voicesearch.assistant;

import com.baidu.voicesearch.assistant.bean.AssistantProviderBean;

/**
 * 语音助手监听回调接口
 */
public interface AssistantListener {

    /**
     * 触摸状态改变
     * @param isTouching 当前是否正在触摸
     */
    void onTouchStateChanged(boolean isTouching);

    /**
     * 语音助手View显示动画结束
     */
    void onShowAnimationEnd();

    /**
     * 语音助手View显示动画开始
     */
    void onShowAnimationStart();

    /**
     * 语音助手提示语需要重置为默认提示
     */
    void onPromptReset();

    /**
     * 语音助手相关信息改变更新
     */
    void onProviderUpdate(AssistantProviderBean info);
}
