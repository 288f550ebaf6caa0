/*
 * Payload for the VIP invitation view: a status, a privileges list, apply template and message, a
 * recommendation with user name, avatar and content, and a QR code template.
 */
package com.baidu.voicesearch.user.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class VipInvitationViewPayload {
    public class VipApplay {
        public String template;
        public String message;
    }

    public class Recommendation {
        public String userName;
        public String avatarUrl;
        public String content;
    }

    public class QrcodeTemplate {
        public String title;
        public String qrcodeUrl;
        public String subTitle;
    }

    public int status;
    public List<String> privileges;
    /**
     * Gson reads the "vip_apply" key into this field.
     */
    @SerializedName("vip_apply")
    public VipApplay vipApplay;
    public Recommendation recommendation;
    public QrcodeTemplate qrcodeTemplate;
}
