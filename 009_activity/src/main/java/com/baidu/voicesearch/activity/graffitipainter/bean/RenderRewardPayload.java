/*
 * Payload holding a list of rewards and an int join count.
 */
package com.baidu.voicesearch.activity.graffitipainter.bean;

import com.baidu.duer.dcs.util.message.Payload;

import java.util.List;

public class RenderRewardPayload extends Payload {
    public List<RewardBean> rewards;
    public int joinCount;
}
