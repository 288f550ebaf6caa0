/*
 * Serializable banner payload: an image, a list of link URLs, and attach data that holds minimum
 * app and operate version strings.
 */
package com.baidu.voicesearch.user.bean;

import java.io.Serializable;
import java.util.List;

public class UserBannerPayload implements Serializable {
    public String image;

    public static class Attach implements Serializable{
        public String minSupportAppVersion;
        public String minSupportOperateVersion;
    }

    public static class Link implements Serializable{
        public String url;
    }
    public List<Link> link;
    public Attach attach;
}
