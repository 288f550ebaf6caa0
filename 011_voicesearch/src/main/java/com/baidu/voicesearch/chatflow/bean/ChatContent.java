/*
 * A serializable chat entry: the user's query and a list of answers, each either text or an image
 * URL. Each answer constructor fixes the answer's type, so type matches which fields are filled.
 */
package com.baidu.voicesearch.chatflow.bean;

import java.io.Serializable;
import java.util.List;

public class ChatContent implements Serializable {
    public String query;
    public List<AnswerContent> answer;

    /**
     * Transient, so Java serialization skips it and restored copies read false.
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

    public static final int TYPE_TXT = 1;
    public static final int TYPE_PIC = 2;

    public static class AnswerContent implements Serializable {
        public int type;//1 文本，2图片
        public String content;
        public String url;
        /**
         * Only the value 1 means a header must be added when loading the image.
         */
        public int needAuth;// 1是需要加header了
        public String header;

        public AnswerContent(String content) {
            this.type = TYPE_TXT;
            this.content = content;
        }

        /**
         * Picture answers leave content null; header is never set by either constructor.
         */
        public AnswerContent(String url, int needAuth) {
            this.type = TYPE_PIC;
            this.url = url;
            this.needAuth = needAuth;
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
