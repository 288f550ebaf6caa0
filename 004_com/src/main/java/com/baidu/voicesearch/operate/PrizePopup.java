/*
 * Runs a lucky-draw popup through a fixed sequence. bindData stores the notify payload, and
 * initViews shows its image in remindView. Tapping that image shows the draw GIF, sends the
 * link-click event and starts a 5 s timeout on mHandler. If notifyPrize arrives in time, it
 * cancels the timeout, shows the draw-result image after 1 s, and posts successRunnable 1 s later
 * to show the prize and wire up the first link. If the timeout fires first, the fail image is
 * shown and timeOut makes later results be ignored. dimissAndRemove resets that flag and clears
 * every pending callback.
 */
package com.baidu.voicesearch.operate;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.baidu.voicesearch.core.dcs.DuerSdkManager;
import com.baidu.voicesearch.core.dcs.devicemodule.thirdpartyluckydraw.message.ThirdpartyLuckyDrawPayload;
import com.baidu.voicesearch.core.dcs.devicemodule.thirdpartynotify.message.ThirdpartyNotifyPayload;
import com.baidu.voicesearch.core.event.CommonEvent;
import com.baidu.voicesearch.core.share.XTCShareManager;
import com.baidu.voicesearch.core.utils.LaunchpadUtils;
import com.baidu.voicesearch.utils.Console;
import com.baidu.voicesearch.utils.ScreenUtil;
import com.baidu.voicesearch.utils.SystemUtils;
import com.baidu.voicesearch.core.control.BasePopup;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.lorvara.mtj.MtjSdk;

import org.greenrobot.eventbus.EventBus;

public class PrizePopup extends BasePopup<PrizePopup>  implements View.OnClickListener{
    /**
     * Set by bindData. onClick and notifyPrize's runnable dereference it and its attach without
     * checks, so it must be bound before the image is tapped.
     */
    private ThirdpartyNotifyPayload thirdpartyNotifyPayload;
    private ImageView bgView;
    private ImageView remindView;
    private ImageView closeView;
    private Button clickButton;
    private Handler mHandler = new Handler();
    /**
     * 5 dp converted to pixels with the constructor's context.
     */
    private int mRadius;

    private ThirdpartyLuckyDrawPayload thirdpartyLuckyDrawPayload;
    /**
     * Set to true only by timeoutRunnable and reset by initViews and dimissAndRemove. While true,
     * notifyPrize drops incoming results.
     */
    private boolean timeOut;

    /**
     * Posted 5000 ms after the draw tap. notifyPrize removes it while timeOut is still false.
     */
    private final Runnable timeoutRunnable = new Runnable() {
        @Override
        public void run() {
            setFailImage(remindView);
            clickButton.setVisibility(View.GONE);
            timeOut = true;
        }
    };

