/*
 * Base for activity-module fragments that ties the activity bot timer to visibility: the shared
 * CommonTimeController starts the BOT_ID_ACTIVITY timer in onResume and stops it in onPause, after
 * the superclass call in each case.
 */
package com.baidu.voicesearch.operate.ui.fragment;

import com.baidu.voicesearch.core.control.CommonTimeController;
import com.baidu.voicesearch.core.control.DisableTimeManager;
import com.baidu.voicesearch.core.fragment.DuerBaseFragment;

/**
 * 活动模块共有的方法
 */
public abstract class ActivityBaseFragment extends DuerBaseFragment {

    @Override
    public void onResume() {
        super.onResume();
        // 启动活动Bot计时器
        CommonTimeController.getInstance().start(DisableTimeManager.BotIdType.BOT_ID_ACTIVITY);
    }

    @Override
    public void onPause() {
        super.onPause();
        // 停止活动Bot计时器
        CommonTimeController.getInstance().stop(DisableTimeManager.BotIdType.BOT_ID_ACTIVITY);
    }

}
