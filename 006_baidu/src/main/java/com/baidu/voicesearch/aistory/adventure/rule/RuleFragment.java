/*
 * Shows the adventure rules screen and logs an enter event when its view is built. For users
 * without VIP it wires the open-VIP image to leave this screen and hand off to the main activity's
 * first tab, where the renewal flow is started. For VIP users both open-VIP views are hidden and
 * nothing is wired.
 */
package com.baidu.voicesearch.aistory.adventure.rule;

import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.baidu.voicesearch.aistory.R;
import com.baidu.voicesearch.aistory.adventure.AdventureUtils;
import com.baidu.voicesearch.core.event.CommonEvent;
import com.baidu.voicesearch.core.fragment.DuerBaseFragment;
import com.baidu.voicesearch.core.utils.StartupUtil;
import com.baidu.voicesearch.utils.SystemUtils;
import com.baidu.voicesearch.core.vip.VipManager;

import org.greenrobot.eventbus.EventBus;

public class RuleFragment extends DuerBaseFragment  {


    private View mOpenVipTv;
    private View mOpenVipIv;

    @Override
    protected int getLayoutId() {
        return R.layout.aistory_adventure_rule_fragment;
    }

    @Override
    protected void initView(View v) {
        AdventureUtils.report(AdventureUtils.EVENT_ENTER_RULE);
        mOpenVipTv = v.findViewById(R.id.open_vip_tv);
        mOpenVipIv = v.findViewById(R.id.open_vip_iv);

        // The static VIP flag is read once while the view is built, so a change in VIP state while
        // this screen is open is not reflected.
        if(AdventureUtils.sIsVip){
            mOpenVipTv.setVisibility(View.GONE);
            mOpenVipIv.setVisibility(View.GONE);
        }else{

            mOpenVipIv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Debounces repeated taps so the navigation and the delayed VIP request are
                    // not queued twice.
                    if (SystemUtils.isFastDoubleClick()) {
                        return;
                    }
                    AdventureUtils.report(AdventureUtils.EVENT_CLICK_RULE_OPEN_VIP);
                    //先跳转到智能机器人tab之下
                    StartupUtil.startMainActivity(getActivity());
                    // Page index 0 is posted so the main pager switches to its first page before
                    // the delayed VIP events arrive.
                    EventBus.getDefault().post(new CommonEvent.ViewPagerEvent(0, ""));
                    // 再发一个消息给智能聊天天填完数据后 弹出开通会员界面
                    new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            EventBus.getDefault().post(new CommonEvent.DuerSkillEvent("开通会员", false));
                            VipManager.getInstance().openRenewVip("ai_adventure");
                        }
                    }, 200);
                    finish();

                }
            });
        }


    }

    @Override
    public String getDidpVersion() {
        return null;
    }


}
