package com.baidu.voicesearch.user.bean;

import java.io.Serializable;

/**
 * One line of the support chat: type 1 is what the user sent (request), any other type the
 * answer (response).
 */
public class UserSupportBean implements Serializable {
    private int type;
    private String request;
    private String response;

    public UserSupportBean(int type) {
        this.type = type;
    }

    public UserSupportBean(String request, int type) {
        this.request = request;
        this.type = type;
    }

    public int getType() {
        return type;
    }

    public String getRequest() {
        return request;
    }

    public String getResponse() {
        return response;
    }

    public void setResponse(String response) {
        this.response = response;
    }
}