    /**
     * The isShowing check stops a delayed run from touching views after the popup has been
     * dismissed. Only the first link of the lucky-draw payload is used, and types other than
     * "button" and "none" leave the button as it was.
     */
    private final Runnable successRunnable = new Runnable() {
        @Override
        public void run() {
            if(thirdpartyLuckyDrawPayload != null && isShowing()) {
                setRemindImage(thirdpartyLuckyDrawPayload.getBackgroundImage(), bgView);
                setRemindImage(thirdpartyLuckyDrawPayload.getImage(), remindView);
                if (thirdpartyLuckyDrawPayload.getLink() != null && thirdpartyLuckyDrawPayload.getLink().size() > 0) {
                    final ThirdpartyLuckyDrawPayload.Link link = (ThirdpartyLuckyDrawPayload.Link) thirdpartyLuckyDrawPayload.getLink().get(0);
                    if ("button".equals(link.getType())) {
                        clickButton.setVisibility(View.VISIBLE);
                        clickButton.setText(link.getTitle());
                        // The cast requires the button's background in the layout to be a
                        // GradientDrawable.
                        GradientDrawable mGradientDrawable = (GradientDrawable) clickButton.getBackground();//获取背景引用
                        mGradientDrawable.setColor(parseColor(link.getBackgroundColor()));
                        clickButton.setTextColor(parseColor(link.getColor()));
                        clickButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // Ignores a tap that arrives too soon after the previous one, so
                                // the link runs at most once per burst of taps.
                                if (!SystemUtils.isFastDoubleClick()) {
                                    // The share path is taken only when the context is an Activity
                                    // and the URL is exactly the share address. Any other
                                    // non-empty URL goes to LaunchpadUtils.
                                    if (getContext() instanceof Activity && !TextUtils.isEmpty(link.getUrl())
                                            && link.getUrl().equals("native://share/share_to_all")) {
                                        if (remindView != null && remindView.getDrawable() != null
                                                && XTCShareManager.getInstance().isSupport(getContext())) {
                                            MtjSdk.sendEvent(getContext(), OperateConstants.EVENT_71711);
                                            Bitmap reslutBitmap = ((BitmapDrawable) remindView.getDrawable()).getBitmap();
                                            XTCShareManager.getInstance().shareImg((Activity) getContext(), reslutBitmap, false);
                                        } else if (remindView != null && (remindView.getDrawable() != null || !XTCShareManager.getInstance().isSupport(getContext()))) {
                                            SystemUtils.showToast(getContext(), "抱歉您的设备不支持分享功能");
                                        } else {
                                            SystemUtils.showToast(getContext(), "图片生成中，稍后试试吧");
                                        }
                                    } else if (!TextUtils.isEmpty(link.getUrl())) {
                                        LaunchpadUtils.dealwithLaunchUrl(getContext(), link.getUrl());
                                    }
                                    // Every path through the button closes the popup and then
                                    // posts the two CommonEvents, whether or not a URL was
                                    // handled.
                                    dimissAndRemove();
                                    sendEvent();
                                }
                            }
                        });
                    } else if ("none".equals(link.getType())) {
                        clickButton.setVisibility(View.GONE);
                        // Replacing remindView's listener means a later tap follows the prize link
                        // instead of calling this.onClick and starting another draw.
                        remindView.setClickable(true);
                        remindView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                if (!SystemUtils.isFastDoubleClick()) {
                                    if (!TextUtils.isEmpty(link.getUrl())) {
                                        LaunchpadUtils.dealwithLaunchUrl(getContext(), link.getUrl());
                                    }
                                    dimissAndRemove();
                                    sendEvent();
                                }
                            }
                        });
                    }
                }
            }
        }
    };

    public PrizePopup(Context context) {
        // mRadius is computed from the argument before setContext runs.
        mRadius = ScreenUtil.dp2px(context, 5);
        setContext(context);
    }

    public static PrizePopup create(Context context) {
        return new PrizePopup(context);
    }

    @Override
    public void onClick(View view) {
        if (SystemUtils.isFastDoubleClick()) {
            return;
        }

        if (view.getId() == R.id.remind_image) {
            // The tap starts the draw only when the notify payload has at least one link. The draw
            // GIF comes from the attach, and the first link's URL is sent as the clicked event.
            clickButton.setVisibility(View.GONE);
            if (thirdpartyNotifyPayload.getLink() != null && thirdpartyNotifyPayload.getLink().size() > 0) {
                ThirdpartyNotifyPayload.Link link = thirdpartyNotifyPayload.getLink().get(0);
                setRemindImage(thirdpartyNotifyPayload.getAttach().getDrawGif(), remindView);
                // do draw
                DuerSdkManager.getDuerSdk().sendLinkClickedEvent(link.getUrl(), null, null);
                // Disabling clicks keeps a second tap from sending another draw event while the
                // result is pending.
                remindView.setClickable(false);
                // start time out
                mHandler.removeCallbacks(timeoutRunnable);
                mHandler.removeCallbacks(successRunnable);
                mHandler.postDelayed(timeoutRunnable, 5000L);
            }
        } else {
            // Any other view routed to this listener simply closes the popup.
            dimissAndRemove();
        }
    }


    /**
     * Resetting timeOut lets the next showing accept results again.
     * removeCallbacksAndMessages(null) also drops the anonymous runnable posted by notifyPrize,
     * which the two targeted removals cannot reach.
     */
    public void dimissAndRemove(){
        timeOut = false;
        dismiss();
        mHandler.removeCallbacks(successRunnable);
        mHandler.removeCallbacks(timeoutRunnable);
        mHandler.removeCallbacksAndMessages(null);

    }

    @Override
    protected void onCreate() {
        setContentView(R.layout.operate_remind_layout);

        setFocusAndOutsideEnable(true);
        setAnimationStyle(R.style.Operate_PopupTheme);
        setBackgroundDimEnable(true);
    }

    @Override
    protected void initViews(View view, PrizePopup popup) {
        bgView = (ImageView) view.findViewById(R.id.remind_pop_bg);
        remindView = (ImageView) view.findViewById(R.id.remind_image);
        remindView.setOnClickListener(this);

        closeView = (ImageView) view.findViewById(R.id.operate_close);
        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MtjSdk.sendEvent(getContext(), OperateConstants.EVENT_71700, OperateConstants.EVENT_71700_POPUP, OperateConstants.EVENT_71700_PRIZE_CLOSE_ARG);
                dimissAndRemove();
            }
        });

        clickButton = (Button) view.findViewById(R.id.operate_button);

        // The notify image is shown only if bindData was called before the views were built.
        if (thirdpartyNotifyPayload != null) {
            Log.d("operate", "initViews: " + thirdpartyNotifyPayload.getImage());
            setRemindImage(thirdpartyNotifyPayload.getImage(), remindView);
        }
        timeOut = false;
    }

    /**
     * Returns self() so it can be chained between create and show.
     */
    public PrizePopup bindData(ThirdpartyNotifyPayload data){
        this.thirdpartyNotifyPayload = data;
        return self();
    }

    /**
     * With timeOut still false and a result arriving at t = 0, the draw-result image appears at
     * 1000 ms and successRunnable runs at 2000 ms. After the timeout has fired, the call does
     * nothing, not even storing data.
     */
    public void notifyPrize(ThirdpartyLuckyDrawPayload data) {
        if (!timeOut) {
            this.thirdpartyLuckyDrawPayload = data;
            mHandler.removeCallbacks(timeoutRunnable);
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    setRemindImage(thirdpartyNotifyPayload.getAttach().getDrawResultImage(), remindView);
                    clickButton.setVisibility(View.GONE);
                    mHandler.removeCallbacks(successRunnable);
                    mHandler.postDelayed(successRunnable, 1000);
                }
            }, 1000);
        }
    }

    @Override
    public void show() {
        super.show();
        // EVENT_71700 is sent with the prize argument on every show, after the base class has
        // shown the popup.
        MtjSdk.sendEvent(getContext(), OperateConstants.EVENT_71700, OperateConstants.EVENT_71700_POPUP, OperateConstants.EVENT_71700_PRIZE_ARG);

    }

    /**
     * Posts ViewPagerEvent(0, "") and DuerSkillEvent("", false) on the default EventBus after a
     * link is followed.
     */
    private void sendEvent() {
        Console.log.i("book", "send link event...");
        EventBus.getDefault().post(new CommonEvent.ViewPagerEvent(0, ""));
        EventBus.getDefault().post(new CommonEvent.DuerSkillEvent("", false));
    }

    /**
     * A null or empty URL starts no load, so the view keeps whatever image it already had.
     * centerInside fits the image inside the view without cropping.
     */
    private void setRemindImage(String url, ImageView imageView) {
        Log.d("Operate", "setRemindImage: " + url );
        if (!TextUtils.isEmpty(url)) {
            Glide.with(getContext().getApplicationContext()).load(url)
                    .load(url).centerInside()
                    .into(imageView);
        }
    }

    /**
     * Skipping both the memory and disk caches fetches the fail image from the network on each
     * timeout. The popup shape drawable shows while the image loads.
     */
    private void setFailImage(ImageView imageView) {
        Glide.with(getContext().getApplicationContext()).load("https://static.example/imgs/activity/未中奖.png")
                .skipMemoryCache(true)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .placeholder(R.drawable.operate_pop_shape)
                .into(imageView);
    }
}
