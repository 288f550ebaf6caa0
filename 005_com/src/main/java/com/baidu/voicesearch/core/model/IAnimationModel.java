package com.baidu.voicesearch.core.model;

import android.view.View;

import com.baidu.voicesearch.common.ui.model.State;

/**
 * The animation a voice page shows for the dialog state (listening, thinking…).
 */
public interface IAnimationModel {

    /**
     * One running animation, driven by the page.
     */
    interface AnimationLife {
        void start(State state);

        void stop();

        void release();

        void onVolume(int vol);
    }

    /**
     * Makes the animation of a view.
     */
    interface ModelBuild {
        AnimationLife build(View view);
    }
}
