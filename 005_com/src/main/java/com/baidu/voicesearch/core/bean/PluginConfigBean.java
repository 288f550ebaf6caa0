/*
 * Holds a plugin list that Gson reads from JSON. The top-level "list" key fills pluginList, and
 * each entry's keys fill a PluginBean through @SerializedName. Neither class has setters, so
 * values come only from deserialization, by Gson or by Java serialization, which both classes
 * allow by being Serializable.
 */
package com.baidu.voicesearch.core.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * 手表配置里的插件列表：每个插件的文件名、下载地址、校验值与启动类。
 */
public class PluginConfigBean implements Serializable {

    /**
     * Stays null when the JSON has no "list" key, so check it before iterating.
     */
    @SerializedName("list")
    private List<PluginBean> pluginList;

    public List<PluginBean> getPluginList() {
        return pluginList;
    }

    public static class PluginBean implements Serializable {
        /**
         * 插件文件名（不带 .apk），如 skin-dudu。
         */
        @SerializedName("name")
        private String name;
        @SerializedName("md5")
        private String md5;
        @SerializedName("downloadUrl")
        private String downloadUrl;
        /**
         * A missing fileSize key leaves 0, and a missing unifiedDownload key leaves false.
         */
        @SerializedName("fileSize")
        private long fileSize;
        @SerializedName("packageName")
        private String packageName;
        @SerializedName("activityName")
        private String activityName;
        /**
         * 为 true 的插件归为一组，全部下载成功后才一起启用。
         */
        @SerializedName("unifiedDownload")
        private boolean unifiedDownload;

        public String getName() {
            return name;
        }

        public String getMd5() {
            return md5;
        }

        public String getDownloadUrl() {
            return downloadUrl;
        }

        public long getFileSize() {
            return fileSize;
        }

        public String getPackageName() {
            return packageName;
        }

        public String getActivityName() {
            return activityName;
        }

        public boolean isUnifiedDownload() {
            return unifiedDownload;
        }
    }
}
