/*
 * Contract for skin sources: download a skin package with progress callbacks, and fetch skin
 * configuration, optionally limited to given tabs.
 */
package com.baidu.voicesearch.user.skin;

import com.baidu.voicesearch.core.skin.ISkinCallback;
import com.baidu.voicesearch.core.skin.data.SkinData;

public interface ISkinHost {
    public static final String TAG = "skin";

    public void getSkin(SkinData data, ISkinCallback callback);

    public void getNewConfig();

    public void getNewConfig(String tabs);
}
