/*
 * Models the personal center plugin config that Gson parses from JSON, rooted at a "userPlugin"
 * key. UserPlugin gathers image URLs, string lists, the login QR info, the user center entries,
 * and the function and other-info lists. A private show config is reached only through
 * getUserShowServiceList.
 */
package com.baidu.voicesearch.user.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * 个人中心插件配置
 */

public class UserConfigBean {
    /**
     * Gson fills this from the "userPlugin" key, and only this getter exposes it.
     */
    @SerializedName("userPlugin")
    private UserPlugin userPluginBean;

    public UserPlugin getUserPluginBean() {
        return userPluginBean;
    }

    public class UserPlugin {
        public String vipIntroduceImgUrl;
        public String funvipIntroduceImgUrl;
        public String prePayVipIntroduceImgUrl;
        public String wiseBeanCenterUrl;
        public String duFanRuleImgUrl;
        @SerializedName("ttsSkinList")
        public List<UserTtsSkinBean> ttsSkinList;
        public List<String> duFanLevelUpGifList;
        public List<String> duFanLevelUpTTSList;
        public List<String> duFanSharePicList;
        @SerializedName("douSignShow")
        public boolean douSignShow = true;
        public String loginQrDownImgUrl;
        public String loginQrMidImgUrl;
        public String loginQrUpperImgUrl;
        @SerializedName("userShowConfig")
        private UserShowConfig userShowConfig;

        public LoginQrInfo loginQrInfo;
        @SerializedName("userCenterList")
        public List<UserCenterData> userCenterList;

        public List<UserFunctionBean> userFunctionList;

        public List<UserFunctionBean> userOtherInfoList;

        public List<String> userExternalFunctions;
        /**
         * Returns null, not an empty list, when the JSON lacked userShowConfig, so callers must
         * check for null before iterating.
         */
        public List<ShowServiceItem> getUserShowServiceList() {
            return userShowConfig != null ? userShowConfig.serviceItemList : null;
        }
    }

    public class UserShowConfig {
        @SerializedName("serviceItemList")
        public List<ShowServiceItem> serviceItemList;
    }

    public class ShowServiceItem {
        public String linkUrl;
        public String imageUrl;
    }

    public class LoginQrInfo {
        public String subtitle;
        public String subtitleTitleColor;
    }

    /**
     * The only nested type here that is static and Serializable, so its instances can be passed on
     * alone without an outer config object.
     */
    public static class UserTtsSkinBean implements Serializable {
        public String id;
        public String coverUrl;
        public String name;
        public String desc;
        public String title;
        public String audition;
    }
}
