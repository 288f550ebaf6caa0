/*
 * Drives a lottery popup through three stages on one Handler: the notify image, then a draw
 * animation after the user taps it, then either the lottery result or a fallback lose image.
 * showWithNotify stores the notify payload, which initViews, the tap handler and the result step
 * all read. Tapping the image sends a link-clicked event and starts a 5 second timeout.
 * showWithLuckyDraw cancels that timeout and shows the result after two 1 second delays. After the
 * timeout, resultShown makes any later result a no-op until closePopup or initViews clears it.
 */
package com.baidu.voicesearch.operate;

import android.content.Context;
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
import com.baidu.voicesearch.core.utils.LaunchpadUtils;
import com.baidu.voicesearch.utils.Console;
import com.baidu.voicesearch.utils.ScreenUtil;
import com.baidu.voicesearch.utils.SystemUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.lorvara.mtj.MtjSdk;

import org.greenrobot.eventbus.EventBus;
import com.baidu.voicesearch.core.control.BasePopup;

public class PrizePopup extends BasePopup<PrizePopup> implements View.OnClickListener {
    private ImageView backgroundImage;
    private ImageView remindImage;
    private ImageView closeButton;
    private Button actionButton;
    private int cornerRadius;

    private ThirdpartyNotifyPayload notifyPayload;
    private ThirdpartyLuckyDrawPayload luckyDrawPayload;

