/*
 * Builds the payload reported when a link is clicked: a URL, a token, optional Params and an
 * Initiator that says who triggered it. The two-argument constructor passes null params to the
 * three-argument one. Every instance, from any constructor, starts with its own Initiator set to
 * USER_CLICK from DEVICE.
 */
package com.baidu.voicesearch.core.dcs.devicemodule.screen.message;

import com.baidu.duer.dcs.util.message.Payload;

import java.io.Serializable;

/**
 * 链接点击事件payload
 *
 */
public class LinkClickedPayload extends Payload implements Serializable {

    public static final String AUTO_TRIGGER = "AUTO_TRIGGER";

    public String url;
    public String token;
    public Params params;

    /**
     * Created for each instance, so changing one payload's initiator never affects another; its
     * type can be set to AUTO_TRIGGER for a non-user trigger.
     */
    public Initiator initiator = new Initiator();

    public LinkClickedPayload() {

    }

    public LinkClickedPayload(String linkUrl, String linkToken) {
        this(linkUrl, linkToken, null);
    }

    public LinkClickedPayload(String linkUrl, String linkToken, Params linkParams) {
        this.url = linkUrl;
        this.token = linkToken;
        this.params = linkParams;
    }

    @Override
    public String toString() {
        // Leaves out initiator, so the log text does not show the trigger type; params prints as
        // its default object text, or null.
        return "LinkClickedPayload{" +
                "url='" + url + '\'' +
                ", token='" + token + '\'' +
                ", params=" + params +
                '}';
    }


    /**
     * Declared non-static, so a ContactBean can only be created through an enclosing
     * LinkClickedPayload instance.
     */
    public class ContactBean implements Serializable {
        public String name;

        @Override
        public String toString() {
            return "ContactBean{" +
                    "name='" + name + '\'' +
                    '}';
        }
    }

    /**
     * 扩展数据信息
     */
    public static class Params implements Serializable {
    }

    public static class Initiator implements Serializable {
        // 动作触发源，枚举如下：
        // » AUTO_TRIGGER，开放平台触发，固定值
        // » USER_CLICK，用户点击触发，固定值
        public String type = "USER_CLICK";
        // link click开发商的组件枚举值，枚举如下：
        // » DEVICE，固定值，link click获取intent都来源于用户的点击
        public String source = "DEVICE";
    }

}
