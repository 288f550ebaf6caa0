/*
 * Photo card content: origin image, result image and an image header.
 */
package com.baidu.voicesearch.dudu.data;

import java.io.Serializable;

public class PhotoBean implements Serializable {
    public String originImage;
    public String resultImage;
    public String header;
}
