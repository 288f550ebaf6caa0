/*
 * Serializable sign-in response holding the player record, an int status and a text. Each is
 * stored exactly as parsed, with no checks or defaults beyond Java's null and zero.
 */
package com.baidu.voicesearch.xueba.data;

import java.io.Serializable;

import kotlin.Metadata;

@Metadata
public final class SignInResultBean implements Serializable {

    private PlayerBean player;

    private int status;

    private String text;

    public final PlayerBean getPlayer() {
        return player;
    }

    public final void setPlayer(PlayerBean player) {
        this.player = player;
    }

    public final int getStatus() {
        return status;
    }

    public final void setStatus(int status) {
        this.status = status;
    }

    public final String getText() {
        return text;
    }

    public final void setText(String text) {
        this.text = text;
    }
}
