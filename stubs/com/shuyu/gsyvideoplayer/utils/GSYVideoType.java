// Stand-in for GSYVideoPlayer.
package com.shuyu.gsyvideoplayer.utils;

/**
 * Stand-in for GSYVideoPlayer: the render type and the show (scale) type of video views. The
 * stand-in players always render into a TextureView.
 */
public class GSYVideoType {
    public static final int TEXTURE = 0;

    private static int sRenderType = TEXTURE;
    private static int sShowType = 0;

    public static void setRenderType(int renderType) {
        sRenderType = renderType;
    }

    public static int getRenderType() {
        return sRenderType;
    }

    public static void setShowType(int showType) {
        sShowType = showType;
    }

    public static int getShowType() {
        return sShowType;
    }
}
