/*
 * Serializable photo section of a card: a header plus an origin and a result image.
 */
package com.baidu.voicesearch.chatflow.aisquare.bean;

import java.io.Serializable;

public class PhotoBean implements Serializable {
    public String header;
    public String originImage;//照片
    public String resultImage;

}
