/*
 * Popup for a paid track that shows a promotional image. Tapping the image opens the main screen,
 * then triggers the membership skill and a link click. The image URL and the link each start from
 * the server-side MiGuBean and are replaced by the popup info in the track's
 * RenderPlayerInfoPayload when that holds a non-empty value. Delayed work runs on a main-looper
 * Handler that is cleared on dismissal.
 */
package com.baidu.voicesearch.chatjump.music;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.baidu.voicesearch.chatjump.R;
import com.baidu.voicesearch.core.WatchConfig;
import com.baidu.voicesearch.core.bean.WatchConfigBean;
import com.baidu.voicesearch.core.control.BasePopup;
import com.baidu.voicesearch.core.dcs.DuerSdkManager;
import com.baidu.voicesearch.core.dcs.devicemodule.screen.extend.card.message.RenderPlayerInfoPayload;
import com.baidu.voicesearch.core.event.CommonEvent;
import com.baidu.voicesearch.core.utils.ArrayUtils;
import com.baidu.voicesearch.core.utils.StartupUtil;
import com.baidu.voicesearch.utils.SystemUtils;
import com.bumptech.glide.Glide;

import org.greenrobot.eventbus.EventBus;

public class PaidMusicPop extends BasePopup<PaidMusicPop> {
    private ImageView mPopIv;

    /**
     * Bound to the main looper, so the delayed runnable runs on the UI thread whatever thread
     * built the popup.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());

    private RenderPlayerInfoPayload musicInfo;

    public PaidMusicPop(RenderPlayerInfoPayload info, Context context) {
        this.musicInfo = info;
        setContext(context);
    }

    public static PaidMusicPop create(RenderPlayerInfoPayload musicInfo, Context context) {
        return new PaidMusicPop(musicInfo, context);
    }

    protected void onCreate() {
        setContentView(R.layout.chatjump_paid_music_pop);
        setFocusAndOutsideEnable(true);
        setBackgroundDimEnable(true);
    }

    @Override
    protected void initViews(View view, PaidMusicPop paidMusicPop) {
        mPopIv = (ImageView) view.findViewById(R.id.pop_iv);
        // Placeholder and error use the same drawable, so a null URL or a failed load still shows
        // the default background.
        Glide.with(getContext()).load(getPaidMusicUrl()).placeholder(R.drawable.chatjump_paid_music_bg)
                .error(R.drawable.chatjump_paid_music_bg).into(mPopIv);
        ImageView closeIv = view.findViewById(R.id.close_iv);
        closeIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // dismiss is called only while the popup is showing, so a repeated tap during
                // closing does nothing.
                if (isShowing()) {
                    dismiss();
                }
            }
        });
        mPopIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (SystemUtils.isFastDoubleClick()) {
                    return;
                }
                // The main screen and page event go out at once; the skill event and the link
                // click follow 300 ms later on mHandler.
                StartupUtil.startMainActivity(getContext());
                EventBus.getDefault().post(new CommonEvent.ViewPagerEvent(0, ""));

                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        EventBus.getDefault().post(new CommonEvent.DuerSkillEvent("开通会员", false));
                        DuerSdkManager.getDuerSdk().sendLinkClickedEvent(getLinkUrl(), null, null);
                    }
                }, 300);
            }
        });
    }

    /**
     * Priority: the first popup image's non-empty src, else the config's blockShowImageUrl, else
     * null. The null check on image covers a list with no first element.
     */
    private String getPaidMusicUrl() {
        String url = null;
        WatchConfigBean.MiGuBean miGuBean = WatchConfig.getInstance().getMiguBean();
        if (miGuBean != null) {
            url = miGuBean.blockShowImageUrl;
        }

        if (musicInfo != null && musicInfo.getContent() != null
                && musicInfo.getContent().getPopupInfo() != null) {
            RenderPlayerInfoPayload.ContentBean.PopupInfoBean.ImageBean image =
                    ArrayUtils.getElement(
                            musicInfo.getContent().getPopupInfo().getImages(), 0);
            if (image != null && !TextUtils.isEmpty(image.getSrc())) {
                url = image.getSrc();
            }
        }
        return url;
    }

    /**
     * Same priority as getPaidMusicUrl: a non-empty popup info URL overrides the config's
     * linkedUrl; with neither, null is sent.
     */
    private String getLinkUrl() {
        String url = null;
        WatchConfigBean.MiGuBean miGuBean = WatchConfig.getInstance().getMiguBean();
        if (miGuBean != null) {
            url = miGuBean.linkedUrl;
        }

        if (musicInfo != null && musicInfo.getContent() != null
                && musicInfo.getContent().getPopupInfo() != null) {
            RenderPlayerInfoPayload.ContentBean.PopupInfoBean popupInfo = musicInfo.getContent().getPopupInfo();
            if (!TextUtils.isEmpty(popupInfo.getUrl())) {
                url = popupInfo.getUrl();
            }
        }
        return url;
    }

    @Override
    public void onDismiss() {
        super.onDismiss();
        // A null token removes every pending callback, so a tap just before closing does not send
        // the skill event or link click afterwards.
        mHandler.removeCallbacksAndMessages(null);
    }
}
