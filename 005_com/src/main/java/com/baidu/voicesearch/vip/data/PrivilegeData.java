/*
 * Holds one privilege section parsed with Gson: a template type, a title and the items read from
 * the JSON array "list". Each item carries display text, image addresses, VIP and renewal flags
 * and its own resource list.
 */
package com.baidu.voicesearch.vip.data;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class PrivilegeData {
    @SerializedName("templateType")
    public String templateType;
    @SerializedName("title")
    public String title;
    /**
     * The JSON key is "list", not the field name, so changing the annotation value stops every
     * item from being parsed.
     */
    @SerializedName("list")
    public List<PrivilegeItem> privilegeItemList;

    public static class PrivilegeItem {
        //    标题背景颜色
        public String backgroundColor;
        //    标题
        public String type;
        //    名称
        public String name;
        //    顶部描述
        public String description;
        //    用户名称
        public String userName;
        //    图片地址
        public String imageUrl;
        //    头像地址
        public String userIconUrl;
        //    是否是VIP
        public boolean isVip;
        //    是否是可续费
        public boolean isRenewal;
        //    more
        @SerializedName("more_tip")
        public String moreTip;
        //    non more
        @SerializedName("no_more_tip")
        public String noMoreTip;
        //    资源
        @SerializedName("resourceList")
        public List<ResourceBean> resourceList;

        public class ResourceBean {
            public String name;
            public String imageUrl;
        }
    }
}
