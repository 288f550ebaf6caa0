/*
 * Abstract base for comic fragments: getDidpVersion returns the build configuration default, and
 * sendLinkEvent forwards a query to the Duer SDK as a link-click event.
 */
package com.baidu.voicesearch.discovery.comic;

import com.baidu.voicesearch.core.dcs.DuerSdkManager;
import com.baidu.voicesearch.core.fragment.DuerBaseFragment;
import com.baidu.voicesearch.utils.BuildConfigUtils;

/**
 * 漫画基础类
 */

public abstract class ComicBaseFragment extends DuerBaseFragment {
    @Override
    public String getDidpVersion() {
        return BuildConfigUtils.getDefaultDidpVersion();
    }

    /**
     * 发送链接点击事件
     *
     * @param query 对话内容
     */
    protected void sendLinkEvent(String query) {
        // Only the query is sent; both other arguments are passed as null.
        DuerSdkManager.getDuerSdk().sendLinkClickedEvent(query, null, null);
    }
}
