/*
 * Gson target for album start-up data: a list of groups.
 */
package com.baidu.voicesearch.user.classmate.bean;

import com.baidu.duer.dcs.util.message.Payload;

import java.util.List;

public class AlbumStartupPayload extends Payload {
    public List<UserAlbumFirstItem> config;
}
