// Stand-in for the VirtualAPK plugin framework.
package com.didi.virtualapk.internal;

/**
 * Stand-in for the VirtualAPK plugin framework: a plugin that PluginManager found built into the
 * app; its classes and resources are the app's.
 */
public class LoadedPlugin {

    private final String packageName;

    public LoadedPlugin(String packageName) {
        this.packageName = packageName;
    }

    public String getPackageName() {
        return packageName;
    }
}
