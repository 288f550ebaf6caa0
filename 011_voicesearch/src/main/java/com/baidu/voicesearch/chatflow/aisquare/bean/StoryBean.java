/*
 * Serializable story section of a card: a header, an image, a title and text.
 */
package com.baidu.voicesearch.chatflow.aisquare.bean;

import java.io.Serializable;

public class StoryBean implements Serializable {
    public String header;
    public String image;//照片
    public String title;
    public String text;//文字

}
