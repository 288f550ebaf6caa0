/*
 * Carries the outcome of a unit as Gson parses it from JSON: score rank, stage id, result code,
 * lines of text and a list of icon entries. Each icon entry holds its own text, link and
 * UnitWordsResource, so a caller reads resources per icon rather than from one top-level field.
 * The accessors just read and write the fields.
 */
package com.baidu.voicesearch.recitewords.payload;

import com.baidu.duer.dcs.util.message.Payload;
import com.baidu.voicesearch.recitewords.bean.UnitWordsResource;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class LearningUnitResultPayload extends Payload implements Serializable {

    @SerializedName("content")
    private String content;

    @SerializedName("score_rank")
    private int scoreRank;

    /**
     * A long here, whereas LearningUnitWordsPayload parses its "stage_id" as a String, so the two
     * values need converting before they are compared.
     */
    @SerializedName("stage_id")
    private long stageId;

    @SerializedName("result")
    private int result;

    /**
     * The JSON key is "text" but the field is textList; null if the key is absent.
     */
    @SerializedName("text")
    private List<String> textList;

    /**
     * Filled from the "icon" array, where each element becomes one IconResult.
     */
    @SerializedName("icon")
    private List<IconResult> iconResultList;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public List<IconResult> getIconResultList() {
        return iconResultList;
    }

    public void setIconResultList(List<IconResult> iconResultList) {
        this.iconResultList = iconResultList;
    }

    public int getResult() {
        return result;
    }

    public void setResult(int result) {
        this.result = result;
    }

    public int getScoreRank() {
        return scoreRank;
    }

    public void setScoreRank(int scoreRank) {
        this.scoreRank = scoreRank;
    }

    public long getStageId() {
        return stageId;
    }

    public void setStageId(long stageId) {
        this.stageId = stageId;
    }

    public List<String> getTextList() {
        return textList;
    }

    public void setTextList(List<String> textList) {
        this.textList = textList;
    }


    /**
     * One element of the "icon" array. Its "link" key maps to linkUrl, and its resource follows
     * the same UnitWordsResource shape as elsewhere in the payloads.
     */
    public static class IconResult implements Serializable {
        @SerializedName("text")
        private String text;
        @SerializedName("link")
        private String linkUrl;
        @SerializedName("resource")
        private UnitWordsResource resource;

        public String getLinkUrl() {
            return linkUrl;
        }

        public void setLinkUrl(String linkUrl) {
            this.linkUrl = linkUrl;
        }

        public String getText() {
            return text;
        }

        public void setText(String text) {
            this.text = text;
        }

        public UnitWordsResource getResource() {
            return resource;
        }

        public void setResource(UnitWordsResource resource) {
            this.resource = resource;
        }
    }
}
