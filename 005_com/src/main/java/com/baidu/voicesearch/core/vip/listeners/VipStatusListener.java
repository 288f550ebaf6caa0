/*
 * Single-method callback that receives the UserVipStatusBean from getVipStatus.
 */
package com.baidu.voicesearch.core.vip.listeners;

import com.baidu.voicesearch.core.vip.bean.UserVipStatusBean;

public interface VipStatusListener {
    void onVipStatus(UserVipStatusBean userVipStatusBean);
}
