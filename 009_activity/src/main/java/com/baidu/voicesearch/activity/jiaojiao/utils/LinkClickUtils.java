/*
 * Sends the two jiaojiao requests to the SDK: a status query as a link-clicked event, and an image
 * submission as a user-trigger event whose payload carries the image URL. Both URLs get the app's
 * version code in their version query.
 */
package com.baidu.voicesearch.activity.jiaojiao.utils;

import com.baidu.voicesearch.core.dcs.DuerSdkManager;
import com.baidu.voicesearch.core.dcs.devicemodule.screen.message.LinkClickedPayload;
import com.baidu.voicesearch.utils.BuildConfigUtils;

public class LinkClickUtils {

    private static final String BOT_PREFIX =
            "dueros://4107b7cf-eb87-73da-3a0f-9b549e3a8ddb/operation/jiaojiao";

    /**
     * The %s is filled with BuildConfigUtils.getVersionCode() before sending.
     */
    private static final String UPLOAD_IMG_URL = BOT_PREFIX + "/finish/image/review?version=%s";

    private static final String RENDER_ACTIVITY_URL =
            BOT_PREFIX + "/activity/finish/status?version=%s";

    public static void queryActivityStatus() {
        String url = String.format(RENDER_ACTIVITY_URL, BuildConfigUtils.getVersionCode());
        DuerSdkManager.getDuerSdk().sendLinkClickedEvent(url, null, null);
    }

    public static void submitImg(String imgUrl) {
        String url = String.format(UPLOAD_IMG_URL, BuildConfigUtils.getVersionCode());
        DuerSdkManager.getDuerSdk().sendUserTriggerEvent(url, null, getImageData(imgUrl), null);
    }

    /**
     * Wraps the URL in an ImageData so it can be passed where the SDK takes link-clicked payload
     * params.
     */
    public static ImageData getImageData(String imgUrl) {
        ImageData imageData = new ImageData();
        imageData.imgUrl = imgUrl;
        return imageData;
    }

    /**
     * Its only added field is imgUrl, which submitImg sets from its argument.
     */
    public static class ImageData extends LinkClickedPayload.Params {
        public String imgUrl;

        @Override
        public String toString() {
            return "ImageData{" +
                    "imgUrl='" + imgUrl + '}';
        }
    }
}
