/*
 * Base for the e-book fragments: it reports the default didp version and turns non-empty URLs into
 * Duer SDK link-clicked events, which subclasses use both to request data and to open chapters.
 */
package com.baidu.voicesearch.comic.ebook.fragment;

import android.os.Handler;
import android.text.TextUtils;

import com.baidu.voicesearch.core.dcs.DuerSdkManager;
import com.baidu.voicesearch.core.fragment.DuerBaseFragment;
import com.baidu.voicesearch.utils.BuildConfigUtils;

public abstract class EBookBaseFragment extends DuerBaseFragment {
    protected Handler mHandler = new Handler();

    @Override
    public String getDidpVersion() {
        return BuildConfigUtils.getDefaultDidpVersion();
    }

    protected void sendLinkClickedEvent(String url) {
        // Null or empty URLs are dropped, so no event is sent for them.
        if (!TextUtils.isEmpty(url)) {
            DuerSdkManager.getDuerSdk().sendLinkClickedEvent(url, null, null);
        }
    }
}
