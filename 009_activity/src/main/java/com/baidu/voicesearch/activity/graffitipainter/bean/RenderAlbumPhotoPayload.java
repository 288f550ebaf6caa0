/*
 * Album page payload that JoinFragment parses with Gson: an auth header plus photos.
 */
package com.baidu.voicesearch.activity.graffitipainter.bean;

import com.baidu.duer.dcs.util.message.Payload;

import java.util.List;

public class RenderAlbumPhotoPayload extends Payload {
    public int type;
    public String header;
    public List<PhotoBean> photos;
}
