/*
 * Static, stateless helpers for the AI square screens. Images load through Glide with 5-pixel
 * rounded corners, optionally sending an Authorization header. Second-based timestamps and large
 * like or comment counts are formatted for display, and statistics go out as link-click events
 * whose Data payload carries a composed event id. The type constants and the two type lists group
 * content kinds, and getInteractById picks an item out of a loaded list. checkDuduAndJump gates an
 * action on DuDuAccount.hasDudu(), and bitmapToBase64 turns a bitmap into a single-line JPEG
 * Base64 string.
 */
package com.baidu.voicesearch.dudu.detail;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.Base64;

import com.baidu.duer.dcs.util.util.SystemServiceManager;
import com.baidu.voicesearch.core.dcs.DuerSdkManager;
import com.baidu.voicesearch.core.dcs.devicemodule.screen.message.LinkClickedPayload;
import com.baidu.voicesearch.common.ui.widget.AutoLoadImageView;
import com.baidu.voicesearch.core.utils.ArrayUtils;
import com.baidu.voicesearch.core.utils.DateUtils;
import com.baidu.voicesearch.core.utils.LaunchpadUtils;
import com.baidu.voicesearch.dudu.DuDuAccount;
import com.baidu.voicesearch.dudu.data.InteractBean;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.LazyHeaders;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.CustomTarget;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.text.DecimalFormat;
import java.util.Arrays;
import java.util.List;

/**
 * 工具类
 */
public class AISquareUtils {

    /**
     * Content type codes; TYPE_CUSTOM and TYPE_SQUARE_SHARE belong to neither of the two lists
     * below.
     */
    public static final int TYPE_CUSTOM = 9999; // 涂鸦个性化图片
    public static final int TYPE_GRAFFITI_DRAW = 1; //  涂鸦画图
    public static final int TYPE_GRAFFITI_DYNAMIC = 2; //  涂鸦动图
    public static final int TYPE_AI_HEADER = 3; //  ai换头
    public static final int TYPE_PHOTO_GRAFFITI = 4; //  照片涂鸦
    public static final int TYPE_AI_CARD = 5; //  ai电子贺卡
    public static final int TYPE_PHOTO_STORY = 6; //  照片拍立得/定格
    public static final int TYPE_AI_STORY = 7; //  ai定格故事
    public static final int TYPE_SQUARE_SHARE = 10; // 广场授权
    /**
     * Resource URL shared by every statistics event that report sends; the event id travels in the
     * Data payload, not in this URL.
     */
    public static final String REPORT_URL_RESOURCE = "dueros://YOUR_BOT_ID/watchEventStatistics?source=ai_square";

    /* ------标定 ------*/
    public static final String EVENT_ENTER_DETAIL_PAGE = "0001"; // 进入详情页
    public static final String EVENT_CLICK_MAIN_GET_SAME = "0002"; // 主页面生成同款
    public static final String EVENT_CLICK_DETAIL_GET_SAME = "0003"; // 详情页面生成同款

    /**
     * Arrays.asList returns fixed-size lists, so callers can test membership with contains, but
     * adding or removing throws UnsupportedOperationException.
     */
    public static final List<Integer> PHOTO_TYPE_LIST = Arrays.asList(new Integer[]{TYPE_GRAFFITI_DRAW, TYPE_GRAFFITI_DYNAMIC,
            TYPE_AI_HEADER, TYPE_PHOTO_GRAFFITI, TYPE_AI_CARD});
    public static final List<Integer> STORY_TYPE_LIST = Arrays.asList(new Integer[]{TYPE_PHOTO_STORY, TYPE_AI_STORY});

    /**
     * Loads url into imageView with 5-pixel rounded corners, and does nothing for a null view or
     * an empty url. Requests go through the application context, so Glide ties them to the app
     * lifecycle rather than to one screen.
     */
    public static void loadPicWithAuth(final AutoLoadImageView imageView,
                                       final String url, String auth) {
        if (imageView == null) {
            return;
        }
        if (TextUtils.isEmpty(url)) {
            return;
        }

        // Without auth the plain url string is loaded and no header is sent.
        if (TextUtils.isEmpty(auth)) {
            RequestOptions options = RequestOptions.bitmapTransform(new RoundedCorners(5));
            Glide.with(SystemServiceManager.getAppContext()).load(url).apply(options).into(imageView);
            return;
        }

        // Wrapping the url in a GlideUrl is how Glide attaches the Authorization header to the
        // HTTP request.
        GlideUrl glideUrl = new GlideUrl(url, new LazyHeaders.Builder()
                .addHeader("Authorization", auth)
                .build());
        RequestOptions options = RequestOptions.bitmapTransform(new RoundedCorners(5));
        Glide.with(SystemServiceManager.getAppContext()).load(glideUrl).apply(options).into(imageView);
    }

    /**
     * Same branching as the overload above, but the image is decoded to a Bitmap and handed to
     * target. imageView is only checked for null and never receives the image.
     */
    public static void loadPicWithAuth(final AutoLoadImageView imageView,
                                       final String url, String auth, CustomTarget<Bitmap> target) {
        if (imageView == null) {
            return;
        }
        if (TextUtils.isEmpty(url)) {
            return;
        }

        if (TextUtils.isEmpty(auth)) {
            RequestOptions options = RequestOptions.bitmapTransform(new RoundedCorners(5));
            Glide.with(SystemServiceManager.getAppContext()).asBitmap().load(url).apply(options).into(target);
            return;
        }

        GlideUrl glideUrl = new GlideUrl(url, new LazyHeaders.Builder()
                .addHeader("Authorization", auth)
                .build());
        RequestOptions options = RequestOptions.bitmapTransform(new RoundedCorners(5));
        Glide.with(SystemServiceManager.getAppContext()).asBitmap().load(glideUrl).apply(options).into(target);
    }

