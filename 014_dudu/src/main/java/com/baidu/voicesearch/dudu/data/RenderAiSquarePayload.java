/*
 * Directive payload for the square feed: card list, paging cursors in both directions, user info
 * and follow status.
 */
package com.baidu.voicesearch.dudu.data;

import com.baidu.duer.dcs.util.message.Payload;

import java.util.List;

public class RenderAiSquarePayload extends Payload {
    public List<ContentBean> list; // 拿到所有卡片的内容
    public String nextPage;
    public String prevPage;
    public DuUserInfo userInfo; // 用户信息
    public int followStatus;
}
