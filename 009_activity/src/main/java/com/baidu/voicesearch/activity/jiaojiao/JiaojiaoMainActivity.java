/*
 * Runs the child-watch campaign entry screen: it shows a loading fragment, then swaps in one of
 * five campaign fragments according to a status value carried by a DuerOS directive. onCreate
 * registers this activity as a directive listener and then starts either a QR login or a status
 * query. onDirective handles only RenderActivityStatus directives in the child_watch namespace.
 * onDestroy unregisters the listener.
 */
package com.baidu.voicesearch.activity.jiaojiao;

import android.os.Bundle;

import com.baidu.duer.dcs.framework.internalapi.IDirectiveReceivedListener;
import com.baidu.duer.dcs.util.message.Directive;
import com.baidu.duer.dcs.util.util.SystemServiceManager;
import com.baidu.voicesearch.activity.LoadingFragment;
import com.baidu.voicesearch.activity.jiaojiao.check.JiaojiaoCheckFailFragment;
import com.baidu.voicesearch.activity.jiaojiao.check.JiaojiaoCheckSuccessFragment;
import com.baidu.voicesearch.activity.jiaojiao.check.JiaojiaoInCheckFragment;
import com.baidu.voicesearch.activity.jiaojiao.check.JiaojiaoOpenVipFragment;
import com.baidu.voicesearch.activity.jiaojiao.step.JiaojiaoStep1Fragment;
import com.baidu.voicesearch.activity.jiaojiao.utils.LinkClickUtils;
import com.baidu.voicesearch.core.activity.BaseActivity;
import com.baidu.voicesearch.core.dcs.DuerSdkManager;
import com.baidu.voicesearch.core.user.account.AccountManager;
import com.baidu.voicesearch.utils.Console;
import com.baidu.voicesearch.core.utils.StartupUtil;
import com.baidu.voicesearch.utils.SystemUtils;

import org.json.JSONObject;

public class JiaojiaoMainActivity extends BaseActivity implements IDirectiveReceivedListener {

    public static final String TAG = "JiaojiaoMainActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The loading fragment fills the screen until a status directive replaces it with a
        // campaign fragment.
        switchToFragment(new LoadingFragment());
        // Registration happens before the login or query call, so a directive that arrives quickly
        // is still received; it is undone in onDestroy.
        DuerSdkManager.getDuerSdk().addDirectiveReceivedListener(this);
        // When not logged in, only the QR login is started and no status query is made from here.
        if (!AccountManager.getInstance().isLogin()) {
            // 如果没有登录的话，先拉起微信扫码登录
            StartupUtil.startQr(this, "", "微信扫码登陆", "qr_type_login", "", "");
        } else {
            LinkClickUtils.queryActivityStatus();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering stops the SDK from calling onDirective, and so switchToFragment, on a
        // destroyed activity.
        DuerSdkManager.getDuerSdk().removeDirectiveReceivedListener(this);
    }

    @Override
    public void onDirective(Directive directive) {
        if (directive == null) {
            return;
        }
        // The header is needed for the namespace check below.
        if (directive.header == null) {
            return;
        }
        // Directives with any other name or namespace are ignored without feedback.
        if ("RenderActivityStatus".equals(directive.getName())
                && "ai.dueros.device_interface.thirdparty.child_watch".equals(directive.header.getNamespace())) {
            try {
                // The whole directive text is parsed as JSON. If "payload" is absent,
                // optJSONObject returns null, the next line throws NullPointerException, and the
                // catch below handles it.
                JSONObject payload = new JSONObject(directive.toString()).optJSONObject("payload");
                // optInt returns 0 when "status" is missing or not numeric, and 0 falls to the
                // default branch. For example, status 3 shows the in-check fragment.
                int status = payload.optInt("status");
                switch (status) {
                    case 1:
                        switchToFragment(new JiaojiaoOpenVipFragment());
                        break;
                    case 2:
                        switchToFragment(new JiaojiaoStep1Fragment());
                        break;
                    case 3:
                        switchToFragment(new JiaojiaoInCheckFragment());
                        break;
                    case 4:
                        switchToFragment(new JiaojiaoCheckFailFragment());
                        break;
                    case 5:
                        switchToFragment(new JiaojiaoCheckSuccessFragment());
                        break;
                    // Any value outside 1 to 5, including 0, is treated as the campaign not having
                    // started.
                    default:
                        SystemUtils.showToast(SystemServiceManager.getAppContext(), "活动未开始");
                        finish();
                        break;
                }
            } catch (Exception e) {
                // A parse failure gets the same toast and finish as an unknown status.
                Console.log.e(TAG, "render activity info, parse json err.." + e.getMessage());
                SystemUtils.showToast(SystemServiceManager.getAppContext(), "活动未开始");
                finish();
            }
        }
    }
}
