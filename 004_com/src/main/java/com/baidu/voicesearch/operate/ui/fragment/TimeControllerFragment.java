/*
 * Shows a reminder screen whose content and prompt text come from the fragment's arguments, and
 * stops speech playback two seconds after the view appears. Tapping anywhere on the view calls
 * finish() while the fragment still has a context. onDestroy cancels the pending stop-speech task,
 * posts a dismiss event on the default EventBus and starts the main activity.
 */
package com.baidu.voicesearch.operate.ui.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import com.baidu.voicesearch.core.dcs.DuerSdkManager;
import com.baidu.voicesearch.core.event.CommonEvent;
import com.baidu.voicesearch.core.fragment.DuerBaseFragment;
import com.baidu.voicesearch.utils.BuildConfigUtils;
import com.baidu.voicesearch.core.utils.StartupUtil;
import com.baidu.voicesearch.operate.R;

import org.greenrobot.eventbus.EventBus;

public class TimeControllerFragment extends DuerBaseFragment {

    public static final String CONTENT = "content";
    public static final String PROMPT = "prompt";
    private TextView mRemindContentTv;
    private TextView mPromptTv;
    /**
     * Holds the delayed stop-speech task, so onDestroy can cancel it through this same handler.
     */
    private Handler mHandler = new Handler();
    private String mContent = "";
    private String mPrompt = "";

    public TimeControllerFragment() {
    }

    @Override
    public String getDidpVersion() {
        return BuildConfigUtils.getDefaultDidpVersion();
    }

    @Override
    protected void initView(View view) {
        mRemindContentTv = view.findViewById(R.id.tv_remind_content);
        mPromptTv = view.findViewById(R.id.tv_remind_prompt);
        // The whole root view closes the screen on tap; the context check skips finish() once the
        // fragment has no context.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (getContext() != null) {
                    finish();
                }
            }
        });
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        Bundle arguments = getArguments();
        if (arguments != null) {
            // A missing key falls back to an empty string, so the text views never get null; with
            // no arguments the initial empty values stay.
            mContent = arguments.getString(CONTENT, "");
            mPrompt = arguments.getString(PROMPT, "");
        }
        mRemindContentTv.setText(mContent);
        mPromptTv.setText(mPrompt);

        // 两秒后停止播报
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                DuerSdkManager.getDuerSdk().stopTts();
            }
        }, 2000);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Passing null removes every pending callback and message on this handler, so stopTts
        // cannot fire after destruction.
        mHandler.removeCallbacksAndMessages(null);

        dismiss();
    }

    /**
     * Notifies subscribers that the reminder is closed before bringing up the main activity.
     */
    private void dismiss() {
        EventBus.getDefault().post(new CommonEvent.TimeControllerDismissEvent());
        StartupUtil.startMainActivity(getContext());
    }

    @Override
    protected int getLayoutId() {
        return R.layout.operate_fragment_time_controller;
    }
}
