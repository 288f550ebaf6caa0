/*
 * Serializable frame that defaults to type "start"; its data holds app and device ids, a user
 * context, opus format and 16000 Hz sampling.
 */
package com.baidu.voicesearch.chatflow.speech;

import com.google.gson.JsonArray;

import java.io.Serializable;

public class AsrFrameBody implements Serializable {

    public String type = "start";
    public Data data;

    public static final class Data {
        public String appid;
        public String appkey;
        public String cuid;
        public String pid = "100";
        public JsonArray user_context;
        public String format = "opus";
        public int sample = 16000;
    }
}
