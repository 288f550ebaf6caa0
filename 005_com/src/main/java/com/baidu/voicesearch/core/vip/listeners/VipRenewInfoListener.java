/*
 * Single-method callback that receives the UserVipRenewBean from getVipRenewInfo.
 */
package com.baidu.voicesearch.core.vip.listeners;

import com.baidu.voicesearch.core.vip.bean.UserVipRenewBean;

public interface VipRenewInfoListener {
    void onVipRenewInfoListener(UserVipRenewBean userVipRenewBean);
}
