/*
 * Gson holder for a reply with a text, a status code, the player, a list of attires and the gained
 * items. There is no @SerializedName, so each JSON key must equal its field name exactly.
 */
package com.baidu.voicesearch.xueba.data;

import java.io.Serializable;
import java.util.List;

import kotlin.Metadata;

@Metadata
public final class XueBaEnchantListBean implements Serializable {

    private String text;

    /**
     * Stays 0 when "status" is missing, which is the same value a sent 0 gives.
     */
    private int status;

    private PlayerBean player;

    /**
     * Null when the "attires" key is absent; it is an empty list only when the JSON sends [].
     */
    private List<AttireItemBean> attires;

    private GainItemsBean items;

    public final PlayerBean getPlayer() {
        return player;
    }

    public final void setPlayer(PlayerBean player) {
        this.player = player;
    }

    public final List<AttireItemBean> getAttires() {
        return attires;
    }

    public final void setAttires(List<AttireItemBean> attires) {
        this.attires = attires;
    }

    public final GainItemsBean getItems() {
        return items;
    }

    public final void setItems(GainItemsBean items) {
        this.items = items;
    }

    public final String getText() {
        return text;
    }

    public final void setText(String text) {
        this.text = text;
    }

    public final int getStatus() {
        return status;
    }

    public final void setStatus(int status) {
        this.status = status;
    }
}
