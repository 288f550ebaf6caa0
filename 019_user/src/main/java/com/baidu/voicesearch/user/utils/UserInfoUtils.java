/*
 * Inspects VIP status entries from a user info query to decide general VIP, interactive-scene VIP,
 * or to pick an entry by type. Expiry checks multiply endTimestamp by 1000 and compare it with the
 * current millisecond time, so an entry counts as active only while that product lies in the
 * future.
 */
package com.baidu.voicesearch.user.utils;

import android.text.TextUtils;

import com.baidu.voicesearch.core.utils.ArrayUtils;
import com.baidu.voicesearch.user.bean.UserInfoQueryResp;

import java.util.List;

public class UserInfoUtils {

    private static final String XIAODU_WATCH_VIP_FREE = "XIAODU_WATCH_VIP_PLAY";

    public static boolean isVip(List<UserInfoQueryResp.VipStatus> vipStatusList){
        if(!ArrayUtils.isEmpty(vipStatusList)){
            // Only the first entry is checked for expiry; later entries count only through the
            // free-play type check below.
            UserInfoQueryResp.VipStatus vipBean = ArrayUtils.getElement(vipStatusList,0);
            if(vipBean != null){
                if((vipBean.endTimestamp)*1000L > System.currentTimeMillis() ){
                    return true;
                }
            }

            // A free-play entry anywhere in the list makes the user VIP with no expiry check.
            for (UserInfoQueryResp.VipStatus bean: vipStatusList) {
                if(XIAODU_WATCH_VIP_FREE.equals(bean.type)){
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 判断是否是互动场景的vip
     */
    public static boolean isMuturalVip(List<UserInfoQueryResp.VipStatus> vipStatusList){
        if(!ArrayUtils.isEmpty(vipStatusList)){
            for (UserInfoQueryResp.VipStatus item: vipStatusList) {
                if(item == null){
                    continue;
                }
                if("XIAODU_WATCH_MUTURAL_VIP".equals(item.type)){
                    if(item.endTimestamp*1000L > System.currentTimeMillis() ){
                        return true;
                    }
                }

            }
        }
        return false;
    }




    public static UserInfoQueryResp.VipStatus getVipBeanByType(List<UserInfoQueryResp.VipStatus> vipStatusList, String type){
        if(!ArrayUtils.isEmpty(vipStatusList)){

            for (UserInfoQueryResp.VipStatus item: vipStatusList) {
                if(item == null){
                    continue;
                }
                // TextUtils.equals lets a null type match entries whose type is also null; the
                // first unexpired match is returned.
                if(TextUtils.equals(type,item.type)){
                    if(item.endTimestamp*1000L > System.currentTimeMillis() ){
                        return item;
                    }
                }

            }
        }
        return null;
    }

    public static UserInfoQueryResp.VipStatus isFreeVip(List<UserInfoQueryResp.VipStatus> vipStatusList){
        // The free-play entry is returned without any expiry check, and only a null list returns
        // null early; an empty list falls through to null as well.
        if(vipStatusList != null){
            for (UserInfoQueryResp.VipStatus bean: vipStatusList) {
                if(XIAODU_WATCH_VIP_FREE.equals(bean.type)){
                    return bean;
                }
            }
        }
       return null;
    }

}
