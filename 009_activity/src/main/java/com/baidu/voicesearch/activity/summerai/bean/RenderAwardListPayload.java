/*
 * Directive payload that carries the list of award entries to render.
 */
package com.baidu.voicesearch.activity.summerai.bean;

import com.baidu.duer.dcs.util.message.Payload;

import java.util.List;

public class RenderAwardListPayload extends Payload {

    public List<AwardBean> list;

}
