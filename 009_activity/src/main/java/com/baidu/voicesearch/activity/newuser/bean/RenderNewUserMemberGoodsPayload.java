/*
 * A Gson-mapped payload of a member-goods directive, carrying an image, TTS text, integer flags
 * for a popup and a status query, and the links and QR image those features use.
 */
package com.baidu.voicesearch.activity.newuser.bean;

import com.baidu.duer.dcs.util.message.Payload;

public class RenderNewUserMemberGoodsPayload  extends Payload {
    //图片
    public String image;
    //tts
    public String tts;
    //是否需要弹窗
    public int isNeedPopup;
    //是否需要取状态
    public int isNeedStatusQuery;
    //取状态的DUI链接
    public String qrcodeStatusQueryUrl;
    //二维码图片
    public String qrcodeUrl;
    //可以领取的DUI链接
    public String couponQueryUrl;

}
