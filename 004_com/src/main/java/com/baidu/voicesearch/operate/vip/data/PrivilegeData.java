/*
 * Gson data model for a privilege page response: a template type and title plus a list of
 * privilege items, each of which may carry its own list of resource entries with an image URL and
 * a name. Parsed fields are public and read directly, with no logic.
 */
package com.baidu.voicesearch.operate.vip.data;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class PrivilegeData {

    @SerializedName("templateType")
    public String      templateType;
    @SerializedName("title")
    public String      title;
    /**
     * The JSON key "list" fills privilegeItemList; fields without an annotation are matched to
     * JSON keys of the same name.
     */
    @SerializedName("list")
    public List<PrivilegeItem> privilegeItemList;

    public static class PrivilegeItem {

        public String                     backgroundColor;
        public        String              description;
        public String                     name;
        public String                     type;
        public String                     imageUrl;
        /**
         * These two tip keys use snake_case in JSON, unlike the other camelCase keys.
         */
        @SerializedName("more_tip")
        public String                     moreTip;
        @SerializedName("no_more_tip")
        public String                     noMoreTip;
        @SerializedName("resourceList")
        public List<ResourceBean>         resourceList;
        public String                     userIconUrl;
        public String                     userName;
        public boolean                    isVip;
        public boolean                    isRenewal;

        public class ResourceBean {

            public String imageUrl;
            public String name;
        }
    }
}
