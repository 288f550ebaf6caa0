/*
 * Turns incoming login, authorization and payment directives into a QR-code screen.
 * dealAuthPayLoad checks the payload's runtime type, sends an analytics event and hands the
 * directive to one of three handlers. Each handler re-reads the raw payload JSON, parses it with
 * Gson into a BaikeAuthPayBean, fills in type, pay type and display text from app resources, and
 * passes the bean to showQrc. showQrc chooses the URL, QR type and description by pay type and
 * launches the QR view through StartupUtil; the class keeps no fields.
 */
package com.baidu.voicesearch.efunbox.baike.shortvideo.mvp;

import android.content.Intent;
import androidx.annotation.NonNull;
import android.text.TextUtils;

import com.baidu.duer.dcs.util.message.Directive;
import com.baidu.duer.dcs.util.message.Payload;
import com.baidu.duer.dcs.util.util.SystemServiceManager;
import com.baidu.voicesearch.core.dcs.devicemodule.authentication.message.RequireLoginPayload;
import com.baidu.voicesearch.core.dcs.devicemodule.watchpay.message.RenderWatchAuthPayload;
import com.baidu.voicesearch.core.dcs.devicemodule.watchpay.message.RenderWatchPayPayload;
import com.baidu.voicesearch.core.user.account.AccountManager;
import com.baidu.voicesearch.core.utils.StartupUtil;
import com.baidu.voicesearch.core.vip.VipManager;
import com.baidu.voicesearch.efunbox.R;
import com.baidu.voicesearch.efunbox.baike.shortvideo.model.BaikeAuthPayBean;
import com.baidu.voicesearch.utils.SystemUtils;
import com.lorvara.mtj.MtjSdk;
import com.google.gson.Gson;

public class PayHelper {
    /**
     * Returns true when the payload was one of the three handled kinds and was dispatched, and
     * false otherwise, with no event sent. Being static synchronized, concurrent calls run one at
     * a time on the class lock.
     */
    public static synchronized boolean dealAuthPayLoad(@NonNull Directive directive){
        Payload payload = directive.getPayload();
        if (payload instanceof RequireLoginPayload){
            MtjSdk.sendEvent(SystemServiceManager.getAppContext(), "72753");
            handleAuthenticationPayload(directive);
            return true;
        } else if (payload instanceof RenderWatchAuthPayload){
            MtjSdk.sendEvent(SystemServiceManager.getAppContext(), "72754");
            handleRenderWatchAuthPayload(directive);
            return true;
        } else if (payload instanceof RenderWatchPayPayload){
            MtjSdk.sendEvent(SystemServiceManager.getAppContext(), "72755");
            handleRenderWatchPayPayload(directive);
            return true;
        }
        return false;
    }
    private static void handleAuthenticationPayload(final Directive directive) {
        // The JSON string is read back from the directive rather than from the typed Payload; a
        // missing key gives the empty default, and then nothing is parsed and no QR screen opens.
        String payloadStr = directive.getJsonObjectDirective().optString("payload", "");
        if (!TextUtils.isEmpty(payloadStr)) {
            BaikeAuthPayBean payBean = new Gson().fromJson(payloadStr, BaikeAuthPayBean.class);
            payBean.setType(1);
            // Login screens take content, title and description from resources, overriding any
            // values the JSON supplied.
            payBean.setContent(SystemServiceManager.getAppContext().getString(R.string.efunbox_click_get_login_qrcode));
            payBean.setProductName(SystemServiceManager.getAppContext().getString(R.string.efunbox_card_login_title));
            payBean.setQrDesc(SystemServiceManager.getAppContext().getString(R.string.efunbox_qr_login_desc));
            payBean.setPayType(BaikeAuthPayBean.PayType.LOGIN);
            showQrc(payBean, false);
        }
    }

