/*
 * Contract for the VIP features. Status and renewal info come back through listener callbacks, not
 * return values, and each openRenew method has an overload that takes an extra extUrl.
 */
package com.baidu.voicesearch.core.vip.interfaces;

import com.baidu.voicesearch.core.vip.listeners.VipRenewInfoListener;
import com.baidu.voicesearch.core.vip.listeners.VipStatusListener;

/**
 * 会员服务：状态查询、开通/续费入口与续费信息。
 */
public interface IVipManager {

    void getVipStatus(VipStatusListener listener, boolean isForceCloud);

    boolean isVipPayUrl(String url);

    void openRenewVip(String openVipSource);

    void openRenewVip(String openVipSource, String extUrl);

    void openRenewMuturalVip(String openVipSource);

    void openRenewMuturalVip(String openMuturalVipSource, String extUrl);

    void getVipRenewInfo(VipRenewInfoListener vipRenewInfoListener);
}
