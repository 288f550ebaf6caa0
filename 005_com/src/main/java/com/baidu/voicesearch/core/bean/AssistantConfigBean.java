/*
 * Gson maps an assistant configuration response onto this tree: the top level holds status,
 * message and interval time, and its data object splits into a custom UI control block and a list
 * of multi-round entries. The UI control block in turn holds an authority string and a list of
 * utterance entries. Every getter returns the stored reference rather than a copy, so a caller
 * that edits a returned list changes the bean. Each nested type is Serializable because Java
 * serialization of the top object also writes every object reachable through its fields.
 */
package com.baidu.voicesearch.core.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class AssistantConfigBean implements Serializable {

    @SerializedName("status")
    private int status;

    @SerializedName("msg")
    private String msg;

    @SerializedName("intervalTime")
    private float intervalTime;

    /**
     * Holds the top-level data object; Gson leaves it null when the response has no data key, so
     * callers must null-check it before reaching the UI control block or the multi-round list.
     */
    @SerializedName("data")
    private AssistantData data;


    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public float getIntervalTime() {
        return intervalTime;
    }

    public void setIntervalTime(float intervalTime) {
        this.intervalTime = intervalTime;
    }

    public AssistantData getData() {
        return data;
    }

    public void setData(AssistantData data) {
        this.data = data;
    }

    /**
     * Static nested class, so Gson and Java serialization can create it without an enclosing
     * AssistantConfigBean instance.
     */
    public static class AssistantData implements Serializable {

        /**
         * Java field names here differ from the JSON keys; the annotation strings decide what is
         * parsed, so renaming a field is harmless but changing a key string breaks parsing.
         */
        @SerializedName("customUiControl")
        private CustomUiControlBean customUiControlBean;

        @SerializedName("multipleRounds")
        private List<MultipleRoundsBean> multipleRoundsBeanList;

        public List<MultipleRoundsBean> getMultipleRoundsBeanList() {
            return multipleRoundsBeanList;
        }

        public void setMultipleRoundsBeanList(List<MultipleRoundsBean> multipleRoundsBeanList) {
            this.multipleRoundsBeanList = multipleRoundsBeanList;
        }

        public CustomUiControlBean getCustomUiControlBean() {
            return customUiControlBean;
        }

        public void setCustomUiControlBean(
                CustomUiControlBean customUiControlBean) {
            this.customUiControlBean = customUiControlBean;
        }
    }

    public static class MultipleRoundsBean implements Serializable {
        @SerializedName("name")
        private String name;

        @SerializedName("sentence")
        private List<String> sentenceList;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public List<String> getSentenceList() {
            return sentenceList;
        }

        public void setSentenceList(List<String> sentenceList) {
            this.sentenceList = sentenceList;
        }
    }

    public static class CustomUiControlBean implements Serializable {

        @SerializedName("authority")
        private String authority;

        /**
         * The key data is reused at this level but maps to a list of utterances, unlike the
         * top-level data key, which maps to an AssistantData object.
         */
        @SerializedName("data")
        private List<UtteranceBean> datas;

        public String getAuthority() {
            return authority;
        }

        public void setAuthority(String authority) {
            this.authority = authority;
        }

        public List<UtteranceBean> getDatas() {
            return datas;
        }

        public void setDatas(List<UtteranceBean> datas) {
            this.datas = datas;
        }
    }

    /**
     * One utterance entry holds a list of sentence variants, a URL, a header namespace and name,
     * and an app name; volume arrives as a string, so any numeric use of it has to parse it first.
     */
    public static class UtteranceBean implements Serializable {

        @SerializedName("url")
        private String url;

        @SerializedName("sentence")
        private List<String> sentences;

        @SerializedName("headerNamespace")
        private String headerNamespace;

        @SerializedName("headerName")
        private String headerName;

        @SerializedName("appName")
        private String appName;

        @SerializedName("volume")
        private String volume;

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public List<String> getSentences() {
            return sentences;
        }

        public void setSentences(List<String> sentences) {
            this.sentences = sentences;
        }

        public String getHeaderNamespace() {
            return headerNamespace;
        }

        public void setHeaderNamespace(String headerNamespace) {
            this.headerNamespace = headerNamespace;
        }

        public String getHeaderName() {
            return headerName;
        }

        public void setHeaderName(String headerName) {
            this.headerName = headerName;
        }

        public String getAppName() {
            return appName;
        }

        public void setAppName(String appName) {
            this.appName = appName;
        }

        public String getVolume() {
            return volume;
        }

        public void setVolume(String volume) {
            this.volume = volume;
        }
    }

}
