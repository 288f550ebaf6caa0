/*
 * Groups the parameter classes for link-click and user-event reports. Each nested class extends
 * LinkClickedPayload.Params and adds public fields with matching getters and setters, so a field
 * can be set directly or through its setter with the same effect. LikeData and ShareData carry id,
 * type, resource and content, and ShareData adds an int status. ReqShareData has type and content,
 * FaceData has type and strategy, and VideoCastData has status, url and model name.
 */
package com.baidu.voicesearch.core.bean;

import com.baidu.voicesearch.core.dcs.devicemodule.screen.message.LinkClickedPayload;

/**
 * 随链接点击与用户事件上报的统计参数：点赞、分享、分享请求、换脸与投屏。
 */
public class LinkClickData {

    /**
     * Like report; it has the same four text fields as ShareData but no status.
     */
    public static class LikeData extends LinkClickedPayload.Params {
        public String id;
        public String type;
        public String resource;
        public String content;

        public void setId(String id) {
            this.id = id;
        }

        public void setType(String type) {
            this.type = type;
        }

        public void setResource(String resource) {
            this.resource = resource;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public String getId() {
            return id;
        }

        public String getType() {
            return type;
        }

        public String getResource() {
            return resource;
        }

        public String getContent() {
            return content;
        }
    }

    /**
     * Share report; the fields are independent, and nothing ties status to the others.
     */
    public static class ShareData extends LinkClickedPayload.Params {
        public String id;
        public String type;
        public String resource;
        public String content;
        /**
         * 1 成功，-1 失败。
         */
        public int status;

        public void setId(String id) {
            this.id = id;
        }

        public void setType(String type) {
            this.type = type;
        }

        public void setResource(String resource) {
            this.resource = resource;
        }

        public void setContent(String content) {
            this.content = content;
        }

        /**
         * Until it is set, status stays 0, so a ShareData sent without it reports neither 1 nor
         * -1.
         */
        public void setStatus(int status) {
            this.status = status;
        }

        public String getId() {
            return id;
        }

        public String getType() {
            return type;
        }

        public String getResource() {
            return resource;
        }

        public String getContent() {
            return content;
        }

        public int getStatus() {
            return status;
        }
    }

    /**
     * 收到别人分享后点开时上报的类型与内容。
     */
    public static class ReqShareData extends LinkClickedPayload.Params {
        /**
         * Both fields start null, so a report built without setters sends neither value.
         */
        public String type;
        public String content;

        public void setType(String type) {
            this.type = type;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public String getType() {
            return type;
        }

        public String getContent() {
            return content;
        }
    }

    /**
     * Face-swap report; type and strategy are free strings chosen by the caller.
     */
    public static class FaceData extends LinkClickedPayload.Params {
        public String type;
        public String strategy;

        public void setType(String type) {
            this.type = type;
        }

        public void setStrategy(String strategy) {
            this.strategy = strategy;
        }

        public String getType() {
            return type;
        }

        public String getStrategy() {
            return strategy;
        }
    }

    /**
     * 投屏结果：状态、投的地址与电视型号。
     */
    public static class VideoCastData extends LinkClickedPayload.Params {
        public int status;
        public String url;
        public String modelName;

        /**
         * A plain int that starts at 0; this class gives no meaning for its values, unlike
         * ShareData's 1 and -1.
         */
        public void setStatus(int status) {
            this.status = status;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public void setModelName(String modelName) {
            this.modelName = modelName;
        }

        public int getStatus() {
            return status;
        }

        public String getUrl() {
            return url;
        }

        public String getModelName() {
            return modelName;
        }
    }
}
