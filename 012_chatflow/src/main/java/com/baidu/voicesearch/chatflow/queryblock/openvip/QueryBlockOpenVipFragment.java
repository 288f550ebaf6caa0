/*
 * Builds a screen from the plugin bean in ChatFlowConfig that leads the user into VIP renewal. It
 * reports a trigger event, speaks an optional TTS prompt, and loads an intro image and an open
 * button from URLs. While the user drags the scroll view the button is hidden, and it reappears
 * 500 ms after the finger lifts, driven by one main-thread handler and one shared runnable.
 * Tapping the button starts the main activity, posts events, schedules renewal 200 ms later and
 * finishes this screen. Without plugin data the screen finishes at once, and destroying it stops
 * TTS.
 */
package com.baidu.voicesearch.chatflow.queryblock.openvip;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;

import com.baidu.voicesearch.chatflow.ChatFlowConfig;
import com.baidu.voicesearch.chatflow.ChatFlowMtj;
import com.baidu.voicesearch.chatflow.R;
import com.baidu.voicesearch.chatflow.data.ChatFlowBean;
import com.baidu.voicesearch.core.dcs.DuerSdkManager;
import com.baidu.voicesearch.core.event.CommonEvent;
import com.baidu.voicesearch.core.fragment.DuerBaseFragment;
import com.lorvara.mtj.MtjSdk;
import com.baidu.voicesearch.common.ui.widget.AutoLoadImageView;
import com.baidu.voicesearch.common.ui.widget.SpringScrollView;
import com.baidu.voicesearch.core.utils.StartupUtil;
import com.baidu.voicesearch.utils.SystemUtils;
import com.baidu.voicesearch.core.vip.VipManager;

import org.greenrobot.eventbus.EventBus;

public class QueryBlockOpenVipFragment extends DuerBaseFragment {

    private static final String TAG = "QueryBlockOpenVipFragment";

    private AutoLoadImageView mOpenIv;
    /**
     * Bound to the main looper so the delayed show runnable runs on the UI thread, where mOpenIv
     * may be touched.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    @Override
    protected int getLayoutId() {
        return R.layout.chatflow_query_block_openvip_layout;
    }

    @Override
    protected void initView(final View view) {
        // The statistics event goes out only when arguments exist; a missing "source" key falls
        // back to "chatflow".
        if (getArguments() != null) {
            DuerSdkManager.getDuerSdk().sendUserTriggerEvent("dueros://YOUR_BOT_ID/watchEventStatistics?source=query_block", null,
                    ChatFlowMtj.getQueryBlockData(getArguments().getString("source", "chatflow")), null);
        }
        final ChatFlowBean chatFlowBean = ChatFlowConfig.getChatFlowBean();
        // If either the bean or its plugin bean is null, nothing is built and the else branch
        // closes the screen.
        if (chatFlowBean != null && chatFlowBean.getChatFlowPluginBean() != null) {
            String ttsWords = chatFlowBean.getChatFlowPluginBean().qryBlkOpenVipTts;
            if (!TextUtils.isEmpty(ttsWords)) {
                DuerSdkManager.getDuerSdk().speakRequest(ttsWords);
            }
            MtjSdk.sendEvent(getContext(), "71532");
            SpringScrollView scrollView = view.findViewById(R.id.vip_query_sv);
            AutoLoadImageView introIv = view.findViewById(R.id.vip_query_intro_iv);
            mOpenIv = view.findViewById(R.id.vip_open_iv);
            scrollView.setScrollViewListener(new SpringScrollView.ScrollViewListener() {
                @Override
                public void onTouchEvent(MotionEvent event) {
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_UP:
                        case MotionEvent.ACTION_CANCEL:
                            // Removing before posting keeps at most one pending show, so each lift
                            // restarts the 500 ms wait instead of stacking runnables.
                            mHandler.removeCallbacks(mDelayShowBtnRunnable);
                            mHandler.postDelayed(mDelayShowBtnRunnable, 500);
                            break;
                        case MotionEvent.ACTION_MOVE:
                            // Hiding runs only when the button is not already GONE, so later move
                            // events in the same drag do no work.
                            if (mOpenIv.getVisibility() != View.GONE) {
                                mHandler.removeCallbacks(mDelayShowBtnRunnable);
                                mOpenIv.setVisibility(View.GONE);
                            }
                            break;
                        default:
                            break;
                    }
                }

                @Override
                public void onScrollChanged(SpringScrollView scrollView, int x, int y, int oldx, int oldy) {

                }

            });
            introIv.setImageUrl(chatFlowBean.getChatFlowPluginBean().qryBlkOpenVipPic);
            mOpenIv.setImageUrl(chatFlowBean.getChatFlowPluginBean().qryBlkOpenVipBtn);
            mOpenIv.setOnClickListener(new View.OnClickListener() {//点击开通VIP
                @Override
                public void onClick(View v) {
                    // A tap that SystemUtils reports as a fast repeat is dropped, so the
                    // navigation and delayed renewal below are not started twice.
                    if (SystemUtils.isFastDoubleClick()) {
                        return;
                    }
                    MtjSdk.sendEvent(getContext(), "71533");
                    StartupUtil.startMainActivity(getActivity());
                    EventBus.getDefault().post(new CommonEvent.ViewPagerEvent(0, ""));
                    // A new main-looper handler, not mHandler, carries this step, and nothing
                    // cancels it, so it still fires 200 ms later even though finish() runs right
                    // after; the delay places these posts after the main activity launch and the
                    // page event.
                    new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            EventBus.getDefault().post(new CommonEvent.DuerSkillEvent("\u5f00\u901a\u4f1a\u5458", false));
                            VipManager.getInstance().openRenewVip("vip_query_block_new");
                        }
                    }, 200);
                    // The screen closes immediately, so the delayed runnable above must not touch
                    // this fragment's views.
                    finish();
                }
            });
        } else {
            finish();
        }
    }

    @Override
    public String getDidpVersion() {
        return null;
    }

    /**
     * A single shared instance lets removeCallbacks in the touch listener cancel exactly the
     * pending show; it dereferences mOpenIv, which is only set when the plugin data exists.
     */
    private final Runnable mDelayShowBtnRunnable = new Runnable() {
        @Override
        public void run() {
            mOpenIv.setVisibility(View.VISIBLE);
        }
    };


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Calls stopTts so a prompt started by speakRequest in initView does not keep playing
        // after the screen is gone.
        DuerSdkManager.getDuerSdk().stopTts();
    }
}
