/*
 * Waits for the bot's reply to a du-number generate request and shows a loading state until a
 * GenerateDuNumber directive arrives. For a logged-in user the new number is saved under the
 * account key and the user center opens. For a guest the number and "icon|name" are saved under
 * guest keys, and the done view stays open with a QR bind button and a link to the center.
 * ReceiveDuNumber and login-success events then move the flow on, so the fragment asks for
 * EventBus registration.
 */
package com.baidu.voicesearch.dudu.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;

import com.baidu.voicesearch.dcs.message.DcsLifeEvent;
import com.baidu.voicesearch.core.event.CommonEvent;
import com.baidu.voicesearch.core.user.account.AccountManager;
import com.baidu.voicesearch.utils.Console;
import com.baidu.voicesearch.core.utils.LaunchpadUtils;
import com.baidu.voicesearch.utils.SharePreferenceUtil;
import com.baidu.voicesearch.utils.SystemUtils;
import com.baidu.voicesearch.dudu.DuDuAccount;
import com.baidu.voicesearch.dudu.DuDuCenterActivity;
import com.baidu.voicesearch.dudu.DuDuEvent;
import com.baidu.voicesearch.dudu.DuDuStart;
import com.baidu.voicesearch.dudu.R;
import com.baidu.voicesearch.dudu.data.DuBaseResp;
import com.google.gson.Gson;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class DuDuCreateDoneFragment extends DuDuBaseFragment {

    private View doneView;
    private Button bindBtn;
    /**
     * Read from the arguments, which DuDuCreateHeaderFragment passes through unchanged, and used
     * only to pick the statistic event id.
     */
    private String source;
    private long duduId;

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDirectiveEvent(DcsLifeEvent.DirectiveEvent directiveEvent) {
        Console.log.d("dudu", "onDirectiveEvent: " + directiveEvent.directive.toString());
        String schemeName = directiveEvent.directive.getName();
        if ("GenerateDuNumber".equals(schemeName)) {
            // The statistic id comes from the launching source. For example, source "205" gives
            // "dudu_205", and no source gives "dudu_101".
            if (TextUtils.isEmpty(source)) {
                DuDuEvent.sendEvent("dudu_101");
            } else {
                DuDuEvent.sendEvent("dudu_" + source);
            }
            Gson gson = new Gson();
            DuBaseResp baseResp = gson.fromJson(directiveEvent.directive.rawPayload, DuBaseResp.class);
            // A missing data block, or a number of zero or less, leaves the loading state in
            // place.
            if (baseResp.data != null && baseResp.data.duNumber > 0) {
                duduId = baseResp.data.duNumber;
                if (AccountManager.getInstance().isLogin()) {
                    SharePreferenceUtil.put("baidu-dudu_id", duduId);
                    SystemUtils.showToast(getContext(), R.string.dudu_create_success);
                    DuDuStart.startUserCenter(getContext());
                    finish();
                } else {
                    SharePreferenceUtil.put("guest-dudu_id", duduId);
                    SharePreferenceUtil.put("guest-dudu_name", baseResp.data.icon + "|" + baseResp.data.name);
                    // Hiding the loading view is what reveals the done view and bind button to the
                    // guest.
                    loadingGone();
                }

            }
        } else if ("ReceiveDuNumber".equals(schemeName)) {
            postEvent(new CommonEvent.DialogEvent("绑定中...", false));
            // Only a result of 1 closes this screen. Any other value leaves it open.
            int errNo = DuDuAccount.bindDuDuCode(getContext(), directiveEvent.directive.rawPayload);
            if (errNo == 1) {
                finish();
            }
        }
    }


    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    protected boolean needEventBus() {
        return true;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoginSuccessEvent(CommonEvent.LoginSuccessEvent loginSuccessEvent) {
        Console.log.i("dudu", "(onLoginSuccessEvent) Login Success!");
        DuDuStart.startWithFragment(getContext(), DuDuListFragment.class.getName());
        finish();
    }

    @Override
    protected void viewCreate(View rootView) {
        Bundle bundle = getArguments();
        if (bundle != null) {
            source = bundle.getString("source");
        }
        Log.d("dudu", "DuDuCreateDoneFragment:source-> " + source);
        setTitle(R.string.dudu_create_success);
        doneView = findView(R.id.dudu_create_done_view);
        doneView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent bindIntent = new Intent(getContext(), DuDuCenterActivity.class);
                startActivity(bindIntent);
                finish();
            }
        });
        bindBtn = (Button) findView(R.id.dudu_bind_baidu_btn);
        bindBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String uri = "native://activity/com.baidu.voicesearch.user.QrActivity";
                LaunchpadUtils.dealwithLaunchUrl(getContext(), uri);
            }
        });
        // Loading stays up until onDirectiveEvent handles a successful GenerateDuNumber for a
        // guest.
        loadingVisible();
        setLoadTxt(R.string.dudu_creating);
    }

    @Override
    protected int getContentId() {
        return R.layout.dudu_create_done_layout;
    }
}
