package com.baidu.voicesearch.dictionary.listener;

import com.baidu.voicesearch.core.vip.VipManager.OpenVipSource;

/**
 * Told by the word detail views when a VIP-only item is tapped: first that the check starts, then
 * the VIP status with the source the VIP page should name.
 */
public interface VipActionListener {
    void onRetry();

    void onVipStatusResult(boolean isVip, OpenVipSource source);
}
