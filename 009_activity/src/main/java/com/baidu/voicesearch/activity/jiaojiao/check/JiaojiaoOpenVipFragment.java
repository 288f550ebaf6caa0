/*
 * Shows the membership-required screen. Tapping the background starts the main activity and posts
 * a ViewPagerEvent(0, "") on the default EventBus. It then schedules, 200 ms later on the main
 * thread, a DuerSkillEvent and a VipManager.openRenewVip call, and finishes this screen at once.
 */
package com.baidu.voicesearch.activity.jiaojiao.check;

import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.baidu.voicesearch.activity.R;
import com.baidu.voicesearch.core.event.CommonEvent;
import com.baidu.voicesearch.core.fragment.DuerBaseFragment;
import com.baidu.voicesearch.core.utils.StartupUtil;
import com.baidu.voicesearch.utils.SystemUtils;
import com.baidu.voicesearch.core.vip.VipManager;

import org.greenrobot.eventbus.EventBus;

/**
 * 未开通会员
 */
public class JiaojiaoOpenVipFragment extends DuerBaseFragment {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_jiaojiao_frag_open_vip;
    }

    @Override
    public String getDidpVersion() {
        return null;
    }

    @Override
    protected void initView(View view) {
        View bgIv = view.findViewById(R.id.bg_iv);
        bgIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (SystemUtils.isFastDoubleClick()) {
                    return;
                }
                StartupUtil.startMainActivity(getActivity());
                EventBus.getDefault().post(new CommonEvent.ViewPagerEvent(0, ""));
                // The delayed Runnable touches only EventBus and VipManager, so it still runs
                // after finish on the next line has closed this screen; nothing here cancels it.
                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        EventBus.getDefault().post(new CommonEvent.DuerSkillEvent("开通会员", false));
                        VipManager.getInstance().openRenewVip("jiaojiao_free_skin");
                    }
                }, 200L);
                finish();
            }
        });
    }
}
