package com.baidu.voicesearch.efunbox.baike.shortvideo.model;

/**
 * What a short-video token holds once decoded: the bot that made it.
 */
public class TokenIdPayload {
    public String botId;
}