    /**
     * Built with the no-argument constructor, so it binds to the Looper of the thread that creates
     * the popup. Every delayed step runs on that thread, which must have a Looper.
     */
    private Handler handler = new Handler();
    /**
     * Timeout fallback posted when the image is tapped. It shows the lose image and marks the
     * result as shown, so a late showWithLuckyDraw is ignored.
     */
    private final Runnable loseImageRunnable = new Runnable() {
        @Override
        public void run() {
            loadLoseImage(remindImage);
            actionButton.setVisibility(View.GONE);
            resultShown = true;
        }
    };
    private final Runnable showResultRunnable = new Runnable() {
        @Override
        public void run() {
            // This runs after a delay, so the popup may already be dismissed or may have no result
            // payload; in either case nothing is drawn.
            if (luckyDrawPayload == null || !isShowing()) {
                return;
            }
            loadImage(luckyDrawPayload.getBackgroundImage(), backgroundImage);
            loadImage(luckyDrawPayload.getImage(), remindImage);
            // Only the first link is used. Type button shows a colored button, and type none hides
            // the button and makes the image tappable. Any other type leaves the button as the
            // earlier stages set it.
            if (luckyDrawPayload.getLink() != null && luckyDrawPayload.getLink().size() > 0) {
                final ThirdpartyLuckyDrawPayload.Link link = luckyDrawPayload.getLink().get(0);
                if ("button".equals(link.getType())) {
                    // Recoloring the button requires its layout background to be a
                    // GradientDrawable; otherwise the cast throws ClassCastException.
                    actionButton.setVisibility(View.VISIBLE);
                    actionButton.setText(link.getTitle());
                    ((GradientDrawable) actionButton.getBackground()).setColor(parseColor(link.getBackgroundColor()));
                    actionButton.setTextColor(parseColor(link.getColor()));
                    actionButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (SystemUtils.isFastDoubleClick()) {
                                return;
                            }
                            if (!TextUtils.isEmpty(link.getUrl())) {
                                LaunchpadUtils.dealwithLaunchUrl(getContext(), link.getUrl());
                            }
                            // Closing first clears resultShown and every pending callback, and
                            // only then are the events posted.
                            closePopup();
                            sendLinkEvents();
                        }
                    });
                } else if ("none".equals(link.getType())) {
                    actionButton.setVisibility(View.GONE);
                    remindImage.setClickable(true);
                    remindImage.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (SystemUtils.isFastDoubleClick()) {
                                return;
                            }
                            if (!TextUtils.isEmpty(link.getUrl())) {
                                LaunchpadUtils.dealwithLaunchUrl(getContext(), link.getUrl());
                            }
                            closePopup();
                            sendLinkEvents();
                        }
                    });
                }
            }
        }
    };
    /**
     * Set to true only by the timeout runnable; closePopup and initViews reset it.
     */
    private boolean resultShown;

    public PrizePopup(Context context) {
        cornerRadius = ScreenUtil.dp2px(context, 5.0F);
        init(context);
    }

    /**
     * 新建PrizePopup实例,做链式调用
     */
    public static PrizePopup create(Context context) {
        return new PrizePopup(context);
    }

    @Override
    public void onClick(View v) {
        if (SystemUtils.isFastDoubleClick()) {
            return;
        }
        // Tapping the notify image starts the draw; any other view routed to this listener closes
        // the popup.
        if (v.getId() == OperateResources.ViewIds.remind_image) {
            actionButton.setVisibility(View.GONE);
            if (notifyPayload.getLink() != null && notifyPayload.getLink().size() > 0) {
                ThirdpartyNotifyPayload.Link link = notifyPayload.getLink().get(0);
                // Requires notifyPayload and its attachment to be non-null, so showWithNotify must
                // have run first.
                loadImage(notifyPayload.getAttach().getDrawGif(), remindImage);
                DuerSdkManager.getDuerSdk().sendLinkClickedEvent(link.getUrl(), null, null);
                remindImage.setClickable(false);
                // Clearing both pending steps restarts the sequence, so an older timeout or result
                // cannot overwrite the new draw animation.
                handler.removeCallbacks(loseImageRunnable);
                handler.removeCallbacks(showResultRunnable);
                // 若5秒内没有收到抽奖结果，显示未中奖图片
                handler.postDelayed(loseImageRunnable, 5000L);
            }
        } else {
            closePopup();
        }
    }

    /**
     * 关闭弹框
     */
    public void closePopup() {
        resultShown = false;
        dismiss();
        handler.removeCallbacks(showResultRunnable);
        handler.removeCallbacks(loseImageRunnable);
        // This also drops the unnamed runnable posted by showWithLuckyDraw, which cannot be
        // removed by reference.
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    protected void initAttributes() {
        setContentView(OperateResources.LayoutIds.operate_remind_layout);
        setFocusable(true);
        setAnimationStyle(OperateResources.StyleIds.Operate_PopupTheme);
        setBackgroundDimEnable(true);
    }

    @Override
    protected void initViews(View view, PrizePopup popup) {
        backgroundImage = view.findViewById(OperateResources.ViewIds.remind_pop_bg);
        remindImage = view.findViewById(OperateResources.ViewIds.remind_image);
        remindImage.setOnClickListener(this);

        closeButton = view.findViewById(OperateResources.ViewIds.operate_close);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MtjSdk.sendEvent(getContext(), "Du60801", "弹框类型", "抽奖点击关闭");
                closePopup();
            }
        });
        actionButton = view.findViewById(OperateResources.ViewIds.operate_button);

        // The notify image is loaded here only if the payload was already stored when the views
        // are bound.
        if (notifyPayload != null) {
            loadImage(notifyPayload.getImage(), remindImage);
        }
        resultShown = false;
    }

    public PrizePopup showWithNotify(ThirdpartyNotifyPayload payload) {
        this.notifyPayload = payload;
        return apply();
    }

    public void showWithLuckyDraw(ThirdpartyLuckyDrawPayload payload) {
        // Once the timeout has shown the lose image, a result that arrives later is dropped.
        if (resultShown) {
            return;
        }
        this.luckyDrawPayload = payload;
        // Cancels the pending timeout. For a result received at time t, the draw-result image
        // replaces the animation at t+1 s, which reads notifyPayload. At t+2 s showResultRunnable
        // draws the final images and the link.
        handler.removeCallbacks(loseImageRunnable);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                loadImage(notifyPayload.getAttach().getDrawResultImage(), remindImage);
                actionButton.setVisibility(View.GONE);
                // Removing before posting keeps only one pending result step when several results
                // arrive close together.
                handler.removeCallbacks(showResultRunnable);
                handler.postDelayed(showResultRunnable, 1000L);
            }
        }, 1000L);
    }

    @Override
    public void show() {
        super.show();
        MtjSdk.sendEvent(getContext(), "Du60801", "弹框类型", "抽奖弹框");
    }

    /**
     * Posts a ViewPagerEvent with 0 and an empty string, then a DuerSkillEvent with an empty
     * string and false, on the default EventBus.
     */
    private void sendLinkEvents() {
        Console.log.i("book", "send link event...");
        EventBus.getDefault().post(new CommonEvent.ViewPagerEvent(0, ""));
        EventBus.getDefault().post(new CommonEvent.DuerSkillEvent("", false));
    }

    /**
     * 加载指定图片，加载过程中显示占位图
     */
    private void loadImage(String url, ImageView imageView) {
        Log.d("book", "setRemindImage: " + url);
        // A null or empty url leaves the view unchanged. The load is bound to the application
        // context, so it follows the application's lifetime, not the popup's context.
        if (!TextUtils.isEmpty(url)) {
            Glide.with(getContext().getApplicationContext())
                    .load(url)
                    .placeholder(OperateResources.DrawableIds.operate_pop_shape)
                    .into(imageView);
        }
    }

    /**
     * Loads a fixed image with memory and disk caching both turned off, so every call fetches it
     * again from the network.
     */
    private void loadLoseImage(ImageView imageView) {
        Glide.with(getContext().getApplicationContext())
                .load("https://cdn.example/imgs/activity/未中奖.png")
                .skipMemoryCache(true)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .placeholder(OperateResources.DrawableIds.operate_pop_shape)
                .into(imageView);
    }
}
