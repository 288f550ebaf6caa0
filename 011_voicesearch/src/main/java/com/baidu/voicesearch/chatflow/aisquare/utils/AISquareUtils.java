/*
 * Static helpers for the feed screens: rounded image loading with an optional Authorization
 * header, timestamp formatting, statistics reporting, interaction lookup, a Dudu-account gate and
 * count shortening. None of them keep state between calls. report sends its event through the DCS
 * SDK as a link-clicked event, with the event id carried in a Data payload.
 */
package com.baidu.voicesearch.chatflow.aisquare.utils;

import android.text.TextUtils;

import com.baidu.duer.dcs.util.util.SystemServiceManager;
import com.baidu.voicesearch.dudu.DuDuAccount;
import com.baidu.voicesearch.chatflow.aisquare.bean.InteractBean;
import com.baidu.voicesearch.core.dcs.DuerSdkManager;
import com.baidu.voicesearch.core.dcs.devicemodule.screen.message.LinkClickedPayload;
import com.baidu.voicesearch.common.ui.widget.AutoLoadImageView;
import com.baidu.voicesearch.core.utils.ArrayUtils;
import com.baidu.voicesearch.core.utils.DateUtils;
import com.baidu.voicesearch.core.utils.LaunchpadUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.LazyHeaders;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;

import java.text.DecimalFormat;
import java.util.Arrays;
import java.util.List;

public class AISquareUtils {
    /**
     * Holds the codes 1 to 5, TYPE_GRAFFITI_DRAW through TYPE_AI_CARD; contains(int) autoboxes, so
     * Integer equality decides membership.
     */
    public static final List<Integer> PHOTO_TYPE_LIST = Arrays.asList(1, 2, 3, 4, 5);
    /**
     * Holds TYPE_PHOTO_STORY and TYPE_AI_STORY; Arrays.asList is fixed-size, so add or remove
     * throws.
     */
    public static final List<Integer> STORY_TYPE_LIST = Arrays.asList(6, 7);

    public static final int TYPE_GRAFFITI_DRAW = 1;
    public static final int TYPE_GRAFFITI_DYNAMIC = 2;
    public static final int TYPE_AI_HEADER = 3;
    public static final int TYPE_PHOTO_GRAFFITI = 4;
    public static final int TYPE_AI_CARD = 5;
    public static final int TYPE_PHOTO_STORY = 6;
    public static final int TYPE_AI_STORY = 7;
    public static final int TYPE_SQUARE_SHARE = 10;
    public static final int TYPE_CUSTOM = 9999;

    /**
     * Every report goes to this fixed link; the event detail travels only in the Data payload.
     */
    public static final String REPORT_URL_RESOURCE = "dueros://4107b7cf-eb87-73da-3a0f-9b549e3a8ddb/watchEventStatistics?source=ai_square";
    public static final String EVENT_ENTER_DETAIL_PAGE = "0001";
    public static final String EVENT_CLICK_MAIN_GET_SAME = "0002";
    public static final String EVENT_CLICK_DETAIL_GET_SAME = "0003";

    /**
     * A null view or an empty URL returns without loading. With an empty key the plain URL is
     * loaded; otherwise a GlideUrl adds the key as the Authorization header. Both branches round
     * corners by 5 pixels, and the request is bound to the application context, not to an
     * activity.
     */
    public static void loadPicWithAuth(AutoLoadImageView imageView, String imgUrl, String key) {
        if (imageView == null) {
            return;
        }
        if (TextUtils.isEmpty(imgUrl)) {
            return;
        }
        if (TextUtils.isEmpty(key)) {
            RequestOptions requestOptions = RequestOptions.bitmapTransform(new RoundedCorners(5));
            Glide.with(SystemServiceManager.getAppContext()).load(imgUrl).apply(requestOptions).into(imageView);
        } else {
            GlideUrl glideUrl = new GlideUrl(imgUrl, new LazyHeaders.Builder().addHeader("Authorization", key).build());
            RequestOptions requestOptions = RequestOptions.bitmapTransform(new RoundedCorners(5));
            Glide.with(SystemServiceManager.getAppContext()).load(glideUrl).apply(requestOptions).into(imageView);
        }

    }

    public static String getShowTime(long time) {
        // Seconds to milliseconds, e.g. 1700 becomes 1700000; very large inputs overflow long.
        time = time * 1000;
        try {
            if (DateUtils.isThisYear(time)) {
                return DateUtils.timeStamp2Date(time, "MM/dd HH:mm");
            } else {
                return DateUtils.timeStamp2Date(time, "yyyy/MM/dd");
            }
        } catch (Exception e) {
            // Any formatting failure shows an empty string rather than throwing to the UI.
            return "";
        }
    }

    /**
     * An empty uri sends nothing. Otherwise the event id is the uri with the code appended, e.g.
     * uri "abc" plus EVENT_ENTER_DETAIL_PAGE gives "abc0001".
     */
    public static void report(String eventId, String uri) {
        if (TextUtils.isEmpty(uri)) {
            return;
        }
        Data data = new Data();
        data.eventId = uri + eventId;
        DuerSdkManager.getDuerSdk().sendLinkClickedEvent(REPORT_URL_RESOURCE, null, data, null);
    }


    /**
     * Returns the first non-null entry whose id equals the given one. It returns null for a null
     * or empty list or when nothing matches.
     */
    public static InteractBean getInteractById(List<InteractBean> interact, long id) {
        if (ArrayUtils.isEmpty(interact)) {
            return null;
        }
        for (InteractBean bean : interact) {
            if (bean != null && bean.id == id) {
                return bean;
            }
        }
        return null;
    }

    /**
     * Without a Dudu account this opens the Dudu main activity and returns false, so callers
     * should stop their action. true means an account exists and nothing was launched.
     */
    public static boolean checkDuduAndJump() {
        String url = "";
        if (!DuDuAccount.hasDudu()) {
            url = "native://activity/com.baidu.voicesearch.dudu.DuDuMainActivity?source=ai_square";
            LaunchpadUtils.dealwithLaunchUrl(SystemServiceManager.getAppContext(), url);
            return false;
        }
        return true;
    }

    /**
     * Values under 10000, negatives included, print as plain digits: 9999 gives "9999". From there
     * on f = num / 10000 is formatted with one decimal and a "w" suffix: 12345 gives "1.2w" and
     * 10000 gives "1.0w". Only when f is above 10 does it return "10w+", so exactly 100000 still
     * shows "10.0w".
     */
    public static String getCountStr(long num) {
        String result;
        if (num < 10000) {
            result = String.valueOf(num);
        } else {
            float f = num * 1.0f / 10000;
            if (f > 10) {
                result = "10w+";// 超过10W显示 10w＋
            } else {
                DecimalFormat fnum = new DecimalFormat(".0w");
                result = fnum.format(f);
            }
        }
        return result;
    }

    /**
     * Link-click parameters that carry the combined event id built by report.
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


}
