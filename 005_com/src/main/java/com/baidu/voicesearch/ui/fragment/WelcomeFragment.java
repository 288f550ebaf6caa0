/*
 * First-run welcome screen. Tapping the start button stores the guide flag as false, then posts
 * AssistantCloseEvent(true) so the startup flow can carry on.
 */
package com.baidu.voicesearch.ui.fragment;

import android.view.View;

import com.baidu.voicesearch.R;
import com.baidu.voicesearch.core.fragment.DuerBaseFragment;
import com.baidu.voicesearch.utils.SharePreferenceUtil;
import com.baidu.voicesearch.events.AssistantEvents;

/**
 * 首次启动的欢迎页。点击“开始使用”后记下引导已看过，主界面继续启动（权限、首页）。
 */
public class WelcomeFragment extends DuerBaseFragment {

    public static WelcomeFragment newInstance() {
        return new WelcomeFragment();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_welcome;
    }

    @Override
    protected void initView(View view) {
        view.findViewById(R.id.welcome_start_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // False under "prefs_guide_key" marks the guide as seen; it is stored before the
                // event is posted, so any handler that reads it already sees false.
                SharePreferenceUtil.put("prefs_guide_key", false);
                postEvent(new AssistantEvents.AssistantCloseEvent(true));
            }
        });
    }

    @Override
    public String getDidpVersion() {
        return null;
    }

    @Override
    protected boolean needChangeSkin() {
        return false;
    }
}
