// Stand-in for the VirtualAPK plugin framework.
package com.didi.virtualapk;

import android.content.Context;

import com.didi.virtualapk.internal.LoadedPlugin;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the VirtualAPK plugin framework: every part of the program is built into this one
 * app, so a plugin is not loaded from an APK; it is found in the app. A plugin package is built
 * in when it is the app's own package or one below it (e.g. com.baidu.voicesearch.discovery).
 */
public class PluginManager {

    private static PluginManager sInstance;

    private final Context context;
    private final Map<String, LoadedPlugin> plugins = new HashMap<>();

    private PluginManager(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static synchronized PluginManager getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new PluginManager(context);
        }
        return sInstance;
    }

    /** The built-in plugin of this package, or null when the app holds no such plugin. */
    public synchronized LoadedPlugin getLoadedPlugin(String packageName) {
        if (!isBuiltIn(packageName)) {
            return null;
        }
        LoadedPlugin plugin = plugins.get(packageName);
        if (plugin == null) {
            plugin = new LoadedPlugin(packageName);
            plugins.put(packageName, plugin);
        }
        return plugin;
    }

    public boolean isBuiltIn(String packageName) {
        String hostPackage = context.getPackageName();
        return packageName != null
                && (packageName.equals(hostPackage) || packageName.startsWith(hostPackage + "."));
    }
}
