/*
 * Binds the shared plugin-hosting fragment to the DISCOVERY plugin type, and PluginFragment does
 * all the loading.
 */
package com.baidu.voicesearch.ui.fragment;

import com.baidu.voicesearch.core.Plugin;

/**
 * 发现
 */
public class DiscoveryFragment extends PluginFragment {

    @Override
    protected Plugin.Type getPluginType() {
        return Plugin.Type.DISCOVERY;
    }
}
