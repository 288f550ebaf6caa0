/*
 * Loads the plugin modules by class name and passes the main activity's lifecycle, share results
 * and the start operation request on to them. injectActivity must run first, since every other
 * call only walks the modules it loaded. unInjectActivity empties the list, so later calls reach
 * no module until injectActivity runs again.
 */
package com.baidu.voicesearch.core.module;

import android.content.Context;
import android.content.Intent;

import com.baidu.voicesearch.core.share.XTCExtInfoBean;
import com.baidu.voicesearch.utils.Console;
import com.baidu.voicesearch.operate.interfaces.IOperateManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 模块管理：主界面创建时注入各模块，并把主界面的生命周期和分享回调转给它们。
 */
public class ModuleManager {

    private static final String TAG = "ModuleManager";

    private static volatile ModuleManager instance;

    /**
     * The modules the app holds; each is a plugin part, so it is created by class name.
     */
    private static final String[] MODULE_CLASS_NAMES = {
            "com.baidu.voicesearch.operate.OperateModule",
            "com.baidu.voicesearch.chatflow.ChatFlowModule"
    };

    /**
     * Filled only by injectActivity and cleared only by unInjectActivity.
     */
    private final List<IModule> modules = new ArrayList<>();

    private ModuleManager() {
    }

    public static ModuleManager getInstance() {
        if (instance == null) {
            synchronized (ModuleManager.class) {
                if (instance == null) {
                    instance = new ModuleManager();
                }
            }
        }
        return instance;
    }

    /**
     * Registers the modules the app holds, once per main activity.
     */
    public void injectActivity() {
        // A second call while modules are loaded does nothing; if none loaded last time, it tries
        // again.
        if (!modules.isEmpty()) {
            return;
        }
        for (String className : MODULE_CLASS_NAMES) {
            try {
                // Class.newInstance needs a public no-argument constructor; a class that is absent
                // or fails to build is logged and skipped, and the rest still load.
                modules.add((IModule) Class.forName(className).newInstance());
            } catch (Exception e) {
                Console.log.e(TAG, "injectActivity: no module " + className);
            }
        }
        // onInject runs only after every class has been tried, so a module sees the final list.
        for (IModule module : modules) {
            module.onInject();
        }
        Console.log.i(TAG, "injectActivity: " + modules.size() + " modules");
    }

    /**
     * Only forgets the modules; none is told, so the activity's onDestroy should reach them first.
     */
    public void unInjectActivity() {
        modules.clear();
    }

    public void onCreate(Context context) {
        // Each call walks a copy, so a module may call unInjectActivity from its callback without
        // breaking the loop.
        for (IModule module : new ArrayList<>(modules)) {
            module.onCreate(context);
        }
    }

    public void onNewIntent(Intent intent) {
        for (IModule module : new ArrayList<>(modules)) {
            module.onNewIntent(intent);
        }
    }

    public void onResume() {
        for (IModule module : new ArrayList<>(modules)) {
            module.onResume();
        }
    }

    public void onStop() {
        for (IModule module : new ArrayList<>(modules)) {
            module.onStop();
        }
    }

    public void onDestroy() {
        for (IModule module : new ArrayList<>(modules)) {
            module.onDestroy();
        }
    }

    public void onShare(XTCExtInfoBean xtcExtInfo) {
        for (IModule module : new ArrayList<>(modules)) {
            module.onShare(xtcExtInfo);
        }
    }

    /**
     * 请求开机运营活动：交给实现了 IOperateManager 的模块
     */
    public void getAppStartOperation() {
        // Only modules that also implement IOperateManager are asked; with none loaded, nothing
        // happens.
        for (IModule module : new ArrayList<>(modules)) {
            if (module instanceof IOperateManager) {
                ((IOperateManager) module).getAppStartOperation();
            }
        }
    }
}
