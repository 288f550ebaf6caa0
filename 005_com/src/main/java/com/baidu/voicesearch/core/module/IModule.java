/*
 * A plugin module's hooks: one onInject when it is loaded, then the main activity's lifecycle and
 * share results as ModuleManager passes them on.
 */
package com.baidu.voicesearch.core.module;

import android.content.Context;
import android.content.Intent;

import com.baidu.voicesearch.core.share.XTCExtInfoBean;

/**
 * 宿主模块：由 ModuleManager 注册，跟随主界面的生命周期，并接收分享回调。
 */
public interface IModule {

    /**
     * Called once all listed modules are loaded, and before any lifecycle call.
     */
    void onInject();

    void onCreate(Context context);

    void onNewIntent(Intent intent);

    void onResume();

    void onStop();

    void onDestroy();

    void onShare(XTCExtInfoBean xtcExtInfo);
}
