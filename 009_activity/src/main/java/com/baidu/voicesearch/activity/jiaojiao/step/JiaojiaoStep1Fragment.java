/*
 * Fills in the first of three steps with six school-grade options, the first preselected. Any
 * accepted tap finishes this screen and starts JiaojiaoStep2Fragment 200 ms later. Which grade was
 * tapped is not read or passed on here.
 */
package com.baidu.voicesearch.activity.jiaojiao.step;

import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;

import com.baidu.voicesearch.activity.ActivityStart;
import com.baidu.voicesearch.activity.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 步骤1
 */
public class JiaojiaoStep1Fragment extends JiaojiaoBaseStepFragment {

    /**
     * The Handler is bound to the main looper and owned by this fragment, so onDestroy can cancel
     * navigation that is still pending.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    @Override
    protected void initMore() {
        SpannableString ss = new SpannableString("1/3");
        // The span covers index 0 to 1, so only the leading "1" of "1/3" is colored.
        ss.setSpan(new ForegroundColorSpan(Color.parseColor("#5D65FF")), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        mStepTv.setText(ss);
        mTitleTv.setText(R.string.activity_step1_title);
        mBgIv.setImageResource(R.drawable.activity_bg_step1);

        List<StepBean> list = new ArrayList<>();
        // The first option starts selected, so one row is highlighted before any tap.
        list.add(new StepBean("幼儿园【小班】", true));
        list.add(new StepBean("幼儿园【中班】", false));
        list.add(new StepBean("幼儿园【大班】", false));
        list.add(new StepBean("小学【1-2年级】", false));
        list.add(new StepBean("小学【3年级】", false));
        list.add(new StepBean("小学【4-5年级】", false));
        mAdapter.setNewData(list);
    }

    @Override
    protected void onSelected() {
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The activity may be finishing or gone by the time this delayed run fires, and
                // then navigation is skipped.
                if (getActivity() == null || getActivity().isFinishing() || getActivity().isDestroyed()) {
                    return;
                }
                finish();
                ActivityStart.startWithFragment(getActivity(), JiaojiaoStep2Fragment.class.getName());
            }
        }, 200L);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The null token removes every pending callback, so a queued transition to step 2 cannot
        // fire after this fragment is destroyed.
        mHandler.removeCallbacksAndMessages(null);
    }
}
