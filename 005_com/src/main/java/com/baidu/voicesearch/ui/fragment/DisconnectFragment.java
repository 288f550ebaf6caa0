/*
 * No-network screen whose retry button checks connectivity only when tapped. If the network is
 * back, it posts a fragment-switch event naming NewHomeFragment; otherwise it shows a disconnected
 * toast and the screen stays.
 */
package com.baidu.voicesearch.ui.fragment;

import android.view.View;

import com.baidu.voicesearch.R;
import com.baidu.voicesearch.core.event.CommonEvent;
import com.baidu.voicesearch.core.fragment.DuerBaseFragment;
import com.baidu.voicesearch.utils.NetWorkUtil;
import com.baidu.voicesearch.utils.SystemUtils;

/**
 * 无网络页。点击“重试”时若网络已恢复，切换到首页。
 */
public class DisconnectFragment extends DuerBaseFragment {

    public static DisconnectFragment newInstance() {
        return new DisconnectFragment();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_disconnect;
    }

    @Override
    protected void initView(View view) {
        view.findViewById(R.id.disconnect_retry_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (NetWorkUtil.isNetworkConnected(getContext())) {
                    // The switch is requested by class name through an event, not done here with a
                    // fragment transaction; whoever handles FragmentEvent carries it out.
                    postEvent(new CommonEvent.FragmentEvent(NewHomeFragment.class.getName()));
                } else {
                    SystemUtils.showToast(getContext(), R.string.duer_network_disconnected);
                }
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
