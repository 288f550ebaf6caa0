/*
 * Fills in the second of three steps with three reading-progress options, the first preselected.
 * Any accepted tap finishes this screen and starts JiaojiaoStep3Fragment 200 ms later, the same
 * target the fail screen reopens. Which option was chosen is not read or passed on here.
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
 * 步骤2
 */
public class JiaojiaoStep2Fragment extends JiaojiaoBaseStepFragment {

    /**
     * The Handler is bound to the main looper so onDestroy can drop the delayed transition.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    @Override
    protected void initMore() {
        SpannableString ss = new SpannableString("2/3");
        // Only the leading "2" of "2/3" is colored, because the span covers index 0 to 1.
        ss.setSpan(new ForegroundColorSpan(Color.parseColor("#5D65FF")), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        mStepTv.setText(ss);
        mTitleTv.setText(R.string.activity_step2_title);
        mBgIv.setImageResource(R.drawable.activity_bg_step2);

        List<StepBean> list = new ArrayList<>();
        list.add(new StepBean("看绘本故事", true));
        list.add(new StepBean("答题都对啦", false));
        list.add(new StepBean("关关得满星", false));
        mAdapter.setNewData(list);
    }

    @Override
    protected void onSelected() {
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The activity may be finishing or destroyed by the time the 200 ms delay ends,
                // and then the transition is skipped.
                if (getActivity() == null || getActivity().isFinishing() || getActivity().isDestroyed()) {
                    return;
                }
                finish();
                ActivityStart.startWithFragment(getActivity(), JiaojiaoStep3Fragment.class.getName());
            }
        }, 200L);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Passing null clears all queued runs, so step 3 is not started after this fragment is
        // destroyed.
        mHandler.removeCallbacksAndMessages(null);
    }
}