    /**
     * 获取时间显示效果：当年显示 MM/dd HH:mm，不是当年显示 yyyy/MM/dd
     *
     * @param timestamp 秒级时间戳
     * @return
     */
    public static String getShowTime(long timestamp) {
        // The input is in seconds while DateUtils works in milliseconds, so 1700 seconds becomes
        // 1700000 ms.
        timestamp = timestamp * 1000;
        String showTime;
        // Any exception thrown by DateUtils yields an empty string instead of propagating.
        try {
            if (DateUtils.isThisYear(timestamp)) {
                showTime = DateUtils.timeStamp2Date(timestamp, "MM/dd HH:mm");
            } else {
                showTime = DateUtils.timeStamp2Date(timestamp, "yyyy/MM/dd");
            }
            return showTime;
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * String form of the method above. A value that Long.parseLong rejects, such as "", "12a" or
     * null, throws NumberFormatException inside the try and so also returns an empty string.
     */
    public static String getShowTime(String time) {
        try {
            long timestamp = Long.parseLong(time) * 1000;
            String showTime;
            if (DateUtils.isThisYear(timestamp)) {
                showTime = DateUtils.timeStamp2Date(timestamp, "MM/dd HH:mm");
            } else {
                showTime = DateUtils.timeStamp2Date(timestamp, "yyyy/MM/dd");
            }
            return showTime;
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Sends one statistics event whose id is action followed by type, so report("x",
     * EVENT_ENTER_DETAIL_PAGE) sends eventId "0001x". The parameter order is the reverse of the
     * concatenation order. An empty action sends nothing, and type is not checked.
     */
    public static void report(String type, String action) {
        if (TextUtils.isEmpty(action)) {
            return;
        }
        Data data = new Data();
        data.eventId = action + type;
        DuerSdkManager.getDuerSdk().sendLinkClickedEvent(REPORT_URL_RESOURCE, null, data, null);
    }

    /**
     * Payload for report; only eventId is set, and toString prints just that field.
     */
    public static class Data extends LinkClickedPayload.Params {
        public String eventId;

        @Override
        public String toString() {
            return "Data{" +
                    "eventId='" + eventId + '\'' +
                    '}';
        }
    }

    /**
     * 按id匹配的方式获取元素
     *
     * @param dataList
     * @param id
     * @return
     */
    public static InteractBean getInteractById(List<InteractBean> dataList, long id) {
        // Linear scan that returns the first element with a matching id. Null elements are
        // skipped, and an empty list or no match returns null, so callers must null-check the
        // result.
        if (ArrayUtils.isEmpty(dataList)) {
            return null;
        }
        for (InteractBean interactBean : dataList) {
            if (interactBean != null && interactBean.id == id) {
                return interactBean;
            }
        }
        return null;
    }

    /**
     * 检测嘟嘟信息，跳转嘟嘟页绑定
     *
     * @return
     */
    public static boolean checkDuduAndJump() {
        // Returns true when DuDuAccount.hasDudu() holds. Otherwise it opens DuDuMainActivity
        // through its launch URL and returns false, so a caller should abandon its action on
        // false.
        if (DuDuAccount.hasDudu()) {
            return true;
        }
        LaunchpadUtils.dealwithLaunchUrl(SystemServiceManager.getAppContext(), "native://activity/com.baidu.voicesearch.dudu.DuDuMainActivity");
        return false;
    }

    /**
     * 计算点赞和评论
     *
     * @param count
     * @return
     */
    public static String getCountStr(long count) {
        String countStr;
        // Below 10000 the exact number is shown, for example 9999 stays "9999".
        if (count < 10000) {
            countStr = String.valueOf(count);
        } else {
            // Scaled to units of 10000: 15000 becomes 1.5 and prints "1.5w", and 10000 prints
            // "1.0w" because the pattern forces one decimal.
            float countF = count * 1.0f / 10000;
            // Only values strictly above 10 are capped: 100000 gives 10.0 and prints "10.0w",
            // while 100001 prints "10w+".
            if (countF > 10) {
                countStr = "10w+";
            } else {
                DecimalFormat decimalFormat = new DecimalFormat(".0w");//构造方法的字符格式这里如果小数不足1位,会以0补足.
                // DecimalFormat rounds half-even by default, so 12345 (1.2345) prints "1.2w".
                countStr = decimalFormat.format(countF);
            }
        }
        return countStr;
    }

    /**
     * 将图片转换成Base64编码的字符串
     *
     * @param bitmap
     * @return base64字符串
     */
    public static String bitmapToBase64(Bitmap bitmap) {

        // Stays null for a null bitmap or when an IOException occurs.
        String result = null;
        ByteArrayOutputStream baos = null;
        try {
            if (bitmap != null) {
                baos = new ByteArrayOutputStream();
                // JPEG has no alpha channel, so transparent pixels are not preserved in the
                // encoded string.
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
                baos.flush();
                baos.close();

                byte[] bitmapBytes = baos.toByteArray();
                // NO_WRAP yields a single line with no line breaks.
                result = Base64.encodeToString(bitmapBytes, Base64.NO_WRAP);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (baos != null) {
                    baos.flush();
                    baos.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return result;
    }
}
