/*
 * Holds configuration flags and the scale factors for PPT images, which are computed from the
 * screen size. The three getters each call initWidth first. It reads the screen size once and
 * caches the width, the height, a zoomed width and PPTWidthFactor in static fields. The zoom
 * factor and the fixed ratio are then applied to those cached values.
 */
package com.baidu.voicesearch.efunbox.baike;

import android.content.Context;

import com.baidu.voicesearch.utils.ScreenUtil;

public class BaikeConst {



    public static final boolean IS_MOKER = false;

    /**
     * 一体机是不是只听
     */
    public static final boolean IS_BAIKE_AUDIO_ONLY = false;
    public static final String QRCODE_PARAM = "BAIKE_QR";

    /**
     * Format string that takes three %s values in order: two path segments and then the resourceId
     * query value.
     */
    public static final String BAIKE_MP3_TO_MP4_FORMAT = "https://video.example/wechat/watch#/video/play/efun/%s/%s?resourceId=%s";

    /**
     * PPT下载放大倍数
     */
    private static final float ZoomFactor = 1.465f;
    /**
     * The three size fields stay 0 until initWidth fills them, and a width of 1 or less makes it
     * measure again.
     */
    private static float ScreenWidth = 0;
    private static float ZoomWidth = 0;
    private static float ScreenHeight = 0;
    /**
     * PPT放大的适配比例系数
     */
    public static float PPTWidthFactor = ZoomFactor;

    public static int PPT_IMG_FORMAT_INDEX = 0;


    private static void initWidth(Context context) {

        if (ScreenWidth<=1f || ZoomWidth<=1f) {

            int[] temp = ScreenUtil.getScreenSize(context);
            ScreenWidth = temp[0];
            ScreenHeight = temp[1];
            ZoomWidth = ScreenWidth * ZoomFactor;

            // The result is in float math because ScreenWidth is a float. For a 1280 by 720
            // screen: 1280 × 1110 / (720 × 720) ≈ 2.74. For 720 by 1280: 720 × 1110 / (720 × 1280)
            // ≈ 0.87, which is raised to 1.
            PPTWidthFactor = ScreenWidth * 1110/(720*ScreenHeight);
            if(PPTWidthFactor<1) {
                PPTWidthFactor = 1;
            }

            BaikeLog.d("screenwidth w="+temp[0]+" h="+temp[1]);
        }
    }

    public static float getScreenWidth(Context context) {
        initWidth(context);
        return ScreenWidth;
    }

    public static float getScreenHeight(Context context) {
        initWidth(context);
        return ScreenHeight;
    }

    /**
     * The return value is always the fixed ZoomFactor. The call to initWidth only fills the cached
     * sizes as a side effect.
     */
    public static float getZoomFactor(Context context) {
        initWidth(context);
        return ZoomFactor;
    }

}
