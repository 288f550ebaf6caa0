/*
 * Feed payload holding the card list, user info and the next and previous page links.
 */
package com.baidu.voicesearch.chatflow.aisquare.bean;

import com.baidu.duer.dcs.util.message.Payload;

import java.util.List;

public class RenderAiSquarePayload extends Payload {
    public String nextPage;
    public String prevPage;
    public UserBean userInfo;
    public List<ContentBean> list;
}
