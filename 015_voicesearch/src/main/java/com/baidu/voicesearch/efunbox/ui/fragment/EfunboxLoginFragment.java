/*
 * Shows a login screen with one button that, unless it was double-tapped quickly, reports an event
 * and opens the QR screen with the login type.
 */
package com.baidu.voicesearch.efunbox.ui.fragment;

import android.view.View;
import android.widget.Button;

import com.baidu.voicesearch.core.utils.StartupUtil;
import com.baidu.voicesearch.efunbox.R;
import com.baidu.voicesearch.utils.SystemUtils;
import com.lorvara.mtj.MtjSdk;

public class EfunboxLoginFragment extends EBaseFragment {
    private Button mLogin;


    @Override
    protected int getLayoutId() {
        return R.layout.efunbox_login_fragment_layout;
    }

    @Override
    protected boolean needChangeSkin() {
        return false;
    }

    @Override
    protected void initView(View rootView) {
        super.initView(rootView);
        mLogin = (Button) rootView.findViewById(R.id.efunbox_login_button);
        // Every other argument to startQr is an empty string; only the type string chooses the
        // login mode.
        mLogin.setOnClickListener((e) -> {
            if(!SystemUtils.isFastDoubleClick()){
                MtjSdk.sendEvent(getContext(), "72719");
                StartupUtil.startQr(getActivity(), "", "", "qr_type_login", "", "");
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
    }
}
