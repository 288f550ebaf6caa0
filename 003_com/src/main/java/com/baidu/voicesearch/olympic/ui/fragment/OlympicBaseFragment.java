/*
 * Base for the sports event pages: sendLinkClick passes a deep-link URL to the shared voice SDK as
 * a user-triggered event, and getDidpVersion returns null.
 */
package com.baidu.voicesearch.olympic.ui.fragment;

import com.baidu.voicesearch.core.dcs.DuerSdkManager;
import com.baidu.voicesearch.core.fragment.DuerBaseFragment;

/**
 * 页面基类，用于处理一些公共逻辑
 *
 */
public abstract class OlympicBaseFragment extends DuerBaseFragment {

    public String getDidpVersion(){

        return null;
    }
    /**
     * 下发观小宠的点击事件
     *
     * @param url the url
     */
    protected void sendLinkClick(String url) {
        DuerSdkManager.getDuerSdk().sendUserTriggerEvent(url);
    }
}
