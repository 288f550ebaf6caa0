/*
 * Base fragment for comic screens, supplying the build's default didp version and forwarding link
 * clicks to the SDK held by DuerSdkManager.
 */
package com.baidu.voicesearch.comic;

import com.baidu.voicesearch.core.dcs.DuerSdkManager;
import com.baidu.voicesearch.core.fragment.DuerBaseFragment;
import com.baidu.voicesearch.utils.BuildConfigUtils;

public abstract class ComicBaseFragment extends DuerBaseFragment {

    @Override
    public String getDidpVersion() {
        return BuildConfigUtils.getDefaultDidpVersion();
    }

    /**
     * Both extra arguments are passed as null.
     */
    protected void sendLinkEvent(String url) {
        DuerSdkManager.getDuerSdk().sendLinkClickedEvent(url,null,null);
    }
}