    /**
     * Same parse path as the login handler, but with AUTHORIZATION, so showQrc takes the URL from
     * getUrl().
     */
    private static void handleRenderWatchAuthPayload(final Directive directive) {
        String payloadStr = directive.getJsonObjectDirective().optString("payload", "");
        if (!TextUtils.isEmpty(payloadStr)) {
            final BaikeAuthPayBean payBean = new Gson().fromJson(payloadStr, BaikeAuthPayBean.class);
            payBean.setType(1);
            payBean.setProductName(SystemServiceManager.getAppContext().getString(R.string.efunbox_card_auth_title));
            payBean.setPayType(BaikeAuthPayBean.PayType.AUTHORIZATION);
            payBean.setQrDesc(SystemServiceManager.getAppContext().getString(R.string.efunbox_qr_auth_desc));
            showQrc(payBean, false);
        }
    }

    /**
     * Keeps the product name from the JSON, because showQrc builds the shown text from that name
     * and the price.
     */
    private static void handleRenderWatchPayPayload(Directive directive) {
        String payloadStr = directive.getJsonObjectDirective().optString("payload", "");
        if (!TextUtils.isEmpty(payloadStr)) {
            final BaikeAuthPayBean payBean = new Gson().fromJson(payloadStr, BaikeAuthPayBean.class);
            payBean.setType(1);
            payBean.setPayType(BaikeAuthPayBean.PayType.PAY);
            // For PAY, showQrc replaces this description with the name-and-price text.
            payBean.setQrDesc(SystemServiceManager.getAppContext().getString(R.string.efunbox_qr_pay_desc));
            VipManager.getInstance().isVipPayUrl(payBean.getPayUrl());
            showQrc(payBean, false);
        }
    }
    private static void startMainActivity() {
        Intent intent = new Intent("android.intent.action.BAIDU_VOICE_ASSIST");
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        SystemServiceManager.getAppContext().startActivity(intent);
    }
    /**
     * getQrcFromCard adds an analytics event per type and, for login, stops with a toast if the
     * user is already logged in. A pay type outside the three cases leaves url and qr_type empty,
     * yet the QR view still starts.
     */
    private static void showQrc(BaikeAuthPayBean payBean, boolean getQrcFromCard) {
        String url = "";
        String qr_type = "";
        String qr_code = payBean.getQrDesc();
        switch (payBean.getPayType()) {
            case LOGIN:
                qr_type = "qr_type_login";
                if (getQrcFromCard){
                    MtjSdk.sendEvent(SystemServiceManager.getAppContext(), "72737", "\u6c14\u6ce1\u5185\u5bb9", "\u767b\u9646");
                    if (AccountManager.getInstance().isLogin()){
                        SystemUtils.showToast(SystemServiceManager.getAppContext(), R.string.user_alreadly_login);
                        return;
                    }
                }
                break;
            case PAY:
                if (getQrcFromCard) MtjSdk.sendEvent(SystemServiceManager.getAppContext(), "72737", "\u6c14\u6ce1\u5185\u5bb9", "\u4ed8\u8d39");
                url = payBean.getPayUrl();
                qr_type = "qr_type_pay";
                String productName = payBean.getProductName();
                // Shorten long product names so the description fits beside the price
                if (!TextUtils.isEmpty(productName) && productName.length() > 6) {
                    // For example, a nine-character name becomes its first six characters plus
                    // "...", while a name of six or fewer stays unchanged.
                    productName = productName.substring(0, 6) + "...";
                }
                // Gives the name, a space, then an opening font tag with a colour and the price,
                // e.g. "ABCDEF... <font color=...>9.9"; a null name is formatted as the text null.
                qr_code = String.format("%s %s", productName, String.format("<font color=\"#E0302B\">%s", payBean.getPrice()));
                break;
            case AUTHORIZATION:
                url = payBean.getUrl();
                qr_type = "qr_type_authorization";
                if (getQrcFromCard) MtjSdk.sendEvent(SystemServiceManager.getAppContext(), "72737", "\u6c14\u6ce1\u5185\u5bb9", "\u6388\u6743");
                break;
            default:
                break;
        }
        // The pay status URL and token pass through from the bean unchanged for every type.
        StartupUtil.startQr(SystemServiceManager.getAppContext(), url, qr_code, qr_type, payBean.getPayStatusUrl(), payBean.getToken());
    }
}
