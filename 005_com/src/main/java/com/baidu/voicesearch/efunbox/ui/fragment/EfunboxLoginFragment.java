/*
 * Shows a single login button. A click that passes the fast-double-click guard sends an analytics
 * event and opens the QR screen through StartupUtil.
 */
package com.baidu.voicesearch.efunbox.ui.fragment;

import android.view.View;
import android.widget.Button;

import com.baidu.voicesearch.core.utils.StartupUtil;
import com.baidu.voicesearch.efunbox.R;
import com.baidu.voicesearch.utils.SystemUtils;
import com.lorvara.mtj.MtjSdk;

public class EfunboxLoginFragment extends EBaseFragment {
    private Button loginButton;

    @Override
    protected int getLayoutId() {
        return R.layout.efunbox_login_fragment_layout;
    }

    @Override
    protected void initView(View contentView) {
        super.initView(contentView);
        loginButton = (Button) contentView.findViewById(R.id.efunbox_login_button);
        loginButton.setOnClickListener(v -> onLoginClick(v));
    }

    /**
     * Ignores taps that SystemUtils flags as too fast, then starts the QR flow with the type
     * "qr_type_login" and every other argument empty.
     */
    private void onLoginClick(View v) {
        if(SystemUtils.isFastDoubleClick()) return;
        MtjSdk.sendEvent(getContext(), "Du61319");
        StartupUtil.startQr(getActivity(), "", "", "qr_type_login", "", "");
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    protected boolean needChangeSkin() {
        return false;
    }
}
