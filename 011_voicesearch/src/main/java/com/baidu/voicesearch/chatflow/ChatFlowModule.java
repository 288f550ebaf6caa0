package com.baidu.voicesearch.chatflow;

import android.content.Context;
import android.content.Intent;

import com.baidu.voicesearch.core.event.CommonEvent;
import com.baidu.voicesearch.core.module.IModule;
import com.baidu.voicesearch.core.share.XTCExtInfoBean;
import com.baidu.voicesearch.core.vip.VipManager;
import com.baidu.voicesearch.core.vip.bean.UserVipStatusBean;
import com.baidu.voicesearch.core.vip.listeners.VipStatusListener;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 对话流模块：跟随宿主主界面（ModuleManager）或插件页面的生命周期，维护会员状态 sIsVip
 */
public class ChatFlowModule implements IModule {

    /**
     * 当前用户是否为会员；未登录时为 false
     */
    public static boolean sIsVip = false;

    @Override
    public void onInject() {
    }

    @Override
    public void onCreate(Context context) {
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        VipManager.getInstance().getVipStatus(new VipStatusListener() {
            @Override
            public void onVipStatus(UserVipStatusBean userVipStatusBean) {
                sIsVip = userVipStatusBean != null && userVipStatusBean.isVip;
            }
        }, false);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onVipChangeEvent(CommonEvent.VipChangeEvent event) {
        sIsVip = event.isVip;
    }

    @Override
    public void onNewIntent(Intent intent) {
    }

    @Override
    public void onResume() {
    }

    @Override
    public void onStop() {
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onShare(XTCExtInfoBean xtcExtInfo) {
    }
}
