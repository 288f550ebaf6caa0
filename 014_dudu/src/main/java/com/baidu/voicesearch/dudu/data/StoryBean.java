/*
 * Story card content: title, text, image and an image header.
 */
package com.baidu.voicesearch.dudu.data;

import java.io.Serializable;

public class StoryBean implements Serializable {
    public String title;
    public String text;
    public String image;
    public String header;
}
