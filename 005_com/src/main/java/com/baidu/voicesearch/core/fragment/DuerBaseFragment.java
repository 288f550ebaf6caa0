package com.baidu.voicesearch.core.fragment;

import com.baidu.voicesearch.core.dcs.mediaplayer.DcsMediaPlayer;

/**
 * Base of the voice assistant's pages.
 */
public abstract class DuerBaseFragment extends BaseFragment {

    /**
     * The player of the voice cloud's audio, shared by all pages.
     */
    protected DcsMediaPlayer mDuerPlayer = DcsMediaPlayer.getInstance();

    @Override
    public void userVisibleHint(boolean isVisibleToUser) {
    }
}
