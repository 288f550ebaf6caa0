// Stand-in for GSYVideoPlayer.
package com.shuyu.gsyvideoplayer.player;

/**
 * Stand-in for GSYVideoPlayer: keeps the player manager that the program chooses. The stand-in
 * players all play through android.media.MediaPlayer, whichever manager is chosen.
 */
public class PlayerFactory {

    private static Class<?> sPlayManager;

    public static void setPlayManager(Class<?> playManager) {
        sPlayManager = playManager;
    }

    public static Class<?> getPlayManager() {
        return sPlayManager;
    }
}
