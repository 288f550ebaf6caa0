package com.baidu.voicesearch.user.bean;

import java.io.Serializable;

/**
 * A WeChat contact of the family that can be asked for VIP.
 */
public class HelpContactBean implements Serializable {
    private String nickname;
    private String openId;
    private boolean selected;

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getOpenId() {
        return openId;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
