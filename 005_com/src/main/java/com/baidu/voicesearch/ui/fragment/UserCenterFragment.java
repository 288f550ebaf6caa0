/*
 * Hosts the USERCENTER plugin through the shared plugin fragment loading path.
 */
package com.baidu.voicesearch.ui.fragment;

import com.baidu.voicesearch.core.Plugin;

public class UserCenterFragment extends PluginFragment {

    @Override
    protected Plugin.Type getPluginType() {
        return Plugin.Type.USERCENTER;
    }
}
