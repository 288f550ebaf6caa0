package com.baidu.voicesearch.core.fragment;

import android.widget.ImageView;

import com.baidu.voicesearch.core.dcs.mediaplayer.DcsMediaPlayer;
import com.baidu.voicesearch.utils.AnimationUtil;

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

    /**
     * Shows the image and starts it when it is a frame animation.
     */
    protected void imageStart(ImageView imageView, int animationRes) {
        AnimationUtil.imageStart(imageView, animationRes);
    }

    /**
     * Stops a running frame animation and shows the still image.
     */
    protected void imageStop(ImageView imageView, int stoppedRes) {
        AnimationUtil.imageStop(imageView, stoppedRes);
    }
}
