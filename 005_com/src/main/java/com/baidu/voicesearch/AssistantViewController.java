/*
 * Forwards the floating assistant view's visibility to AssistantManager's touch-state
 * notification, but only when the assistant-view feature flag is on; otherwise nothing happens.
 */
package com.baidu.voicesearch;

import com.baidu.voicesearch.assistant.AssistantManager;
import com.baidu.voicesearch.utils.FeatureOption;

public class AssistantViewController {
    /**
     * 通知悬浮窗状态
     *
     * @param visible true:表示可见的，false：表示不可见
     **/
    public static void setAssistantViewVisible(boolean visible) {
        if (FeatureOption.IS_ASSISTANT_VIEW_ENABLE) {
            AssistantManager.getInstance().notifyTouchState(visible);
        }
    }
}
