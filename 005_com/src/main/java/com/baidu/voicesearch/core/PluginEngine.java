/*
 * A lazily built singleton that looks plugins up by package name in VirtualAPK's PluginManager and
 * reports the outcome through a callback and, optionally, an EventBus event. When a plugin is not
 * loaded, loadAndDownloadPlugin and downloadAllPlugin find its entry in WatchConfig's plugin list
 * and hand a PluginRunnable to the light executor. checkAndLoadPlugin only tests whether a class
 * name resolves through the app class loader.
 */
package com.baidu.voicesearch.core;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.baidu.voicesearch.core.bean.PluginConfigBean;
import com.baidu.voicesearch.core.event.CommonEvent;
import com.baidu.voicesearch.utils.Console;
import com.baidu.voicesearch.core.utils.PluginRunnable;
import com.baidu.voicesearch.utils.ThreadTool;
import com.didi.virtualapk.PluginManager;
import com.didi.virtualapk.internal.LoadedPlugin;

import org.greenrobot.eventbus.EventBus;

import java.io.File;
import java.util.List;

/**
 * 插件引擎：加载插件、检查插件页面是否可用、下载云端配置的插件。
 * Plugins are looked up through VirtualAPK's PluginManager, which finds each plugin built into the
 * app.
 */
public class PluginEngine {

    private static final String TAG = "PluginEngine";

    private static final String PLUGIN_DIR = "plugin";

    private static volatile PluginEngine instance;

    private final Context context;

    public interface LoadPluginCallback {
        void loadStart(String packageName);

        void loadSuccess(LoadedPlugin plugin);

        void loadFail(String packageName);
    }

    private PluginEngine(Context context) {
        // Keeps the application context so that the long-lived singleton does not hold an
        // Activity, and falls back to the given context when there is none.
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    /**
     * Double-checked locking on the volatile field; only the context of the very first call is
     * kept, and later arguments are ignored.
     */
    public static PluginEngine get(Context context) {
        if (instance == null) {
            synchronized (PluginEngine.class) {
                if (instance == null) {
                    instance = new PluginEngine(context);
                }
            }
        }
        return instance;
    }

    /**
     * 插件 apk 的存放目录
     */
    public File getPluginPathFile() {
        // The directory sits under the app's internal files dir and is created on first use.
        File dir = new File(context.getFilesDir(), PLUGIN_DIR);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }

    public void loadPlugin(String apkName, String pkgName) {
        loadPlugin(apkName, pkgName, false, null, null, null);
    }

    public void loadPlugin(String apkName, String pkgName, boolean send, LoadPluginCallback callback, String className) {
        loadPlugin(apkName, pkgName, send, callback, className, null);
    }

    /**
     * Loads the plugin of pkgName. With send set, a loaded plugin is announced with a
     * CommonEvent.PluginEvent carrying className and bundle, as a finished download is.
     */
    public void loadPlugin(String apkName, String pkgName, boolean send, LoadPluginCallback callback,
                           String className, Bundle bundle) {
        // The callback always gets loadStart first, then exactly one of loadFail or loadSuccess.
        if (callback != null) {
            callback.loadStart(pkgName);
        }
        LoadedPlugin plugin = findPlugin(apkName, pkgName);
        Console.log.i(TAG, "loadPlugin " + apkName + " " + pkgName + " loaded = " + (plugin != null));
        if (plugin == null) {
            if (callback != null) {
                callback.loadFail(pkgName);
            }
            return;
        }
        if (callback != null) {
            callback.loadSuccess(plugin);
        }
        // Reached only on success, so a missing plugin never posts the event.
        if (send) {
            EventBus.getDefault().post(new CommonEvent.PluginEvent(apkName, pkgName, className, bundle));
        }
    }

    /**
     * Loads the plugin, and when it is neither built in nor downloaded, starts the download of
     * the plugin that the watch config lists for pkgName.
     */
    public void loadAndDownloadPlugin(String apkName, String pkgName, LoadPluginCallback callback) {
        // The download runs on another thread, so the loadPlugin call below can still find the
        // plugin missing and report loadFail for this call.
        if (findPlugin(apkName, pkgName) == null) {
            PluginConfigBean.PluginBean bean = findPluginBean(pkgName);
            if (bean != null) {
                ThreadTool.getLightExecutor().execute(new PluginRunnable(context, bean, true, false, null, null));
            }
        }
        loadPlugin(apkName, pkgName, false, callback, null, null);
    }

    /**
     * 检查页面类是否可用（插件已在应用内或已加载）
     */
    public boolean checkAndLoadPlugin(String className, Bundle bundle) {
        if (TextUtils.isEmpty(className)) {
            return false;
        }
        try {
            // Passing false for initialize resolves the class without running its static
            // initializers, and classes built into the app also return true.
            Class.forName(className, false, context.getClassLoader());
            return true;
        } catch (ClassNotFoundException e) {
            Console.log.i(TAG, "checkAndLoadPlugin: not found " + className);
            return false;
        }
    }

    /**
     * 下载云端配置中尚未加载的插件
     */
    public void downloadAllPlugin() {
        // Only config entries flagged for unified download are returned, and an empty list makes
        // the loop do nothing.
        List<PluginConfigBean.PluginBean> pluginList = WatchConfig.getInstance().getUnifiedPluginList();
        if (pluginList == null) {
            return;
        }
        for (PluginConfigBean.PluginBean bean : pluginList) {
            // Each listed plugin that PluginManager does not yet have gets its own download task
            // on the light executor.
            if (bean != null && findPlugin(bean.getName() + ".apk", bean.getPackageName()) == null) {
                ThreadTool.getLightExecutor().execute(new PluginRunnable(context, bean, false, false, null, null));
            }
        }
    }

    private LoadedPlugin findPlugin(String apkName, String pkgName) {
        // The lookup uses the package name alone.
        return PluginManager.getInstance(context).getLoadedPlugin(pkgName);
    }

    private PluginConfigBean.PluginBean findPluginBean(String pkgName) {
        List<PluginConfigBean.PluginBean> pluginList = WatchConfig.getInstance().getPluginBeanList();
        if (pluginList != null) {
            for (PluginConfigBean.PluginBean bean : pluginList) {
                // TextUtils.equals accepts null on either side, and the first match wins, so
                // duplicate package entries resolve to the earliest one.
                if (bean != null && TextUtils.equals(bean.getPackageName(), pkgName)) {
                    return bean;
                }
            }
        }
        return null;
    }
}
