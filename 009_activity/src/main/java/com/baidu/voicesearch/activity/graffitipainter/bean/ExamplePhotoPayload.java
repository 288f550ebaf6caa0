/*
 * Directive payload holding a list of photo strings and a long join count.
 */
package com.baidu.voicesearch.activity.graffitipainter.bean;

import com.baidu.duer.dcs.util.message.Payload;

import java.util.List;

public class ExamplePhotoPayload extends Payload {
    public List<String> photos;
    public long joinCount;
}
