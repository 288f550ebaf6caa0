/*
 * Holds dictionary plugin settings that Gson fills from JSON, binding each field to the key in its
 * SerializedName annotation. One plugin entry carries tip phrases, a binary descriptor with MD5
 * and length, and a list of service items. Getters fall back to defaults, so callers need no null
 * checks for the plugin or its tips.
 */
package com.baidu.voicesearch.dictionary.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class DictionaryConfigBean {
    @SerializedName("dictionaryPlugin")
    private DictionaryPlugin dictionaryPluginBean;

    public class DictionaryBinBean implements Serializable {

        @SerializedName("hwBinMd5")
        private String hwBinMd5;
        @SerializedName("hwBinLength")
        private long hwBinLength;

        public String getHwBinMd5() {
            return hwBinMd5;
        }

        public void setHwBinMd5(String hwBinMd5) {
            this.hwBinMd5 = hwBinMd5;
        }

        public long getHwBinLength() {
            return hwBinLength;
        }

        public void setHwBinLength(long hwBinLength) {
            this.hwBinLength = hwBinLength;
        }
    }

    public class DictionaryPlugin {

        @SerializedName("dictionaryTips")
        private String[] dictionaryTips;
        @SerializedName("dictionaryBin")
        public DictionaryBinBean dictionaryBin;
        @SerializedName("dictionaryServiceList")
        public List<DictionaryMainItemBean> dictionaryServiceList;

        public String[] getDictionaryTips() {
            // A null array and a zero-length array both yield six quoted phrases, so callers can
            // show tips without a length check; each such call builds a new array.
            if (dictionaryTips == null || dictionaryTips.length <= 0) {
                // default tips when the config provides none
                return new String[]{"\"你好的好\"","\"十开头的成语\"","\"夏天的夏的笔顺\"",
                        "\"甜怎么组词\"","\"三个火念什么\"","\"漂亮的近义词\""};
            }
            return dictionaryTips;
        }
    }

    public DictionaryPlugin getDictionaryPluginBean() {
        // With no plugin parsed, a new DictionaryPlugin is returned whose bin and service list are
        // null but whose tips give the defaults; it is not stored, so changes to it are lost.
        if (dictionaryPluginBean == null) {
            return new DictionaryPlugin();
        }
        return dictionaryPluginBean;
    }
}
