/*
 * Serializable value for one danmu entry holding id, avatorId, userName, content and type, each
 * readable and replaceable through getters and setters.
 */
package com.baidu.voicesearch.xueba.data;

import java.io.Serializable;

import kotlin.Metadata;

@Metadata
public final class DanmuBean implements Serializable{
    /**
     * The only constructor takes all five values in the order id, avatorId, userName, content,
     * type. There is no no-argument form, so every new instance must supply each field.
     */
    public DanmuBean(int id, int avatorId, String userName, String content, String type) {
        this.id = id;
        this.avatorId = avatorId;
        this.userName = userName;
        this.content = content;
        this.type = type;
    }

    private int id;

    private int avatorId;

    private String userName;

    private String content;

    /**
     * type is free text, and nothing here restricts its values.
     */
    private String type;

    public final int getAvatorId() {
        return avatorId;
    }

    public final String getContent() {
        return content;
    }

    public final int getId() {
        return id;
    }

    public final String getType() {
        return type;
    }

    public final String getUserName() {
        return userName;
    }

    public final void setAvatorId(int avatorId) {
        this.avatorId = avatorId;
    }

    public final void setContent(String content) {
        this.content = content;
    }

    public final void setId(int id) {
        this.id = id;
    }

    public final void setType(String type) {
        this.type = type;
    }

    public final void setUserName(String userName) {
        this.userName = userName;
    }
}
