/*
 * Popup shown for paid music. It loads a promotional image, and when that image is tapped it opens
 * the main activity and switches the pager to page 0. 300 ms later it requests the membership
 * skill and sends a link click. The image and link URLs come from the player payload's popup info
 * when present, and otherwise from the MiGu config in WatchConfig. The main-looper Handler holds
 * the delayed step, and onDismiss clears it.
 */
package com.baidu.voicesearch.chatflow.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.baidu.duer.dcs.util.util.SystemServiceManager;
import com.baidu.voicesearch.chatflow.R;
import com.baidu.voicesearch.core.WatchConfig;
import com.baidu.voicesearch.core.bean.WatchConfigBean;
import com.baidu.voicesearch.core.control.BasePopup;
import com.baidu.voicesearch.core.dcs.DuerSdkManager;
import com.baidu.voicesearch.core.dcs.devicemodule.screen.extend.card.message.RenderPlayerInfoPayload;
import com.baidu.voicesearch.core.event.CommonEvent;
import com.baidu.voicesearch.core.utils.StartupUtil;
import com.baidu.voicesearch.core.utils.ArrayUtils;
import com.baidu.voicesearch.utils.SystemUtils;
import com.bumptech.glide.Glide;
import com.lorvara.mtj.MtjSdk;

import org.greenrobot.eventbus.EventBus;

public class PaidMusicPop extends BasePopup<PaidMusicPop> {
    private ImageView mPopIv;
    private RenderPlayerInfoPayload musicInfo;
    /**
     * Bound to the main looper, so the delayed tap action runs on the UI thread.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());

    public PaidMusicPop(RenderPlayerInfoPayload musicInfo, Context context) {
        this.musicInfo = musicInfo;
        setContext(context);
    }

    public static PaidMusicPop create(RenderPlayerInfoPayload musicInfo, Context context) {
        return new PaidMusicPop(musicInfo, context);
    }

    @Override
    protected void onCreate() {
        setContentView(R.layout.chatflow_paid_music_pop);
        // Makes the popup focusable and dismissible by a touch outside it, with the background
        // dimmed.
        setFocusAndOutsideEnable(true);
        setBackgroundDimEnable(true);
    }

    @Override
    protected void initViews(View rootView, PaidMusicPop popup) {
        mPopIv = rootView.findViewById(R.id.pop_iv);
        // The URL may be null when neither the config nor the payload supplies one.
        Glide.with(getContext()).load(getPaidMusicUrl()).into(mPopIv);
        ImageView closeIv = rootView.findViewById(R.id.close_iv);
        closeIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isShowing()) {
                    dismiss();
                }
            }
        });

        mPopIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!SystemUtils.isFastDoubleClick()) {
                    // The event id separates taps where the payload carried popup info from taps
                    // where it did not.
                    if (musicInfo == null || musicInfo.getContent() == null || musicInfo.getContent().getPopupInfo() == null) {
                        MtjSdk.sendEvent(SystemServiceManager.getAppContext(), "71508");
                    } else {
                        MtjSdk.sendEvent(SystemServiceManager.getAppContext(), "71509");
                    }
                    StartupUtil.startMainActivity(getContext());
                    EventBus.getDefault().post(new CommonEvent.ViewPagerEvent(0, ""));
                    // This runs 300 ms after the activity start and the page switch; if the popup
                    // is dismissed first, onDismiss removes the runnable and neither call below is
                    // made.
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // Posts a skill event with the text "open membership" and a false
                            // flag, then sends the chosen link as a click.
                            EventBus.getDefault().post(new CommonEvent.DuerSkillEvent("开通会员", false));
                            DuerSdkManager.getDuerSdk().sendLinkClickedEvent(getLinkUrl(), null, null);
                        }
                    }, 300);
                }
            }
        });
    }

    /**
     * The config's blockShowImageUrl is the fallback, and a non-empty src on the payload's first
     * popup image overrides it. For example, config A with payload src B gives B, and config A
     * with an empty src gives A.
     */
    private String getPaidMusicUrl() {
        String imageUrl = null;
        WatchConfigBean.MiGuBean bean = WatchConfig.getInstance().getMiguBean();
        if (bean != null) {
            imageUrl = bean.blockShowImageUrl;
        }
        if (musicInfo != null && musicInfo.getContent() != null
                && musicInfo.getContent().getPopupInfo() != null) {
            RenderPlayerInfoPayload.ContentBean.PopupInfoBean.ImageBean imgBean = ArrayUtils.getElement(musicInfo.getContent()
                    .getPopupInfo().getImages(), 0);
            if (imgBean != null && !TextUtils.isEmpty(imgBean.getSrc())) {
                imageUrl = imgBean.getSrc();
            }
        }
        return imageUrl;
    }

    /**
     * Uses the same precedence as getPaidMusicUrl: the config's linkedUrl is the fallback, a
     * non-empty popup info url wins, and the result is null when neither exists.
     */
    private String getLinkUrl() {
        String linkUrl = null;
        WatchConfigBean.MiGuBean bean = WatchConfig.getInstance().getMiguBean();
        if (bean != null) {
            linkUrl = bean.linkedUrl;
        }
        if (musicInfo != null && musicInfo.getContent() != null
                && musicInfo.getContent().getPopupInfo() != null) {
            RenderPlayerInfoPayload.ContentBean.PopupInfoBean popupInfo = musicInfo.getContent().getPopupInfo();
            if (!TextUtils.isEmpty(popupInfo.getUrl())) {
                linkUrl = popupInfo.getUrl();
            }
        }
        return linkUrl;
    }

    @Override
    public void onDismiss() {
        super.onDismiss();
        // Passing null removes every pending callback and message, including the delayed
        // membership step.
        mHandler.removeCallbacksAndMessages(null);
    }
}
