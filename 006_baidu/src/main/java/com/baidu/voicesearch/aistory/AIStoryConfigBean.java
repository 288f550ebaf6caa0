/*
 * Gson target for the watch config JSON; only the aiStoryPlugin object is mapped, into story word
 * lists and two banner URLs.
 */
package com.baidu.voicesearch.aistory;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class AIStoryConfigBean implements Serializable {
    @SerializedName("aiStoryPlugin")
    public AIStoryPlugin aiStoryPluginBean;

    public static class AIStoryPlugin implements Serializable {
        /**
         * Any list or URL absent from the JSON stays null, which AIStoryConfig checks before use.
         */
        public List<String> defaultNames;
        public List<String> defaultRoles;
        public List<String> defaultTypes;
        public List<String> rewriteNames;
        public List<String> rewriteRoles;
        public List<String> rewriteTypes;
        public List<String> rewriteResults;
        public String bannerImgUrl;
        public String bannerDestUrl;
    }
}
