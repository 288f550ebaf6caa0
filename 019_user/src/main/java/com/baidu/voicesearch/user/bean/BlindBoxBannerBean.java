/*
 * Holds a banner reply parsed from JSON by Gson: a status code, a message, and one data entry with
 * an id, an image and a link.
 */
package com.baidu.voicesearch.user.bean;

import com.google.gson.Gson;

public class BlindBoxBannerBean {
    /**
     * Keeps -1 when the JSON has no status key, because the default constructor runs this
     * initializer before Gson fills fields.
     */
    public int status = -1;
    public Data data;
    public String msg;

    /**
     * Parses the whole JSON string in one Gson call and lets any parse error reach the caller.
     */
    public static BlindBoxBannerBean jsonToData(String json) throws Exception{
        return new Gson().fromJson(json, BlindBoxBannerBean.class);
    }

    public class Data {
        public String id;
        public String image;
        public String link;
    }
}
