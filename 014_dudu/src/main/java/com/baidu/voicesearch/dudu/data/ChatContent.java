/*
 * Models one chat exchange: a query string and a list of answers, where each answer is either
 * plain text or a picture that may need an auth header to load. Both types are Serializable, and
 * each toString lists every field.
 */
package com.baidu.voicesearch.dudu.data;

import java.io.Serializable;
import java.util.List;

public class ChatContent implements Serializable {
    public static final int TYPE_TXT = 1;
    public static final int TYPE_PIC = 2;
    public String query;
    public List<AnswerContent> answer;
    /**
     * Transient, so Java serialization skips it and Gson skips it by default too; after a round
     * trip it reads false.
     */
    public transient boolean isSelected = false;

    @Override
    public String toString() {
        return "ChatContent{" +
                "query='" + query + '\'' +
                ", answer=" + answer +
                ", isSelected=" + isSelected +
                '}';
    }

    /**
     * One answer in an exchange; type tells whether content (text) or url, needAuth and header
     * (picture) are filled.
     */
    public static class AnswerContent implements Serializable {
        public int type = TYPE_TXT;
        public String content;
        public String url;
        public int needAuth;
        public String header;

        /**
         * Text answer: type keeps its TYPE_TXT default and only content is set.
         */
        public AnswerContent(String content) {
            this.content = content;
        }

        /**
         * Picture answer: switches type to TYPE_PIC and leaves content null.
         */
        public AnswerContent(String url, int needAuth, String header) {
            this.type = TYPE_PIC;
            this.url = url;
            this.needAuth = needAuth;
            this.header = header;
        }

        @Override
        public String toString() {
            return "AnswerContent{" +
                    "type=" + type +
                    ", content='" + content + '\'' +
                    ", url='" + url + '\'' +
                    ", needAuth=" + needAuth +
                    ", header='" + header + '\'' +
                    '}';
        }
    }

}
