/*
 * Gson payload of the directive named by NAME: a list of lessons under result and an extra block
 * under extra, each returned by a getter. LessonWord is a plain serializable bean of eight string
 * fields with getters and setters; values that look numeric, such as index and score, stay text.
 */
package com.baidu.voicesearch.dictionary.payload;

import com.baidu.duer.dcs.util.message.Payload;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * 同学会查询课文列表指令lessonList
 */
public class DictionaryLessonListPayload extends Payload {
    /**
     * Public constant for the directive name, so other code can use it without repeating the
     * literal.
     */
    public static final String NAME = "DuerWatchDictionaryLessonList";

    /**
     * The JSON key "result" fills lessonWordList; each entry is read by LessonWordDeserializer.
     */
    @SerializedName("result")
    private List<LessonWord> lessonWordList;

    /**
     * Null when the JSON has no extra object, since Gson leaves absent fields unset.
     */
    @SerializedName("extra")
    private LessonExtra lessonExtra;

    /**
     * Returns the stored list itself, not a copy, or null when result was absent.
     */
    public List<LessonWord> getLessonWordList() {
        return lessonWordList;
    }

    public LessonExtra getLessonExtra() {
        return lessonExtra;
    }

    /**
     * One lesson of the grade: its name, learning state, star score and the link that opens its
     * words.
     */
    public static class LessonWord implements Serializable {
        /**
         * Filled by the deserializer or through the setters; no field is validated or converted
         * here.
         */
        private String displayName;
        private String edition;
        private String index;
        private String learning;
        /**
         * Stored as given; nothing here checks that it forms a valid address.
         */
        private String linkUrl;
        private String name;
        /**
         * Kept as text; a caller that needs a number must parse it and handle null or non-numeric
         * values.
         */
        private String score;
        private String sid;

        public String getDisplayName() {
            return displayName;
        }

        public void setDisplayName(String displayName) {
            this.displayName = displayName;
        }

        public String getEdition() {
            return edition;
        }

        public void setEdition(String edition) {
            this.edition = edition;
        }

        public String getIndex() {
            return index;
        }

        public void setIndex(String index) {
            this.index = index;
        }

        public String getLearning() {
            return learning;
        }

        public void setLearning(String learning) {
            this.learning = learning;
        }

        public String getLinkUrl() {
            return linkUrl;
        }

        public void setLinkUrl(String linkUrl) {
            this.linkUrl = linkUrl;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getScore() {
            return score;
        }

        public void setScore(String score) {
            this.score = score;
        }

        public String getSid() {
            return sid;
        }

        public void setSid(String sid) {
            this.sid = sid;
        }
    }
}
