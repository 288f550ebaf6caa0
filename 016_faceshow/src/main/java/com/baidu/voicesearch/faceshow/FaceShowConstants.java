/*
 * Holds the plugin's name and version code, two endpoint URLs built on the shared base URLs, and
 * four fixed image URLs. It also holds two mutable static fields, a name and a result bitmap,
 * which any code can set and read.
 */
package com.baidu.voicesearch.faceshow;

import android.graphics.Bitmap;

import com.baidu.voicesearch.utils.network.NetworkConstants;

public class FaceShowConstants {

    public static final String PLUGIN_NAME = "faceshow";
    public static final int VERSION_CODE = 1002;

    public static final String FACE_MERGE_URL = NetworkConstants.OpenApi.BASE_URL + "/v2/vis/face/merge";

    public static final String FACE_LIST_URL = NetworkConstants.WechatOpenApi.BASE_URL + "/wechat/watch/avatar/list";

    /**
     * These are not final, so each write replaces the previous value for every reader in the
     * process.
     */
    public static String mTempShowName;
    public static Bitmap mTempResultBitmap;

    public static final String FACE_SHOW_MORE_URL = "https://iot-paas-static.cdn.bcebos.com/XTC/imgs/operate/faceshow_show_more.png";
    public static final String FACE_SHOW_SHOW_TIPS_URL = "https://iot-paas-static.cdn.bcebos.com/XTC/imgs/operate/faceshow_show_about_icon.png";

    public static final String FACE_SHOW_GIF_URL = "https://iot-paas-static.cdn.bcebos.com/XTC/imgs/operate/faceshow_guess_me.gif";
    public static final String FACE_SHOW_GUESS_TIPS_URL = "https://iot-paas-static.cdn.bcebos.com/XTC/imgs/operate/faceshow_guess_about_icon.png";

}
