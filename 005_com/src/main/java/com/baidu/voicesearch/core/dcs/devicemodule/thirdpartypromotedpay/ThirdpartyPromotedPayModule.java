/*
 * Device module for the promoted-pay namespace. It contributes no client context. It only
 * registers how its one purchase directive is parsed, by mapping that directive to its payload
 * class.
 */
package com.baidu.voicesearch.core.dcs.devicemodule.thirdpartypromotedpay;

import com.baidu.duer.dcs.api.BaseDeviceModule;
import com.baidu.duer.dcs.api.IMessageSender;
import com.baidu.duer.dcs.util.message.ClientContext;
import com.baidu.duer.dcs.util.message.Directive;
import com.baidu.duer.dcs.util.message.HandleDirectiveException;
import com.baidu.voicesearch.core.dcs.devicemodule.thirdpartypromotedpay.message.ThirdpartyBuyXiaoduWatchVipPayload;

import java.util.HashMap;

public class ThirdpartyPromotedPayModule extends BaseDeviceModule {

    public ThirdpartyPromotedPayModule(IMessageSender messageSender) {
        super(ApiConstants.NAMESPACE, messageSender);
    }

    @Override
    public ClientContext clientContext() {
        // 没有客户端上下文报给云端
        return null;
    }

    @Override
    public HashMap<String, Class<?>> supportPayload() {
        HashMap<String, Class<?>> payloadHashMap = new HashMap<>();
        // The key is NAMESPACE followed directly by the directive name, with no separator,
        // matching how the other thirdparty modules build their keys.
        payloadHashMap.put(getNameSpace() + ApiConstants.Directives.BUY_XIAODU_WATCH_VIP, ThirdpartyBuyXiaoduWatchVipPayload.class);
        return payloadHashMap;
    }

    @Override
    public void handleDirective(Directive directive) throws HandleDirectiveException {

    }

    @Override
    public void release() {

    }

}
