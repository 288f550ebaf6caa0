/*
 * A static table that maps each plugin page type to its APK file name, package name and root
 * layout name. CHATFLOW and HOMEFEED share one APK and package and differ only in layout. FACESHOW
 * has a null layout name, so code that reads layoutName must allow for null.
 */
package com.baidu.voicesearch.core;

import java.util.HashMap;
import java.util.Map;

/**
 * 插件表：每个插件页面对应的插件文件名、包名和根布局名。
 */
public class Plugin {

    public enum Type {
        CHATFLOW,
        HOMEFEED,
        DISCOVERY,
        USERCENTER,
        FACESHOW
    }

    public static class PluginInfo {
        public String pluginName;
        public String pkgName;
        public String layoutName;

        public PluginInfo(String pluginName, String pkgName, String layoutName) {
            this.pluginName = pluginName;
            this.pkgName = pkgName;
            this.layoutName = layoutName;
        }
    }

    /**
     * A public, mutable static map, filled by a double-brace initializer, which builds an
     * anonymous HashMap subclass.
     */
    public static Map<Type, PluginInfo> mPluginMap = new HashMap<Type, PluginInfo>() {{
        put(Type.CHATFLOW, new PluginInfo("skin-chatflow.apk", "com.baidu.voicesearch.chatflow", "chatflow_root_view"));
        put(Type.HOMEFEED, new PluginInfo("skin-chatflow.apk", "com.baidu.voicesearch.chatflow", "homefeed_root_view"));
        put(Type.DISCOVERY, new PluginInfo("skin-discovery.apk", "com.baidu.voicesearch.discovery", "discovery_root_view"));
        put(Type.USERCENTER, new PluginInfo("skin-user.apk", "com.baidu.voicesearch.user", "user_root_view"));
        put(Type.FACESHOW, new PluginInfo("skin-faceshow.apk", "com.baidu.voicesearch.faceshow", null));
    }};
}
