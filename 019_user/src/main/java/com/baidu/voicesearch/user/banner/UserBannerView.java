/*
 * Shows a single banner image. requestBanner sends a user-trigger event through DuerSdkManager at
 * most once per minute. refreshBanner later takes a UserBannerPayload and hides the view when the
 * data is filtered out. Otherwise it loads the image and sets a click handler that opens the first
 * link's url. Filtering compares the app's version code and UserConfig's version against minimums
 * carried in the payload's attach.
 */
package com.baidu.voicesearch.user.banner;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.baidu.duer.dcs.util.util.SystemServiceManager;
import com.baidu.voicesearch.core.dcs.DuerSdkManager;
import com.lorvara.mtj.MtjSdk;
import com.baidu.voicesearch.common.ui.widget.AutoLoadImageView;
import com.baidu.voicesearch.core.utils.ArrayUtils;
import com.baidu.voicesearch.utils.Console;
import com.baidu.voicesearch.core.utils.DeviceUtil;
import com.baidu.voicesearch.core.utils.LaunchpadUtils;
import com.baidu.voicesearch.utils.ScreenUtil;
import com.baidu.voicesearch.utils.SystemUtils;
import com.baidu.voicesearch.user.R;
import com.baidu.voicesearch.user.UserConfig;
import com.baidu.voicesearch.user.bean.UserBannerPayload;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;

/**
 * 横幅广告位
 */
public class UserBannerView extends RelativeLayout {

    private static final String TAG = "UserBannerView";

    private AutoLoadImageView mBannerIv;

    /**
     * Starts at -1, so the first requestBanner always passes the gap check.
     */
    private long mLastFetchTime = -1;

    /**
     * 60,000 ms between banner requests.
     */
    private static final long FETCH_GAP_TIME = 60 * 1000L;

    /**
     * Radius of 5 dp converted to pixels, built once in init and reused for every non-GIF load.
     */
    private RoundedCorners roundedCorners;

    /**
     * 由【代码】new创建
     */
    public UserBannerView(Context context) {
        super(context);
        init();
    }

    /**
     * 由【布局】inflate创建
     */
    public UserBannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public UserBannerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // Every constructor calls init, so the layout is inflated into this view however the view
        // is created.
        View root = inflate(getContext(), R.layout.user_banner_layout, this);
        mBannerIv = root.findViewById(R.id.banner_iv);
        roundedCorners = new RoundedCorners(ScreenUtil.dp2px(getContext(), 5));
    }

    /**
     * 请求横幅广告位
     */
    public void requestBanner() {
        long curTime = System.currentTimeMillis();
        // The timestamp advances only when an event is sent. For example, with the last send at
        // 100000, a call at 150000 is skipped, and one at 160001 sends.
        if (curTime - mLastFetchTime > FETCH_GAP_TIME) {
            DuerSdkManager.getDuerSdk()
                    .sendUserTriggerEvent("dueros://YOUR_BOT_ID/watchBannerNotify?position=user_center");
            mLastFetchTime = curTime;
        }
    }

    /**
     * 刷新横幅广告
     */
    public void refreshBanner(final UserBannerPayload payload) {
        // A filtered payload hides the whole view, including any banner shown earlier.
        if (isFilteredData(payload)) {
            setVisibility(GONE);
            return;
        }
        setVisibility(VISIBLE);
        loadImage(payload.image);
        // The listener is replaced on every refresh and captures the latest payload.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (SystemUtils.isFastDoubleClick()) {
                    // 快速双击按钮，不进行处理
                    return;
                }
                if (payload.link == null) {
                    return;
                }
                // Only the first link is used, and a null element or empty url makes the tap do
                // nothing.
                UserBannerPayload.Link link = (UserBannerPayload.Link) ArrayUtils.getElement(payload.link, 0);
                if (link == null || TextUtils.isEmpty(link.url)) {
                    return;
                }
                // The MtjSdk event is sent before the url is opened through LaunchpadUtils.
                MtjSdk.sendEvent(getContext(), "71360");
                LaunchpadUtils.dealwithLaunchUrl(getContext(), link.url);
            }
        });
    }

    /**
     * 是否要过滤后端返回的广告位数据
     *
     * @param payload 返回的广告数据
     * @return 需要过滤返回true，否则返回false
     */
    private boolean isFilteredData(UserBannerPayload payload) {
        // A null payload or empty image is filtered, while a payload without attach is always
        // shown.
        if (payload == null || TextUtils.isEmpty(payload.image)) {
            return true;
        }
        if (payload.attach == null) {
            // 不过滤数据
            return false;
        }
        String minSupportAppVersion = payload.attach.minSupportAppVersion;
        String minSupportOperateVersion = payload.attach.minSupportOperateVersion;
        Console.log.d(TAG, "filter Data: minSupportAppVersion->" + minSupportAppVersion);
        Console.log.d(TAG, "filter Data: minSupportOperateVersion->" + minSupportOperateVersion);
        // A non-numeric version string throws inside this block, and the catch lets the banner
        // show.
        try {
            // The version check runs only when both minimums are set; if either is empty, the
            // banner is shown.
            if (!TextUtils.isEmpty(minSupportAppVersion) && !TextUtils.isEmpty(minSupportOperateVersion)) {
                String appVersion = DeviceUtil.getVersionCode(SystemServiceManager.getAppContext());
                // An unreadable app version code shows the banner instead of hiding it.
                if (TextUtils.isEmpty(appVersion)) {
                    return false;
                }
                int versionCode = Integer.parseInt(appVersion);
                Console.log.d(TAG, "filter Data: appversion->" + versionCode);
                // Either check failing hides the banner. For example, an app version code of 120
                // against a minimum of 130 filters the payload.
                if (versionCode < Integer.parseInt(minSupportAppVersion)
                        || UserConfig.getVersionCode() < Integer.parseInt(minSupportOperateVersion)) {
                    Console.log.i(TAG, "unsupported version for banner...");
                    // 过滤
                    return true;
                }
            }
        } catch (Exception exp) {
            // ignore
        }
        return false;
    }

    /**
     * 加载图片
     *
     * @param resource 图片地址
     */
    private void loadImage(String resource) {
        // Without a context no Glide request can be made.
        if (getContext() == null) {
            return;
        }
        // The image is non-empty here because isFilteredData rejects empty images before loadImage
        // runs. GIFs, detected by suffix, skip both memory and disk caches.
        if (resource.endsWith(".gif")) {
            Glide.with(getContext().getApplicationContext())
                    .asGif()
                    .skipMemoryCache(true)
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .load(resource)
                    .into(mBannerIv);
        } else {
            // Other images are rounded and sized to the view's current width and height.
            RequestOptions options = RequestOptions.bitmapTransform(roundedCorners).override(getWidth(), getHeight());
            // Using the application context means the request is not tied to an activity's
            // lifecycle, and the default drawable covers both loading and failure.
            Glide.with(getContext().getApplicationContext())
                    .load(resource)
                    .apply(options)
                    .placeholder(R.drawable.user_banner_default)
                    .error(R.drawable.user_banner_default)
                    .into(mBannerIv);
        }
    }
}
