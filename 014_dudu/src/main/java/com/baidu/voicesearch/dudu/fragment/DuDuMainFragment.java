/*
 * The entry screen for DuDu binding. Each time it resumes it forwards the user: to
 * DuDuCenterActivity if a DuDu is already bound, otherwise to the list fragment if the account is
 * logged in, and it finishes itself in either case. Otherwise it offers guest creation or Baidu
 * login through the QR activity. Because the checks run in onResume, coming back here, for example
 * from the QR activity, runs them again.
 */
package com.baidu.voicesearch.dudu.fragment;

import android.content.Intent;
import android.view.View;
import android.widget.Button;

import com.baidu.voicesearch.core.user.account.AccountManager;
import com.baidu.voicesearch.core.utils.LaunchpadUtils;
import com.baidu.voicesearch.utils.SystemUtils;
import com.baidu.voicesearch.dudu.DuDuAccount;
import com.baidu.voicesearch.dudu.DuDuCenterActivity;
import com.baidu.voicesearch.dudu.DuDuStart;
import com.baidu.voicesearch.dudu.R;

/**
 * 绑定主fragment
 */
public class DuDuMainFragment extends DuDuBaseFragment implements View.OnClickListener {
    private Button guessBtn;
    private Button baiduBtn;

    @Override
    protected int getContentId() {
        return R.layout.dudu_login_layout;
    }


    @Override
    protected void viewCreate(View root) {
        setTitle(R.string.dudu_login);
        guessBtn = findView(R.id.dudu_guest_btn);
        guessBtn.setOnClickListener(this);
        baiduBtn = findView(R.id.dudu_baidu_btn);
        baiduBtn.setOnClickListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The bound check comes first, so a bound user skips the list even when logged in.
        if (DuDuAccount.hasDudu()) {
            startActivity(new Intent(getContext(), DuDuCenterActivity.class));
            finish();
            return;
        }
        if (AccountManager.getInstance().isLogin()) {
            DuDuStart.startWithFragment(getContext(), DuDuListFragment.class.getName(), getArguments());
            finish();
            return;
        }

    }

    @Override
    public void onClick(View view) {
        // The guard drops a second tap that comes too fast, so a double tap cannot open two
        // screens.
        if (SystemUtils.isFastDoubleClick()) {
            return;
        }
        int id = view.getId();
        if (id == R.id.dudu_guest_btn) {
            DuDuStart.startWithFragment(getContext(), DuDuCreateFragment.class.getName(), getArguments());
            finish();
        } else if (id == R.id.dudu_baidu_btn) {
            LaunchpadUtils.dealwithLaunchUrl(getContext(), "native://activity/com.baidu.voicesearch.user.QrActivity");
        }
    }



}
