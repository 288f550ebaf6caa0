/*
 * Holds a status code, the topic string and the list of messages, each message being a pet_name,
 * its text and a type kept as a String.
 */
package com.baidu.voicesearch.xueba.data;

import java.io.Serializable;
import java.util.List;

/**
 * Payload of Whiz.ForumMessages and Whiz.ForumPost: the topic and the messages.
 */
public class XueBaForumDataBean implements Serializable {

    /**
     * An int status here, while MessagesBean.type is a String; the two are not interchangeable.
     */
    private int status;
    private String topic;
    private List<MessagesBean> messages;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getTopic() {
        return topic;
    }

    public void setTopic(String topic) {
        this.topic = topic;
    }

    public List<MessagesBean> getMessages() {
        return messages;
    }

    public void setMessages(List<MessagesBean> messages) {
        this.messages = messages;
    }

    /**
     * Static nested and Serializable, as every element of messages must be for the outer bean to
     * serialize.
     */
    public static class MessagesBean implements Serializable {

        private String pet_name;
        private String text;
        private String type;

        public String getPet_name() {
            return pet_name;
        }

        public void setPet_name(String pet_name) {
            this.pet_name = pet_name;
        }

        public String getText() {
            return text;
        }

        public void setText(String text) {
            this.text = text;
        }

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

    }

}
