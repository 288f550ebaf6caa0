/*
 * Shows the summer AI VIP promotion image and, on tap, hands the user over to the VIP purchase
 * flow. onCreate stops speech and stores the "type" argument. initView loads the image and
 * installs the click handler. A tap opens the main activity and posts a ViewPager event for page
 * 0. Then, 200 ms later on the main thread, it posts a skill event and asks VipManager to open
 * renewal with a name derived from the stored type. The fragment finishes at once, without waiting
 * for that delay.
 */
package com.baidu.voicesearch.activity.summerai.vip;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.baidu.voicesearch.activity.ActivityConfig;
import com.baidu.voicesearch.activity.R;
import com.baidu.voicesearch.core.dcs.DuerSdkManager;
import com.baidu.voicesearch.core.event.CommonEvent;
import com.baidu.voicesearch.core.fragment.DuerBaseFragment;
import com.baidu.voicesearch.common.ui.widget.AutoLoadImageView;
import com.baidu.voicesearch.core.utils.StartupUtil;
import com.baidu.voicesearch.utils.SystemUtils;
import com.baidu.voicesearch.core.vip.VipManager;

import org.greenrobot.eventbus.EventBus;

public class SummerAIVipFragment extends DuerBaseFragment {

    /**
     * Stays null when the fragment has no arguments. The delayed click task reads it later.
     */
    private String type;

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DuerSdkManager.getDuerSdk().stopTts();
        Bundle bundle = getArguments();
        if (bundle != null) {
            // A missing key yields an empty string, which maps to "ai_draw" below.
            type = bundle.getString("type", "");
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_summerai_fragment_vip;
    }

    @Override
    protected void initView(View view) {

        AutoLoadImageView imageView = view.findViewById(R.id.vip_iv);
        imageView.setImageUrlWithoutCorner(ActivityConfig.getSummerAiVipUrl());
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Returns early when isFastDoubleClick reports a rapid repeat, so one tap cannot
                // start the flow twice.
                if (SystemUtils.isFastDoubleClick()) {
                    return;
                }
                StartupUtil.startMainActivity(getActivity());
                EventBus.getDefault().post(new CommonEvent.ViewPagerEvent(0, ""));
                // The Runnable runs after finish() below has already been called, so it uses only
                // the stored type field and no views.
                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        EventBus.getDefault().post(new CommonEvent.DuerSkillEvent("开通会员", false));
                        // simple_figure, and any unknown or null type, map to ai_draw.
                        // dynamic_figure maps to ai_gif and image_story to ai_story.
                        String type_name = "ai_draw";
                        if ("simple_figure".equals(type)) {
                            type_name = "ai_draw";
                        } else if ("dynamic_figure".equals(type)) {
                            type_name = "ai_gif";
                        } else if ("image_story".equals(type)) {
                            type_name = "ai_story";
                        }
                        VipManager.getInstance().openRenewVip(type_name);
                    }
                }, 200);
                // Closes this page right away, while the delayed VIP request is still pending.
                finish();
            }
        });
    }

    @Override
    public String getDidpVersion() {
        return null;
    }
}
