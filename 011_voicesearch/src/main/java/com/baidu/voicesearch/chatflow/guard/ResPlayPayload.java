/*
 * Serializable payload shape for a resource-play message: a category plus an audio item whose
 * stream carries the URL, expiry time, offset in milliseconds, format, token and album id.
 */
package com.baidu.voicesearch.chatflow.guard;

import com.baidu.duer.dcs.util.message.Payload;

import java.io.Serializable;

public class ResPlayPayload extends Payload implements Serializable {
    public String category;
    public AudioItem audioItem;

    public static class AudioItem implements Serializable {
        public Stream stream;
        public String audioItemId;
    }

    public static class Stream implements Serializable {
        public String url;
        public String expiryTime;
        public long offsetInMilliseconds;
        public String streamFormat;
        public String token;
        public String audioAlbumId;
    }
}
