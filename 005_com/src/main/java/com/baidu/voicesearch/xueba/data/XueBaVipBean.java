/*
 * Holds one entry parsed by Gson: an id, a name, a gift image number, lines of text and a nested
 * purchase block with its own text and link. It also has a toString for logs.
 */
package com.baidu.voicesearch.xueba.data;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

import kotlin.Metadata;

@Metadata
public final class XueBaVipBean implements Serializable {

    private int id;

    private PurchaseBean purchase;

    private String name;
    /**
     * This is parsed from "gift_image" as an int, so a non-numeric value there makes the whole
     * parse fail.
     */
    @SerializedName("gift_image")
    private int giftImage;

    private List<String> text;

    public final int getId() {
        return id;
    }

    public final void setId(int id) {
        this.id = id;
    }

    public final PurchaseBean getPurchase() {
        return purchase;
    }

    public final void setPurchase(PurchaseBean purchase) {
        this.purchase = purchase;
    }

    public final String getName() {
        return name;
    }

    public final void setName(String name) {
        this.name = name;
    }

    public final int getGiftImage() {
        return giftImage;
    }

    public final void setGiftImage(int giftImage) {
        this.giftImage = giftImage;
    }

    public final List<String> getText() {
        return text;
    }

    public final void setText(List<String> text) {
        this.text = text;
    }

    /**
     * Labels the image field as gift_image to match its JSON key. The purchase part prints through
     * PurchaseBean's inherited Object.toString as its class name and hash code, and the text list
     * prints as [first, second].
     */
    @Override
    public String toString() {
        return "XueBaVipBean{" +
                "id=" + id +
                ", purchase=" + purchase +
                ", name='" + name + '\'' +
                ", gift_image=" + giftImage +
                ", text=" + text +
                '}';
    }

    @Metadata
    public static final class PurchaseBean {

        private String text;

        private String link;

        public final String getText() {
            return text;
        }

        public final void setText(String text) {
            this.text = text;
        }

        public final String getLink() {
            return link;
        }

        public final void setLink(String link) {
            this.link = link;
        }
    }
}
